/*
 * Keeps one boolean per OutputFlags entry, indexed by ordinal. Every entry except OUTPUT acts as a
 * switch that callers set through setFlagValue or unsetFlags. The constructor turns every switch
 * on except MOUSE_COORDINATES. analyzeEyeSightOutput then reads only the first entry of the
 * multi-user output and recomputes OUTPUT, which is true when something the switches allow is
 * present. Callers read the result with getFlagValue(OUTPUT) after each analysis call.
 */
package eyesight.service.common;

public class EyeSightOutputFlags {
	
	private final String TAG = "EyeSightOutputFlags";
	
	/**
	 * FlagsArray is indexed by ordinal, so the declaration order fixes each flag's slot, as the
	 * trailing numbers show; reordering or inserting constants shifts every later index.
	 */
	public enum OutputFlags {
		OUTPUT,						//0
		FAST_DRAG_AND_DROP, 		//1
		REAL_HAND_TO_FIST,			//2
		MOUSE_COORDINATES,			//3
		MOUSE_CONTROL,				//4
		KEYBOARD_CONTROL,			//5
		EYECAN_UP,					//6
		EYECAN_DOWN,				//7
		EYECAN_LEFT,				//8
		EYECAN_RIGHT,				//9
		EYECAN_WAVE,				//10
		EYECAN_OPEN,				//11
		EYECAN_CLOSE,				//12
		EYECAN_MUTE,				//13
		OBJECT_CLICK,				//14
		OBJECT_WAVE,				//15
		OBJECT_FINGER,				//16
		OBJECT_PINCH,				//17
		OBJECT_ONE_HAND_FIST,		//18
		OBJECT_ONE_HAND_PALM,		//19
		OBJECT_TWO_HANDS_PALM,		//20
		OBJECT_TWO_HANDS_FIST,		//21
		OBJECT_TWO_HANDS_ROTATE,	//22
		OBJECT_TWO_HANDS_ZOOM,		//23
		OUT_OF_FOV,					//24
		VSLIDER,					//25
		HSLIDER						//26		
	}
	
	/**
	 * Holds one slot per OutputFlags constant; it is sized from values().length, so it always
	 * matches the enum.
	 */
	private boolean[] FlagsArray;
	
	public EyeSightOutputFlags() {
		FlagsArray = new boolean[OutputFlags.values().length];
		
		for (int i=0; i< OutputFlags.values().length; i++) {
			FlagsArray[i] = true;
		}
		
		// Pointing objects (palm, fist, finger, pinch) only count as output when this flag is on,
		// so by default they are ignored.
		setFlagValue(OutputFlags.MOUSE_COORDINATES, false);
	}
	
	public void analyzeEyeSightOutput (EyeCanMultiUserOutput sOutput) {
		// OUTPUT is cleared first so that a result from the previous frame never carries over.
		FlagsArray[OutputFlags.OUTPUT.ordinal()] = false;
		
		
		// Each action type counts only if its matching switch is on; both wave directions share
		// EYECAN_WAVE, and unlisted types leave OUTPUT false.
		switch (sOutput.aOutputArray[0].nActionType) {
			case RIGHT:
				if (FlagsArray[OutputFlags.EYECAN_RIGHT.ordinal()])
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
				break;
			case LEFT:
				if (FlagsArray[OutputFlags.EYECAN_LEFT.ordinal()])
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
				break;
			case WAVE_RIGHT_LEFT:
				if (FlagsArray[OutputFlags.EYECAN_WAVE.ordinal()])
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
				break;
			case WAVE_LEFT_RIGHT:
				if (FlagsArray[OutputFlags.EYECAN_WAVE.ordinal()])
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
				break;
			case UP:
				if (FlagsArray[OutputFlags.EYECAN_UP.ordinal()])
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
				break;
			case DOWN:
				if (FlagsArray[OutputFlags.EYECAN_DOWN.ordinal()])
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
				break;
			case OPEN:
				if (FlagsArray[OutputFlags.EYECAN_OPEN.ordinal()])
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
				break;
			case CLOSE:
				if (FlagsArray[OutputFlags.EYECAN_CLOSE.ordinal()])
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
				break;
			case MUTE:
				if (FlagsArray[OutputFlags.EYECAN_MUTE.ordinal()])
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
				break;
			default:
				break;
		}
		
		// Object and slider checks run only when the action type did not already set OUTPUT; hands
		// 0 and 1 are tried in turn, and the first hit returns.
		if (!FlagsArray[OutputFlags.OUTPUT.ordinal()]) {
			for (int i=0; i<2; i++) {
				if (analyzeObjectOut(sOutput.aOutputArray[0].sTwoHandsData.sHandsData[i])) {
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
					return;
				}
			}
			
			// A slider counts only when its switch is on and its value is above zero; a value of
			// 0.0 or below is ignored.
			if (FlagsArray[OutputFlags.VSLIDER.ordinal()]) {
				if (sOutput.aOutputArray[0].sTwoHandsData.fSliderVertical > 0.0f)
				{
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
					return;
				}
			}
			
			if (FlagsArray[OutputFlags.HSLIDER.ordinal()]) {
				if (sOutput.aOutputArray[0].sTwoHandsData.fSliderHorizontal > 0.0f)
					FlagsArray[OutputFlags.OUTPUT.ordinal()] = true;
			}
		}
	}
	
	public boolean getFlagValue(OutputFlags flag) {
		return FlagsArray[flag.ordinal()];
	}
	
	public void setFlagValue(OutputFlags flag, boolean val) {
		FlagsArray[flag.ordinal()] = val;
	}
	
	/**
	 * Clears each listed flag; a flag listed twice is just cleared twice.
	 */
	public void unsetFlags(OutputFlags[] Flags) {
		for (int i=0; i<Flags.length; i++)
			FlagsArray[Flags[i].ordinal()] = false; 
	}
	
	/**
	 * Returns true whenever nEndofFOV is anything but NONE. Otherwise, gesture types return true,
	 * and pointing types return true only if MOUSE_COORDINATES is on and X or Y is positive. For
	 * example, a FINGER at X=0, Y=0 returns false.
	 */
	private boolean analyzeObjectOut(EyeCanMultiUserOutput.EyeCanOutput.TwoHandsDetectionData.HandDetectionData handDetectionData) {
		
		if (handDetectionData.mMetadata.nEndofFOV == ConstAndEnums.EndofFOVType.NONE) {
			switch (handDetectionData.nObjectType) {
				case PALM:
				case FIST:
				case FINGER:
				case PINCH:
					// pointing objects count only when mouse coordinates are reported
					if (FlagsArray[OutputFlags.MOUSE_COORDINATES.ordinal()]) {
						if (handDetectionData.nObjectY > 0 || handDetectionData.nObjectX > 0)
							break;
					}
					return false;
				case CLICK:
				case WAVE:
				case HAND_TO_FIST:
				case FIST_TO_HAND:
				case HAND_UP:
				case HAND_DOWN:
				case FINGER_UP:
				case FINGER_DOWN:
				case FINGER_TO_PINCH:
				case PINCH_TO_FINGER:
					break;
				default:
					return false;
			}
		}
		
		return true;
	}
}
