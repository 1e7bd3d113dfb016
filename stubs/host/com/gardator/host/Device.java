package com.gardator.host;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.gardator.gleng.GlEngActivity;
import com.gardator.musicbox.startup.SleepyMusicBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the phone that runs the app under Robolectric, on a 480x640 portrait screen. It
 * launches SleepyMusicBoxActivity as the launcher does, then performs the actions in the system
 * property input (separated by ;) through the activity and its view, and after each one prints
 * the sound that plays. Run it with: mvn -q test -Dtest=Device -Dinput="tap 240 456; wait 10"
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h640dp-port-mdpi")
public class Device {

	/** Frames for an event to reach the app and show in a whole drawn frame. */
	public static final int settle = 6;

	public static ActivityController<SleepyMusicBoxActivity> app;
	static MediaPlayer newest;
	/** Where the app is, as a phone sees it: running, background (after pause) or finished. */
	static String where;

	@Test
	public void run() {
		ShadowLog.stream = System.out;
		launch();
		for (String a : System.getProperty("input", "").split(";")) {
			a = a.trim();
			if (a.isEmpty()) continue;
			act(a);
			System.out.println(a + " -> sound: " + sound());
		}
	}

	/** Opens the app as the launcher does: a new activity instance, created, started, resumed. */
	public static SleepyMusicBoxActivity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> newest = player);
		app = Robolectric.buildActivity(SleepyMusicBoxActivity.class).setup();
		where = "running";
		ShadowGlSurfaceView.waitframes(settle);
		return app.get();
	}

	/** One action; an app in the background takes only wait, resume, quit and launch, and a
	 *  finished one only launch: the others reach nothing, as on a phone. */
	public static void act(String a) {
		String[] w = a.split("\\s+");
		if (where.equals("finished") && !w[0].equals("launch")) {
			System.out.println("app not running: " + a);
			return;
		}
		if (where.equals("background") && !w[0].matches("wait|resume|quit|launch")) {
			System.out.println("app in the background: " + a);
			return;
		}
		switch (w[0]) {
		case "tap":
			tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			break;
		case "down":
			touch(MotionEvent.ACTION_DOWN, w);
			break;
		case "move":
			touch(MotionEvent.ACTION_MOVE, w);
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, w);
			break;
		case "back":
			back();
			break;
		case "wait":
			if (where.equals("running")) ShadowGlSurfaceView.waitframes(Integer.parseInt(w[1]));
			break;
		case "pause":
			app.pause().stop();
			where = "background";
			break;
		case "resume":
			app.restart().resume();
			where = "running";
			ShadowGlSurfaceView.waitframes(settle);
			break;
		case "quit":
			app.get().finish();
			app.pause().stop().destroy();
			where = "finished";
			break;
		case "launch":
			launch();
			break;
		default:
			System.out.println("unknown action: " + a);
		}
	}

	/** One finger event at pixel x,y (w[1], w[2]) through the view, then a few frames. */
	static void touch(int action, String[] w) {
		touch(action, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
	}

	public static void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(t, t, action, x, y, 0);
		GlEngActivity.view.dispatchTouchEvent(ev);
		ev.recycle();
		ShadowGlSurfaceView.waitframes(settle);
	}

	public static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** The back key, down and up, through the activity; a finished activity is then destroyed. */
	public static void back() {
		Activity a = app.get();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(a.getMainLooper()).idle();
		if (a.isFinishing()) {
			app.pause().stop().destroy();
			where = "finished";
		} else {
			ShadowGlSurfaceView.waitframes(settle);
		}
	}

	/** The sound the newest player makes: "name playing looping" (or once), else "none". */
	public static String sound() {
		MediaPlayer p = newest;
		if (p == null) return "none";
		ShadowMediaPlayer s = shadowOf(p);
		if (s.getState() != ShadowMediaPlayer.State.STARTED) return "none";
		String name = app.get().getResources().getResourceEntryName(s.getSourceResId());
		return name + " playing " + (p.isLooping() ? "looping" : "once");
	}
}
