/*
 * Draws an about screen in a frame rotated by 270 degrees, and opens a web page when the user
 * touches one of four icon areas or a text link. Each doDraw first calls checkLoadAdapt. When the
 * canvas size has changed, it reloads all bitmaps, rebuilds the rotated frame and the touch
 * rectangles, and returns without drawing. On later frames, control drains touch events, then the
 * background and title content are drawn. init forces that reload by setting the size to
 * Integer.MAX_VALUE, so init must follow any outside recycle before the next draw. A back event
 * returns the settings screen index, and two minutes without events ends the app.
 */
package com.vellavio.app.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.vellavio.app.camera.SharedData;
import com.vellavio.app.camera.touch.TouchEvent;
import com.vellavio.app.camera.touch.TouchProcessor;
import com.vellavio.app.camera.ui.controls.Panel;

import java.util.Vector;

public class InfoScreen implements IScreen {
    /**
     * Time of the last touch event or init call; control exits the app once this is more than
     * 120000 ms old.
     */
    long iInactivityTS = System.currentTimeMillis();
    /**
     * Last canvas size seen. Integer.MAX_VALUE never matches a real canvas, so the first doDraw
     * after init always reloads.
     */
    public int iWidth = Integer.MAX_VALUE;
    public int iHeight = Integer.MAX_VALUE;
    /**
     * The drawing frame is a rectangle of canvas height by canvas width centered on the screen,
     * which the 270 degree rotation in doDraw turns to cover the real canvas.
     */
    public RectF oRotatedScreenRect = null;
    public Vector<Panel> oButtons = new Vector<Panel>();
    /**
     * Corner offsets of that frame. For a 1920 by 1080 canvas they are 420 and -420, so the frame
     * spans x 420 to 1500 and y -420 to 1500.
     */
    int iXZero = 0;
    int iYZero = 0;

    Bitmap oFacebookIcon = null;
    Bitmap oLinkedinIcon = null;
    Bitmap oTwitterIcon = null;
    Bitmap oYoutubeIcon = null;
    Bitmap oLogoIcon = null;
    Bitmap oEyesightIcon = null;
    Bitmap oBackground = null;

    /**
     * Touch areas in unrotated canvas pixels, tested against raw event coordinates in control.
     */
    Rect oFacebookTouchRect = null;
    Rect oLinkedInTouchRect = null;
    Rect oTwitterTouchRect = null;
    Rect oYoutubeTouchRect = null;
    Rect oEyesightTouchRect = null;

    int iEyesightLinkColor = I_COLOR_WHITE;

    /**
     * Converts a percent of the shorter canvas side to pixels, so text keeps its size in either
     * orientation; 4 percent of 1080 is 43.2.
     */
    private float percentToPixel(float rPercent) {
        int iMinSide = iWidth;
        if (iHeight < iMinSide) iMinSide = iHeight;
        return (iMinSide * rPercent / 100f);
    }

    /**
     * Percent of the canvas height; inside the rotated frame this measures horizontal distance,
     * because the frame is as wide as the canvas is tall.
     */
    private float percentToPixelH(float rPercent) {
        return ((iHeight) * rPercent / 100f);
    }

    /**
     * Percent of the canvas width, which is vertical distance inside the rotated frame.
     */
    private float percentToPixelW(float rPercent) {
        return ((iWidth) * rPercent / 100f);
    }

    /**
     * Returns true only when the size changed and everything was rebuilt, and doDraw then skips
     * drawing for that frame. The camera is activated on each such change.
     */
    private boolean checkLoadAdapt(Canvas oCanvas) {
        int liWidth = oCanvas.getWidth();
        int liHeight = oCanvas.getHeight();
        boolean bToReturn = false;
        if ((iWidth != liWidth) || (iHeight != liHeight)) {
            SharedData.oMainActivity.activateCamera();
            iWidth = liWidth;
            iHeight = liHeight;
            iXZero = (iWidth - iHeight) / 2;
            iYZero = (iHeight - iWidth) / 2;
            oRotatedScreenRect = new RectF(iXZero, iYZero, iXZero + iHeight, iYZero + iWidth);

            // The bitmaps of an earlier size are freed before they are loaded again.
            recycle();
            oBackground = SharedData.loadAssetImage("ui/background_ex_512a.png");
            oLogoIcon = SharedData.loadAssetImage("ui/buttons/logo_512a.png");
            oEyesightIcon = SharedData.loadAssetImage("ui/buttons/eyesight_512a.png");

            oFacebookIcon = SharedData.loadAssetImage("ui/buttons/facebook_128.png");
            oLinkedinIcon = SharedData.loadAssetImage("ui/buttons/linkedin_128.png");
            oTwitterIcon = SharedData.loadAssetImage("ui/buttons/twitter_128.png");
            oYoutubeIcon = SharedData.loadAssetImage("ui/buttons/youtube_128.png");

            // The four icon areas share the column from 73 to 97 percent of the width and split
            // the height into quarters. At 1920 by 1080 the first covers x 1401 to 1862 and y 810
            // to 1080.
            oFacebookTouchRect = new Rect((int) percentToPixelW(73), (int) percentToPixelH(75), (int) percentToPixelW(97), (int) percentToPixelH(100));
            oLinkedInTouchRect = new Rect((int) percentToPixelW(73), (int) percentToPixelH(50), (int) percentToPixelW(97), (int) percentToPixelH(75));
            oTwitterTouchRect = new Rect((int) percentToPixelW(73), (int) percentToPixelH(25), (int) percentToPixelW(97), (int) percentToPixelH(50));
            oYoutubeTouchRect = new Rect((int) percentToPixelW(73), (int) percentToPixelH(0), (int) percentToPixelW(97), (int) percentToPixelH(25));

            // This link area overlaps the icon column from 90 percent of the width and spans the
            // middle half of the height. control tests it last, so where both contain the point,
            // the icon area wins.
            oEyesightTouchRect = new Rect((int) percentToPixelW(90), (int) percentToPixelH(25), (int) percentToPixelW(100), (int) percentToPixelH(75));

            bToReturn = true;
        }
        return (bToReturn);
    }

    @Override
    public synchronized void init() {
        // Forces a reload on the next doDraw, which recycle makes necessary, resets the link text
        // to white and counts the two minutes of inactivity from now.
        iWidth = Integer.MAX_VALUE;
        iHeight = Integer.MAX_VALUE;
        iEyesightLinkColor = I_COLOR_WHITE;
        iInactivityTS = System.currentTimeMillis();
    }

    @Override
    public synchronized void recycle() {
        // Settings are saved here, so each size reload and each screen switch through MainScreen
        // also persists them.
        SharedData.saveSettings();

        if (oBackground != null) {
            oBackground.recycle();
            oBackground = null;
        }
        if (oLogoIcon != null) {
            oLogoIcon.recycle();
            oLogoIcon = null;
        }
        if (oEyesightIcon != null) {
            oEyesightIcon.recycle();
            oEyesightIcon = null;
        }
        if (oFacebookIcon != null) {
            oFacebookIcon.recycle();
            oFacebookIcon = null;
        }
        if (oTwitterIcon != null) {
            oTwitterIcon.recycle();
            oTwitterIcon = null;
        }
        if (oLinkedinIcon != null) {
            oLinkedinIcon.recycle();
            oLinkedinIcon = null;
        }
        if (oYoutubeIcon != null) {
            oYoutubeIcon.recycle();
            oYoutubeIcon = null;
        }

        for (int i = 0; i < oButtons.size(); i++) {
            Panel oButton = oButtons.get(i);
            oButton.recycle();
        }
    }

    @Override
    public synchronized int doDraw(Canvas oCanvas, int iAlpha) {
        int iResult = -1;
        if (checkLoadAdapt(oCanvas)) return (iResult);
        // Touch input is handled before drawing, so a pressed icon loaded in control already shows
        // in this frame.
        iResult = control();
        oCanvas.save();
        // Rotating about the canvas center maps oRotatedScreenRect onto the whole canvas; restore
        // undoes the rotation for anything drawn later.
        oCanvas.rotate(270f, iWidth / 2, iHeight / 2);

        clearScreen(oCanvas);
        drawTitle(oCanvas);

        oCanvas.restore();
        return (iResult);
    }

    /**
     * Sleeps the calling thread; an interruption is only printed and ends the wait early.
     */
    public void delay(long iMillis) {
        try {
            Thread.sleep(iMillis);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private int control() {
        int iResult = -1;
        int i = 0;
        // Handles at most 100 queued events per frame and stops at the first empty queue.
        for (i = 0; i < 100; i++)
        {

            if (TouchProcessor.hasNextEvent()) {
                iInactivityTS = System.currentTimeMillis();
                TouchEvent oEvent = TouchProcessor.getNextEvent();
                if (oEvent.iAction == TouchProcessor.I_BUTTON_BACK) {
                    // Back asks MainScreen to switch to settings and drops the touches still
                    // queued.
                    iResult = MainScreen.I_SETTINGS_SCREEN;
                    TouchProcessor.clearAndReject();
                    continue;
                }
                int iX = oEvent.iX;
                int iY = oEvent.iY;
                if ((oEvent.iAction == MotionEvent.ACTION_DOWN) || (oEvent.iAction == MotionEvent.ACTION_MOVE)) {
                    // Only a down event acts; move events only refresh the inactivity time.
                    if (oEvent.iAction == MotionEvent.ACTION_DOWN) {
                        if (oFacebookTouchRect.contains(iX, iY)) {
                            // The normal icon is freed and replaced by its pressed image, which
                            // stays until the next reload.
                            if (oFacebookIcon != null) oFacebookIcon.recycle();
                            oFacebookIcon = SharedData.loadAssetImage("ui/buttons/facebook_pressed_128.png");
                            SharedData.oMainActivity.openURL("https://www.facebook.com/pages/Example-Company/1000000000000000");
                        } else if (oLinkedInTouchRect.contains(iX, iY)) {
                            if (oLinkedinIcon != null) oLinkedinIcon.recycle();
                            oLinkedinIcon = SharedData.loadAssetImage("ui/buttons/linkedin_pressed_128.png");
                            SharedData.oMainActivity.openURL("https://www.linkedin.com/company/example-company");
                        } else if (oTwitterTouchRect.contains(iX, iY)) {
                            if (oTwitterIcon != null) oTwitterIcon.recycle();
                            oTwitterIcon = SharedData.loadAssetImage("ui/buttons/twitter_pressed_128.png");
                            SharedData.oMainActivity.openURL("https://twitter.com/examplecompany");
                        } else if (oYoutubeTouchRect.contains(iX, iY)) {
                            if (oYoutubeIcon != null) oYoutubeIcon.recycle();
                            oYoutubeIcon = SharedData.loadAssetImage("ui/buttons/youtube_pressed_128.png");
                            SharedData.oMainActivity.openURL("https://www.youtube.com/user/examplecompany");
                        } else if (oEyesightTouchRect.contains(iX, iY)) {
                            // The link text stays purple until init resets it.
                            iEyesightLinkColor = I_COLOR_PURPLE;
                            SharedData.oMainActivity.openURL("http://www.company.example");
                        }
                    }
                } else if ((oEvent.iAction == MotionEvent.ACTION_UP) || (oEvent.iAction == MotionEvent.ACTION_CANCEL)) {
                }
            } else {
                break;
            }
        }
        //check inactivity
        if (System.currentTimeMillis() - iInactivityTS > 120000L) {
            SharedData.systemExit();
        }


        return (iResult);
    }

    private void clearScreen(Canvas oCanvas) {
        // Clears to transparent with SRC mode, then stretches the background over the rotated
        // frame.
        oCanvas.drawColor(0, PorterDuff.Mode.SRC);
        oCanvas.drawBitmap(oBackground, null, oRotatedScreenRect, null);
    }

    /**
     * Positions are percents of the rotated frame: horizontal of the canvas height, vertical of
     * the canvas width. The font size is a percent of the shorter side. The shared paint is
     * changed in place and keeps the last color and size.
     */
    private void drawTextCentered(Canvas oCanvas, float rXPercents, float rYPercents, String sText, int iSizePercents, int iColor) {
        Paint oPaint = SharedData.oFontMainPaint;
        oPaint.setAntiAlias(true);


        int iX = (int) (iXZero + percentToPixelH(rXPercents));
        int iY = (int) (iYZero + percentToPixelW(rYPercents));

        int iAlpha = 255;

        int iFontSize = (int) percentToPixel(iSizePercents);
        // The shadow offset grows with the font: 43 px text gives 43/20+1 = 3 px.
        int iShadowSize = iFontSize / 20 + 1;
        oPaint.setTextSize(iFontSize);
        int iTextWidth = (int) oPaint.measureText(sText);
        iX -= iTextWidth / 2;
        // Moves the baseline down by a third of the font size so the text sits about centered on
        // the given point.
        iY += iFontSize / 3;
        oPaint.setColor(Color.BLACK);
        oPaint.setAlpha(127);
        oCanvas.drawText(sText, iX + iShadowSize, iY + iShadowSize, oPaint);
        oPaint.setColor(iColor);
        oPaint.setAlpha(iAlpha);
        oCanvas.drawText(sText, iX, iY, oPaint);
    }

    private void drawBitmap(Canvas oCanvas, Bitmap oBitmap, int iXPercent, int iYPercent, int iSizePercent) {
        int iX = iXZero + ((int) percentToPixelH(iXPercent));
        int iY = iYZero + ((int) percentToPixelW(iYPercent));


        SharedData.oBitmapPaint.setAlpha(255);

        // Scales so the drawn width is the given percent of the frame width, keeping the aspect
        // ratio. A 512 px wide logo at 50 percent of 1080 scales by 540/512, about 1.05, and spans
        // 540 px centered on the point.
        double rScale = (percentToPixelH(iSizePercent) / oBitmap.getWidth());
        RectF oNewTrgRect = new RectF(
                (float) (iX - (oBitmap.getWidth() / 2) * rScale),
                (float) (iY - (oBitmap.getHeight() / 2) * rScale),
                (float) (iX + (oBitmap.getWidth() / 2) * rScale),
                (float) (iY + (oBitmap.getHeight() / 2) * rScale));

        oCanvas.drawBitmap(oBitmap, null, oNewTrgRect, SharedData.oBitmapPaint);
    }

    private void drawTitle(Canvas oCanvas) {
        if (oLogoIcon != null) {
            drawBitmap(oCanvas, oLogoIcon, 50, 28, 50);
        }

        drawTextCentered(oCanvas, 50, 34, "Version " + SharedData.sVersion, 4, I_COLOR_WHITE);

        // eye core version
        if (SharedData.oEyeInstance != null && SharedData.sEyeSightVersion == null)
            SharedData.sEyeSightVersion = SharedData.oEyeInstance.getCoreVersion();

        if (SharedData.sEyeSightVersion != null)
            drawTextCentered(oCanvas, 50, 36, SharedData.sEyeSightVersion, 3, I_COLOR_WHITE);

        drawTextCentered(oCanvas, 50, 59, "Developed by", 5, I_COLOR_WHITE);

        if (oEyesightIcon != null) {
            drawBitmap(oCanvas, oEyesightIcon, 50, 65, 50);
        }

        // The four icons sit in one row at 85 percent down the frame, 25 percent apart.
        if (oFacebookIcon != null) {
            drawBitmap(oCanvas, oFacebookIcon, 12, 85, 16);
        }

        if (oLinkedinIcon != null) {
            drawBitmap(oCanvas, oLinkedinIcon, 37, 85, 16);
        }

        if (oTwitterIcon != null) {
            drawBitmap(oCanvas, oTwitterIcon, 62, 85, 16);
        }

        if (oYoutubeIcon != null) {
            drawBitmap(oCanvas, oYoutubeIcon, 87, 85, 16);
        }


        drawTextCentered(oCanvas, 50, 94, "See more gesture controlled products on", 4, I_COLOR_WHITE);
        // Drawn in iEyesightLinkColor, so a tap on its area shows here as purple.
        drawTextCentered(oCanvas, 50, 97, "www.company.example", 5, iEyesightLinkColor);
    }
}
