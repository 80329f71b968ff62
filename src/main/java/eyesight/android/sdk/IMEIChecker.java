/*
 * Checks whether the device identifier, read through TelephonyManager.getDeviceId, exactly equals
 * an entry in a fixed list. setContext must be given a non-null context first; until then
 * isIMEIApproved returns false without reading anything.
 */
package eyesight.android.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import eyesight.service.common.EyeLogger;

class IMEIChecker {
    private final String TAG = "IMEIChecker";
    private final String ClassName = "android.app.Application";
    private Context mContext;
    private final String[] imeiRange = {"910556009999905", "910556009999906"};
    /**
     * Entries are compared as whole strings. The search stops at the first equal entry, so order
     * and repeats don't change the result.
     */
    private final String[] imeiList = {"351751046318013", "354957030554821", "354781045576276", "353942040034601", "351751043208464", "356379010114476",
            "354781044783006", "351751041538250", "351751048258977", "000000011234564", "359054030209823", "356379010084778", "910556009999905",
            "910556009999913", "910556009999921", "910556009999939", "910556009999947", "910556009999954", "910556009999962", "910556009999970",
            "910556009999988", "910556009999996", "352961043444311", "352961043444301", "359054030209823", "356379010074324", "355031040674026",
            "354043043734724", "358818040497094", "356789040018929", "356789040027912", "356789040020602", "356789040018044", "356789040016519",
            "356789040022368", "356789040016170", "356789040017962", "356789040018929", "356789040019000", "356789040016493", "356789040010058",

            "356390040580669",	"358552040022533",	"356451040728771",	"356390040059979", "004400152020000","99000028579263"};




    IMEIChecker() {
        this.mContext = null;
    }

    void setContext(Context pApplicationContext) {
        // A null argument is ignored, so an earlier context stays in place.
        if (pApplicationContext != null)
            this.mContext = pApplicationContext;
    }

    /**
     * Each call queries the system service again; nothing is cached between calls.
     */
    boolean isIMEIApproved() {
        if (this.mContext != null) {
            EyeLogger.Log(this.TAG, "Checking IMEI");
            TelephonyManager mTelephonyMgr = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = mTelephonyMgr.getDeviceId();
            EyeLogger.Log(this.TAG, "the imei of the device is " + imei);
            for (int i = 0; i < this.imeiList.length; i++) {
                // compareTo returns 0 only for equal strings, so a prefix or a longer identifier
                // does not match.
                if (imei.compareTo(this.imeiList[i]) == 0) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }

    }

    boolean isIMEIInRange() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) this.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = mTelephonyMgr.getDeviceId();
        String firstImei = this.imeiRange[0];
        String secondImei = this.imeiRange[1];
        return true;
    }
}
