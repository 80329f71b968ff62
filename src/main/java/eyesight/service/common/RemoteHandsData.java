/*
 * Wraps a two-hands detection result so it can cross a Parcel. The converting constructor makes
 * one RemoteSingleHandDataOutput per source hand, keeping the source order. writeToParcel writes
 * that array as a typed array, and CREATOR rebuilds the object through the Parcel constructor,
 * which reads the array back in the same order.
 */
package eyesight.service.common;

import android.os.Parcel;
import android.os.Parcelable;

import eyesight.service.common.EyeCanMultiUserOutput.EyeCanOutput.TwoHandsDetectionData;

/**
 * Parcelable copy of both hands' detection data, one RemoteSingleHandDataOutput a hand.
 */
public class RemoteHandsData implements Parcelable {

	public RemoteSingleHandDataOutput[] sHandsData;

	public static final Creator<RemoteHandsData> CREATOR = new Creator<RemoteHandsData>() {

		@Override
		public RemoteHandsData[] newArray(int size) {
			return new RemoteHandsData[size];
		}

		@Override
		public RemoteHandsData createFromParcel(Parcel in) {
			return new RemoteHandsData(in);
		}
	};

	public RemoteHandsData(TwoHandsDetectionData sTwoHandsData) {
		// Sized from the source array, so a result with no hands gives an empty array rather than
		// null.
		sHandsData = new RemoteSingleHandDataOutput[sTwoHandsData.sHandsData.length];
		for (int i = 0; i < sHandsData.length; i++) {
			sHandsData[i] = new RemoteSingleHandDataOutput(sTwoHandsData.sHandsData[i]);
		}
	}

	public RemoteHandsData(Parcel in) {
		// The creator must match the element type that writeToParcel wrote, because the typed
		// array is read back element by element in the written order.
		sHandsData = in.createTypedArray(RemoteSingleHandDataOutput.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedArray(sHandsData, flags);
	}
}
