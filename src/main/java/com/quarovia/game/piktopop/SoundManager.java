/*
 * Plays the game's audio from one shared instance, with short effects through a SoundPool and
 * looping background music through a MediaPlayer. loadGeneric must run first, because it stores
 * the Context and AudioManager that the play methods and loadInnerBalloons read. Each effect's raw
 * resource id maps to its loaded sample id, and each play stores the returned stream id under the
 * same key so stop can find it. cleanup releases the pool and drops the instance, so the next
 * getInstance builds a fresh pool that has to be loaded again.
 */
package com.quarovia.game.piktopop;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Random;

public class SoundManager {

	public enum GenericSound {

		/**
		 * The play shortcuts pick entries by position, so this order must stay: 0-1 are pops, 2-3
		 * show-ups, 4 zoom, 5 disappear and 6 gif.
		 */
		POP1(R.raw.effect_pop_1), 
		POP2(R.raw.effect_pop_2), 
		SHOWUP1(R.raw.effect_show_up_1), 
		SHOWUP2(R.raw.effect_show_up_2), 
		ZOOMIN(R.raw.effect_zoom_in),
		DISAPPEAR(R.raw.effect_disappear),
		GIF(R.raw.effect_gif_rainbow);
		
		int resource;
		
		GenericSound(int resource){
			this.resource = resource;
		}
	}

	public interface SoundInnerBalloon {
		public int getSoundResource();
	}

	private static SoundManager sInstance = null;
	private static final String TAG = SoundManager.class.getSimpleName();

	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private boolean mMediaPlayerIsPlaying = false;
	private SoundPool mSoundPool;
	private SparseIntArray mSoundArray;
	private SparseIntArray mStreamArray;
	private AudioManager mAudioManager;
	private ArrayList<Class> mSoundInnerBalloonLoaded;

	private SoundManager() {
		// At most 10 effects sound at once, all on the music stream.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		mSoundArray = new SparseIntArray();
		mStreamArray = new SparseIntArray();
		mSoundInnerBalloonLoaded = new ArrayList<Class>();
	}

	public synchronized static SoundManager getInstance() {
		if (sInstance == null)
			sInstance = new SoundManager();
		return sInstance;
	}

	public void loadGeneric(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		for (GenericSound sound: GenericSound.values()) {
			// Keyed by raw resource id, mapped to the pool's sample id, which is what play needs.
			// stop needs the stream id that play returns, kept in mStreamArray.
			mSoundArray.put(sound.resource, mSoundPool.load(mContext, sound.resource, 1));
		}
		
	}
	
	public void playPop() {
		Random random = new Random();
		GenericSound sound = GenericSound.values()[random.nextInt(2)]; //2 = number of resources available
		playGeneric(sound);
	}
	
	public void playShowUpEffect() {
		Random random = new Random();
		// The offset of 2 shifts the pick to SHOWUP1 or SHOWUP2.
		GenericSound sound = GenericSound.values()[random.nextInt(2) + 2]; //2 = number of resources available
		playGeneric(sound);
	}
	
	public void playZoomEffect() {
		GenericSound sound = GenericSound.values()[4];
		playGeneric(sound);
	}
	
	public void playGravityEffect() {
		GenericSound sound = GenericSound.values()[5];
		playGeneric(sound);
	}
	
	public void playGifEffect() {
		GenericSound sound = GenericSound.values()[6];
		playGeneric(sound);
	}

	public void playGeneric(GenericSound sound) {
		playGeneric(sound, 1f);
	}
	
	public void playGeneric(GenericSound sound, float rate) {
		try {
			float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Effects stay quiet relative to the music because the ratio is scaled into 0.1–0.2.
			// For example, volume 15 of 15 gives 0.2 and volume 0 gives 0.1.
			final float volume = (float) ((streamVolumeCurrent / streamVolumeMax)/10f + 0.1);
			// Only the newest stream for each resource is kept, so stop halts just the latest play
			// of that sound.
			mStreamArray.put(sound.resource, mSoundPool.play(mSoundArray.get(sound.resource), volume, volume, 1, 0, rate));
		} catch (Exception e) {
			Log.e(TAG, "Error playing sound: " + sound, e);
		}
		
	}
	
	/**
	 * Loads a set of balloon sounds once per class. Later calls with the same class do nothing,
	 * and so does any call made before loadGeneric has set the context.
	 */
	public void loadInnerBalloons(SoundInnerBalloon[] sounds, Class clazz) {
		if (!mSoundInnerBalloonLoaded.contains(clazz) && mContext != null) {
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			for (SoundInnerBalloon sound: sounds) {
				mSoundArray.put(sound.getSoundResource(), mSoundPool.load(mContext, sound.getSoundResource(), 1));
			}
			Log.i(TAG, "load sounds of " + clazz.getName());
			mSoundInnerBalloonLoaded.add(clazz);
		}
	}

	public void playInnerBalloon(SoundInnerBalloon sound) {
		playInnerBalloon(sound, 1f);
	}
	
	public void playInnerBalloon(SoundInnerBalloon sound, float rate) {
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Unlike the generic effects, balloon sounds use the full 0–1 ratio of the music volume.
		final float volume = streamVolumeCurrent / streamVolumeMax;
		try {
			mStreamArray.put(sound.getSoundResource(), mSoundPool.play(mSoundArray.get(sound.getSoundResource()), volume, volume, 1, 0, rate));
		} catch (Exception e) {
			Log.e(TAG, "Error playing sound: " + sound, e);
		}
		
	}
	
	public void stop(int resId) {
		// An unrecorded resId yields the SparseIntArray default of 0.
		mSoundPool.stop(mStreamArray.get(resId));
	}

	public void cleanup() {
		mSoundPool.release();
		mSoundPool = null;
		mSoundArray.clear();
		mSoundInnerBalloonLoaded.clear();
		mAudioManager.unloadSoundEffects();
		sInstance = null;
	}

	public void playMusic(float vol) {
		// The flag stays true after pauseMusic, so a later call resumes the same player at the new
		// volume instead of creating a second one.
		if (mMediaPlayerIsPlaying) {
			mMediaPlayer.setVolume(vol, vol);
			mMediaPlayer.start();
		} else if ( mContext != null ) {
			// A player is created only once a context exists, that is after loadGeneric.
			mMediaPlayer = MediaPlayer.create(mContext, R.raw.song64);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.setVolume(vol, vol);
			mMediaPlayer.start();
			mMediaPlayerIsPlaying = true;
		}
	}

	public void stopMusic() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		// Cleared so that the next playMusic creates a new player.
		mMediaPlayerIsPlaying = false;
	}
	
	public void pauseMusic() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
		}
	}

	public boolean isMusicPlaying() {
		return mMediaPlayerIsPlaying;
	}
}
