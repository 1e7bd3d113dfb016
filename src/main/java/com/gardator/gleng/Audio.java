/*
 * Loads and plays sound samples through one shared SoundPool, and does nothing at all while
 * enabled is false. Each Wave loads one resource. A count of live waves opens the pool on the
 * first load and releases it when the last wave closes, so every wave must be closed for the pool
 * to be freed.
 */
package com.gardator.gleng;

import android.media.AudioManager;
import android.media.SoundPool;

public class Audio {
	
	static boolean enabled = false;

	static SoundPool asoundPool = null;
	/**
	 * Number of waves loaded into the current pool; it is reset to zero whenever the pool is
	 * created or released.
	 */
	static int wave_cntr = 0;
	
	public static void init() {
		if (enabled) {
			Utils.log("Audio: init");
			if (asoundPool != null)  // can only have one instance of SoundPool
				asoundPool.release();
			// Up to 16 streams can play at once, on the music stream.
			asoundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
			wave_cntr = 0;
		}
	}
	
	public static void close() {
		if (enabled) {
			if (asoundPool != null)  // can only have one instance of SoundPool
				asoundPool.release();
			asoundPool = null;
			Utils.log("Audio: close");
			wave_cntr = 0;
		}
	}

	
	public static class Wave{
		int waveid;             // ID of sound within SoundPool!!
		public Wave (int resid) {
			if (enabled) {
				if (wave_cntr == 0)  // first wave opens the pool
					init();
				if (asoundPool != null) {

					wave_cntr++;
					waveid = asoundPool.load(GlEngActivity.app, resid, 0);
					Utils.log("wave cons: wave resid '" + resid + "' wave cntr now at " + wave_cntr);
					// give the pool a moment to load the sample
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		public void playasound() {
			if (enabled) {
				Utils.log("playasound wavecnt " + wave_cntr + " : waveid " + waveid);
				if (asoundPool != null) {
					// the streamid might be zero, so retry a few times
					int ntries = 0;
					while (true) {
						// play returns 0 on failure. With ten tries and a 100 ms sleep between
						// them, a sample that never plays blocks the caller for about 900 ms.
						int streamid = asoundPool.play(waveid, 1.0f, 1.0f, 0, 0, 1.0f);
						if (streamid != 0) {
							Utils.log("playasound: streamid = " + streamid);
							break;
						} 
						ntries++;
						if (ntries == 10) {
							Utils.log("playasound: too many tries to play sound! giving up");
							break;
						}
						Utils.log("playasound: failed on try " + ntries);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		public int getActiveSounds() {
			return 99;
		}
		public void close() {
			if (enabled) {
				if (asoundPool != null) {
					wave_cntr--;
					Utils.log("close: wavecnt now at " + wave_cntr);

					asoundPool.unload(waveid);                 

					if (wave_cntr == 0) {
						Utils.log("wavecnt == 0, closing audio");
						Audio.close();
					}				
				}
			}
		}
	}

}
