/*
 * Mutable record with package-level fields that all default to -1 except IsActive, which defaults
 * to 0. It also carries integer codes for the action types.
 */
package eyesight.android.sdk;

class EyeCanOutputJNI 
{
	
	static final int ACTION_TYPE_RIGHT = 0;
	static final int ACTION_TYPE_COVER = 1;
	static final int ACTION_TYPE_TAP = 2;
	static final int ACTION_TYPE_CLAP = 5;
	static final int ACTION_TYPE_UN_CLAP = 6;
	static final int ACTION_TYPE_WAVE_LEFT_RIGHT = 11;
	static final int ACTION_TYPE_MUTE = 12;
	static final int ACTION_TYPE_WAVE_RIGHT_LEFT = 13;
	static final int ACTION_TYPE_OPEN = 111;
	static final int ACTION_TYPE_CLOSE = 112;
	/**
	 * The directional codes step by 45, from 45 up to 315, in the order up-right, up, up-left,
	 * left, down-left, down, down-right. Together with ACTION_TYPE_RIGHT at 0, they form a full
	 * circle of eight directions.
	 */
	static final int ACTION_TYPE_UP_RIGHT = 45;
	static final int ACTION_TYPE_UP = 90;
	static final int ACTION_TYPE_UP_LEFT = 135;
	static final int ACTION_TYPE_LEFT = 180;
	static final int ACTION_TYPE_DOWN_LEFT = 225;
	static final int ACTION_TYPE_DOWN = 270;
	static final int ACTION_TYPE_DOWN_RIGHT = 315;

	int nFaceOffset = -1;

	int nYFinger = -1;
	int nXFinger = -1;

	int nY = -1;
	int nX = -1;
	int nFaceY = -1;
	int nFaceX = -1;

	int nType = -1;
	int nSpeed = -1;
	int nTheta = -1;

	int nActionState = -1;
	
	int IsActive = 0;

	public EyeCanOutputJNI()
	{
	}
}
