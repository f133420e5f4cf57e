/*
 * Lazily created singleton for call audio: it switches the audio manager mode and speakerphone,
 * plays raw resources through a MediaPlayer, and loads asset files into byte arrays.
 * setMainContext must run before getAudioMode, setAudioMode, stopVoice with an active player, or a
 * playback completion, since all of these read the stored context. Both playback completion and
 * stopVoice restore voiceMode, which stays 0, the value of AudioManager.MODE_NORMAL.
 */
package com.calriro.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceManager {
	
	private Context mainContext;
	public MediaPlayer mMediaPlayer;
	/**
	 * Set by stopVoice and cleared when playback starts; while true the completion listener skips
	 * releasing, because stopVoice has already released the player.
	 */
	private boolean exitPlay = false;
	private static VoiceManager instance;
	private int voiceMode = 0;
	
	public VoiceManager() {
		
	}

	public static VoiceManager getInstance() {

		if (instance == null) {
			instance = new VoiceManager();
		}
		return instance;
	}

	private class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {

			// Restores the saved mode first, then releases the finished player unless stopVoice
			// already did.
			setAudioMode(voiceMode);
			if (!exitPlay && mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}

		}
	}

	public int getAudioMode() {
		return ((AudioManager)getMainContext().getSystemService(Context.AUDIO_SERVICE)).getMode();
	}

	public void setAudioMode(int mode) {
		((AudioManager)getMainContext().getSystemService(Context.AUDIO_SERVICE)).setMode(mode);
	}
	
	private void playCallBackVoice(Context context, int raw) {

		exitPlay = false;

		PlayCompletionListener listener = new PlayCompletionListener();
		mMediaPlayer = MediaPlayer.create(context, raw);
		if (mMediaPlayer != null) {

			try {
				mMediaPlayer.stop();
				mMediaPlayer.setOnCompletionListener(listener);
				mMediaPlayer.prepare();
				mMediaPlayer.setLooping(false);
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				e.printStackTrace();
			}
		}
	}
	
	public void stopVoice() {

		exitPlay = true;

		// With no active player this only sets exitPlay, so the audio mode is restored only when
		// something was playing.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			setAudioMode(voiceMode);
		}
	}

	/**
	 * The model is upper-cased and stripped of spaces before matching, so "ab c" becomes "ABC".
	 * One listed model gets MODE_NORMAL; every other model, listed or not, gets MODE_IN_CALL. An
	 * empty model is left as is and also falls through to MODE_IN_CALL before the speakerphone is
	 * set as requested.
	 */
	private void setSpeaker(Context context, boolean on) {

		String model = Build.MODEL;
		if (!TextUtils.isEmpty(model)) {
			model = model.toUpperCase().replace(" ", "");
		}

		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

        if ("MINOTEPRO".equals(model)) {
            am.setMode(AudioManager.MODE_NORMAL);
        } else if("NX513J".equals(model) || "ZTEB2015".equals(model)){
            am.setMode(AudioManager.MODE_IN_CALL);
        } else if("HTCM8SW".equals(model)){
            am.setMode(AudioManager.MODE_IN_CALL);

        } else {
            am.setMode(AudioManager.MODE_IN_CALL);
        }

        am.setSpeakerphoneOn(on);
	}

    public void startVoiceNoBalance(Context context) {

    }

	public void startCallBackVoice(Context context)
	{
		AudioManager manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Acts only when the speaker is off, and then keeps it off while switching the mode, so a
		// speaker that is on is left untouched.
		if(!manager.isSpeakerphoneOn()){
			setSpeaker(context, false);
		}

	}

	public void startCallBackInitVoice(Context context) {

		setSpeaker(context, false);
	}

	public void startDirectVoice(Context context) {

		setSpeaker(context, false);

	}

	/**
	 * Sizes the buffer from available() and reads the whole asset with readFully; returns null
	 * when the asset cannot be opened or read.
	 */
	public static byte[] convertStream2byteArrry(String assetsName, Context context) {

		InputStream stream = null;
		byte[] bytes = null;

		try {
			stream = context.getResources().getAssets().open(assetsName);
			if (stream == null) {
				return null;
			}

			bytes = new byte[stream.available()];
			new DataInputStream(stream).readFully(bytes);
			stream.close();

			return bytes;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	public Context getMainContext() {
		return mainContext;
	}

	public void setMainContext(Context mainContext) {
		this.mainContext = mainContext;
	}

	
}
