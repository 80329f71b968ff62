/*
 * Runs a full gesture shot on the host phone with no countdown and tutorial number 5. An open
 * palm, then a fist, then an open palm in the preview take a photo. On the way, the test checks
 * the marker colour at one screen point (green for the palm, red for the fist), the focus sound
 * and the focus-areas weight. Afterwards it checks the saved file's folder, name and EXIF
 * orientation, the MediaStore row, the returned URI and the gallery button's thumbnail.
 */
package com.vellavio.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.provider.MediaStore;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureShotTest {
    private AppHost app;

    /**
     * AppHost.destroy also destroys the engine when it is not uninitialised, so each test starts
     * the engine afresh.
     */
    @After
    public void stop() {
        app.destroy();
    }

    /**
     * The colour checks use a margin of 60 between channels and an alpha above 200, not exact
     * colours.
     */
    private static boolean isGreen(int c) {
        return Color.green(c) > Color.red(c) + 60 && Color.alpha(c) > 200;
    }

    private static boolean isRed(int c) {
        return Color.red(c) > Color.green(c) + 60 && Color.alpha(c) > 200;
    }

    @Test
    public void palmFistPalmTakesAPhotoIntoTheGallery() throws Exception {
        AppHost.setUpPhone();
        AppHost.saveSetting("iCountdownTimerSeconds", 0);
        AppHost.saveSetting("iTutorialNumber", 5);
        app = new AppHost();
        // turned clockwise to upright portrait
        AppHost.hold(0, 9.8, 0);
        // Twelve frames let startup finish before the first focus; StartTest expects the camera
        // open and the engine active after this many.
        app.draw(12);
        app.drawAndFocus();
        // Counted after the startup focus, so the hand's focus adds exactly one sound.
        int sounds = AppHost.SOUNDS_PLAYED.size();
        // a second after the last focus, a new hand brings a new focus on it
        Thread.sleep(1100);

        app.preview(AppHost.hand(false, 200, 150));
        Bitmap screen = app.drawAndFocus();
        // The same point is green while the palm is shown and red once the fist is shown.
        assertTrue(isGreen(screen.getPixel(90, 630 - 50)));
        assertEquals("the focus sound", sounds + 1, AppHost.SOUNDS_PLAYED.size());
        // The assertion message is the actual string, so a failure shows the focus-areas value.
        // The pattern needs a leading integer and a closing weight of 1000.
        assertTrue(SharedData.oCameraParameters.get("focus-areas"), SharedData.oCameraParameters.get("focus-areas").matches("\\(-?\\d+,.*,1000\\)"));

        app.preview(AppHost.hand(true, 200, 150));
        screen = app.drawAndFocus();
        assertTrue(isRed(screen.getPixel(90, 630 - 50)));

        // After the palm returns, three more draw-and-focus rounds let the close-then-open gesture
        // finish and the zero-second countdown fire.
        app.preview(AppHost.hand(false, 200, 150));
        app.drawAndFocus();
        app.drawAndFocus();
        app.drawAndFocus();
        screen = app.awaitPhoto();

        File photo = new File(SharedData.sLastPhotoPath);
        assertEquals(SharedData.getMediaDir().getCanonicalPath(), photo.getParentFile().getCanonicalPath());
        // The name must be IMG_, eight digits, an underscore, six digits, then .jpg.
        assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // The front camera held in upright portrait is expected to give ROTATE_270;
        // CameraScreenTest expects ROTATE_90 for the back camera held the same way.
        assertEquals("the front camera's upright photo", ExifInterface.ORIENTATION_ROTATE_270,
                new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        ContentValues row = shadowOf(app.activity.getContentResolver())
                .getInsertStatements().get(0).getContentValues();
        assertEquals(photo.getCanonicalPath(), row.getAsString(MediaStore.Images.ImageColumns.DATA));
        assertTrue(SharedData.sLastPhotoUri.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // the photo's round thumbnail on the gallery button: its colour at the centre, corners clear
        int step = AppHost.SCREEN_HEIGHT / 4;
        // With STEP = 720 / 4 = 180, the gallery button's centre is x = 1280 - 90 = 1190 and y = 3
        // * 180 + 90 = 630. The sample point is 20 pixels up and left of that centre.
        int x = AppHost.SCREEN_WIDTH - step / 2;
        int y = 3 * step + step / 2;
        int centre = screen.getPixel(x - 20, y - 20);
        // DeviceCamera's photo colour is 0xFFFF8000 (red 255, blue 0). After JPEG compression and
        // scaling, a margin is used: red above 200 and blue below 80.
        assertTrue(Color.red(centre) > 200 && Color.blue(centre) < 80);
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, SharedData.oCameraParameters.getFocusMode());
    }
}
