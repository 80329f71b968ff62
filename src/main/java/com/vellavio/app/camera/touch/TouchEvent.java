package com.vellavio.app.camera.touch;

/**
 * a single buffered touch event
 * 
 */
public class TouchEvent {
	/**
	 * Mutable and reused by TouchEventPool, so the fields may be overwritten later.
	 */
	public int iAction;
	public int iX;
	public int iY;
}
