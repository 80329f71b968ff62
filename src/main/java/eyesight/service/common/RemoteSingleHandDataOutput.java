/*
 * Carries the detection result for a single hand across a Binder boundary as a Parcelable. It
 * holds the object type, two confidence levels, positions in several coordinate maps, the
 * end-of-field-of-view state, the side and the scale. An instance is filled either from a
 * HandDetectionData record or from a Parcel via CREATOR and readFromParcel. The write and read
 * methods must agree field by field and in order. The object type travels as its name, with "NULL"
 * standing for null, and the end-of-FOV enum travels as its int value.
 */
package eyesight.service.common;

import android.os.Parcel;
import android.os.Parcelable;

import eyesight.service.common.ConstAndEnums.EndofFOVType;
import eyesight.service.common.ConstAndEnums.ObjectType;
import eyesight.service.common.EyeCanMultiUserOutput.EyeCanOutput.TwoHandsDetectionData;

public class RemoteSingleHandDataOutput implements Parcelable {

	public ObjectType nObjectType;
	public float fConfidenceLvl0;
	public float fConfidenceLvl1;
	public int nObjectX;
	public int nObjectY;
	public int nObjectAbsMapX;
	public int nObjectAbsMapY;
	public int fObjectRelMapX;
	public int fObjectRelMapY;
	public EndofFOVType nEndofFOV;
	public int nEyeCanRegionCenterX;
	public int nEyeCanRegionCenterY;
	public boolean bIsLeftSide;
	public int nObjectScaleX;
	public int nObjectScaleY;

	private final String TAG = "RemoteSingleHandDataOutput";

	public static final Creator<RemoteSingleHandDataOutput> CREATOR = new Creator<RemoteSingleHandDataOutput>() {

		@Override
		public RemoteSingleHandDataOutput[] newArray(int size) {
			return new RemoteSingleHandDataOutput[size];
		}

		@Override
		public RemoteSingleHandDataOutput createFromParcel(Parcel in) {
			return new RemoteSingleHandDataOutput(in);
		}
	};

	public RemoteSingleHandDataOutput() {
	}

	public RemoteSingleHandDataOutput(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * The relative map coordinates are cast to int, which truncates toward zero: 12.9 becomes 12
	 * and -3.7 becomes -3. nEndofFOV is taken from the hand's mMetadata, so that must be non-null.
	 * The region center fields are not set here and stay 0.
	 */
	public RemoteSingleHandDataOutput(TwoHandsDetectionData.HandDetectionData HandData) {
		ObjectType inputHandStatus = HandData.nObjectType;
		if (inputHandStatus != null) {
			if ("NULL".compareTo(inputHandStatus.name()) == 0)
				this.nObjectType = null;
			else
				this.nObjectType = inputHandStatus;
		}
		this.nObjectX = HandData.nObjectX;
		this.nObjectY = HandData.nObjectY;
		this.nObjectAbsMapY = HandData.nObjectAbsMapY;
		this.nObjectAbsMapX = HandData.nObjectAbsMapX;
		this.fConfidenceLvl0 = HandData.fConfidenceLvl0;
		this.fConfidenceLvl1 = HandData.fConfidenceLvl1;
		this.fObjectRelMapX = (int) HandData.fObjectRelMapX;
		this.fObjectRelMapY = (int) HandData.fObjectRelMapY;
		this.nEndofFOV = HandData.mMetadata.nEndofFOV;
		this.bIsLeftSide = HandData.bIsLeftSide;
		this.nObjectScaleX = HandData.nObjectScaleX;
		this.nObjectScaleY = HandData.nObjectScaleY;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private void readFromParcel(Parcel in) {
		// A null string leaves nObjectType unchanged, while "NULL" sets it to null explicitly.
		String typeName = in.readString();
		if (typeName != null) {
			if ("NULL".compareTo(typeName) == 0)
				this.nObjectType = null;
			else
				this.nObjectType = ObjectType.valueOf(typeName);
		}

		fConfidenceLvl0 = in.readFloat();
		fConfidenceLvl1 = in.readFloat();
		nObjectX = in.readInt();
		nObjectY = in.readInt();
		nObjectAbsMapX = in.readInt();
		nObjectAbsMapY = in.readInt();
		fObjectRelMapX = in.readInt();
		fObjectRelMapY = in.readInt();
		// Maps the int that writeToParcel produced with Value() back to an EndofFOVType constant
		// through getEnumFromValue.
		nEndofFOV = EndofFOVType.NONE.getEnumFromValue(in.readInt());
		// The boolean travels as one byte, 1 for true and 0 for false. Any byte other than 1 reads
		// as false.
		bIsLeftSide = in.readByte() == 1; 
		nObjectScaleX = in.readInt();
		nObjectScaleY = in.readInt();

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing the type name keeps the encoding independent of enum ordinal order.
		if (nObjectType == null)
			dest.writeString("NULL");
		else
			dest.writeString(nObjectType.name());
		dest.writeFloat(fConfidenceLvl0);
		dest.writeFloat(fConfidenceLvl1);
		dest.writeInt(nObjectX);
		dest.writeInt(nObjectY);
		dest.writeInt(nObjectAbsMapX);
		dest.writeInt(nObjectAbsMapY);
		dest.writeInt(fObjectRelMapX);
		dest.writeInt(fObjectRelMapY);
		// nEndofFOV must be non-null at this point because Value() is called on it. An object made
		// with the empty constructor and never filled would fail here.
		dest.writeInt(nEndofFOV.Value());
		dest.writeByte((byte) (bIsLeftSide ? 1 : 0));
		dest.writeInt(nObjectScaleX);
		dest.writeInt(nObjectScaleY);
	}
}
