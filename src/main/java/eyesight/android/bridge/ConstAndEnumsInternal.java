/*
 * Internal enums. Customer ids and engine types each carry an int code read through Value(), while
 * hand mapping modes carry none.
 */
package eyesight.android.bridge;

public class ConstAndEnumsInternal {

	public enum Customers {

		NONE(-1), TPV_TV(1002), HISENSE_TV(1003), TCL_TV(1004);

		private final int mVal;

		private Customers(int val) {
			mVal = val;
		}

		/**
		 * Returns the numeric code; for example, TCL_TV gives 1004 and NONE gives -1.
		 */
		public int Value() {
			return mVal;
		}
	}

	public enum EyeSightEngineType {
		/* this option is used to mark that there is no such engine */
		NO_ENGINE(999999), 
		MID_DISTANCE(24), 
		LONG_DISTANCE(25), 
		LONG_DISTANCE_FINGER(26), 
		LONG_DISTANCE_FINGER_HAND(1023),
		SHORT_DISTANCE(33), 
		GLASS_FINGER(1018);

		private final int mVal;
		private EyeSightEngineType(int val) {mVal = val;}
		public int Value() {return mVal;}
	}
	
	public enum HandsMappingMode {
		DIFF,
		NORMAL, 
		ABSOLUTE_MAPPING;
	}
	
}
