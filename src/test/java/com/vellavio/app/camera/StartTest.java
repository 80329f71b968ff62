/*
 * Starts the app on the standard host phone before each test and destroys it after. The single
 * test checks startup: full screen, the front camera (id 1) open, mirrored and previewing, the
 * engine active, and four coloured buttons down the right edge. It then checks that pause releases
 * the camera and clears its state, and that after resume one drawn frame reopens the camera and
 * the engine.
 */
package com.vellavio.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.WindowManager;

import eyesight.android.sdk.EyeSightAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost app;

    @Before
    public void start() {
        AppHost.setUpPhone();
        app = new AppHost();
    }

    @After
    public void stop() {
        app.destroy();
    }

    @Test
    public void startOpensTheCameraAndDrawsTheButtons() {
        Bitmap screen = app.draw(12);

        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotNull(SharedData.oMainCamera);
        assertTrue(SharedData.bCameraPreviewIsOn);
        // AppHost gives id 0 to the back camera and id 1 to the front camera, so the front camera
        // is opened first.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(SharedData.bCameraMirroring);
        assertTrue(app.camera().isPreviewing());
        assertEquals(EyeSightAPI.CoreState.STATE_ENGINE_ACTIVE, SharedData.oEyeInstance.getCoreState());
        // the button column on the right: settings (blue), flip (green), flash (grey), gallery (purple)
        int step = AppHost.SCREEN_HEIGHT / 4;
        int x = AppHost.SCREEN_WIDTH - step / 2;
        int settings = screen.getPixel(x, step / 2 - 40);
        int flip = screen.getPixel(x, step + step / 2 - 40);
        int flash = screen.getPixel(x, 2 * step + step / 2 - 40);
        int gallery = screen.getPixel(x, 3 * step + step / 2 - 40);
        assertTrue(Color.blue(settings) > Color.red(settings) + 60);
        assertTrue(Color.green(flip) > Color.red(flip) + 60);
        assertTrue(Math.abs(Color.red(flash) - Color.blue(flash)) < 40 && Color.alpha(flash) > 128);
        assertTrue(Color.red(gallery) > Color.green(gallery) + 60 && Color.blue(gallery) > Color.green(gallery) + 60);
        // At y = 180, the border between the first two buttons, the overlay is fully transparent.
        assertEquals(0, Color.alpha(screen.getPixel(x, step)));

        // The shadow is taken before pause because camera() reads SharedData.oMainCamera, which
        // pause is expected to clear to null.
        ShadowCamera camera = app.camera();
        app.controller.pause();
        assertTrue(camera.isReleased());
        assertNull(SharedData.oMainCamera);
        assertFalse(SharedData.bCameraPreviewIsOn);

        app.controller.resume();
        // the new overlay's first frame reopens the camera
        app.draw();
        assertNotNull(SharedData.oMainCamera);
        assertTrue(app.camera().isPreviewing());
        assertEquals(EyeSightAPI.CoreState.STATE_ENGINE_ACTIVE, SharedData.oEyeInstance.getCoreState());
    }
}
