package eyesight.android.sdk;

import eyesight.service.common.ActivityConfig;
import eyesight.service.common.ConstAndEnums.EyeCanMessage;
import eyesight.service.common.EyeCanMultiUserOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * NV21 frames of the configured 640x480 camera, with bright shapes for the hand, and a client
 * callback that keeps what the engine tells it.
 */
public class Frames {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    public static byte[] black() {
        return new byte[WIDTH * HEIGHT * 3 / 2];
    }

    public static byte[] fill(byte[] frame, int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++)
                frame[y * WIDTH + x] = (byte) 230;
        return frame;
    }

    /** A square filled whole: a fist. */
    public static byte[] fist(int left, int top) {
        return fill(black(), left, top, left + 80, top + 80);
    }

    /** A palm block with five thin fingers above it: an open hand, filling under 60% of its box. */
    public static byte[] palm(int left, int top) {
        byte[] frame = fill(black(), left, top + 70, left + 90, top + 100);
        for (int finger = 0; finger < 5; finger++)
            fill(frame, left + finger * 20, top, left + finger * 20 + 4, top + 70);
        return frame;
    }

    public static class Client implements EyeSightAPI.EyeCanCallback {
        public final List<EyeCanMultiUserOutput> outputs = new ArrayList<EyeCanMultiUserOutput>();
        public final List<EyeCanMessage> messages = new ArrayList<EyeCanMessage>();
        public int recordingsFinished = 0;

        public EyeCanMultiUserOutput last() {
            return outputs.get(outputs.size() - 1);
        }

        @Override public void HandleEyeCanOutput(EyeCanMultiUserOutput output) { outputs.add(output); }
        @Override public void HandleEyeCanError(EyeCanMessage msg) { messages.add(msg); }
        @Override public void HandleEyeCanStatus(EyeCanMessage msg) { messages.add(msg); }
        @Override public void HandleCameraStatus(EyeCanMessage msg) { messages.add(msg); }
        @Override public boolean IsUserActionStart() { return false; }
        @Override public void RecordingFinished() { recordingsFinished++; }
        @Override public void HandleActivityChange(String name, ActivityConfig config) { }
    }
}
