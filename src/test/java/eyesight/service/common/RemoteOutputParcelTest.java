/*
 * Round-trips RemoteEyeCanOutput and RemoteEyeCanMessage through an Android Parcel under
 * Robolectric, writing each into a fresh parcel and reading it back through its CREATOR. The
 * output test fills fields on one user's output and on both hands, then checks that they come back
 * in the flattened remote form, fps included.
 */
package eyesight.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import eyesight.service.common.ConstAndEnums.ActionState;
import eyesight.service.common.ConstAndEnums.ActionType;
import eyesight.service.common.ConstAndEnums.EndofFOVType;
import eyesight.service.common.ConstAndEnums.EyeCanMessage;
import eyesight.service.common.ConstAndEnums.ObjectType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteOutputParcelTest {

    /**
     * Rewinding to position 0 after the write is needed, or createFromParcel would start reading
     * at the end of the data.
     */
    private static Parcel written(android.os.Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void outputWithItsHandsSurvivesAParcel() {
        // A one-user output; its only entry is filled in and wrapped.
        EyeCanMultiUserOutput.EyeCanOutput output = new EyeCanMultiUserOutput(1).aOutputArray[0];
        output.nActionState = ActionState.ACTION_DETECTED;
        output.nActionType = ActionType.OPEN;
        output.sTwoHandsData.fSliderVertical = 0.25f;
        output.sTwoHandsData.sHandsData[0].nObjectType = ObjectType.FIST;
        output.sTwoHandsData.sHandsData[0].nObjectX = 120;
        output.sTwoHandsData.sHandsData[0].fObjectRelMapX = 30f;
        output.sTwoHandsData.sHandsData[0].fObjectRelMapY = -20f;
        // The end-of-field-of-view value set on the hand's metadata comes back directly on the
        // remote hand as nEndofFOV.
        output.sTwoHandsData.sHandsData[0].mMetadata.nEndofFOV = EndofFOVType.LEFT;
        output.sTwoHandsData.sHandsData[1].nObjectScaleY = 33;

        // The 24 passed with the output comes back as nFps.
        RemoteEyeCanOutput back = RemoteEyeCanOutput.CREATOR.createFromParcel(written(new RemoteEyeCanOutput(output, 24)));

        assertEquals(ActionState.ACTION_DETECTED, back.nActionState);
        assertEquals(ActionType.OPEN, back.nActionType);
        assertEquals(24, back.nFps);
        assertEquals(0.25f, back.fSliderVertical, 0f);
        // Both hands come back, including the second, which only had its vertical scale set.
        assertEquals(2, back.nRHandsData.sHandsData.length);
        assertEquals(ObjectType.FIST, back.nRHandsData.sHandsData[0].nObjectType);
        assertEquals(120, back.nRHandsData.sHandsData[0].nObjectX);
        assertEquals(30, back.nRHandsData.sHandsData[0].fObjectRelMapX);
        assertEquals(-20, back.nRHandsData.sHandsData[0].fObjectRelMapY);
        assertEquals(EndofFOVType.LEFT, back.nRHandsData.sHandsData[0].nEndofFOV);
        assertEquals(33, back.nRHandsData.sHandsData[1].nObjectScaleY);
    }

    @Test
    public void messageTravelsByNameAndNullAsMarker() {
        assertEquals(EyeCanMessage.ERR_CAM_ON,
                RemoteEyeCanMessage.CREATOR.createFromParcel(written(new RemoteEyeCanMessage(EyeCanMessage.ERR_CAM_ON))).nMessage);
        // A null message reads back as null rather than as a default value.
        assertNull(RemoteEyeCanMessage.CREATOR.createFromParcel(written(new RemoteEyeCanMessage((EyeCanMessage) null))).nMessage);
    }
}
