/*
 * Reads a fixed set of "sdk." keys from a string map into typed final fields, once, in the
 * constructor, using extractMandatoryProperty inherited from BaseConfig with the target class as
 * the last argument. The typed getters then return those values unchanged. The map itself is kept,
 * so getBool can look up any other key later and fall back to a default.
 */
package eyesight.android.bridge;

import eyesight.service.common.ConstAndEnumsDebug;

import java.util.Map;

public class SdkConfig extends BaseConfig {
    /**
     * Uses the runtime class, so a subclass instance gets the subclass's canonical name rather
     * than this class's name.
     */
    final String TAG = this.getClass().getCanonicalName();
    /**
     * Slot 0 holds the X speed factor and slot 1 the Y factor, both filled in the constructor.
     * final fixes only the array reference, not its elements.
     */
    private final Integer[] m_nMouseAccelSpeed=new Integer[2];
    private final Boolean isAbsoluteMouseSupported;
    private final Boolean isCroppingEnabled;
    private final Boolean isMouseControlOn;
    private final Boolean isCoordinatesOutputToClientsOn;
    private final Boolean hasAntibandingByLocal;
    private final Boolean isVisualTouchSupported;
    private final Boolean isCameraFreeSupported;
    private final ConstAndEnumsInternal.HandsMappingMode handsMappingMode;
    private final ConstAndEnumsDebug.SLIDER_TYPE sliderType;
    private final String recordingPath;
    private final Integer numFramesToRecord;
    private final Boolean isAccelerometerSupported;
    private final Integer handshakeDelaySeconds;
    private final Boolean accelerometerNotifierEnabled;
    private final Boolean orientationNotifierEnabled;
    private final Boolean screenlockNotifierEnabled;
    /**
     * Holds a reference to the caller's map, not a copy. Later changes to that map show up in
     * getBool, but not in the fields read at construction.
     */
    private final Map<String,String> prop;

    public
    SdkConfig(final Map<String, String> prop) {
        // Keys are read one at a time in this order. If any read throws, the keys after it are not
        // read and no object is built.
        isAbsoluteMouseSupported = extractMandatoryProperty(prop,"sdk.isAbsoluteMouseSupported", Boolean.class );
        isCroppingEnabled = extractMandatoryProperty(prop,"sdk.isCroppingEnabled", Boolean.class );
        // The X and Y factors go into slots 0 and 1 of the shared array.
        m_nMouseAccelSpeed[0] = extractMandatoryProperty(prop,"sdk.mouseSpeedFactorX", Integer.class );
        m_nMouseAccelSpeed[1] = extractMandatoryProperty(prop,"sdk.mouseSpeedFactorY", Integer.class );
        isMouseControlOn = extractMandatoryProperty(prop,"sdk.isMouseControlOn", Boolean.class );
        isCoordinatesOutputToClientsOn = extractMandatoryProperty(prop,"sdk.isCoordinatesOutputToClientsOn", Boolean.class );
        hasAntibandingByLocal = extractMandatoryProperty(prop,"sdk.hasAntibandingByLocal",Boolean.class );
        isVisualTouchSupported = extractMandatoryProperty(prop,"sdk.isVisualTouchSupported",Boolean.class );
        isCameraFreeSupported = extractMandatoryProperty(prop,"sdk.isCameraFreeSupported",Boolean.class );
        // Passing the enum class lets the extractor return a HandsMappingMode constant instead of
        // the raw string.
        handsMappingMode = extractMandatoryProperty(prop,"sdk.handsMappingMode",ConstAndEnumsInternal.HandsMappingMode.class );
        sliderType  = extractMandatoryProperty(prop,"sdk.sliderType",ConstAndEnumsDebug.SLIDER_TYPE.class);
        recordingPath  = extractMandatoryProperty(prop,"sdk.record.path", String.class );
        numFramesToRecord = extractMandatoryProperty(prop,"sdk.record.numFrames", Integer.class );
        isAccelerometerSupported = extractMandatoryProperty(prop,"sdk.isAccelerometerSupported", Boolean.class );
        handshakeDelaySeconds = extractMandatoryProperty(prop, "sdk.handshakeDelaySeconds", Integer.class);
        accelerometerNotifierEnabled = extractMandatoryProperty(prop, "sdk.accelerometerNotifier.enable", Boolean.class);
        orientationNotifierEnabled = extractMandatoryProperty(prop, "sdk.orientationNotifier.enable", Boolean.class);
        screenlockNotifierEnabled = extractMandatoryProperty(prop, "sdk.screenlockNotifier.enable", Boolean.class);

        // The map is stored last, after every typed field has been read from it.
        this.prop = prop;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    public boolean getBool(String key, boolean defaultValue) {
        // falls back to the default when the key is absent
        Boolean value = extractProperty(prop, key, Boolean.class);
        // The key is read from the stored map on each call, so any key works, including ones
        // already copied into fields. A null result gives defaultValue; otherwise the Boolean is
        // unboxed.
        return value != null ? value : defaultValue;
    }



    public final ConstAndEnumsDebug.SLIDER_TYPE getSliderType( ) {
        return sliderType;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes this config's
     * mouse speed factors.
     */
    public final Integer[] getM_nMouseAccelSpeed() {
        return m_nMouseAccelSpeed;
    }

    public final Boolean getIsMouseControlOn() {
        return isMouseControlOn;
    }

    public final Boolean getHasAntibandingByLocal() {
        return hasAntibandingByLocal;
    }

    public final Boolean getIsCoordinatesOutputToClientsOn() {
        return isCoordinatesOutputToClientsOn;
    }

    public final Boolean getIsAccelerometerSupported() {
        return isAccelerometerSupported;
    }

    public final Boolean getIsVisualTouchSupported() {
        return isVisualTouchSupported;
    }

    public final Boolean getIsAbsoluteMouseSupported() {
        return isAbsoluteMouseSupported;
    }

    public final Boolean getIsCameraFreeSupported() {
        return isCameraFreeSupported;
    }

    public final Boolean IsCroppingEnabled() {
        return isCroppingEnabled;
    }

    public final ConstAndEnumsInternal.HandsMappingMode getHandsMappingMode() {
        return handsMappingMode;
    }

    public final String getRecordingPath() {
        return recordingPath;
    }

    public final Integer getNumFramesToRecord() {
        return numFramesToRecord;
    }

    public final Integer getHandshakeDelaySeconds() {return handshakeDelaySeconds;}

    /**
     * The three notifier flags come from keys ending in ".enable". Like every getter here, they
     * return the value fixed at construction, not a fresh map lookup.
     */
    public final Boolean isAccelerometerNotifierEnabled() {
        return accelerometerNotifierEnabled;
    }

    public final Boolean isOrientationNotifierEnabled() {
        return orientationNotifierEnabled;
    }

    public final Boolean isScreenlockNotifierEnabled() {
        return screenlockNotifierEnabled;
    }
}
