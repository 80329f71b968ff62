/*
 * Frame provider that uses a recorded-frame player in place of a camera. Preview lifecycle calls
 * drive an EsmDispatcher and move a tracked CameraState. RegisterFrameCallback hands the frame
 * consumer to the dispatcher. StartCameraPreview starts the dispatcher's test, and
 * StopCameraPreview stops it; ReleaseCamera also reaches StopCameraPreview. The lifecycle methods
 * return null in place of a message, so callers must not rely on a message object.
 */
package eyesight.android.sdk;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.EyeLogger;

class EsmController implements IFrameProvider
{
	static final String TAG = "EsmController";

	EsmDispatcher mEsmDispatcher = null;
	
	/**
	 * Starts uninitialized. Only ChangeCameraState writes it, and GetCurrentCameraState reads it.
	 */
	CameraState mCamState = CameraState.STATE_CAM_UNINITIALIZED;
	
	public EsmController()
	{
		mEsmDispatcher = new EsmDispatcher();
	}
	
	@Override
	public void RegisterCameraReleaseCallback(
			IOnCameraRequestCallback CallbackReleaseClient) 
	{
		
	}

	@Override
	public void reconfigure() {
		
	}

	@Override
	public boolean needsReconfigOnPreviewStart() {
		return false;
	}

	@Override
	public Camera getCameraRef() {
		 return null;
	}

	@Override
	public void SetPreviewSurfaceHolder(SurfaceHolder pTargetSurface) 
	{

		
	}

	@Override
	public void setOrientation(int nRequestedOrientation) {
		
		
	}  

	@Override
	public void setPreviewSize(int pWidth, int pHeight) 
	{
		
		
	}

	@Override
	public void setCountry(String country) 
	{
		
		
	}

	@Override
	public int GetWidth() 
	{
		return 0;
	}

	@Override
	public int GetHeight() 
	{
		return 0;
	}

	@Override
	public ConstAndEnums.EyeCanMessage GrabCamera() throws Exception 
	{
		
		EyeLogger.Log(TAG, "GrabCamera");

		ChangeCameraState(CameraState.STATE_CAM_GRABBED);
		
		return null;
	}


	@Override
	public ConstAndEnums.EyeCanMessage ReleaseCamera() 
	{
		
		// Stopping first means a release also ends the dispatcher's test. The state therefore
		// passes through STATE_CAM_PREVIEW_STOPPED before it settles on STATE_CAM_RELEASED.
		StopCameraPreview();
		
		EyeLogger.Log(TAG, "ReleaseCamera");	
		ChangeCameraState(CameraState.STATE_CAM_RELEASED);
		
		return null;
	}

	@Override
	public ConstAndEnums.EyeCanMessage StartCameraPreview() throws Exception
	{
		
		EyeLogger.Log(TAG, "StartCameraPreview");
		// Opens the debug-client connection. Frames flow only once the client names a recording,
		// and a second start while a test runs is ignored by the dispatcher.
		mEsmDispatcher.startTest();
		
		ChangeCameraState(CameraState.STATE_CAM_ACTIVE_PREVIEW);
		
		return null;
	}

	@Override
	public ConstAndEnums.EyeCanMessage InitPreview() throws Exception 
	{
		
		EyeLogger.Log(TAG, "InitPreview");
		ChangeCameraState(CameraState.STATE_CAM_INITIALIZED);
		
		return null;
	}

	@Override
	public ConstAndEnums.EyeCanMessage StopCameraPreview() 
	{
		
		EyeLogger.Log(TAG, "StopCameraPreview");
		mEsmDispatcher.stopTest();
		ChangeCameraState(CameraState.STATE_CAM_PREVIEW_STOPPED);
		
		return null;
	}  


	@Override
	public ConstAndEnums.EyeCanMessage RegisterFrameCallback(Camera.PreviewCallback pCallback)
	{
		EyeLogger.Log(TAG, "RegisterFrameCallback");
		
		mEsmDispatcher.RegisterFrameCallback(pCallback);
		// The consumer registered here is the one the dispatcher calls for every frame it reads.
		// It has to be set before playback begins.
		ChangeCameraState(CameraState.STATE_CAM_READY_TO_USE);
		
		return null;
	}

	@Override
	public CameraState GetCurrentCameraState() 
	{
		return mCamState;
	}

	@Override
	public void AddBuffer(byte[] buffer)
	{
		
	}

	@Override
	public void setmNoPrev(boolean pIsHighEndPlatform) 
	{
		
		//Not doing anything here...
	}


	private void ChangeCameraState(CameraState newState)
	{
		// The state changes and is logged only on a real change. Calling GrabCamera twice, for
		// example, leaves both the state and the log untouched the second time.
		if(mCamState != newState)
		{
			EyeLogger.Log(TAG, "Camera State Changed - previous state was " + mCamState.toString());
			
			mCamState = newState;
			
			EyeLogger.Log(TAG, "Camera State Changed - new state is " + mCamState.toString());
		}
	}

	@Override
	public void addCallbackBuffer(byte[] buffer) {
		
	}

	@Override
	public void SetCameraParameter(String sParamKey, int nParamValue) 
	{
		
		
	}

	@Override
	public void SetCameraInputRes(int pWidth, int pHeight) 
	{
		
		
	}
}
