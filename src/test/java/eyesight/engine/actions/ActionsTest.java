/*
 * Robolectric tests of the engine actions. An ActionSequence runs a volume change, an activity
 * intent, a dummy and a home action in that order. ActivityIntentAction refuses to run unless set
 * up with an intent. KeyAction injects key events, captured by a shadow of InputManagerGlobal, in
 * the order the actions execute.
 */
package eyesight.engine.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.input.InputManagerGlobal;
import android.media.AudioManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aSequenceRunsItsActionsInOrder() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 5, so the -2 VolumeAction should leave 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ActivityIntentAction open = new ActivityIntentAction("open", new Intent("com.example.OPEN"));
        open.setContext(context);
        ActionSequence sequence = new ActionSequence(new VolumeAction(-2, "quieter", context), open,
                new DummyAction(), new HomeAction());

        // The sequence goes through setUp, execute and tearDown; the next test shows the intent
        // action throws if execute comes without setUp.
        sequence.setUp();
        sequence.execute();
        sequence.tearDown();

        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals("com.example.OPEN", started.getAction());
        // The started intent keeps its action and carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Home", new HomeAction().getDescription());
    }

    @Test
    public void anIntentActionRunsOnlyWhenSetUpWithAnIntent() {
        ActivityIntentAction open = new ActivityIntentAction("open", new Intent("com.example.OPEN"));
        open.setContext(context);
        try {
            // Executing before setUp throws a RuntimeException whose message is "Action was not
            // set up".
            open.execute();
            fail("not set up");
        } catch (RuntimeException e) {
            assertEquals("Action was not set up", e.getMessage());
        }
        try {
            // setUp with a null intent throws, with the action's name in the message.
            new ActivityIntentAction("missing", null).setUp();
            fail("no intent");
        } catch (RuntimeException e) {
            assertEquals("package of missing does not exist", e.getMessage());
        }
    }

    /** The input system's end of key injection, keeping the events in the order they arrive. */
    @Implements(InputManagerGlobal.class)
    public static class InjectedKeys extends ShadowInputManagerGlobal {
        /**
         * Static and synchronized because the test polls this list for events that may land after
         * execute returns; it is cleared each round.
         */
        static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        @Implementation
        protected boolean injectInputEvent(InputEvent event, int mode) {
            KeyEvent key = (KeyEvent) event;
            // Each event is stored as its direction and key code, for example "DOWN 21".
            events.add((key.getAction() == KeyEvent.ACTION_DOWN ? "DOWN " : "UP ") + key.getKeyCode());
            return true;
        }
    }

    @Test
    @Config(shadows = InjectedKeys.class)
    public void keysArriveInTheOrderTheActionsExecute() throws Exception {
        // Repeats ten times so the order is checked over several runs, not just one.
        for (int round = 0; round < 10; round++) {
            InjectedKeys.events.clear();
            new KeyAction(KeyAction.KeyCode.KEY_LEFT, "left").execute();
            new KeyAction(KeyAction.KeyCode.KEY_RIGHT, "right").execute();
            // Waits up to 200 times 5 ms, 1 s in all, for the four events.
            for (int i = 0; i < 200 && InjectedKeys.events.size() < 4; i++) Thread.sleep(5);
            // Each action's down and up must both arrive before the next action's: left's 21
            // before right's 22.
            assertEquals(Arrays.asList("DOWN 21", "UP 21", "DOWN 22", "UP 22"), new ArrayList<String>(InjectedKeys.events));
        }
    }
}
