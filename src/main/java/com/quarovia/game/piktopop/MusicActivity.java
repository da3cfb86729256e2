/*
 * Base activity that plays background music through the shared SoundManager singleton while the
 * activity is in the foreground: onResume starts it when the music option is on, and onPause
 * pauses it only if it is playing.
 */
package com.quarovia.game.piktopop;

import android.os.Bundle;
import android.util.Log;

import com.quarovia.game.piktopop.OptionsManager.OptionBoolean;
import com.quarovia.game.piktopop.OptionsManager.OptionList;

public class MusicActivity extends PopActivity {

	private SoundManager mSoundManager;
	/**
	 * Scales the music volume option, so a stored 7 plays at 0.7.
	 */
	private final static float VOLUMEFACTOR = 0.1f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSoundManager = SoundManager.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseMusic();
	}

	@Override
	protected void onResume() {
		super.onResume();
		playMusic();
	}

	protected void stopMusic() {
		mSoundManager.stopMusic();
	}

	protected void playMusic() {
		// Both music options are read with a null mode.
		if (OptionBoolean.MUSIC.value(null)) {
			float volume = OptionList.MUSIC_VOLUME.value(null) * VOLUMEFACTOR;

			Log.d("musicvolume", String.valueOf(volume));

			mSoundManager.playMusic(volume);
		}
	}

	protected void pauseMusic() {
		if (mSoundManager.isMusicPlaying()) {
			mSoundManager.pauseMusic();
		}
	}

}
