/*
 * Callback contract: notifiers report each event kind with a kind-specific payload.
 */
package eyesight.android.Notifier;

public interface IListener {
    public enum EventType {
        ORIENTATION,
        ACCELEROMETER,
        FOREGROUND_ACTIVITY,
        SCREN
    }

    public void onEvent(EventType event, Object data);
}
