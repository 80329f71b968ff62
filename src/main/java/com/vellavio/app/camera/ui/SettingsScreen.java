/*
 * Draws a settings screen for the camera on a canvas turned 270 degrees and turns queued touches
 * into changes of the shared settings in SharedData. Each doDraw first runs checkLoadAdapt, which
 * on a new canvas size opens the camera, reloads the bitmaps and lays out touch areas in unrotated
 * canvas coordinates; that frame draws nothing. Later frames run control, which drains touch
 * events, changes settings and picks the next screen code, and then draw every section inside the
 * rotated frame. The timer section writes the countdown seconds back to SharedData from the
 * shuttle position on every drawn frame. init forces the next layout, and recycle saves the
 * settings and frees the bitmaps.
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

/**
 * init, recycle and doDraw are synchronized on this object, so a reset or a bitmap release cannot
 * run in the middle of a frame; checkLoadAdapt and control run only inside doDraw.
 */
public class SettingsScreen implements IScreen {
    /**
     * Timestamp of the last touch event or of init, used for the 2 minute auto-exit.
     */
    long iInactivityTS = System.currentTimeMillis();//auto exit main activity after a timeout

    /**
     * Canvas size seen at the last layout; starting at Integer.MAX_VALUE makes the first doDraw
     * run the layout.
     */
    public int iWidth=Integer.MAX_VALUE;
    public int iHeight=Integer.MAX_VALUE;
    /**
     * Rectangle of iHeight by iWidth centered on the canvas; after the 270 degree turn it covers
     * the whole canvas, which is why the background is stretched into it.
     */
    public RectF oRotatedScreenRect=null;

    //state vars    
    public Vector<Panel> oButtons = new Vector<Panel>();

    //offsets of the rotated screen inside the canvas
    int iXZero=0;
    int iYZero=0;

    Bitmap oLogoIcon = null;
    Bitmap oHelpIcon = null;
    Bitmap oInfoIcon = null;
    Bitmap oClockIcon = null;
    Bitmap oSoundIcon = null;
    Bitmap oTouchIcon = null;
    Bitmap oAntibandingIcon = null;
    Bitmap oTimerShuttle = null;
    
    Bitmap oBackground = null;

    //countdown timer shuttle position in percents [0..100]
    double rTimerShuttlePos = 100.0;
    //true while the shuttle is being dragged, so it is not snapped to a position
    boolean bTimerShuttlePosTemporary = false;

    //touch areas in canvas coordinates
    Rect oTimerShuttleTouchRect = null;
    Rect oFocusSoundTouchRect = null;
    Rect oCountdownSoundTouchRect = null;
    Rect oShutterSoundTouchRect = null;
    Rect oOneTouchShutterTrueTouchRect = null;
    Rect oOneTouchShutterFalseTouchRect = null;
    Rect oInfoTouchRect = null;
    Rect oHelpTouchRect = null;
    Rect oAntibanding60HzTrueTouchRect = null;
    Rect oAntibanding60HzFalseTouchRect = null;

    /**
     * Percent of the shorter canvas side, used for font sizes and stroke widths so they do not
     * grow with the long side; 5 percent of a 1080 by 1920 canvas is 54 px.
     */
    private float percentToPixel(float rPercent) {
        int iMinSide = iWidth;
        if (iHeight < iMinSide) iMinSide = iHeight; 
        return iMinSide * rPercent / 100F;
    }

    /**
     * Percent of the canvas height; inside the rotated frame this measures along its horizontal
     * axis, because that axis spans iHeight.
     */
    private float percentToPixelH(float rPercent) {
        return iHeight * rPercent / 100F;
    }

    /**
     * Percent of the canvas width; in the rotated frame this measures along its vertical axis, and
     * for touch areas it measures canvas x.
     */
    private float percentToPixelW(float rPercent) {
        return iWidth * rPercent / 100F;
    }

    /**
     * Returns true only when it had to lay the screen out again; doDraw then skips control and
     * drawing for that frame.
     */
    private boolean checkLoadAdapt(Canvas oCanvas) {
        final int liWidth = oCanvas.getWidth();
        final int liHeight = oCanvas.getHeight();

        // A matching size returns at once, so the camera call, bitmap loading and touch areas
        // below run only on the first frame and after a size change or init.
        if (iWidth == liWidth && iHeight == liHeight) return false;//we are ok with the current screen

        //proceed as new screen
        SharedData.oMainActivity.activateCamera();//open camera and connect

        iWidth =  liWidth;
        iHeight = liHeight;

        //screen layout offsets [centered screen with maximal height]
        iXZero = (iWidth - iHeight) / 2;
        // For a 1080 by 1920 canvas, iXZero is -420 and iYZero is 420, placing a 1920 by 1080
        // frame at the canvas center.
        iYZero = (iHeight - iWidth) / 2;
        oRotatedScreenRect=new RectF(iXZero,iYZero,iXZero+iHeight,iYZero+iWidth);

        // The bitmaps of an earlier size are freed before they are loaded again.
        recycle();
        oBackground       = SharedData.loadAssetImage("ui/background_512a.png");
        
        
        oLogoIcon         = SharedData.loadAssetImage("ui/buttons/logo_128.png");
        oHelpIcon         = SharedData.loadAssetImage("ui/buttons/help_128.png");
        oInfoIcon         = SharedData.loadAssetImage("ui/buttons/info_128.png");
        oClockIcon        = SharedData.loadAssetImage("ui/buttons/clock_128.png");
        oSoundIcon        = SharedData.loadAssetImage("ui/buttons/sound_128.png");
        oTouchIcon        = SharedData.loadAssetImage("ui/buttons/touch_128.png");
        oAntibandingIcon  = SharedData.loadAssetImage("ui/buttons/antibanding_128.png");
        oTimerShuttle     = SharedData.loadAssetImage("ui/buttons/timer_shuttle.png");

            // Touch areas use unrotated canvas coordinates: a point drawn at rotated-frame percent
            // (p, q) appears at canvas x of q percent of the width and canvas y of (100 - p)
            // percent of the height. This strip spans canvas y 7 to 83 percent, which covers drawn
            // x 17 to 93 where the shuttle runs from 27 to 84.
            oTimerShuttleTouchRect     = new Rect((int)percentToPixelW( 25), (int)percentToPixelH( 7), (int)percentToPixelW( 40), (int)percentToPixelH( 83));
            // The three sound areas share canvas x 40 to 50 percent; focus at y 58 to 82 matches
            // its group drawn around x 30, since 100 - 30 = 70.
            oFocusSoundTouchRect       = new Rect((int)percentToPixelW( 40), (int)percentToPixelH( 58), (int)percentToPixelW( 50), (int)percentToPixelH( 82));
            oCountdownSoundTouchRect   = new Rect((int)percentToPixelW( 40), (int)percentToPixelH( 33), (int)percentToPixelW( 50), (int)percentToPixelH( 57));
            oShutterSoundTouchRect     = new Rect((int)percentToPixelW( 40), (int)percentToPixelH( 8), (int)percentToPixelW( 50), (int)percentToPixelH( 32));
            
            // A y exactly on the shared 45 percent edge counts only for the one-tap area, since
            // Rect.contains excludes the bottom edge.
            oOneTouchShutterTrueTouchRect  = new Rect((int)percentToPixelW( 55), (int)percentToPixelH( 45), (int)percentToPixelW( 65), (int)percentToPixelH( 83));
            oOneTouchShutterFalseTouchRect = new Rect((int)percentToPixelW( 55), (int)percentToPixelH( 7), (int)percentToPixelW( 65), (int)percentToPixelH( 45));
            
            // Here the lower half, drawn at x 36 under "50 Hz", clears bAntibanding60Hz and the
            // upper half, drawn at x 74 under "60 Hz", sets it.
            oAntibanding60HzFalseTouchRect = new Rect((int)percentToPixelW( 70), (int)percentToPixelH( 45), (int)percentToPixelW( 80), (int)percentToPixelH( 83));
            oAntibanding60HzTrueTouchRect  = new Rect((int)percentToPixelW( 70), (int)percentToPixelH( 7), (int)percentToPixelW( 80), (int)percentToPixelH( 45));

            // Info sits near the top right of the canvas, where drawTitle places its icon at
            // rotated (90, 93); help sits near the top left, at rotated (90, 7).
            oInfoTouchRect = new Rect((int)percentToPixelW( 88), (int)percentToPixelH( 5), (int)percentToPixelW( 98), (int)percentToPixelH( 15));
            oHelpTouchRect = new Rect((int)percentToPixelW( 2), (int)percentToPixelH( 5), (int)percentToPixelW( 12), (int)percentToPixelH( 15));
            
            //timers
            if (SharedData.iCountdownTimerSeconds == 0) rTimerShuttlePos = 0;
            else if (SharedData.iCountdownTimerSeconds == 2) rTimerShuttlePos = 33;
            else if (SharedData.iCountdownTimerSeconds == 5) rTimerShuttlePos = 66;
            else if (SharedData.iCountdownTimerSeconds == 10) rTimerShuttlePos = 100;
            // Stored seconds of 0, 2, 5 and 10 place the shuttle on their step; any other value
            // keeps the current position, and the next draw then rewrites the seconds to the step
            // that position snaps to. Clearing the flag lets snapping run at once.
            bTimerShuttlePosTemporary = false;
        return true;//screen adapted
    }

    //forces the screen to be adapted again on the next doDraw
    @Override
    synchronized public void init() {
        iWidth  = Integer.MAX_VALUE;
        iHeight = Integer.MAX_VALUE;
        // The inactivity clock restarts here as well, so the two minute exit counts from this
        // call.
        iInactivityTS = System.currentTimeMillis();
    }

    @Override
    synchronized public void recycle() {
        // Settings are saved on every recycle, including the one checkLoadAdapt runs on each new
        // layout.
        SharedData.saveSettings();

        // Each bitmap is set to null after recycling, so a second recycle skips it and the draw
        // methods skip null icons.
        if (oBackground != null) { oBackground.recycle(); oBackground = null;}

        if (oLogoIcon != null) { oLogoIcon.recycle(); oLogoIcon = null;}
        if (oHelpIcon != null) { oHelpIcon.recycle(); oHelpIcon = null;}
        if (oInfoIcon != null) { oInfoIcon.recycle(); oInfoIcon = null;}
        if (oClockIcon != null) { oClockIcon.recycle(); oClockIcon = null;}
        if (oSoundIcon != null) { oSoundIcon.recycle(); oSoundIcon = null;}
        if (oTouchIcon != null) { oTouchIcon.recycle(); oTouchIcon = null;}
        if (oAntibandingIcon != null) { oAntibandingIcon.recycle(); oAntibandingIcon = null;}
        if (oTimerShuttle != null) { oTimerShuttle.recycle(); oTimerShuttle = null;}
        
        // Panels are recycled but stay in the list.
        for (int i=0; i<oButtons.size(); i++) {
            Panel oButton = oButtons.get(i);
            oButton.recycle();
        }
    }

    /**
     *
     * @param oCanvas canvas to draw on
     * @param iAlpha not used
     * @return -1 - alive, 0 - exit, 2 - go to info, 3 - go to help
     */
    @Override
    synchronized public int doDraw(Canvas oCanvas, int iAlpha) {
        // The frame that lays out the screen returns -1 at once, leaving touch events queued for
        // the next frame.
        if (checkLoadAdapt(oCanvas)) return -1;//screen size change

        // Touches are processed before drawing so a toggle or shuttle move shows in this same
        // frame.
        int iResult=control();

        oCanvas.save();
        // All drawing below uses the rotated frame whose origin is (iXZero, iYZero);
        // percentToPixelH converts its x and percentToPixelW its y.
        oCanvas.rotate(270, iWidth/2, iHeight/2);

        clearScreen(oCanvas);

        drawTitle(oCanvas);
        drawTimerSettings(oCanvas);
        drawSoundSettings(oCanvas);    
        drawTouchShutterSettings(oCanvas);    
        drawAntibandingSettings(oCanvas);    

        // restore undoes the rotation, so the caller gets the canvas back unrotated.
        oCanvas.restore();

        return iResult;
    }

    /**
     * An interrupt or any other throwable is printed and swallowed, so the call can return early
     * but never throws.
     */
    public void delay(long iMillis) {
        try {
            Thread.sleep(iMillis);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles at most 100 queued events per frame and returns -1 to stay or a MainScreen screen
     * code; when several events pick a screen, the last one wins.
     */
    private int control() {
        int iResult=-1;
        //process queued touch events
        for (int i=0; i<100; i++) {
            if (!TouchProcessor.hasNextEvent()) break; 
            // Any queued event, back included, restarts the inactivity clock.
            iInactivityTS = System.currentTimeMillis();
            TouchEvent oEvent=TouchProcessor.getNextEvent();

            if (oEvent.iAction==TouchProcessor.I_BUTTON_BACK) {
                iResult=MainScreen.I_CAMERA_CONTROL_SCREEN;
                // The loop goes on after back, so an info or help tap handled later in the same
                // frame replaces the camera screen code.
                TouchProcessor.clearAndReject();
                continue;
            }
            
            final int iX = oEvent.iX;
            final int iY = oEvent.iY;


            if (oEvent.iAction==MotionEvent.ACTION_MOVE ||
                oEvent.iAction==MotionEvent.ACTION_DOWN) {
                
                // This is set on any down or move, even outside the shuttle strip. Snapping pauses
                // while any finger is down and resumes only on up, cancel or outside.
                bTimerShuttlePosTemporary = true;
                if (oTimerShuttleTouchRect.contains(iX,iY)) {
                    // Integer division maps the touch y to a percent where the strip top gives 100
                    // and the bottom about 0; with top 134 and height 1459 px, a touch at y 863
                    // gives 100 - 72900 / 1459 = 100 - 49 = 51.
                    rTimerShuttlePos = 100 - ((iY - oTimerShuttleTouchRect.top)*100/oTimerShuttleTouchRect.height());
                    if (rTimerShuttlePos < 0) rTimerShuttlePos = 0;
                    else if (rTimerShuttlePos > 100) rTimerShuttlePos = 100;
                    bTimerShuttlePosTemporary = true;
                }
            } else if (oEvent.iAction==MotionEvent.ACTION_UP) {
                // Releasing lets drawTimerSettings snap the shuttle to its step again.
                bTimerShuttlePosTemporary = false;
            } else if (oEvent.iAction==MotionEvent.ACTION_OUTSIDE) {
                bTimerShuttlePosTemporary = false;
            } else if (oEvent.iAction==MotionEvent.ACTION_CANCEL) {
                bTimerShuttlePosTemporary = false;
            }
            

            // Settings change on the down event only, so a drag across an area changes it once per
            // touch, not on each move.
            if (oEvent.iAction==MotionEvent.ACTION_DOWN) {
                // Each sound area flips its flag, so a tap anywhere in the group toggles it
                // whichever half shows ON.
                if (oFocusSoundTouchRect.contains(iX,iY)) SharedData.bSoundFocus = !SharedData.bSoundFocus;
                if (oCountdownSoundTouchRect.contains(iX,iY)) SharedData.bSoundCountdown = !SharedData.bSoundCountdown;
                if (oShutterSoundTouchRect.contains(iX,iY)) SharedData.bSoundShutter = !SharedData.bSoundShutter;
                
                // The paired areas set a value instead of toggling, so tapping the selected half
                // again changes nothing.
                if (oOneTouchShutterTrueTouchRect.contains(iX,iY)) SharedData.bOneTouchShutter = true; 
                if (oOneTouchShutterFalseTouchRect.contains(iX,iY)) SharedData.bOneTouchShutter = false; 

                if (oAntibanding60HzTrueTouchRect.contains(iX,iY)) SharedData.bAntibanding60Hz = true; 
                if (oAntibanding60HzFalseTouchRect.contains(iX,iY)) SharedData.bAntibanding60Hz = false; 

                if (oInfoTouchRect.contains(iX,iY)) {
                    iResult=MainScreen.I_INFO_SCREEN;
                    // The pressed image replaces the normal icon until the next layout loads the
                    // normal one again; the old bitmap is recycled first.
                    if (oInfoIcon != null) oInfoIcon.recycle();
                    oInfoIcon = SharedData.loadAssetImage("ui/buttons/info_pressed2_128.png");
                }
                if (oHelpTouchRect.contains(iX,iY)) {
                    iResult=MainScreen.I_HELP_SCREEN;
                    if (oHelpIcon != null) oHelpIcon.recycle();
                    oHelpIcon = SharedData.loadAssetImage("ui/buttons/help_pressed_128.png");
                }
            }

            
        }

        // 2*60*1000 = 120000 ms, counted from the last touch event, or from init if none
        // arrived.
        if (System.currentTimeMillis()-iInactivityTS>2*60*1000//autoexit after 2 min of inactivity
        ){
            // The check runs after the events, so any event in this frame has already reset the
            // clock.
            SharedData.systemExit();
        }
        return iResult;
    }

    private void clearScreen(Canvas oCanvas) {
        // SRC mode with a transparent color replaces every pixel in the clip instead of blending,
        // clearing the previous frame before the background is drawn.
        oCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        oCanvas.drawBitmap(oBackground, null, oRotatedScreenRect, null);
    }

    /**
     * Draws left-aligned white text with a half-transparent black shadow at a rotated-frame
     * position in percent, sized as a percent of the shorter canvas side.
     */
    private void drawText(Canvas oCanvas, int iXPercents, int iYPercents, String sText, int iSizePercents) {
        Paint oPaint=SharedData.oFontMainPaint;
        oPaint.setAntiAlias(true);
        final int iX=iXZero+(int)percentToPixelH(iXPercents);
        final int iY=iYZero+(int)percentToPixelW(iYPercents);
        final int iAlpha=255; 

        final int iFontSize = (int) percentToPixel(iSizePercents);
        // At 9 percent of a 1080 px side the font is 97 px and the shadow offset is 97 / 20 + 1 =
        // 5 px.
        final int iShadowSize = iFontSize / 20 + 1;//shadow offset
        oPaint.setTextSize(iFontSize);
        final int iTextX = iX;
        // Moving the baseline down by a third of the font size puts the text roughly centered on
        // the given y.
        final int iTextY = iY + iFontSize / 3;
        oPaint.setColor(Color.BLACK);
        oPaint.setAlpha(127);
        oCanvas.drawText(sText, iTextX + iShadowSize, iTextY + iShadowSize, oPaint);//shadow
        oPaint.setColor(Color.WHITE);
        oPaint.setAlpha(iAlpha);
        oCanvas.drawText(sText, iTextX, iTextY, oPaint);
    }

    /**
     * Centers on x by half the measured text width, and the shadow alpha is half the text alpha,
     * so dimmed labels get a dimmer shadow.
     */
    private void drawTextCentered(Canvas oCanvas, float rXPercents, float rYPercents, String sText, int iSizePercents, int iAlpha) {
        Paint oPaint=SharedData.oFontMainPaint;
        oPaint.setAntiAlias(true);
        final int iX=(int)(iXZero+percentToPixelH(rXPercents));
        final int iY=(int)(iYZero+percentToPixelW(rYPercents));

        final int iFontSize = (int) percentToPixel(iSizePercents);
        final int iShadowSize = iFontSize / 20 + 1;//shadow offset
        oPaint.setTextSize(iFontSize);
        final int iTextLen = (int)oPaint.measureText(sText);
        final int iTextX = iX-iTextLen/2;
        final int iTextY = iY + iFontSize / 3;
        oPaint.setColor(Color.BLACK);
        oPaint.setAlpha(iAlpha/2);
        oCanvas.drawText(sText, iTextX + iShadowSize, iTextY + iShadowSize, oPaint);//shadow
        oPaint.setColor(Color.WHITE);
        oPaint.setAlpha(iAlpha);
        oCanvas.drawText(sText, iTextX, iTextY, oPaint);
    }

    private void drawTextCentered(Canvas oCanvas, float rXPercents, float rYPercents, String sText, int iSizePercents) {
        drawTextCentered(oCanvas, rXPercents, rYPercents, sText, iSizePercents, 255);
    }

    /**
     * Draws a bitmap centered on a rotated-frame point, scaled so its width is iSizePercent of the
     * canvas height with the aspect ratio kept; a 128 px icon at 10 percent of 1920 px gets rScale
     * 1.5 and is drawn 192 px wide.
     */
    private void drawBitmap(Canvas oCanvas, Bitmap oBitmap, int iXPercent, int iYPercent, int iSizePercent) {
        final int iX=iXZero+(int)percentToPixelH(iXPercent);
        final int iY=iYZero+(int)percentToPixelW(iYPercent);
        SharedData.oBitmapPaint.setAlpha(255);
        double rScale=(percentToPixelH(iSizePercent))/oBitmap.getWidth();
        RectF oNewTrgRect=new RectF((float)(iX-oBitmap.getWidth()/2*rScale), (float)(iY-oBitmap.getHeight()/2*rScale),
                                    (float)(iX+oBitmap.getWidth()/2*rScale), (float)(iY+oBitmap.getHeight()/2*rScale));
        oCanvas.drawBitmap(oBitmap,null,oNewTrgRect,SharedData.oBitmapPaint);
    }

    private void drawTitle(Canvas oCanvas) {
        drawText(oCanvas,5,7,"Settings",9);
        if (oLogoIcon != null) drawBitmap(oCanvas,oLogoIcon,20,93,30);
        if (oHelpIcon != null) drawBitmap(oCanvas,oHelpIcon,90,7,10);
        if (oInfoIcon != null) drawBitmap(oCanvas,oInfoIcon,90,93,10);
    }

    /**
     * Draws the countdown strip and also stores the step the shuttle position falls in as
     * SharedData.iCountdownTimerSeconds.
     */
    private void drawTimerSettings(Canvas oCanvas) {
        final int iYPos = 30; 
        if (oClockIcon != null) drawBitmap(oCanvas,oClockIcon,10,iYPos,10);
        drawTextCentered(oCanvas,55,36,"Countdown timer",5);
        drawRect(oCanvas,55,iYPos, 76, 7, false);
        final int iPosMag;
        // Positions up to 25 map to 0 s, up to 50 to 2 s, up to 75 to 5 s and above to 10 s; each
        // step's snap target of 0, 33, 66 or 100 matches the position checkLoadAdapt gives those
        // seconds.
        if (rTimerShuttlePos <= 25.0) {iPosMag = 0; SharedData.iCountdownTimerSeconds = 0;}
        else if (rTimerShuttlePos <= 50.0) {iPosMag = 33; SharedData.iCountdownTimerSeconds = 2;}
        else if (rTimerShuttlePos <= 75.0) {iPosMag = 66; SharedData.iCountdownTimerSeconds = 5;}
        else {iPosMag = 100; SharedData.iCountdownTimerSeconds = 10;}
        //move the shuttle halfway towards its snap position each frame
        if (!bTimerShuttlePosTemporary) {
        	// From 40 toward 33 this gives 36.5, 34.75, 33.875 and so on, closer each frame
        	// without landing exactly, while the step stays the same because every value stays
        	// inside its band.
        	rTimerShuttlePos += (iPosMag-rTimerShuttlePos)/2.0;
        }
        // The shuttle center runs from x 27 at position 0 to 84 at 100, so targets 33 and 66 land
        // at 45 and 64, next to the labels at 46 and 64.
        drawRect(oCanvas,27+(int)(rTimerShuttlePos*57.0/100.0),iYPos, 19, 7, true);
        drawTextCentered(oCanvas,26,iYPos,"0 sec",5);
        drawTextCentered(oCanvas,46,iYPos,"2 sec",5);
        drawTextCentered(oCanvas,64,iYPos,"5 sec",5);
        drawTextCentered(oCanvas,84,iYPos,"10 sec",5);
    }

    /**
     * Draws a white rounded rectangle at alpha 128 centered on a rotated-frame point, its width a
     * percent of the canvas height and its height a percent of the canvas width.
     */
    private void drawRect(Canvas oCanvas, int iXPercents, int iYPercents, int iWidthPercents, int iHeightPercents, boolean blFilled) {
        // A new Paint per call keeps these style changes off the shared paints in SharedData.
        Paint oPaint = new Paint();
        if (blFilled) oPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        else {
            oPaint.setStyle(Paint.Style.STROKE);
        }
        oPaint.setColor(Color.WHITE);
        oPaint.setAlpha(128); 

        
        // The stroke is 0.5 percent of the shorter side, 5.4 px on a 1080 px side.
        oPaint.setStrokeWidth(percentToPixel(0.5F));
        
        RectF oRectF = new RectF(iXZero+(int)percentToPixelH(iXPercents)-(int)percentToPixelH(iWidthPercents)/2, 
                                 iYZero+(int)percentToPixelW(iYPercents)-(int)percentToPixelW(iHeightPercents)/2,
                                 iXZero+(int)percentToPixelH(iXPercents)+(int)percentToPixelH(iWidthPercents)/2, 
                                 iYZero+(int)percentToPixelW(iYPercents)+(int)percentToPixelW(iHeightPercents)/2); 
        oCanvas.drawRoundRect(oRectF, percentToPixelH(1), percentToPixelH(1), oPaint);
    }

    /**
     * Three groups of width 24 sit at x 30, 55 and 80; in each, a filled half marks the value, ON
     * at the center plus 6 and OFF at the center minus 6, and the unselected label is drawn at
     * alpha 64.
     */
    private void drawSoundSettings(Canvas oCanvas) {
        final int iYPos = 45; 

        if (oSoundIcon != null) drawBitmap(oCanvas,oSoundIcon,10,iYPos,7);

        drawTextCentered(oCanvas,30,51,"Focus",5);
        drawTextCentered(oCanvas,55,51,"Countdown",5);
        drawTextCentered(oCanvas,80,51,"Shutter",5);

        for (int i=0; i<3; i++) {
            drawRect(oCanvas,30+i*25,iYPos, 24, 7, false);
        }

        final int iOffAlpha = 64; 
        if (SharedData.bSoundFocus) {
            drawRect(oCanvas,   36,iYPos, 12, 7, true);
            drawTextCentered(oCanvas,36,iYPos,"ON",5);
            drawTextCentered(oCanvas,24,iYPos,"OFF",5,iOffAlpha);
        } else {
            drawRect(oCanvas,   24,iYPos, 12, 7, true);
            drawTextCentered(oCanvas,36,iYPos,"ON",5,iOffAlpha);
            drawTextCentered(oCanvas,24,iYPos,"OFF",5);
        }
        
        if (SharedData.bSoundCountdown) {
            drawRect(oCanvas,   61,iYPos, 12, 7, true);
            drawTextCentered(oCanvas,61,iYPos,"ON",5);
            drawTextCentered(oCanvas,49,iYPos,"OFF",5,iOffAlpha);
        } else {
            drawRect(oCanvas,   49,iYPos, 12, 7, true);
            drawTextCentered(oCanvas,61,iYPos,"ON",5,iOffAlpha);
            drawTextCentered(oCanvas,49,iYPos,"OFF",5);
        }
        
        if (SharedData.bSoundShutter) {
            drawRect(oCanvas,   86,iYPos, 12, 7, true);
            drawTextCentered(oCanvas,86,iYPos,"ON",5);
            drawTextCentered(oCanvas,74,iYPos,"OFF",5,iOffAlpha);
        } else {
            drawRect(oCanvas,   74,iYPos, 12, 7, true);
            drawTextCentered(oCanvas,86,iYPos,"ON",5,iOffAlpha);
            drawTextCentered(oCanvas,74,iYPos,"OFF",5);
        }
    }

    /**
     * The filled left half at x 36 marks one tap and the right half at x 74 marks two, matching
     * the touch areas set in checkLoadAdapt.
     */
    private void drawTouchShutterSettings(Canvas oCanvas) {
        final int iYPos = 60; 

        if (oTouchIcon != null) drawBitmap(oCanvas,oTouchIcon,10,iYPos,8);

        drawTextCentered(oCanvas,55,66,"Number of taps for touch shutter",5);

        drawRect(oCanvas,55,iYPos, 76, 7, false);
        
        if (SharedData.bOneTouchShutter) {
            drawRect(oCanvas,36,iYPos, 38, 7, true);
        } else {
            drawRect(oCanvas,74,iYPos, 38, 7, true);
        }

        drawTextCentered(oCanvas,36,iYPos,"One",5);
        drawTextCentered(oCanvas,74,iYPos,"Two",5);
    }

    private void drawAntibandingSettings(Canvas oCanvas) {
        final int iYPos = 75; 

        if (oAntibandingIcon != null) drawBitmap(oCanvas,oAntibandingIcon,10,iYPos,8);

        drawTextCentered(oCanvas,55,81,"Switch setting if image is flickering",5);
        
        drawRect(oCanvas,55,iYPos, 76, 7, false);

        // Unlike the touch shutter row, true is drawn on the right half, under "60 Hz".
        if (SharedData.bAntibanding60Hz) {
            drawRect(oCanvas,74,iYPos, 38, 7, true);
        } else {
            drawRect(oCanvas,36,iYPos, 38, 7, true);
        }

        drawTextCentered(oCanvas,36,iYPos,"50 Hz",5);
        drawTextCentered(oCanvas,74,iYPos,"60 Hz",5);
    }

}
