/*
 * Starts an activity from a stored Intent: setUp marks the intent to open in a new task, and
 * execute refuses to run until setUp has succeeded.
 */
package eyesight.engine.actions;

import android.content.Intent;

public class ActivityIntentAction extends AbstractAction {

	protected Intent _intent;
	private String _description;
	private boolean _setUp = false;

	public ActivityIntentAction(String mDescription, Intent intent) {
		super(mDescription);
		_intent = intent;
		_description = mDescription;
	}

	@Override
	public void execute() {
		// A null intent makes both setUp and execute fail at once, with the description in the
		// message.
		if(_intent == null) throw new RuntimeException("package of " + _description + " does not exist");
		if(!_setUp) throw new RuntimeException("Action was not set up");
		// _context comes from setContext and must be set before this call; the NEW_TASK flag from
		// setUp lets startActivity work from a non-activity context.
		this._context.startActivity(_intent);
	}

	@Override
	public void setUp() {
		if(_intent == null) throw new RuntimeException("package of " + _description + " does not exist");
		_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_setUp = true;
	}

	@Override
	public void tearDown() {
	}

}
