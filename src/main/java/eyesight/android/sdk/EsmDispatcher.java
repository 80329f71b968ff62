/*
 * Plays a recorded frame file into a registered preview callback, under the control of the debug
 * client. startTest registers this object with the DebugClientAgentAPI singleton and opens its
 * connection. When the client sends a file name, sendMessage opens the file through the native
 * EsmReader. ReadEsm then passes frames to the callback until the file ends or stopTest sets
 * mStopTest, which is guarded by synchObject. The start and finish of each file are reported to
 * the debug client.
 */
package eyesight.android.sdk;

import android.hardware.Camera;

import eyesight.service.common.EyeLogger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

class EsmDispatcher implements OnDebugClientMessageCallback
{
	static final String TAG = "EsmDispatcher";
	
	Runnable mEsmCallbackHandlerRunnable;
	Thread mEsmCallbackHandlerThread;
	
	DebugClientAgentAPI mDebugClientAgent = null;
	private final int FRAME_BUFFER_FIFO_SIZE = 3;
	private final ReentrantLock lock = new ReentrantLock();
	private BlockingQueue<byte[]> FrameBufferFifo = new ArrayBlockingQueue<byte[]>(FRAME_BUFFER_FIFO_SIZE);
	
	Camera.PreviewCallback mCallbackAgent = null;
	
	EsmReader JniframeReader = new EsmReader();
	
	/**
	 * True while no test is running. startTest clears it, stopTest sets it, and ReadEsm checks it
	 * before every frame.
	 */
	boolean mStopTest = true;
	
	Object synchObject = new Object();
	
	public EsmDispatcher()
	{
		
	}
	
	public void startTest()
	{
		EyeLogger.Log(TAG, "startTest");
		
		synchronized (synchObject) 
		{
			if(!mStopTest)
			{
				//Test already started
				EyeLogger.Log(TAG, "test already started");
				return;
			}
			mStopTest = false;
		}
		
		mDebugClientAgent = DebugClientAgentAPI.getInstance();
		
		mDebugClientAgent.registerForDebugClientMessages(this);
		mDebugClientAgent.startDebugClientConnection();
		
		EyeLogger.Log(TAG, "Start test Succeded");
		
	}
	
	public void stopTest()
	{
		EyeLogger.Log(TAG, "Stop test Called");
		
		synchronized (synchObject) 
		{
			EyeLogger.Log(TAG, "Setting mStopTest to true");
			mStopTest = true;
		}
		
		if (mDebugClientAgent != null)
		{
			mDebugClientAgent.stopDebugClientConnection();
		}
	}

	public void RegisterFrameCallback(Camera.PreviewCallback callback)
	{
		mCallbackAgent = callback;
	}
	
	private int ReadEsm()
	{
		EyeLogger.Log(TAG, "EsmReader Started");
		int curFrame = 0;
		int res = 1;
		// One buffer sized by the reader is reused for every frame. The callback therefore
		// receives the same array each time, and the next read overwrites its contents.
		byte[] frame = new byte[JniframeReader.GetFrameSize()];
		
		EyeLogger.Log(TAG, "Enter Sync Block ");
		
		
		// res starts at 1 so the loop runs at least once. The loop ends on a stop request, on a
		// read returning zero or less, or on interruption, which returns -1.
		while(res > 0)
		{
			synchronized (synchObject)
			{
				if(mStopTest)
				{
					break;
				}
			}
			
			try 
			{
				// A 33 ms pause before each read paces playback at about 30 frames per second
				// (1000 / 33 ≈ 30).
				Thread.sleep(33);
			} 
			catch (InterruptedException e) 
			{
				EyeLogger.Log(TAG, "mEsmReaderThread interuppted");
				return -1;
			}
			
			res = JniframeReader.ReadFrame(frame);
			
			if(0 >= res)
			{
				EyeLogger.Log(TAG, "Cant read more frames");
				break;
			}
			
			EyeLogger.Log(TAG, "read frame number " + curFrame);
			// curFrame is reported and then incremented, so the first frame goes out as 0.
			DebugClientAgent.PrintToDebugClient(EsmTestingProtocol.loggingModules.FRAME, String.valueOf(curFrame++));
			mCallbackAgent.onPreviewFrame(frame, null);
		}
		
		EyeLogger.Log(TAG, "mEsmReader finished");
		return res;
	}

	@Override
	public synchronized int sendMessage(String EsmFileName) 
	{
		int res = -1;
		EyeLogger.Log(TAG, "sendMessage");
		res = JniframeReader.InitEsmReader(EsmFileName);
		
		if(res > 0)
		{
			DebugClientAgent.PrintToDebugClient(EsmTestingProtocol.loggingModules.STATUS_START, EsmFileName);
			EyeLogger.Log(TAG, "InitEsmReader succesfull");
			ReadEsm();
			DebugClientAgent.PrintToDebugClient(EsmTestingProtocol.loggingModules.STATUS_FINISH, EsmFileName);
		}
		else
		{
			EyeLogger.Log(TAG, "InitEsmReader unsuccesfull");
		}
		
		
		return res;
	}

}
