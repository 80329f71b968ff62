/*
 * Lets a frame provider announce camera requests and camera availability to a listener.
 */
package eyesight.android.sdk;

public interface IOnCameraRequestCallback {
    public abstract void onCameraRequested();
    public abstract void onCameraAvailable();
}
