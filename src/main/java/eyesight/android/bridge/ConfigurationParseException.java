/*
 * Unchecked exception for configuration errors, carrying a Reason that tells a missing mandatory
 * value from a bad one.
 */
package eyesight.android.bridge;

public class ConfigurationParseException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	public enum Reason {
		MANDATORY_VALUE_NOT_SET, BAD_VALUE
	};

	Reason mCause;
	ConfigurationParseException(String detailMessage, Reason cause) {
		super(detailMessage);
		mCause = cause;
	}
	public Reason getReason() {
		return mCause;
		
	}
}
