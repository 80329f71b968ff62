/*
 * Carries a package-private set of integer parameters: a data version, input and working image
 * sizes each with a downscaled pair, affine sampling steps, a histogram bin count and a type code.
 * The constructor sets nothing, so every field reads 0 until its setter runs. Getters and setters
 * read and write the fields directly with no checks, so keeping the sizes consistent with each
 * other is left to the code that fills them.
 */
package eyesight.android.bridge;

class EyePointSDKData {
    /**
     * Instance constant holding the class name; it is not static, so each object carries its own
     * copy.
     */
    final String TAG = "EyePointSDKData";

    /**
     * XML version of data
     */
    int m_nXmlDataVersion;

    //Input image width
    int m_nWidthInput;

    //Input image height
    int m_nHeightInput;

    //Input downscaled width
    int m_nWidthInputDS;

    //Input downscaled height
    int m_nHeightInputDS;

    //Working image width
    int m_nWidthWorking;
    //Working image height
    int m_nHeightWorking;

    //Donwscaled working image width
    int m_nWidthWorkingDS;

    //Donwscaled working image  height
    int m_nHeightWorkingDS;

    //    Affine sampling step X axis
    int m_nXsample;
    //    Affine sampling step Y axis
    int m_nYsample;
    //    Number of histogram bins
    int m_nBinNum;
    //                    EP type
    //                    1 - RGB
    //                    2 - Red-Blue
    //                    3 - Red-GreenBlue
    //                    4 - Sampling
    //                    5 - Inverse
    //                    5 - Inverse diff
    int m_nEPtype;

    /**
     * Empty, so each int field keeps Java's default of 0, and a getter called before its setter
     * returns 0 rather than failing.
     */
    EyePointSDKData() {
    }

    /**
     * Returns the stored version as set; nothing here compares it against an expected value.
     */
    int getM_nXmlDataVersion() {
        return m_nXmlDataVersion;
    }

    int getM_nWidthInput() {
        return m_nWidthInput;
    }

    int getM_nHeightInput() {
        return m_nHeightInput;
    }

    int getM_nWidthInputDS() {
        return m_nWidthInputDS;
    }

    int getM_nHeightInputDS() {
        return m_nHeightInputDS;
    }

    int getM_nWidthWorking() {
        return m_nWidthWorking;
    }

    int getM_nHeightWorking() {
        return m_nHeightWorking;
    }

    int getM_nWidthWorkingDS() {
        return m_nWidthWorkingDS;
    }

    int getM_nHeightWorkingDS() {
        return m_nHeightWorkingDS;
    }

    /**
     * Step values come back unchanged, including a 0 left over from construction.
     */
    int getM_nXsample() {
        return m_nXsample;
    }

    int getM_nYsample() {
        return m_nYsample;
    }

    int getM_nBinNum() {
        return m_nBinNum;
    }

    int getM_nEPtype() {
        return m_nEPtype;
    }

    void setM_nXmlDataVersion(int m_nXmlDataVersion) {
        this.m_nXmlDataVersion = m_nXmlDataVersion;
    }

    void setM_nWidthInput(int m_nWidthInput) {
        this.m_nWidthInput = m_nWidthInput;
    }

    void setM_nHeightInput(int m_nHeightInput) {
        this.m_nHeightInput = m_nHeightInput;
    }

    void setM_nWidthInputDS(int m_nWidthInputDS) {
        this.m_nWidthInputDS = m_nWidthInputDS;
    }

    void setM_nHeightInputDS(int m_nHeightInputDS) {
        this.m_nHeightInputDS = m_nHeightInputDS;
    }

    void setM_nWidthWorking(int m_nWidthWorking) {
        this.m_nWidthWorking = m_nWidthWorking;
    }

    void setM_nHeightWorking(int m_nHeightWorking) {
        this.m_nHeightWorking = m_nHeightWorking;
    }

    void setM_nWidthWorkingDS(int m_nWidthWorkingDS) {
        this.m_nWidthWorkingDS = m_nWidthWorkingDS;
    }

    void setM_nHeightWorkingDS(int m_nHeightWorkingDS) {
        this.m_nHeightWorkingDS = m_nHeightWorkingDS;
    }

    void setM_nXsample(int m_nXsample) {
        this.m_nXsample = m_nXsample;
    }

    void setM_nYsample(int m_nYsample) {
        this.m_nYsample = m_nYsample;
    }

    void setM_nBinNum(int m_nBinNum) {
        this.m_nBinNum = m_nBinNum;
    }

    /**
     * Stores the type code as given; values outside the codes listed on the field are not
     * rejected.
     */
    void setM_nEPtype(int m_nEPtype) {
        this.m_nEPtype = m_nEPtype;
    }
}
