package eyesight.android.sdk.cropping;

/**
 * Receives the crop the camera applied. It is called synchronously from
 * handleCropResponseFromCamera.
 */
public interface ICameraCropObserver {
	/**
	 * notify on new crop received from camera
	 * @param cropRequest - crop data applied by the camera crop judder 
	 */
	public void notifyOnNewCrop(DynamicCroppingStruct cropRequest);
}
