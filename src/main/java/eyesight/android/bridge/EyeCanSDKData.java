package eyesight.android.bridge;

/**
 * Gesture settings for the EyeCan flow. Grid and ROI settings each sit in a one-element array.
 */
class EyeCanSDKData
{
	final String TAG = "EyeCanSDKData";

	EyeCanGrid[] m_sEyeCanGrid;

	RoiConfig[] m_sRoiConfig;

	//	Is mobile flow
	boolean m_bMobile = false;

	//	Whether to detect left right gestures
	boolean m_bLeftRight = false;

	//	Whether to detect wave gestures
	boolean m_bWave = false;

	//	Whether to detect up and down gestures
	boolean m_bUpDown = false;

	//	Disable down gestures
	boolean m_bDisableDown = false;

	//	Whether to detect clap gestures
	boolean m_bClap = false;

	//	Whether to detect select gestures
	boolean m_bSelect = false;

	//	Is direction delay on
	boolean m_bDirDelay = false;

	//	Whether to detect wave only and simple middle control
	boolean m_bWaveOnly = false;

	//	Trigger on stable hand
	boolean m_bTriggerByStableHand;

	//	Trigger by initial detection
	boolean m_bTriggerByInitialDetection;

	//	Filters gestures
	boolean m_bGesturesFilter;

	//	Whether to enable reset by opposite direction
	boolean m_bVerticalWaveReset;

	//	Whether to enable the filter of the same consecutive gestures
	boolean m_bRepetitiveFilter;

	//	Filter limit
	int m_nRepetitiveFramesLimit;

	//	Limit wave time for gestures duration
	int m_nWaveFramesLimit;

	//	Enable stability by detection size
	boolean m_bStabilityTrigger = false;

	//	Vertical gestures need to be almost static for a few frames
	//  before they are identify (for preventing fake clicks)
	boolean m_bVerticalDirDelay = false;

	//	Enables direction separators (prevents from move to UL gesture to jump to middle?)
	boolean m_bDirSeparator = false;

	//	Minimum of actions for wave. Actions here are
	//  up/down left/right or active to initial
	int m_nActionsForWave = 2;


	EyeCanSDKData()
	{
		// Both arrays are filled here so index 0 holds an object right after construction.
		m_sEyeCanGrid = new EyeCanGrid[1];
		m_sEyeCanGrid[0] = new EyeCanGrid();

		m_sRoiConfig = new RoiConfig[1];
		m_sRoiConfig[0] = new RoiConfig();

		//	Waves frames limit is set to unlimited
		m_nWaveFramesLimit = -1;
	}


	/**
	 * Returns the array itself, not a copy, so writes through it change this object.
	 */
	public EyeCanGrid[] getM_sEyeCanGrid()
	{
		return m_sEyeCanGrid;
	}

	public RoiConfig[] getM_sRoiConfig()
	{
		return m_sRoiConfig;
	}

	boolean isM_bMobile() {
		return m_bMobile;
	}

	boolean isM_bLeftRight() {
		return m_bLeftRight;
	}

	boolean isM_bWave() {
		return m_bWave;
	}

	boolean isM_bUpDown() {
		return m_bUpDown;
	}

	boolean isM_bDisableDown() {
		return m_bDisableDown;
	}

	boolean isM_bClap() {
		return m_bClap;
	}

	boolean isM_bSelect() {
		return m_bSelect;
	}

	boolean isM_bDirDelay() {
		return m_bDirDelay;
	}

	boolean isM_bWaveOnly() {
		return m_bWaveOnly;
	}

	/**
	 * The trigger and filter flags have no setters here. They read false unless package code
	 * assigns the field.
	 */
	boolean isM_bTriggerByStableHand() {
		return m_bTriggerByStableHand;
	}

	boolean isM_bTriggerByInitialDetection() {
		return m_bTriggerByInitialDetection;
	}

	boolean isM_bGesturesFilter() {
		return m_bGesturesFilter;
	}

	boolean isM_bVerticalWaveReset() {
		return m_bVerticalWaveReset;
	}

	boolean isM_bRepetitiveFilter() {
		return m_bRepetitiveFilter;
	}

	/**
	 * Defaults to 0, as the field has no initializer.
	 */
	int getM_nRepetitiveFramesLimit() {
		return m_nRepetitiveFramesLimit;
	}

	/**
	 * Returns -1 unless changed, which the constructor marks as unlimited.
	 */
	int getM_nWaveFramesLimit() {
		return m_nWaveFramesLimit;
	}

  void setM_bMobile(boolean m_bMobile) {
    this.m_bMobile = m_bMobile;
  }

  void setM_bLeftRight(boolean m_bLeftRight) {
    this.m_bLeftRight = m_bLeftRight;
  }

  void setM_bWave(boolean m_bWave) {
    this.m_bWave = m_bWave;
  }

  void setM_bUpDown(boolean m_bUpDown) {
    this.m_bUpDown = m_bUpDown;
  }

  void setM_bDisableDown(boolean m_bDisableDown) {
    this.m_bDisableDown = m_bDisableDown;
  }

  void setM_bClap(boolean m_bClap) {
    this.m_bClap = m_bClap;
  }

  void setM_bSelect(boolean m_bSelect) {
    this.m_bSelect = m_bSelect;
  }

  void setM_bDirDelay(boolean m_bDirDelay) {
    this.m_bDirDelay = m_bDirDelay;
  }

  void setM_bWaveOnly(boolean m_bWaveOnly) {
    this.m_bWaveOnly = m_bWaveOnly;
  }

  void setM_bVerticalWaveReset(boolean m_bVerticalWaveReset) {
    this.m_bVerticalWaveReset = m_bVerticalWaveReset;
  }

  void setM_bRepetitiveFilter(boolean m_bRepetitiveFilter) {
    this.m_bRepetitiveFilter = m_bRepetitiveFilter;
  }

  void setM_nRepetitiveFramesLimit(int m_nRepetitiveFramesLimit) {
    this.m_nRepetitiveFramesLimit = m_nRepetitiveFramesLimit;
  }

  /**
   * Passing -1 restores the unlimited default.
   */
  void setM_nWaveFramesLimit(int nWaveFramesLimit) {
    this.m_nWaveFramesLimit = nWaveFramesLimit;
  }
}
