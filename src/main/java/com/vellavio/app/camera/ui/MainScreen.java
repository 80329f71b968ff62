/*
 * Holds the four screens and draws the one whose index is in SharedData.iMainScreenState,
 * switching when its doDraw returns a different non-negative index. init and recycle act only on
 * the current screen. On a switch, queued touches are discarded, the old screen is recycled, the
 * new index is saved with the settings and the new screen is initialized before its next draw.
 */
package com.vellavio.app.camera.ui;

import android.graphics.Canvas;

import com.vellavio.app.camera.SharedData;
import com.vellavio.app.camera.touch.TouchProcessor;

public class MainScreen {
    public static final int I_CAMERA_CONTROL_SCREEN = 0;
    public static final int I_SETTINGS_SCREEN = 1;
    public static final int I_INFO_SCREEN = 2;
    public static final int I_HELP_SCREEN = 3;
    public static final int I_GALLERY = 100;

    /**
     * The order must match the index constants above, because the state values index this array
     * directly.
     */
    private IScreen[] oScreens = {new CameraControlsScreen(), new SettingsScreen(), new InfoScreen(), new HelpScreen()};

    int iTransitionAlpha = 0;
    IScreen oPrevScreen = null;

    private void initPrivate() {
        oScreens[SharedData.iMainScreenState].init();
    }

    private void recyclePrivate() {
        oScreens[SharedData.iMainScreenState].recycle();
    }

    public synchronized void init() {
        initPrivate();
    }

    public synchronized void recycle() {
        recyclePrivate();
    }

    public synchronized void doDraw(Canvas oCanvas) {
        // Alpha rises by one per frame and is held at 255, so a fade takes 255 frames.
        iTransitionAlpha++;
        if (iTransitionAlpha < 0) iTransitionAlpha = 0;
        if (iTransitionAlpha > 255) iTransitionAlpha = 255;


        // A previous screen is drawn fading out and freed once the alpha reaches 255.
        if (oPrevScreen != null) {
            oPrevScreen.doDraw(oCanvas, 255 - iTransitionAlpha);

            if (iTransitionAlpha >= 255) {
                oPrevScreen.recycle();
                oPrevScreen = null;
            }
        }


        int iReturnedState = oScreens[SharedData.iMainScreenState].doDraw(oCanvas, iTransitionAlpha);
        // A screen returns -1 to stay, so only a different non-negative index causes a switch.
        if ((iReturnedState >= 0) && (iReturnedState != SharedData.iMainScreenState)) {
            TouchProcessor.clearAndReject();
            recyclePrivate();
            SharedData.iMainScreenState = iReturnedState;
            SharedData.saveSettings();
            initPrivate();
        }
    }
}
