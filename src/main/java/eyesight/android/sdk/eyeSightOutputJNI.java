package eyesight.android.sdk;

import eyesight.android.sdk.cropping.DynamicCroppingStruct;

// Filled in by native code through JNI; field names must stay as they are
public class eyeSightOutputJNI {

		//
		// Variables that hold Object(1) coordinates
		//
		int nObjectRelY = -1;
		/**
		 * Field types must stay as they are too, because JNI looks fields up by name and type
		 * signature.
		 */
		int nObjectRelX = -1;
		int nObjectAbsMapY = -1;
		int nObjectAbsMapX = -1;
		int nObjectY = -1;
		int nObjectX = -1;
		int nObjectScaleY = -1;
		int nObjectScaleX = -1;
		int nObjectType = -1;

		//
		// Variables that hold Object(2) coordinates
		//
		int nObjectRelY2 = -1;
		/**
		 * The fields ending in 2 hold the same values for the second object.
		 */
		int nObjectRelX2 = -1;
		int nObjectAbsMapY2 = -1;
		int nObjectAbsMapX2 = -1;
		int nObjectY2 = -1;
		int nObjectX2 = -1;
		int nObjectScaleY2 = -1;
		int nObjectScaleX2 = -1;
		int nObjectType2 = -1;

		boolean bLeftSide = false;
		boolean bLeftSide2= false;
		boolean bTwoFists=false;

		// Zoom information
		int nHandsZoomStatus = -1;
		// Rotation information
		int nHandsRotationStatus = -1;

		/**
		 * Map coordinates in float form. They start at -1 like the int fields.
		 */
		float fObjectRelMapY2 = -1;
		float fObjectRelMapX2 = -1;
		float fObjectRelMapY = -1;
		float fObjectRelMapX = -1;

		float fConfidenceLvl1 = -1;
		float fConfidenceLvl0 = -1;
		int nFOV_Reached1 = -1;
		int nFOV_Reached0 = -1;

		//
		// Variables that hold frame information
		//
		int nFrameNumber = -1;

		//
		// Variables that hold EyeCanvas information
		//
		int nEyeCanType = -1;
		int nEyeCanState = -1;
		int nEyeCanAngle = -1;

		/**
		 * Sliders and float positions start at 0, not -1, so 0 here does not mean the native side
		 * set a value.
		 */
		float fSliderHorizontal = 0;
		float fSliderVertical = 0;

		float fObjectX2 = 0;
		float fObjectY2 = 0;

		float fObjectX = 0;
		float fObjectY = 0;

		int nTheta = -1;

		int nFaceOffset = -1;
		int nFaceX = -1;
		int nFaceY = -1;

		int nEyeCanEndY = -1;
		int nEyeCanStartY = -1;
		int nEyeCanEndX = -1;
		int nEyeCanStartX = -1;

		int nIsActive = 0; // in java we don't have 8bit unsigned char and therefor 32bit integer is used as an fit alternative

		// true iff low light conditions were detected for the last CalcOutputStruct
		boolean bLowLight = false;

		// true iff movement of two hands was detected for the last CalcOutputStruct
		boolean bTwoHands = false;

		// true iff first hand was detected and tracked
		boolean bIsFirstHandValid = false;
		// true iff second hand was detected and tracked
		boolean bIsSecondHandValid = false;

		// Information returned by dynamic cropping mechanism
		DynamicCroppingStruct mDynamicCroppingStruct = new DynamicCroppingStruct();
}
