/*
 * Draws a help page turned 270 degrees every frame, and turns queued touches into a screen change
 * or a video link. doDraw checks the canvas size first. A new size reloads bitmaps and layout and
 * skips the frame; otherwise control drains the touches, then the background, a cross-faded hand
 * animation and the instructions are painted. Because init resets the size to Integer.MAX_VALUE,
 * the next doDraw reloads.
 */
package com.vellavio.app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.vellavio.app.camera.SharedData;
import com.vellavio.app.camera.touch.TouchEvent;
import com.vellavio.app.camera.touch.TouchProcessor;
import com.vellavio.app.camera.ui.controls.Panel;

import java.util.Vector;

/**
 * help screen, always erased and drawn again and again...
 * 
 */
public class HelpScreen implements IScreen {
	/**
	 * Reset by init and whenever an event is read. Two minutes without any event exits the app.
	 */
	long iInactivityTS = System.currentTimeMillis();
	int iAniFrame = 0;
	int iAniTick = 0;
	/**
	 * No real canvas is this size, so the first checkLoadAdapt always loads.
	 */
	public int iWidth = Integer.MAX_VALUE;
	public int iHeight = Integer.MAX_VALUE;
	public RectF oRotatedScreenRect = null;
	public RectF oRotatedAniRect = null;
	public Vector<Panel> oButtons = new Vector<Panel>();
	public Rect oYoutubeTouchRect = null;

	/**
	 * These offsets centre a height-by-width box on the canvas; rotated 270 degrees about the
	 * centre, it fills the screen, so all drawing uses swapped axes.
	 */
	int iXZero = 0;
	int iYZero = 0;

	// reusable images...
	Bitmap oYoutubeIcon = null;
	Bitmap oBackground = null;
	Bitmap[] oHandAni = new Bitmap[7];

	private float percentToPixel(float rPercent) {
		int iMinSide = iWidth;
		if (iHeight < iMinSide)
			iMinSide = iHeight;
		return (iMinSide * rPercent) / 100;
	}

	private float percentToPixelH(float rPercent) {
		return (iHeight * rPercent) / 100;
	}

	private float percentToPixelW(float rPercent) {
		return (iWidth * rPercent) / 100;
	}

	private boolean checkLoadAdapt(Canvas oCanvas) {
		int liWidth = oCanvas.getWidth();
		int liHeight = oCanvas.getHeight();
		if (iWidth != liWidth || iHeight != liHeight) {
			SharedData.oMainActivity.activateCamera();
			iWidth = liWidth;
			iHeight = liHeight;
			// For example, a 1080x1920 canvas gives iXZero -420 and iYZero 420, so the screen rect
			// is (-420, 420, 1500, 1500), 1920 wide and 1080 tall about the centre (540, 960).
			iXZero = (iWidth - iHeight) / 2;
			iYZero = (iHeight - iWidth) / 2;
			oRotatedScreenRect = new RectF(iXZero, iYZero, iXZero + iHeight,
					iYZero + iWidth);
			oRotatedAniRect = new RectF(iXZero + iHeight / 4, iYZero, iXZero
					+ iHeight / 4 + iHeight / 2, iYZero + iWidth / 2);

			// The bitmaps of an earlier size are freed before they are loaded again.
			recycle();
			oBackground = SharedData.loadAssetImage("ui/background_ex_512a.png");
			oYoutubeIcon = SharedData
					.loadAssetImage("ui/buttons/youtube_128.png");
			// This rect stays in unrotated canvas pixels, because touch coordinates are compared
			// with it directly.
			oYoutubeTouchRect = new Rect((int) percentToPixelW(75),
					(int) percentToPixelH(38), (int) percentToPixelW(99),
					(int) percentToPixelH(62));
			for (int i = 0; i < oHandAni.length; i++)
				oHandAni[i] = SharedData.loadAssetImage("ui/ani/f00"
						+ (i + 1) + ".png");
			return true;
		}
		return false;
	}

	@Override
	public synchronized void init() {
		iWidth = Integer.MAX_VALUE;
		iHeight = Integer.MAX_VALUE;
		iAniFrame = 0;
		iAniTick = 0;
		iInactivityTS = System.currentTimeMillis();
	}

	@Override
	public synchronized void recycle() {
		SharedData.saveSettings();
		if (oBackground != null) {
			oBackground.recycle();
			oBackground = null;
		}
		if (oYoutubeIcon != null) {
			oYoutubeIcon.recycle();
			oYoutubeIcon = null;
		}
		for (int i = 0; i < oHandAni.length; i++)
			if (oHandAni[i] != null) {
				oHandAni[i].recycle();
				oHandAni[i] = null;
			}

		// KILL ALL CONTROLS
		for (int i = 0; i < oButtons.size(); i++) {
			Panel oButton = oButtons.get(i);
			oButton.recycle();
		}
		iAniFrame = 0;
		iAniTick = 0;
	}

	@Override
	public synchronized int doDraw(Canvas oCanvas, int iAlpha) {
		// A reload uses up the frame by returning -1, the value control also gives when no touch
		// asks for another screen.
		if (checkLoadAdapt(oCanvas))
			return -1;
		final int iExit = control();
		oCanvas.save();
		oCanvas.rotate(270f, iWidth / 2, iHeight / 2);
		clearScreen(oCanvas);
		drawAni(oCanvas);
		drawTitle(oCanvas);
		oCanvas.restore();

		return iExit;
	}

	public void delay(long iMillis) {
		try {
			Thread.sleep(iMillis);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private int control() {
		int iResult = -1;
		int iClicks = 0;
		// At most 100 events are read per frame, and the rest wait for the next one. Every event,
		// moves included, resets the inactivity timer.
		while (iClicks < 100 && TouchProcessor.hasNextEvent()) {
			iClicks++;
			iInactivityTS = System.currentTimeMillis();
			TouchEvent oEvent = TouchProcessor.getNextEvent();
			if (oEvent.iAction == TouchProcessor.I_BUTTON_BACK) {
				iResult = MainScreen.I_SETTINGS_SCREEN;
				// clearAndReject empties the queue, which ends this loop, and drops input until
				// clearAndAccept is called.
				TouchProcessor.clearAndReject();
			} else {
				final int iX = oEvent.iX;
				final int iY = oEvent.iY;
				if (oEvent.iAction == MotionEvent.ACTION_DOWN
						|| oEvent.iAction == MotionEvent.ACTION_MOVE) {
					if (oEvent.iAction == MotionEvent.ACTION_DOWN) {
						if (oYoutubeTouchRect.contains(iX, iY)) {
							SharedData.oMainActivity
									.openURL("https://www.youtube.com/user/exampleChannel");
							if (oYoutubeIcon != null)
								oYoutubeIcon.recycle();
							// The pressed icon stays until the next reload.
							oYoutubeIcon = SharedData
									.loadAssetImage("ui/buttons/youtube_pressed_128.png");
						}
					}
				} else if (oEvent.iAction == MotionEvent.ACTION_UP
						|| oEvent.iAction == MotionEvent.ACTION_CANCEL) {
				}
			}
		}
		// exit after two minutes without touches
		if ((System.currentTimeMillis() - iInactivityTS) > 120000L) {
			SharedData.systemExit();
		}
		return iResult;
	}

	private void clearScreen(Canvas oCanvas) {
		oCanvas.drawColor(0, Mode.SRC);
		oCanvas.drawBitmap(oBackground, null, oRotatedScreenRect, null);
	}

	private void drawAni(Canvas oCanvas) {
		// The tick goes 64, 128, 192, then 256 passes 255 and resets to 0, moving to the next
		// frame. The current frame is drawn at alpha 255 minus the tick, over the next frame at
		// alpha equal to the tick, so each of the 7 frames cross-fades over four draws.
		iAniTick += 64;
		if (iAniTick > 255) {
			iAniTick = 0;
			iAniFrame++;
			if (iAniFrame >= oHandAni.length)
				iAniFrame = 0;
		}
		int iNextFrame = iAniFrame + 1;
		if (iNextFrame >= oHandAni.length)
			iNextFrame = 0;
		SharedData.oBitmapPaint.setAlpha(255 - iAniTick);
		oCanvas.drawBitmap(oHandAni[iAniFrame], null, oRotatedAniRect,
				SharedData.oBitmapPaint);
		SharedData.oBitmapPaint.setAlpha(iAniTick);
		oCanvas.drawBitmap(oHandAni[iNextFrame], null, oRotatedAniRect,
				SharedData.oBitmapPaint);
	}

	private void drawTextCentered(Canvas oCanvas, float rXPercents,
			float rYPercents, String sText, int iSizePercents) {
		Paint oPaint = SharedData.oFontMainPaint;
		oPaint.setAntiAlias(true);
		// X is a percent of the rotated width (the canvas height) and Y a percent of the canvas
		// width. On 1080x1920, 50 and 58 give -420 + 960 = 540 and 420 + 626.4 = 1046.
		final int iX = (int) (iXZero + percentToPixelH(rXPercents));
		final int iY = (int) (iYZero + percentToPixelW(rYPercents));
		final int iAlpha = 255;
		// The size is a percent of the shorter side, e.g. 5% of 1080 gives 54 px, and 54 / 20 + 1
		// gives a 3 px half-alpha shadow.
		final int iFontSize = (int) percentToPixel(iSizePercents);
		final int iShadowSize = iFontSize / 20 + 1;
		oPaint.setTextSize(iFontSize);
		final int iTextWidth = (int) oPaint.measureText(sText);

		final int iTextX = iX - iTextWidth / 2;
		final int iTextY = iY + iFontSize / 3;
		oPaint.setColor(I_COLOR_BLACK);
		oPaint.setAlpha(127);
		oCanvas.drawText(sText, iTextX + iShadowSize, iTextY + iShadowSize,
				oPaint);

		oPaint.setColor(I_COLOR_WHITE);
		oPaint.setAlpha(iAlpha);
		oCanvas.drawText(sText, iTextX, iTextY, oPaint);

	}

	private void drawBitmap(Canvas oCanvas, Bitmap oBitmap, int iXPercent,
			int iYPercent, int iSizePercent) {
		int iX = iXZero + (int) percentToPixelH(iXPercent);
		int iY = iYZero + (int) percentToPixelW(iYPercent);

		// draw centered values
		SharedData.oBitmapPaint.setAlpha(255);
		// The drawn width is iSizePercent of the rotated width and the height keeps the bitmap's
		// aspect, e.g. a 128 px icon at 25% of 1920 scales by 3.75.
		double rScale = (percentToPixelH(iSizePercent) / oBitmap.getWidth());
		RectF oNewTrgRect = new RectF((float) (iX - oBitmap.getWidth() / 2
				* rScale),
				(float) (iY - oBitmap.getHeight() / 2 * rScale),
				(float) (iX + oBitmap.getWidth() / 2 * rScale),
				(float) (iY + oBitmap.getHeight() / 2 * rScale));
		oCanvas.drawBitmap(oBitmap, null, oNewTrgRect, SharedData.oBitmapPaint);
	}

	private void drawTitle(Canvas oCanvas) {
		// draw the instructions
		drawTextCentered(oCanvas, 50f, 58f, "To take a picture:", 5);
		drawTextCentered(oCanvas, 50f, 62f,
				"Raise an open palm facing the camera", 5);
		drawTextCentered(oCanvas, 50f, 66f, "Close your hand to a fist", 5);
		drawTextCentered(oCanvas, 50f, 70f, "And reopen the fist", 5);
		if (oYoutubeIcon != null)
			drawBitmap(oCanvas, oYoutubeIcon, 50, 87, 25);
		drawTextCentered(oCanvas, 50f, 97f, "Learn more in this video", 4);
	}
}
