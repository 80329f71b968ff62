package eyesight.android.tools;

import android.os.Handler;

/**
 * This class extend a timer to have a callback whenever time passes.
 * It is optional to set a callback using setCallbackInterface(). If no callback is needed, leave the object with null.
 */
public class TimerWithCallback
{      
    /**
     * Shared by all instances. It is bound to the Looper of the thread that first loads this
     * class, and timer callbacks run on that thread.
     */
    private static Handler mHandler =  new Handler();
    
    private Runnable mTimerTask = null;
    int mTimerDelay;
    
    TimerCallbackInterface mCallbackAgent;
    
    boolean m_bStarted = false;
    boolean m_bStatusStarted = false;
    Object mLock = new Object();    
    
	
	public TimerWithCallback()
	{
		createTimerTask();
	}
	
    public TimerWithCallback(TimerCallbackInterface callbackAgent)
    {
        this.mCallbackAgent = callbackAgent;
        createTimerTask();
    }
    
    private void createTimerTask()
    {
        this.mTimerTask = new Runnable()
        {
            @Override
            public void run()
            {
                TimerMethod();
            }
        };
    }
	
	public boolean isRunning()
	{
		synchronized (mLock) 
		{
			return m_bStarted;
		}

	}
    // Setting a new callback interface. This is optional. It is not necessary to run a timer with a callback
	public void setCallbackInterface(TimerCallbackInterface callbackAgent)
	{
		this.mCallbackAgent = callbackAgent;
	}
    
	/**
     * this method starts the timer. If timer is already running, it is reset.
     * @param delay - timer delay in ms
     */
    public void StartTimer(int delay)
    {
    	// Removing the pending task first means a restart fires only once, after the new delay.
    	if (m_bStarted)
    	{
    		mHandler.removeCallbacks(mTimerTask);
    	}
    	
        this.mTimerDelay = delay;
        mHandler.postDelayed(mTimerTask, mTimerDelay);
		synchronized (mLock) 
		{
			m_bStarted = true;
		}
    }
    
    private void TimerMethod()
    {
        // m_bStarted is cleared before the callback runs, so a restart from inside it stays
        // started and a later StopTimer removes it.
		synchronized (mLock) 
		{
			m_bStarted = false;
		}

        if (this.mCallbackAgent!=null)
        {
        	this.mCallbackAgent.TimePassed();
        }
    }
    
    // This stop will not activate the callback
    public void StopTimer()
    {
    	if (m_bStarted)
    	{
    		mHandler.removeCallbacks(mTimerTask);
    	}
		synchronized (mLock) 
		{
			m_bStarted = false;
		}
    }
}
