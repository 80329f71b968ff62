/*
 * Keeps a lock-guarded list of listeners and lets subclasses broadcast events to them; subclasses
 * also supply enable() and disable().
 */
package eyesight.android.Notifier;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractNotifier {
	  private List<IListener> mIListListener = new LinkedList<IListener>();
	  private Object mLock = new Object();

	  protected void fireEvent(IListener.EventType e, Object o) {
	    // Listeners are copied under the lock and called outside it, so a callback may register or
	    // unregister without blocking or disturbing the loop.
	    List<IListener> myCopy = new LinkedList<IListener>();

	    synchronized ( mLock ) {
	      Iterator<IListener> iterator = mIListListener.iterator();
	      while(iterator.hasNext())
	      {
	        IListener l = iterator.next();
	        myCopy.add(l);
	      }
	    }

	    if ( !myCopy.isEmpty() ) {
	      Iterator<IListener> iterator = myCopy.iterator();
	      while(iterator.hasNext())
	      {
	        IListener l = iterator.next();
	        l.onEvent(e, o);
	      }
	    }
	  }


	  public void register(IListener listener) {
	    synchronized ( mLock ) {
            // Duplicates are allowed; a listener added twice gets each event twice.
            mIListListener.add(listener);
	    }
	  }

	  public void unregister(IListener listener) {
	    synchronized ( mLock ) {
	      if ( !mIListListener.isEmpty() )
	        mIListListener.remove(listener);
	    }
	  }

	  public abstract void enable();

	  public abstract void disable();
	}
