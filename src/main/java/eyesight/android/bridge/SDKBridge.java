/*
 * Builds one merged set of configuration properties from raw resources and splits it into camera,
 * SDK and core-SDK settings objects. It then copies those settings into engine structures, such as
 * CoreConfig, VideoConfig and RecordingParams, and into Android camera parameters. The class also
 * keeps the camera opened by GrabCamera in mCamera, which ReleaseCamera clears.
 * setOnCameraRequestCallback may only be called while a camera is held. The per-application Config
 * comes from the factory passed in at construction and is replaced on each setForegroundTask call.
 * Subclasses supply the orientation mapping, the security string and the camera-release hook.
 */
package eyesight.android.bridge;

import android.content.Context;
import android.hardware.Camera;

import eyesight.android.sdk.IOnCameraRequestCallback;
import eyesight.engine.actions.AbstractAction;
import eyesight.engine.actions.KeyAction;
import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.ConstAndEnumsDebug;
import eyesight.service.common.EyeLogger;
import eyesight.service.common.EyeSightOutputFlags;
import eyesight.service.common.Gesture;
import eyesight.service.common.RecordingParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public abstract class SDKBridge implements IOnCameraRelease {
	static final String TAG = "SDKBridge";
	private Resolution m_resolution = null;
	private DynamicCroppingSettings mDynamicCroppingSettings = null;
	protected Properties mConfiguration = new Properties();
	/**
	 * Only the first constructor changes this from NONE. While it stays NONE, setCoreConfig copies
	 * individual core flags; otherwise it passes just the customer value.
	 */
	ConstAndEnumsInternal.Customers mCustomerId = ConstAndEnumsInternal.Customers.NONE;
	protected IOnCameraRequestCallback mOnCameraRequestCallback;
	private CameraConfig mCamConfig;
	private SdkConfig mSdkConfig; 
	private CoreSdkConfig mCoreSdkConfig; 
	protected Context mContext;
	/**
	 * Set by GrabCamera and nulled by ReleaseCamera; setOnCameraRequestCallback checks it for null
	 * to decide whether registration is allowed.
	 */
	private Camera mCamera;
	private AbstractConfigFactory mConfigFactory;
	/**
	 * Holds the result of the latest setForegroundTask, which is null when the factory had no
	 * config for that app.
	 */
	private Config mCurrentConfig;
	
	/**
	 * Shared by every bridge instance because they are static; getKeyMapping reuses keyLeft,
	 * keyRight and btnMouse rather than creating new actions.
	 */
	static final KeyAction btnMouse = new KeyAction(
			KeyAction.KeyCode.BTN_MOUSE, "mouse click");
	static final KeyAction keyLeft = new KeyAction(KeyAction.KeyCode.KEY_LEFT,
			"key left");

	static final KeyAction keyRight = new KeyAction(
			KeyAction.KeyCode.KEY_RIGHT, "key right");

	static final KeyAction keyCover = new KeyAction(KeyAction.KeyCode.KEY_C,
			"key cover");

	static final KeyAction keyMute = new KeyAction(KeyAction.KeyCode.KEY_MUTE,
			"key mute");

	static final KeyAction keyBack = new KeyAction(KeyAction.KeyCode.KEY_BACK,
			"key back");

	static final KeyAction btnLeft = new KeyAction(KeyAction.KeyCode.BTN_LEFT,
			"mouse left");

	/**
	 * Pins the customer id and reads customer overrides from the resource named "customer".
	 */
	protected SDKBridge(Context context, String sProduct,
			ConstAndEnumsInternal.Customers customerId,
			AbstractConfigFactory configFactory) {
		mConfigFactory=configFactory;
		mCustomerId = customerId;
		init(context, sProduct, "customer");

	}

	/**
	 * The customer id stays NONE here, so only the named overrides resource distinguishes
	 * customers.
	 */
	protected SDKBridge(Context context, String sProduct,
			String sCustomerPropfileName,
			AbstractConfigFactory configFactory) {
		mConfigFactory=configFactory;
		init(context, sProduct, sCustomerPropfileName);

	}

	/**
	 * Delegates with "customer" as the overrides name, leaving mCustomerId at NONE, so
	 * setCoreConfig takes its per-flag path.
	 */
	protected SDKBridge(Context context, String sProduct,
			AbstractConfigFactory configFactory) {
		this(context, sProduct, "customer",configFactory);

	}

	/**
	 * Loads the defaults, product and customer resources, in that order, into the same
	 * mConfiguration. buildMembersFromProperties must run last because it reads the combined
	 * result.
	 */
	private void init(Context context, String sProduct,
			String sCustomerPropfileName) {
		setContext(context);
		ConfigHelperFunctions.loadPropertyResource(mConfiguration, context,
				"defaults", "raw");
		ConfigHelperFunctions.loadPropertyResource(mConfiguration, context,
				sProduct, "raw");
		ConfigHelperFunctions.loadPropertyResource(mConfiguration, context,
				sCustomerPropfileName, "raw");
		buildMembersFromProperties();
	}
	

	private void verifyFilesIntegrity(Context context, String sProduct) {
		// computes the SHA-1 of the resource; the result is not checked
		ConfigHelperFunctions.getSha1FromResource(context,
				sProduct, "raw");

	}

	/**
	 * Works on a string copy, so mConfiguration keeps every key. Each settings object is built
	 * from the map and then removes the keys it owns. The camera, SDK and core objects therefore
	 * run in sequence, and whatever remains claimed by none of them reaches the leftover check.
	 */
	private void buildMembersFromProperties() {
		Map<String,String>tempMap = ConfigHelperFunctions.copyObjectMapToStringMap(mConfiguration);
		mCamConfig=new CameraConfig(tempMap);
		// the values only belong to this struct.
		// so struct the keys from the map , so only leaves the unique ones there
		mCamConfig.substructConfigKeysFromMap(tempMap);
		
		mSdkConfig =new SdkConfig (tempMap);
		mSdkConfig.substructConfigKeysFromMap(tempMap);
		
		mCoreSdkConfig=new CoreSdkConfig(tempMap);
		mCoreSdkConfig.substructConfigKeysFromMap(tempMap);
		
		// Leftover keys are only logged; they do not stop construction.
		if (tempMap.size()>0)
		{
			EyeLogger.Log(TAG, "Some properties were not parsed yet " + ConfigHelperFunctions.mapAsString(tempMap));
			
		}
		
		

		

	}

	// defaults methods

	public boolean needsReconfigOnPreviewStart() {
		return false;
	}

	public String[] getEyeSightKeys() throws NullPointerException {
		return null;
	}

	/**
	 * Preview size is always applied. Antibanding is applied only when configured, and the fps
	 * range only when both ends differ from -1; for example, min 15 with max -1 keeps the device's
	 * range. Raw key/value pairs are written after the named settings, so a raw key for the same
	 * parameter replaces the earlier value. A single setParameters call commits everything, and
	 * Camera may throw if the device rejects a value.
	 */
	public final void setCameraParams(Camera pCamera) throws Exception {
		Camera.Parameters pParams = pCamera.getParameters();
		pParams.setPreviewSize(mCamConfig.getResolutionWidth(), mCamConfig
				.getResolutionHeight());

		if (mCamConfig.getAntiBanding() != null)
			pParams.setAntibanding(mCamConfig.getAntiBanding());

		if (mCamConfig.getPreviewFpsRangeMin() != -1 && mCamConfig.getPreviewFpsRangeMax() != -1)
			pParams.setPreviewFpsRange(mCamConfig.getPreviewFpsRangeMin(),
					mCamConfig.getPreviewFpsRangeMax());
		Iterator<Entry<String,String>> entries = mCamConfig.getUniqueCameraParamsMap().entrySet().iterator();
		while (entries.hasNext()) {
		    Entry<String,String> entry = entries.next();
		    pParams.set(entry.getKey() ,entry.getValue());
		}
		
		pCamera.setParameters(pParams);
	}

	public void setCameraParamsOnPreviewStart(Camera c) {
	};

	public int getCameraBuffSize() {
		return mCamConfig.getBuffsize();
	}

	public boolean isAccerelometerSupported() {
		return mSdkConfig.getIsAccelerometerSupported();
	}

	public boolean isCroppingEnabled() {
		return mSdkConfig.IsCroppingEnabled();
	}

	public boolean isMouseControlOn() {
		return mSdkConfig.getIsMouseControlOn();
	}

	
	public Resolution getScreenResolution() {
		return m_resolution;
	}

	public String[] getInputEvents() throws NullPointerException {

		return null;
	};

	/**
	 * A null argument does nothing. Otherwise the given camera is released and mCamera is cleared,
	 * whichever camera was passed.
	 */
	public void ReleaseCamera(Camera camera) {
		if (camera != null) {
			EyeLogger.Log(TAG, "ReleaseCamera from bridge called");
			camera.release();
			mCamera = null;
		}

	}

	/**
	 * The back camera maps to id 0 and the front camera to id 1; any other configured type throws
	 * before a camera is opened. The opened camera is stored so setOnCameraRequestCallback can be
	 * used afterwards.
	 */
	public Camera GrabCamera() throws Exception {
		EyeLogger.Logd(TAG, "GrabCamera");
		Camera c;
		if (ConstAndEnums.CameraType.BACK_CAMERA == mCamConfig.getCameraToUse()) {
			c = Camera.open(0);
		} else if (ConstAndEnums.CameraType.FRONT_CAMERA == mCamConfig.getCameraToUse()) {
			c = Camera.open(1);
		} else {
			throw new IllegalArgumentException(
					"cameraToUse is neither front nor a back camera");
		}
		mCamera = c;
		EyeLogger.Logi(TAG, "open camera " + mCamConfig.getCameraToUse());

		return c;
	}

	public abstract ConstAndEnums.GestureOrientationByDegree getOrientation(int aOrientation);

	public abstract String setSecurity();

	public final void setContext(Context context) {
		mContext = context;
	}

	public final void setTwoHands(boolean bHasTwoHands) {
		mCoreSdkConfig.setTwoHands(bHasTwoHands);
	}

	public final void setCameraToUse(ConstAndEnums.CameraType cameraToUse) {
		mCamConfig.setCameraToUse(cameraToUse);
	}

	public final void setSwipes(boolean bIsSwipeEnabled) {
		mCoreSdkConfig.setLeftRight(bIsSwipeEnabled);
	}

	
	/**
	 * Throws instead of returning null, so callers never receive an unset format.
	 */
	public final VideoConfig.EsImageFormats getVideoFormat() {
		if (mCamConfig.getEsVideoFormat() == null)
			throw new NullPointerException("video format is not set in bridge");
		return mCamConfig.getEsVideoFormat();
	}

	/**
	 * Throws IllegalStateException unless cropping is enabled in the SDK settings. The first call
	 * allocates the settings and later calls overwrite their fields in place, so an object already
	 * obtained from getDynamicCroppingSettings sees the new values. The getter returns null until
	 * the first call.
	 */
	protected final void setDynamicCroppingSettings(float fullSensorWidth,
			float fullSensorHeight, float maxEffectiveWidth,
			float maxEffectiveHeight, float maxDownScaledWidth,
			float maxDownscaledHeight) {
		if (!mSdkConfig.IsCroppingEnabled())
			throw new IllegalStateException("cropping is not neabled in bridge");
		if (mDynamicCroppingSettings == null) {
			mDynamicCroppingSettings = new DynamicCroppingSettings(
					fullSensorWidth, fullSensorHeight, maxEffectiveWidth,
					maxEffectiveHeight, maxDownScaledWidth, maxDownscaledHeight);
		} else {
			mDynamicCroppingSettings.mFullSensorWidth = fullSensorWidth;
			mDynamicCroppingSettings.mFullSensorHeight = fullSensorHeight;
			mDynamicCroppingSettings.mMaxEffectiveWidth = maxEffectiveWidth;
			mDynamicCroppingSettings.mMaxEffectiveHeight = maxEffectiveHeight;
			mDynamicCroppingSettings.mMaxDownScaledWidth = maxDownScaledWidth;
			mDynamicCroppingSettings.mMaxDownscaledHeight = maxDownscaledHeight;
		}
	}

	public DynamicCroppingSettings getDynamicCroppingSettings() {
		return mDynamicCroppingSettings;
	}
	
	
	/**
	 * Fills the caller's CoreConfig in place and returns that same object. Mirror output, velocity
	 * mapping and destination size are set for every customer. The acceleration curve offset is
	 * true in both branches, and only velocity mapping follows the absolute-mouse flag.
	 * Acceleration element 0 goes to X and element 1 to Y, so {3, 5} gives X 3 and Y 5; the array
	 * needs at least two non-null entries.
	 */
	public final CoreConfig setCoreConfig(CoreConfig pCoreConfig,
			int pDisplayWidth, int pDisplayHeight)
	{
		if (mCustomerId == ConstAndEnumsInternal.Customers.NONE) {
			pCoreConfig.setM_ProductType(mCoreSdkConfig.getProduct());
			pCoreConfig.m_pEyeCanData[0].m_bLeftRight = mCoreSdkConfig
					.getLeftRight();
			pCoreConfig.m_pEyeCanData[0].m_bGesturesFilter = mCoreSdkConfig
					.getGestureFilter();
			pCoreConfig.m_pEyeCanData[0].m_bTriggerByInitialDetection = mCoreSdkConfig
					.getTriggerByInitialDetection();
			pCoreConfig.m_pEyeCanData[0].m_bTriggerByStableHand = mCoreSdkConfig
					.getTriggerByStableHand();
			pCoreConfig.m_pEyeCanData[0].m_nWaveFramesLimit = mCoreSdkConfig
					.getWaveFramesLimit();

			pCoreConfig.m_pEyeSignData[0].m_bTwoHands = mCoreSdkConfig
					.getTwoHands();
			pCoreConfig.m_pEyeSignData[0].m_bDetectMuteSign = mCoreSdkConfig
					.getMute();

			pCoreConfig.m_pEyeSignData[0].m_bHorizontalSlider = mCoreSdkConfig
					.getHotizontalSlider();
			pCoreConfig.m_pEyeSignData[0].m_bVerticalSlider = mCoreSdkConfig
					.getVerticalSlider();
		} else {
			pCoreConfig.setCustomer(mCustomerId.Value());
		}
		 
		pCoreConfig.m_pCoreData[0].m_bMirrorOutput = mCoreSdkConfig.getMirrorOutput();
		
		
		if(mSdkConfig.getIsAbsoluteMouseSupported()) {
			pCoreConfig.m_pEyeSignData[0].m_sMappingData[0].m_bMapVelocity=true;
			pCoreConfig.m_pEyeSignData[0].m_sMappingData[0].m_bUseAccelerationCurveOffset=true;
		}
		else
		{
			pCoreConfig.m_pEyeSignData[0].m_sMappingData[0].m_bMapVelocity=false;
			pCoreConfig.m_pEyeSignData[0].m_sMappingData[0].m_bUseAccelerationCurveOffset=true;
		}
		
		
		pCoreConfig.m_pEyeSignData[0].m_sMappingData[0].m_nDstWidth = pDisplayWidth;		
		pCoreConfig.m_pEyeSignData[0].m_sMappingData[0].m_nDstHeight = pDisplayHeight;
		Integer[] nMouseAccelSpeed = mSdkConfig.getM_nMouseAccelSpeed();
		pCoreConfig.m_pEyeSignData[0].m_sMappingData[0].m_fAccelerationFactorX = nMouseAccelSpeed[0];
		
		pCoreConfig.m_pEyeSignData[0].m_sMappingData[0].m_fAccelerationFactorY = nMouseAccelSpeed[1];

		return pCoreConfig;
	}

	/**
	 * Width and height come from the configured camera resolution.
	 */
	public final VideoConfig setVideoConfig(VideoConfig pVideoConfig) {
		pVideoConfig.m_bFlip = mCamConfig.getFlip();
		pVideoConfig.m_nFps = mCamConfig.getFps();
		pVideoConfig.m_nOrientation = mCamConfig.getOrientation();
		pVideoConfig.m_nWidth = mCamConfig.getResolutionWidth();
		pVideoConfig.m_nHeight = mCamConfig.getResolutionHeight();
		pVideoConfig.setImageFormat(mCamConfig.getEsVideoFormat());
		return pVideoConfig;
	}

	/**
	 * Same as the single-argument form, except that width and height come from the caller instead
	 * of the camera resolution.
	 */
	public final VideoConfig setVideoConfig(VideoConfig pVideoConfig,
			int iWidth, int iHeight) {
		pVideoConfig.m_bFlip = mCamConfig.getFlip();
		pVideoConfig.m_nFps = mCamConfig.getFps();
		pVideoConfig.m_nOrientation = mCamConfig.getOrientation();
		pVideoConfig.m_nWidth = iWidth;
		pVideoConfig.m_nHeight = iHeight;
		pVideoConfig.setImageFormat(mCamConfig.getEsVideoFormat());
		return pVideoConfig;
	}

	/**
	 * The mouse-coordinate flag follows the SDK setting; subclasses may override this.
	 */
	public EyeSightOutputFlags setOutputFlags() {
		EyeLogger.m_ServiceLog("ServiceLogs",
				"Setting output Flags");
		EyeSightOutputFlags outputFlags = new EyeSightOutputFlags();
		outputFlags.setFlagValue(EyeSightOutputFlags.OutputFlags.MOUSE_COORDINATES,
				mSdkConfig.getIsCoordinatesOutputToClientsOn());

		return outputFlags;
	}

	/**
	 * Buffer size comes from the camera settings through getCameraBuffSize; frame count and path
	 * come from the SDK settings.
	 */
	public final RecordingParams setRecordingParams(
			RecordingParams recordingParams) {
		EyeLogger.Logd(TAG, "setRecordingParams");
		recordingParams.m_nBufferSize = getCameraBuffSize();
		recordingParams.m_nNumFramesToRecord = mSdkConfig
				.getNumFramesToRecord();
		recordingParams.m_sRecordPath = mSdkConfig.getRecordingPath();
		return recordingParams;
	}
	
	/**
	 * Stores the lookup result even when it is null, so an unknown app clears the previous config;
	 * returns whether a config was found.
	 */
	public boolean setForegroundTask(String app) {
		mCurrentConfig=mConfigFactory.getConfig(app);
		return mCurrentConfig!=null;
	}
	
	public Map<TaskIdentifier,Config>getSupportedActivitiesConfig() {
		return mConfigFactory.getSupportedActivityConfig();
	}
	public Config getConfig() {
		return mCurrentConfig;
	}
	

	/**
	 * Builds a new map on each call, so a caller that modifies it does not affect other callers;
	 * only three gestures are mapped.
	 */
	public final Map<Gesture, AbstractAction> getKeyMapping() {
		Map<Gesture, AbstractAction> map = new HashMap<Gesture, AbstractAction>();
		map.put(Gesture.ACT_LEFT, keyLeft);
		map.put(Gesture.ACT_RIGHT, keyRight);
		map.put(Gesture.ACT_CLICK, btnMouse);

		return map;
	}

	

	public final boolean isAntibandingByLocal() {
		return mSdkConfig.getHasAntibandingByLocal();
	}

	
	/**
	 * Reads the same absolute-mouse flag as hasMappedAbs and the velocity mapping in
	 * setCoreConfig.
	 */
	public final boolean isStylusSupported() {
		return mSdkConfig.getIsAbsoluteMouseSupported();
	}

	
	public final boolean isVisualTouchEnabled() {
		return mSdkConfig.getIsVisualTouchSupported();
	}

	public final ConstAndEnumsInternal.HandsMappingMode getHandsMappingMode() {
		return mSdkConfig.getHandsMappingMode();
	}

	public final boolean hasMappedAbs() {
		return mSdkConfig.getIsAbsoluteMouseSupported();
	}

	public final boolean isOnCameraFreeSupported() {
		return mSdkConfig.getIsCameraFreeSupported();
	}

	public final Integer[] getMouseAcceleration() {
		return mSdkConfig.getM_nMouseAccelSpeed();
	}

	
	public final ConstAndEnumsDebug.SLIDER_TYPE getSliderType() {
		return mSdkConfig.getSliderType();
	}

	public final int getHandshakeDelaySeconds() {
		return mSdkConfig.getHandshakeDelaySeconds();
	}
	
	public String[] getCameraPlugIntents()
	{
		return null;
	}
	
	/**
	 * Must follow GrabCamera. The callback is stored first and the held camera is then passed to
	 * the subclass hook. Without a camera it throws and keeps the old callback.
	 */
	@Override
	public final void setOnCameraRequestCallback(IOnCameraRequestCallback cb) {
		if (mCamera!=null) {
			EyeLogger.Logi(TAG, "Setting  OnCameraRequestCallback");
			mOnCameraRequestCallback=cb;
			setOnCameraReleaseCallbackInCamera(mCamera);
		}
		else {
			throw new IllegalStateException("camera needs to be grabed before registering for camera release");
		}
	}
	public boolean shouldUseAccelerometerNotifier()
	{
		return mSdkConfig.isAccelerometerNotifierEnabled();
	}
	public boolean shouldUseOrientationNotifier()
	{
		return mSdkConfig.isOrientationNotifierEnabled();
	}
	public boolean shouldUseScrenlockNotifier()
	{
		return mSdkConfig.isScreenlockNotifierEnabled();
	}
	/**
	 * Returns the same value as isMouseControlOn and logs it on every call.
	 */
	public boolean isPointerVisible() {
		EyeLogger.Logi(TAG, "set   isPointerVisible to "+mSdkConfig.getIsMouseControlOn());
		return mSdkConfig.getIsMouseControlOn();
	}
	
	/**
	 * Looks up any boolean key in the SDK settings, falling back to defaultValue.
	 */
	public boolean getBool(String key,boolean defaultValue) {
		return mSdkConfig.getBool(key, defaultValue);
		
	}

}
