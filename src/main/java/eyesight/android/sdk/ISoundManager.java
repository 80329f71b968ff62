/*
 * Short beep playback with volume and mute control.
 */
package eyesight.android.sdk;

public interface ISoundManager {
    public abstract void bip();

    public abstract void setVolume(int i);

    public abstract int getVolume();

    public abstract void setMute(boolean ismute);

    public abstract boolean isMuteOn();
}
