package eyesight.android.bridge;

import java.util.Map;

/**
 * Configuration helper class for the SDK core.
 */
public class CoreSdkConfig extends BaseConfig {

    /** Use to write log outputs with this class name. */
    final String TAG = this.getClass().getCanonicalName();

    private final Boolean mirrorOutput;
    /**
     * twoHands and leftRight are the only non-final fields, because their setters can change them
     * after construction. All other fields are fixed by the constructor.
     */
    private Boolean twoHands;
    private final Integer waveFramesLimit;
    private final Boolean triggerByInitialDetection;
    private final Boolean triggerByStableHand;
    private final Boolean gestureFilter;
    private final Boolean horizontalSlider;
    private final Boolean verticalSlider;
    private final Boolean mute;
    private Boolean leftRight;
    private final CoreConfig.EsProductTypes product;

    /**
     * Every key except core.product is read with extractMandatoryProperty, and core.product alone
     * uses extractProperty.
     */
    public CoreSdkConfig(Map<String, String> prop)
    {
        this.mirrorOutput = this.extractMandatoryProperty(prop, "core.mirrorOutput", Boolean.class);
        this.twoHands = this.extractMandatoryProperty(prop, "core.eyesign.twoHands", Boolean.class);
        this.waveFramesLimit = this.extractMandatoryProperty(prop, "core.eyecan.waveFramesLimit", Integer.class);
        this.triggerByInitialDetection = this.extractMandatoryProperty(prop, "core.eyecan.triggerByInitialDetection", Boolean.class);
        this.triggerByStableHand = this.extractMandatoryProperty(prop, "core.eyecan.triggerByStableHand", Boolean.class);
        this.gestureFilter = this.extractMandatoryProperty(prop, "core.eyecan.gestureFilter", Boolean.class);
        // The key is spelled "hotizontalSlider", so property files must use that exact spelling
        // for this value to be read.
        this.horizontalSlider = this.extractMandatoryProperty(prop, "core.eyesign.hotizontalSlider", Boolean.class);
        this.verticalSlider = this.extractMandatoryProperty(prop, "core.eyesign.verticalSlider", Boolean.class);
        this.mute = this.extractMandatoryProperty(prop, "core.eyesign.mute", Boolean.class);
        this.leftRight = this.extractMandatoryProperty(prop, "core.eyecan.leftRight", Boolean.class);
        this.product = this.extractProperty(prop, "core.product", CoreConfig.EsProductTypes.class);
    }

    /**
     * Enable or disable the activation of both hands for an eyeSign pointer.
     * @param bool {@code true} for a 2-handed pointer; {@code false} otherwise.
     */
    public final void setTwoHands(Boolean bool) {
        // Stores the argument as given, with no null check.
        twoHands = bool;
    }

    /**
     * Enable or disable hand swapping.
     * @param bool {@code true} is activation should be swapped between the left and right hands.
     */
    public final void setLeftRight(Boolean bool) {
        leftRight = bool;
    }

    /**
     * Check if 2-handedness mode is activated.
     * @return {@code true} for two-handedness mode active.
     */
    public final Boolean getTwoHands() {
        return twoHands;
    }

    /**
     * Check if hand swapping is active.
     * @return {@code true} if hands swapping is active.
     */
    public final Boolean getLeftRight() {
        return leftRight;
    }

    /**
     * Check whether output should be mirrored or not.
     * @return {@code true} if output is mirrored.
     */
    public final Boolean getMirrorOutput() {
        return mirrorOutput;
    }

    /**
     * Check whether horizontal slider is activated or not.
     * @return {@code true} if horizontal slider is activated.
     */
	public final Boolean getHotizontalSlider() {
		return horizontalSlider;
	}

    /**
     * Check whether vertical slider is activated or not.
     * @return {@code true} if vertical slider is activated.
     */
	public final Boolean getVerticalSlider() {
		return verticalSlider;
	}

    /**
     * Limit on number of frames in wave gesture recognition process.
     * @return {@code Integer} number of frames.
     */
	public final Integer getWaveFramesLimit() {
		return waveFramesLimit;
	}

    /**
     * Check whether detection of a gesture should enable initial hand detection.
     * @return {@code true} if should enable hand detection.
     */
	public final Boolean getTriggerByInitialDetection() {
		return triggerByInitialDetection;
	}

    /**
     * Check whether detection of a gesture should enable stable hand detection.
     * @return {@code true} if should enable stable hand detection.
     */
	public final Boolean getTriggerByStableHand() {
		return triggerByStableHand;
	}

    /**
     * Check whether eyeCan gesture filter is activated or not.
     * @return {@code true} if activated.
     */
	public final Boolean getGestureFilter() {
		return gestureFilter;
	}

    /**
     * Check whether mute ability is activated.
     * @return {@code true} if mute mode is activated.
     */
	public final Boolean getMute() {
		return mute;
	}

    /**
     * Get the configured product for the SDK.
     * @return An {@code Enum} for the product configured.
     */
	public final CoreConfig.EsProductTypes getProduct() {
		// Returns whatever extractProperty gave for core.product; no check is made here.
		return product;
	}
}
