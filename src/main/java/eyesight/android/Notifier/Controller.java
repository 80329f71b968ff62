/*
 * Turns notifier events into camera and engine commands. onEvent receives orientation,
 * accelerometer, foreground-activity and screen events, updates the IEyeSightCore, and posts
 * ConstAndEnums messages to the handler. The current foreground activity and a list of blacklist
 * regexes are shared state. setForeGroundActConfig combines them with the SDKBridge support check
 * to choose START_CAMERA or STOP_CAMERA, then reports the chosen config. Blacklist edits and
 * screen-on re-run that decision only after StartRuning and once an activity has been reported,
 * while foreground changes re-run it every time.
 */
package eyesight.android.Notifier;

import android.os.Handler;
import android.os.Message;

import eyesight.android.bridge.Config;
import eyesight.android.bridge.ConfigWrapper;
import eyesight.android.bridge.SDKBridge;
import eyesight.android.bridge.TaskIdentifier;
import eyesight.android.sdk.IEyeSightCore;
import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.EyeLogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Controller implements IListener {

    private final String TAG = "Controller";

    private Handler mHandler;
    private IEyeSightCore mEyeSightCore;
    private SDKBridge mSDKBridge;

    /**
     * Holds regex sources, not compiled patterns, and each is recompiled on every blacklist check.
     * Duplicates are kept out by string equality, so "a.b" and "a\\.b" are stored as two entries.
     */
    private List<String> mBlacklistedActivities;

    /**
     * "none" means no foreground activity has been reported yet; while it holds, blacklist edits
     * and screen-on skip re-evaluation.
     */
    private String mCurrentForegroundAct = "none";
    private boolean mIsRunning = false;

    public Controller(Handler handler, SDKBridge sdkBridge, IEyeSightCore eyeSightCore){
        this.mSDKBridge = sdkBridge;

        //if no handler is given, we implement a dummy handler so we won't get any null
        //references
        if (handler == null){
            EyeLogger.Log(TAG, "Initializing Controller with dummy handler");
            handler = new Handler(){

                @Override
                public void handleMessage(Message msg) {
                }

            };
        }

        mHandler = handler;
        mEyeSightCore = eyeSightCore;
        mIsRunning = false;
        mCurrentForegroundAct = "none";
        mBlacklistedActivities = new LinkedList<String>();
    }

    /**
     * Pattern.compile throws PatternSyntaxException on an invalid regex, so a bad entry is never
     * stored, and the stored text is the regex source unchanged. Adding an entry may change the
     * current decision, hence the re-evaluation below.
     */
    public void blacklistActivity(String strRegex) {
        EyeLogger.Log(TAG, "blacklistActivity = " + strRegex);
        Pattern pat = Pattern.compile(strRegex);
        int nindex = mBlacklistedActivities.indexOf(pat.toString());
        if (-1 == nindex)
            mBlacklistedActivities.add(pat.toString());

        if (!mCurrentForegroundAct.equals("none") && mIsRunning)
            setForeGroundActConfig();
    }

    /**
     * Removal needs the exact regex string that was added; a different regex that matches the same
     * activities leaves the entry in place.
     */
    public void unblacklistActivity(String strRegex) {
        EyeLogger.Log(TAG, "unblacklistActivity = " + strRegex);
        Pattern pat = Pattern.compile(strRegex);
        int nindex = mBlacklistedActivities.indexOf(pat.toString());
        if (-1 != nindex)
            mBlacklistedActivities.remove(nindex);

        if (!mCurrentForegroundAct.equals("none") && mIsRunning)
            setForeGroundActConfig();
    }

    /**
     * Returns the string forms of the bridge's config map keys, in the map's iteration order.
     */
    public List<String> getSupportedActivities(){
        List<String> out = new LinkedList<String>();
        Map<TaskIdentifier, Config> config = mSDKBridge.getSupportedActivitiesConfig();
        for (TaskIdentifier key : config.keySet()){
            out.add(key.toString());
        }
        return out;
    }

    /**
     * Searches linearly, comparing each key by TaskIdentifier.equals against a TaskIdentifier
     * built from the name; returns null when no key matches.
     */
    public Config getActivityConfig(String activity){
        Map<TaskIdentifier, Config> config = mSDKBridge.getSupportedActivitiesConfig();
        for (Map.Entry<TaskIdentifier, Config> entry : config.entrySet()){
            if (entry.getKey().equals(new TaskIdentifier(activity))){
                return entry.getValue();
            }
        }

        return null;
    }

    @Override
    public void onEvent(EventType event, Object data) {
        switch (event) {
            case ORIENTATION:
                // Orientation data arrives as the decimal string from OrientationPoller, so it is
                // parsed back to an int and mapped through the bridge before reaching the core;
                // non-numeric text throws NumberFormatException.
                orientationChanged(mSDKBridge.getOrientation(Integer.parseInt((String) data))); break;
            case ACCELEROMETER:
                accelerometerChanged((AccelerometerFilter.AccelerometerState) data); break;
            case FOREGROUND_ACTIVITY:
                foregroundActivityChanged((String) data); break;
            case SCREN:
                ScreenStateChanged((ScrenlockNotifier.ScrenState) data); break;
            default: {
                EyeLogger.Log(TAG, "Event " + event + " is not implemented in the Controller.onEvent");
            } break;
        }
    }

    /**
     * Uses find(), so a pattern may match anywhere in the name: "Camera" blacklists
     * "com.x.CameraActivity". Returns on the first match.
     */
    private boolean isActivityBlackListed(String act){
        Iterator<String> blacklisted = mBlacklistedActivities.iterator();
        while (blacklisted.hasNext()){
            if((Pattern.compile(blacklisted.next()).matcher(act).find())){
                return true; /* Class is on the blacklist */
            }
        }

        return false;
    }

    /**
     * Unlike blacklist edits and screen-on, this re-evaluates regardless of mIsRunning.
     */
    private void foregroundActivityChanged(String foregroundAct) {

        EyeLogger.Log(TAG, "SET_KEY_MAPPING");
        EyeLogger.Log(TAG, "----------- forground Act =" + foregroundAct + "----------");
        mCurrentForegroundAct = foregroundAct;
        setForeGroundActConfig();

    }

    private void setForeGroundActConfig() {
        Config config = null;

        // The bridge is told about the activity before the blacklist result is applied, so its
        // foreground task is updated even when the activity is blacklisted.
        boolean bIsBlacklisted = isActivityBlackListed(mCurrentForegroundAct);

        boolean bIsActivitySupported = mSDKBridge.setForegroundTask(mCurrentForegroundAct);
        EyeLogger.Log(TAG, "supported activities "+mSDKBridge.getSupportedActivitiesConfig());
        EyeLogger.Log(TAG, "Activity " + mCurrentForegroundAct + " blacklist check returned "+bIsBlacklisted);
        EyeLogger.Log(TAG, "Activity " + mCurrentForegroundAct + " isSupported returned "+bIsActivitySupported);

        // The camera starts only when the activity is both off the blacklist and supported. For
        // example, a supported activity that matches a blacklist regex gets STOP_CAMERA, a core
        // reset and a null config.
        if(!bIsBlacklisted && bIsActivitySupported) {
            config = mSDKBridge.getConfig();
            EyeLogger.Log(TAG, "setting configuration: "+config);
            int err = mEyeSightCore.setConfig(mSDKBridge.getConfig().mEngineConfig);
            // On a core error the method returns early, so neither START_CAMERA nor
            // SET_FG_ACTIVITY is posted for this activity.
            if(-1 == err) {
                EyeLogger.Log(TAG, "An error occurred trying to change ruling in the core");
                return;
            }else{
                EyeLogger.Log(TAG, "Foreground Task mapt = " + mCurrentForegroundAct);
                mHandler.obtainMessage(ConstAndEnums.START_CAMERA).sendToTarget();
            }
        } else {
            EyeLogger.Log(TAG, "Foreground Task not mapt = " + mCurrentForegroundAct);
            mHandler.obtainMessage(ConstAndEnums.STOP_CAMERA).sendToTarget();
            mEyeSightCore.reset();
        }

        //pass the current config
        mHandler.obtainMessage(ConstAndEnums.SET_FG_ACTIVITY, new ConfigWrapper(mCurrentForegroundAct, config)).sendToTarget();
    }

    /**
     * Unstable motion pauses the camera and resets the core, while stable motion only resumes it,
     * without re-checking the foreground activity.
     */
    private void accelerometerChanged(AccelerometerFilter.AccelerometerState accelerometerState) {
        switch (accelerometerState) {
            case ACCELEROMETER_STABLE:
                mHandler.obtainMessage(ConstAndEnums.RESUME_CAMERA).sendToTarget();
                break;
            case ACCELEROMETER_UNSTABLE:
                mHandler.obtainMessage(ConstAndEnums.PAUSE_CAMERA).sendToTarget();
                mEyeSightCore.reset();
                break;
            default: {
            } break;
        }
    }

    /**
     * A -1 result is only logged; the orientation is not retried.
     */
    private void orientationChanged(ConstAndEnums.GestureOrientationByDegree orientation){
        int err = mEyeSightCore.setOrientation(orientation.Value());
        if(-1 == err) {
            EyeLogger.Log(TAG, "An error occurred trying to change orientation in the core");
        }
    }

    /**
     * Screen-on re-runs the full foreground decision, which may start the camera. Screen-off only
     * stops the camera and leaves the core unreset.
     */
    private void ScreenStateChanged(ScrenlockNotifier.ScrenState screenState){
        switch (screenState){
            case Scren_ON:
                if (!mCurrentForegroundAct.equals("none") && mIsRunning)
                    setForeGroundActConfig();
                break;
            case Scren_OFF:
                mHandler.obtainMessage(ConstAndEnums.STOP_CAMERA).sendToTarget();
                break;
            default:
                break;
        }
    }

    /**
     * Gates re-evaluation from blacklist edits and screen-on; it does not start the camera itself.
     */
    public void StartRuning(){
        mIsRunning = true;
    }

    public void stopRuning(){
        mIsRunning = false;
    }
}
