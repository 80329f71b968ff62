/*
 * Turns system screen-on and screen-off broadcasts into SCREN events that carry a ScrenState.
 * enable() registers the receiver with the context and disable() unregisters it, and a flag stops
 * either from running twice in a row. Events are fired from onReceive.
 */
package eyesight.android.Notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import eyesight.service.common.EyeLogger;

public class ScrenlockNotifier extends AbstractNotifier {

    private static final String TAG = "ScrenlockNotifier";
    private Context m_context;
    /**
     * Tracks registration so disable() never calls unregisterReceiver on a receiver that is not
     * registered, which would throw IllegalArgumentException.
     */
    private boolean m_broadcastReceiverIsActivated;
    private IntentFilter m_filter;
    private BroadcastReceiver m_broadcastReceiver;


    public enum ScrenState{
       Scren_ON(0),
       Scren_OFF(2);

       private final int mVal;

        ScrenState(int val) {
           mVal = val;
       }

       public int Value(){
           return mVal;
       }
    }


    public ScrenlockNotifier(Context context) {
        super();
        m_context = context;
        m_broadcastReceiverIsActivated = false;

        // Only these two actions reach onReceive.
        m_filter = new IntentFilter();
        m_filter.addAction(Intent.ACTION_SCREEN_OFF);
        m_filter.addAction(Intent.ACTION_SCREEN_ON);

        m_broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                EyeLogger.Log(TAG,"action is" + action);
                // Matched by substring: Intent.ACTION_SCREEN_OFF contains "OFF" and
                // ACTION_SCREEN_ON contains "ON". OFF is tested first, and any other action fires
                // nothing.
                if (action.contains("OFF"))
                {
                    fireEvent(IListener.EventType.SCREN,ScrenState.Scren_OFF);
                }else if (action.contains("ON"))
                {
                    fireEvent(IListener.EventType.SCREN,ScrenState.Scren_ON);
                }
            }
        };
    }

    @Override
    public void disable() {
        if(m_broadcastReceiverIsActivated) {
            m_context.unregisterReceiver(m_broadcastReceiver);
            m_broadcastReceiverIsActivated = false;
        }
    }

    @Override
    public void enable() {
        if(!m_broadcastReceiverIsActivated) {
            m_context.registerReceiver(m_broadcastReceiver, m_filter);
            m_broadcastReceiverIsActivated = true;
        }
    }


}
