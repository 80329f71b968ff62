/*
 * Base for engine actions: subclasses prepare in setUp, run in execute and release in tearDown,
 * with a fixed description and a context set after construction.
 */
package eyesight.engine.actions;

import android.content.Context;

public abstract class AbstractAction {

	private final String _description;
	protected Context _context;
	
	public AbstractAction(String mDescription) {
		_description = mDescription;
	}

	public abstract void setUp();

	public abstract void execute();

	public abstract void tearDown();

	public final String getDescription() {
		return _description;
	}

	public final void setContext(Context context) {
	    _context = context;
    }
}
