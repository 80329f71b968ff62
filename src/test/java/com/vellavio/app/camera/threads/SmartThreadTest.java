/*
 * Starts a SmartThread built with 0 as its first argument, a runnable that counts down a latch,
 * the maximum priority and a name. The test expects the runnable to run at least three times
 * within five seconds, the name to be applied to the thread, and the thread to be no longer alive
 * as soon as destroy returns.
 */
package com.vellavio.app.camera.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartThreadTest {

    @Test
    public void anUnpacedThreadRunsItsRunnableUntilDestroyed() throws Exception {
        final CountDownLatch runs = new CountDownLatch(3);
        SmartThread thread = new SmartThread(0, new Runnable() {
            @Override
            public void run() {
                runs.countDown();
            }
        }, Thread.MAX_PRIORITY, "unpaced");
        thread.start();

        // await returns false on timeout, so a thread that stops early fails the test instead of
        // hanging it.
        assertTrue(runs.await(5, TimeUnit.SECONDS));
        assertEquals("unpaced", thread.getName());
        thread.destroy();
        // Checked straight after destroy, so the test expects destroy to return only once the
        // thread has ended.
        assertFalse(thread.isAlive());
    }
}
