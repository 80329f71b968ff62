/*
 * Runs as a background thread that checks the top activity's class name every 100 ms. It calls the
 * listener with FOREGROUND_ACTIVITY when that name differs from the last one sent. setRunningState
 * parks or wakes the loop through this object's monitor, and the listener runs on the poller
 * thread.
 */
package eyesight.android.Notifier;

import android.app.ActivityManager;
import android.content.Context;

import eyesight.service.common.EyeLogger;

import java.util.List;

public class ForegroundActivityPoller extends Thread {

    private int BACKTHREAD_INTERVAL_MS = 100;

    private Context mContext;
    private IListener mListener;
    private boolean mRun;

    private String mPreviousForegroundActivity = "";

    public ForegroundActivityPoller(Context context, IListener callbackFunction){
        super();
        mContext = context;
        mListener = callbackFunction;
    }

    public void setRunningState(boolean shouldRun){
        synchronized (this){
            mRun = shouldRun;

            if (mRun) {
                // Clearing the last value makes the first poll after enabling report the current
                // activity again, unless getForegroundApp returns an empty name, which equals the
                // cleared value.
                mPreviousForegroundActivity = "";
                notifyAll();
            }
        }
    }

    @Override
    public void run() {

        while(true) {
            synchronized (this) {
                // Loops on mRun so that a wake-up while mRun is still false waits again.
                while(!mRun){
                    try {
                        EyeLogger.Logd("Poller", "Waiting");
                        wait();
                        EyeLogger.Logd("Poller", "Waiting Stoped");
                    } catch (InterruptedException e) {
                        EyeLogger.Log("Poller", "Wait interrupted");
                        break;
                    }
                }
            }

            String currentForegroundActivity = getForegroundApp(true);
            if (!mPreviousForegroundActivity.equals(currentForegroundActivity)) {
                //execute the listener
                mListener.onEvent(IListener.EventType.FOREGROUND_ACTIVITY, currentForegroundActivity);
                mPreviousForegroundActivity = currentForegroundActivity;
            }

            try {
                Thread.sleep(BACKTHREAD_INTERVAL_MS, 0);
            } catch (InterruptedException e) {}

        }

    }

    private String getForegroundApp(boolean classname) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo;

        // getRunningTasks(1) asks for at most the most recent task; an empty list yields an empty
        // name.
        taskInfo = activityManager.getRunningTasks(1);

        return taskInfo.isEmpty() ? "" :
                classname ? taskInfo.get(0).topActivity.getClassName() :
                        taskInfo.get(0).topActivity.getPackageName();
    }
}
