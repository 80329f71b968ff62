/*
 * Exposes accelerometer stability changes through the AbstractNotifier listener list: enable() and
 * disable() start and stop the filter's sensor listening, and each state change the filter reports
 * is re-fired to all registered listeners.
 */
package eyesight.android.Notifier;

import android.content.Context;

import eyesight.service.common.EyeLogger;

public class AccelerometerNotifier extends AbstractNotifier{

	private final String TAG = "AccelerometerNotifier";
	private AccelerometerFilter mAccelerometerFilter;

	@Override
	public void disable() {

		mAccelerometerFilter.StopListening();
	}

	@Override
	public void enable() {
		mAccelerometerFilter.StartListening();
	}

	public AccelerometerNotifier(Context context){

		mAccelerometerFilter = new AccelerometerFilter(context,new IListener(){

	         //called by AccelerometerFilter when the stability state changes
	        @Override
	        public void onEvent(EventType e, Object o) {
	        	// The cast holds because the filter sends only AccelerometerState values.
	        	EyeLogger.Log(TAG, "firing ACCELEROMETER event " + (AccelerometerFilter.AccelerometerState)o);
	            fireEvent(EventType.ACCELEROMETER, o);
	        }
	        
        });		
		
	}


}
