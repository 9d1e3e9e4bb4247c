/*
 * Plays short effects through a SoundPool: LoadSounds registers four clips under IDs 0 to 3, and
 * play looks up the pool's sample id for an ID and starts it.
 */
package com.Obvotec.game.Neon;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	int streamVolume;
	Context mContext;
	
	final int S_PIECE0 = 0;
	final int S_PIECE1 = 1;
	final int S_PIECE2 = 2;
	final int S_PIECE3 = 3;
	

	public SoundManager(Context context)
	{
		mContext = context;
		initSounds();
	}

	public void initSounds()
	{
		// At most 10 streams play at once, on the music stream.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void loadSfx(int raw, int ID)
	{
		mSoundPoolMap.put(ID, mSoundPool.load(mContext, raw, ID));
	}

	public void play(int sound, int uLoop)
	{
		// An ID never passed to loadSfx maps to null and unboxing it throws; the volume read once
		// in initSounds is used for both channels.
		mSoundPool.play(mSoundPoolMap.get(sound), streamVolume, streamVolume, 1, uLoop, 1.0f);
	}

	public void LoadSounds()
	{
		loadSfx(R.raw.pop0, S_PIECE0);
		loadSfx(R.raw.pop1, S_PIECE1);
		loadSfx(R.raw.pop2, S_PIECE2);		
		loadSfx(R.raw.pop3, S_PIECE3);
	}
}
