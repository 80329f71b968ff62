/*
 * Drives the EyeSightAPI singleton end to end under Robolectric, with the shared Frames.Client as
 * the registered callback that collects outputs and messages. Each test calls start first, which
 * initializes the engine with a gateway name and an optional handler, registers the client and
 * starts the engine; the @After method then stops and destroys it. The tests check four things:
 * the engine opens and swaps the shadow camera and analyzes its preview; it reports the foreground
 * activity to the handler; a media-key pair starts the off-loader service; and a saved recording
 * replays over a local socket to a debug gateway.
 */
package eyesight.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;

import eyesight.android.bridge.ConfigWrapper;
import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.ConstAndEnums.ActionType;
import eyesight.service.common.ConstAndEnums.EyeCanMessage;
import eyesight.service.common.ConstAndEnums.ObjectType;
import eyesight.service.common.EyeCanMultiUserOutput;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Frames.Client client = new Frames.Client();
    /**
     * Set only by start; destroy dereferences it, so every test must call start before it ends.
     */
    private EyeSightAPI engine;

    /**
     * Init comes before registering the callback and starting the engine; the last two sizes are
     * the Frames size 640x480, the size of every buffer the tests feed in.
     */
    private void start(String gateway, Handler handler) {
        engine = EyeSightAPI.getInstance(context);
        engine.InitEyeSightEngine(context, gateway, handler);
        engine.RegisterEyeCanCallback(client);
        engine.StartEyeSightEngine(1280, 720, Frames.WIDTH, Frames.HEIGHT);
    }

    /**
     * Runs after every test and always stops the engine before destroying it.
     */
    @After
    public void destroy() {
        engine.StopEyeSightEngine();
        engine.DestroyEngine();
    }

    /**
     * Reads the engine's private camera controller by reflection and returns the Camera it holds
     * at that moment, so a test can inspect that camera's shadow; after a camera change it returns
     * the new one.
     */
    private Camera sdkCamera() throws Exception {
        Field field = EyeSightEngine.class.getDeclaredField("mCameraController");
        field.setAccessible(true);
        return ((IFrameProvider) field.get(engine)).getCameraRef();
    }

    /**
     * True if any output reports FIST as the object type of the first hand of the first user; an
     * empty list gives false.
     */
    private static boolean sawFist(List<EyeCanMultiUserOutput> outputs) {
        for (EyeCanMultiUserOutput output : outputs)
            if (output.aOutputArray[0].sTwoHandsData.sHandsData[0].nObjectType == ObjectType.FIST) return true;
        return false;
    }

    /**
     * True if any output's first user reports the OPEN action; an empty list gives false.
     */
    private static boolean sawOpen(List<EyeCanMultiUserOutput> outputs) {
        for (EyeCanMultiUserOutput output : outputs)
            if (output.aOutputArray[0].nActionType == ActionType.OPEN) return true;
        return false;
    }

    @Test
    public void sdkOwnsTheConfiguredCameraAndAnalyzesItsPreview() throws Exception {
        // Registers two shadow cameras, id 0 facing back and id 1 facing front, so the camera the
        // engine picks can be told apart by id.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        // a tester's gateway first: the gateway named next gets the camera again
        EyeSightAPI.getInstance(context).InitEyeSightEngine(context, "eyesight.service.debug.tester", null);
        start("com.example.gateway", null);
        engine.StartEyeSightCamera(null);

        Camera camera = sdkCamera();
        // Expects id 1, the front camera registered above.
        assertEquals("camera.cameraToUse is the front camera", 1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        // Three buffers are queued on the camera for preview callbacks.
        assertEquals(3, shadowOf(camera).getAddedCallbackBuffers().size());
        // A full 80x80 square at (100,100) arrives as a preview frame; the FIST check right after
        // shows that analysis finishes before invokePreviewCallback returns.
        shadowOf(camera).invokePreviewCallback(Frames.fist(100, 100));
        assertTrue(sawFist(client.outputs));

        // Changing to the back camera releases the old Camera object, opens id 0 and starts
        // preview on the new one.
        engine.ChangeCamera(ConstAndEnums.CameraType.BACK_CAMERA);
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(sdkCamera()).isPreviewing());
        // After a stop and a restart the engine must reopen id 0, not the front camera it first
        // chose.
        engine.StopEyeSightCamera();
        engine.StartEyeSightCamera(null);
        assertEquals("a later start keeps the camera changed to", 0, ShadowCamera.getLastOpenedCameraId());

        // Keeps the current camera so its release can still be checked after the stop.
        Camera last = sdkCamera();
        engine.StopEyeSightCamera();
        assertTrue(shadowOf(last).isReleased());
        assertTrue(client.messages.contains(EyeCanMessage.STATUS_CAM_RELEASED));
    }

    @Test
    public void foregroundActivitiesReachTheHandlerThroughTheController() throws Exception {
        // The handler fills this list while the test thread polls it, hence the synchronized
        // wrapper.
        final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each message is copied with Message.obtain because the Looper recycles the
                // original once handleMessage returns.
                messages.add(Message.obtain(msg));
            }
        };
        // Fakes the running task list so that the top activity is com.example.Main before the
        // engine starts.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.example", "com.example.Main");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        start("com.example.gateway", handler);

        // Polls up to 50 times, 50 ms apart (2.5 s in all), idling the main looper each time,
        // until two messages have arrived.
        for (int i = 0; i < 50 && messages.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first message carries code 11011 and the second 11015; the second holds a non-null
        // ConfigWrapper as obj.
        assertEquals(11011, messages.get(0).what);
        assertEquals(11015, messages.get(1).what);
        assertNotNull(((ConfigWrapper) messages.get(1).obj));

        // The Java literal gives the regex com\.example\.Main, whose escaped dots match the
        // activity name literally; turning integration off for it sends 11012 and then another
        // 11015.
        engine.setActivityIntegrationState("com\\.example\\.Main", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11012, messages.get(2).what);
        assertEquals(11015, messages.get(3).what);

        // A catch-all regex entry is among the supported activities, and a config is found for an
        // activity name other than the faked one.
        assertTrue(engine.getSupportedActivities().contains("regex:.*"));
        assertNotNull(engine.getActivityConfig("eyesight.example.Tiles.Main"));
    }

    @Test
    public void mediaKeyPairSavesTheRecordingThroughTheOffLoader() throws Exception {
        start("com.example.gateway", null);
        // A fresh temp folder, so the file count checked later starts at zero.
        File folder = Files.createTempDirectory("recordings").toFile();
        engine.SetRecordPath(folder.getPath());
        // Recording is on before the single palm frame is analyzed, which gives the save something
        // to write.
        engine.RecordJavaVideo(true);
        engine.AnalyzeFrame(Frames.palm(100, 100));
        engine.SetDebug(true);

        // Rewind then fast-forward, 500 ms apart, starts IntentOffLoader with its KEY extra set to
        // SAVE.
        pressPair(KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(IntentOffLoader.class.getName(), service.getComponent().getClassName());
        assertEquals(IntentOffLoader.SAVE, service.getIntExtra("KEY", -1));

        // A second pair, previous then next, sent while that save is pending starts no service.
        pressPair(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertNull("a pair while saving starts nothing", shadowOf(context).getNextStartedService());

        // Robolectric only records started services, so the captured intent is run by hand through
        // the service lifecycle.
        Robolectric.buildService(IntentOffLoader.class, service).create().startCommand(0, 1);
        // Waits up to 100 times 20 ms, 2 s in all, for the single saved file.
        for (int i = 0; i < 100 && folder.list().length == 0; i++) Thread.sleep(20);
        assertEquals(1, folder.list().length);
        // the off-loader's FINISHED ends the saving, and the next pair is heard again
        for (int i = 0; i < 100 && !finished(); i++) Thread.sleep(20);
        // Idling lets the main looper deliver the off-loader's broadcast before the next pair is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        pressPair(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_NEXT);
        // Once FINISHED has been handled, the same pair starts a service again.
        assertNotNull(shadowOf(context).getNextStartedService());
        engine.SetDebug(false);
    }

    /**
     * True once a broadcast with action FINISHED has been recorded; the recorded list is copied
     * before the scan.
     */
    private boolean finished() {
        for (Intent intent : new ArrayList<Intent>(shadowOf(context).getBroadcastIntents()))
            if ("FINISHED".equals(intent.getAction())) return true;
        return false;
    }

    /**
     * Sends two ACTION_MEDIA_BUTTON broadcasts with key-down events and idles the main looper
     * after each, so they are handled in order. Because now += 500 runs after the down time is
     * read, the first event has down time T and event time T+500, and the second has down time
     * T+500 and event time T+1000.
     */
    private void pressPair(int first, int second) {
        long now = SystemClock.uptimeMillis();
        for (int key : new int[] {first, second}) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(now, now += 500, KeyEvent.ACTION_DOWN, key, 0)));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aRecordingReplaysThroughTheEngineForADebugClient() throws Exception {
        // Starts with the tester gateway; under it, starting the camera later opens the replay
        // socket this test connects to.
        start("eyesight.service.debug.tester", null);
        File folder = Files.createTempDirectory("recordings").toFile();
        engine.SetRecordPath(folder.getPath());
        engine.RecordJavaVideo(true);
        // Records palm, fist, palm, then saves and stops, so the folder gets exactly one
        // recording.
        byte[][] frames = {Frames.palm(100, 100), Frames.fist(100, 100), Frames.palm(100, 100)};
        for (byte[] frame : frames) engine.AnalyzeFrame(frame);
        engine.SaveRecording();
        engine.StopRecording();
        String recording = folder.listFiles()[0].getPath();
        // Resetting and clearing the outputs make the later count of three come from the replay
        // alone.
        engine.ResetEngine();
        client.outputs.clear();

        engine.StartEyeSightCamera(null);
        Socket socket = null;
        // Retries the connection up to 100 times, 20 ms apart, because the listener on local port
        // 10000 may not be up yet when StartEyeSightCamera returns.
        for (int i = 0; i < 100 && socket == null; i++) {
            try {
                socket = new Socket("127.0.0.1", 10000);
            } catch (java.io.IOException e) {
                Thread.sleep(20);
            }
        }
        // A 10 s read timeout makes a stalled replay fail the read instead of hanging the test.
        socket.setSoTimeout(10000);
        OutputStream out = socket.getOutputStream();
        // The request is the recording path ended by a newline; replies come back as serialized
        // EsmTestingProtocol objects.
        out.write((recording + "\n").getBytes("UTF-8"));
        out.flush();
        ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
        List<EsmTestingProtocol> replies = new ArrayList<EsmTestingProtocol>();
        EsmTestingProtocol reply;
        // Reads replies until one equals STATUS_FINISH, which ends up as the last element.
        do {
            reply = (EsmTestingProtocol) in.readObject();
            replies.add(reply);
        } while (!reply.isEqual(EsmTestingProtocol.loggingModules.STATUS_FINISH));
        // QUIT ends the session before the socket closes.
        out.write("QUIT\n".getBytes("UTF-8"));
        out.flush();
        socket.close();
        engine.StopEyeSightCamera();

        // The start reply echoes the path, each frame reply logs its index 0, 1, 2, and the finish
        // reply echoes the path again: five replies for three frames.
        assertTrue(replies.get(0).isEqual(EsmTestingProtocol.loggingModules.STATUS_START));
        assertEquals(recording, replies.get(0).getLog());
        for (int i = 0; i < frames.length; i++) {
            assertTrue(replies.get(1 + i).isEqual(EsmTestingProtocol.loggingModules.FRAME));
            assertEquals(String.valueOf(i), replies.get(1 + i).getLog());
        }
        assertEquals("start, one FRAME a frame, finish", frames.length + 2, replies.size());
        assertEquals(recording, replies.get(replies.size() - 1).getLog());
        // One output per replayed frame. FIST appears, and since the first two outputs have no
        // OPEN, OPEN shows only in the third, after palm, fist, palm.
        assertEquals(frames.length, client.outputs.size());
        assertTrue(sawFist(client.outputs));
        assertTrue(sawOpen(client.outputs));
        assertFalse(sawOpen(client.outputs.subList(0, 2)));
    }
}
