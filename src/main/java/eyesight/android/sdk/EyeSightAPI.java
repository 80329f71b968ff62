/*
 * Abstract entry point of the SDK. getInstance lazily fills a single shared instance with an
 * EyeSightEngine, and DestroyEngine drops it so the next getInstance builds a fresh one. The
 * EyeCanCallback interface is how a client receives gesture output, errors, engine and camera
 * status, recording completion and activity changes. The other methods are overridable defaults.
 * Only getMouseAccCurve and setRecordingDuration have to be supplied by a subclass.
 */
package eyesight.android.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.TextView;

import eyesight.android.bridge.Config;
import eyesight.service.common.ActivityConfig;
import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.EyeCanMultiUserOutput;
import eyesight.service.common.EyeLogger;
import eyesight.service.debug.EqualizerValues;

import java.util.List;

public abstract class EyeSightAPI 
{
	private static final String TAG = "EyeSightAPI";
	
	private static EyeSightAPI instance = null;
	
	public enum CoreState {STATE_UNINITIALIZED, STATE_ENGINE_NOT_ACTIVE, STATE_ENGINE_ACTIVE}
	
	
	
	/**
	 * Every method except IsUserActionStart is a notification. IsUserActionStart is a query the
	 * engine asks the client, and its boolean answer goes back to the engine.
	 */
	public interface EyeCanCallback
	{
		public void HandleEyeCanOutput(EyeCanMultiUserOutput pMultiUserOutput);
		public void HandleEyeCanError(ConstAndEnums.EyeCanMessage mMsg);
		public void HandleEyeCanStatus(ConstAndEnums.EyeCanMessage mMsg);
		public void HandleCameraStatus(ConstAndEnums.EyeCanMessage mMsg);
		public boolean IsUserActionStart();
		public void RecordingFinished();
		public void HandleActivityChange(String pSupportedActivityName, ActivityConfig pActivityConfig);
	}	
	
	public static EyeSightAPI getInstance()
	{
		// The first call builds an EyeSightEngine without a context; later calls return that same
		// object.
		if (instance == null)
		{
			EyeLogger.Log(TAG, "Get a fresh instance of EyeSightAPI");
			instance = new EyeSightEngine();
		}
		else
		{
			EyeLogger.Log(TAG, "instance of EyeSightAPI is available, return it");
		}
		
		return instance;
	}
	
	public static EyeSightAPI getInstance(Context pAppContext)
	{
		
		// Once an instance exists, the context passed here is ignored, so whichever overload runs
		// first decides which constructor builds the engine. For example, getInstance() followed
		// by getInstance(ctx) returns the engine built without a context.
		if (instance == null)
		{
			EyeLogger.Log(TAG, "Get a fresh instance of EyeSightAPI");
			instance = new EyeSightEngine(pAppContext);
		}
		else
		{
			EyeLogger.Log(TAG, "instance of EyeSightAPI is available, return it");
		}
		
		return instance;
	}
	
	/**
	 * Returns a fixed build label that does not depend on the engine or the native core.
	 */
	public String getSDKVersion() 
	{
		return "vendor-eyesight_camera_V_01.01.11/2015-02-24_15:18:15";
	}
	
	public void InitEyeSightEngine(Context pApplicationContext, SurfaceHolder targetHolder, int requestedOrientation)
	{
		
		
	}
	
	public void InitEyeSightEngine(Context pApplicationContext)
	{
		
	}
	
	public void InitEyeSightEngine(Context pApplicationContext, SurfaceHolder targetHolder, int requestedOrientation, TextView mFpsIndicator)
	{
		
		
	}
	
	public void InitEyeSightEngine(Context pApplicationContext, int requestedOrientation)
	{
		
		
	}
	
	public void InitEyeSightEngine(Context applicationContext, String gatewayPackageName, Handler engineAvailable)
	{
		
	}
	
	public List<String> getSupportedActivities() 
	{
		
		return null;
	}
	
	public String[] getInputEvents() 
	{
		
		return null;
	}
	
	public void setCountry(String CountryCode)
	{
		
		
	}

	public void setGestureOrientation(int iGestureOrientation)
	{

	}
	
	/**
	 * Concrete engines must supply this. EyeSightCore offers a native getMouseAccCurve that takes
	 * an extra mode flag.
	 */
	public abstract EqualizerValues getMouseAccCurve();
	
	public String getCoreVersion()
	{
		
		return null;
	}

	public Context getContext() 
	{
		
		return null;
	}
	
	public CoreState getCoreState()
	{
		
		return null;
	}
	
	public void ChangeActiveEngine(int pos, int nFPS, int orientation)
	{
		
		
	}

	public void ChangeActiveEngine(int pos, int nFPS)
	{
		
		
	}
	
	public void ChangeCamera(ConstAndEnums.CameraType CameraToUse) throws Exception
	{
		
		
	}
	
	/**
	 * The base version keeps no reference to the callback, so an engine that never overrides this
	 * delivers no output to the client.
	 */
	public void RegisterEyeCanCallback(EyeCanCallback mCallbackClient) 
	{
		
		
	}

	public void StopEyeSightEngine()
	{
		
		
	}

	public void StopEyeSightCamera()
	{
		
		
	}
	
	public void resumeFrameProcessing()
	{
		
	}
	
	public void pauseFrameProcessing()
	{
		
	}

	public void StartEyeSightEngine(int nDisplayWidth, int nDisplayHeight)
	{
		
		
	}

	public void StartEyeSightCamera(SurfaceHolder Holder) throws Exception
	{
		
		
	}

	public void StartEyeSightEngine(int nDisplayWidth, int nDisplayHeight, int nFrameDisplayWidth, int nFrameDisplayHeight)
	{
		
		
	}
	
	
	public void setFrameResolution(int nFrameDisplayWidth, int nFrameDisplayHeight) 
	{
		
		
	}
	
	public void SetVerticalSliderValue(float _offset)
	{

	}
	
	public void ResetEngine()
	{
		
		
	}
	
	public void AnalyzeFrame(byte[] frame)
	{
		
		
	}
	
	/**
	 * This base version only clears the shared reference; it does not stop the engine or the
	 * camera. The next getInstance call then builds a new EyeSightEngine.
	 */
	public void DestroyEngine()
	{
		instance = null;
	}

	//------------------------------------------------------------
	public void DispatchMsg(ConstAndEnums.EyeCanMessage outgoingMessage)
	{
		
		
	}
	
	//Recording
    //----------
	
	public void RecordJavaVideo(boolean bIsContinuousRecording)
	{
		
		
	}
	
	/**
	 * Abstract, so every concrete engine defines how the recording length is applied.
	 */
	public abstract void setRecordingDuration(int duration);

	
	
	public void dumpRecordingOnFramesCountFinish()
	{
		
		
	}
	
	public void enableRecordingOnFramesCount(int nNumFrames)
	{
		
		
	}
	
	public void disableRecordingOnFramesCount()
	{
		
		
	}
	
	public void StopRecording()
	{
		
		
	}

	public void SaveRecording() 
	{
		
		
	}

	public void SetZoom(double screen_width, double screen_height, int DEFAULT_ZOOM_X, int DEFAULT_ZOOM_Y)
	{
		
		
	}

	public synchronized void SetCameraParameter(String sParamKey, int nParamValue) 
	{
		
		
	}
	
	public void SetCameraInputSize(int width, int height)
	{
		
		
	}
	
	public void SetCameraInputResolution(int width, int height)
	{
		
		
	}
	
	public void SetMouseSpeed(int[] nMouseAccelSpeed)
	{
		
		
	}
	
	public void setCursorPosition(int xCoord, int yCoord, int handIndex)
	{
		
		
	}
	
	
	public void setAccCurve (float[] AccCurve, float[] AccSlope)
	{
		
		
	}

	public void setSliderAccCurve (float[] AccCurve, float[] AccSlope)
	{


	}
	
	
	public Config getActivityConfig(String ActivityName)
	{
		
		return null;
	}
    
   public void setActivityIntegrationState(String ActivityName, boolean bIntegrationState)
	{
		
		
	}

	public void setInitCoreOn()
	{

	}

	public void SetDebug(boolean bIsOn) 
	{

	}

	public  void echoFilter(int nNumOfFrames) 
	{

	}
	
	public int[] GetMouseSpeed()
	{
		
		return null;
	}
	
	public void SetRecordPath(String sRecordPath)
	{
		
		
	}
	
    
	public void SetEngineIndex(int aIndex)
	{
		
		
	}    
	
	public void FastCameraRelease() {
		
	}
}
