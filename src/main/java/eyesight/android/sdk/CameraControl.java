/*
 * Drives an android.hardware.Camera through the states in mCamState, handing camera grab, release
 * and parameter setup to SDKBridge. The expected order is GrabCamera (UNINITIALIZED or RELEASED to
 * GRABBED), InitPreview (GRABBED to INITIALIZED, queuing three frame buffers),
 * RegisterFrameCallback (INITIALIZED to READY_TO_USE), StartCameraPreview (to ACTIVE_PREVIEW),
 * then StopCameraPreview and ReleaseCamera. A call made in the wrong state changes nothing and
 * returns null or an error code rather than throwing. With mNoPrev set, the preview goes to an
 * offscreen SurfaceTexture instead of mTargetHolder.
 */
package eyesight.android.sdk;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;

import eyesight.android.bridge.SDKBridge;
import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.EyeLogger;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class CameraControl implements IFrameProvider 
{
	private static final String TAG = "CameraControl";
 	/**
 	 * Receiver registered through setPreviewCallbackWithBuffer when RegisterFrameCallback runs in
 	 * the INITIALIZED state.
 	 */
 	Camera.PreviewCallback
	mCallbackAgent = null;
	SDKBridge mSDKBridge = null;
	SurfaceHolder	mTargetHolder = null;
	ConstAndEnums.CameraType mCameraType = ConstAndEnums.CameraType.BACK_CAMERA;
	IFrameProvider.CameraState mCamState = IFrameProvider.CameraState.STATE_CAM_UNINITIALIZED;
	private int	nOrientation = 0;
	private Camera mCamera = null;
	/**
	 * Preview size that is logged and returned by GetWidth and GetHeight; the frame buffer size
	 * comes from the bridge instead.
	 */
	private int m_nWidth = 640;
	private int m_nHeight = 480;
	private String m_sParamKey = "";
	private int m_nParamValue = -1;
	/**
	 * Cleared on every grab, so reconfigure is requested at most once per grabbed camera.
	 */
	private boolean mReconfiguredOnPreviewStart;

	/**
	 * Reflected addCallbackBuffer method and its one-slot argument array, used only below SDK 9
	 * and created on first use by initForACB.
	 */
	Method mAcb;
	Object[] mArglist;
	public Display mDisplay;
	boolean mNoPrev = false;
	SurfaceTexture mSurfaceTexture;
	final int textureID = 10;
	/**
	 * "NONE" means the device's default locale decides the antibanding country.
	 */
	private String mCountry = "NONE";
	private boolean m_bAntibandingByLocal = false;
	
	Method mGetLens = null;
	CameraControl(SDKBridge sdkBridge)
	{
		mSDKBridge = sdkBridge;

	}

	public void SetPreviewSurfaceHolder(SurfaceHolder pTargetHolder)
	{
		mTargetHolder = pTargetHolder;
	}
	public void setmNoPrev(boolean mNoPrev)
	{
		this.mNoPrev = mNoPrev;
	}
	public void setPreviewSize(int width, int height)
	{
		m_nWidth = width;
		m_nHeight = height;
	}
	public void setCountry(String country)
	{
		mCountry=country;
	}
	/**
	 * Sets 60Hz antibanding for the listed country codes and 50Hz for every other code, but only
	 * when the bridge reports isAntibandingByLocal. Example: mCountry "NONE" with default locale
	 * country "US" gives 60Hz, and "DE" gives 50Hz. The parameters are written back either way,
	 * after whatever the bridge already set.
	 */
	private void setAntiBandingAccordingToLocal(Camera camera)
	{
		m_bAntibandingByLocal = mSDKBridge.isAntibandingByLocal();
		String localCountry;

		if (mCountry.equals("NONE")) {
			localCountry = Locale.getDefault().getCountry();
		}
		else
		{
			localCountry = mCountry;
		}
		Camera.Parameters params = camera.getParameters();
		if (m_bAntibandingByLocal == true)
		{
			if (localCountry.equals("AW") || localCountry.equals("BS") || localCountry.equals("BR") || localCountry.equals("CA")  ||
					localCountry.equals("CO") || localCountry.equals("CU") || localCountry.equals("GU") || localCountry.equals("HT") ||
					localCountry.equals("KR") || localCountry.equals("MX") || localCountry.equals("FM") || localCountry.equals("PA") ||
					localCountry.equals("PE") || localCountry.equals("PH") || localCountry.equals("TW") || localCountry.equals("US")
					)
			{
				params.setAntibanding(Camera.Parameters.ANTIBANDING_60HZ);
				EyeLogger.Log("CameraControl", "AntiBanding set by "+ localCountry+" to 60Hz");
			} else
			{
				params.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
				EyeLogger.Log("CameraControl", "AntiBanding set by "+ localCountry +" to 50Hz");
			}
		}
		camera.setParameters(params);

	}
	/**
	 * Returns the body of an HTTP GET as a string, or null when there is no entity or when any
	 * step throws, because every exception is swallowed. Both length branches read the entity the
	 * same way.
	 */
	private String getCurrentIP()
	{
		String str = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("http://automation.whatismyip.com/n09230945.asp");

			HttpResponse response;
			response = httpclient.execute(httpget);

			HttpEntity entity = response.getEntity();



			if(entity !=null)
			{
				long len = entity.getContentLength();

				if(len !=-1 && len<1024)
				{
					str = EntityUtils.toString(entity);

				}
				else
				{
					 str = EntityUtils.toString(entity);
				}
			}


		} catch (Exception e) 
		{
		}

		return str; 	 	  
	}
	/**
	 * Grabs only from UNINITIALIZED or RELEASED and returns null in every case. If the bridge
	 * throws, the exception propagates and the state is left unchanged.
	 */
	public ConstAndEnums.EyeCanMessage GrabCamera() throws Exception
	{
		final CameraState camState = this.GetCurrentCameraState();
		ConstAndEnums.EyeCanMessage res = null;
		if ((camState == CameraState.STATE_CAM_UNINITIALIZED) || (camState==CameraState.STATE_CAM_RELEASED))
		{
			EyeLogger.Log(TAG, "Build Version is " + Build.VERSION.SDK_INT);

			mCamera = mSDKBridge.GrabCamera();
			mReconfiguredOnPreviewStart = false;
			ChangeCameraState(CameraState.STATE_CAM_GRABBED);
		}
		return res;
	}

	public ConstAndEnums.EyeCanMessage ReleaseCamera() 
	{
		final CameraState camState = this.GetCurrentCameraState();
		ConstAndEnums.EyeCanMessage res = null;
		boolean bReleasedCam = false;
		EyeLogger.Log(TAG, "ReleaseCamera");
		// In any held state except active preview, the camera is handed back without stopPreview;
		// the preview callback is cleared first in both branches.
		if ((camState == CameraState.STATE_CAM_GRABBED) || (camState==CameraState.STATE_CAM_INITIALIZED) || (camState==CameraState.STATE_CAM_PREVIEW_STOPPED) || (camState==CameraState.STATE_CAM_READY_TO_USE))
		{
			EyeLogger.Log(TAG, "ReleaseCamera NO stop preview");
			mCamera.setPreviewCallback(null);
			mSDKBridge.ReleaseCamera(mCamera);
			mCamera = null;
			bReleasedCam = true;
		} else if (camState == CameraState.STATE_CAM_ACTIVE_PREVIEW)
		{
			EyeLogger.Log(TAG, "ReleaseCamera and stop preview");
			mCamera.setPreviewCallback(null);
			// StopCameraPreview moves the state to PREVIEW_STOPPED here, and the state is then
			// overwritten with RELEASED below.
			StopCameraPreview();
			mSDKBridge.ReleaseCamera(mCamera);
			mCamera = null;
			bReleasedCam = true;
		}
		// A fresh release and an already released camera both report STATUS_CAM_RELEASED;
		// UNINITIALIZED returns null.
		if (bReleasedCam == true)
		{
			ChangeCameraState(CameraState.STATE_CAM_RELEASED);
			res = ConstAndEnums.EyeCanMessage.STATUS_CAM_RELEASED;
		} else if (camState == CameraState.STATE_CAM_RELEASED)
		{
			res = ConstAndEnums.EyeCanMessage.STATUS_CAM_RELEASED;
		}
		EyeLogger.Log(TAG, "ReleaseCamera ended with res"+res);
		return res;		
	}
	public ConstAndEnums.EyeCanMessage StartCameraPreview() throws Exception
	{
		// With mNoPrev, a new SurfaceTexture is attached before the state check. An IOException
		// from setPreviewTexture is only logged, and the start still goes ahead.
		if(Build.VERSION.SDK_INT>13)
		{
			if(mNoPrev==true)
			{
				try
				{
					// A texture from an earlier start is released before it is replaced.
					if (mSurfaceTexture != null)
						mSurfaceTexture.release();
					mSurfaceTexture = new SurfaceTexture(textureID);
					mCamera.setPreviewTexture(mSurfaceTexture);
				}
				catch(IOException e)
				{
					EyeLogger.Log(TAG, "failed to setPreviewTexture() on camera");
					EyeLogger.Logd(TAG,e.toString());
				}

			}
		}

		final CameraState camState = this.GetCurrentCameraState();
		// Success reports STATUS_CAM_GRABBED. Any state other than READY_TO_USE or
		// PREVIEW_STOPPED, for example GRABBED, returns ERR_CAM_ON without starting the camera.
		ConstAndEnums.EyeCanMessage res = ConstAndEnums.EyeCanMessage.STATUS_CAM_GRABBED;
		EyeLogger.Log(TAG, "Calling on StartCameraPreview");
		if ((camState != CameraState.STATE_CAM_READY_TO_USE)&&(camState != CameraState.STATE_CAM_PREVIEW_STOPPED))
		{
			res = ConstAndEnums.EyeCanMessage.ERR_CAM_ON;
		} else
		{
			mCamera.startPreview();
			EyeLogger.Log(TAG, "Camera Started");
			ChangeCameraState(CameraState.STATE_CAM_ACTIVE_PREVIEW);
		}
		return res;
	}

	@Override
	public boolean needsReconfigOnPreviewStart() {
		// True only until reconfigure has run once since the last grab, and only if the bridge
		// asks for it.
		return !mReconfiguredOnPreviewStart && mSDKBridge.needsReconfigOnPreviewStart();
	}
	
	@Override
	public void reconfigure() {
		mSDKBridge.setCameraParamsOnPreviewStart(mCamera);
		mReconfiguredOnPreviewStart = true;
	}
	/**
	 * Runs only in GRABBED and always returns null. Bridge parameters are applied before
	 * antibanding, which reads them back and adds to them. InitBuffers moves the state to
	 * INITIALIZED before the display is set, so a rethrown setPreviewDisplay failure leaves the
	 * state INITIALIZED.
	 */
	public ConstAndEnums.EyeCanMessage InitPreview() throws Exception
	{
		final CameraState camState = this.GetCurrentCameraState();
		ConstAndEnums.EyeCanMessage res = null;
		if (camState == CameraState.STATE_CAM_GRABBED)
		{
			EyeLogger.Log(TAG, "InitPreview");
			
			EyeLogger.Log(TAG, "PreviewSize is"+ m_nWidth+"X"+m_nHeight);
			mSDKBridge.setCameraParams(mCamera);
			setAntiBandingAccordingToLocal(mCamera);
			EyeLogger.Log(TAG, mCamera.getParameters().flatten());
			EyeLogger.Log(TAG, "Local Country: " + mCountry);
			InitBuffers(m_nWidth, m_nHeight);

			
			if (this.mTargetHolder != null)
			{
				EyeLogger.Log(TAG, "set the target holder as the display");
				try
				{
					mCamera.setPreviewDisplay(mTargetHolder);
				}
				catch(IOException e)
				{
					EyeLogger.Log(TAG, "failed to setPreviewDisplay() on camera");
					throw e;
				}				
			} 
		}
		return res;
	}
	/**
	 * Queues three buffers of getCameraBuffSize bytes each with the camera. This lets frames keep
	 * arriving while earlier buffers are still held; they go back to the camera through AddBuffer.
	 */
	private void InitBuffers(int nWidth,int nHeight)
	{
		byte[] buffer = null;
		int nBufferSize =	mSDKBridge.getCameraBuffSize();
		buffer = new byte[nBufferSize];
		addCallbackBuffer(buffer);
		buffer = new byte[nBufferSize];
		addCallbackBuffer(buffer);
		buffer = new byte[nBufferSize];
		addCallbackBuffer(buffer);	
		EyeLogger.Log(TAG, "InitBuffers");
		this.ChangeCameraState(CameraState.STATE_CAM_INITIALIZED);	
	}
	/**
	 * Acts only in ACTIVE_PREVIEW and otherwise returns null. With mNoPrev, the texture is
	 * released before the camera stops.
	 */
	public ConstAndEnums.EyeCanMessage StopCameraPreview() 
	{
		ConstAndEnums.EyeCanMessage res = null;
		final CameraState camState = this.GetCurrentCameraState();

		EyeLogger.Log(TAG, "Calling on StopCameraPreview");
		if (camState == CameraState.STATE_CAM_ACTIVE_PREVIEW)
		{
			if(mNoPrev==true)
			{
				mSurfaceTexture.release();
			}
			res = ConstAndEnums.EyeCanMessage.STATUS_STOP;
			mCamera.stopPreview();
			this.ChangeCameraState(CameraState.STATE_CAM_PREVIEW_STOPPED);
		}
		return(res);
	}
	/**
	 * Returns ERR_CAM_INIT when no camera is held. Only the INITIALIZED state registers the
	 * callback and moves to READY_TO_USE; other states return null with nothing changed.
	 */
	public ConstAndEnums.EyeCanMessage RegisterFrameCallback(Camera.PreviewCallback callback) throws Exception
	{
		final CameraState camState = this.GetCurrentCameraState();
		ConstAndEnums.EyeCanMessage res = null;	
		if (mCamera == null)
		{
			res = ConstAndEnums.EyeCanMessage.ERR_CAM_INIT;
		} 
		if (res == null)
		{
			if (camState == CameraState.STATE_CAM_INITIALIZED)
			{
				this.mCallbackAgent = callback;
				EyeLogger.Log(TAG, "set preview callback with buffer");
				setPreviewCallbackWithBuffer();
				this.ChangeCameraState(CameraState.STATE_CAM_READY_TO_USE);
			}
		}
		return (res);
	}
	private void ChangeCameraState(CameraState newState)
	{
		// Logs only on a real change, so repeating the same state is silent.
		if (this.mCamState != newState) {
			EyeLogger.Log(TAG, "Camera State Changed - previous state was " + this.mCamState.toString());
			this.mCamState = newState;
			EyeLogger.Log(TAG, "Camera State Changed - new state is " + this.mCamState.toString());			
		}
	}
	public IFrameProvider.CameraState GetCurrentCameraState()
	{
		return(mCamState);
	}
	private void listAllCameraMethods()
	{
		try {
			Class<?> c = Class.forName("android.hardware.Camera");
			Method[] m = c.getMethods();
			for(int i=0;i<m.length;i++) {
				EyeLogger.Log("AR","  method:"+m[i].toString());
			}
		}
		catch(Exception e)
		{
			EyeLogger.Log("AR",e.toString());
		}		
	}
	/**
	 * Looks up Camera.addCallbackBuffer(byte[]) by reflection; a failure is logged and leaves the
	 * method handle unset.
	 */
	private void initForACB() {
		try {
			Class<?> mC = Class.forName("android.hardware.Camera");
			Class[] mPartypes = new Class[1];
			mPartypes[0] = new byte[1].getClass();
			mAcb = mC.getMethod("addCallbackBuffer", mPartypes);
			mArglist = new Object[1];
		}
		catch(Exception e) {
			EyeLogger.Log(TAG,"Problem setting up for addCallbackBuffer: "+e.toString());
		}
	}
	public void addCallbackBuffer(byte[] b) {
		EyeLogger.Log(TAG, "in addCallBackBuffer");
		// SDK 9 and later call the method directly; older builds go through the reflected handle,
		// set up on first use.
		if(android.os.Build.VERSION.SDK_INT>=9) {
			mCamera.addCallbackBuffer(b);
		}
		else {
			if(mArglist==null) {
				EyeLogger.Log(TAG, "ACB not initialized");
				initForACB();
			}
			mArglist[0] = b;
			try {
				mAcb.invoke(mCamera, mArglist);
			}
			catch(Exception e) {
				EyeLogger.Log(TAG, "invoking addCallbackBuffer failed: "+e.toString());
			}
		}
	}
	/**
	 * Finds setPreviewCallbackWithBuffer by name, using the first match, and invokes it with
	 * mCallbackAgent. Exceptions are only logged, so RegisterFrameCallback still moves to
	 * READY_TO_USE when this fails.
	 */
	private void setPreviewCallbackWithBuffer() {
		try {
			Class<?> c = Class.forName("android.hardware.Camera");
			Method spcwb=null;
			Method[] m = c.getMethods();
			for(int i=0;i<m.length;i++) {
				if(m[i].getName().compareTo("setPreviewCallbackWithBuffer")==0) {
					spcwb=m[i];
					break;
				}
			}
			if(spcwb!=null) {
				Object[] arglist = new Object[1];
				arglist[0]=mCallbackAgent;
				spcwb.invoke(mCamera, arglist);
				EyeLogger.Log(TAG,"setPreviewCallbackWithBuffer: Called method");
			}
			else {
				EyeLogger.Log(TAG,"setPreviewCallbackWithBuffer: Did not find method");
			}
		}
		catch(Exception e) {
			EyeLogger.Log(TAG,e.toString());
		}
	}
	/**
	 * Reads the current parameters and writes them back as they were read.
	 */
	private void SetCameraDimensions()
	{
		Camera.Parameters parameters = mCamera.getParameters();
		Camera.Size camPreviewSize = parameters.getPreviewSize();
		int width = camPreviewSize.width;
		int height = camPreviewSize.height;

		 EyeLogger.Log("CameraControl", "flatten params in setCanera" + parameters.flatten());
		 parameters.getSupportedPreviewSizes();

		 mCamera.setParameters(parameters);
	}
	public int GetWidth()
	{
		return(m_nWidth);
	}
	/**
	 * Same effect as setPreviewSize.
	 */
	public void SetCameraInputRes(int width, int height)
	{
		m_nWidth = width;
		m_nHeight = height;
	}


	public int GetHeight()
	{
		return(m_nHeight);
	}


	/**
	 * Re-queues a frame buffer with the camera without an SDK check; it is ignored while no camera
	 * is held.
	 */
	public void AddBuffer(byte[] b)
	{
		if (mCamera != null)
		{
			mCamera.addCallbackBuffer(b);
		}
	}

	@Override
	public void setOrientation(int nRequestedOrientation) {
		nOrientation = nRequestedOrientation;

	}


	@Override
	public void SetCameraParameter(String sParamKey, int nParamValue) {
		m_sParamKey = sParamKey;
		m_nParamValue = nParamValue;

	}


	/**
	 * Stores nothing here; the release request callback goes to the bridge.
	 */
	@Override
	public void RegisterCameraReleaseCallback(
			IOnCameraRequestCallback CallbackReleaseClient) {
		this.mSDKBridge.setOnCameraRequestCallback(CallbackReleaseClient);
		
	}


	@Override
	public Camera getCameraRef() {
		return(mCamera);
	}

}
