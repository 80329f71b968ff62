/*
 * Sends one debug message string and returns an integer result.
 */
package eyesight.android.sdk;

 interface OnDebugClientMessageCallback {
    public abstract int sendMessage(final String message);
}
