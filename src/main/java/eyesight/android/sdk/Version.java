/*
 * Build identification constants: version name, build time stamp, build host, and core type
 * string.
 */
package eyesight.android.sdk;

public class Version {
    public static final String VERSION_NAME = "sample-eyesight_camera_V_01.01.11";
    public static final String BUILD_DATE   ="2015-02-24_15:18:15";
    public static final String BUILD_BOX      = "build-box.example";

    public static final String ESCORE_TYPE = "STATIC";
}
