package eyesight.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.TextView;

import eyesight.android.Notifier.AccelerometerNotifier;
import eyesight.android.Notifier.Controller;
import eyesight.android.Notifier.ForegroundActivityChangeNotifier;
import eyesight.android.Notifier.OrientationNotifier;
import eyesight.android.Notifier.ScrenlockNotifier;
import eyesight.android.bridge.Config;
import eyesight.android.bridge.CoreConfig;
import eyesight.android.bridge.SDKBridge;
import eyesight.android.bridge.SDKBridgeFactory;
import eyesight.android.bridge.VideoConfig;
import eyesight.android.sdk.cropping.DynamicCroppingManager;
import eyesight.android.sdk.cropping.DynamicCroppingStruct;
import eyesight.android.sdk.cropping.ICameraCropObserver;
import eyesight.android.tools.Tools;
import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.ConstAndEnums.ActionState;
import eyesight.service.common.ConstAndEnums.ActionType;
import eyesight.service.common.ConstAndEnums.EndofFOVType;
import eyesight.service.common.ConstAndEnums.EyeCanMessage;
import eyesight.service.common.ConstAndEnums.ObjectType;
import eyesight.service.common.ConstAndEnums.SessionState;
import eyesight.service.common.EyeCanMultiUserOutput;
import eyesight.service.common.EyeLogger;
import eyesight.service.common.EyeSightOutputFlags;
import eyesight.service.common.RecordingParams;
import eyesight.service.debug.EqualizerValues;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements re-used functionality for an EyeSightAPI with added implementation
 */
class EyeSightEngine extends EyeSightAPI implements Camera.PreviewCallback ,IOnCameraRequestCallback ,ICameraCropObserver{

    //-------------------------------------------------------------------
    // Static Members
    //-------------------------------------------------------------------
    private final static String TAG = "EyeSightEngine";

    //An indicator for the JNI data structure that only ONE user is analyzed
    private final static int NUMBER_OF_SUSPECTS = 1;

    //Holds the registered client callback
    private static EyeCanCallback mEngineClient = null;
    /**
     * Set by InitContext. It is null until one of the InitEyeSightEngine variants has run.
     */
    Context mContext = null;
    private String mCountry ="";

    Geocoder Gcoder;
    List<Address> addrlist;
    FileOutputStream fOut;
    boolean FaceDetected = false;
    boolean flaf = true;
    private int mFPS;
    private int nOrientation = 0;
    LocationListener locationListener;
    LocationManager locationManager;

    Thread mOnReleaseThread;
    Runnable mReTakeCamRunnable;

    long mRecStart;

    //-------------------------------------------------------------------
    // Members
    //-------------------------------------------------------------------

    private TextView clientFPSTextView = null;
    private FrameProviderFactory mCameraControllerFactory = new FrameProviderFactory();
    private IFrameProvider mCameraController = null;

    //Self reference
    EyeSightEngine mEyeSightEngine = null;

    //Holds the current State of the session -  active \ inactive
    SessionState m_nSessionState = SessionState.INACTIVE;

    //Holds the current Camera associated with this Engine
    private Camera mCamera;
    ConstAndEnums.CameraType mCameraType;
    private SurfaceHolder mSurfaceHolder = null;

    //Engine logic is contained in this Core, which also holds persistent data
    private EyeSightCore mEyeSightCore = null;
    private int mAverageFps=26;
    private int mCurrentFps = 0;
    //------------------------------------------
    // Members used to control Mouse emulation
    //------------------------------------------
    private int[] m_aMouseAccelSpeed = null;

    private int m_nDisplayWidth;
    private int m_nDisplayHeight;
    EyeSightOutputFlags mOutputFlags;

    //Indicated whether an End Of FOV event was triggered on last frame
    private boolean m_bWasOutOfFov1 = false;
    private boolean m_bWasOutOfFov2=false;

    //Indicates whether an End of FOV callback was sent to Client
    private boolean m_bOutOfFovMessageSent1 = false;
    private boolean m_bOutOfFovMessageSent2=false;

    //Used to indicate whether EyeSightEngine is active
    private boolean m_bStopMutex = false;

    /**
     * Guards engine start and stop, the pause and stop flags, and every analyzed frame.
     */
    private Object m_bStopMutexLock = new Object();

    //-----------------------
    // Pause/Resume
    //-----------------------

    private final ReentrantLock onPreviewFrameLock = new ReentrantLock();


    /**
     * held by the camera re-take runnable while it runs
     */
    private final ReentrantLock onReleaseThreadLock = new ReentrantLock();


    /**
     * should AnalyzeFrame go on
     */
    private boolean m_bShouldpause = false;

    //--------------------
    // Debug
    //--------------------

    private long lastFrameTime = 0;
    private int frameSamplesCollected = 0;
    private int frameSampleTime = 0;
    private int FrameCount = 0;
    private int FPSPrintInterval = 0;
    private int framenum = 0;
    private long time_delta_sum = 0;
    private long timeStampAfterCore = 0;
    boolean mIsEsmRecorderSaving = false;

    //-----------------
    // Static Members
    //-----------------
    private final static int NUM_OF_SAMPLED_FRAMES = 10;

    //-----------------
    // Members
    //-----------------

    // Recording
    long mRecTimeInMilis = 5000;
    private boolean mRecordRGB = false;
    private boolean mRecordJava = false;
    private boolean m_bIsContinuousRecording = true;
    private boolean m_bIsFrameCountOnRecordingOn = false;
    private boolean m_bIsFrameCountOnRecordingCounting = false;
    private int m_nFrameIndex = 0;
    /**
     * -1 until enableRecordingOnFramesCount sets a count. Counting with -1 or 0 ends on the first
     * frame.
     */
    private int m_nFramesToCount = -1;

    //----------------------
    // Application Context
    //----------------------

    private Context m_ApplicationContext = null;


    CoreState mEngineState = CoreState.STATE_UNINITIALIZED;

    int m_currentEngineIndex = 0; // UNINITILIZED
    boolean m_bIsBroadcastReceiverRegistered = false;
    IntentFilter mFilter = null;
    String[] actionS = null;
    BroadcastReceiver mBroadcastReceiver = null;


    //Keeps the camera re-take runnable running
    boolean m_bIsReTakeCamRunnableAlive = false;
    Object m_ReTakeCamRunnableLock = new Object();

    // Key Controller class
    EyeSightKeyController mEyeSightKeyController = null;
    //The following notifiers add service smartness:
    ForegroundActivityChangeNotifier mActivityChangeNotifier = null;
    OrientationNotifier mOrientationNotifier = null;
    AccelerometerNotifier mAccelerometerNotifier = null;
    ScrenlockNotifier mScrenlockNotifier = null;
    Controller mController = null;
    int g_nCounter = 0;
    boolean bIsFirstRecording = true;

    // Bridge
    SDKBridge mSDKBridge;

    // Core config
    CoreConfig mCoreConfig;

    // Video config
    VideoConfig mVideoConfig;

    //Dynamic Cropping
    DynamicCroppingManager mDynamicCroppingManager;

    private String mPlatform;

    private RecordingParams mRecordingParams;

    //--------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------

    /**
     * Create EyeCanEngine
     */
    EyeSightEngine(){
        // Each constructor raises the priority of the thread that calls it, not of any thread
        // created later.
        mEyeSightEngine = this;
        mSDKBridge = SDKBridgeFactory.getBridgeInstance();
        mCoreConfig = new CoreConfig();
        mVideoConfig = new VideoConfig();

        CreateReTakeCamRunnable();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        // The cropping manager exists only when the bridge enables cropping. Every later use
        // checks the same bridge flag before touching it.
        if (mSDKBridge.isCroppingEnabled()){
            mDynamicCroppingManager = new DynamicCroppingManager(mSDKBridge.getDynamicCroppingSettings());
            mDynamicCroppingManager.registerForNewCropNotification(this);
        }
        mPlatform = mSDKBridge.setSecurity();

        EyeLogger.Log(TAG, "Platform: " + mPlatform);

        mRecordingParams = new RecordingParams();
        // The bridge's result replaces the freshly created params. Later reads use whatever object
        // the bridge returns.
        mRecordingParams = mSDKBridge.setRecordingParams(mRecordingParams);
    }

    /**
     * Create EyeCanEngine
     * @param context context
     */
    EyeSightEngine(Context context){
        mEyeSightEngine = this;
        mSDKBridge = SDKBridgeFactory.getBridgeInstance(context);
        mCoreConfig = new CoreConfig();
        mVideoConfig = new VideoConfig();

        CreateReTakeCamRunnable();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        if (mSDKBridge.isCroppingEnabled()){
            mDynamicCroppingManager = new DynamicCroppingManager(mSDKBridge.getDynamicCroppingSettings());
            mDynamicCroppingManager.registerForNewCropNotification(this);
        }
        mPlatform = mSDKBridge.setSecurity();

        EyeLogger.Log(TAG, "Platform: " + mPlatform);

        mRecordingParams = new RecordingParams();
        mRecordingParams = mSDKBridge.setRecordingParams(mRecordingParams);
    }


    //--------------------------------------------------------------------
    // Implemented:  EyeSightAPI
    //--------------------------------------------------------------------

    /**
     * Required by all engine instances for core initialization before any
     * initialization
     *
     * @param pApplicationContext
     */
    @Override
    public void InitEyeSightEngine(Context pApplicationContext){

        InitContext(pApplicationContext);
        CreateCamPlugBroadcastReceiver();
        DoRegisterBroadcastReceiver(true);
        mEyeSightKeyController = new EyeSightKeyController(mContext);

    }


    /**
     * Option: With Smart service apps
     * @param pApplicationContext context
     * @param gatewayPackageName package name of gateway
     * @param callbackHandler callback handler for the controller
     */
    @Override
    public void InitEyeSightEngine(Context pApplicationContext,
                                   String gatewayPackageName,
                                   Handler callbackHandler) {
        // The gateway name must reach the factory before InitContext, via the chained call below,
        // creates the frame provider.
        mCameraControllerFactory.setGatewayPackageName(gatewayPackageName);
        if (mEyeSightCore == null){
            mEyeSightCore = new EyeSightCore(pApplicationContext);
        }
        // Only this variant creates the controller and the notifiers. StartEyeSightEngine and
        // StopEyeSightEngine use them without checks, so the engine must be initialized through
        // this variant before it is started.
        mController = new Controller(callbackHandler, mSDKBridge, mEyeSightCore);
        mActivityChangeNotifier = new ForegroundActivityChangeNotifier(pApplicationContext);
        mOrientationNotifier = new OrientationNotifier(pApplicationContext);
        mAccelerometerNotifier = new AccelerometerNotifier(pApplicationContext);
        mScrenlockNotifier = new ScrenlockNotifier(pApplicationContext);

        // Runs the common initialization last, after the smart-service objects exist.
        InitEyeSightEngine( pApplicationContext);

    }

    /**
     * Option: with preview
     * @param pApplicationContext context
     * @param targetHolder preview surface holder
     * @param requestedOrientation display orientation
     * @param fpsItem used to display fps - NULL to disable
     */
    @Override
    public void InitEyeSightEngine(Context pApplicationContext, SurfaceHolder targetHolder,
                                   int requestedOrientation, TextView fpsItem){
        // The FPS view is replaced only when one is given. Null keeps any earlier view.
        InitEyeSightEngine( pApplicationContext,targetHolder, requestedOrientation);
        if (fpsItem != null){
            this.clientFPSTextView = fpsItem;
        }
    }

    /**
     * Option: with orientation and preview
     * @param pApplicationContext context
     * @param targetHolder preview surface holder
     * @param requestedOrientation display orientation
     */
    @Override
    public void InitEyeSightEngine(Context pApplicationContext, SurfaceHolder targetHolder,
                                   int requestedOrientation){
        InitEyeSightEngine( pApplicationContext,requestedOrientation);
        initTargetHolder(targetHolder);
    }


    /**
     * Option: with orientation
     * @param pApplicationContext context
     * @param requestedOrientation display orientation
     *
     */
    @Override
    public void InitEyeSightEngine(Context pApplicationContext, int requestedOrientation){

        InitEyeSightEngine(pApplicationContext);
        initOrientation(requestedOrientation);
    }

    /**
     * Initializes internal engine context
     * @param pApplicationContext
     */
    private void InitContext(Context pApplicationContext){
        mContext = pApplicationContext;
        m_ApplicationContext = pApplicationContext;
        Tools.setContext(mContext);
        EyeLogger.init(pApplicationContext);
        mCameraController = mCameraControllerFactory.createFrameProvider();
    }

    /**
     * Initializes internal preview surface holder
     * @param targetHolder
     */
    private void initTargetHolder(SurfaceHolder targetHolder){
        if (targetHolder != null) {
            this.mSurfaceHolder = targetHolder;
            mCameraController.SetPreviewSurfaceHolder(targetHolder);
            mCameraController.setmNoPrev(false);
            EyeLogger.Log(TAG, "Yes SurfaceHolder ");
        }
        else{
            this.mSurfaceHolder = null;
            EyeLogger.Log(TAG, "NO SurfaceHolder ");
            mCameraController.setmNoPrev(true);
        }
    }

    /**
     * Initializes display orientation
     * @param requestedOrientation
     */
    private void initOrientation(int requestedOrientation){
        //Gesture Orientation
        if ((requestedOrientation == 0) || (requestedOrientation == 90) || (requestedOrientation == 270)) {
            nOrientation = requestedOrientation;
        }
        else nOrientation = 0;

        mCameraController.setOrientation(requestedOrientation);
    }

    /**
     * Return supported Input events and features
     * @return array of all input events and features supported by EyeSight
     */
    @Override
    public String[] getInputEvents(){
        return mSDKBridge.getInputEvents();
    }

    private void initProximityServer(){
    }



    //----------------------------
    // Engine API implementation
    //----------------------------

    /**
     * Release all resources allocated by the engine
     */
    @Override
    public void DestroyEngine(){

        // stop repetitive release callback
        synchronized (m_ReTakeCamRunnableLock)
        {
            if ((mOnReleaseThread != null) && mOnReleaseThread.isAlive())
                m_bIsReTakeCamRunnableAlive = false;
        }

        if (mEyeSightKeyController != null){
            mEyeSightKeyController.setMonitor(false);
        }


        //Unregister camera \ notification Plugged receiver
        DoRegisterBroadcastReceiver(false);

        //Release the Camera from the EC
        DispatchMsg(mCameraController.ReleaseCamera());

        // Waits 250 ms after destroying the core. An interrupt cuts the wait short and is ignored.
        if (mEyeSightCore != null)
        {
            //Destroy the eyesight core
            EyeLogger.Log(TAG, "In DestroyEngine - Destroy");
            mEyeSightCore.DestroyEyeSightCore();

            try{
                Thread.sleep(250);
            }catch( InterruptedException e) {
            }
        }

        mEyeSightCore = null;

        // After this, only a new StartEyeSightEngine, which creates a new core, makes the
        // core-backed calls usable again.
        mEngineState = CoreState.STATE_UNINITIALIZED;

        super.DestroyEngine();

    }

    /**
     * starts the engine with its own surface view and keeps track of the camera's state + updates the camera's state.
     * @throws Exception
     */
    @Override
    public void StartEyeSightCamera(SurfaceHolder Holder) throws Exception {

        // Already previewing means nothing to do. A different holder is not applied in that case.
        if (mCameraController.GetCurrentCameraState() != IFrameProvider.CameraState.STATE_CAM_ACTIVE_PREVIEW) {

            if (Holder != null) {

                mSurfaceHolder = Holder;
                mCameraController.SetPreviewSurfaceHolder(Holder);
                mCameraController.setmNoPrev(false);
                EyeLogger.Log(TAG, "YES SurfaceHolder ");
            }
            else {
                mSurfaceHolder = null;
                EyeLogger.Log(TAG, "NO SurfaceHolder ");
                mCameraController.setmNoPrev(true);

            }

            // On failure the camera is released, the client gets ERR_CAM_ON, and the original
            // exception is still rethrown to the caller.
            try {
                initCamera();
            } catch (Exception e) {
                StopEyeSightCamera();
                // Camera initialization error
                DispatchMsg(EyeCanMessage.ERR_CAM_ON);
                throw e;
            }
        }
    }


    /**
     * Sets the gesture orientation regardless of the actual display orientation.
     * @param iGestureOrientation gesture orientation
     */
    @Override
    public void setGestureOrientation(int iGestureOrientation) {
        // Uses the frame lock, so the change lands between frames. When the engine is inactive,
        // err stays -1 and the error is logged as well.
        synchronized (m_bStopMutexLock)
        {
            int err = -1;
            if (mEngineState == CoreState.STATE_ENGINE_ACTIVE) {
                err = mEyeSightCore.setOrientation( iGestureOrientation);
            }
            if (-1 == err) {
                EyeLogger.Log(TAG, "An error occurred trying to change orientation in the core");
            }
        }
    }



    /**
     *
     * @param nDisplayWidth
     * @param nDisplayHeight
     */
    @Override
    public void StartEyeSightEngine(int nDisplayWidth, int nDisplayHeight) {
        // -1 as frame width means "use the bridge's default video configuration". InitCore checks
        // only the width.
        StartEyeSightEngine(nDisplayWidth, nDisplayHeight, -1 ,-1);
    }

    @Override
    public void setFrameResolution(int nFrameDisplayWidth, int nFrameDisplayHeight) {
        // Frame resolution is fixed when the core is created. Changing it means a full stop and
        // start with the display size stored by the last start.
        StopEyeSightEngine();
        StartEyeSightEngine(m_nDisplayWidth, m_nDisplayHeight, nFrameDisplayWidth, nFrameDisplayHeight);
    }

    /**
     * Setting the screen size
     *
     * @param nDisplayWidth  width of the screen
     * @param nDisplayHeight height of the screen
     */
    @Override
    public void StartEyeSightEngine(int nDisplayWidth, int nDisplayHeight, int nFrameDisplayWidth, int nFrameDisplayHeight){
        EyeLogger.Log(TAG,"--------------StartEyeSightEngine-------------");
        // Starting an active engine does nothing. Starting holds the frame lock, so no frame is
        // analyzed until the new core exists.
        synchronized (m_bStopMutexLock) {
            if (mEngineState != CoreState.STATE_ENGINE_ACTIVE) {
                // Both drop flags are cleared first, so frames are accepted again once the lock is
                // released.
                m_bShouldpause = false;
                m_bStopMutex= false;
                mOutputFlags = mSDKBridge.setOutputFlags();

                //Set Display Configuration Settings
                m_nDisplayWidth=nDisplayWidth;
                m_nDisplayHeight=nDisplayHeight;


                //Init the actual Native Core - and pass on relevant settings
                InitCore(0, m_nDisplayWidth, m_nDisplayHeight, nFrameDisplayWidth, nFrameDisplayHeight);

                EyeLogger.Log(TAG,"Init Core On");

                // A path set while no core existed is applied to the new core here.
                mEyeSightCore.SetRecordPath(mRecordingParams.m_sRecordPath);

                mController.StartRuning();
                startAndRegisterNotifiers();

                //Update client to say that - it is on it's way\was initiated
                DispatchMsg(EyeCanMessage.STATUS_START);

                // Set last, after STATUS_START. Setters that check for STATE_ENGINE_ACTIVE touch
                // the core only once it is fully initialized.
                mEngineState = CoreState.STATE_ENGINE_ACTIVE;

            }
        }
    }



    /**
     * initializes the camera: configures its parameters, grab it, sets various settings and starts preview.
     */
    private void initCamera() throws Exception{

        // Each step's result goes to DispatchMsg. A null result is dropped there, and anything
        // else is sent to the client.
        mCameraControllerFactory.checkFrameProviderChange(mCameraController);

        if (mCameraController.GetCurrentCameraState() == IFrameProvider.CameraState.STATE_CAM_ACTIVE_PREVIEW)
        {
            EyeLogger.Log(TAG,"CameraState.STATE_CAM_ACTIVE_PREVIEW");
        }
        else {

            // for debugging purpose
            EyeLogger.Log(TAG,"initCamera GrabCam");
            DispatchMsg(mCameraController.GrabCamera());

            EyeLogger.Log(TAG," initCameraRegisterCameraReleaseCallback");
            mCameraController.RegisterCameraReleaseCallback(this);

            // for debugging purpose
            EyeLogger.Log(TAG,"initCamera InitPreview");
            DispatchMsg(mCameraController.InitPreview());

            // for debugging purpose
            EyeLogger.Log(TAG,"initCamera RegisterFrameCallback");
            // The frame callback is registered before preview starts, so the earliest preview
            // frames already reach onPreviewFrame.
            DispatchMsg(mCameraController.RegisterFrameCallback(this));

            // for debugging purpose
            EyeLogger.Log(TAG,"initCamera StartCameraPreview");
            DispatchMsg(mCameraController.StartCameraPreview());
        }
    }

    /**
     * Stop camera
     */
    @Override
    public void StopEyeSightCamera() {
        if(mCameraController.GetCurrentCameraState() == IFrameProvider.CameraState.STATE_CAM_RELEASED)
        {
            EyeLogger.Log(TAG,"Camera already released");
            return;
        }

        DispatchMsg(mCameraController.ReleaseCamera());
    }


    /**
     * Stops the engine in a controlled manner that ensures the Thread is no
     * longer active, or in the Middle of running, and that the Core has been stopped
     */
    @Override
    public void StopEyeSightEngine()  {
        // Stopping an engine that is not active does nothing.
        synchronized (m_bStopMutexLock) {
            EyeLogger.Log(TAG, "StopEngine");
            //Shut Down the Core only IF it has not already been shut down
            if (mEngineState == CoreState.STATE_ENGINE_ACTIVE) {
                // Set first, so any frame waiting on this lock returns without touching the core
                // that is destroyed below.
                m_bStopMutex = true;

                //Make sure the engine stops working
                mController.stopRuning();
                stopAndUnRegisterNotifiers();

                if (mRecordJava)
                    StopRecording();


                // stop repetitive release callback
                synchronized (m_ReTakeCamRunnableLock) {
                    // The re-take runnable keeps running when the client reports a user-started
                    // action. This line needs a registered client.
                    if ((mOnReleaseThread != null) && mOnReleaseThread.isAlive() && (mEngineClient.IsUserActionStart() == false))
                        m_bIsReTakeCamRunnableAlive = false;
                }

                if (mSDKBridge.isCroppingEnabled()){
                    mDynamicCroppingManager.reset(mCameraController.getCameraRef());
                }
                // The core reference is kept after destroy. STATE_ENGINE_NOT_ACTIVE below is what
                // keeps the guarded setters away from it.
                mEyeSightCore.DestroyEyeSightCore();

                //Set Engine state  - so that we do not shut it down again
                mEngineState = CoreState.STATE_ENGINE_NOT_ACTIVE;

                //Update Eyesight to say that- it HAS been shut down
                DispatchMsg(EyeCanMessage.STATUS_STOP);
            }
        }
    }

    /**
     * Notifies the client that the camera was released
     */
    private void ReleaseEngineOnDemand(){
        mEngineClient.HandleCameraStatus(EyeCanMessage.STATUS_CAM_RELEASED);
    }


    /**
     * Registers the client callback
     *
     * @param mCallbackClient The Client UserApp - used to pass on status to client
     */
    @Override
    public void RegisterEyeCanCallback(EyeCanCallback mCallbackClient){
        if (mCallbackClient != null) {
            mEngineClient = mCallbackClient;
        } else {
            EyeLogger.Log(TAG,"RegisterEyeSightCallback : Supplied a null client callback");
        }
    }

    //-------------------------------------------------------------------
    // Core Management
    //-------------------------------------------------------------------
    /**
     * Setup the Native @Core on this device.
     *
     * @param nImageFormat
     * @param nDisplayWidth
     * @param nDisplayHeight
     */
    private void InitCore(int nImageFormat, int nDisplayWidth, int nDisplayHeight, int nFrameDisplayWidth, int nFrameDisplayHeight) {

        // The reference is always dropped, so the null check below always creates a fresh core,
        // and the non-null check after it always passes.
        mEyeSightCore = null;

        EyeLogger.Log(TAG,"initCore called");
        mCoreConfig = mSDKBridge.setCoreConfig(mCoreConfig, nDisplayWidth, nDisplayHeight);
        if (-1 == nFrameDisplayWidth) {
            mVideoConfig = mSDKBridge.setVideoConfig(mVideoConfig);
        } else {
            mVideoConfig = mSDKBridge.setVideoConfig(mVideoConfig, nFrameDisplayWidth, nFrameDisplayHeight);
        }


        if (mEyeSightCore == null) {
            mEyeSightCore = new EyeSightCore(mContext);
        }

        if (mEyeSightCore != null) {

            // init Video Properties
            int tWidth = mCameraController.GetWidth();
            int tHeight = mCameraController.GetHeight();
            EyeLogger.Log(TAG, "tWidth is " + tWidth);
            EyeLogger.Log(TAG, "tHeight is " + tHeight);

            mEyeSightCore.Init(mContext, mCoreConfig, mVideoConfig, mPlatform);

            mEyeSightCore.setFOVReachedWarning(true);

            EyeLogger.Log(TAG , "Core Version: " + mEyeSightCore.getCoreVersion());
        }
    }

    /**
     * Will register Broadcast Receiver currently used to register the
     * receiver on USB event
     *
     * @param bIsRegistered
     */
    private void DoRegisterBroadcastReceiver(boolean bIsRegistered)
    {
        // Without plug actions from the bridge there is no filter, and registering is skipped
        // entirely. The flag keeps register and unregister paired. Android's unregisterReceiver
        // throws for a receiver that is not registered.
        if ((mContext != null) && (mFilter != null))
        {
            if ((m_bIsBroadcastReceiverRegistered == false) && (bIsRegistered == true))
            {
                EyeLogger.m_ServiceLog("ServiceLogs","Registering Reciever");
                mContext.registerReceiver(mBroadcastReceiver, mFilter);
                m_bIsBroadcastReceiverRegistered  = true;
            }
            else if ((m_bIsBroadcastReceiverRegistered == true) && (bIsRegistered == false))
            {
                EyeLogger.m_ServiceLog("ServiceLogs","UnRegistering Reciever");
                mContext.unregisterReceiver(mBroadcastReceiver);
                m_bIsBroadcastReceiverRegistered = false;
            }
        }
    }
    //-------------------------------------------------------------------
    // Camera Management
    //-------------------------------------------------------------------

    /**
     * @return true if a preview surface holder is set
     */
    private boolean IsPreviewOn() {
        return (this.mSurfaceHolder != null);
    }


    //-------------------------------------------------------------------
    // OS and API Management
    //-------------------------------------------------------------------

    /**
     * Create the needed block
     */
    private void CreateCamPlugBroadcastReceiver()
    {
        actionS = mSDKBridge.getCameraPlugIntents();
        if (actionS != null)
        {
            mFilter = new IntentFilter( );

            for (String s : actionS)
            mFilter.addAction(s);


            // Handles the camera plug actions that the bridge listed. Nothing is done while a
            // camera re-take runnable is alive, or while no client is registered.
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();

                    EyeLogger.Log(TAG , "intent is " + intent);

                    {
                        // Does nothing when the receiver is already registered.
                        DoRegisterBroadcastReceiver(true);
                        if ((mOnReleaseThread != null) && mOnReleaseThread.isAlive())
                        {
                            EyeLogger.Log(TAG,"onReceive mOnReleaseThread is Alive");
                        }
                        else
                        {
                            if (mEngineClient != null)
                            {
                                IFrameProvider.CameraState LocalCamState = mCameraController.GetCurrentCameraState();

                                EyeLogger.Log(TAG,"action is: " + action);
                                boolean bIsPlugOut = false;
                                boolean bIsPlugIn = false;

                                // The matching registered action decides the direction by
                                // substring: "OUT" marks a plug-out and "IN" a plug-in. If several
                                // registered actions match, the last one decides.
                                for (String s : actionS)
                                {
                                    if (action.equalsIgnoreCase(s))
                                    {
                                        if (s.contains("OUT"))
                                            bIsPlugOut = true;
                                        else
                                            bIsPlugOut = false;

                                        if (s.contains("IN"))
                                            bIsPlugIn = true;
                                        else
                                            bIsPlugIn = false;
                                    }
                                }


                                // A plug-out matters only while the camera is grabbed or
                                // previewing and the engine is active. Otherwise it is ignored.
                                if (bIsPlugOut
                                        && ((LocalCamState == IFrameProvider.CameraState.STATE_CAM_ACTIVE_PREVIEW) || (LocalCamState == IFrameProvider.CameraState.STATE_CAM_GRABBED))
                                        && (mEngineState == CoreState.STATE_ENGINE_ACTIVE))
                                {
                                    EyeLogger.m_ServiceLog("ServiceLogs", " CAMERA_PLUG_OUT");
                                    DispatchMsg(EyeCanMessage.STATUS_CAMERA_PLUG_OUT);
                                    ReleaseEngineOnDemand();
                                }
                                else if (bIsPlugIn)
                                {


                                    EyeLogger.m_ServiceLog("ServiceLogs","CAMERA_PLUG_IN");
                                    DispatchMsg(EyeCanMessage.STATUS_CAMERA_PLUG_IN);

                                    // The camera is taken back only when the client reports a
                                    // user-started action. Otherwise the client gets just
                                    // STATUS_CAMERA_PLUG_IN.
                                    if (mEngineClient.IsUserActionStart())
                                    {
                                        EyeLogger.Log(TAG,"in IsUserActionStart");
                                        mOnReleaseThread = new Thread(mReTakeCamRunnable);
                                        mOnReleaseThread.setDaemon(true);
                                        mOnReleaseThread.start();
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
    }

    /**
     * Create the needed block
     */
    private void CreateReTakeCamRunnable()
    {
        // Polls for the camera every 2 s until one GrabCamera succeeds or the alive flag is
        // cleared. onReleaseThreadLock is held for the whole run. A newly started runnable
        // therefore waits until a previous one has exited, and only then sets the flag to true.
        // That way a new runnable is not stopped by the clear meant for the old one.
        mReTakeCamRunnable = new Runnable() {

            @Override
            public void run() {

                if (mEngineClient != null)
                {
                    onReleaseThreadLock.lock();
                    synchronized (m_ReTakeCamRunnableLock)
                    {
                        m_bIsReTakeCamRunnableAlive = true;
                    }

                    EyeLogger.Log(TAG,"Runnable Started");
                    EyeCanMessage LastError = EyeCanMessage.STATUS_CAM_RELEASED;

                    // The flag is read only at the top of the loop. A runnable already in its 2 s
                    // sleep still makes one more grab attempt after being told to stop.
                    while (true)
                    {
                        synchronized (m_ReTakeCamRunnableLock)
                        {
                            if (m_bIsReTakeCamRunnableAlive == false)
                                break;
                        }

                        try
                        {
                            // The sleep comes before the grab, so the first attempt happens 2 s
                            // after start.
                            Thread.sleep(2000);
                            mCameraController.GrabCamera();
                            mEngineClient.HandleCameraStatus(EyeCanMessage.STATUS_CAM_GRABBED);

                            synchronized (m_ReTakeCamRunnableLock)
                            {
                                m_bIsReTakeCamRunnableAlive = false;
                            }

                            break;
                        }
                        catch (Exception e)
                        {
                            EyeCanMessage res = EyeCanMessage.ERR_CAM_ON;
                            LastError = res;
                            DispatchMsg(LastError);
                        }
                    }

                    EyeLogger.Log(TAG,"Runnable has finished");
                    onReleaseThreadLock.unlock();
                }
            }
        };
    }

    /**
     * Sends the required message to the client - works for both error and status updates
     *
     * @param outgoingMsg The message - can be either error or status update
     */

    @Override public void DispatchMsg(EyeCanMessage outgoingMsg){
        // A null message is ignored, and with no client registered the message is dropped. Any
        // message whose enum name contains "ERR" goes to the error callback, and all others go to
        // the status callback.
        if (outgoingMsg!=null) {
            //Have the message scanned to see whether it IS an error or not
            boolean isErr = outgoingMsg.name().contains("ERR");

            if (mEngineClient!=null) {

                if (isErr) {
                    EyeLogger.Log(TAG,"Error msg sent: " + outgoingMsg.toString());
                    mEngineClient.HandleEyeCanError(outgoingMsg);
                } else {
                    EyeLogger.Log(TAG,"Status msg sent: " + outgoingMsg.toString());
                    mEngineClient.HandleEyeCanStatus(outgoingMsg);
                }

            } //Else no client actively listening - so do not try to relay
        }
    }


    /**
     * calculates the current rate of displaying frames on screen
     */
    private void CalculateFPS() {
        // The first call only stores a timestamp. After that, each call turns the gap since the
        // previous frame into an instant rate of 1000 / ms. A 0 ms gap counts as 1 ms so the
        // division cannot fail. Example: 40 ms gives 25 fps.
        long now = System.currentTimeMillis();
        if (lastFrameTime != 0)
        {
            int time;

            time = (int) (now - lastFrameTime); // could be 0
            if (time == 0)
                time = 1;
            SetCurrentFps(1000 / time);

            frameSampleTime += time;
            frameSamplesCollected++;
            if (frameSamplesCollected == NUM_OF_SAMPLED_FRAMES)
            {
                // Average over the last 10 gaps. Ten gaps totalling 400 ms give 1000 * 10 / 400 =
                // 25 fps. Until the first 10 samples are in, GetAverageFps returns the initial 26.
                mAverageFps = 1000 * NUM_OF_SAMPLED_FRAMES / frameSampleTime;
                frameSampleTime = 0;
                frameSamplesCollected = 0;

                EyeLogger.Logi("EyeSightEngine", "Fps " + mAverageFps);
                FPSPrintInterval += 1;
                // The service log gets one line every 60 averages, which is every 600 measured
                // frames.
                if (FPSPrintInterval == 60)
                {
                    EyeLogger.m_ServiceLog("ServiceLogs","Fps " + mAverageFps);
                    FPSPrintInterval = 0;
                }


                // update client fps text view
                if (this.clientFPSTextView != null)
                {
                    this.clientFPSTextView.setText("" + mAverageFps);
                }
            }
        }
        lastFrameTime = now;
    }

    /**
     * Setting : current fps
     * @param nCurrentFps current fps
     */
    private void SetCurrentFps(int nCurrentFps) {
        mCurrentFps = nCurrentFps;
    }

    /**
     * sets the mouse sensitivity that will be used in all screen controlled applications (E.g.windows, Smart TVs, etc.)
     * @param nMouseAccelSpeed
     */
    @Override
    public void SetMouseSpeed(int[] nMouseAccelSpeed) {
        // The log reads two elements before any check. The array needs at least 2 entries even
        // when the engine is inactive.
        EyeLogger.Log(TAG,"MouseAccelSpeed = " + nMouseAccelSpeed[0] + "X" + nMouseAccelSpeed[1]);
        if (mEyeSightCore != null) {
            if (mEngineState == CoreState.STATE_ENGINE_ACTIVE) {
                mEyeSightCore.setMouseAcceleration(nMouseAccelSpeed[0], nMouseAccelSpeed[1]);
                // Cached only when applied to an active core. Otherwise GetMouseSpeed keeps
                // returning the bridge default.
                m_aMouseAccelSpeed = nMouseAccelSpeed;
            }
        }
    }//SetMouseSpeed

    /**
     * sets the mouse movement speed vertically
     * @param value
     */
    @Override
    public void SetVerticalSliderValue(float value) {
        if (mEyeSightCore != null) {
            if (mEngineState == CoreState.STATE_ENGINE_ACTIVE) {
                mEyeSightCore.setVerticalSliderValue(value);
            }
        }
    }//setVerticalSliderValue

    /**
     * set the mouse cursor position.
     * Only relevant in presence of mouse control.
     * @param x
     * @param y
     * @param handIndex
     */
    @Override
    public void setCursorPosition(int x, int y, int handIndex) {
        EyeLogger.Log(TAG, "hand index " + handIndex +" was set to " + x + " X " + y);
        if (mEyeSightCore != null) {
            if (mEngineState == CoreState.STATE_ENGINE_ACTIVE) {
                mEyeSightCore.setCursorPosition(x, y, handIndex);
            }
        }
    }// setCursorPosition

    /**
     * sets the mouse sensitivity response curve in case option for user defined
     * hand gestures is set.
     * @param AccCurve acceleration curve
     * @param AccSlope acceleration slope
     */
    @Override
    public void setAccCurve(float[] AccCurve, float[] AccSlope) {
        // Needs a created core. There is no null or state check here.
        mEyeSightCore.setUserAcclerationCurve(AccCurve, AccSlope);
        super.setAccCurve(AccCurve, AccSlope);
    }

    @Override
    public EqualizerValues getMouseAccCurve(){
        return mEyeSightCore.getMouseAccCurve(false);

    }

    /**
     * sets the slider sensitivity response curve in case option for user defined
     * hand gestures is set and the mouse in slider mode.
     * @param AccCurve acceleration curve
     * @param AccSlope acceleration slope
     */
    @Override
    public void setSliderAccCurve(float[] AccCurve, float[] AccSlope) {
        mEyeSightCore.setSliderAccCurve(AccCurve, AccSlope);
        super.setAccCurve(AccCurve, AccSlope);
    }


    /**
     * returns the mouse sensitivity level.
     * (If none was set yet - the default from the bridge is used)
     *
     * @return mouse speed
     */
    @Override
    public int[] GetMouseSpeed() {
        // The bridge default is copied once. The same array instance is then returned to every
        // caller and is also replaced by SetMouseSpeed.
        if (m_aMouseAccelSpeed == null)
        {
            m_aMouseAccelSpeed = new int[2];
            Integer[] tempInt = mSDKBridge.getMouseAcceleration();
            m_aMouseAccelSpeed[0] = tempInt[0];
            m_aMouseAccelSpeed[1] = tempInt[1];
        }
        return m_aMouseAccelSpeed;
    }//GetMouseSpeed


    /**
     * Enables or disables service debug logs and key monitoring
     */
    @Override
    public void SetDebug(boolean bIsOn) {
        EyeLogger.setM_bHasServiceLogs(bIsOn);

        if (bIsOn)
            EyeLogger.Log("ServiceLogs","Service Debug on");
        else
            EyeLogger.Log(TAG,"Service Debug off");



        if (mEyeSightKeyController != null)
        {
            mEyeSightKeyController.setMonitor(bIsOn);
        }


    }//SetDebug

    @Override
    public void SetRecordPath(String sRecordPath)
    {
        // Null is rejected here rather than passed on to the core. The path is kept in the
        // recording params so a core created later gets it too.
        if (sRecordPath == null)
            throw new NullPointerException();

        mRecordingParams.m_sRecordPath = sRecordPath;
        if (mEyeSightCore != null)
            mEyeSightCore.SetRecordPath(sRecordPath);
    }

    @Override
    public void setRecordingDuration(int frames)
    {
        // Read when the next native recording buffer is sized. A recording already in progress
        // keeps its buffer.
        mRecordingParams.m_nNumFramesToRecord = frames;
    }


    /**
     * Returns the Current state of the engine based on a specific status
     * given by @CoreState
     *
     * @return mEngineState Engine's current state of operation
     */
    @Override
    public CoreState getCoreState() {
        return mEngineState;
    }

    //---------------------------------------------------------------------------------------
    // OS and API Management
    //---------------------------------------------------------------------------------------

    /**
     * Will return the context used by the engine
     * @return : the Context
     */
    @Override
    public Context getContext() {
        return mContext;
    }


    /**
     * Getting : current fps
     * @return fps
     */
    public int GetCurrentFps() {
        return mCurrentFps;
    }

    public int GetAverageFps() {
        return mAverageFps;
    }

    @Override
    public void setCountry(String CountryCode) {
        mCameraController.setCountry(CountryCode);

    }

    /**
     * Camera preview callback: reconfigures the camera if needed, otherwise analyzes the frame
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {

        // is camera need another configuration
        if (mCameraController.needsReconfigOnPreviewStart())
        {
            EyeLogger.Logi(TAG, "camera stream is running. reconfiguring camera");
            mCameraController.reconfigure();
            mCameraController.AddBuffer(data); // allocate buffer;
        }
        else
        {
            // frame is ready for EyeSight processing
            AnalyzeFrame(data,camera);

            mCameraController.AddBuffer(data); // add this frame;
        }
    }

    @Override
    public void AnalyzeFrame(byte[] data)
    {
        AnalyzeFrame(data,null);
    }
    private void AnalyzeFrame(byte[] data, Camera camera) {

        // The whole frame runs under the same lock as start, stop, pause and orientation changes.
        // None of those can run in the middle of a frame. A pause or a stop takes effect at the
        // next frame, which is dropped before the core is touched.
        synchronized (m_bStopMutexLock)
        {
            if (m_bShouldpause)
                return;
            if(m_bStopMutex)
                return;

            // Frame-count recording advances once per analyzed frame, before processing. Paused or
            // stopped frames do not count.
            if (isRecOnFrameCounterCounting()) {
                advanceRecOnFrameCounter();
            }

            // framenum runs 1..30 and is reset at the end of the 30th frame. The latency log at
            // frame 30 measures from the end of frame 29's processing to the start of frame 30.
            framenum++;
            if (framenum == 30 && !FrameProviderFactory.isSdkTesterOn()) {
                //calculating the time interval between sending a frame to analyze and getting it back from the service
                EyeLogger.Log(TAG, "Camera latency is: " + (System.currentTimeMillis() - timeStampAfterCore));
            }
            long timeStampOnPreviewFrame = System.currentTimeMillis();
            CalculateFPS();

            // The output is always built for exactly one user.
            eyeSightOutputJNI[] coreOutArray = new eyeSightOutputJNI[1];
            eyeSightOutputJNI coreOut = mEyeSightCore.ProcessFrame(data);

            // Cropping runs only for frames that came through onPreviewFrame. The public
            // AnalyzeFrame(byte[]) passes a null camera and skips it.
            if (mSDKBridge.isCroppingEnabled() && (camera != null)) {
                mDynamicCroppingManager.handleCropResponseFromCamera(data, camera);
                mDynamicCroppingManager.handleCropRequest(coreOut.mDynamicCroppingStruct, camera);
            }

            coreOutArray[0] = coreOut;
            EyeCanMultiUserOutput pOutput = TransformOutputJNI2JAVA(coreOutArray);

            calculateOutOfFOV(coreOutArray);


            // The client callback is used without a null check. A client must be registered before
            // frames arrive.
            mEngineClient.HandleEyeCanOutput(pOutput);


            //frame recording
            if (mRecordJava)
            {
                recordRawInNative(data);
            }


            //Set time stamp after core process and calculate the time interval
            timeStampAfterCore = System.currentTimeMillis();
            // Per-frame processing time is summed and averaged every 30 frames. A sum of 600 ms
            // gives a logged 20 ms.
            time_delta_sum += timeStampAfterCore - timeStampOnPreviewFrame;
            if (framenum == 30) {
                if (FrameProviderFactory.isSdkTesterOn()) {
                    DebugClientAgent.PrintToDebugClient(EsmTestingProtocol.loggingModules.PROCESSING_TIME, String.valueOf(time_delta_sum / 30));
                } else {
                    EyeLogger.Logd(TAG, "latency: " + time_delta_sum / 30 + "ms");
                }
                time_delta_sum = 0;
                framenum = 0;
            }
        }
    }  //AnalyzeFrame

    private void calculateOutOfFOV(eyeSightOutputJNI[] coreOut)
    {

        // A hand that is not valid clears its "was out" flag first. If that hand then reports no
        // FOV edge, no STATUS_BACK_IN_FOV is sent for it and its sent flag resets.
        if (coreOut[0].bIsFirstHandValid == false)
            m_bWasOutOfFov1 = false;

        if (coreOut[0].bIsSecondHandValid == false)
            m_bWasOutOfFov2 = false;

        // end of FOV event first hand
        if (coreOut[0].nFOV_Reached0 != -1)
        {
            if (!m_bOutOfFovMessageSent1)
            {
                DispatchMsg(EyeCanMessage.STATUS_OUT_OF_FOV);
                m_bOutOfFovMessageSent1 = true;
            }
            m_bWasOutOfFov1 = true;
        }
        else
        {
            // Leaving the edge takes two in-FOV frames to re-arm. The first sends
            // STATUS_BACK_IN_FOV. The second clears the sent flag, so only a later excursion can
            // send STATUS_OUT_OF_FOV again.
            if (m_bWasOutOfFov1)
                DispatchMsg(EyeCanMessage.STATUS_BACK_IN_FOV);
            else
                m_bOutOfFovMessageSent1 = false;
            m_bWasOutOfFov1 = false;
        }


        // end of FOV event second hand
        if (coreOut[0].nFOV_Reached1 >= 0)
        {
            if (!m_bOutOfFovMessageSent2)
            {
                DispatchMsg(EyeCanMessage.STATUS_OUT_OF_FOV);
                m_bOutOfFovMessageSent2 = true;
            }
            m_bWasOutOfFov2 = true;
        }
        else
        {
            if (m_bWasOutOfFov2)
                DispatchMsg(EyeCanMessage.STATUS_BACK_IN_FOV);
            else
                m_bOutOfFovMessageSent2 = false;
            m_bWasOutOfFov2 = false;
        }
    }

    /**
     * records sent frames into the native recording buffer.
     * @param data
     */
    private void recordRawInNative(byte[] data)
    {
        if( bIsFirstRecording )
        {
            // The first recorded frame sizes the native buffer as bytes per frame times frames to
            // record. For example, 1000 bytes * 50 frames = 50000 bytes. A negative result ends
            // the recording at once with ERR_RECORDING_FAILED.
            int res = mEyeSightCore.InitContinousRecording(mRecordingParams.m_nBufferSize * mRecordingParams.m_nNumFramesToRecord, m_bIsContinuousRecording);

            if (res < 0)
            {
                DispatchMsg(EyeCanMessage.ERR_RECORDING_FAILED);
                StopRecording();
                return;
            }
            // Cleared again only by StopRecording, so the next recording re-initializes the native
            // buffer.
            bIsFirstRecording = false;

        }

        int res = mEyeSightCore.ProcessFrameToBuffer(data, mRecordingParams.m_nBufferSize);
        // In one-shot mode, a result of 1 means the buffer is full. It is saved and recording
        // stops. Continuous recording keeps going until StopRecording.
        if ((res == 1) && !m_bIsContinuousRecording)
        {
            SaveRecording();
            StopRecording();
        }
    }

    /**
     * Will stop recording if recording is ON
     * Dispatch: STATUS_RECORD_FINISHED
     */
    @Override
    public void StopRecording()
    {
        //reset all flags
        mRecordJava = false;
        // Resetting this flag makes the next RecordJavaVideo start with a fresh native buffer.
        bIsFirstRecording = true;

        if (isRecordingOnFramesCountEnabled()) {
            disableRecordingOnFramesCount();
        }

        // Only continuous recording has a native recording to stop. The client callback that
        // follows needs a registered client.
        if (m_bIsContinuousRecording)
            mEyeSightCore.StopContinousRecording();

        mEngineClient.RecordingFinished();
        DispatchMsg(EyeCanMessage.STATUS_RECORD_FINISHED);

    }

//-------------------------------------------------------------------
// Recording
//-------------------------------------------------------------------

    /**
     * Tells the engine to dump its recording video when the number of frames from now required in frame recording is recorded.
     */
    @Override
    public void dumpRecordingOnFramesCountFinish(){

        EyeLogger.Log(TAG,"dumpRecordingOnFramesCountFinish");
        m_bIsFrameCountOnRecordingCounting = true;
    }

    /**
     * Returns the countdown of frames
     */
    private boolean isRecOnFrameCounterCounting(){
        return m_bIsFrameCountOnRecordingCounting;
    }

    /**
     * Advance the count of number of taken frames
     */
    private void advanceRecOnFrameCounter(){

        // Counting starts when dumpRecordingOnFramesCountFinish is called and ends on the frame
        // where the index reaches m_nFramesToCount. With enableRecordingOnFramesCount(100), the
        // 100th analyzed frame saves the recording. If the count was never enabled (-1) or was
        // disabled (0), the very first counted frame saves. The assert only runs when assertions
        // are enabled.
        assert (m_bIsFrameCountOnRecordingOn);
        m_nFrameIndex++;
        boolean bIsCountOver = (m_nFrameIndex >= m_nFramesToCount)?true:false;
        if(bIsCountOver) {
            m_nFrameIndex = 0;
            EyeLogger.Log(TAG,"bIsCountOver");
            m_bIsFrameCountOnRecordingCounting = false;
            this.SaveRecording();
        }
    }//advanceRecOnFrameCounter

    /**
     * Enables recording continuous frames. Frames will be countdown to 0 and dump recording.
     * to enable another recording this call has to be repeated.
     * @param nNumFrames : number of frames to record after calling this function.
     */
    @Override
    public void enableRecordingOnFramesCount(int nNumFrames)
    {
        // The assert is checked only with assertions enabled. Otherwise any value is stored,
        // including 1 or less.
        assert (nNumFrames > 1); //don't allow 1 ...
        EyeLogger.Log(TAG,"enableRecordingOnFramesCount");
        m_nFramesToCount = nNumFrames;
        m_bIsFrameCountOnRecordingOn = true;
    }

    /**
     * Inquires if recording on frames count is enabled
     */
    public boolean isRecordingOnFramesCountEnabled(){
        return m_bIsFrameCountOnRecordingOn;
    }

    @Override
    public List<String> getSupportedActivities(){
        return mController.getSupportedActivities();
    }

    /**
     * Disables recording on frames count and resets the number of frames to count.
     */
    @Override
    public void disableRecordingOnFramesCount(){
        EyeLogger.Log(TAG,"disableRecordingOnFramesCount");
        m_nFramesToCount = 0;
        m_bIsFrameCountOnRecordingOn = false;
    }

    /**
     * Will save recording into a video if possible
     * called by Client application
     * Dispatch: STATUS_RECORD_FINISHED
     */
    @Override
    public void SaveRecording()
    {
        mEyeSightCore.SaveRecording();
        DispatchMsg(EyeCanMessage.STATUS_RECORD_FINISHED);
    }

    @Override
    public String getCoreVersion(){
        String s;
        // Returns null before the first core has been created.
        if (mEyeSightCore == null) {
            EyeLogger.Log(TAG, "calling getCoreVersion before init");
            s = null;
        } else {
            s = mEyeSightCore.getCoreVersion();
        }
        return s;
    }

    //-------------------------------------------------------------------
    // EyeSightAPI
    //-------------------------------------------------------------------

    /**
     * Performs translation of the data provided by ProcessFrameJNI to the
     * Java object based EyeCanOutput
     *
     * @param coreOut
     * @return EyeCanOutput that represents this processed frame data
     */
    private EyeCanMultiUserOutput TransformOutputJNI2JAVA(eyeSightOutputJNI[] coreOut) {
        // One output per core result, and here always a single user.
        EyeCanMultiUserOutput multiUserOutput = new EyeCanMultiUserOutput(coreOut.length);
        multiUserOutput.aOutputFlags = mOutputFlags;

        for (int i = 0 ; i < multiUserOutput.aOutputArray.length ; i++){
            // Reset so that a hand without FOV data reports NONE.
            multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].mMetadata.nEndofFOV = EndofFOVType.NONE; //Initialization

            //First Take care of if an action was detected
            if (coreOut[i].nEyeCanState != 0) { //EYECAN_STATE_DONE
                    multiUserOutput.aOutputArray[i].nActionState = ActionState.ACTION_DETECTED;
            } else {
                    multiUserOutput.aOutputArray[i].nActionState = ActionState.NO_ACTION;
            }


            //Take care of the action type
            switch (coreOut[i].nEyeCanType) {
                case EyeCanOutputJNI.ACTION_TYPE_RIGHT: //EYECAN_TO_RIGHT
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.RIGHT;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_COVER: //EYECAN_COVER
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.COVER;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_TAP: //EYECAN_HAND_TAP
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.TAP;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_WAVE_LEFT_RIGHT:
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.WAVE_LEFT_RIGHT;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_MUTE: //EYECAN_ZOOM_MUTE
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.MUTE;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_WAVE_RIGHT_LEFT:
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.WAVE_RIGHT_LEFT;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_UP: //EYECAN_TO_UP
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.UP;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_OPEN: //EYECAN_TOUCH
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.OPEN;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_CLOSE: //EYECAN_PRESS
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.CLOSE;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_LEFT: //EYECAN_TO_LEFT
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.LEFT;
                    break;
                case EyeCanOutputJNI.ACTION_TYPE_DOWN: //EYECAN_TO_DOWN
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.DOWN;
                    break;
                default: //EYECAN_NONE
                    multiUserOutput.aOutputArray[i].nActionType = ActionType.UNDEFINED;
                    break;
            }

            if (multiUserOutput.aOutputArray[i].nActionType != ActionType.UNDEFINED)
                EyeLogger.Logd(TAG, "user[" + i + "].ActionType: " + multiUserOutput.aOutputArray[i].nActionType);

            //wake on hand
            multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nEyeCanStartX = coreOut[i].nEyeCanStartX;
            multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nEyeCanEndX = coreOut[i].nEyeCanEndX;
            multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nEyeCanStartY = coreOut[i].nEyeCanStartY;
            multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nEyeCanEndY = coreOut[i].nEyeCanEndY;

            //low light
            multiUserOutput.bLowLight = coreOut[i].bLowLight;

            //Put data (left and right)
            if (coreOut[i].bIsFirstHandValid) {

                multiUserOutput.aOutputArray[i].sTwoHandsData.fSliderVertical = coreOut[i].fSliderVertical;
                multiUserOutput.aOutputArray[i].sTwoHandsData.fSliderHorizontal = coreOut[i].fSliderHorizontal;

                switch (coreOut[i].nFOV_Reached0) {
                    case 0: //EYECAN_TOP
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].mMetadata.nEndofFOV = EndofFOVType.TOP;
                        break;
                    case 1: //EYECAN_RIGHT
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].mMetadata.nEndofFOV = EndofFOVType.RIGHT;
                        break;
                    case 2: //EYECAN_BOTTOM
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].mMetadata.nEndofFOV = EndofFOVType.BOTTOM;
                        break;
                    case 3: //EYECAN_LEFT
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].mMetadata.nEndofFOV = EndofFOVType.LEFT;
                        break;
                    default: //EYECAN_UNDEFINED
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].mMetadata.nEndofFOV = EndofFOVType.NONE;
                        break;
                }

                switch (coreOut[i].nObjectType) {
                    case 0: //OBJECT_TYPE_PALM:
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectType = ObjectType.PALM;
                        break;
                    case 1: //OBJECT_TYPE_FIST:
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectType = ObjectType.FIST;
                        break;
                    case 2: //OBJECT_TYPE_PINCH
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectType = ObjectType.PINCH;
                        break;
                    case 3: //OBJECT_TYPE_WAVE:
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectType = ObjectType.WAVE;
                        break;
                    case 5: //OBJECT_TYPE_VOLUME_CONTROL_START
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectType = ObjectType.HAND_TO_FIST;
                        break;
                    case 6: //OBJECT_TYPE_VOLUME_CONTROL_END
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectType = ObjectType.FIST_TO_HAND;
                        break;
                    case 11: //OBJECT_TYPE_MUTE
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectType = ObjectType.MUTE;
                        break;
                    case 12: //OBJECT_TYPE_FINGER
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectType = ObjectType.FINGER;
                        break;

                    default: //OBJECT_TYPE_UNDEFINED
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectType = ObjectType.UNDEFINED;
                        break;
                }

                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectX = coreOut[i].nObjectX;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectY = coreOut[i].nObjectY;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectAbsMapX = coreOut[i].nObjectAbsMapX;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectAbsMapY = coreOut[i].nObjectAbsMapY;

                //Set the relative mapping - this is data relative to last frame
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].fObjectRelMapX = coreOut[i].fObjectRelMapX * -10f;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].fObjectRelMapY = coreOut[i].fObjectRelMapY * 10f;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectRelX = coreOut[i].nObjectRelX;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectRelY = coreOut[i].nObjectRelY;

                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].fObjectX = coreOut[i].fObjectX;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].fObjectY = coreOut[i].fObjectY;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].bIsLeftSide = coreOut[i].bLeftSide;

                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectScaleX = coreOut[i].nObjectScaleX;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].nObjectScaleY = coreOut[i].nObjectScaleY;

                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].fConfidenceLvl0 = coreOut[i].fConfidenceLvl0;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[0].fConfidenceLvl0 = coreOut[i].fConfidenceLvl0;
            }

            //Repeat for right hand (right side)
            if (coreOut[i].bIsSecondHandValid){

                // end Of FOV second hand
                switch (coreOut[i].nFOV_Reached1) {
                    case 0: //EYECAN_TOP
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].mMetadata.nEndofFOV = EndofFOVType.TOP;
                        break;
                    case 1: //EYECAN_RIGHT
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].mMetadata.nEndofFOV = EndofFOVType.RIGHT;
                        break;
                    case 2: //EYECAN_BOTTOM
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].mMetadata.nEndofFOV = EndofFOVType.BOTTOM;
                        break;
                    case 3: //EYECAN_LEFT
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].mMetadata.nEndofFOV = EndofFOVType.LEFT;
                        break;
                    default: //EYECAN_UNDEFINED
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].mMetadata.nEndofFOV = EndofFOVType.NONE;
                        break;
                }

                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectX = coreOut[i].nObjectX2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectY = coreOut[i].nObjectY2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectAbsMapX = coreOut[i].nObjectAbsMapX2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectAbsMapY = coreOut[i].nObjectAbsMapY2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectRelX = coreOut[i].nObjectRelX2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectRelY = coreOut[i].nObjectRelY2;
                // Same scaling and sign change as for the first hand.
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].fObjectRelMapX = coreOut[i].fObjectRelMapX2 * -10f;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].fObjectRelMapY = coreOut[i].fObjectRelMapY2 * 10f;

                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].fObjectX = coreOut[i].fObjectX2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].fObjectY = coreOut[i].fObjectY2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].bIsLeftSide = coreOut[i].bLeftSide2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectScaleX = coreOut[i].nObjectScaleX2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectScaleY = coreOut[i].nObjectScaleY2;
                multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].fConfidenceLvl1 = coreOut[i].fConfidenceLvl1;

                switch (coreOut[i].nObjectType2) {
                    case 0: //OBJECT_TYPE_PALM:
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectType = ObjectType.PALM;
                        break;
                    case 1: //OBJECT_TYPE_FIST:
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectType = ObjectType.FIST;
                        break;
                    case 2: //OBJECT_TYPE_PINCH
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectType = ObjectType.PINCH;
                        break;
                    case 3: //OBJECT_TYPE_WAVE:
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectType = ObjectType.WAVE;
                        break;
                    case 5: //OBJECT_TYPE_VOLUME_CONTROL_START
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectType = ObjectType.HAND_TO_FIST;
                        break;
                    case 6: //OBJECT_TYPE_VOLUME_CONTROL_END
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectType = ObjectType.FIST_TO_HAND;
                        break;
                    case 12: //OBJECT_TYPE_FINGER
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectType = ObjectType.FINGER;
                        break;

                    default: //OBJECT_TYPE_UNDEFINED
                        multiUserOutput.aOutputArray[i].sTwoHandsData.sHandsData[1].nObjectType = ObjectType.UNDEFINED;
                        break;
                }

            }
        }
        return multiUserOutput;
    }




    /**
     * Will reset the core abilities within the engine - reseting certain
     * parameters within it.
     */
    @Override
    public void ResetEngine() {
        mEyeSightCore.ResetCoreData();
    }

    /**
     * Not in use - only logs that it was called
     */
    @Deprecated
    public void ChangeActiveEngine(final int pos,final int nFPS, final int nOrientation, final int nDisplayWidth, final int nDisplayHeight)
    {
        EyeLogger.Log(TAG,"In ChangeActiveEngine  -- NOT IN USE !!!!!!!!!!!!!!!!!");
    }

    /**
     * Control activity integration:
     * @param regex
     * @param enabled true if EyeSight commands should be enabled in the activity
     */
    @Override
    public void setActivityIntegrationState(String regex, boolean enabled){
        if (enabled){            mController.unblacklistActivity(regex);
        }
        else{            mController.blacklistActivity(regex);
        }
    }

    @Override
    public Config getActivityConfig(String activity){
        return mController.getActivityConfig(activity);
    }

    @Override
    public void ChangeCamera(ConstAndEnums.CameraType CameraToUse) throws Exception{

        StopEyeSightCamera();
        mSDKBridge.setCameraToUse(CameraToUse);
        StartEyeSightCamera(mSurfaceHolder);
    }


    @Override
    public void RecordJavaVideo(boolean bIsContinuousRecording)
    {
        // A one-shot recording starts from reset core data. Frames are then recorded one per
        // analyzed frame, in AnalyzeFrame.
        mRecordJava = true;
        m_bIsContinuousRecording = bIsContinuousRecording;
        if ((m_bIsContinuousRecording == false) && (mEyeSightCore != null))
        {
            mEyeSightCore.ResetCoreData();
            EyeLogger.Logd(TAG, "Reseting core data on forward recording");
        }




    }

    @Override
    public void SetZoom(double nOffsetX, double nOffsetY, int DEFAULT_ZOOM_X, int DEFAULT_ZOOM_Y)
    {
    }

    /**
     * Set/change : a custom parameter which is currently used by the EyeSightCore.
     * @param sParamKey - parameter key.
     * @param nParamValue - parameter value.
     */
    @Override
    public void SetCameraParameter(String sParamKey, int nParamValue)
    {
        if(mCameraController != null){
            mCameraController.SetCameraParameter(sParamKey, nParamValue);
        }
    }

    /**
     * Sets the index of the current engine
     * @param aIndex engine index
     */
    @Override
    public void SetEngineIndex(int aIndex)
    {
        m_currentEngineIndex = aIndex;
    }

    @Override
    public void SetCameraInputSize(int width, int height){

        if(mCameraController != null){
            mCameraController.setPreviewSize(width, height);
        }
    }

    /**
     * This function will set the width and height of the camera input in case of software modifications of it.
     * @param width the width based on the original camera parameters.
     * @param height the height based on the original camera parameters.
     */
    @Override
    public void SetCameraInputResolution(int width, int height){

        if (mCameraController != null){
                mCameraController.SetCameraInputRes(width, height);
        }

    }

    private boolean isCameraUsed(){
        IFrameProvider.CameraState camState = mCameraController.GetCurrentCameraState();
        EyeLogger.Log(TAG, " Cam State is " + camState);
        // Any state other than released or uninitialized counts as holding the camera.
        if ((camState  == IFrameProvider.CameraState.STATE_CAM_RELEASED) || (camState  == IFrameProvider.CameraState.STATE_CAM_UNINITIALIZED))
            return false;
        else
            return true;
    }

    @Override
    public void onCameraRequested() {
        //client app need the camera
        if (isCameraUsed()){

            // The status message goes out before the client is told the camera was released.
            DispatchMsg(EyeCanMessage.STATUS_CAM_RELEASE_REQUESTED); //first fire notification message
            ReleaseEngineOnDemand(); //then turn off the engine

            // Without a camera-free callback from the platform, the camera is polled for instead.
            // Any older poller is told to stop first. The new one waits on onReleaseThreadLock
            // until the old one has exited.
            if (!mSDKBridge.isOnCameraFreeSupported()) { //if not supported, try to free the camera after some time
                EyeLogger.Log(TAG, "isOnCameraFreeSupported NOT supported");
                killOnReleaseThreadIfAlive();
                mOnReleaseThread = new Thread(mReTakeCamRunnable);
                mOnReleaseThread.setDaemon(true);
                mOnReleaseThread.start();
            } else {
                EyeLogger.Log(TAG, "isOnCameraFreeSupported supported");
            }
        }
    }

    private void killOnReleaseThreadIfAlive() {
        synchronized (m_ReTakeCamRunnableLock)
        {
            if ((mOnReleaseThread != null) && mOnReleaseThread.isAlive())
                m_bIsReTakeCamRunnableAlive = false;
        }
    }

    @Override
    public void onCameraAvailable() {
        EyeLogger.Log(TAG, "onCameraFree");
        // Reports the camera as grabbed only if the engine is not holding it. This line needs a
        // registered client.
        if (!isCameraUsed())
            mEngineClient.HandleCameraStatus(EyeCanMessage.STATUS_CAM_GRABBED);
    }

    public void onCoreConfig(CoreConfig coreConfig){
        this.mCoreConfig = coreConfig;
    }

    public void onSecuritySet(String platform){
        this.mPlatform = platform;
    }

    private void startAndRegisterNotifiers(){
        mActivityChangeNotifier.register(mController);
        mActivityChangeNotifier.enable();
        if (mSDKBridge.shouldUseOrientationNotifier()) {
            mOrientationNotifier.register(mController);
            mOrientationNotifier.enable();
        }
        if (mSDKBridge.shouldUseAccelerometerNotifier()){
            mAccelerometerNotifier.register(mController);
            mAccelerometerNotifier.enable();
        }
        if (mSDKBridge.shouldUseScrenlockNotifier()){
            mScrenlockNotifier.register(mController);
            mScrenlockNotifier.enable();
        }
    }

    private void stopAndUnRegisterNotifiers(){
        mActivityChangeNotifier.unregister(mController);
        mActivityChangeNotifier.disable();
        if (mSDKBridge.shouldUseOrientationNotifier()) {
            mOrientationNotifier.unregister(mController);
            mOrientationNotifier.disable();
        }
        if (mSDKBridge.shouldUseAccelerometerNotifier()){
            mAccelerometerNotifier.unregister(mController);
            mAccelerometerNotifier.disable();
        }
        if (mSDKBridge.shouldUseScrenlockNotifier()){
            mScrenlockNotifier.unregister(mController);
            mScrenlockNotifier.disable();
        }
    }

    @Override
    public void notifyOnNewCrop(DynamicCroppingStruct dynamicCroppingStruct) {
        mEyeSightCore.setCameraFrameProperties(dynamicCroppingStruct);
    }
//-------------------------------------------------------------------------
// PAUSE
//-------------------------------------------------------------------------
    @Override
    public void resumeFrameProcessing() {
        // Pause and resume take the frame lock, so they take effect between frames, never in the
        // middle of one.
        synchronized (m_bStopMutexLock) {
            m_bShouldpause = false;
        }
    }


    @Override
    public void pauseFrameProcessing() {
        synchronized (m_bStopMutexLock) {
            m_bShouldpause = true;
        }
    }

	@Override
	public void echoFilter(int nNumOfFrames)
	{
		mEyeSightCore.echoFilter(nNumOfFrames);
	}
	

}
