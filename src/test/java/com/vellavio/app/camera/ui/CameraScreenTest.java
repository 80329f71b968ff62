/*
 * Drives the camera controls screen through AppHost by taps, preview frames, gravity readings and
 * lifecycle calls. Tests cover tap-to-shoot and tap-to-focus, how the focus-areas string is built,
 * flash and flip buttons, the gallery button, label rotation and EXIF orientation for each hold,
 * hand focus on either camera, back, inactivity, low storage and a camera that fails to open. The
 * button column geometry comes from STEP and COLUMN, and each test saves its settings before start
 * builds the activity.
 */
package com.vellavio.app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;

import com.vellavio.app.camera.AppHost;
import com.vellavio.app.camera.SharedData;
import com.vellavio.app.camera.lib.algs.AngMath;
import com.vellavio.app.camera.sensors.AccelerometerProcessor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    /**
     * 720 / 4 = 180, and the column centre x is 1280 - 90 = 1190. Button i has its centre at y = i
     * * 180 + 90: 90 for settings, 270 for flip, 450 for flash and 630 for gallery.
     */
    static final int STEP = AppHost.SCREEN_HEIGHT / 4;
    static final int COLUMN = AppHost.SCREEN_WIDTH - STEP / 2;

    private AppHost app;

    @After
    public void stop() {
        // app is still null when a test fails before start assigns it.
        if (app != null) app.destroy();
    }

    /**
     * Needs AppHost.setUpPhone first. It draws twelve frames so startup completes, then returns
     * screen 0, the camera controls.
     */
    private CameraControlsScreen start() throws Exception {
        app = new AppHost();
        app.draw(12);
        return (CameraControlsScreen) app.screen(0);
    }

    /**
     * Holds the Camera.Parameters string "(left,top,right,bottom,weight)" in the camera's
     * -1000..1000 coordinates.
     */
    private String focusAreas() {
        return SharedData.oCameraParameters.get("focus-areas");
    }

    @Test
    public void oneTapStartsTheCountdownAndTheShot() throws Exception {
        AppHost.setUpPhone();
        AppHost.saveSetting("iCountdownTimerSeconds", 0);
        start();
        // The point (400, 300) lies away from the button column. With the default settings, a
        // single tap starts the shot.
        app.tap(400, 300);
        app.drawAndFocus();
        app.drawAndFocus();
        app.awaitPhoto();
        assertTrue(SharedData.sLastPhotoPath.endsWith(".jpg"));
    }

    @Test
    public void twoTapsFocusOnTheSpotThenStartTheCountdownWithin500ms() throws Exception {
        AppHost.setUpPhone();
        AppHost.saveSetting("bOneTouchShutter", false);
        AppHost.saveSetting("iCountdownTimerSeconds", 5);
        CameraControlsScreen screen = start();
        app.drawAndFocus();
        // Waiting over a second after the last focus lets the next tap or hand request a new
        // focus, as the other focus tests also do.
        Thread.sleep(1100);

        app.tap(400, 300);
        // the 40% square around the touch, mapped to the camera's -1000..1000 areas: the front
        // camera's preview is mirrored, and its spot lies at x +375 of the sensor
        assertEquals("(150,-566,600,233,1000)", focusAreas());
        assertTrue(app.camera().hasRequestedAutoFocus());
        // With one-touch shutter off, a first tap only focuses and leaves the countdown timestamp
        // at 0.
        assertEquals(0, screen.iPhotoTakingTimerTS);
        app.drawAndFocus();

        // 600 ms is beyond the 500 ms window, so the next tap counts as a first tap again.
        Thread.sleep(600);
        app.tap(400, 300);
        assertEquals("a second tap after 500 ms only focuses", 0, screen.iPhotoTakingTimerTS);
        app.drawAndFocus();
        // This tap comes within 500 ms of the previous one, so it starts the five-second
        // countdown; the timestamp must be more than 4000 ms ahead.
        app.tap(400, 300);
        assertTrue(screen.iPhotoTakingTimerTS > System.currentTimeMillis() + 4000);
        // whole seconds left, rounded up
        assertEquals(5, screen.iPhotoTakingTimerLeftSeconds);
    }

    @Test
    public void focusAreasBeyondTheCameraMaximumBecomeTheirBoundingBox() throws Exception {
        AppHost.setUpPhone();
        AppHost.saveSetting("bOneTouchShutter", false);
        AppHost.saveSetting("iTutorialNumber", 5);
        start();
        app.drawAndFocus();
        // A palm at left 400, top 300 of the preview frame, then a wait past the one-second focus
        // gap, so the hand brings its own focus.
        app.preview(AppHost.hand(false, 400, 300));
        Thread.sleep(1100);
        app.drawAndFocus();
        assertEquals("the hand's box alone", "(253,250,531,662,1000)", focusAreas());
        // The touch square (150,-566,600,233) and the hand box (253,250,531,662) combine by taking
        // the smaller left and top and the larger right and bottom: 150, -566, 600, 662.
        app.tap(400, 300);
        // the touch square and the hand's box, and the camera takes one area: their bounding box
        assertEquals("(150,-566,600,662,1000)", focusAreas());
    }

    @Test
    public void flashButtonListsTheModesAndTheChoiceIsAppliedAndKept() throws Exception {
        AppHost.setUpPhone();
        CameraControlsScreen screen = start();
        // setUpPhone offers off, on and auto, and the flash starts off.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, SharedData.oCameraParameters.getFlashMode());
        assertEquals(3, screen.oFlashOptionsButtons.size());
        // Only the first option is shown until the flash button, at y = 450, is tapped.
        assertTrue(screen.oFlashOptionsButtons.get(1).isHidden());

        app.tap(COLUMN, 2 * STEP + STEP / 2);
        assertFalse(screen.oFlashOptionsButtons.get(1).isHidden());
        app.draw(12);
        String second = screen.oFlashOptionsButtons.get(1).getKey();
        // The options open to the left of the column, one STEP in for the second option.
        app.tap(COLUMN - STEP, 2 * STEP + STEP / 2);

        assertEquals(second, SharedData.sFlashMode);
        assertEquals(second, SharedData.oCameraParameters.getFlashMode());
        // Destroying and starting again checks that the choice is stored and applied on restart,
        // and that it becomes the first option shown. The second instance is destroyed by stop.
        app.destroy();

        start();
        assertEquals(second, SharedData.oCameraParameters.getFlashMode());
        assertEquals(second, ((CameraControlsScreen) app.screen(0)).oFlashOptionsButtons.get(0).getKey());
    }

    @Test
    public void aStoredFlashModeTheCameraLacksFallsBackToOff() throws Exception {
        AppHost.setUpPhone();
        // Torch is not among the modes setUpPhone offers, so the stored value is expected to fall
        // back to off, in both SharedData and the stored setting.
        AppHost.saveSetting("sFlashMode", Camera.Parameters.FLASH_MODE_TORCH);
        start();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, SharedData.sFlashMode);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, RuntimeEnvironment.getApplication()
                .getSharedPreferences("settings", 0).getString("sFlashMode", null));
    }

    @Test
    public void flipOpensTheNextCamera() throws Exception {
        AppHost.setUpPhone();
        start();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(SharedData.bCameraMirroring);

        // The flip button is at y = 270. After three frames the back camera (id 0) is open,
        // unmirrored and previewing; a second flip returns to id 1.
        app.tap(COLUMN, STEP + STEP / 2);
        app.draw(3);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertFalse(SharedData.bCameraMirroring);
        assertTrue(app.camera().isPreviewing());

        app.draw(12);
        app.tap(COLUMN, STEP + STEP / 2);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(SharedData.bCameraMirroring);
    }

    @Test
    public void galleryOpensTheLastPhotoForReviewElseAnImageViewer() throws Exception {
        AppHost.setUpPhone();
        // A real JPEG is written into the media folder, and its path and URI are saved as settings
        // before start. The first gallery tap is then expected to send a REVIEW intent carrying
        // that URI.
        java.io.File photo = new java.io.File(SharedData.getMediaDir(), "IMG_20260101_120000.jpg");
        photo.getParentFile().mkdirs();
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            image.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppHost.saveSetting("sLastPhotoPath", photo.getPath());
        AppHost.saveSetting("sLastPhotoUri", "content://media/external/images/media/7");
        start();
        app.tap(COLUMN, 3 * STEP + STEP / 2);
        app.draw(20);
        Intent review = shadowOf(app.activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.REVIEW", review.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), review.getData());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent viewer = new Intent(Intent.ACTION_VIEW).setType("image/*");
        android.content.pm.ResolveInfo viewerInfo = new android.content.pm.ResolveInfo();
        viewerInfo.activityInfo = new android.content.pm.ActivityInfo();
        viewerInfo.activityInfo.packageName = "com.example.viewer";
        viewerInfo.activityInfo.name = "com.example.viewer.Viewer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(viewer, viewerInfo);
        // back from the gallery
        app.controller.pause().resume();
        app.draw(20);
        app.tap(COLUMN, 3 * STEP + STEP / 2);
        app.draw(20);
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("image/*", started.getType());
    }

    @Test
    public void turningThePhoneTurnsTheButtonsAndRefocuses() throws Exception {
        AppHost.setUpPhone();
        // The accelerometer is registered with the shadow SensorManager before start, so the app
        // can find it and listen to it.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        CameraControlsScreen screen = start();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {9.8f, 0f, 0f}).build());
        // The sleeps and draw rounds let the landscape reading settle and any earlier focus
        // complete, so no focus request is pending when orientation 0 is checked.
        Thread.sleep(1000);
        app.drawAndFocus();
        Thread.sleep(1100);
        app.drawAndFocus();
        Thread.sleep(1100);
        app.draw(12);
        assertEquals(0, AccelerometerProcessor.iPhoneOrientation);
        assertFalse(app.camera().hasRequestedAutoFocus());

        // A portrait reading is expected to turn the labels to 270 and to request a new focus.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 9.8f, 0f}).build());
        Thread.sleep(500);
        app.draw(12);
        // turned clockwise: the labels turn a quarter anticlockwise to read upright
        assertEquals(3, AccelerometerProcessor.iPhoneOrientation);
        assertEquals(270, labelAngle(screen), 1);
        assertTrue(app.camera().hasRequestedAutoFocus());
        // hold sets the reading directly and processes it thirty times: the other portrait gives
        // 90, and upside down gives 180.
        AppHost.hold(0, -9.8, 0);
        app.draw(12);
        assertEquals(90, labelAngle(screen), 1);
        AppHost.hold(-9.8, 0, 0);
        app.draw(12);
        assertEquals(180, labelAngle(screen), 1);
    }

    /**
     * Normalises the first button's rotation to a positive angle, so, for example, 270 compares
     * equal within 1 degree.
     */
    private static double labelAngle(CameraControlsScreen screen) {
        return AngMath.toNormalPositive(screen.oButtons.get(0).getCurrentScreenRotationAngle());
    }

    /** Gravity readings: landscape, turned clockwise to portrait, the other way, upside down. */
    static final double[][] HOLDS = {{9.8, 0, 0}, {0, 9.8, 0}, {0, -9.8, 0}, {-9.8, 0, 0}};

    @Test
    public void photosAreUprightForEachCameraAndHold() throws Exception {
        AppHost.setUpPhone();
        AppHost.saveSetting("iCountdownTimerSeconds", 0);
        start();
        // The first row is for the front camera, opened first, and the second for the back camera,
        // reached by the flip at the end of the first pass. The two portrait holds swap between
        // cameras; landscape (0) and upside down (180) match.
        int[][] angles = {{0, 270, 90, 180}, {0, 90, 270, 180}}; // front, back
        for (int camera = 0; camera < 2; camera++) {
            for (int i = 0; i < HOLDS.length; i++) {
                AppHost.hold(HOLDS[i][0], HOLDS[i][1], HOLDS[i][2]);
                assertEquals(angles[camera][i], SharedData.iEyesightOrientationAngle);
            }
            // Flips only after the front camera's pass, so the second pass uses the back camera.
            if (camera == 0) app.tap(COLUMN, STEP + STEP / 2);
            app.draw(12);
        }
        // The back camera held in clockwise portrait must write ROTATE_90.
        AppHost.hold(0, 9.8, 0);
        app.tap(400, 300);
        app.drawAndFocus();
        app.drawAndFocus();
        app.awaitPhoto();
        assertEquals("the back camera's upright photo", ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(SharedData.sLastPhotoPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void aHandGivesOneFocusAreaAtEveryHoldOnEitherCamera() throws Exception {
        AppHost.setUpPhone();
        AppHost.saveSetting("iTutorialNumber", 5);
        start();
        // the hand's box (200..289, 150..249) of the 640x480 frame: its centre on the sensor, and
        // on the screen, mirrored for the front camera
        int[] centreX = {789, 489};
        // Each pass runs all four holds on one camera, then flips once, after the front camera's
        // pass.
        for (int camera = 0; camera < 2; camera++) {
            String area = null;
            for (double[] hold : HOLDS) {
                // An empty array copies no luma, so the frame stays all 0 with chroma 128 and
                // clears the previous hand before the hold changes.
                app.preview(new byte[0]);
                AppHost.hold(hold[0], hold[1], hold[2]);
                app.drawAndFocus();
                Thread.sleep(1100);
                app.preview(AppHost.hand(false, 200, 150));
                app.drawAndFocus();
                // The first hold's area is the reference, so every hold must give the same focus
                // area.
                if (area == null) area = focusAreas();
                assertEquals(area, focusAreas());
                // Sampled at y = 339, 40 pixels below 299, at the hand's centre x for this camera.
                int marker = app.draw().getPixel(centreX[camera], 299 + 40);
                assertTrue("the yellow marker over the hand", Color.red(marker) > 200 && Color.green(marker) > 150 && Color.blue(marker) < 80);
            }
            String[] edges = area.substring(1, area.length() - 1).split(",");
            // Both cameras' areas must contain the point (-236, -169), with the area string as the
            // failure message.
            assertTrue(area, Integer.parseInt(edges[0]) < -236 && -236 < Integer.parseInt(edges[2]));
            assertTrue(area, Integer.parseInt(edges[1]) < -169 && -169 < Integer.parseInt(edges[3]));
            if (camera == 0) app.tap(COLUMN, STEP + STEP / 2);
            app.draw(12);
        }
    }

    @Test
    public void aHandBeforeTheFlippedCameraAsksForFocus() throws Exception {
        AppHost.setUpPhone();
        AppHost.saveSetting("iTutorialNumber", 5);
        start();
        app.drawAndFocus();
        Thread.sleep(1100);
        app.preview(AppHost.hand(false, 200, 150));
        app.drawAndFocus();
        // Flips after a hand has given the front camera a focus. A new hand more than a second
        // later must ask the back camera to focus.
        app.tap(COLUMN, STEP + STEP / 2);
        app.draw(12);
        app.preview(AppHost.hand(false, 200, 150));
        Thread.sleep(1100);
        app.draw();
        assertTrue(app.camera().hasRequestedAutoFocus());
    }

    @Test
    public void backCancelsTheCountdownElseEndsTheActivity() throws Exception {
        AppHost.setUpPhone();
        AppHost.saveSetting("iCountdownTimerSeconds", 10);
        CameraControlsScreen screen = start();
        // The tap starts a ten-second countdown. The first back press must cancel it and leave the
        // activity running; the second must finish the activity.
        app.tap(400, 300);
        assertNotEquals(0, screen.iPhotoTakingTimerTS);
        app.activity.onBackPressed();
        app.draw();
        assertEquals(0, screen.iPhotoTakingTimerTS);
        assertFalse(app.activity.isFinishing());

        app.activity.onBackPressed();
        app.draw();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void twoMinutesWithoutInputEndTheActivity() throws Exception {
        AppHost.setUpPhone();
        CameraControlsScreen screen = start();
        // Backdating the inactivity timestamp by 119 s keeps the activity, and by 121 s finishes
        // it, so the limit lies between the two.
        screen.iInactivityTS = System.currentTimeMillis() - 119000;
        app.draw();
        assertFalse(app.activity.isFinishing());
        screen.iInactivityTS = System.currentTimeMillis() - 121000;
        app.draw();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void lowStorageWarnsAndTakesNoPhoto() throws Exception {
        // 100L << 20 is 104857600 bytes, which AppHost registers as 25600 free blocks of 4096
        // bytes. The shot must be refused with the storage toast, the countdown left at 0, no
        // picture requested and the photo path left empty.
        AppHost.setUpPhone(100L << 20, Camera.Parameters.FLASH_MODE_OFF);
        AppHost.saveSetting("iCountdownTimerSeconds", 0);
        CameraControlsScreen screen = start();
        app.tap(400, 300);
        app.drawAndFocus();
        app.draw();
        assertEquals("Storage is full. Clear some space.", screen.sToast);
        assertEquals(0, screen.iPhotoTakingTimerTS);
        assertFalse(screen.bTakePicture);
        assertEquals("", SharedData.sLastPhotoPath);
    }

    @Test
    public void aCameraThatFailsToOpenShowsTheAlertWhoseButtonExits() throws Exception {
        AppHost.setUpPhone();
        // Clearing the camera list after setup leaves no cameras, so DeviceCamera.open throws and
        // the app is expected to show its alert instead of a camera.
        ShadowCamera.clearCameraInfo();
        start();
        android.app.AlertDialog alert = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.activity.getString(com.vellavio.app.camera.R.string.alert_client_txt),
                shadowOf(alert).getMessage().toString());
        assertNull(SharedData.oMainCamera);
        // The alert's positive button must finish the activity once the main looper has run.
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(app.activity.isFinishing());
    }
}
