/*
 * Static helpers for loading configuration. They find a raw Android resource by name and folder,
 * read it into java.util.Properties and hash its bytes with SHA-1. They also reshape string maps
 * by filtering on a key substring, removing keys, converting Object maps and rendering a map as
 * text.
 */
package eyesight.android.bridge;

import android.content.Context;
import android.content.res.Resources;

import eyesight.service.common.EyeLogger;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigHelperFunctions {

	private static final String TAG = "ConfigHelperFunctions";

	/**
	 * I/O errors from loading or closing the stream become IllegalStateException. An unknown
	 * resource name becomes IllegalArgumentException from getResourceId.
	 */
	public static void loadPropertyResource(Properties props, Context context, String sResourceName, String sFolderName) throws IllegalArgumentException {

		try (InputStream inputS = getResourceInputStream(context, sResourceName, sFolderName)) {
			loadStreamToProperties(props, inputS);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}

	}

	public static InputStream getResourceInputStream(Context context,
			String sResourceName, String sFolderName) {
		
		return context.getResources().openRawResource(getResourceId(context, sResourceName, sFolderName));
		
	}

	/**
	 * getIdentifier returns 0 when no resource of that name exists in the folder under the app's
	 * package. That 0 is turned into an exception instead of being returned as an id.
	 */
	public static int getResourceId(Context context, String sResourceName,
			String sFolderName) {
		Resources res = context.getResources();

		// reading the default resources
		final int customerResConfId = res.getIdentifier(sResourceName,
				sFolderName,
				context.getPackageName());

		if (customerResConfId == 0) {
			throw new IllegalArgumentException("can't access property file"
					+ sResourceName);
		}
		return customerResConfId;
	}

	public static void loadStreamToProperties(Properties props, InputStream inputS) {
		try {
			props.load(inputS);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null instead of throwing when the resource is missing or hashing fails, so callers
	 * must handle null.
	 */
	public static byte[] getSha1FromResource(Context context, String sResourceName,
			String sFolderName) {
		byte[] sha1 = null;
		try (InputStream inputS = getResourceInputStream(context,sResourceName,sFolderName)) {
			sha1 = createSha1(inputS);
		} catch (Exception e) {
			EyeLogger.Log("getSha1FromResource", "Can't check resource integrity");
		}
		return sha1;
	}

	public static byte[] createSha1(InputStream inputS)
			throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = java.security.MessageDigest
				.getInstance("SHA-1");
		int n = 0;
		byte[] buffer = new byte[8192];
		// read returns -1 at end of stream and may return 0, which is skipped. For example, a
		// 20000-byte file is digested as 8192 + 8192 + 3616 bytes.
		while (n != -1) {
			n = inputS.read(buffer);
			if (n > 0) {
				digest.update(buffer, 0, n);
			}
		}
		return digest.digest();
	}

	/**
	 * Check if property is not null and not the "null" string;
	 * 
	 * @param sProp
	 * @return true if ptoperty is valid
	 */
	public static boolean isValidProp(String sProp) {
		if (sProp == null || sProp.equalsIgnoreCase("null")) {
			return false;
		}
		return true;
	}

	public static Map<String, String> getFilteredMap(String sValue, Map<String, String> sourceMap) {

		Map<String, String> destMap = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : sourceMap.entrySet()) {
			// This uses contains, not startsWith, so "camera.param" also matches a key such as
			// "x.camera.param.y".
			if (entry.getKey().contains(sValue)) {
				destMap.put(entry.getKey(), entry.getValue());
			}
		}

		return destMap;
	}

	public static void extractMapValues(Map<String, String> map, Map<String, String> mapValueToExtract) {

		for (Map.Entry<String, String> entry : mapValueToExtract.entrySet()) {
			// Only the keys matter; the values of the second map are ignored.
			map.remove(entry.getKey());
		}
	}

	public static Map<String, String> copyObjectMapToStringMap(
			Map<? extends Object, ? extends Object> sourceMap) {

		Map<String, String> destMap = new HashMap<String, String>();
		for (Map.Entry<? extends Object, ? extends Object> entry : sourceMap.entrySet()) {
			// The casts assume every key and value is a String, as in a Properties object; any
			// other type throws ClassCastException.
			destMap.put((String)entry.getKey(), (String)entry.getValue());
		}

		return destMap;
	}

	public static String mapAsString(Map<? extends Object, ? extends Object> sourceMap) {
		String sMap = new String();
		
		for (Map.Entry<? extends Object, ? extends Object> entry : sourceMap.entrySet()) {
			sMap +=(String)entry.getKey()+ ":"+(String)entry.getValue()+" ";
		}
		
		return sMap;

	}
}
