/*
 * Runs the whole app through Device: each test launches SleepyMusicBoxActivity afresh, acts
 * through touches, keys and lifecycle calls, then reads the results from MusicBox's MediaPlayer
 * shadow, the SharedPreferences and the draws of the last frame that GlDriver recorded. The menu
 * frame is seven draws: the background, then a button and its overlay for each song, in the order
 * of ys and songs. Device.app is closed after each test.
 */
package com.gardator.musicbox.states;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.gardator.gleng.GlEngActivity;
import com.gardator.gleng.OpenGlSurfaceView;
import com.gardator.gleng.R;
import com.gardator.gleng.Stateman;
import com.gardator.host.Device;
import com.gardator.host.GlDriver;
import com.gardator.host.ShadowGlSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, run as a phone runs them: the app launched by Device, touches and keys through
 * its view and activity, results read from the player, the preferences and what the frames draw.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h640dp-port-mdpi")
public class AppTest {

	/**
	 * Pixel rows of the three song buttons, index i matching songs[i].
	 */
	static final int[] ys = { 396, 456, 516 };
	static final int[] songs = { R.raw.brahms, R.raw.rock_a_bye_baby, R.raw.wind_flowers };
	/**
	 * The button image's pixel 2,2 in its idle and playing pictures.
	 */
	static final int idle = 0xff34486c, lit = 0xfff0b030;
	/**
	 * Counted before launch so later checks can tell how many textures the app holds.
	 */
	int gltex;	// textures live before the launch

	@Before
	public void fresh() {
		MusicBox.mPlayer = null;	// a new process has no player
		gltex = GlDriver.textures.size();
		Device.launch();
	}

	@After
	public void stop() {
		Device.app.close();
	}

	static void tapsong(int i) {
		Device.tap(240, ys[i]);
	}

	/** The song that plays, looping; fails when none plays. */
	static int playing() {
		ShadowMediaPlayer s = shadowOf(MusicBox.mPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, s.getState());
		assertTrue(MusicBox.mPlayer.isLooping());
		// Playing means the player's shadow is STARTED and set to loop; the source resource names
		// the song.
		return s.getSourceResId();
	}

	/** Which buttons show their playing image in the last frame: background, then button and overlay for each. */
	static boolean[] lit() {
		List<GlDriver.Draw> d = GlDriver.drawn();
		assertEquals(7, d.size());
		boolean[] r = new boolean[3];
		for (int i = 0; i < 3; i++) {
			// Draw 0 is the background, so button i is draw 1 + 2i and its overlay is 2 + 2i.
			int c = d.get(1 + 2 * i).image.getPixel(2, 2);
			assertTrue(c == idle || c == lit);
			r[i] = c == lit;
		}
		return r;
	}

	static float overlay(int i) {
		return GlDriver.drawn().get(2 + 2 * i).color[3];
	}

	static SharedPreferences prefs(String name) {
		// Mode 0 is MODE_PRIVATE.
		return Device.app.get().getSharedPreferences(name, 0);
	}

	@Test
	public void launchshowsthemenuinsilence() {
		Activity a = Device.app.get();
		assertTrue(a.findViewById(android.R.id.content) != null && GlEngActivity.view instanceof OpenGlSurfaceView);
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The background fills the 480x640 screen set by the qualifiers.
		assertEquals(480, GlDriver.drawn().get(0).image.getWidth());
		assertEquals(640, GlDriver.drawn().get(0).image.getHeight());
		assertArrayEquals(new boolean[3], lit());
		// No player exists until a song is tapped.
		assertNull(MusicBox.mPlayer);
	}

	@Test
	public void atapplaysthatsongandlightsitsbutton() {
		for (int i = 0; i < 3; i++) {
			tapsong(i);
			assertEquals(songs[i], playing());
			boolean[] want = new boolean[3];
			want[i] = true;
			assertArrayEquals(want, lit());
		}
	}

	@Test
	public void atapontheplayingsongstopsit() {
		tapsong(0);
		MediaPlayer p = MusicBox.mPlayer;
		tapsong(0);
		assertNull(MusicBox.mPlayer);
		// The old player is released, so its shadow is in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
		assertArrayEquals(new boolean[3], lit());
	}

	@Test
	public void anothersongreleasestheoldplayer() {
		tapsong(1);
		MediaPlayer old = MusicBox.mPlayer;
		tapsong(2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		assertEquals(R.raw.wind_flowers, playing());
	}

	@Test
	public void apressbrightensandonlyareleaseoverabuttonclicks() {
		Device.touch(MotionEvent.ACTION_DOWN, 240, ys[0]);
		// Enough frames at 0.0625 a frame to bring the first overlay to its 0.5 cap, while the
		// second stays 0.
		ShadowGlSurfaceView.waitframes(12);
		assertEquals(0.5f, overlay(0), 0);
		assertEquals(0f, overlay(1), 0);
		assertNull(MusicBox.mPlayer);
		Device.touch(MotionEvent.ACTION_MOVE, 240, 300);	// slides off above the buttons
		Device.touch(MotionEvent.ACTION_UP, 240, 300);
		assertTrue(overlay(0) < 0.5f);
		// Enough frames at 0.025 a frame to bring 0.5 down to 0.
		ShadowGlSurfaceView.waitframes(22);
		assertEquals(0f, overlay(0), 0);
		// Pixel row 426 lies between the buttons at 396 and 456, and x 100 lies left of them.
		Device.tap(240, 426);	// between two buttons
		Device.tap(100, ys[1]);	// beside one
		assertNull(MusicBox.mPlayer);
	}

	@Test
	public void leavingsavesandkeepsthemusicandcomingbackshowsit() {
		tapsong(1);
		MediaPlayer p = MusicBox.mPlayer;
		Device.act("pause");
		// Pausing saves the song index and a playing flag under "lastsleepsong2".
		assertEquals(1, prefs("lastsleepsong2").getInt("cursong", -1));
		assertEquals(1, prefs("lastsleepsong2").getInt("playing", -1));
		// Pausing frees every texture the app made, while the music keeps playing.
		assertEquals(gltex, GlDriver.textures.size());
		assertEquals(R.raw.rock_a_bye_baby, playing());
		Device.act("resume");
		// Resuming keeps the same player and lights its button again.
		assertSame(p, MusicBox.mPlayer);
		assertEquals(R.raw.rock_a_bye_baby, playing());
		assertArrayEquals(new boolean[] { false, true, false }, lit());
	}

	@Test
	public void afreshprocessplaysthesavedsong() {
		Device.app.close();
		// A saved index 2 with playing 1 makes the next launch start that song.
		prefs("lastsleepsong2").edit().putInt("cursong", 2).putInt("playing", 1).commit();
		MusicBox.mPlayer = null;
		Device.launch();
		assertEquals(R.raw.wind_flowers, playing());
		assertArrayEquals(new boolean[] { false, false, true }, lit());
	}

	@Test
	public void backinthemenufinishestheapp() {
		tapsong(2);
		Activity a = Device.app.get();
		Device.back();
		// Back in the menu finishes the activity, and Device then destroys it.
		assertTrue(a.isFinishing());
		assertTrue(a.isDestroyed());
		assertEquals(2, prefs("lastsleepsong2").getInt("cursong", -1));
		// The song is saved and keeps playing after the app is gone.
		assertEquals(R.raw.wind_flowers, playing());
	}

	@Test
	public void manyisenteredbyastatechangeandleftbyback() {
		Stateman.pushandchangestate("com.gardator.musicbox.states.Many");
		ShadowGlSurfaceView.waitframes(Device.settle);
		List<GlDriver.Draw> d = GlDriver.drawn();
		// Many draws 100 times with one shared image, one texture more than the menu.
		assertEquals(100, d.size());
		assertEquals(gltex + 1, GlDriver.textures.size());
		for (GlDriver.Draw c : d) assertSame(d.get(0).image, c.image);
		Device.touch(MotionEvent.ACTION_DOWN, 120, 480);
		// A touch shows in the clear colour, its green near 0.75.
		assertEquals(0.75f, (Float)GlDriver.last("glClearColor")[1], 0.01f);
		Device.touch(MotionEvent.ACTION_UP, 120, 480);
		Device.back();
		assertFalse(Device.app.get().isFinishing());
		// Back leaves Many without finishing the app and the menu's seven draws return.
		assertEquals(7, GlDriver.drawn().size());
		assertEquals(gltex + 10, GlDriver.textures.size());
		// No message logged under "user" may start with "BAD".
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("user")) assertFalse(l.msg, l.msg.startsWith("BAD"));
	}

	@Test
	public void eachpausecountsupthesavedint() {
		// The int starts at 42; each pause saves it one higher under "savestate" as "view_mode",
		// and resume reads it back.
		assertEquals(42, GlEngActivity.teststateint);
		Device.app.pause();
		assertEquals(43, prefs("savestate").getInt("view_mode", 0));
		Device.app.resume();
		assertEquals(43, GlEngActivity.teststateint);
		Device.app.pause();
		assertEquals(44, prefs("savestate").getInt("view_mode", 0));
	}
}
