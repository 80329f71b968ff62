/*
 * Drives the camera app through its settings, info and help screens under Robolectric. The AppHost
 * harness taps at canvas coordinates, draws frames and feeds preview images. The tests then check
 * the SharedData globals and the "settings" shared preferences. Each test calls start() to set up
 * the phone and build a fresh AppHost, and the @After method destroys it, so every test must call
 * start() before it ends. Tests that relaunch the app destroy it first and sometimes clear the
 * preferences, so the next launch reads defaults again. The locale is set before start() because
 * the antibanding default asserted right after launch follows it.
 */
package com.vellavio.app.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import com.vellavio.app.camera.AppHost;
import com.vellavio.app.camera.SharedData;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * W and H copy the harness canvas size so tap() can turn percentages into pixels.
     */
    static final int W = AppHost.SCREEN_WIDTH;
    static final int H = AppHost.SCREEN_HEIGHT;

    private AppHost app;

    @After
    public void stop() {
        app.destroy();
    }

    /**
     * The phone must be set up before AppHost is built; twelve frames are drawn before the test
     * acts.
     */
    private void start() {
        AppHost.setUpPhone();
        app = new AppHost();
        app.draw(12);
    }

    /** Taps at p percent of the canvas width and q percent of its height. */
    private void tap(int p, int q) {
        // Multiplying before dividing keeps integer division from zeroing the fraction: tap(45,
        // 70) lands at W*45/100, H*70/100, whereas W*(45/100) would be 0. The three draws let the
        // tap take effect before the caller asserts.
        app.tap(W * p / 100, H * q / 100);
        app.draw(3);
    }

    private void openSettings() {
        // Taps half a step down the camera screen's control column, using CameraScreenTest's
        // layout constants; the assertion stops the test at once if the state did not reach the
        // settings screen.
        app.tap(CameraScreenTest.COLUMN, CameraScreenTest.STEP / 2);
        app.draw(20);
        assertEquals(MainScreen.I_SETTINGS_SCREEN, SharedData.iMainScreenState);
        app.draw(2);
    }

    private SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    @Test
    public void settingsOpenedAfterTwoMinutesOfUseStayOpen() throws Exception {
        start();
        // the settings screen was built with the app, over two minutes ago
        ((SettingsScreen) app.screen(1)).iInactivityTS -= 125000;
        openSettings();
        // Even with the screen's timestamp 125 s old, opening settings must not finish the
        // activity.
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void settingsAreChangedSavedAndTakeEffect() throws Exception {
        // A German default locale makes the first launch start at 50 Hz, as the next assertion
        // checks.
        Locale.setDefault(Locale.GERMANY);
        start();
        assertFalse(SharedData.bAntibanding60Hz);
        openSettings();

        // drag the shuttle to 60% of its strip and let go: 5 s
        SettingsScreen settings = (SettingsScreen) app.screen(1);
        // The tap lands at 30% of the width.
        int x = W * 30 / 100;
        // The tap is 40% of the touch rect's height below its top, so the shuttle's 60% is counted
        // from the other end; with a top of 500 and a height of 200, y is 580.
        int y = settings.oTimerShuttleTouchRect.top + settings.oTimerShuttleTouchRect.height() * 40 / 100;
        app.tap(x, y);
        app.draw(10);
        // By the snap table in the next test, position 60 lies in the 51..75 band, which gives 5
        // s.
        assertEquals(5, SharedData.iCountdownTimerSeconds);

        tap(45, 70);  // focus sound off
        tap(45, 20);  // shutter sound off
        tap(60, 30);  // two taps
        tap(75, 30);  // 60 Hz
        // Only focus and shutter sounds were toggled, so the countdown sound keeps its true
        // default.
        assertFalse(SharedData.bSoundFocus);
        assertTrue(SharedData.bSoundCountdown);
        assertFalse(SharedData.bSoundShutter);
        assertFalse(SharedData.bOneTouchShutter);
        assertTrue(SharedData.bAntibanding60Hz);

        // Leaving settings with back returns to the camera controls, and by then the changed
        // values are found in the preferences.
        app.activity.onBackPressed();
        app.draw(3);
        assertEquals(MainScreen.I_CAMERA_CONTROL_SCREEN, SharedData.iMainScreenState);
        // Each default passed to the getter is the opposite of the expected value, so a key that
        // was never written fails the assertion.
        assertEquals(5, saved().getInt("iCountdownTimerSeconds", -1));
        assertFalse(saved().getBoolean("bSoundFocus", true));
        assertFalse(saved().getBoolean("bOneTouchShutter", true));
        assertTrue(saved().getBoolean("bAntibanding60Hz", false));
        // Two more frame batches are drawn before the camera parameters are checked for the 60 Hz
        // antibanding.
        app.draw(3);
        assertEquals(Camera.Parameters.ANTIBANDING_60HZ, SharedData.oCameraParameters.getAntibanding());

        // The locale is still German here, so 60 Hz after relaunch shows that the saved value wins
        // over the locale default.
        app.destroy();
        start();
        assertEquals(5, SharedData.iCountdownTimerSeconds);
        assertTrue(SharedData.bAntibanding60Hz);
        assertEquals(Camera.Parameters.ANTIBANDING_60HZ, SharedData.oCameraParameters.getAntibanding());
    }

    @Test
    public void shuttleSnapsToTheFourCountdownsAndCountriesPick60Hz() throws Exception {
        // A US locale gives 60 Hz at launch.
        Locale.setDefault(Locale.US);
        start();
        assertTrue(SharedData.bAntibanding60Hz);
        openSettings();
        SettingsScreen settings = (SettingsScreen) app.screen(1);
        // Each pair is {shuttle position, expected seconds}: 0..25 give 0, 26..50 give 2, 51..75
        // give 5 and 76..100 give 10, and the pairs hit both ends of every band.
        int[][] snaps = {{0, 0}, {25, 0}, {26, 2}, {50, 2}, {51, 5}, {75, 5}, {76, 10}, {100, 10}};
        for (int[] snap : snaps) {
            settings.rTimerShuttlePos = snap[0];
            // Clearing the temporary flag makes the next draw treat the position as released, so
            // it snaps and writes the countdown.
            settings.bTimerShuttlePosTemporary = false;
            app.draw();
            assertEquals("position " + snap[0], snap[1], SharedData.iCountdownTimerSeconds);
        }
        app.destroy();
        // Clearing the saved settings between launches lets the new locale choose the antibanding
        // default instead of the stored one.
        saved().edit().clear().commit();
        Locale.setDefault(Locale.FRANCE);
        start();
        assertFalse(SharedData.bAntibanding60Hz);
        app.destroy();
        saved().edit().clear().commit();
        // English language with a Japanese country still gives 60 Hz, so the country decides, not
        // the language.
        Locale.setDefault(new Locale("en", "JP"));
        start();
        assertTrue(SharedData.bAntibanding60Hz);
        app.destroy();
        saved().edit().clear().commit();
        Locale.setDefault(new Locale("en"));
        start();
        assertFalse("a locale without a country keeps 50 Hz", SharedData.bAntibanding60Hz);
    }

    @Test
    public void infoShowsTheVersionsAndOpensLinks() throws Exception {
        start();
        openSettings();
        // A tap near the top-right corner of the settings screen opens the info screen.
        tap(93, 10);
        app.draw(2);
        assertEquals(MainScreen.I_INFO_SCREEN, SharedData.iMainScreenState);
        app.draw(2);
        assertEquals("1.0", SharedData.sVersion);
        // The engine version shown is the core version of the shared engine instance.
        assertEquals(SharedData.oEyeInstance.getCoreVersion(), SharedData.sEyeSightVersion);
        assertTrue(SharedData.sEyeSightVersion.contains("stand-in"));

        // A tap in the lower right starts a VIEW intent, which Robolectric records and
        // getNextStartedActivity returns.
        tap(85, 90);
        Intent link = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("https://www.facebook.com/"));

        // Back from the info screen returns to settings, not to the camera screen.
        app.activity.onBackPressed();
        app.draw(3);
        assertEquals(MainScreen.I_SETTINGS_SCREEN, SharedData.iMainScreenState);
    }

    @Test
    public void helpAnimatesTheHandAndOpensTheVideo() throws Exception {
        start();
        openSettings();
        // Screen index 3 is the help screen, as index 1 is settings and index 0 the camera
        // controls.
        HelpScreen help = (HelpScreen) app.screen(3);
        // the help screen was built with the app, over two minutes ago
        help.iInactivityTS -= 125000;
        tap(7, 10);
        app.draw(2);
        assertEquals(MainScreen.I_HELP_SCREEN, SharedData.iMainScreenState);
        assertFalse(app.activity.isFinishing());
        // Four draws advance the hand animation by one frame, and it wraps after seven frames, so
        // frame 6 is followed by frame 0.
        int frame = help.iAniFrame;
        app.draw(4);
        assertEquals((frame + 1) % 7, help.iAniFrame);

        tap(85, 50);
        Intent video = shadowOf(app.activity).getNextStartedActivity();
        assertTrue(video.getDataString().startsWith("https://www.youtube.com/"));

        app.activity.onBackPressed();
        app.draw(3);
        assertEquals(MainScreen.I_SETTINGS_SCREEN, SharedData.iMainScreenState);
    }

    /**
     * Reads one pixel of the camera screen; its alpha tells whether the tutorial hint is drawn
     * there.
     */
    private static int hint(Bitmap screen) {
        return screen.getPixel(550, 560);
    }

    @Test
    public void tutorialHintsFollowTheHandOnTheFirstFiveLaunches() throws Exception {
        start();
        CameraControlsScreen screen = (CameraControlsScreen) app.screen(0);
        // The tutorial starts in state 1, and each preview frame below, alternating the hand flag
        // false, true, false at the same spot, moves it on by one.
        app.draw(10);
        assertEquals(1, screen.iTutorialState);
        app.preview(AppHost.hand(false, 200, 150));
        app.draw();
        assertEquals(2, screen.iTutorialState);
        app.preview(AppHost.hand(true, 200, 150));
        app.draw();
        assertEquals(3, screen.iTutorialState);
        app.preview(AppHost.hand(false, 200, 150));
        app.draw();
        assertEquals(4, screen.iTutorialState);
        // After state 4, a hundred more frames end the tutorial and store a launch count of 1.
        app.draw(100);
        assertFalse(SharedData.bTutorial);
        assertEquals(1, saved().getInt("iTutorialNumber", 0));

        app.destroy();
        // With a saved count of 4 the tutorial still shows its hint; with 5 it is off and the
        // pixel is fully transparent, so only the first five launches get it.
        AppHost.saveSetting("iTutorialNumber", 4);
        start();
        assertTrue(SharedData.bTutorial);
        assertTrue(Color.alpha(hint(app.draw(10))) > 0);
        app.destroy();
        AppHost.saveSetting("iTutorialNumber", 5);
        start();
        assertFalse(SharedData.bTutorial);
        assertEquals(0, Color.alpha(hint(app.draw(10))));
    }
}
