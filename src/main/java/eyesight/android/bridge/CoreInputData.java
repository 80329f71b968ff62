/*
 * Holds the core input settings that CoreConfig keeps in slot 0 of its array: feature flags,
 * low-light detection, the intermediate buffer size and the maximum number of users. Field
 * initialisers run first and the constructor then overwrites most of them, so the constructor
 * values are the ones a new object has; for example m_bEyeCan is declared false but ends up true.
 * Apart from getters and the two size setters, package code writes fields directly, as CoreConfig
 * does with m_bMirrorOutput.
 */
package eyesight.android.bridge;

class CoreInputData 
{

    boolean m_bMirrorOutput =       false;
    boolean m_bOneUserEnable =      false;
    boolean m_bFaceDetection =      false;
    boolean m_bExternalFaceDetection = false;
    boolean m_bMotionEstimation =   false;

    boolean m_bEyePoint =           false;
    boolean m_bEyePointC =          false;
    boolean m_bEyeCan =             false;
    boolean m_bEyeSign =            true;

    /**
     * The constructor does not assign this field or the four below it, nor m_bDynamicCropping, so
     * their declared false values are the ones a new object has.
     */
    boolean m_bCEyeCan =            false;
    boolean m_bCEyeSign =           false;
    boolean m_bEyeStalk =           false;
    boolean m_bEyeDepth =           false;
    boolean m_bDevelEngine =        false;
    boolean m_bDynamicCropping =    false;
    
    boolean m_bDetectLowLight =     false;
    /**
     * Set to 150 both here and in the constructor, so a new object always reports 150.
     */
    int m_nLowLightFrequency =      150;
    // Intermediate buffer dimensions
    int m_nConvertedHeight =        -1;
    /**
     * Declared as -1 but set to 320 by the constructor, so a new object reports a 320 by 240
     * intermediate buffer.
     */
    int m_nConvertedWidth =         -1;
    
    int m_nMaxUsers =               5;
    //this is the highest header version that this source code is compatible with
    final int m_nCurrentDataVersion;
    
    CoreInputData()
    {
        // A final field must be assigned exactly once in every constructor; this is its only
        // assignment, so getM_nCurrentDataVersion always returns 1.
        this.m_nCurrentDataVersion = 1;
        this.m_bMirrorOutput = false;
        this.m_bOneUserEnable = false;
        this.m_bFaceDetection = false;
        this.m_bExternalFaceDetection = false;
        this.m_bEyePoint = false;
        this.m_bEyePointC = false;
        // This overrides the declared false, so a new object reports eyeCan as enabled.
        this.m_bEyeCan = true;
        this.m_bCEyeCan = false;
        this.m_bEyeSign = true;
        this.m_bMotionEstimation = false;
        this.m_bDetectLowLight = false;
        this.m_nConvertedHeight = 240;
        this.m_nConvertedWidth = 320;
        this.m_nLowLightFrequency = 150;
        this.m_nMaxUsers =  5;
    }

    int getM_nLowLightFrequency() {
        return m_nLowLightFrequency;
    }

    boolean isM_bDetectLowLight() {
        return m_bDetectLowLight;
    }

    boolean isM_bMirrorOutput() {
        return m_bMirrorOutput;
    }

    boolean isM_bOneUserEnable() {
        return m_bOneUserEnable;
    }

    boolean isM_bFaceDetection() {
        return m_bFaceDetection;
    }

    boolean isM_bExternalFaceDetection() {
        return m_bExternalFaceDetection;
    }

    boolean isM_bEyePoint() {
        return m_bEyePoint;
    }

    boolean isM_bEyePointC() {
        return m_bEyePointC;
    }

    boolean isM_bEyeCan() {
        return m_bEyeCan;
    }

    boolean isM_bCEyeCan() {
        return m_bCEyeCan;
    }

    boolean isM_bEyeSign() {
        return m_bEyeSign;
    }

    boolean isM_bMotionEstimation() {
        return m_bMotionEstimation;
    }

    boolean isM_bDynamicCropping() {
        return m_bDynamicCropping;
    }

    int getM_nConvertedHeight() {
        return m_nConvertedHeight;
    }

    int getM_nConvertedWidth() {
        return m_nConvertedWidth;
    }

    int getM_nMaxUsers() {
        return m_nMaxUsers;
    }

    int getM_nCurrentDataVersion() {
        return m_nCurrentDataVersion;
    }

    /**
     * Stores any int without a range check; the MOBILE_RECORDER_320_240 preset in CoreConfig calls
     * this setter and the width setter.
     */
    void setM_nConvertedHeight(int m_nConvertedHeight) {
        this.m_nConvertedHeight = m_nConvertedHeight;
    }

    void setM_nConvertedWidth(int m_nConvertedWidth) {
        this.m_nConvertedWidth = m_nConvertedWidth;
    }

    // ---------------------- DO NOT ADD LOGIC UNDER THIS LINE ----------------------------------------

}
