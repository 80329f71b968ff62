/*
 * Holds per-task Config rules in registration order. Subclasses fill the table with addRule, and
 * getConfig returns the Config of the first rule that matches a task name.
 */
package eyesight.android.bridge;

import eyesight.service.common.EyeLogger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractConfigFactory {
	private final String TAG = "ConfigFactory";

	private final LinkedHashMap<TaskIdentifier, Config> PER_PACKAGE_CONFIG = new LinkedHashMap<TaskIdentifier, Config>();

	protected Map<TaskIdentifier, Config> getSupportedActivityConfig() {

		return PER_PACKAGE_CONFIG;
	}
	
	protected Config getConfig(String task) {

		
		if (task != null) {
			TaskIdentifier id = new TaskIdentifier(task);

			for (Iterator<Map.Entry<TaskIdentifier, Config>> iterator = PER_PACKAGE_CONFIG.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry<TaskIdentifier, Config> e = iterator.next();
				EyeLogger.Logd(TAG, e.getKey() + " vs. "
						+ task);
				// The first entry whose key equals the identifier wins, so registration order
				// decides between several matches; a null task or no match returns null.
				if (e.getKey().equals(id)) {
					return e.getValue();
				}
			}
			EyeLogger.Logd(TAG, "not found: " + task);
		}
		return null;
	}

	protected void addRule(TaskIdentifier id, Config config) {
		// Re-adding an equal key replaces its Config but keeps its original place in the scan
		// order.
		PER_PACKAGE_CONFIG.put(id, config);
	}

}
