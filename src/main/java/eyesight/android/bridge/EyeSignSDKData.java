/*
 * Holds the settings for a sign-detection stage: scan grid counts, detector size and HOG feature
 * geometry, many boolean switches for gestures, tracking and input mappings, and a single-slot
 * array of MappingData. Fields keep their declared defaults until the package-private setters
 * change them, and getters hand back the stored values directly. The mapping array is created with
 * one slot that the constructor fills, so the slot holds an object from construction on;
 * setM_sMappingData replaces that slot and the getter exposes the array itself.
 */
package eyesight.android.bridge;

class EyeSignSDKData {
    /**
     * Instance constant holding the class name; it is not static, so each object keeps its own
     * copy.
     */
    final String TAG = "EyeSignSDKData";

    //    NUmber of scans on width
    int m_nNumScansWidth = 16;

    //    NUmber of scans on height
    int m_nNumScansHeight = 7;

    //    NUmber of signs
    int m_nNumSigns = 6;

    //	Detector identifier
    int m_nESdetector;

    //	Width
    int m_nWidth;

    //	Height
    int m_nHeight;

    /**
     * HOG image width
     */
    int m_nHogImageWidth;

    /**
     * HOG image height
     */
    int m_nHogImageHeight;

    //	HOG factor on X axis
    double m_nHogFactorX;

    //	HOG factor on Y axis
    double m_nHogFactorY;

    //	Is signs to right or left
    boolean m_bIsLeft;

    //	Are we in maximum classifier mode
    boolean m_bMaximumClassifier;

    //	Is flow double sided
    boolean m_bDoubleSided;

    // HOG cell size
    int m_nCellSize;

    // HOG block size
    int m_nBlockSize;

    // number of cell per block
    int m_nNumCellsPerBlock;

    // number of bbins
    int m_nNumBins;

    //Hog cell width
    int m_nCellHogWidth;

    //Hog cell height
    int m_nCellHogHeight;

    //Is Drag enabled
    boolean m_bDragEnabled;

    //    Is long distance detector enabled
    boolean m_bLongDistance = false;

    //    Allow click function
    boolean m_bAllowClick = true;

    //    Allow CSS features on the detector
    boolean m_bEnableCssFeatures = true;

    //    Allow zoom
    boolean m_bAllowZoom = false;

    //    Allow blast gesture
    boolean m_bAllowBlast = false;

    //    Allow Lucus Kanade tracker
    boolean m_bAllowLKTracker = false;


    //    Enable mouse mapping
    boolean m_bMouseEnabled = false;

    //    Enable push mapping
    boolean m_bPushEnabled = false;

    //	Enable VSlider gesture
    boolean m_bVerticalSlider = false;

    //	Enable HSlider gesture
    boolean m_bHorizontalSlider = false;

    //    Scan last position - when it exist
    boolean m_bScanLastPositionEnabled = false;

    //    Enabling coloring left and right hands independently
    boolean m_bTwoHands = false;

    //	enables both long and short distance detectors
    boolean m_bEnableLongDistanceDetector = false;


    //    Actions for wave. Actions here are
    //  up/down left/right or active to initial
    int m_nActionsForWave = 4;

///////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Detect Mute
     */
    boolean m_bDetectMuteSign = false;
    /**
     * Sized at one: index 0 is the only slot this class writes, through the constructor and
     * setM_sMappingData.
     */
    MappingData[] m_sMappingData = new MappingData[1];

    EyeSignSDKData() {
        // Fills the single slot right away, so getM_sMappingData()[0] is a MappingData from the
        // start rather than null.
        m_sMappingData[0] = new MappingData();
    }

    /**
     * Reads m_bDetectFist, which is declared just below; Java lets a method use a field declared
     * later, and the field starts false.
     */
    public boolean isM_bDetectFist() {
        return m_bDetectFist;
    }

    /**
     * Detect fist sign
     */
    boolean m_bDetectFist = false;

    /**
     * Drag has no initializer, so it reads false until this runs.
     */
    void setM_bDragEnabled(boolean m_bDragEnabled) {
        this.m_bDragEnabled = m_bDragEnabled;
    }

    void setM_bLongDistance(boolean m_bLongDistance) {
        this.m_bLongDistance = m_bLongDistance;
    }

    void setM_bAllowClick(boolean m_bAllowClick) {
        this.m_bAllowClick = m_bAllowClick;
    }

    void setM_bAllowZoom(boolean m_bAllowZoom) {
        this.m_bAllowZoom = m_bAllowZoom;
    }

    void setM_bAllowBlast(boolean m_bAllowBlast) {
        this.m_bAllowBlast = m_bAllowBlast;
    }

    void setM_bAllowLKTracker(boolean m_bAllowLKTracker) {
        this.m_bAllowLKTracker = m_bAllowLKTracker;
    }

    /**
     * Mouse and push mappings both start false and are set independently; enabling one does not
     * change the other.
     */
    void setM_bMouseEnabled(boolean m_bMouseEnabled) {
        this.m_bMouseEnabled = m_bMouseEnabled;
    }

    void setM_bPushEnabled(boolean m_bPushEnabled) {
        this.m_bPushEnabled = m_bPushEnabled;
    }

    /**
     * Overrides the default of 4 wave actions; the value is stored without a range check, so 0 or
     * a negative count is kept as given.
     */
    void setM_nActionsForWave(int m_nActionsForWave) {
        this.m_nActionsForWave = m_nActionsForWave;
    }

    /**
     * Swaps the object in slot 0 rather than the array, so a caller still holding the array from
     * getM_sMappingData sees the new entry; passing null leaves slot 0 null.
     */
    void setM_sMappingData(MappingData m_sMappingData) {
        this.m_sMappingData[0] = m_sMappingData;
    }

    void setM_bTwoHands(boolean m_bTwoHands) {
        this.m_bTwoHands = m_bTwoHands;
    }

    /**
     * Public, unlike the other setters here, so code outside the package can switch mute-sign
     * detection; the flag starts false.
     */
    public void setM_bDetectMuteSign(boolean m_bDetectMuteSign) {
        this.m_bDetectMuteSign = m_bDetectMuteSign;
    }

    boolean isM_bDetectMuteSign() {
        return m_bDetectMuteSign;
    }

    boolean isM_bDragEnabled() {
        return m_bDragEnabled;
    }

    boolean isM_bTwoHands() {
        return m_bTwoHands;
    }

    boolean isM_bVerticalSlider() {
        return m_bVerticalSlider;
    }

    boolean isM_bScanLastPositionEnabled() {
        return m_bScanLastPositionEnabled;
    }

    boolean isM_bHorizontalSlider() {
        return m_bHorizontalSlider;
    }

    /**
     * A separate field from m_bLongDistance; changing that one through setM_bLongDistance leaves
     * this one false.
     */
    boolean isM_bEnableLongDistanceDetector() {
        return m_bEnableLongDistanceDetector;
    }

    boolean isM_bLongDistance() {
        return m_bLongDistance;
    }

    /**
     * Starts true, so clicks are allowed unless setM_bAllowClick(false) runs.
     */
    boolean isM_bAllowClick() {
        return m_bAllowClick;
    }

    boolean isM_bEnableCssFeatures() {
        return m_bEnableCssFeatures;
    }

    boolean isM_bAllowZoom() {
        return m_bAllowZoom;
    }

    boolean isM_bAllowBlast() {
        return m_bAllowBlast;
    }

    boolean isM_bAllowLKTracker() {
        return m_bAllowLKTracker;
    }

    boolean isM_bMouseEnabled() {
        return m_bMouseEnabled;
    }

    boolean isM_bPushEnabled() {
        return m_bPushEnabled;
    }

    int getM_nActionsForWave() {
        return m_nActionsForWave;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object's
     * mapping data.
     */
    MappingData[] getM_sMappingData() {
        return m_sMappingData;
    }

/////////////////////////////////////////////////////

    // Are we in Wave Interaction mode?
    boolean m_bAllowWave;

    /**
     * Declared without an initializer, so it reads false until setM_bAllowWave(true) runs.
     */
    boolean isM_bAllowWave() {
        return m_bAllowWave;
    }

    void setM_bAllowWave(boolean m_bAllowWave) {
        this.m_bAllowWave = m_bAllowWave;
    }

////////////////////////////////////////////////////////

    int getM_nNumScansWidth() {
        // Defaults to 16 scans across; together with 7 down and 6 signs, these hold until their
        // setters run.
        return m_nNumScansWidth;
    }

    int getM_nNumScansHeight() {
        return m_nNumScansHeight;
    }

    int getM_nNumSigns() {
        return m_nNumSigns;
    }

    int getM_nESdetector() {
        return m_nESdetector;
    }

    int getM_nWidth() {
        return m_nWidth;
    }

    int getM_nHeight() {
        return m_nHeight;
    }

    int getM_nHogImageWidth() {
        return m_nHogImageWidth;
    }

    int getM_nHogImageHeight() {
        return m_nHogImageHeight;
    }

    /**
     * The HOG factors are doubles, unlike the other size fields, and read 0.0 when never set.
     */
    double getM_nHogFactorX() {
        return m_nHogFactorX;
    }

    double getM_nHogFactorY() {
        return m_nHogFactorY;
    }

    /**
     * Starts false, as do m_bMaximumClassifier and m_bDoubleSided, since none has an initializer.
     */
    boolean isM_bIsLeft() {
        return m_bIsLeft;
    }

    boolean isM_bMaximumClassifier() {
        return m_bMaximumClassifier;
    }

    boolean isM_bDoubleSided() {
        return m_bDoubleSided;
    }

    /**
     * The HOG cell, block, bin and cell-size values have no initializers and read 0 until set;
     * nothing here checks that block size and cells per block agree.
     */
    int getM_nCellSize() {
        return m_nCellSize;
    }

    int getM_nBlockSize() {
        return m_nBlockSize;
    }

    int getM_nNumCellsPerBlock() {
        return m_nNumCellsPerBlock;
    }

    int getM_nNumBins() {
        return m_nNumBins;
    }

    int getM_nCellHogWidth() {
        return m_nCellHogWidth;
    }

    int getM_nCellHogHeight() {
        return m_nCellHogHeight;
    }

    /**
     * Stored as given; no bound ties the scan counts to m_nWidth or m_nHeight.
     */
    void setM_nNumScansWidth(int m_nNumScansWidth) {
        this.m_nNumScansWidth = m_nNumScansWidth;
    }

    void setM_nNumScansHeight(int m_nNumScansHeight) {
        this.m_nNumScansHeight = m_nNumScansHeight;
    }

    void setM_nNumSigns(int m_nNumSigns) {
        this.m_nNumSigns = m_nNumSigns;
    }

    void setM_nESdetector(int m_nESdetector) {
        this.m_nESdetector = m_nESdetector;
    }

    void setM_nWidth(int m_nWidth) {
        this.m_nWidth = m_nWidth;
    }

    void setM_nHeight(int m_nHeight) {
        this.m_nHeight = m_nHeight;
    }

    void setM_nHogImageWidth(int m_nHogImageWidth) {
        this.m_nHogImageWidth = m_nHogImageWidth;
    }

    void setM_nHogImageHeight(int m_nHogImageHeight) {
        this.m_nHogImageHeight = m_nHogImageHeight;
    }

    /**
     * Stored unchanged; a factor of 0.0 is not rejected.
     */
    void setM_nHogFactorX(double m_nHogFactorX) {
        this.m_nHogFactorX = m_nHogFactorX;
    }

    void setM_nHogFactorY(double m_nHogFactorY) {
        this.m_nHogFactorY = m_nHogFactorY;
    }

    void setM_bIsLeft(boolean m_bIsLeft) {
        this.m_bIsLeft = m_bIsLeft;
    }

    void setM_bMaximumClassifier(boolean m_bMaximumClassifier) {
        this.m_bMaximumClassifier = m_bMaximumClassifier;
    }

    void setM_bDoubleSided(boolean m_bDoubleSided) {
        this.m_bDoubleSided = m_bDoubleSided;
    }

    void setM_nCellSize(int m_nCellSize) {
        this.m_nCellSize = m_nCellSize;
    }

    void setM_nBlockSize(int m_nBlockSize) {
        this.m_nBlockSize = m_nBlockSize;
    }

    void setM_nNumCellsPerBlock(int m_nNumCellsPerBlock) {
        this.m_nNumCellsPerBlock = m_nNumCellsPerBlock;
    }

    void setM_nNumBins(int m_nNumBins) {
        this.m_nNumBins = m_nNumBins;
    }

    void setM_nCellHogWidth(int m_nCellHogWidth) {
        this.m_nCellHogWidth = m_nCellHogWidth;
    }

    /**
     * Last HOG setter; like every setter here, it only assigns the field and returns.
     */
    void setM_nCellHogHeight(int m_nCellHogHeight) {
        this.m_nCellHogHeight = m_nCellHogHeight;
    }
}
