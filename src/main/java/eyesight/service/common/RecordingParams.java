/*
 * Groups the recording buffer size, frame count and output path in public mutable fields. The
 * no-argument constructor sets the sizes to -1 and the path to null. The copy constructor
 * duplicates the three fields into a new object.
 */
package eyesight.service.common;

public class RecordingParams {

	// could be configured
	public int m_nBufferSize;
	public int m_nNumFramesToRecord;
	public String m_sRecordPath;
	
	public RecordingParams() {
		// default values
		m_nBufferSize = -1;
		m_nNumFramesToRecord = -1;
		m_sRecordPath = null;
	}
	
	public RecordingParams(int nBufferSize, int numFrames, String sRecordPath) {
		m_nBufferSize = nBufferSize;
		m_nNumFramesToRecord = numFrames;
		m_sRecordPath = sRecordPath;
	}
	
	/**
	 * The path String reference is shared with the source, which is harmless because Strings are
	 * immutable.
	 */
	public RecordingParams(RecordingParams recordingParams) {
		m_nBufferSize = recordingParams.m_nBufferSize;
		m_nNumFramesToRecord = recordingParams.m_nNumFramesToRecord;
		m_sRecordPath = recordingParams.m_sRecordPath;
	}		
}
