/*
 * Hands out a fixed set of TouchEvent objects in rotation; the first get returns index 1, and each
 * object comes back after iSize calls.
 */
package com.vellavio.app.camera.touch;

/**
 * reusing events using pool
 * 
 */
public class TouchEventPool {
	int iCurrent = 0;
	TouchEvent[] oTouchEvents;

	public TouchEventPool(int iSize) {
		if (iSize < 1)
			iSize = 1;
		oTouchEvents = new TouchEvent[iSize];
		for (int i = 0; i < iSize; i++) {
			oTouchEvents[i] = new TouchEvent();
		}
	}

	public TouchEvent get() {
		iCurrent = (iCurrent + 1) % oTouchEvents.length;
		return oTouchEvents[iCurrent];
	}
}
