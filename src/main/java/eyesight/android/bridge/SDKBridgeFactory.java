/*
 * Keeps one process-wide bridge, created lazily as SDKBridgeImpl from the latest context supplied.
 * A later context is pushed into the existing bridge instead of creating another.
 */
package eyesight.android.bridge;

import android.content.Context;

import eyesight.service.common.EyeLogger;

public class SDKBridgeFactory {
	private static SDKBridge instance=null;
	private static final String TAG = "SDKBridgeFactory";
	static Context mContext=null;
	
	
    /**
     * 
     * @param context
     * @return -Singleton of SDKBridge
     */
	public static SDKBridge getBridgeInstance(Context context) {
		mContext=context;
		if (instance!=null) {
			instance.setContext(mContext);
		}
		return getBridgeInstance();
		
		
	}
	/**
	 * Returns null if no context has been supplied yet.
	 */
	public static SDKBridge getBridgeInstance()
	{
		if (instance==null) {
			if (mContext!=null) {
				instance=new SDKBridgeImpl(mContext);
			}
			
		}
		else
		{
			EyeLogger.Log(TAG,"SDKBridge already created , returning it");
			
		}
		return instance;	
	}
}
