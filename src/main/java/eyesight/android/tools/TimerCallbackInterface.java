/*
 * Callback that a timer invokes once its delay elapses.
 */
package eyesight.android.tools;

public interface TimerCallbackInterface {
	void TimePassed();
}
