/*
 * Relays foreground-activity changes from a ForegroundActivityPoller to registered listeners as
 * FOREGROUND_ACTIVITY events. The poller thread is started in the constructor but parked until
 * enable(); disable() parks it again without ending the thread.
 */
package eyesight.android.Notifier;

import android.content.Context;

import eyesight.service.common.EyeLogger;

public class ForegroundActivityChangeNotifier extends AbstractNotifier{

    private final String TAG = "ForegroundActivityChangeNotifier";

    private ForegroundActivityPoller mPoller;

    public ForegroundActivityChangeNotifier(Context context){
        super();

        mPoller = new ForegroundActivityPoller(context, new IListener() {
            @Override
            public void onEvent(EventType event, Object data) {
                EyeLogger.Log(TAG, "firing FOREGROUND_ACTIVITY to: " +  data);
                fireEvent(EventType.FOREGROUND_ACTIVITY, data);
            }
        });

        // Set before start() so the thread waits instead of polling.
        mPoller.setRunningState(false);
        mPoller.start();
    }

    @Override
    public void disable() {
        mPoller.setRunningState(false);
    }

    @Override
    public void enable() {
        mPoller.setRunningState(true);
    }
}
