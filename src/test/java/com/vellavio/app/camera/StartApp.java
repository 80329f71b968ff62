package com.vellavio.app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on the host (README): MainActivity on a phone with a front and a back camera.
 * Each image file of -Dframes (comma separated) is handed to the camera as a preview frame, and
 * the screen drawn after it is written to -Dscreens (a folder) as screen-N.png. Then the overlay
 * draws on at its frame rate until a shot that the frames started is saved (or the countdown and
 * three seconds have passed), writing a screen every half second and the last one, and the photo's
 * path is printed; the photo is copied into -Dscreens. Then the activity is paused and destroyed.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** The overlay's drawing rate (MainView). */
    static final int FRAMES_PER_SECOND = 24;

    @Test
    public void run() throws Exception {
        String frames = System.getProperty("frames", "");
        File screens = new File(System.getProperty("screens", "target/screens"));
        screens.mkdirs();

        AppHost.setUpPhone();
        AppHost app = new AppHost();
        save(app.draw(12), new File(screens, "screen-0.png"));
        int n = 1;
        for (String name : frames.split(",")) {
            if (name.trim().isEmpty()) continue;
            app.preview(luma(BitmapFactory.decodeFile(name.trim())));
            save(app.drawAndFocus(), new File(screens, "screen-" + n++ + ".png"));
        }
        String before = SharedData.sLastPhotoPath;
        for (int frame = 1; frame <= FRAMES_PER_SECOND * (SharedData.iCountdownTimerSeconds + 3)
                && (SharedData.iPhotoSavingIsInProgress > 0 || before.equals(SharedData.sLastPhotoPath)); frame++) {
            Thread.sleep(1000 / FRAMES_PER_SECOND);
            Bitmap screen = app.drawAndFocus();
            if (frame % (FRAMES_PER_SECOND / 2) == 0) save(screen, new File(screens, "screen-" + n++ + ".png"));
        }
        save(app.draw(2), new File(screens, "screen-" + n + ".png"));
        if (!before.equals(SharedData.sLastPhotoPath)) {
            // the host's storage goes with the run: the photo is kept beside the screens
            File photo = new File(SharedData.sLastPhotoPath);
            File copy = new File(screens, photo.getName());
            Files.copy(photo.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("photo saved to " + photo + ", copied to " + copy.getAbsolutePath());
        }
        app.destroy();
        System.out.println("screens written to " + screens.getAbsolutePath());
    }

    private static byte[] luma(Bitmap image) {
        Camera.Size size = SharedData.oCameraParameters.getPreviewSize();
        Bitmap scaled = Bitmap.createScaledBitmap(image, size.width, size.height, true);
        byte[] luma = new byte[size.width * size.height];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int c = scaled.getPixel(x, y);
                luma[y * size.width + x] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
            }
        }
        return luma;
    }

    private static void save(Bitmap screen, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
