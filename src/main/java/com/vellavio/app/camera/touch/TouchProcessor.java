/*
 * Collects touch input into a shared 100-entry buffer, which a drawing loop drains one event at a
 * time. The event objects come from a 1000-slot pool, and the public methods lock the class. While
 * the rejecting flag is set (by clearAndReject, until clearAndAccept), new input is dropped.
 */
package com.vellavio.app.camera.touch;

import android.view.MotionEvent;

/**
 * Buffers touch events as a ready action-list for the main flow.
 * 
 */
public class TouchProcessor {
	public static int I_BUTTON_BACK = 8196;

	private static TouchEventPool oTouchEventPool = new TouchEventPool(1000);
	/**
	 * A full buffer drops its oldest entry, so it holds the newest 100 events; the pool reuses an
	 * object only after 1000 gets, so an object is out of the buffer before it is handed out
	 * again.
	 */
	private static BufferNotBlocking oTouchBuffer = new BufferNotBlocking(100);

	static private void onClick(MotionEvent event) {
		int iNumberOfPointers = event.getPointerCount();
		for (int i = 0; i < iNumberOfPointers; i++) {
			// The masked action is the same for every pointer, so each pointer queues one event
			// with that action; pointer-down and pointer-up actions are skipped.
			int iAction = event.getActionMasked();
			if (iAction == MotionEvent.ACTION_CANCEL
					|| iAction == MotionEvent.ACTION_DOWN
					|| iAction == MotionEvent.ACTION_MOVE
					|| iAction == MotionEvent.ACTION_OUTSIDE
					|| iAction == MotionEvent.ACTION_UP) {
				TouchEvent oTouchEvent = oTouchEventPool.get();
				oTouchEvent.iX = (int) event.getX(i);
				oTouchEvent.iY = (int) event.getY(i);
				oTouchEvent.iAction = iAction;
				oTouchBuffer.put(oTouchEvent);
			}
		}
	}

	static private void onClick(int iAction, int iX, int iY) {
		TouchEvent oTouchEvent = oTouchEventPool.get();
		oTouchEvent.iX = iX;
		oTouchEvent.iY = iY;
		oTouchEvent.iAction = iAction;
		oTouchBuffer.put(oTouchEvent);
	}

	private static boolean bRejecting = false;

	static public synchronized void process(int iAction, int iX, int iY) {
		if (!bRejecting)
			onClick(iAction, iX, iY);
	}

	static public synchronized void process(MotionEvent event) {
		if (!bRejecting)
			onClick(event);
		// The event is recycled even when input is rejected, so callers must not use it
		// afterwards.
		event.recycle();
	}

	static public synchronized TouchEvent getNextEvent() {
		return oTouchBuffer.size() > 0 ? (TouchEvent) oTouchBuffer.getFirst()
				: null;
	}

	static public synchronized void clear() {
		while (oTouchBuffer.size() > 0)
			oTouchBuffer.getFirst();
	}

	static public synchronized void clearAndReject() {
		bRejecting = true;
		while (oTouchBuffer.size() > 0)
			oTouchBuffer.getFirst();
	}

	static public synchronized void clearAndAccept() {
		while (oTouchBuffer.size() > 0)
			oTouchBuffer.getFirst();
		bRejecting = false;
	}

	static public synchronized boolean hasNextEvent() {
		return oTouchBuffer.size() > 0;
	}

	public static void main(String[] args) {
	}
}
