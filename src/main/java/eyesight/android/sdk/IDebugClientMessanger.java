/*
 * Starts, stops, and routes messages of a debug client connection through a registered callback.
 */
package eyesight.android.sdk;

public interface IDebugClientMessanger {
    public abstract void startDebugClientConnection();

    public abstract void registerForDebugClientMessages(OnDebugClientMessageCallback callback);

    public abstract void UnRegisterForDebugClientMessages();

    public abstract void stopDebugClientConnection();
}
