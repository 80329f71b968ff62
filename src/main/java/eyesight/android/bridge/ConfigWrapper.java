/*
 * Pairs an activity name with the Config chosen for it and exposes both through getters.
 */
package eyesight.android.bridge;

public class ConfigWrapper {

	private Config mConfig;
	private String mActName;
	public ConfigWrapper(String activityName, Config config) {
		mConfig = config;
		mActName = activityName;
	}

	public Config getmConfig() {
		return mConfig;
	}
	public String getmActName() {
		return mActName;
	}

}
