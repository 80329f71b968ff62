/*
 * Counts frames after startCounter(n): process() returns -1 while counting and 1 once the counter
 * is idle or finished.
 */
package eyesight.android.tools;

public class FrameCounter {

	short m_nFrame = 0;
	short m_nFramesToCount = 0;
	boolean m_bIsActive = false;

	public short process(){
		if(m_bIsActive){
			if(m_nFrame < m_nFramesToCount){
				m_nFrame++;
				return -1;
			}
			else{
				// The count has been reached, so the counter clears itself; for example,
				// startCounter(2) yields -1, -1, then 1 here.
				m_nFrame = 0;
				m_nFramesToCount = 0;
				m_bIsActive = false;
				return 1;
			}
		}
		else
			return 1;
	}


	public void startCounter(short nFramesToCount){
		m_nFrame = 0;
		m_nFramesToCount = nFramesToCount;
		m_bIsActive = true;
	}

	public boolean isActive(){
		return m_bIsActive;
	}
	
	public void stopCounter(){
		m_nFrame = 0;
		m_nFramesToCount = 0;
		m_bIsActive = false;
	}
}
