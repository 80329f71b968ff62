package com.vellavio.app.camera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.vellavio.app.camera.lib.algs.ForceVector;
import com.vellavio.app.camera.sensors.AccelerometerProcessor;

import eyesight.android.sdk.Frames;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part of a run: a phone with a back (0) and a front (1) camera, storage and sound,
 * MainActivity started on it, preview frames fed to the camera and the screen drawn on a bitmap as
 * the overlay surface would.
 */
public class AppHost {
    public static final int SCREEN_WIDTH = 1280;
    public static final int SCREEN_HEIGHT = 720;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;

    /**
     * Sets up the phone; freeBytes is the storage left for photos.
     */
    public static void setUpPhone(long freeBytes, String... flashModes) {
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            shadowOf(parameters).setSupportedFlashModes(flashModes);
            shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
            shadowOf(parameters).setMaxNumFocusAreas(1);
            camera.setParameters(parameters);
            camera.release();
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1, 1, 1);
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                (int) (freeBytes / 4096) + 1, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
        hold(9.8, 0, 0);
        SOUNDS_PLAYED.clear();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            SOUNDS_PLAYED.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /**
     * Holds the phone with gravity reading (x, y, z): (9.8, 0, 0) in the manifest's landscape.
     */
    public static void hold(double x, double y, double z) {
        AccelerometerProcessor.setReading(new ForceVector(x, y, z));
        for (int i = 0; i < 30; i++) AccelerometerProcessor.process();
    }

    /**
     * Every sound the app asked the player for.
     */
    public static final List<DataSource> SOUNDS_PLAYED = new ArrayList<DataSource>();

    public static void setUpPhone() {
        setUpPhone(1L << 30, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO);
    }

    public AppHost() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public MainView mainView() {
        return (MainView) activity.oScreenFrame.getChildAt(1);
    }

    public Bitmap draw() {
        Bitmap screen = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
        mainView().oMainScreen.doDraw(new Canvas(screen));
        idle();
        return screen;
    }

    /**
     * Draws n frames, as the overlay does at its frame rate.
     */
    public Bitmap draw(int n) {
        Bitmap screen = null;
        for (int i = 0; i < n; i++) screen = draw();
        return screen;
    }

    /**
     * A finger's tap on the overlay at canvas pixel (x, y).
     */
    public void tap(int x, int y) {
        long now = android.os.SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        mainView().dispatchTouchEvent(down);
        draw();
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        mainView().dispatchTouchEvent(up);
        draw();
    }

    /**
     * The screen at index i of the MainScreen (0 camera, 1 settings, 2 info, 3 help).
     */
    public Object screen(int i) throws ReflectiveOperationException {
        java.lang.reflect.Field screens = com.vellavio.app.camera.ui.MainScreen.class.getDeclaredField("oScreens");
        screens.setAccessible(true);
        return ((Object[]) screens.get(mainView().oMainScreen))[i];
    }

    public ShadowCamera camera() {
        return shadowOf(SharedData.oMainCamera);
    }

    /**
     * Hands the camera a preview frame in NV21 whose luma is the start of the given bytes.
     */
    public void preview(byte[] luma) {
        Camera.Size size = SharedData.oCameraParameters.getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        System.arraycopy(luma, 0, frame, 0, Math.min(luma.length, size.width * size.height));
        camera().invokePreviewCallback(frame);
    }

    /**
     * A frame of the preview size, dark but for a bright hand: a fist or an open hand.
     */
    public static byte[] hand(boolean fist, int left, int top) {
        return fist ? Frames.fist(left, top) : Frames.palm(left, top);
    }

    /**
     * Draws a frame and, when the camera was asked to focus, lets the focus succeed.
     */
    public Bitmap drawAndFocus() {
        Bitmap screen = draw();
        if (SharedData.oMainCamera != null && camera().hasRequestedAutoFocus()) {
            camera().invokeAutoFocusCallback(true, SharedData.oMainCamera);
        }
        return screen;
    }

    /**
     * Waits for the photo being saved, then draws the frame that shows it.
     */
    public Bitmap awaitPhoto() throws InterruptedException {
        for (int i = 0; i < 100 && (SharedData.iPhotoSavingIsInProgress > 0 || "".equals(SharedData.sLastPhotoPath)); i++) {
            Thread.sleep(50);
        }
        return draw(2);
    }

    public static void saveSetting(String key, Object value) {
        android.content.SharedPreferences.Editor editor = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences(SharedData.S_SETTINGS_FILE, 0).edit();
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else editor.putString(key, (String) value);
        editor.commit();
    }

    public void destroy() {
        controller.pause().stop().destroy();
        idle();
        if (SharedData.oEyeInstance != null
                && SharedData.oEyeInstance.getCoreState() != eyesight.android.sdk.EyeSightAPI.CoreState.STATE_UNINITIALIZED) {
            SharedData.oEyeInstance.DestroyEngine();
        }
    }
}
