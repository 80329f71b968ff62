package eyesight.android.bridge;

/**
 * This is a structure that describes the device dependent and independent
 * dynamic cropping parameters, and should be provided to the SDK by the user
 * application.
 * <p>
 * The parameters fall into two categories, each requires different degree of
 * understanding of the overall camera and algorithm design.
 * <p>
 * The first 2 parameters represent the entire sensor view. For a sensor with
 * multiple streams, this is simply the stream size. See
 * {@link DynamicCroppingSettings#mFullSensorWidth} and
 * {@link DynamicCroppingSettings#mFullSensorHeight}.
 * <p>
 * The next 2 parameters depend on both the dynamic cropping algorithm, and the
 * device. The max crop size is the size of the crop window that is passed to
 * the sensor driver just before dynamic cropping engages. It depends on the
 * dynamic cropping algorithm, the sensor max frame-rate, and the max expected
 * frame-rate of the algorithm. A value too large, doesn't bring any benefit,
 * too small will reduce the spatial displacement, which may lead to reduced
 * performance. The recommended values for this parameters is 640x480, but it
 * should be adjusted for each dynamic cropping algorithm and device combination
 * for optimal performance.
 */
public class DynamicCroppingSettings {
    /** Maximum effective sensor stream width that dynamic cropping can work with. */
    public float mMaxEffectiveWidth;
    /** Maximum effective sensor stream height that dynamic cropping can work with. */
    public float mMaxEffectiveHeight;

    /**
     * Full sensor width (maximum width supported by all streams; high resolution
     * & low resolution).
     */
    public float mFullSensorWidth;
    /**
     * Full sensor height (maximum height supported by all streams; high
     * resolution & low resolution).
     */
    public float mFullSensorHeight;

    /** Maximum downscaled width that is expected when target crop is sensor crop. */
    public float mMaxDownScaledWidth;
    /** Maximum downscaled height that is expected when target crop is sensor crop. */
    public float mMaxDownscaledHeight;

    /**
     * The arguments come in a different order from the field declarations: full sensor size first,
     * then max effective, then max downscaled. All six are float, so swapping any pair still
     * compiles and silently stores the wrong values.
     */
    public DynamicCroppingSettings(float fullSensorWidth, float fullSensorHeight,
            float maxEffectiveWidth, float maxEffectiveHeight,
            float maxDownScaledWidth, float maxDownscaledHeight) {
        // Values are stored without a check, and the fields are public, so they can change after
        // construction.
        mFullSensorWidth = fullSensorWidth;
        mFullSensorHeight = fullSensorHeight;
        mMaxEffectiveWidth = maxEffectiveWidth;
        mMaxEffectiveHeight = maxEffectiveHeight;
        mMaxDownScaledWidth = maxDownScaledWidth;
        mMaxDownscaledHeight = maxDownscaledHeight;
    }
}
