/*
 * Enums and int codes shared across the service. Most enums carry an explicit int that Value()
 * returns, and that int need not match the ordinal.
 */
package eyesight.service.common;

public class ConstAndEnums 
{
    public enum SessionState
    {
        ACTIVE(1), INACTIVE(0);

        private final int mVal;

        private SessionState(int val) {
            this.mVal = val;
        }

        public int Value() {
            return this.mVal;
        }
    }
    
    /**
     * Errors use 0 to 9 and statuses start at 21; 37 is skipped, so STATUS_ALREADY_STOPPED is 38
     * and every later status is one higher than a gap-free count.
     */
    public enum EyeCanMessage
    {
        ERR_PERMISSION_DENIED(0),
        ERR_CAM_INIT(1), 
        ERR_CREATE_EYECAN_MODULE(2), 
        ERR_CAM_ON(3),
        ERR_CAM_OFF(4), 
        ERR_FRAME(5),
        ERR_LOW_FPS(6),
        ERR_ON_OPENNING_EVENT_DEVICES(7),
        ERR_VERSION_MISMTACH_DETECTED(8),
        ERR_RECORDING_FAILED(9),
        STATUS_START(21),
        STATUS_STOP(22), 
        STATUS_NOT_STABLE(23), 
        STATUS_STABLE(24), 
        STATUS_CAM_RELEASED(25),
        STATUS_CAM_GRABBED(26), 
        STATUS_CAMERA_PLUG_OUT(27), 
        STATUS_CAMERA_PLUG_IN(28), 
        STATUS_USER_ACTIVE(29), 
        STATUS_USER_INACTIVE(30),
        STATUS_LOWLIGHT(31), 
        STATUS_LOWLIGHT_OFF(32), 
        STATUS_USER_STOP(33), 
        STATUS_USER_START(34),
        STATUS_RECORD_FINISHED(35),
        STATUS_ALREADY_STARTED(36),
        STATUS_ALREADY_STOPPED(38),
        STATUS_MOUSECONTROL_ACTIVE(39),
        STATUS_MOUSECONTROL_INACTIVE(40),
        STATUS_MULTITOUCH_ACTIVE(41),
        STATUS_MULTITOUCH_INACTIVE(42),
        STATUS_HOVER_ACTIVE(43),
        STATUS_HOVER_INACTIVE(44),
        STATUS_OUT_OF_FOV(45),
        STATUS_BACK_IN_FOV(46),
        STATUS_HANDSHAKE_STARTED(47),
        STATUS_HANDSHAKE_FINISHED(48),
        STATUS_CAM_RELEASE_REQUESTED(49);

        private final int mVal;

        private EyeCanMessage(int val) 
        {
            this.mVal = val;
        }

        public int Value() 
        {
            return this.mVal;
        }
    }
    
    public enum CameraType
    {
        FRONT_CAMERA(0), BACK_CAMERA(1);

        private final int mVal;

        private CameraType(int val) {
            this.mVal = val;
        }

        public int Value() {
            return this.mVal;
        }
    }
	
    /**
     * NONE is -1, and the four edges run 0 to 3 clockwise from TOP.
     */
    public enum EndofFOVType
	{
		NONE(-1),
		TOP(0),
		RIGHT(1),
		BOTTOM(2),
		LEFT(3);
		
		private final int mVal;
		
		private EndofFOVType(final int val)
		{
			this.mVal = val;
		}
		
		public int Value()
		{
			return this.mVal;
		}
		
		/**
		 * This is an instance method, so a constant is needed to call it. It maps 0 to 3 to the
		 * edges and any other value, including -1, to NONE; for example, 2 gives BOTTOM and 7
		 * gives NONE.
		 */
		public EndofFOVType getEnumFromValue(final int val)
		{
			EndofFOVType type;
			switch(val)
			{
			case 0:
				type=TOP;
				break;
			case 1:
				type=RIGHT;
				break;
			case 2:
				type=BOTTOM;
				break;
			case 3:
				type=LEFT;
				break;
			default:
				type=NONE;
			}
			return type;
		}
		
	}
    
    /**
     * Each value is its angle in degrees, and ORIENTATION_UNDEFINED uses -1.
     */
    public enum GestureOrientationByDegree 
    {
        ORIENTATION_0(0), 
        ORIENTATION_90(90), 
        ORIENTATION_180(180), 
        ORIENTATION_270(270), 
        ORIENTATION_UNDEFINED(-1);

        private final int mVal;

        private GestureOrientationByDegree(int val) {
            this.mVal = val;
        }

        public int Value() {
            return this.mVal;
        }
    }

     /**
      * RIGHT, UP, LEFT and DOWN carry 0, 90, 180 and 270 like degree angles, while the other
      * constants carry plain codes, so Value() is an angle only for those four.
      */
     public enum ActionType
    {
        RIGHT(0), 
        LEFT(180), 
        COVER(1), 
        TAP(2), 
        WAVE_RIGHT_LEFT(11),
        WAVE_LEFT_RIGHT(13), 
        UP(90), 
        DOWN(270),
        OPEN(111), 
        CLOSE(112),
        MUTE(12),        
        UNDEFINED(-1);

        private final int mVal;

        private ActionType(int val) {
            this.mVal = val;
        }

        public int Value() {
            return this.mVal;
        }
    }

    /**
     * ACTION_DETECTED is 2, and no constant uses 1.
     */
    public enum ActionState
    {
        NO_ACTION(0), ACTION_DETECTED(2);

        private final int mVal;

        private ActionState(int val) {
            this.mVal = val;
        }

        public int Value() {
            return this.mVal;
        }
    }

    /**
     * Values are not in declaration order: MUTE (11) comes last, 4 and 10 are unused, and
     * UNDEFINED (9) is separate from NONE (-1).
     */
    public enum ObjectType
    {
        NONE(-1),
        PALM(0),
        FIST(1),
        CLICK(2),
        WAVE(3),
        HAND_TO_FIST(5),
        FIST_TO_HAND(6),
        HAND_UP(7),
        HAND_DOWN(8),
        UNDEFINED(9),
        FINGER(12),
        PINCH(13),
        FINGER_UP(14),
        FINGER_DOWN(15),
        FINGER_TO_PINCH(16),
        PINCH_TO_FINGER(17),
        MUTE(11);
        private final int mVal;

        private ObjectType(int val)
        {
            this.mVal = val;
        }

        public int Value() 
        {
            return this.mVal;
        }
    }

    /**
     * The first constant is spelled lEFT with a lower-case l and must be referenced that way.
     */
    public enum Handedness
    {
        lEFT, RIGHT
    }
    
    public static final int RECORD_ON_HAND = 1;
    public static final int RECORD_ON_FIST = 2;
    /**
     * 3 equals 1 | 2, the hand and fist values combined.
     */
    public static final int RECORD_ON_HAND_FIST = 3;
    
    /**
     * Command codes run in sequence from 11010 to 11015.
     */
    public static final int SET_KEY_MAPPING = 11010;
    public static final int START_CAMERA = 11011; 

    public static final int STOP_CAMERA = 11012;
    public static final int RESUME_CAMERA = 11013;
    public static final int PAUSE_CAMERA = 11014;
    public static final int SET_FG_ACTIVITY = 11015;
    

    /**
     * No explicit values, so only ordinals order these, from NONE at 0 to ANY at 3.
     */
    public enum MouseControlTrigger {
        NONE,FINGER,HAND,ANY
    }
}
