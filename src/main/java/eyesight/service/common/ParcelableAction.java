/*
 * Wraps a single action name as a Parcelable IAction. writeToParcel writes only that string.
 * CREATOR rebuilds an instance through the private constructor, which reads the string back, and
 * toString and getDescription both return it.
 */
package eyesight.service.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableAction implements IAction {

	/**
	 * Used only by CREATOR; it reads the fields in the same order writeToParcel wrote them.
	 */
	private ParcelableAction(Parcel in) {
		this.readFromParcel(in);
	}
		
	public ParcelableAction(String actionName) {
		action = actionName;
	}
	
	private String action;	
	
	public String getDescription(){
		return action;
	}
	
	public int describeContents() {
		return 0;
	}
	
	public void readFromParcel(Parcel in) {
		action = in.readString();
	}


	/**
	 * The whole object is the one string; a null name is written and read back as null.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(action);
	}	
	 
	public static final Parcelable.Creator<ParcelableAction> CREATOR = new Parcelable.Creator<ParcelableAction>()
	{
		public ParcelableAction createFromParcel(Parcel in)
		{
			return new ParcelableAction(in);
		}
	
		public ParcelableAction[] newArray(int size)
		{
			return new ParcelableAction[size];
		}
	};
	
	public String toString(){
		return action;
	}
}
