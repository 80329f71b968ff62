/*
 * Bridge for the "tv" product backed by ConfigFactory. It maps display rotation to gesture
 * orientation, forces mouse-coordinate output on and leaves the camera-release hook empty.
 */
package eyesight.android.bridge;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;

import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.EyeLogger;
import eyesight.service.common.EyeSightOutputFlags;

class SDKBridgeImpl extends SDKBridge {
	final static String TAG = "SDKBridge_ZTE";

	/**
	 * Uses the three-argument base constructor, so overrides come from "customer" and the customer
	 * id stays NONE.
	 */
	SDKBridgeImpl(Context context) {
		super(context, "tv", new ConfigFactory());
	}

	/**
	 * Shifts each rotation by a quarter turn: ROTATION_0 gives 270, 90 gives 0, 180 gives 90 and
	 * 270 gives 180. Any other value yields ORIENTATION_UNDEFINED.
	 */
	@Override
	public ConstAndEnums.GestureOrientationByDegree getOrientation(int aOrientation) {
		ConstAndEnums.GestureOrientationByDegree nMouseOrientation = ConstAndEnums.GestureOrientationByDegree.ORIENTATION_UNDEFINED;

		switch (aOrientation) {
		case Surface.ROTATION_0: {
			nMouseOrientation = ConstAndEnums.GestureOrientationByDegree.ORIENTATION_270;
			break;
		}

		case Surface.ROTATION_90: {
			nMouseOrientation = ConstAndEnums.GestureOrientationByDegree.ORIENTATION_0;
			break;
		}
		case Surface.ROTATION_180: {
			nMouseOrientation = ConstAndEnums.GestureOrientationByDegree.ORIENTATION_90;
			break;
		}
		case Surface.ROTATION_270: {
			nMouseOrientation = ConstAndEnums.GestureOrientationByDegree.ORIENTATION_180;
			break;
		}
		default:
			break;
		}

		return nMouseOrientation;
	}


	@Override
	public String setSecurity() {
		return "ZTE";
	}

	
	/**
	 * Sets mouse coordinates to true regardless of the SDK setting the base class reads.
	 */
	@Override
	public EyeSightOutputFlags setOutputFlags() {
		EyeLogger.m_ServiceLog("ServiceLogs", "Setting output Flags");
		EyeSightOutputFlags outputFlags = new EyeSightOutputFlags();
		outputFlags.setFlagValue(
				EyeSightOutputFlags.OutputFlags.MOUSE_COORDINATES, true);
		return outputFlags;
	}

	@Override
	public void setOnCameraReleaseCallbackInCamera(Camera c) {
		//TODO this is not implemented yet. implement if needed.
		
	}
	
}
