package eyesight.android.tools;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import eyesight.service.common.EyeLogger;

/**
 * Static helpers. setVisualTouch does nothing useful until setContext has been called.
 */
public class Tools {
    
    private final static String TAG ="Tools";
	private static final int ERROR = -1;
	private static final int WR_PERMISSION = 1;
	private static final int R_PERMISSION = 3;
    private  static Context mContext = null;
    
    /**
     * turn on/off visual touch
     * @param bIsOn - whether visual touch should be on
     */

    public static void setVisualTouch(boolean bIsOn) {
    	// Without a context or the WRITE_SETTINGS grant, the call only logs and changes nothing.
    	if(mContext == null){
     	   EyeLogger.Log(TAG,"context is null");
    	}
    	else if (false == checkWriteExternalPermission(Manifest.permission.WRITE_SETTINGS,mContext)) { //can't write settings
    		EyeLogger.Log(TAG,"No permissions to setVisualTouch ");	
    	}
    	else {
			ContentResolver cr = mContext.getContentResolver();
			boolean bVisualTouchOn = false;

			try {
				// Any stored value containing "1" counts as on. A missing setting yields null, and
				// the resulting exception is caught below without writing anything.
				bVisualTouchOn = Settings.System.getString(cr,"show_touches").contains("1");
				EyeLogger.Log(TAG,"Visual touch is " + (bVisualTouchOn ? "on" : "off"));
				// Skips the write when the setting already matches the requested state.
				if (bVisualTouchOn == bIsOn) return;

				if (bIsOn == false) {
					Settings.System.putInt(cr,"show_touches", 0);
					EyeLogger.Log(TAG,"visual touch enabled, turning off");
				} else {
					Settings.System.putInt(cr,"show_touches", 1);
					EyeLogger.Log(TAG,"visual touch disabled, turning on");
				}
			} catch (Exception e) {
				EyeLogger.Log(TAG,"Exception when turning on visual touch");
			}
    	}
        
	}
    
	/**
	 * Works for any permission name, not only external storage.
	 */
	public static boolean checkWriteExternalPermission(String permission,Context context){
    	int res = context.getPackageManager().checkPermission(permission, context.getPackageName());
    	if (res != PackageManager.PERMISSION_GRANTED) {
    		EyeLogger.Log(TAG,"No permissions for " +permission);
    		return false;
    	}
    	return true;
	}
	
	public static void setContext(Context context){
		mContext=context;
	}
	
	
    /**
     * Method which checks the state of the external storage.
     * @return WR_PERMISSION if writable, R_PERMISSION if read-only, ERROR otherwise
     */
    public static int checkExternalMedia(){
        String strState = Environment.getExternalStorageState();
        
        if (Environment.MEDIA_MOUNTED.equals(strState)) {
            // We can read and write the media
            return WR_PERMISSION;
        } 
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(strState)) {
            // We can only read the media
            return R_PERMISSION;         
        } 
        else {
        	// Something else is wrong. It may be one of many other states, but all we need
        	//  to know is we can neither read nor write
            return ERROR; 
        }
    }
    
    
    /** 
     * This method declares and initializes shared property
     * @param ctx - context used to open the preferences
     * @param sFileName - preferences file name
     * @param ePreferencesMode - preferences operating mode
     * @param sPropName - property name
     * @param nDefaultValue - value stored and returned when the property is missing
     * @return the stored value, or the default if it was just created
     */
    public static int getOrCreateIntSharedProperty(Context ctx, String sFileName, int ePreferencesMode, String sPropName, int nDefaultValue) {
    	int nValue;
    	
    	SharedPreferences sharedPref = ctx.getSharedPreferences(sFileName, ePreferencesMode);
    	
    	// The default is written only when the key is absent, so later calls keep returning the
    	// stored value even if the caller passes a different default.
    	if (!sharedPref.contains(sPropName)) {
    		nValue = nDefaultValue;
    		SharedPreferences.Editor editor = sharedPref.edit();
        	editor.putInt(sPropName, nValue);
        	// commit() writes synchronously before returning.
        	editor.commit();
    	} else {
    		// Throws ClassCastException if the key holds a value of another type.
    		nValue = sharedPref.getInt(sPropName, nDefaultValue);
    	}
    	
    	return nValue;
    }
    
    
    /** 
     * This method declares and initializes shared property
     * @param ctx - context used to open the preferences
     * @param sFileName - preferences file name
     * @param ePreferencesMode - preferences operating mode
     * @param sPropName - property name
     * @param sDefaultValue - value stored and returned when the property is missing
     * @return the stored value, or the default if it was just created
     */
    public static String getOrCreateStringSharedProperty(Context ctx, String sFileName, int ePreferencesMode, String sPropName, String sDefaultValue) {
    	String sValue;
    	
    	SharedPreferences sharedPref = ctx.getSharedPreferences(sFileName, ePreferencesMode);
    	
    	// Same create-once rule as the int variant. A null default is stored as a missing value.
    	if (!sharedPref.contains(sPropName)) {
    		sValue = sDefaultValue;
    		SharedPreferences.Editor editor = sharedPref.edit();
        	editor.putString(sPropName, sValue);
        	editor.commit();
    	} else {
    		sValue = sharedPref.getString(sPropName, sDefaultValue);
    	}
    	
    	return sValue;
    }
}
