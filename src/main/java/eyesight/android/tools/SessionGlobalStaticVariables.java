/*
 * Holds one process-wide static flag for whether output is allowed, read and set through static
 * accessors; it starts false and is shared by every caller.
 */
package eyesight.android.tools;

public class SessionGlobalStaticVariables 
{
	private static String TAG = "SessionGlobalStaticVariables";
	
	private static boolean m_bIsOutputAllowed = false;

	public static boolean isM_bIsOutputAllowed() {
		return m_bIsOutputAllowed;
	}

	public static void setM_bIsOutputAllowed(boolean m_bIsOutputAllowed) {
		SessionGlobalStaticVariables.m_bIsOutputAllowed = m_bIsOutputAllowed;
	}
	
	
	
}
