/*
 * Carries one frame of gesture output across a Binder boundary as a Parcelable: action state and
 * type, hand data, slider values, region center and frame rate. An instance is built either from
 * an EyeCanOutput plus a frame rate, or rebuilt from a Parcel through CREATOR, which calls
 * readFromParcel. writeToParcel and readFromParcel must keep the same field order. A null enum
 * field travels as the string "NULL".
 */
package eyesight.service.common;

import android.os.Parcel;
import android.os.Parcelable;

import eyesight.service.common.ConstAndEnums.ActionState;
import eyesight.service.common.ConstAndEnums.ActionType;
import eyesight.service.common.ConstAndEnums.SessionState;
import eyesight.service.common.EyeCanMultiUserOutput.EyeCanOutput;

public class RemoteEyeCanOutput implements Parcelable{

	public ActionState nActionState;
	public ActionType nActionType;
	public RemoteHandsData nRHandsData;
	public SessionState nUserState;
	public float fSliderHorizontal;
	public float fSliderVertical;
	public int nEyeCanRegionCenterX;
	public int nEyeCanRegionCenterY;
	public int nFps;
	
	private final String TAG = "RemoteEyeCanOutput";
	
	public static final Creator<RemoteEyeCanOutput> CREATOR = new Creator<RemoteEyeCanOutput>() {
		
		@Override
		public RemoteEyeCanOutput[] newArray(int size) {
			return new RemoteEyeCanOutput[size];
		}
		
		@Override
		public RemoteEyeCanOutput createFromParcel(Parcel in) {
			return new RemoteEyeCanOutput(in);
		}
	};
	
	public RemoteEyeCanOutput(){		
	}
	
	public RemoteEyeCanOutput(Parcel in){
		readFromParcel(in);
	}
	
	/**
	 * Copies the action state and type, turning any enum constant named NULL into a Java null. The
	 * region center fields and nUserState are not assigned here and keep their defaults. sOutput
	 * and its sTwoHandsData must be non-null.
	 */
	public RemoteEyeCanOutput(EyeCanOutput sOutput, int Fps){
		ActionState gestureState = sOutput.nActionState;
		if(gestureState != null){
			if("NULL".compareTo(gestureState.name())==0)
				nActionState = null;
			else
				this.nActionState = gestureState;
		}
		
		ActionType GestureType = sOutput.nActionType;
		if(GestureType != null){
			if("NULL".compareTo(GestureType.name())==0)
				nActionType = null;
			else
				this.nActionType = GestureType;
		}
		
		this.nFps = Fps;
		// The slider values come from the same two-hands data that is wrapped in RemoteHandsData.
		this.nRHandsData = new RemoteHandsData(sOutput.sTwoHandsData);
		this.fSliderHorizontal = sOutput.sTwoHandsData.fSliderHorizontal;
		this.fSliderVertical = sOutput.sTwoHandsData.fSliderVertical;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. A "NULL" marker becomes a null
	 * field, and any other name must match a constant, or valueOf throws IllegalArgumentException.
	 */
	private void readFromParcel(Parcel in) {

		String name = in.readString();
		if(name != null){
			if ("NULL".compareTo(name) == 0)
				this.nActionState = null;
			else
				this.nActionState = ActionState.valueOf(name);
		}

		String Type = in.readString();
		if(Type != null){
			if("NULL".compareTo(Type) == 0)
				this.nActionType = null;
			else
				nActionType = ActionType.valueOf(Type);
		}
		
		nEyeCanRegionCenterX = in.readInt();
		nEyeCanRegionCenterY = in.readInt();
		nFps = in.readInt();
		// Passing RemoteHandsData's class loader lets readParcelable find that type's CREATOR.
		nRHandsData = in.readParcelable(RemoteHandsData.class.getClassLoader());
		fSliderHorizontal = in.readFloat();
		fSliderVertical = in.readFloat();
	}
	
	/**
	 * Enums are written by name rather than ordinal, with the literal "NULL" for a null field. Any
	 * change to the order of writes here needs the same change in readFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		if(nActionState == null)
			dest.writeString("NULL");
		else
			dest.writeString(nActionState.name());
			
		if(nActionType == null)
			dest.writeString("NULL");
		else
			dest.writeString(nActionType.name());

		dest.writeInt(nEyeCanRegionCenterX);
		dest.writeInt(nEyeCanRegionCenterY);
		dest.writeInt(nFps);
		dest.writeParcelable(nRHandsData, flags);
		dest.writeFloat(fSliderHorizontal);
		dest.writeFloat(fSliderVertical);
		
	}

}
