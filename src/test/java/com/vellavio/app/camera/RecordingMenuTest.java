/*
 * Checks the options menu's three recording items. By default all three are hidden. With
 * "record.enable" set to "true" in the "control_file" preferences, item1 and item3 are visible.
 * The test selects item1, sends three frames, selects item2, sends one more frame and selects
 * item3, then expects exactly one file in Recordings whose header counts three frames of
 * 640*480*3/2 bytes.
 */
package com.vellavio.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RecordingMenuTest {
    private AppHost app;

    @After
    public void stop() {
        app.destroy();
    }

    /**
     * Each call builds a fresh RoboMenu and lets the activity fill it, so item visibility reflects
     * the settings at the time of the call.
     */
    private RoboMenu menu() {
        RoboMenu menu = new RoboMenu(app.activity);
        app.activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void recordingItemsAreHiddenUnlessEnabled() {
        AppHost.setUpPhone();
        app = new AppHost();
        RoboMenu menu = menu();
        assertFalse(menu.findItem(R.id.item1).isVisible());
        assertFalse(menu.findItem(R.id.item2).isVisible());
        assertFalse(menu.findItem(R.id.item3).isVisible());
    }

    @Test
    public void recordDumpStopWriteThePreviewFramesIntoAFile() throws Exception {
        AppHost.setUpPhone();
        // Committed before the activity is built, unlike the other test, which leaves the flag
        // unset.
        RuntimeEnvironment.getApplication().getSharedPreferences("control_file", Context.MODE_PRIVATE)
                .edit().putString("record.enable", "true").commit();
        app = new AppHost();
        app.draw(12);
        RoboMenu menu = menu();
        assertTrue(menu.findItem(R.id.item1).isVisible());
        assertTrue(menu.findItem(R.id.item3).isVisible());
        app.activity.onOptionsItemSelected(new RoboMenuItem(R.id.item1));
        // Sends three frames: palm, fist, palm (only i == 1 is a fist).
        for (int i = 0; i < 3; i++) app.preview(AppHost.hand(i == 1, 100, 100));
        app.activity.onOptionsItemSelected(new RoboMenuItem(R.id.item2));
        // The header expects three frames, so this fourth frame, sent after item2, must not be
        // counted.
        app.preview(AppHost.hand(false, 100, 100));
        app.activity.onOptionsItemSelected(new RoboMenuItem(R.id.item3));

        File[] saved = new File(app.activity.getExternalFilesDir(null), "Recordings").listFiles();
        assertEquals(1, saved.length);
        DataInputStream in = new DataInputStream(new FileInputStream(saved[0]));
        // Skips the first four bytes of the header unread.
        in.skipBytes(4);
        // DataInputStream reads big-endian, so reverseBytes turns the stored little-endian int
        // around; 640 * 480 * 3 / 2 = 460800.
        assertEquals(640 * 480 * 3 / 2, Integer.reverseBytes(in.readInt()));
        assertEquals(3, Integer.reverseBytes(in.readInt()));
        in.close();
    }
}
