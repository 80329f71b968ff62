/*
 * Turns media-button presses into a recording request. REWIND followed by FAST_FORWARD, or
 * PREVIOUS followed by NEXT, within two seconds of the first key starts the IntentOffLoader
 * service with the SAVE key. setMonitor registers this receiver for media-button and "FINISHED"
 * broadcasts. While a save is pending, further key events are ignored until IntentOffLoader's
 * "FINISHED" broadcast clears the record state. onReceive and isEventValid share the key state and
 * the time of the first key.
 */
package eyesight.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.Toast;

import eyesight.service.common.EyeLogger;

public class EyeSightKeyController extends BroadcastReceiver {
    static final String TAG = "EyeSightKeyController";
    /**
     * Event time of the last REWIND or PREVIOUS, or 0 after a reset; the second key of a pair is
     * measured against it.
     */
    private long m_nKeyPressTime = 0;
    private KeyState mKeyState = KeyState.NONE;
    private RecordState mRecordState = RecordState.NONE;

    private boolean m_bReceiverOn = false;
    private Context mContext = null;
    private IntentFilter mFilter = new IntentFilter("android.intent.action.MEDIA_BUTTON");
    private IntentFilter mIntentOffLoaderFilter = new IntentFilter("FINISHED");

    private boolean m_bIsBroadcastReceiverRegistered = false;

    public EyeSightKeyController(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // "FINISHED" only clears the record state; its action is not a media button, so nothing
        // further happens. Any other broadcast is dropped while a save is pending.
        if ("FINISHED".equals(intent.getAction())) {
            mRecordState = RecordState.NONE;
        } else if (mRecordState == RecordState.RECORDING) {
            return;
        }
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            EyeLogger.Log("", "KeyCode is= " + event.getKeyCode());
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    // The first key of a pair records its time and state; a later FAST_FORWARD
                    // checks both.
                    m_nKeyPressTime = event.getEventTime();
                    setKeyState(KeyState.REWIND);
                    break;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // Example: REWIND at 10000 ms and FAST_FORWARD at 11500 gives 1500 < 2000, so
                    // recording starts; at 12500 the check fails and resets the state. The state
                    // becomes FASTFORWARD either way, so a second FAST_FORWARD cannot start
                    // another save.
                    if (isEventValid(event.getEventTime())) {
                        if (mKeyState == KeyState.REWIND) {
                            startRecording();
                        }
                    }
                    setKeyState(KeyState.FASTFORWARD);
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    m_nKeyPressTime = event.getEventTime();
                    setKeyState(KeyState.PREVIOUS);
                    break;

                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (isEventValid(event.getEventTime())) {
                        if (mKeyState == KeyState.PREVIOUS) {
                            startRecording();
                        }
                    }
                    setKeyState(KeyState.NEXT);
                    break;

                default:
                    // Called only for its side effect: any other key more than two seconds after
                    // the first key clears the pending pair.
                    isEventValid(event.getEventTime());
            }
        }
    }

    void startRecording() {
        EyeLogger.Log(TAG, "SaveRecording");
        offLoadIntent(IntentOffLoader.SAVE);
        // Set after the service is started; from here onReceive ignores keys until "FINISHED"
        // arrives.
        mRecordState = RecordState.RECORDING;
        EyeLogger.Log(TAG, "mRecordState is" + mRecordState);
    }

    void offLoadIntent(int key) {
        EyeLogger.Log(TAG, "offLoadIntent");
        Intent msgIntent = new Intent(mContext, IntentOffLoader.class);
        // IntentOffLoader reads this "KEY" extra to choose its action.
        msgIntent.putExtra("KEY", key);
        Toast.makeText(mContext, "Recording...", Toast.LENGTH_SHORT).show();
        this.mContext.startService(msgIntent);
        EyeLogger.Log(TAG, "offLoadIntent Finished");

    }

    /**
     * The flag prevents double registration and double unregistration. One unregisterReceiver call
     * removes both filters. m_bReceiverOn keeps the requested state even when nothing changes.
     */
    public void setMonitor(boolean bIsOn) {
        m_bReceiverOn = bIsOn;
        if (bIsOn && !m_bIsBroadcastReceiverRegistered) {
            mContext.registerReceiver(this, mFilter);
            mContext.registerReceiver(this, mIntentOffLoaderFilter);
            m_bIsBroadcastReceiverRegistered = true;
        } else if (!bIsOn && m_bIsBroadcastReceiverRegistered) {
            mContext.unregisterReceiver(this);
            m_bIsBroadcastReceiverRegistered = false;
        }
    }

    boolean isMonitorOn() {
        return m_bReceiverOn;
    }

    private boolean isEventValid(long time) {
        // The window is strictly under 2000 ms; after a reset the reference time is 0.
        boolean valid = ((time - m_nKeyPressTime) < (2 * 1000));
        if (!valid) {
            ResetKeyState();
        }
        return valid;
    }

    private void ResetKeyState() {
        m_nKeyPressTime = 0;
        mKeyState = KeyState.NONE;
    }

    private void setKeyState(KeyState keyState) {
        mKeyState = keyState;
    }

    private enum KeyState {
        NONE, PREVIOUS, NEXT, REWIND, FASTFORWARD
    }

    private enum RecordState {
        NONE, RECORDING
    }
}
