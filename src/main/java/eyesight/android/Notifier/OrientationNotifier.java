/*
 * Relays OrientationPoller results to registered listeners as ORIENTATION events. The poller
 * thread starts in the constructor in the parked state, and enable() and disable() wake or park
 * it.
 */
package eyesight.android.Notifier;

import android.content.Context;

import eyesight.service.common.EyeLogger;

public class OrientationNotifier extends AbstractNotifier{

    private final String TAG = "OrientationNotifier";
    private OrientationPoller mPoller;

    public OrientationNotifier(Context context){
        super();

        mPoller = new OrientationPoller(context, new IListener() {
            @Override
            public void onEvent(EventType event, Object data) {
                // The data is the rotation as a decimal string.
                EyeLogger.Log(TAG, "firing OrientationNotifier to: " +  data);
                fireEvent(EventType.ORIENTATION, data);
            }
        });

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
