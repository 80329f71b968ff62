/*
 * Holds the per-activity behaviour chosen by a config factory: the gesture-to-key mapping, the
 * engine settings, whether key events are injected, what triggers mouse control, and where swipes
 * start.
 */
package eyesight.android.bridge;

import android.graphics.Point;

import eyesight.engine.actions.KeyAction;
import eyesight.service.common.ConstAndEnums;
import eyesight.service.common.Gesture;

import java.util.Collections;
import java.util.Map;

/**
 * Class for storing values for a given activity This will should contain all
 * the fields needed to describe the customer's variation from the default
 * configuration
 */
public class Config {

	public final Map<Gesture, KeyAction> mGestureMapping;
	public EngineConfig mEngineConfig = null;
	/* indicates if key events should be injected */
	public boolean mKeyInject = false;

	public ConstAndEnums.MouseControlTrigger mMouseControlTrigger = ConstAndEnums.MouseControlTrigger.NONE;
	
	public Point mSwipeStartCords;
	/**
	 * Defaults are an empty immutable gesture map, no engine config, no key injection, a NONE
	 * trigger and a swipe start of (0,0).
	 */
	public Config() {
		this.mGestureMapping = Collections.emptyMap();
		this.mSwipeStartCords = new Point(0,0);
	}
	/**
	 * The given map is stored as is, without copying, so later changes to it show through. The
	 * swipe start defaults to (0,0).
	 */
	public Config(Map<Gesture, KeyAction> gestureMapping, EngineConfig config,
			boolean keyInject, ConstAndEnums.MouseControlTrigger mouseControlTrigger) {
		this.mGestureMapping = gestureMapping;
		this.mEngineConfig = config;
		this.mKeyInject = keyInject;
		this.mMouseControlTrigger = mouseControlTrigger;  
		this.mSwipeStartCords = new Point(0,0);
	}
	public Config(Map<Gesture, KeyAction> gestureMapping, EngineConfig config,
			boolean keyInject, ConstAndEnums.MouseControlTrigger mouseControlTrigger, Point swipePosition) {
		this.mGestureMapping = gestureMapping;
		this.mEngineConfig = config;
		this.mKeyInject = keyInject;
		this.mMouseControlTrigger = mouseControlTrigger;  
		this.mSwipeStartCords = swipePosition;
	}
	/**
	 * Prints only the gesture map and the engine config.
	 */
	@Override
	public String toString() {
		return "{" + (mGestureMapping == null ? "null" : mGestureMapping.toString())
				+ ", " + mEngineConfig + "}";
	}

	
}
