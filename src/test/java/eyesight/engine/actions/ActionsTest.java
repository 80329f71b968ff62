package eyesight.engine.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void aSequenceRunsItsActionsInOrder() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        ActivityIntentAction open = new ActivityIntentAction("open", new Intent("com.example.OPEN"));
        open.setContext(context);
        ActionSequence sequence = new ActionSequence(new VolumeAction(-2, "quieter", context), open,
                new DummyAction(), new HomeAction());

        sequence.setUp();
        sequence.execute();
        sequence.tearDown();

        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals("com.example.OPEN", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Home", new HomeAction().getDescription());
    }

    @Test
    public void anIntentActionRunsOnlyWhenSetUpWithAnIntent() {
        ActivityIntentAction open = new ActivityIntentAction("open", new Intent("com.example.OPEN"));
        open.setContext(context);
        try {
            open.execute();
            fail("not set up");
        } catch (RuntimeException e) {
            assertEquals("Action was not set up", e.getMessage());
        }
        try {
            new ActivityIntentAction("missing", null).setUp();
            fail("no intent");
        } catch (RuntimeException e) {
            assertEquals("package of missing does not exist", e.getMessage());
        }
    }
}
