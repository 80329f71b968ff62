/*
 * Runs a Runnable over and over on its own thread, which has a Looper prepared. It can pace the
 * loop to a target rate and record how much of each period the work used. All constructors go
 * through init. run loops until setRunning(false) or destroy clears the volatile flag, and destroy
 * then waits for the loop to end with join.
 */
package com.vellavio.app.camera.threads;

import android.os.Looper;

public class SmartThread extends Thread {
	final private long I_SECOND_NANOS = 1000L * 1000 * 1000;
	private volatile boolean bRunning = true;
	private long iMaxDurationNanos = 1000 * 1000;
	private boolean bTimeLimited = false;
	private long iCPULoad = 0;
	Runnable oRunnable;
	private final Object oMutex = new Object();

	public SmartThread(int iTimesPerSecond, Runnable ioRunnable) {
		init(iTimesPerSecond, ioRunnable, Thread.NORM_PRIORITY,"Smart Thread");
	}

	public SmartThread(int iTimesPerSecond, Runnable ioRunnable,
			int iPriority) {
		init(iTimesPerSecond, ioRunnable, iPriority,"Smart Thread");
	}

	public SmartThread(int iTimesPerSecond, Runnable ioRunnable,
			int iPriority, String sName) {
		init(iTimesPerSecond, ioRunnable, iPriority, sName);
	}

	public SmartThread( Runnable ioRunnable) {
		init(-1, ioRunnable, Thread.NORM_PRIORITY,"Smart Thread");
	}

	public SmartThread( Runnable ioRunnable, String sName) {
		init(-1, ioRunnable, Thread.NORM_PRIORITY, sName);
	}

	private void init(int iTimesPerSecond, Runnable ioRunnable,
			int iPriority, String sName) {
		if (iTimesPerSecond == 0)
			bTimeLimited = false;
		else {
			// Rates from 1 to 999 set a period, e.g. 30 gives 1,000,000,000 / 30 = 33,333,333 ns;
			// zero, negative or 1000 and above run unpaced with a 1 ms pause.
			if (iTimesPerSecond > 0 && iTimesPerSecond < 1000) {
				iMaxDurationNanos = I_SECOND_NANOS / iTimesPerSecond;
				bTimeLimited = true;
			} else {
				bTimeLimited = false;
			}
		}
		oRunnable = ioRunnable;
		setPriority(iPriority);
		setName(sName);
		bRunning = true;
	}

	public static void delay(long iMillis) {
		try {
			if (iMillis < 1)
				iMillis = 1;
			sleep(iMillis);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void run() {
		// Looper.prepare throws if the thread already has a Looper, so run must execute only once
		// per thread.
		Looper.prepare();
		while (bRunning) {
			try {
				long iTS = System.nanoTime();
				synchronized (oMutex) {
					if (oRunnable != null)
						oRunnable.run();
				}
				if (bTimeLimited) {
					long iDuration = System.nanoTime() - iTS;
					if (iDuration < iMaxDurationNanos) {
						// The remainder is whole milliseconds, e.g. 10 ms of work in a 33.3 ms
						// period sleeps 23 ms and gives load 30; a remainder under 1 ms becomes 0,
						// which delay raises to 1.
						delay((this.iMaxDurationNanos - iDuration) / (1000 * 1000));
						this.iCPULoad = iDuration * 100L / iMaxDurationNanos;
					} else {
						delay(1);
						this.iCPULoad = 100;
					}
				} else {
					delay(1);
					this.iCPULoad = 100;
				}
			} catch (Throwable t) {
				// A throwing call does not end the loop; it backs off 100 ms and tries again.
				t.printStackTrace();
				delay(100);
			}
		}
	}

	public long getCPU() {
		return iCPULoad;
	}

	public void setRunning(boolean b) {
		bRunning = b;
	}

	public void destroy() {
		setRunning(false);
		delay(200);
		// Must run on another thread, since joining the current thread never returns; join is
		// retried every 100 ms if interrupted.
		boolean bRetry = true;
		while (bRetry)
			try {
				join();
				bRetry = false;
			} catch (Throwable t) {
				delay(100);
			}
	}

}
