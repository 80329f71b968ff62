/*
 * Java binding to the native EyeSight core. Most methods are native and are served by EyeSight's
 * JNI library, which the static block loads when the class is first used. The constructor only
 * stores the application context. Init passes the configs and a temp path to the native
 * CreateEyeSightCore. The plain Get methods return device build fields, the package name from the
 * stored context, and bridge keys.
 */
package eyesight.android.sdk;

import android.content.Context;
import android.os.Build;

import eyesight.android.bridge.CoreConfig;
import eyesight.android.bridge.EngineConfig;
import eyesight.android.bridge.SDKBridgeFactory;
import eyesight.android.bridge.VideoConfig;
import eyesight.android.sdk.cropping.DynamicCroppingStruct;
import eyesight.service.common.EyeLogger;
import eyesight.service.debug.EqualizerValues;

public class EyeSightCore implements IEyeSightCore
{
	public native void CreateEyeSightCore(Context p_context, CoreConfig coreConfig, VideoConfig videoConfig, String pTempPath);
	public native void DestroyEyeSightCore();

	
	public native eyeSightOutputJNI ProcessFrame(byte[] pEngineFrame);
	public native void echoFilter(int nNumOfFrames);
	
    public native void ResetCoreData();
	@Override
	public native int setOrientation(int orientation);
    native int InitContinousRecording(int nContinuousNumOfFrames, boolean bIsRecordingOnFramesMode);
    native int ProcessFrameToBuffer(byte[] inputFrame, int recordFrameCount);
    native String SaveRecording();
    native void StopContinousRecording();
    public native String getCoreVersion();
    native void setVerticalSliderValue (float _offset);
    public native  void setSliderAccCurve (float[] AccCurve, float[] AccSlope);
    
	public native void setCursorPosition(int xCoord, int yCoord,int handIndex);
	public native void setMouseAcceleration(int nAccelerationX, int nAccelerationY);
	public native void setUserAcclerationCurve (float[] AccCurve, float[] AccSlope);
	/**
	 * Package-private, unlike most of the native setters. The flag is passed straight to the
	 * native side, which returns the matching curve.
	 */
	native EqualizerValues getMouseAccCurve(boolean bIsAdvancedCurveMode);
	public native void setFOVReachedWarning(boolean camAtMaxDistanceFromFOV);
	native void setCameraFrameProperties(DynamicCroppingStruct croppingR);	
	
	@Override
	public native void reset();	
	@Override
	public native int setConfig(EngineConfig aEngineConfig);
    
	static
    {
    	// Extra libraries are only loaded for a static bridge build
    	if ("STATIC".equals("SHARED"))
    	{
    		System.loadLibrary("eyeSight");
    		System.loadLibrary("escore");
    	}
    	
        System.loadLibrary("EyeSightCore-jni");    
    }

    private static final String TAG = "EyeSightCore";
    private Context mContext;
    
    /**
     * Holds no entries, so any loop over the front engine list runs zero times.
     */
    public final int[] mEngineListFront = {};
    
    native void SetRecordPath(String sRecordingPath);


	public void Init(Context p_context,CoreConfig coreConfig, VideoConfig videoConfig, String pTempPath)
    {
		EyeLogger.Log(TAG, "Init to Core ");
		
		// Constructing the object makes no native call; the native core is created only here.
		CreateEyeSightCore(p_context,coreConfig,videoConfig,pTempPath);
    }

	public EyeSightCore(Context p_context) {
		mContext = p_context;
	}

	/**
	 * This getter and the ones after it return a field of android.os.Build unchanged, so the
	 * values are fixed for the device's current build.
	 */
	public String GetID() {
		return 	Build.ID;
	}

	public String GetBoard() {
		return Build.BOARD;
	}

	public String GetCPUABI() {
		return Build.CPU_ABI;
	}

	public String GetModel() {
		return Build.MODEL;
	}

	public String GetTags() {
		return Build.TAGS;
	}

	public String GetProduct() {
		return Build.PRODUCT;
	}

	public String GetManufacturer() {
		return Build.MANUFACTURER;
	}

	public String GetDevice() {
		return Build.DEVICE;
	}
	
	public String GetPName() {
		
		// Uses the context given to the constructor, so a null context there makes this call
		// throw.
		return mContext.getPackageName();
	}
	
	public String[] GetCustomKeys()
	{
		// Asks the bridge singleton from SDKBridgeFactory on every call; nothing is cached here.
		return SDKBridgeFactory.getBridgeInstance().getEyeSightKeys();
	}
	
	
}
