package eyesight.android.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.EyeLogger;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Turns proximity readings into actions. A cover held over 900 ms reports COVER once. An uncover
 * within 500 ms of covering reports a detected action with no type set. A cover lasting between
 * 500 and 900 ms reports nothing.
 */
public class ProximitySensorObserver implements SensorEventListener {


    private final String TAG = "ProximitySensorObserver";
    private long SHORT_TAP_TIME                 = 500;   // Time in milliseconds for defining a short tap
    private long LONG_COVER_TIME                = 900;   // Time in milliseconds the sensor must stay covered to count as a long cover
    private Sensor _proximitySensorImpl         = null;
    private SensorManager _sensorManager        = null;
    private volatile Thread _proxCheckThread    = null;   // Use of volatile - indicate that it can be safely read by assigned thread and any other thread that will read it after than.
    private final ReentrantLock _accessProxVarLock = new ReentrantLock();
    Context _context                            = null;
    private boolean _initDone                   = false;
    private boolean _contextInit                = false;
    private final int PROX_NOT_COVERED          = 0x0;
    /**
     * PROX_STATE is used only inside updateObserverStatus. The sensor thread touches only
     * _bCurrentlyCovered, under the lock.
     */
    private final int PROX_COVERED              = 0x01;
    private int PROX_STATE                      = PROX_NOT_COVERED;
    private long _timeOfLastProxChange          = 0;
    private boolean _bCurrentlyCovered          = false;

    boolean _eventLongCoverSent = false;


    /**
     * A null context leaves _initDone false, so onPause, onResume and updateObserverStatus do
     * nothing. A device without a proximity sensor still counts as initialised but registers no
     * listener at init.
     */
    public void init(Context context){
        _context = context;
        if ((_context) == null){
            EyeLogger.Log(TAG, "ProximityObserver was given a null context. No proximity will be available");
        }
        else{
            _contextInit = true;
            _initDone = _contextInit;
            _sensorManager      = (SensorManager) _context.getSystemService(Context.SENSOR_SERVICE);
            _proximitySensorImpl = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (_proximitySensorImpl != null)
                _sensorManager.registerListener(this, _proximitySensorImpl, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    public void onPause() {

        if (_initDone)_sensorManager.unregisterListener(this);
    }

    public void onResume() {
        if (_initDone)_sensorManager.registerListener(this, _proximitySensorImpl, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Update member proximity event variable to signal about occurred event
        _accessProxVarLock.lock();
        // Only a reading of exactly 0 counts as covered. Any other distance, however small, counts
        // as uncovered.
        _bCurrentlyCovered = event.values[0] == 0;
        _accessProxVarLock.unlock();

        StringBuilder sb = new StringBuilder();
        for (int i=0; i<event.values.length; ++i){
            if ( i > 0)
                sb.append(" , ");
            sb.append(Float.toString(event.values[i]));
        }
        EyeLogger.Log(TAG, "onSensorChanged: [" + sb + "]");
    }





    /**
     * Must be polled repeatedly. Durations are measured at poll times, so a cover and uncover that
     * both happen between two polls are never seen.
     */
    public void updateObserverStatus(EyeCanOutput out){


        // Since onSensorChanged is asynch, the last known cover state is polled here instead.
        if (!_initDone){
            EyeLogger.Log(TAG, "Init process not completed. Please set a callback using setProximityCallback method");
            return;
        }


        // Let's get last variable state
        // Make sure its taken atomically - the sensor callback updates it separately.
        _accessProxVarLock.lock();
        boolean bIsCovered = _bCurrentlyCovered;
        _accessProxVarLock.unlock();

        switch(PROX_STATE){
            case PROX_NOT_COVERED:

                if (bIsCovered){
                    // Save the time when the cover occured for a short tap/long cover checks
                    _timeOfLastProxChange = System.currentTimeMillis();
                    PROX_STATE = PROX_COVERED;
                }
                break;
            case PROX_COVERED:

                long now = System.currentTimeMillis();
                if (bIsCovered){
                    // Example: covered at 1000 ms and still covered at a poll at 1950 ms gives 950
                    // > 900, so COVER is reported. The flag stops repeats until the next uncover.
                    if ( ((now - _timeOfLastProxChange) > LONG_COVER_TIME) && (!_eventLongCoverSent)){
                        // Covered long enough - report a COVER action once
                        _eventLongCoverSent = true;
                        out.nActionState = ConstAndEnums.ActionState.ACTION_DETECTED;
                        out.nActionType  = ConstAndEnums.ActionType.COVER;
                    }
                }else{

                    // Uncovered: a short cover without a reported long cover is reported as a detected action.
                    // Either way the state is reset.
                    if (((now - _timeOfLastProxChange) < SHORT_TAP_TIME) && (!_eventLongCoverSent)){
                        out.nActionState = ConstAndEnums.ActionState.ACTION_DETECTED;
                    }
                    PROX_STATE = PROX_NOT_COVERED;
                    _eventLongCoverSent = false;
                }
                break;
        }
    }
}
