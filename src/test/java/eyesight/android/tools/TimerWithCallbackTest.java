/*
 * Checks that StopTimer cancels a TimerWithCallback even after its own callback restarted it,
 * advancing the main looper's clock by hand.
 */
package eyesight.android.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerWithCallbackTest {
    private int fired = 0;

    @Test
    public void aTimerRestartedFromItsCallbackIsStoppedByStopTimer() {
        final TimerWithCallback timer = new TimerWithCallback();
        timer.setCallbackInterface(new TimerCallbackInterface() {
            @Override
            public void TimePassed() {
                // Post-increment means only the first firing, when fired was 0, restarts the timer
                // for another 100 ms.
                if (fired++ == 0) timer.StartTimer(100);
            }
        });
        timer.StartTimer(100);
        // 150 ms covers the first firing at 100 ms but not the restarted one, due at 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, fired);
        assertTrue(timer.isRunning());

        timer.StopTimer();
        // Without the stop, the restarted timer would fire within these 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, fired);
    }
}
