/*
 * toOrientation maps a gravity vector to a quarter-turn index from 0 to 3, or to -1 when z
 * dominates and the phone lies flat. The second part checks that a flat reading fed through
 * process leaves iPhoneOrientation at its last quarter turn.
 */
package com.vellavio.app.camera.sensors;

import static org.junit.Assert.assertEquals;

import com.vellavio.app.camera.lib.algs.ForceVector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrientationRulesTest {

    @Test
    public void quarterTurnsFollowGravityAndAFlatPhoneKeepsTheLast() {
        // Each case has one large component. +x gives 0, +y gives 3, -x gives 2 and -y gives 1,
        // even with a smaller component elsewhere, such as (3, -9, 0).
        assertEquals(0, AccelerometerProcessor.toOrientation(new ForceVector(9.8, 1, 0)));
        // turned clockwise to portrait: the drawing turns a quarter anticlockwise, 270
        assertEquals(3, AccelerometerProcessor.toOrientation(new ForceVector(-1, 9.8, 0)));
        assertEquals(2, AccelerometerProcessor.toOrientation(new ForceVector(-9.8, 0, 2)));
        assertEquals(1, AccelerometerProcessor.toOrientation(new ForceVector(3, -9, 0)));
        assertEquals(-1, AccelerometerProcessor.toOrientation(new ForceVector(0.5, 1, 9.8)));

        AccelerometerProcessor.setReading(new ForceVector(0, -9.8, 0));
        AccelerometerProcessor.process();
        // Thirty more process calls on the same reading let the orientation settle; AppHost.hold
        // uses the same count.
        for (int i = 0; i < 30; i++) AccelerometerProcessor.process();
        assertEquals(1, AccelerometerProcessor.iPhoneOrientation);
        // Thirty flat readings leave the orientation at 1, not -1.
        AccelerometerProcessor.setReading(new ForceVector(0, 0, 9.8));
        for (int i = 0; i < 30; i++) AccelerometerProcessor.process();
        assertEquals(1, AccelerometerProcessor.iPhoneOrientation);
    }
}
