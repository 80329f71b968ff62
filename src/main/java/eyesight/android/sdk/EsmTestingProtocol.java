/*
 * Serializable message that pairs a logging module with a text payload for the debug client.
 * toString renders it as module name, colon, payload, for example FRAME:12.
 */
package eyesight.android.sdk;

import java.io.Serializable;

public class EsmTestingProtocol implements Serializable
{
	private static final long serialVersionUID = 2901357896108521236L;
	public enum loggingModules {FRAME,
	                            PROCESSING_TIME,
							    CPU,
							    EYESIGN,
							    EYECAN,
							    STATUS,
							    TWO_HANDS_STATE,
							    METADATA,
							    XMAP,
							    YMAP,
							    STATUS_START,
							    STATUS_FINISH};
	private loggingModules m_LModule = null;
	private String m_log= null;

	public EsmTestingProtocol()
	{

	}

	public EsmTestingProtocol(loggingModules module , String log)
	{
		m_LModule = module;
		m_log = log;
	}

	public void setProtocolValues(loggingModules lmodule , String log)
	{
		m_LModule = lmodule;
		m_log = log;
	}

	public  boolean isEqual(loggingModules lmodule)
	{
		// Reference equality is exact for enum constants. A message with no module set matches
		// only null.
		return m_LModule == lmodule;
	}

	public String getLog()
	{
		return m_log;
	}

	public loggingModules getModule()
	{
		return m_LModule;
	}

	@Override
	public String toString()
	{
		// Throws NullPointerException while the module is still null, as it is after the
		// no-argument constructor. A null log is printed as the text null.
		return new StringBuilder().append(m_LModule.name()).append(":").append(m_log).toString();
	}
}
