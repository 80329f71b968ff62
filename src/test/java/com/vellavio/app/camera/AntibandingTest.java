/*
 * Feeds an Antibanding detector three 640x480 luma frames: lower half lit, then all dark, then
 * lower half lit again. The assertions expect the swing in the lower cells to raise the maximum
 * above 40, while the upper cells, which stay at 0 throughout, hold the minimum at exactly 0.
 */
package com.vellavio.app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class AntibandingTest {

    @Test
    public void blockCentresAreSampledOverTheWholeFrame() {
        Antibanding antibanding = new Antibanding();
        antibanding.setSize(640, 480);
        byte[] lowerHalfLit = new byte[640 * 480];
        // Fills from pixel index 640*240 to the end, so rows 240 to 479 become 100 and rows 0 to
        // 239 stay 0.
        Arrays.fill(lowerHalfLit, 640 * 240, lowerHalfLit.length, (byte) 100);
        byte[] dark = new byte[640 * 480];

        antibanding.detectBanding(lowerHalfLit);
        antibanding.detectBanding(dark);
        antibanding.detectBanding(lowerHalfLit);

        // the cells of the lower half saw 100, 0, 100; those of the upper half nothing
        assertTrue(antibanding.getMax() > 40);
        assertEquals(0, antibanding.getMin(), 0);
    }
}
