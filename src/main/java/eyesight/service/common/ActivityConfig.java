/*
 * Parcelable pair of a mouse-control flag and a gesture-to-action map, plus an activity name that
 * only the parcel constructor fills in. writeToParcel and readFromParcel must keep the same field
 * order: boolean array, map, then string. Equality compares the flag and the map but not the name.
 */
package eyesight.service.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class ActivityConfig implements Parcelable
{
	private boolean m_bIsMouseEnabled;
	private Map<Gesture,? extends IAction> m_lSupportedGestures;
	private String m_sActivityName;
	public ActivityConfig(Parcel in) 
    {
            readFromParcel(in);
    }

	/**
	 * Leaves m_sActivityName null, and it is written to the parcel as null.
	 */
	public ActivityConfig(boolean mouseEnable,Map<Gesture,IAction> supportedGestures)
	{
		m_bIsMouseEnabled = mouseEnable;
		m_lSupportedGestures = supportedGestures;
	}

	@Override
	public boolean equals(Object configin)
	{
		boolean bRes = false;
		ActivityConfig config = null;
		if(configin != null && configin instanceof ActivityConfig)
		{
			config = (ActivityConfig)configin;
			// The negated XOR is true only when both flags match.
			bRes =!(config.m_bIsMouseEnabled ^ m_bIsMouseEnabled);
			bRes = bRes && config.m_lSupportedGestures.equals(m_lSupportedGestures);
		}

		return bRes;
	}

	public boolean isMouseControlEnabled() 
	{
		return m_bIsMouseEnabled;
	}
	
	public Map<Gesture,? extends IAction> getAvailableGestures()
	{
		return m_lSupportedGestures;
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// The boolean goes out as a one-element array, and readFromParcel reads element 0.
		dest.writeBooleanArray(new boolean[]{m_bIsMouseEnabled});
		dest.writeMap(m_lSupportedGestures);
		dest.writeString(m_sActivityName);
	}
	
	private void readFromParcel(Parcel in) 
    {      
    	// The map is created before readMap because readMap fills an existing map.
    	m_lSupportedGestures = new HashMap<Gesture,IAction>();
		m_bIsMouseEnabled = in.createBooleanArray()[0];
		// Keys and values are unmarshalled with Gesture's class loader.
		in.readMap(m_lSupportedGestures, Gesture.class.getClassLoader());
		m_sActivityName = in.readString();
     }
    
    /**
     * Android rebuilds instances through this creator, which delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ActivityConfig> CREATOR = new Parcelable.Creator<ActivityConfig>() 
    {
            public ActivityConfig createFromParcel(Parcel in) 
            {
                    return new ActivityConfig(in); 
            }

            public ActivityConfig[] newArray(int size) 
            {
                    return new ActivityConfig[size];
            }
    };
    
	@Override
	public String toString()
	{
		// Shows only the gesture map, not the flag or the name.
		return m_lSupportedGestures.toString();
    }
}
