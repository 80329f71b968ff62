/*
 * Checks that the accelerometer and screen-lock notifiers report through a Controller whose
 * Handler records each message code in arrival order. Each notifier is registered with the
 * controller and then enabled. The test feeds events, idles the main looper so posted messages are
 * handled, checks them and disables the notifier.
 */
package eyesight.android.Notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import eyesight.android.bridge.SDKBridgeFactory;
import eyesight.android.sdk.EyeSightCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class NotifiersTest {

    @Test
    public void motionAndScreenNotifiersPostTheirMessagesThroughTheController() {
        Application context = RuntimeEnvironment.getApplication();
        final List<Integer> messages = new ArrayList<Integer>();
        // Collects msg.what in delivery order, so the assertions can index the codes by position.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(msg.what);
            }
        };
        // The controller gets a bridge and an engine core built from the application context.
        Controller controller = new Controller(handler, SDKBridgeFactory.getBridgeInstance(context), new EyeSightCore(context));
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The shadow accelerometer is added to the sensor manager before the notifier is created
        // and enabled.
        shadowOf(sensors).addSensor(accelerometer);

        AccelerometerNotifier motion = new AccelerometerNotifier(context);
        motion.register(controller);
        motion.enable();
        // Three still readings with gravity on z come first, then three readings alternating +40
        // and -40 on x.
        for (int i = 0; i < 3; i++) send(sensors, accelerometer, 0f, 0f, 9.8f);
        for (int i = 0; i < 3; i++) send(sensors, accelerometer, i % 2 == 0 ? 40f : -40f, 0f, 9.8f);
        // Messages posted to the main looper are only delivered when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two motion codes arrive, in this order, since the screen message is expected as
        // the third entry.
        assertEquals(11013, (int) messages.get(0));
        assertEquals(11014, (int) messages.get(1));
        motion.disable();

        ScrenlockNotifier screen = new ScrenlockNotifier(context);
        screen.register(controller);
        screen.enable();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Requiring a size of 3 shows that the screen-off broadcast added exactly one message.
        assertTrue(messages.size() == 3 && messages.get(2) == 11012);
        screen.disable();
    }

    /**
     * Builds a sensor event with the given x, y, z values and delivers it to every listener on the
     * shadow sensor manager.
     */
    private static void send(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {x, y, z}).build());
    }
}
