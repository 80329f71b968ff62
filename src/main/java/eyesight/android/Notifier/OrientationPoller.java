/*
 * Runs as a background thread that reads the default display's rotation every 3000 ms. Whenever
 * the rotation differs from the last one reported, it calls the listener with ORIENTATION and
 * passes the value as a string. It parks on its own monitor while mRun is false, and
 * setRunningState wakes it.
 */
package eyesight.android.Notifier;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import eyesight.service.common.EyeLogger;

public class OrientationPoller extends Thread {

    private String TAG="OrientationPoller";
    private int BACKTHREAD_INTERVAL_MS = 3000;

    private Context mContext;
    private IListener mListener;
    private boolean mRun;
    /**
     * -1 is outside the 0-3 range of Display.getRotation, so the first poll after each enable
     * always fires.
     */
    private int mPreviousOrientation = -1;

    private Display display;
    public OrientationPoller(Context context, IListener callbackFunction){
        super();
        mContext = context;
        mListener = callbackFunction;
    }

    public void setRunningState(boolean shouldRun){
        synchronized (this){
            mRun = shouldRun;

            if (mRun) {
                mPreviousOrientation = -1;
                notifyAll();
            }
        }
    }

    @Override
    public void run() {

        while(true) {
            synchronized (this) {
                // Rechecks mRun after each wake-up before polling.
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

            int currentOrientation = getOrientation();
            if (mPreviousOrientation != currentOrientation) {
                //execute the listener

                mListener.onEvent(IListener.EventType.ORIENTATION, Integer.toString(currentOrientation));
                mPreviousOrientation = currentOrientation;
            }


            try {
                Thread.sleep(BACKTHREAD_INTERVAL_MS, 0);
            } catch (InterruptedException e) {}
        }
    }

    /**
     * Looks up the WindowManager on each poll and keeps the last Display in a field.
     */
    private int getOrientation(){
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = mWindowManager.getDefaultDisplay();
        return display.getRotation();
    }

}
