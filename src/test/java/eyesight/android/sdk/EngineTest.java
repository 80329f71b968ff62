/*
 * Runs the EyeSightAPI engine through its lifecycle with synthetic frames from Frames and a
 * Frames.Client callback that records messages, outputs and finished recordings. @Before gets the
 * instance, initialises it, registers the client and starts it; @After stops and destroys it. The
 * tests cover hand boxes and close/open actions, pausing, the recording file layout, frame-edge
 * messages for one and two hands, mouse speed, and the acceleration curve.
 */
package eyesight.android.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import eyesight.service.common.ConstAndEnums.ActionState;
import eyesight.service.common.ConstAndEnums.ActionType;
import eyesight.service.common.ConstAndEnums.EndofFOVType;
import eyesight.service.common.ConstAndEnums.EyeCanMessage;
import eyesight.service.common.ConstAndEnums.ObjectType;
import eyesight.service.common.EyeCanMultiUserOutput;
import eyesight.service.debug.EqualizerValues;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private EyeSightAPI engine;
    private final Frames.Client client = new Frames.Client();

    @Before
    public void startEngine() {
        Context context = RuntimeEnvironment.getApplication();
        engine = EyeSightAPI.getInstance(context);
        engine.InitEyeSightEngine(context, "com.example.gateway", null);
        engine.RegisterEyeCanCallback(client);
        engine.StartEyeSightEngine(1280, 720, Frames.WIDTH, Frames.HEIGHT);
    }

    @After
    public void destroyEngine() {
        engine.StopEyeSightEngine();
        engine.DestroyEngine();
    }

    /**
     * Returns the first hand slot of the first output in the latest callback.
     */
    private EyeCanMultiUserOutput.EyeCanOutput.TwoHandsDetectionData.HandDetectionData hand() {
        return client.last().aOutputArray[0].sTwoHandsData.sHandsData[0];
    }

    @Test
    public void framesGiveHandsAndTheCloseOpenActions() {
        assertEquals(EyeSightAPI.CoreState.STATE_ENGINE_ACTIVE, engine.getCoreState());
        assertTrue(client.messages.contains(EyeCanMessage.STATUS_START));
        assertTrue(engine.getCoreVersion().contains("stand-in"));

        engine.AnalyzeFrame(Frames.black());
        assertEquals(ObjectType.NONE, hand().nObjectType);
        assertEquals(ActionState.NO_ACTION, client.last().aOutputArray[0].nActionState);

        engine.AnalyzeFrame(Frames.palm(200, 150));
        assertEquals(ObjectType.PALM, hand().nObjectType);
        // A palm at (200, 150) gives an inclusive box of x 200..289 and y 150..249, which is 90
        // pixels wide and 100 tall.
        assertEquals(200, hand().nEyeCanStartX);
        assertEquals(289, hand().nEyeCanEndX);
        assertEquals(150, hand().nEyeCanStartY);
        assertEquals(249, hand().nEyeCanEndY);
        // A palm after an empty frame sets no action type.
        assertEquals(ActionType.UNDEFINED, client.last().aOutputArray[0].nActionType);

        engine.AnalyzeFrame(Frames.fist(200, 150));
        assertEquals(ObjectType.FIST, hand().nObjectType);
        // A palm followed by a fist at the same spot is a close action.
        assertEquals(ActionType.CLOSE, client.last().aOutputArray[0].nActionType);
        assertEquals(ActionState.ACTION_DETECTED, client.last().aOutputArray[0].nActionState);

        engine.AnalyzeFrame(Frames.fist(200, 150));
        // A second fist in a row gives no new action, so an action is only reported on a change of
        // hand shape.
        assertEquals(ActionState.NO_ACTION, client.last().aOutputArray[0].nActionState);

        engine.AnalyzeFrame(Frames.palm(200, 150));
        // Going from fist back to palm is an open action.
        assertEquals(ActionType.OPEN, client.last().aOutputArray[0].nActionType);

        // a reset forgets the last hand, so a fist right after it is no close action
        engine.ResetEngine();
        engine.AnalyzeFrame(Frames.fist(200, 150));
        assertEquals(ActionState.NO_ACTION, client.last().aOutputArray[0].nActionState);

        // paused frames are dropped, resumed ones analyzed again
        int seen = client.outputs.size();
        engine.pauseFrameProcessing();
        engine.AnalyzeFrame(Frames.black());
        assertEquals(seen, client.outputs.size());
        engine.resumeFrameProcessing();
        engine.AnalyzeFrame(Frames.black());
        assertEquals(seen + 1, client.outputs.size());

        engine.StopEyeSightEngine();
        assertEquals(EyeSightAPI.CoreState.STATE_ENGINE_NOT_ACTIVE, engine.getCoreState());
        assertTrue(client.messages.contains(EyeCanMessage.STATUS_STOP));
        // After stop, frames produce no output.
        engine.AnalyzeFrame(Frames.black());
        assertEquals(seen + 1, client.outputs.size());
    }

    @Test
    public void recordedFramesLandInTheSavedFile() throws Exception {
        File folder = Files.createTempDirectory("recordings").toFile();
        // The record path is set before recording is switched on.
        engine.SetRecordPath(folder.getPath());
        engine.RecordJavaVideo(true);
        byte[][] frames = {Frames.palm(10, 10), Frames.fist(300, 200), Frames.black()};
        for (byte[] frame : frames)
            engine.AnalyzeFrame(frame);
        engine.SaveRecording();
        // Saving and then stopping yields exactly one finished recording and one file in the
        // folder.
        engine.StopRecording();

        assertEquals(1, client.recordingsFinished);
        assertTrue(client.messages.contains(EyeCanMessage.STATUS_RECORD_FINISHED));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The file starts with a 4-byte magic, then the frame size and frame count as
        // little-endian ints, which is why each int read by DataInputStream is byte-reversed, then
        // the raw frames back to back and nothing after.
        DataInputStream in = new DataInputStream(new FileInputStream(saved[0]));
        byte[] magic = new byte[4];
        in.readFully(magic);
        assertEquals("ESRC", new String(magic, "US-ASCII"));
        // All synthetic frames share one length, so the first frame's length stands for each.
        assertEquals(frames[0].length, Integer.reverseBytes(in.readInt()));
        assertEquals(frames.length, Integer.reverseBytes(in.readInt()));
        for (byte[] frame : frames) {
            byte[] read = new byte[frame.length];
            in.readFully(read);
            assertArrayEquals(frame, read);
        }
        assertEquals(-1, in.read());
        in.close();
    }

    @Test
    public void handAtTheEdgeIsOutOfFovUntilItComesBack() {
        // A fist at x = 0 touches the left edge of the frame.
        engine.AnalyzeFrame(Frames.fist(0, 200));
        assertEquals(EndofFOVType.LEFT, hand().mMetadata.nEndofFOV);
        assertTrue(client.messages.contains(EyeCanMessage.STATUS_OUT_OF_FOV));
        assertFalse(client.messages.contains(EyeCanMessage.STATUS_BACK_IN_FOV));

        // Moving the fist inward to x = 300 clears the edge and sends the back-in message.
        engine.AnalyzeFrame(Frames.fist(300, 200));
        assertEquals(EndofFOVType.NONE, hand().mMetadata.nEndofFOV);
        assertTrue(client.messages.contains(EyeCanMessage.STATUS_BACK_IN_FOV));
    }

    @Test
    public void aSecondHandKeepsItsOwnFrameEdge() throws Exception {
        // Reflection swaps the engine's private core for a subclass that marks a second hand valid
        // and sets its edge value, with no native change needed.
        Field core = EyeSightEngine.class.getDeclaredField("mEyeSightCore");
        core.setAccessible(true);
        core.set(engine, new EyeSightCore(RuntimeEnvironment.getApplication()) {
            @Override
            public eyeSightOutputJNI ProcessFrame(byte[] frame) {
                eyeSightOutputJNI out = super.ProcessFrame(frame);
                out.bIsSecondHandValid = true;
                out.nFOV_Reached1 = 2; // EYECAN_BOTTOM
                return out;
            }
        });
        engine.AnalyzeFrame(Frames.palm(200, 150));
        // The first hand keeps no edge, while the second hand slot takes BOTTOM from
        // nFOV_Reached1.
        assertEquals(EndofFOVType.NONE, hand().mMetadata.nEndofFOV);
        assertEquals(EndofFOVType.BOTTOM, client.last().aOutputArray[0].sTwoHandsData.sHandsData[1].mMetadata.nEndofFOV);
    }

    @Test
    public void mouseSpeedStartsFromTheBridgeAndChangesOnlyOnAnActiveEngine() {
        // The initial speed of 5, 5 comes from the bridge configuration.
        assertArrayEquals(new int[] {5, 5}, engine.GetMouseSpeed());
        engine.SetMouseSpeed(new int[] {7, 9});
        assertArrayEquals(new int[] {7, 9}, engine.GetMouseSpeed());
        engine.StopEyeSightEngine();
        // After stop, the setter leaves the speed unchanged.
        engine.SetMouseSpeed(new int[] {1, 1});
        assertArrayEquals(new int[] {7, 9}, engine.GetMouseSpeed());
    }

    @Test
    public void mouseCurveReadsBackWhatWasSet() {
        float[] curve = {0.5f, 1f, 2f};
        float[] slope = {1f, 2f, 3f};
        engine.setAccCurve(curve, slope);
        EqualizerValues values = engine.getMouseAccCurve();
        assertNotNull(values);
        // The curve and slope read back exactly, with a tolerance of zero.
        assertArrayEquals(curve, values.mCurve, 0f);
        assertArrayEquals(slope, values.mSlope, 0f);
    }
}
