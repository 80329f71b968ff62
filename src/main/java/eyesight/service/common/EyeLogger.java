/*
 * Static gate for Android logging under an "eyesight/" tag prefix. init reads the logs.enable
 * switch from a preference file and a service property file, and until init runs, Log, Logd and
 * Logi print nothing. trace has its own flag. m_ServiceLog uses a third flag that starts true and
 * is changed through its setter.
 */
package eyesight.service.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import eyesight.android.tools.Tools;

public class EyeLogger
{
	public static final String TAG = "ServiceLogs";

	/**
	 * Package-private and true by default, so m_ServiceLog prints even before init runs.
	 */
	static boolean m_bHasServiceLogs = true;

    private static boolean m_enableLogs = false;
    private static boolean m_enableTrace = false;

    public static void init(Context ctx) {
        // Logs are enabled if either source is "true". parseBoolean treats anything other than
        // "true" in any case as false, so if both sources hold other values, logs stay off.
        if (!isLogEnabledInSharedPropFile(ctx, "logs.enable", "false") && !isLogEnabledInPropFile(ctx))
            m_enableLogs = false;
        else m_enableLogs = true;

        Log.i("eyesight/ServiceLogs", "logs are " + (m_enableLogs ? "enabled" : "disabled"));
    }

    private static boolean isLogEnabledInManifest(Context ctx)
    {
        boolean bRes;
        try {
            // Tests the FLAG_DEBUGGABLE bit of the application flags; if the package cannot be
            // found, it logs the error and returns false.
            bRes = (ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0).flags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch(PackageManager.NameNotFoundException e){
            Log.e(TAG,  "failed to read 'android:debug' flag from manifest. assuming 'false'");
            Log.d(TAG, e.toString());
            bRes = false;
        }
        return bRes;
    }

    private static boolean isLogEnabledInPropFile(Context ctx) {
        return Boolean.parseBoolean(ServiceProperties.getServiceProperties(ctx)
                .getProperty("logs.enable", "false"));
    }

    private static boolean isLogEnabledInSharedPropFile(Context ctx, String key, String defaultValue) {
        // Reads key from the private "control_file" preferences, with defaultValue as the
        // fallback.
        String isLogEnabled = Tools.getOrCreateStringSharedProperty(ctx, "control_file", Context.MODE_PRIVATE, key, defaultValue);
        return Boolean.parseBoolean(isLogEnabled);
    }

	public static boolean isM_bHasServiceLogs() {
		return m_bHasServiceLogs;
	}
	public static void setM_bHasServiceLogs(boolean m_bHasServiceLogs) {
		EyeLogger.m_bHasServiceLogs = m_bHasServiceLogs;
	}
	
	public static void Log(String TAG, String LogMsg){
        // Each level method prefixes the tag with "eyesight/", and this one writes at error level.
        if(m_enableLogs)
            Log.e("eyesight/" + TAG,LogMsg);
	}

    public static void Logd(String TAG, String LogMsg){
        if(m_enableLogs)
            Log.d("eyesight/" + TAG,LogMsg);
    }

    public static void Logi(String TAG, String LogMsg){
        if(m_enableLogs)
            Log.i("eyesight/" + TAG,LogMsg);
    }

    public static void trace(String TAG, String msg) {
        // Trace output goes to the tag plus "/trace" at debug level.
        if(m_enableTrace)
            Log.d("eyesight/" + TAG + "/trace", msg);
    }

	public static void m_ServiceLog(String TAG, String LogMsg){
		
		// Ignores m_enableLogs, so only m_bHasServiceLogs decides whether this prints.
		if (m_bHasServiceLogs)
			Log.e("eyesight/" + TAG,LogMsg);
	}
}
