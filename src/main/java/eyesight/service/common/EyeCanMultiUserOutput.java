/*
 * Mutable per-frame result holder with public fields: session state, flags, fps, a low-light flag
 * and an array of per-output results. The sized constructor fills every slot with a default
 * EyeCanOutput. Each EyeCanOutput builds its face, finger and two-hand data, and the two-hand data
 * builds two hand entries with metadata. The inner classes are non-static, so each instance
 * belongs to an enclosing object.
 */
package eyesight.service.common;

public class EyeCanMultiUserOutput
{
	public ConstAndEnums.SessionState nUserState;
	/**
	 * Neither constructor sets this, so it starts null.
	 */
	public EyeSightOutputFlags aOutputFlags;
	public int nFps;
	public boolean bLowLight;
	public EyeCanOutput aOutputArray[];
	
	/**
	 * Leaves every field at Java defaults, including a null aOutputArray and a null nUserState.
	 */
	public EyeCanMultiUserOutput() {}
	
	public EyeCanMultiUserOutput(int p_nOutputArraySize)
	{
		nUserState = ConstAndEnums.SessionState.INACTIVE;
		nFps = -1;
		bLowLight = false;
		// A size of 0 gives an empty array, and a negative size throws.
		aOutputArray = new EyeCanOutput[p_nOutputArraySize];
		// Logs an empty tag and message, and only when EyeLogger logs are enabled.
		EyeLogger.Log("", "");
		for (int i = 0; i < p_nOutputArraySize; i++)
		{
			aOutputArray[i] = new EyeCanOutput();
		}
	} 
	
	public class EyeCanOutput
	{
		/**
		 * Separate from FaceDetectionData.nTheta and nHandsTheta, and the constructor leaves it at
		 * 0.
		 */
		public int nTheta;
		public ConstAndEnums.ActionState nActionState;
		public ConstAndEnums.ActionType nActionType;
		public FaceDetectionData sFaceData;
		public FingerDetectionData sFingerData;
		public TwoHandsDetectionData sTwoHandsData;
		
		public EyeCanOutput() 
		{
			nActionState = ConstAndEnums.ActionState.NO_ACTION;
			nActionType = ConstAndEnums.ActionType.UNDEFINED;
			sFaceData = new FaceDetectionData();
			// Writes the enclosing object's nUserState, so building each element resets it to
			// INACTIVE.
			nUserState = ConstAndEnums.SessionState.INACTIVE;
			sFingerData = new FingerDetectionData();
			sTwoHandsData = new TwoHandsDetectionData();
		}
		
		public class FaceDetectionData
		{
			public int nTheta;
			public boolean bFaceDetected;
			public int nFaceSizeInPixels;
			public int nFaceCenterY;
			public int nFaceCenterX;
			public FaceDetectionData()
			{
			    bFaceDetected = false;
		    	// Face size and centre start at 10, not at the -1 used by the other position
		    	// fields.
		    	nFaceSizeInPixels = 10;
		    	nFaceCenterY = 10;
		    	nFaceCenterX = 10;
			}
		}
		
		public class FingerDetectionData
		{
			public int nYFinger;
			public int nXFinger;
			public FingerDetectionData()
			{
				// Both finger coordinates start at -1.
				nYFinger=-1;
				nXFinger=-1;
				
			}
		}
		
		public class TwoHandsDetectionData
		{
			public int nHandsTheta;
			public int nHandsDistance;
			public float fSliderHorizontal;
			public float fSliderVertical;
			public HandDetectionData[] sHandsData;
			public int nMouseControllingIndex;
			public TwoHandsDetectionData()
			{
				nHandsTheta = 0;
				nHandsDistance = 0;
				// Sliders start at -1, while theta and distance start at 0.
				fSliderHorizontal=-1;
				fSliderVertical=-1;
				// Exactly two hand entries are always created, indexed 0 and 1.
				sHandsData = new HandDetectionData[2];
				for (int i = 0; i < 2; i++)
				{
					sHandsData[i] = new HandDetectionData();
				}
			}
			
			public class HandDetectionData
			{
				public int nObjectScaleX;
		    	public int nObjectScaleY;
		    	public int nObjectRelX;
		    	public int nObjectRelY;
		    	public int nObjectAbsMapX;
		    	public int nObjectAbsMapY;

		    	public float fObjectRelMapX;
		    	public float fObjectRelMapY;
		    	
		    	public float fConfidenceLvl1;
		    	public float fConfidenceLvl0;
		    	
		    	public int nObjectX;
		    	public int nObjectY;
		    	public float fObjectX;
		    	public float fObjectY;
		    	public int nEyeCanStartX;
		    	public int nEyeCanEndX;
		    	public int nEyeCanStartY;
		    	public int nEyeCanEndY;
		    	
		    	public ConstAndEnums.ObjectType nObjectType;
		    	public boolean bIsLeftSide;
		    	public HandMetadata mMetadata;
				public HandDetectionData()
				{
					// Only some fields are set here; the relative, absolute-map and relative-map
					// coordinates keep Java's default of 0.
					nObjectScaleX = 0;
			    	nObjectScaleY = 0;
			    	fConfidenceLvl1 = 0;
			    	fConfidenceLvl0 = 0;
			    	nObjectX=-1;
			    	nObjectY=-1;
			    	fObjectX=-1;
			    	fObjectY=-1;
			    	nEyeCanEndY=-1;
			    	nEyeCanStartY=-1;
			    	nEyeCanEndX=-1;
			    	nEyeCanStartX=-1;
			    	// Type starts at NONE (-1), not at UNDEFINED (9).
			    	nObjectType=ConstAndEnums.ObjectType.NONE;
			    	bIsLeftSide=false;
			    	mMetadata = new HandMetadata();
				}
			}
			
			public class HandMetadata
			{
				public ConstAndEnums.EndofFOVType nEndofFOV;
				public HandMetadata()
				{
					nEndofFOV = ConstAndEnums.EndofFOVType.NONE;
				}
			}
		}
	}
}
