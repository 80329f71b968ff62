/*
 * Base for the debug-client agent singleton. The first getInstance call builds a DebugClientAgent
 * and a module table with every logging module switched on, and later calls return the same agent.
 * Each agent holds one registered message callback, which stopDebugClientConnection clears.
 */
package eyesight.android.sdk;

import eyesight.service.common.EyeLogger;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DebugClientAgentAPI implements IDebugClientMessanger
{
	protected static final String TAG = "DebugClientAgent";
	
	private static DebugClientAgentAPI instance = null;
	
	OnDebugClientMessageCallback	mMessageAgent = null;	
	/**
	 * Keeps insertion order, so iterating it follows the enum's declaration order. It stays null
	 * until the first getInstance call.
	 */
	protected static LinkedHashMap<EsmTestingProtocol.loggingModules, Boolean> mModules = null;
	
	public static DebugClientAgentAPI getInstance()
	{
		if (instance == null)
		{
			EyeLogger.Log(TAG, "Get a fresh instance of EyeSightAPI");
			instance = new DebugClientAgent();
			mModules = new LinkedHashMap<EsmTestingProtocol.loggingModules, Boolean>();
			// Every module starts enabled, so with the twelve constants of loggingModules the map
			// holds twelve true entries.
			setModules(mModules);
		}
		else
		{
			EyeLogger.Log(TAG, "instance of EyeSightAPI is available, return it");
		}
		
		return instance;
	}
	
	@Override
	public void registerForDebugClientMessages(OnDebugClientMessageCallback cb) {
		mMessageAgent  = cb;
	}

	@Override
	public void UnRegisterForDebugClientMessages() {
		mMessageAgent = null;
	}

	@Override
	public abstract void startDebugClientConnection();


	@Override
	public void stopDebugClientConnection() 
	{
		// This base version only drops the callback; subclasses that own a real connection
		// override it.
		if (mMessageAgent != null)
		{
			UnRegisterForDebugClientMessages();
		}
	}
	
	 private static void setModules(Map<EsmTestingProtocol.loggingModules, Boolean> modules)
	 {
		for (EsmTestingProtocol.loggingModules module : EsmTestingProtocol.loggingModules.values())
		{
			modules.put(module,true);
		}
	 }
	 
	
}
