/*
 * Plays short sound effects from assets through one reused MediaPlayer: each play() stops and
 * resets the player, then, unless muted, loads the asset, prepares it synchronously and starts it.
 * The haptic flag is only stored here.
 */
package com.vellavio.app.camera.ui.controls;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.vellavio.app.camera.SharedData;

import java.io.IOException;

public class SfxMediaPlayer {
	
	String sPath = "";
	private MediaPlayer     mMediaPlayer = new MediaPlayer();
	private boolean 		bMute = false;
	private boolean 		bHaptic = true;
    
    public void setMute(boolean ibMute) {
    	bMute = ibMute;
    }

    public boolean isMute() {
    	return bMute;
    }
    
    public boolean isHaptic() {
    	return bHaptic;
    }
    
    public void setHaptic(boolean ibHaptic) {
    	bHaptic = ibHaptic;
    }
	
	private void stopPrivate() {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
			// reset() returns the player to its idle state, which setDataSource() requires before
			// a new file can be loaded.
			mMediaPlayer.reset();
		}
	}

	
	public synchronized void stop() {
		stopPrivate();
	}
	
	public synchronized void play(String sSoundFile) {
		// Stopping comes before the mute check, so a muted call still silences a sound that is
		// playing.
		stop();
		if (!bMute) {
			if ((sSoundFile != null) && (sSoundFile.length() > 0)) {
				AssetFileDescriptor oSoundFD = SharedData.getAssetFd(sSoundFile);
				if (oSoundFD != null) {
					try {
						mMediaPlayer.setDataSource(oSoundFD.getFileDescriptor(), oSoundFD.getStartOffset(), oSoundFD.getLength());
						// The player keeps its own copy of the descriptor.
						oSoundFD.close();
				        mMediaPlayer.prepare();
				        mMediaPlayer.setLooping(false);
						mMediaPlayer.start();
					} catch (IOException e) {
						e.printStackTrace();
					}					
				}
			}	
		}
	}

}
