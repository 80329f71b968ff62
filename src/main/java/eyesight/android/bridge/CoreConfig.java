/*
 * Holds the settings the SDK core is configured with: a numeric product type, a customer number, a
 * recording flag and a record buffer size. It also holds one-slot arrays of per-module settings
 * objects for core input, face detection, eyeCan, eyePoint and eyeSign. The constructor and
 * setEngineConfig both refill those slots with new objects through ResetAll. setEngineConfig then
 * picks a product number through setM_ProductType and changes flags on slot 0 for the chosen
 * engine preset, so any earlier edits to those objects are lost. Display width and height must be
 * set before choosing LONG_DISTANCE_EYESIGN_SINGLE, because that preset copies them at that
 * moment.
 */
package eyesight.android.bridge;

public class CoreConfig
{
    
    private final String TAG = "CoreConfig";

    /**
     * Enum of relevant SDK engines.
     */
    public  enum EngineTypes
    {
        /**
         * Each constant carries an int that only Value() exposes; setEngineConfig switches on the
         * constant itself, so the product number it stores comes from its own case and not from
         * this int.
         */
        MOBILE_LEFT_RIGHT(1),
        MOBILE_UP_DOWN(2),
        MOBILE_LEFT_RIGHT_SELECT(3),
        MOBILE_LEFT_RIGHT_WAVE_SELECT(4),
        MOBILE_LEFT_RIGHT_UP_DOWN_SELECT(5),
        MOBILE_RECORDER_320_240(6),
        LONG_DISATNCE_LEFT_RIGHT_UP_DOWN_SELECT(7),
        /**
         * Five of these hex values equal a product number: 0x0019 is 25 (EsLongDistance), 0x001A
         * is 26, 0x001E is 30, 0x03FA is 1018 and 0x03FF is 1023. ES_PC (0x0028, 40) and ES_MOBILE
         * (0x0021, 33) differ from the products their cases store (24 and 11).
         */
        LONG_DISTANCE_EYESIGN_SINGLE(0x0019),
        ES_PC(0x0028),
        ES_MOBILE(0x0021),
        ES_TV_FINGER(0x001A),
        ES_PC_FINGER(0x001E),
        ES_GLASS_FINGER(0x03FA),
        ES_TV_FINGER_HAND(0x03FF);

        private final int mVal;

        EngineTypes(int val) {
            mVal = val;
        }

        public int Value() {
            return mVal;
        }
    }

    /**
     * 
     * List of Eyesight product numbers
     */
    public enum EsProductTypes 
    {
        /**
         * setM_ProductType stores Value() of one of these constants as the plain int
         * m_ProductType, which is what getM_ProductType returns.
         */
        EsEyeCanSingle(11),
        EsEyePointSingle(12),
        EsEyePointCSingle(13),
        EsEyeSignSingle(14),
        EsEyeCanMulti(15),
        EsEyeMotionEst(16),
        EsFaceDetection(17),
        EsEyeCanExtFaceSingle(18),
        EsEyeCanExtFaceMulti(19),
        EsEyeSignMulti(20),
        EsEyePointCMulti(21),
        EsPC(24),
        EsLongDistance(25),
        EsTVFinger(26),
        EsPCFinger(30),
        EsTVFingerHand(1023),
        EsGlassFinger(1018);

        private final int mVal;

        EsProductTypes(int val) {
            mVal = val;
        }

        public int Value() {
            return mVal;
        }
    }
	
    /**
     * Instance fields are initialised in declaration order, so this must stay above the arrays
     * below; if it came after them, they would be built with length 0 and ResetAll would throw
     * ArrayIndexOutOfBoundsException on index 0. All code here uses index 0 only.
     */
    int CONFIG_ARRY_SIZE = 1;
    /**
     * Starts as 11 and is not touched by ResetAll, so it keeps whatever the last product setter
     * stored.
     */
    int m_ProductType =                 EsProductTypes.EsEyeCanSingle.Value();
    /**
     * Stays -1 until setCustomer is called; ResetAll leaves it alone.
     */
    int mCustomerNumber =               -1;
    boolean m_Recording =               false;
    /**
     * Stays -1 until setM_nRecBufSize is called.
     */
    int m_nRecBufSize =                 -1;

    /**
     * These arrays start with null slots; the constructor's call to ResetAll fills them before any
     * other method can run.
     */
    CoreInputData[] m_pCoreData =                           new CoreInputData[CONFIG_ARRY_SIZE];
    FaceDetectionSDKData[] m_pFaceDetectionData =           new FaceDetectionSDKData[CONFIG_ARRY_SIZE];
    EyeCanSDKData[] m_pEyeCanData =                         new EyeCanSDKData[CONFIG_ARRY_SIZE];
    EyePointSDKData[] m_pEyePointData =                     new EyePointSDKData[CONFIG_ARRY_SIZE];
    EyeSignSDKData[] m_pEyeSignData =                       new EyeSignSDKData[CONFIG_ARRY_SIZE];

    /**
     * Both stay 0 until their setters run; the long-distance preset copies whatever values they
     * hold at that moment into the eyeSign mapping.
     */
    int nDisplayHeight = 0;
    int nDisplayWidth = 0;
    
    public void setCustomer(int cust)
    {
        mCustomerNumber = cust;
    }
    
    public int getCustomer()
    {
        return mCustomerNumber;
    }
    
    /**
     * Field initialisers have already created the arrays, so ResetAll can fill their slots.
     * Without this call, slot 0 would be null and every preset in setEngineConfig would throw
     * NullPointerException.
     */
    public CoreConfig() 
    {
        this.ResetAll();   
    }

    /**
     * Sets the requested engine for the SDK.
     * @param mEngineType An {@code Enum} of which engine to use (see {@link EngineTypes} for options).
     */
    public void setEngineConfig(EngineTypes mEngineType)
    {
        //empty all configurations
        this.ResetAll();

        // Each case starts from the new objects ResetAll just made, so a flag a case does not set
        // keeps the value a new settings object gives it. A null engine type throws
        // NullPointerException here, after the reset has already happened.
        switch (mEngineType)
        {

            case MOBILE_LEFT_RIGHT:
                //Mobile left right engine
                this.setM_ProductType(EsProductTypes.EsEyeCanSingle);
                this.m_pEyeCanData[0].setM_bLeftRight(true);
                this.m_pEyeCanData[0].setM_bMobile(true);
                break;
            case MOBILE_UP_DOWN:
                //Mobile up down engine
                this.setM_ProductType(EsProductTypes.EsEyeCanSingle);
                this.m_pEyeCanData[0].setM_bMobile(true);
                this.m_pEyeCanData[0].setM_bUpDown(true);
                break;
            case MOBILE_LEFT_RIGHT_SELECT:
                //Mobile left right selection engine
                this.setM_ProductType(EsProductTypes.EsEyeCanSingle);
                this.m_pEyeCanData[0].setM_bLeftRight(true);
                this.m_pEyeCanData[0].setM_bMobile(true);
                this.m_pEyeCanData[0].setM_bSelect(true);
                break;

            case MOBILE_LEFT_RIGHT_WAVE_SELECT:
                //Mobile left right wave selection engine
                this.setM_ProductType(EsProductTypes.EsEyeCanSingle);
                this.m_pEyeCanData[0].setM_bLeftRight(true);
                this.m_pEyeCanData[0].setM_bMobile(true);
                this.m_pEyeCanData[0].setM_bSelect(true);
                this.m_pEyeCanData[0].setM_bWave(true);
                break;

            case MOBILE_LEFT_RIGHT_UP_DOWN_SELECT:
                //Mobile left right up down selection engine
                this.setM_ProductType(EsProductTypes.EsEyeCanSingle);
                this.m_pEyeCanData[0].setM_bLeftRight(true);
                this.m_pEyeCanData[0].setM_bMobile(true);
                this.m_pEyeCanData[0].setM_bSelect(true);
                this.m_pEyeCanData[0].setM_bUpDown(true);
                // This is set false explicitly, so the preset does not depend on the default of a
                // new EyeCanSDKData.
                this.m_pEyeCanData[0].setM_bDisableDown(false);
                break;

            case MOBILE_RECORDER_320_240:
                //Mobile recorder engine with a 320x240 buffer
                this.setM_ProductType(EsProductTypes.EsEyeCanSingle);
                this.m_pEyeCanData[0].setM_bMobile(true);
                // These two values equal the defaults the CoreInputData constructor already sets,
                // so this preset differs from MOBILE_UP_DOWN only in leaving up-down unset.
                this.m_pCoreData[0].setM_nConvertedWidth(320);
                this.m_pCoreData[0].setM_nConvertedHeight(240);

                break;

            case LONG_DISATNCE_LEFT_RIGHT_UP_DOWN_SELECT:
                //Long distance left right up down selection engine
                this.setM_ProductType(EsProductTypes.EsEyeCanMulti);
                this.m_pEyeCanData[0].setM_bLeftRight(true);
                // This preset stores product 15 instead of 11 and clears the mobile flag, which
                // the short-range presets set.
                this.m_pEyeCanData[0].setM_bMobile(false);
                this.m_pEyeCanData[0].setM_bSelect(true);
                this.m_pEyeCanData[0].setM_bUpDown(true);
                this.m_pEyeCanData[0].setM_bDisableDown(false);
                break;
            // This preset writes fields directly instead of through setters; it turns on core
            // output mirroring and sets both eyeCan and eyeSign fields.
            case LONG_DISTANCE_EYESIGN_SINGLE:
                this.setM_ProductType(EsProductTypes.EsLongDistance);

                // Core
                this.m_pCoreData[0].m_bMirrorOutput = true;
                

                //EyeCan
                this.m_pEyeCanData[0].m_bUpDown = false;
                this.m_pEyeCanData[0].m_bDisableDown = true;
                this.m_pEyeCanData[0].m_bSelect = false;
                this.m_pEyeCanData[0].m_bMobile = false;
                this.m_pEyeCanData[0].m_bWave = false;
                this.m_pEyeCanData[0].m_bLeftRight = true;

                // Eyesign
                ////////
                this.m_pEyeSignData[0].m_bTwoHands = true;
                this.m_pEyeSignData[0].m_bScanLastPositionEnabled = true;
                

                // These are copies taken now: with the display set to 1920 by 1080 beforehand, the
                // mapping gets 1920 by 1080. If the display setters are not called first, the
                // mapping gets 0 by 0, and later calls to those setters do not update it.
                this.m_pEyeSignData[0].m_sMappingData[0].m_nDstWidth = nDisplayWidth;
                this.m_pEyeSignData[0].m_sMappingData[0].m_nDstHeight = nDisplayHeight;
                this.m_pEyeSignData[0].m_sMappingData[0].m_bMapVelocity = false;
                this.m_pEyeSignData[0].m_sMappingData[0].m_bUseAccelerationCurveOffset = true;
                
                /////////

                this.m_pEyeCanData[0].m_bGesturesFilter = true;
                this.m_pEyeCanData[0].m_bTriggerByInitialDetection = true;
                this.m_pEyeCanData[0].m_bTriggerByStableHand = true;
                break;
            // Only the product number changes; every module object keeps the state of a new
            // object.
            case ES_PC:
                this.setM_ProductType(EsProductTypes.EsPC);
                break;
            case ES_MOBILE:
                this.setM_ProductType(EsProductTypes.EsEyeCanSingle);
                this.m_pEyeCanData[0].setM_bMobile(true);
                this.m_pEyeCanData[0].setM_bLeftRight(true);
                break;
            case ES_TV_FINGER:
                this.setM_ProductType(EsProductTypes.EsTVFinger);
                break;
            case ES_PC_FINGER:
                this.setM_ProductType(EsProductTypes.EsPCFinger);
                // These writes clear left-right, up-down, wave and two-hand use on the new
                // objects, whatever their defaults are.
                m_pEyeCanData[0].m_bLeftRight = false;
                m_pEyeCanData[0].m_bUpDown = false;
                m_pEyeSignData[0].m_bTwoHands = false;
                m_pEyeCanData[0].m_bWave = false;
                break;
            case ES_GLASS_FINGER:
                this.setM_ProductType(EsProductTypes.EsGlassFinger);
                break;
            case ES_TV_FINGER_HAND:
                this.setM_ProductType(EsProductTypes.EsTVFingerHand);
                break;
            // Each of the 14 constants has a case, so this branch is not reached. If it were,
            // m_ProductType would keep its previous value, because ResetAll does not reset it.
            default:
                break;
        }
    }

    /**
     * Get the m_pCoreData
     * @return
     */
    CoreInputData[] getM_pCoreData() {
        // Returns the stored array itself, so a caller's writes to its slots change this
        // configuration; a later setEngineConfig replaces slot 0 again.
        return m_pCoreData;
    }

    /**
     * Get the m_pFaceDetectionData
     * @return
     */
    FaceDetectionSDKData[] getM_pFaceDetectionData() {
        return m_pFaceDetectionData;
    }

    /**
     * Get the m_pEyeCanData
     * @return
     */
    EyeCanSDKData[] getM_pEyeCanData() {
        return m_pEyeCanData;
    }

    /**
     * Get the m_pEyePointData
     * @return
     */
    EyePointSDKData[] getM_pEyePointData() {
        return m_pEyePointData;
    }

    /**
     * Get the m_pEyeSignData
     * @return
     */
    EyeSignSDKData[] getM_pEyeSignData() {
        return m_pEyeSignData;
    }

    /**
     * Get the size of the Record Buffer
     * @return
     */
    int getM_nRecBufSize() {
        // Returns -1 until setM_nRecBufSize has been called.
        return m_nRecBufSize;
    }

    /**
     * Get the type of the Product
     * @return
     */
    int getM_ProductType(){
        // Holds the value set by the enum setter, or any int passed to the int overload, which
        // does no check.
        return m_ProductType;
    }

    /**
     * Set the Product Type
     * @param mProductType
     */
    void setM_ProductType(EsProductTypes mProductType){
        // A new product constant needs a case here, or it falls to default and becomes
        // EsEyeCanSingle (11). A null argument throws NullPointerException at the switch.
        switch (mProductType){
            // Each case stores Value() of the constant it matches, so for every listed constant
            // the result equals mProductType.Value().
            case EsEyeCanSingle:
                this.m_ProductType = EsProductTypes.EsEyeCanSingle.Value();
                break;

            case EsEyePointSingle:
                this.m_ProductType = EsProductTypes.EsEyePointSingle.Value();
                break;

            case EsEyePointCSingle:
                this.m_ProductType = EsProductTypes.EsEyePointCSingle.Value();
                break;

            case EsEyeSignSingle:
                this.m_ProductType = EsProductTypes.EsEyeSignSingle.Value();
                break;

            case EsEyeCanMulti:
                this.m_ProductType = EsProductTypes.EsEyeCanMulti.Value();
                break;

            case EsEyeMotionEst:
                this.m_ProductType = EsProductTypes.EsEyeMotionEst.Value();
                break;

            case EsFaceDetection:
                this.m_ProductType = EsProductTypes.EsFaceDetection.Value();
                break;

            case EsEyeCanExtFaceSingle:
                this.m_ProductType = EsProductTypes.EsEyeCanExtFaceSingle.Value();
                break;

            case EsEyeCanExtFaceMulti:
                this.m_ProductType = EsProductTypes.EsEyeCanExtFaceMulti.Value();
                break;

            case EsEyeSignMulti:
                this.m_ProductType = EsProductTypes.EsEyeSignMulti.Value();
                break;

            case EsEyePointCMulti:
                this.m_ProductType = EsProductTypes.EsEyePointCMulti.Value();
                break;

            case EsPC:
                this.m_ProductType = EsProductTypes.EsPC.Value();
                break;
            case EsLongDistance:
                this.m_ProductType = EsProductTypes.EsLongDistance.Value();
                break;
            case EsTVFinger:
                this.m_ProductType = EsProductTypes.EsTVFinger.Value();
                break;
                
            case EsPCFinger:
                this.m_ProductType = EsProductTypes.EsPCFinger.Value();
                break;
            case EsTVFingerHand:
                this.m_ProductType = EsProductTypes.EsTVFingerHand.Value();
                break;
                    
            case EsGlassFinger:
                this.m_ProductType = EsProductTypes.EsGlassFinger.Value();
                break;
            default:
                this.m_ProductType = EsProductTypes.EsEyeCanSingle.Value();
                break;
        }
    }

    /**
     * Is the core Recording
     * @return
     */
    boolean isM_Recording() {
        return m_Recording;
    }

    /**
     * Reset All the parameters
     */
    private void ResetAll() 
    {
        //init each settings member
        this.m_pCoreData[0] =                   new CoreInputData();
        this.m_pFaceDetectionData[0] =          new FaceDetectionSDKData();
        this.m_pEyeCanData[0] =                 new EyeCanSDKData();
        this.m_pEyePointData[0] =               new EyePointSDKData();
        this.m_pEyeSignData[0] =                new EyeSignSDKData();
    }

    /**
     * Set is the core recording
     * @param mRecording
     */
    void setM_Recording(boolean mRecording) {
        m_Recording = mRecording;
    }

    /**
     * Get the display settings
     * @return
     */
    int getnDisplayHeight() {
        return nDisplayHeight;
    }

    /**
     * Set the display settings
     * @param nDisplayHeight
     */
    void setnDisplayHeight(int nDisplayHeight) {
        this.nDisplayHeight = nDisplayHeight;
    }

    /**
     * Get the display settings
     * @return
     */
    int getnDisplayWidth() {
        return nDisplayWidth;
    }

    /**
     * Set the display settings
     * @param nDisplayWidth
     */
    void setnDisplayWidth(int nDisplayWidth) {
        this.nDisplayWidth = nDisplayWidth;
    }

    // ---------------------- DO NOT ADD LOGIC UNDER THIS LINE ----------------------------------------

    void setM_ProductType(int m_ProductType) {
        // Unlike the enum overload, this stores any int without mapping it to a known product.
        this.m_ProductType = m_ProductType;
    }

    void setM_nRecBufSize(int m_nRecBufSize) {
        this.m_nRecBufSize = m_nRecBufSize;
    }

    /**
     * This replaces the whole array. The next setEngineConfig call writes a new object into slot 0
     * of the array passed here, so the array needs at least one slot.
     */
    void setM_pCoreData(CoreInputData[] m_pCoreData) {
        this.m_pCoreData = m_pCoreData;
    }

    void setM_pFaceDetectionData(FaceDetectionSDKData[] m_pFaceDetectionData) {
        this.m_pFaceDetectionData = m_pFaceDetectionData;
    }

    void setM_pEyeCanData(EyeCanSDKData[] m_pEyeCanData) {
        this.m_pEyeCanData = m_pEyeCanData;
    }

    void setM_pEyePointData(EyePointSDKData[] m_pEyePointData) {
        this.m_pEyePointData = m_pEyePointData;
    }

    void setM_pEyeSignData(EyeSignSDKData[] m_pEyeSignData) {
        this.m_pEyeSignData = m_pEyeSignData;
    }

}
