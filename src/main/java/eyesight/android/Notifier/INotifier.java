package eyesight.android.Notifier;

/**
 * This interface defines the public available functions of a notifier
 * 
 * Notifiers fire EVENTS to listeners
 */
public interface INotifier {
    /**
     * Listeners added here receive every event this notifier fires.
     */
    void register(IListener listener);
    
    void unregister(IListener listener);
}
