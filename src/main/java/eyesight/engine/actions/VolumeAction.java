/*
 * Changes the music stream volume by a fixed delta, or sends the mute key when the stream is at
 * zero and reported muted. setUp fetches an AudioManager that all instances share, and execute
 * depends on it, so setUp must run first.
 */
package eyesight.engine.actions;

import android.content.Context;
import android.media.AudioManager;

import eyesight.service.common.EyeLogger;

import java.lang.reflect.Method;

public class VolumeAction extends AbstractAction 
{
	private static final String TAG = "VolumeAction";
	private final int delta;
	private Context context;
	
	/**
	 * Static, so every instance reuses the first AudioManager obtained, whatever context later
	 * instances were given.
	 */
	private static AudioManager audioManager = null;
	
	public static final VolumeAction DUMMY_VOLUME_ACTION   = new VolumeAction(0,"DUMMY_VOLUME_ACTION",null);
	
	public VolumeAction(int volumeDelta, final String sDescription, final Context sContext) 
	{
		super(sDescription);
		delta = volumeDelta;
		context = sContext;
	}

	@Override
	public void setUp(){
		if (audioManager == null)
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void execute()
	{
		// if manual mute/unmute
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 && isStreamMuted())
        {
	        // Unmute
	        new KeyAction(KeyAction.KeyCode.KEY_MUTE, "mute").execute();
        }
        else 
        {
        	// Example: volume 5 with delta -1 gives 4, and delta 0 rewrites the current level; the
        	// sum is passed to setStreamVolume as is, with no clamping here.
        	int nextVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + delta;
        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nextVolume, 0);
        }
	}
	
	private boolean isStreamMuted()
	{
	    boolean ans = false;
	    // Any reflection failure is logged and treated as not muted, so execute falls back to
	    // changing the volume.
	    try 
	    {
	    	ans = isStreamMuteReflected(AudioManager.STREAM_MUSIC);
	    }
	    catch (Exception e)
	    {
	    	EyeLogger.Log(TAG, "mute status is unknown");
	    }
	    
	    return ans;
	}

    private boolean isStreamMuteReflected(int nStream) throws Exception
    {
		Method m;
        // isStreamMute is looked up and invoked by reflection on AudioManager; if that fails, the
        // exception goes to isStreamMuted.
        m = AudioManager.class.getDeclaredMethod("isStreamMute",int.class);

        Boolean bIsMuteOn=(Boolean)m.invoke(audioManager,nStream);
        return bIsMuteOn;
    }
	
	@Override
	public void tearDown() {
	}
}
