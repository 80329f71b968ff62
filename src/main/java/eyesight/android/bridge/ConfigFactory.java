/*
 * Builds the rule table at construction. Each rule pairs a regular-expression task identifier with
 * a Config that gives an engine config, a key injection flag, a mouse trigger and a swipe start of
 * (200,200). The specific activities are registered first and the ".*" rule last. getConfig scans
 * in that order and returns the first equal identifier. Every gesture map created here is left
 * empty.
 */
package eyesight.android.bridge;

import android.graphics.Point;

import eyesight.engine.actions.KeyAction;
import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.Gesture;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * This is an example of how to configure KeyMapping for various tasks
 */
public  class ConfigFactory extends AbstractConfigFactory {

	static final	KeyAction	btnMouse = new	KeyAction(KeyAction.KeyCode.BTN_MOUSE, "mouse click");
	static final	KeyAction	keyLeft = new	KeyAction(KeyAction.KeyCode.KEY_LEFT, "key left");
	static final	KeyAction	keyRight = new	KeyAction(KeyAction.KeyCode.KEY_RIGHT, "key right");
	static final	KeyAction	keyCover = new	KeyAction(KeyAction.KeyCode.KEY_C, "key cover");
	static final	KeyAction	keyMute = new	KeyAction(KeyAction.KeyCode.KEY_MUTE, "key mute");
	static final	KeyAction	keyBack = new	KeyAction(KeyAction.KeyCode.KEY_BACK, "key back");
	static final	KeyAction	btnLeft = new	KeyAction(KeyAction.KeyCode.BTN_LEFT, "mouse left");
	static final	KeyAction	keyPageUp = new	KeyAction(KeyAction.KeyCode.KEY_PAGEUP, "key pageup");
	static final	KeyAction	keyPageDown = new	KeyAction(KeyAction.KeyCode.KEY_PAGEDOWN, "key pagedown");
	
	static final	KeyAction	swipeLeft = new	KeyAction(KeyAction.KeyCode.PSEUDO_SWIPE_LEFT, "swipe left");
	static final	KeyAction	swipeRight = new	KeyAction(KeyAction.KeyCode.PSEUDO_SWIPE_RIGHT, "swipe right");
	  
	public ConfigFactory()
	{
		final ConstAndEnums.MouseControlTrigger trigger = ConstAndEnums.MouseControlTrigger.ANY; 
		// This one Point instance is shared by every rule's Config, so changing its coordinates
		// through one Config changes them for all.
		final Point swipeStartCoordinates = new Point(200,200);
		
		TaskIdentifier id = new TaskIdentifier(Pattern.compile("eyesight\\.example\\.Tiles\\..*"));
		
		Map<Gesture, KeyAction> keymap = new HashMap<Gesture, KeyAction>();
		
		EngineConfig engineConfig = new EngineConfig(1023);
		engineConfig.setMute(true);
		
		addRule(
				id,
				new Config(keymap, engineConfig, false, ConstAndEnums.MouseControlTrigger.NONE, swipeStartCoordinates));
	
		
		// Reassigning id, keymap and engineConfig creates new objects, so this rule shares nothing
		// with the first one except the swipe point.
		id = new TaskIdentifier(Pattern.compile("net\\.InnoDigital\\.APKInstaller\\.APKInstallerActivity"));
		
		keymap = new HashMap<Gesture, KeyAction>();
		
		engineConfig = new EngineConfig(1027);
		engineConfig.setMute(true);
		
		addRule(
				id,
				new Config(keymap, engineConfig, false, ConstAndEnums.MouseControlTrigger.NONE, swipeStartCoordinates));
	
		
		// shared mapping for the video/TV activities
		
		keymap = new HashMap<Gesture, KeyAction>();
		// The next four rules share this keymap and this EngineConfig instance, so a change to
		// either one affects all four activities.
		engineConfig = new EngineConfig(1023);
		engineConfig.setMute(true);
		addRule(new TaskIdentifier(Pattern.compile("com\\.mxtech\\.videoplayer\\.ad\\.ActivityScreen")),
			new Config(keymap, engineConfig, false, ConstAndEnums.MouseControlTrigger.NONE, swipeStartCoordinates));

		addRule(new TaskIdentifier(Pattern.compile("net\\.innodigital\\.innosat\\.InnoSatWatchTVActivity")),
			new Config(keymap, engineConfig, false, ConstAndEnums.MouseControlTrigger.NONE, swipeStartCoordinates));
	
		addRule(new TaskIdentifier(Pattern.compile("net\\.innodigital\\.youtube\\.VideoReader")),
			new Config(keymap, engineConfig, false, ConstAndEnums.MouseControlTrigger.NONE, swipeStartCoordinates));

		addRule(new TaskIdentifier(Pattern.compile("com\\.google\\.android\\.youtube\\.googletv\\.MainActivity")),
			new Config(keymap, engineConfig, false, ConstAndEnums.MouseControlTrigger.NONE, swipeStartCoordinates));

		
		//Default mapping for all activities
		keymap = new HashMap<Gesture, KeyAction>();
		engineConfig = new EngineConfig(1047);
		engineConfig.setMute(true);
		// The catch-all rule is added last so that the more specific rules are scanned before it.
		// Unlike the others, it turns on key injection and uses HAND as the mouse control trigger.
		addRule(new TaskIdentifier(Pattern.compile(".*")),
			new Config(keymap, engineConfig, 
			true, ConstAndEnums.MouseControlTrigger.HAND, swipeStartCoordinates));

	}

}
