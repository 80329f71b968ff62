/*
 * Loads the service configuration from the service.properties asset into a Properties object. If
 * the asset cannot be opened or parsed, it falls back to a shared defaults instance that nothing
 * here fills. The string constants name keys that callers can look up in the result.
 */
package eyesight.service.common;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServiceProperties {
    public static final String ENABLE_LOGS = "logs.enable";
    public static final String CONTROL_FILE = "control_file";
    public static final String DISABLE_DYNAMIC_CROPPING = "dynamic.cropping.disabled";
    public static final String MOUSE_INJECTION_FREQ = "inject.pointer.hz";

    private static final Properties HARD_DEFAULT_PROPERTIES = new Properties();

    private ServiceProperties() {
    }

    /**
     * Each call reopens and reparses the asset and returns a new Properties. On either failure the
     * same shared fallback object is returned, so changes a caller makes to it are seen after
     * later failures too.
     */
    public static Properties getServiceProperties(Context ctx) {
        Properties props = new Properties();
        InputStream instream = null;
        try {
            instream = ctx.getAssets().open("service.properties");
        } catch (IOException ex) {
            Log.e(ServiceProperties.class.getSimpleName(), "failed to read service.properties asset");
            return HARD_DEFAULT_PROPERTIES;
        }

        try {
            props.load(instream);
        } catch (IOException ex) {
            Log.e(ServiceProperties.class.getSimpleName(), "failed to parse service.properties");
            return HARD_DEFAULT_PROPERTIES;
        } finally {
            try {
                instream.close();
            } catch (IOException ignored) {
                // the properties are read by now
            }
        }

        Log.i(ServiceProperties.class.getSimpleName(), "loaded service properties");

        return props;
    }
}
