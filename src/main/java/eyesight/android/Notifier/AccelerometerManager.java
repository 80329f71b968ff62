/*
 * Wraps the system SensorManager for the device accelerometer: the constructor finds the
 * accelerometer sensors, and startListening() registers an inner SensorEventListener that forwards
 * each reading's three axis values to one AccelerometerListener until stopListening() unregisters
 * it.
 */
package eyesight.android.Notifier;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class AccelerometerManager{

    private Sensor mSensor;

    private boolean mIsRunning = false;

    private boolean mIsSupported;

    private Context _context = null;

    private SensorManager mSensorManager;

   private AccelerometerListener mListener;

    private List<Sensor> mSensorsList = null;

    private String TAG = "AccelerometerManager";

    private SensorEventListener mSensorEventListener = new SensorEventListener(){

        private float x=0;

        private float y=0;

        private float z=0;

//Unused
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public void onSensorChanged(SensorEvent event) {

            // Android accelerometer events carry the x, y and z acceleration in values[0],
            // values[1] and values[2].
            x = event.values[0];

            y = event.values[1];

            z = event.values[2];

//Call the AccelerometerListener
            mListener.onAccelerationChanged(x, y, z);

        }

    };

    AccelerometerManager(Context context){
        this._context = context;

        // Stays false when the context is null or when no accelerometer is listed.
        mIsSupported = false;

// Check if there is an SensorManager available

        if(_context!=null){

        	mSensorManager = (SensorManager) _context.getSystemService(Context.SENSOR_SERVICE);

            mSensorsList = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
            
            	mIsSupported = mSensorsList.size() > 0;

        }



    }



    public boolean isSupported(){

        return mIsSupported;

    }



    public void startListening(AccelerometerListener accelerometerListener){

        // Only the first listed sensor is used; callers must check isSupported() first, since an
        // empty or missing list makes this lookup fail.
        mSensor = mSensorsList.get(0);

        // SENSOR_DELAY_GAME asks for a fast delivery rate, and mIsRunning records whether
        // registration succeeded.
        mIsRunning = mSensorManager.registerListener(mSensorEventListener,mSensor, SensorManager.SENSOR_DELAY_GAME);

//Save the AccelerometerListener

        mListener = accelerometerListener;

    }



    public void stopListening(){

        // Unregistering this listener detaches it from every sensor it was attached to.
        mIsRunning = false;

//Check if there is an SensorManger, if it is available, unregister the Listener if it exists

        if(mSensorManager!=null && mSensorEventListener!=null){

            mSensorManager.unregisterListener(mSensorEventListener);

        }

    }



    public boolean isListening(){

        return mIsRunning;

    }

}
