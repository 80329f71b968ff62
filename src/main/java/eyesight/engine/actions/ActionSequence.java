/*
 * Composite action that forwards setUp, execute and tearDown to each wrapped action in array
 * order, logging each child before it executes.
 */
package eyesight.engine.actions;

import android.util.Log;

public class ActionSequence extends AbstractAction {

	AbstractAction[] _keys;

	/**
	 * The varargs array is stored as passed; calling with no arguments gives a sequence whose
	 * three steps do nothing.
	 */
	public ActionSequence(AbstractAction... keys) {
		super("sequence");
		_keys = keys;
	}

	@Override
	public void execute() {
		for (int i = 0; i < _keys.length; i++) {
			Log.e("Test","key: " + _keys[i]);
			_keys[i].execute();
		}
	}

	@Override
	public void setUp() {
		for (int i = 0; i < _keys.length; i++) {
			_keys[i].setUp();
		}
	}

	@Override
	public void tearDown() {
		for (int i = 0; i < _keys.length; i++) {
			_keys[i].tearDown();
		}
	}
}
