package eyesight.android.sdk.cropping;

import android.hardware.Camera;

import eyesight.android.bridge.DynamicCroppingSettings;
import eyesight.service.common.EyeLogger;

import java.nio.ByteBuffer;

/**
 * Turns crop suggestions from the algorithm into sensor coordinates and sends them through the
 * "crop-params" camera parameter. The crop the camera actually applied is passed to the observer
 * once a frame with a new sequence number arrives.
 */
public class DynamicCroppingManager{
	// private reference to engine (Observer/Subject)
	private ICameraCropObserver mCameraCropObserver;
	// camera buffer session number
	private int mCameraBufferSessionId = 0;
	// request session number
	private int mReqSessionId = 0;
	// flag to chose behavior according to whether received request
	private boolean m_bWaitingForRequest = false;

	// camera characteristics
	private float mFullSensorWidth;
	private float mFullSensorHeight;
	private float mMaxEffectiveWidth;
	private float mMaxEffectiveHeight;
	private float mMaxDownScaledWidth;
	private float mMaxDownScaledHeight;
	private float mEffectiveToDownScaledHeightRatio;
	private float mEffectiveToDownScaledWidthRatio;
	private float mFullToEffectiveWidthDelta;
	private float mFullToEffectiveHeightDelta;
	
	final private String TAG = DynamicCroppingManager.class.getSimpleName();

	/**
	 * CTOR
	 * @hide
	 * @param dynamicCroppingSettings - Indicates parameters for cropping algorithm
	 */
	public DynamicCroppingManager(DynamicCroppingSettings dynamicCroppingSettings) {
		mFullSensorWidth = dynamicCroppingSettings.mFullSensorWidth;
		mFullSensorHeight = dynamicCroppingSettings.mFullSensorHeight;
		mMaxEffectiveWidth = dynamicCroppingSettings.mMaxEffectiveWidth;
		mMaxEffectiveHeight = dynamicCroppingSettings.mMaxEffectiveHeight;
		mMaxDownScaledWidth = dynamicCroppingSettings.mMaxDownScaledWidth;
		mMaxDownScaledHeight = dynamicCroppingSettings.mMaxDownscaledHeight;

		// Scale factors from the downscaled frame up to the effective area. For example, 1920 /
		// 640 = 3.0.
		mEffectiveToDownScaledHeightRatio = mMaxEffectiveHeight
				/ mMaxDownScaledHeight;
		mEffectiveToDownScaledWidthRatio = mMaxEffectiveWidth
				/ mMaxDownScaledWidth;

		// The sensor margin around the effective area. Half of it centres that area on the sensor:
		// 2592 - 1920 = 672, so the offset is 336.
		mFullToEffectiveWidthDelta = mFullSensorWidth
				- mMaxEffectiveWidth;
		mFullToEffectiveHeightDelta = mFullSensorHeight
				- mMaxEffectiveHeight;
	}

	/**
	 * @hide Calls relevant helper methods according to cropOutput type
	 * @param cropOutput - The suggestion that we receive from the algorithm
	 * @param camera - Instance to communicate with camera's judder
	 */
	public void handleCropRequest(DynamicCroppingStruct cropOutput, Camera camera) {
		if (null == camera) {
			throw new NullPointerException("received null camera, is dynamicCropping supported?");
		}

		// This call also advances mReqSessionId, so call it only once per suggestion.
		if (hasNewCropRequest(cropOutput)) {
			convertToSensorPlane(cropOutput); // coordinate axes conversion/transform

			// Send request to camera judder
			sendNewCropRequest(camera, cropOutput.getMembersAsString());
			// Set manager in wait state (expects to get a response eventually)
			setWaitForResponse(true);
		}
	}

	/**
	 * @hide Sets the manager's state 
	 * @param bWaitingForRequest - whether a response from the camera is expected
	 */
	private void setWaitForResponse(boolean bWaitingForRequest) {
		m_bWaitingForRequest = bWaitingForRequest;
	}

	private boolean isWaitingForResponse() {
		return m_bWaitingForRequest;
	}

	/**
	 * @hide resets the camera judder
	 * @param camera - camera to send the reset crop request to
	 */
	public void reset(Camera camera) {
		if (null == camera) {
			throw new NullPointerException("camera from engine is null, you must be in debug more");
		}
		DynamicCroppingStruct crop = new DynamicCroppingStruct();
		crop.x = 0;
		crop.y = 0;
		// From origin 0,0 this gives the centred effective area. Reset leaves the wait state and
		// session ids unchanged.
		transformCoordinatesFromMaxAvailableToFullSensorResolution(crop);
		crop.dstHeight = (int) mMaxEffectiveHeight;
		crop.dstWidth = (int) mMaxEffectiveWidth;
		crop.regionHeight = (int) mMaxDownScaledHeight;
		crop.regionWidth = (int) mMaxDownScaledWidth;
		sendNewCropRequest(camera, crop.getMembersAsString());

	}
	
	/**
	 * @hide Coordinates conversion procedure
	 * @param cropOutput Suggested crop data from algorithm to be converted
	 */
	private void convertToSensorPlane(DynamicCroppingStruct cropOutput) {
		//// CONVERTING FROM EASYSIGHT AXES TO CAMERA AXES	
        cropOutput.x  = (int) (mMaxDownScaledWidth - cropOutput.x);
        
        // Shifting from center axes to upper-left axes
        centerToUpperLeft(cropOutput);
        
        // Map coordinates from downscaled resolution to full effective resolution
        mapCoordinatesToMaxUsedResolution(cropOutput);
        
        // Transform coordinates from maximum available under regular switch to full sensor resolution
        transformCoordinatesFromMaxAvailableToFullSensorResolution(cropOutput);
	}

	/**
	 * Scales position and region into effective units. The scaled region must be at least the
	 * downscaled size in both dimensions.
	 */
	private void mapCoordinatesToMaxUsedResolution(
			DynamicCroppingStruct cropOutput) {
		cropOutput.x  = (int) (cropOutput.x * mEffectiveToDownScaledWidthRatio);
		cropOutput.y = (int)  (cropOutput.y * mEffectiveToDownScaledHeightRatio) ;
		cropOutput.regionWidth = (int) (cropOutput.regionWidth * mEffectiveToDownScaledWidthRatio);
		cropOutput.regionHeight = (int)  (cropOutput.regionHeight * mEffectiveToDownScaledHeightRatio);
		
		// If either dimension is too small, both are replaced. x and y were already computed from
		// the old region size and are not moved.
		if(cropOutput.regionHeight < mMaxDownScaledHeight ||
				cropOutput.regionWidth < mMaxDownScaledWidth){
			cropOutput.regionHeight = (int)  mMaxDownScaledHeight;
			cropOutput.regionWidth = (int)mMaxDownScaledWidth;
		}
	}

	/**
	 * Integer division drops the odd pixel: a width of 101 shifts x by 50.
	 */
	private void centerToUpperLeft(DynamicCroppingStruct cropOutput) {
		cropOutput.x -= cropOutput.regionWidth / 2 ; 
		cropOutput.y = cropOutput.y  - cropOutput.regionHeight / 2 ; 
		
	}

	/**
	 * Adds half the margin, truncated. The same offset is used by reset and by the conversion
	 * path.
	 */
	private void transformCoordinatesFromMaxAvailableToFullSensorResolution(
			DynamicCroppingStruct cropOutput) {
		cropOutput.x += (int)(mFullToEffectiveWidthDelta / 2f);
        cropOutput.y += (int)(mFullToEffectiveHeightDelta / 2f);
	}

	/**
	 * @hide Handles the response returned from camera to suggested cropping data
	 * @param buffer - camera frame buffer, starting with the sequence number
	 * @param camera - camera to read the applied crop parameters from
	 */
	public void handleCropResponseFromCamera(byte[] buffer, Camera camera) {
		// Frames that arrive while no request is pending are ignored. Any sequence number
		// different from the last one counts as the response, not only a larger one.
		if (isWaitingForResponse()) {
			int seq_num = readSequenceNumberFromBuffer(buffer);
			// Checks if received sequence_number (from picture info) is newer
			// than current mCameraBufferSessionId
			if (mCameraBufferSessionId != seq_num) {
				// Response was received from the camera judder
				mCameraBufferSessionId = seq_num;

				Camera.Parameters parameters = camera.getParameters();
				// The result is tagged with the last accepted request id. The constructor throws
				// unless "crop-params" holds exactly six comma-separated values.
				DynamicCroppingStruct crop = new DynamicCroppingStruct(
						parameters.get("crop-params"),mReqSessionId);
				// The wait flag is cleared after notifying, even when no observer is registered.
				notifyOnNewCropping(crop);
				setWaitForResponse(false);
			}
		}
	}


	/**
	 * Only one observer is kept, and a new registration replaces the previous one.
	 */
	public void registerForNewCropNotification(ICameraCropObserver controller) {
		mCameraCropObserver = controller;
	}

	/**
	 * @hide Checks if a new request is received, based on the struct values 
	 * @param cropOutput - the suggested struct from algorithm
	 * @return - whether the struct fits a new suggestion
	 */
	protected boolean hasNewCropRequest(DynamicCroppingStruct cropOutput) {
		// Request ids must strictly increase. Because the counter starts at 0, an id of 0 or a
		// repeated id is dropped.
		if (cropOutput.num_id <= mReqSessionId)
			return false;
		else
			EyeLogger.Log(TAG,"new mReqSessionId is" + cropOutput.num_id );
		mReqSessionId = cropOutput.num_id;
		return true;
	}

	/**
	 * @hide Calls Camera's interface for cropping by string 
	 * @param camera - reference object to communicate with camera's judder 
	 * @param str_to_send - the suggested crop data in the form of a string 
	 * (Field names + value contained within the string)
	 */
	protected void sendNewCropRequest(Camera camera, String str_to_send) {
		// Reads the full parameter set, changes one key and writes it back, so other camera
		// settings are preserved.
		Camera.Parameters parameters = camera.getParameters();
		parameters.set("crop-params", str_to_send);
		camera.setParameters(parameters);
	}

	/**
	 * Calls the observer callback method while notifying is implemented by observer
	 * @param mDynamicCropping - the response received from camera
	 */
	protected void notifyOnNewCropping(DynamicCroppingStruct mDynamicCropping) {
		if (mCameraCropObserver != null)
			mCameraCropObserver.notifyOnNewCrop(mDynamicCropping);
	}

	/**
	 * @hide Reads sequence number from buffer input
	 * @param buff - buffer
	 * @return a sequence number
	 */
	public static int readSequenceNumberFromBuffer(byte[] buff) {
		// Big-endian by ByteBuffer default. A buffer shorter than 4 bytes throws.
		ByteBuffer seq_num_bytes = ByteBuffer.wrap(buff, 0, 4); // uses only first
														// 4 bytes (int field)
		return seq_num_bytes.getInt();
	}
}
