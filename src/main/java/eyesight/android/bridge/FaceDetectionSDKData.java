package eyesight.android.bridge;

/**
 *         Internal class - not for use!
 */
class FaceDetectionSDKData
{
    final String TAG = "FaceDetectionSDKData";

    // The number of faces to scan and track
    int m_nNumOfFaces = 5;

    // Are we using manual face data
    boolean m_bUseManualFaceData;

    // The scan frequency
    int m_nScanFrequency;

    // The number of faces to skip frames while scanning
    int m_nFrameDividing;

    // Is Tracker Enabled
    boolean m_bTracker = false;

    // Use old face detection
    boolean m_bUseOldFaceDetection;

    // Are we using attention
    boolean m_bUseAttention;

    //	Width
    int m_nWidth;

    //	Height
    int m_nHeight;


    /**
     * Sets nothing, so faces default to 5. Scan frequency, frame dividing, width and height read
     * 0, and the other flags read false, until set.
     */
    FaceDetectionSDKData()
    {
    }

    int getM_nNumOfFaces()
    {
        return m_nNumOfFaces;
    }

    boolean isM_bUseManualFaceData() {
        return m_bUseManualFaceData;
    }

    int getM_nScanFrequency() {
        return m_nScanFrequency;
    }

    int getM_nFrameDividing() {
        return m_nFrameDividing;
    }

    boolean isM_bTracker() {
        return m_bTracker;
    }

    boolean isM_bUseOldFaceDetection() {
        return m_bUseOldFaceDetection;
    }

    boolean isM_bUseAttention() {
        return m_bUseAttention;
    }

    int getM_nWidth() {
        return m_nWidth;
    }

    int getM_nHeight() {
        return m_nHeight;
    }

    /**
     * Any int is accepted, with no bound check against the default of 5.
     */
    void setM_nNumOfFaces(int m_nNumOfFaces) {
        this.m_nNumOfFaces = m_nNumOfFaces;
    }

    void setM_bUseManualFaceData(boolean m_bUseManualFaceData) {
        this.m_bUseManualFaceData = m_bUseManualFaceData;
    }

    void setM_nScanFrequency(int m_nScanFrequency) {
        this.m_nScanFrequency = m_nScanFrequency;
    }

    void setM_nFrameDividing(int m_nFrameDividing) {
        this.m_nFrameDividing = m_nFrameDividing;
    }

    void setM_bTracker(boolean m_bTracker) {
        this.m_bTracker = m_bTracker;
    }

    void setM_bUseOldFaceDetection(boolean m_bUseOldFaceDetection) {
        this.m_bUseOldFaceDetection = m_bUseOldFaceDetection;
    }

    void setM_bUseAttention(boolean m_bUseAttention) {
        this.m_bUseAttention = m_bUseAttention;
    }

    /**
     * These sizes are separate from the width and height fields of the sign settings. Setting one
     * leaves the other as it was.
     */
    void setM_nWidth(int m_nWidth) {
        this.m_nWidth = m_nWidth;
    }

    void setM_nHeight(int m_nHeight) {
        this.m_nHeight = m_nHeight;
    }
}
