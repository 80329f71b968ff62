/*
 * Turns raw accelerometer samples into a stable or unstable state. Each sample updates running
 * weighted means and mean absolute deviations per axis and is scored against them. A change of
 * state is reported once to the listener given at construction, and getIsStable() reads the latest
 * state under a lock. StartListening() connects the filter to the device sensor through
 * AccelerometerManager.
 */
package eyesight.android.Notifier;

import android.content.Context;

import eyesight.service.common.EyeLogger;

import java.util.concurrent.locks.ReentrantLock;

public class AccelerometerFilter  implements AccelerometerListener {

	public enum AccelerometerState {
		ACCELEROMETER_STABLE(0), ACCELEROMETER_UNSTABLE(2);
		private final int mVal;
		AccelerometerState(int val) {
			this.mVal = val;
		}
		public int Value() {
			return this.mVal;
		}
	}

	private final String TAG = "AccelerometerFilter";
	private final ReentrantLock checkStableMember = new ReentrantLock();
	/**
	 * Starts unstable, and mPreviousState matches it, so the first event fires only when a sample
	 * is judged stable.
	 */
	private boolean _bIsNotStable  = true;
	private int _nStabilityCounter = 0;
	private float _xAvgNminus1 = 0,_yAvgNminus1 = 0,_zAvgNminus1 = 0;
	private float _xStdNminus1 = 1,_yStdNminus1 = 1,_zStdNminus1 = 1;
	private float _alpha = 0;
	private int MAX_ALPHA = 0x05;
	private boolean mPreviousState = true;
	private AccelerometerManager _acc;
	private IListener mListener = null;

	public AccelerometerFilter (Context context, IListener listener){
		this._acc = new AccelerometerManager(context);
		mListener = listener;
	}

	void StartListening(){
		if (_acc.isSupported()) 
	    { 
			_acc.startListening(this);
		
	    }		
	}

	void StopListening()
	{
		if (_acc.isListening()) {
			_acc.stopListening();
	    }		
	}



	/**
	 * With _alpha at 1 the result is the current value; at 2 it averages old and new; at its cap
	 * of 5 it keeps four fifths of the old value.
	 */
	private float CalcAR(float CurrValue, float AvgNminus1) {

		return ((_alpha-1)*AvgNminus1+CurrValue)/_alpha;

	}	

	@Override
	public void onAccelerationChanged(float x, float y, float z) {

		updateStability(x, y, z);

	}

	@Override
	public void onShake(float force) {
	}

	private void updateStability(float x,float y,float z){

		if(_alpha < MAX_ALPHA)
			_alpha++;

		float xAvg = CalcAR(x,_xAvgNminus1);
		float yAvg = CalcAR(y,_yAvgNminus1);
		float zAvg = CalcAR(z,_zAvgNminus1);

		// On the first sample xAvg equals x, so the deviation average is (0*1+0)/1 = 0; the zero
		// checks below turn it into 1, which keeps the divisions finite.
		float xStd = CalcAR(Math.abs(x-xAvg),_xStdNminus1);
		float yStd = CalcAR(Math.abs(y-yAvg),_yStdNminus1);
		float zStd = CalcAR(Math.abs(z-zAvg),_zStdNminus1);

		if(xStd==0)
			xStd += 1;

		if(yStd==0)
			yStd += 1;

		if(zStd==0)
			zStd += 1;

		double mahal = ( (x-xAvg)*(x-xAvg)/(xStd) + (y-yAvg)*(y-yAvg)/(yStd) + (z-zAvg)*(z-zAvg)/(zStd))/3;
		// A sample counts as unstable when the root of the mean scaled squared distance exceeds 3
		// or any axis deviation exceeds 2.
		boolean bNotStable = (Math.sqrt(mahal)>3)|(xStd>2)|(yStd>2)|(zStd>2);

		if (bNotStable)
			_nStabilityCounter--;
		else
			_nStabilityCounter++;

		if(_nStabilityCounter >= 10){
			_nStabilityCounter = 10;
			bNotStable = false;
		}

		if(_nStabilityCounter <= 0){
			_nStabilityCounter = 0;
			bNotStable = true;
		}

		checkStableMember.lock();
		_bIsNotStable = bNotStable;
		checkStableMember.unlock();

		if(((mListener != null)) && mPreviousState != _bIsNotStable) {

			EyeLogger.Log(this.TAG, "ACCELEROMETER status changed");
			if (_bIsNotStable) {
				mListener.onEvent(IListener.EventType.ACCELEROMETER, AccelerometerState.ACCELEROMETER_UNSTABLE);
			} else {
				mListener.onEvent(IListener.EventType.ACCELEROMETER, AccelerometerState.ACCELEROMETER_STABLE);
			}
			mPreviousState = _bIsNotStable;
		}

		_xAvgNminus1 = xAvg;
		_yAvgNminus1 = yAvg;
		_zAvgNminus1 = zAvg;
		_xStdNminus1 = xStd;
		_yStdNminus1 = yStd;
		_zStdNminus1 = zStd;

	}

	boolean getIsStable(){

		checkStableMember.lock();
		boolean result = !_bIsNotStable;
		checkStableMember.unlock();

		return result;
	}
}
