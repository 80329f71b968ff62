package eyesight.android.bridge;

import eyesight.service.common.EyeLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseConfig {
	final String TAG = "BaseConfig";
	/**
	 * Every key that extractProperty looks up is recorded here, even when it is absent or "null".
	 * substructConfigKeysFromMap therefore also removes keys this config only asked for.
	 */
	private List<String> membersKeys = new ArrayList<String>();

	/**
	 * 
	 * @param myPropsMap
	 * @param sPropertyName
	 * @param classType
	 * @return property if the property exists, otherwise throws
	 *         ConfigurationParseException
	 * 
	 */
	<T> T extractMandatoryProperty(Map<String, String> myPropsMap,
			String sPropertyName, Class<T> classType) {

		T obj = extractProperty(myPropsMap, sPropertyName, classType);

		if (obj == null) {
			// Mandatory field wasn't set
			throw new ConfigurationParseException("Mandatory field "
					+ sPropertyName + " wasn't set",
					ConfigurationParseException.Reason.MANDATORY_VALUE_NOT_SET);
		}

		return obj;
	}

	/**
	 * 
	 * @param myPropsMap
	 * @param sPropertyName
	 * @param classType
	 * @return property if the property exists, otherwise returns null
	 * 
	 */
	@SuppressWarnings("unchecked")
	<T> T extractProperty(Map<String, String> myPropsMap,
			String sPropertyName, Class<T> classType) {
		Object obj;

		String s = myPropsMap.get(sPropertyName);
		obj = s;

		saveProperty(sPropertyName);
		EyeLogger.Log(TAG, "property of " + sPropertyName + " is " + s);

		// The literal "null", in any case, counts as unset, the same as a missing key.
		if (obj == null || s.equalsIgnoreCase("null")) {
			return null;
		}

		// Integer.valueOf throws NumberFormatException on non-numeric text. Boolean.valueOf gives
		// false for anything but "true" in any case.
		if (classType.getName().equals(Integer.class.getName())) {
			obj = Integer.valueOf(s);
		} else if (classType.getName().equals(Boolean.class.getName())) {
			obj = Boolean.valueOf(s);
		} else if (classType.getName().equals(String.class.getName())) {
			;
		} else if (classType.getSuperclass().getName()
				.equals(Enum.class.getName())) {
			// Enum.valueOf is case-sensitive and throws IllegalArgumentException for a name that
			// is not a constant.
			obj = Enum.valueOf((Class) classType, s);
		} else {

			throw new IllegalArgumentException("Object class is not recognized");

		}

		return (T) obj;
	}

	/**
	 * Mark this properties as valid property, meaning,this file has
	 * read/copy/use this properties
	 * 
	 * @param sKey
	 */
	protected final void saveProperty(String sKey) {
		membersKeys.add(sKey);
	}

	/**
	 * Mark this properties as valid property, meaning,this file has
	 * read/copy/use this properties
	 * 
	 * @param sKeyList
	 */
	protected final void saveProperty(Set<String> sKeyList) {
		for (String s : sKeyList) {
			saveProperty(s);
		}

	}
	/**
	 * Substruct valid properties from Map; the properties that are left are
	 * the ones that were not read by this configuration.
	 * 
	 * @param map
	 */
	public void substructConfigKeysFromMap(Map<String, String> map) {
		// This changes the caller's map itself; removeAll on keySet removes the whole entries.
		map.keySet().removeAll(membersKeys);
	}

}
