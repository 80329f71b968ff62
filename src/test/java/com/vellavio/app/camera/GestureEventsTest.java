/*
 * Builds one-user detection outputs by hand and passes each one to an EyeCanCallBackImpl as a
 * frame. The test then reads back the detection rect kept for user 0 and the gesture events queued
 * in the static TouchProcessor. It checks two things: a fist that opens without a palm closing to
 * it first queues nothing, and palm, fist, palm queues exactly palm, close, open.
 */
package com.vellavio.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vellavio.app.camera.sensors.DetectionRect;
import com.vellavio.app.camera.touch.TouchProcessor;

import eyesight.service.common.ConstAndEnums.ActionState;
import eyesight.service.common.ConstAndEnums.ActionType;
import eyesight.service.common.ConstAndEnums.ObjectType;
import eyesight.service.common.EyeCanMultiUserOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureEventsTest {
    private final EyeCanCallBackImpl callback = new EyeCanCallBackImpl();

    /**
     * Every call builds a fresh output. A null action means NO_ACTION with type UNDEFINED; any
     * other action means ACTION_DETECTED with that type. The hand box is always x 100..200 and y
     * 50..150, so its centre x is 150.
     */
    private void frame(ObjectType hand, ActionType action) {
        EyeCanMultiUserOutput output = new EyeCanMultiUserOutput(1);
        output.aOutputArray[0].nActionState = action == null ? ActionState.NO_ACTION : ActionState.ACTION_DETECTED;
        output.aOutputArray[0].nActionType = action == null ? ActionType.UNDEFINED : action;
        EyeCanMultiUserOutput.EyeCanOutput.TwoHandsDetectionData.HandDetectionData data = output.aOutputArray[0].sTwoHandsData.sHandsData[0];
        data.nObjectType = hand;
        data.nEyeCanStartX = 100;
        data.nEyeCanStartY = 50;
        data.nEyeCanEndX = 200;
        data.nEyeCanEndY = 150;
        callback.HandleEyeCanOutput(output);
    }

    private int next() {
        return TouchProcessor.getNextEvent().iAction;
    }

    @Test
    public void palmFistPalmGivesFocusCloseOpenOnlyInThatOrder() {
        // Empties the shared queue first, so the events read back below come only from these
        // frames.
        TouchProcessor.clearAndAccept();
        // a fist reopened without a palm closing to it first takes no photo
        frame(ObjectType.FIST, null);
        frame(ObjectType.PALM, ActionType.OPEN);
        assertNull(TouchProcessor.getNextEvent());
        // An empty frame ends the stray sequence before the real palm, fist, palm sequence starts.
        frame(ObjectType.NONE, null);

        frame(ObjectType.PALM, null);
        assertEquals(DetectionRect.I_TYPE_PALM, callback.getRect(0).getType());
        assertEquals(150, callback.getRect(0).getRect().centerX());
        // A repeated palm frame is expected to add no second palm event.
        frame(ObjectType.PALM, null);
        frame(ObjectType.FIST, ActionType.CLOSE);
        assertEquals(DetectionRect.I_TYPE_FIST, callback.getRect(0).getType());
        frame(ObjectType.PALM, ActionType.OPEN);
        frame(ObjectType.NONE, null);
        assertEquals(DetectionRect.I_TYPE_NONE, callback.getRect(0).getType());

        // The queue is read only after all frames have been sent, so this checks both the count
        // and the order of the queued events.
        assertEquals(EyeCanCallBackImpl.I_EVENT_PALM, next());
        assertEquals(EyeCanCallBackImpl.I_EVENT_CLOSE, next());
        assertEquals(EyeCanCallBackImpl.I_EVENT_OPEN, next());
        assertNull(TouchProcessor.getNextEvent());
    }
}
