/*
 * Sets the calls a screen gets: init to reset, doDraw once per frame, and recycle to free
 * resources. HelpScreen uses the int doDraw returns as the next screen or -1. The shared colours
 * are opaque ARGB values.
 */
package com.vellavio.app.camera.ui;

import android.graphics.Canvas;

public interface IScreen {
	public  final int I_COLOR_BLACK = 0xFF000000;
	
	public  final int I_COLOR_WHITE = 0xFFFFFFFF;
	public  final int I_COLOR_RED = 0xFFFF0000;
	public  final int I_COLOR_GRAY = 0xFF808080;

	public  final int I_COLOR_BLUE = 0xFF0000FF;
	public  final int I_COLOR_CYAN = 0xFF00FFFF;
	public  final int I_COLOR_BGRAY = 0xFFC0C0C0;
	public  final int I_COLOR_GREEN = 0xFF00FF00;
	public  final int I_COLOR_YELLOW = 0xFFFFFF00;
	public  final int I_COLOR_ORANGE = 0xFFFF6000;
	public  final int I_COLOR_PURPLE = 0xFFDD2476;
	void init();

	void recycle();

	int doDraw(Canvas oCanvas, int iAlpha);
}
