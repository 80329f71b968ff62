/*
 * Checks the bridge configuration layer. The factory builds the bridge from layered raw files in
 * which customer values override defaults. CameraConfig rejects a property map without a mandatory
 * key. ConfigFactory matches activity names against its rules by whole name, in order.
 * TaskIdentifier equality holds between a pattern and a literal name it matches. CoreConfig engine
 * presets set the product type.
 */
package eyesight.android.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.robolectric.RuntimeEnvironment;

import eyesight.service.common.RecordingParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeConfigTest {

    @Test
    public void bridgeIsBuiltFromTheLayeredRawFiles() {
        SDKBridge bridge = SDKBridgeFactory.getBridgeInstance(RuntimeEnvironment.getApplication());

        VideoConfig video = bridge.setVideoConfig(new VideoConfig());
        assertEquals(640, video.m_nWidth);
        assertEquals(VideoConfig.EsImageFormats.KYUV420SemiPlanarVU.Value(), video.m_VideoFormat);
        // The buffer holds a 4:2:0 semi-planar frame of width times height times 3/2, so 640 by
        // 480 gives 460800 bytes.
        assertEquals(640 * 480 * 3 / 2, bridge.getCameraBuffSize());
        assertFalse(bridge.isCroppingEnabled());
        // defaults says 100 frames, the customer file 150: the customer file wins
        RecordingParams params = bridge.setRecordingParams(new RecordingParams());
        assertEquals(150, params.m_nNumFramesToRecord);
    }

    @Test
    public void missingMandatoryKeyFailsTheParse() {
        Map<String, String> props = new HashMap<String, String>();
        props.put("camera.resolutionWidth", "640");
        try {
            // Only the width is given, so the parse must throw.
            new CameraConfig(props);
            fail("camera.resolutionHeight is mandatory");
        } catch (ConfigurationParseException e) {
            // The error message names the missing key.
            assertTrue(e.getMessage().contains("camera.resolutionHeight"));
        }
    }

    @Test
    public void activityRulesMatchTheWholeNameInOrder() {
        ConfigFactory factory = new ConfigFactory();
        Config tiles = factory.getConfig("eyesight.example.Tiles.Main");
        Config other = factory.getConfig("com.example.Other");

        // Different rules give different engine configurations, told apart by a number in their
        // string form.
        assertTrue(tiles.mEngineConfig.toString().contains(",1023,"));
        assertTrue(other.mEngineConfig.toString().contains(",1047,"));
        // a rule matches the whole name only, so a prefix falls through to the catch-all
        assertSame(other, factory.getConfig("x.eyesight.example.Tiles.Main"));
        // A null name yields null rather than the catch-all config.
        assertNull(factory.getConfig(null));

        // A pattern-built identifier equals a literal name it matches, while two different
        // literals are unequal.
        assertTrue(new TaskIdentifier(Pattern.compile("a\\..*")).equals(new TaskIdentifier("a.b")));
        assertFalse(new TaskIdentifier("a.b").equals(new TaskIdentifier("a.c")));
        assertTrue(new TaskIdentifier("a.b").equals(new TaskIdentifier("a.b")));
        // HashSet lookup also needs matching hash codes, so the pattern identifier and the literal
        // must hash alike for contains to hold.
        assertTrue(new HashSet<TaskIdentifier>(Collections.singleton(new TaskIdentifier(Pattern.compile("a\\..*"))))
                .contains(new TaskIdentifier("a.b")));
    }

    @Test
    public void eachEnginePresetSetsItsProduct() {
        CoreConfig config = new CoreConfig();
        // Each setEngineConfig call overwrites the product type set by the one before.
        config.setEngineConfig(CoreConfig.EngineTypes.ES_GLASS_FINGER);
        assertEquals(CoreConfig.EsProductTypes.EsGlassFinger.Value(), config.getM_ProductType());
        config.setEngineConfig(CoreConfig.EngineTypes.ES_TV_FINGER_HAND);
        assertEquals(CoreConfig.EsProductTypes.EsTVFingerHand.Value(), config.getM_ProductType());
    }
}
