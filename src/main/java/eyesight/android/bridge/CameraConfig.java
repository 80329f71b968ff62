/*
 * Parses camera settings from a flat string property map into typed fields, using BaseConfig's
 * extractors, which also record each key read. The constructor reads the seven mandatory keys
 * first and then the optional ones. It derives a default buffer size from the image format and
 * resolution, then collects every key containing "camera.param" as pass-through camera parameters.
 * Getters expose the values and turn the antibanding setting into lowercase strings.
 */
package eyesight.android.bridge;

import eyesight.service.common.ConstAndEnums;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CameraConfig extends BaseConfig {

	private final String TAG = "CameraConfig";

	private final Integer resolutionWidth;
	private final Integer resolutionHeight;
	private ConstAndEnums.CameraType cameraToUse;
	private final Integer fps;
	private final Boolean flip;
	private final VideoConfig.EsImageFormats esVideoFormat;

	private Integer buffsize = null;
	private final Integer orientation;
	private String antiBanding = null;
	private final Integer PreviewFpsRangeMin;
	private final Integer PreviewFpsRangeMax;

	private Map<String, String> uniqueCameraParamsMap;

	public CameraConfig(Map<String, String> prop) {
		resolutionWidth = extractMandatoryProperty(prop,
				"camera.resolutionWidth", Integer.class);
		resolutionHeight = extractMandatoryProperty(prop,
				"camera.resolutionHeight", Integer.class);
		cameraToUse = extractMandatoryProperty(prop,
				"camera.cameraToUse", ConstAndEnums.CameraType.class);
		esVideoFormat = extractMandatoryProperty(prop,
				"camera.esVideoFormat", VideoConfig.EsImageFormats.class);
		flip = extractMandatoryProperty(prop, "camera.flip",
				Boolean.class);
		fps = extractMandatoryProperty(prop, "camera.fps",
				Integer.class);
		orientation = extractMandatoryProperty(prop,
				"camera.orientation", Integer.class);

		// below are not mandatory
		buffsize = extractProperty(prop, "camera.buffsize",
				Integer.class);
		antiBanding = extractProperty(prop, "camera.antibanding",
				String.class);
		PreviewFpsRangeMin = extractProperty(prop,
				"camera.previewFpsRangeMin", Integer.class);
		PreviewFpsRangeMax = extractProperty(prop,
				"camera.previewFpsRangeMax", Integer.class);

		// The size is derived only when camera.buffsize is absent or "null". This step must run
		// after the format and resolution fields are set.
		if (buffsize == null) {
			buffsize = HelperFunctions.esImageFormatToBufferSize(esVideoFormat,
					resolutionWidth, resolutionHeight);
		}
		buildUniqueCameraParamsMap(prop);
	}

	/**
	 * Each key containing "camera.param" is read again through extractProperty so it is recorded
	 * as consumed, and a "null" value fails with BAD_VALUE. Putting to an existing key while
	 * iterating the key set is not a structural change, so the iterator stays valid.
	 */
	private void buildUniqueCameraParamsMap(Map<String, String> prop) {
		uniqueCameraParamsMap = ConfigHelperFunctions.getFilteredMap(
				"camera.param", prop);

		for (Iterator<String> iterator = uniqueCameraParamsMap.keySet()
				.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			String value = extractProperty(prop, key, String.class);
			if (value == null) {
				throw new ConfigurationParseException(
						"camera.param value is null", ConfigurationParseException.Reason.BAD_VALUE);
			} else {
				uniqueCameraParamsMap.put(key, value);
			}
		}
	}

	

	/*
	 * GETTERS
	 */

	public final Integer getResolutionWidth() {
		return resolutionWidth;
	}

	public final Integer getResolutionHeight() {
		return resolutionHeight;
	}

	public final ConstAndEnums.CameraType getCameraToUse() {
		return cameraToUse;
	}

	public final void setCameraToUse(ConstAndEnums.CameraType cameraToUse) {
		this.cameraToUse = cameraToUse;
	}

	public final Boolean getFlip() {
		return flip;
	}

	/**
	 * returns only the unique camera parameters map, with the
	 * "camera.param." prefix removed from each key.
	 * 
	 * ! this map does not include generic keys like resolutionWidth,
	 * resolutionHeight, flip, buffsize
	 */
	public final Map<String, String> getUniqueCameraParamsMap() {
		// Returns a fresh copy, so callers cannot change the stored map. For example,
		// "camera.param.zoom" becomes "zoom"; replace removes the prefix wherever it appears in
		// the key.
		Map<String, String> ret = new HashMap<String, String>();

		for (Map.Entry<String, String> entry : uniqueCameraParamsMap
				.entrySet()) {
			ret.put(entry.getKey().replace("camera.param.", ""),
					entry.getValue());
		}
		
		return ret;
	}

	public final Integer getFps() {
		return fps;
	}

	public final Integer getOrientation() {
		return orientation;
	}

	/**
	 * Return effective buffer size for this configuration. hint: you can change
	 * this value with "camera.buffsize" property
	 */
	public final Integer getBuffsize() {
		return buffsize;
	}

	public final String getAntiBanding() {

		if (antiBanding == null)
			return null;

		String ret;

		// Matching ignores case. Any other non-null value, such as "ANTIBANDING_OFF" or a typo,
		// maps to "off".
		if (antiBanding
				.equalsIgnoreCase("ANTIBANDING_50HZ")) {
			ret = "50hz";
		} else if (antiBanding
				.equalsIgnoreCase("ANTIBANDING_60HZ")) {
			ret = "60hz";
		} else if (antiBanding
				.equalsIgnoreCase("AUTO")) {
			ret = "auto";
		} else {
			ret = "off";
		}

		return ret;
	}

	public final VideoConfig.EsImageFormats getEsVideoFormat() {

		return esVideoFormat;
	}

	/**
	 * Precondition: camera.previewFpsRangeMin was set, because the int return unboxes the field
	 * and a null throws NullPointerException.
	 */
	public final int getPreviewFpsRangeMin() {

		return PreviewFpsRangeMin;

	}

	/**
	 * Same precondition, for camera.previewFpsRangeMax.
	 */
	public final int getPreviewFpsRangeMax() {

		return PreviewFpsRangeMax;

	}

}
