/*
 * Drives the engine's static state manager, input buffering, helpers and audio as a game does,
 * with frame() standing in for one render-thread step: Input.copyInput, then Stateman.stateproc.
 * Stateman and Input keep static state across tests, so fresh() sets the screen size, turns the
 * back override off and drains the key buffer before each test. The constructors and exit methods
 * of the states A and B log to events, which lets the tests check the order in which states are
 * made and left.
 */
package com.gardator.gleng;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.gardator.host.GlDriver;
import com.gardator.musicbox.startup.SleepyMusicBoxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's state manager, input, helpers and audio, called as a game calls them; a frame is
 * what the render thread does: Stateman.stateproc, after Input.copyInput.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	static final GL10 gl = GlDriver.gl;
	/**
	 * Static, because Stateman builds the states itself from class names; it is cleared before
	 * each test.
	 */
	static final List<String> events = new ArrayList<String>();

	/**
	 * Public and static with a no-argument constructor, since Stateman makes it from its class
	 * name alone.
	 */
	public static class A extends State {
		public A() { events.add(getClass().getSimpleName()); }
		public void proc(GL10 gl) { }
		public void draw3d(GL10 gl) { }
		public void exit(GL10 gl) { events.add("exit " + getClass().getSimpleName()); }
	}

	public static class B extends A {
	}

	/**
	 * Class names handed to Stateman, which makes a fresh instance from each one.
	 */
	static final String a = A.class.getName(), b = B.class.getName();

	@Before
	public void fresh() {
		events.clear();
		// The touch zones tested below assume this 480x640 screen, middle 240,320.
		Config.res.set(480, 640);
		Input.overrideBack(false);
		// Input takes one buffered key per frame, so MAXKEYBUFFER + 1 copies drain any press an
		// earlier test left behind.
		for (int i = 0; i <= Input.MAXKEYBUFFER; i++) Input.copyInput();
	}

	static void frame() {
		Input.copyInput();
		Stateman.stateproc(gl);
	}

	static boolean backcaptured() {
		// onKeyDown returns true only while the back override is on (see the key test), so this
		// shows whether the current Stateman stack captures back.
		boolean r = Input.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Input.onKeyUp(KeyEvent.KEYCODE_BACK, null);
		// Two frames let the press and release pass through Input before the caller's next step.
		frame();
		frame();
		return r;
	}

	static void touch(int action, int x, int y) {
		// Robolectric's MotionEvent is taken from a pool, so it is recycled once Input has it.
		MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
		Input.onTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void statemanchangespushesandpopsonthenextframe() {
		Stateman.initStateman();
		Stateman.changestate(a);
		// changestate only records the target; A is made on the next frame, so nothing has been
		// logged yet.
		assertTrue(events.isEmpty());
		frame();
		// After the frame B replaces A on top of the stack and back is captured, since there is a
		// state to pop to.
		Stateman.pushandchangestate(b);
		frame();
		assertTrue(backcaptured());
		Stateman.popstate();
		// The pop makes a new A rather than bringing back the old one, hence the second "A" in
		// events.
		frame();
		assertFalse(backcaptured());
		Stateman.exitStateman(gl);
		assertEquals(List.of("A", "exit A", "B", "exit B", "A", "exit A"), events);
	}

	@Test
	public void statemankeepsthestateonanunknownnameandremakesitonanemptypop() {
		Stateman.initStateman();
		Stateman.changestate(a);
		frame();
		Stateman.changestate("com.gardator.NoSuchState");
		// No class has this name, so A keeps running and stateproc still returns true.
		frame();
		assertTrue(Stateman.stateproc(gl));
		// With nothing stacked, the pop exits A and makes it again.
		Stateman.popstate();
		frame();
		assertEquals(List.of("A", "exit A", "A"), events);
		// a second push before the switch replaces the target and stacks once
		Stateman.pushandchangestate(b);
		Stateman.pushandchangestate(a);
		frame();
		assertEquals(1, Stateman.statestack.size());
		assertEquals("A", events.get(events.size() - 1));
		Stateman.exitStateman(gl);
		// Once exitStateman has run there is no state and stateproc returns false.
		assertFalse(Stateman.stateproc(gl));
	}

	@Test
	public void inputshowsatouchinthenextframeandholdsthereleaseoneframe() {
		touch(MotionEvent.ACTION_DOWN, 240, 320);
		// Touch events wait in Input until copyInput publishes them.
		assertEquals(0, Input.mbut);
		Input.copyInput();
		assertEquals(1, Input.mbut);
		assertEquals(240, Input.mx);
		assertEquals(320, Input.my);
		touch(MotionEvent.ACTION_MOVE, 250, 300);
		touch(MotionEvent.ACTION_UP, 250, 300);
		Input.copyInput();
		assertEquals(1, Input.mbut);
		assertEquals(10, Input.dx);
		// The release is held one frame so it is still seen; dx and dy add up the move: 250 - 240
		// = 10 and 300 - 320 = -20.
		assertEquals(-20, Input.dy);
		Input.copyInput();
		assertEquals(0, Input.mbut);
		// One frame later the button is up and the motion is spent.
		assertEquals(0, Input.dx);
	}

	@Test
	public void inputzonesgivearrowsandcornersgivediagonals() {
		// a plain edge is a key, kept without the back override too
		touch(MotionEvent.ACTION_DOWN, 10, 320);
		Input.copyInput();
		assertTrue(Input.keyarray[KeyEvent.KEYCODE_DPAD_LEFT]);
		assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, Input.vkey);
		touch(MotionEvent.ACTION_UP, 10, 320);
		Input.overrideBack(true);
		touch(MotionEvent.ACTION_DOWN, 10, 320);
		Input.copyInput();
		assertTrue(Input.keyarray[KeyEvent.KEYCODE_DPAD_LEFT]);
		assertFalse(Input.keyarray[KeyEvent.KEYCODE_DPAD_UP]);
		assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, Input.vkey);
		touch(MotionEvent.ACTION_MOVE, 240, 320);	// dragging out of the edge lets go of it
		Input.copyInput();
		// Two copies pass the frame that holds the release.
		Input.copyInput();
		assertFalse(Input.keyarray[KeyEvent.KEYCODE_DPAD_LEFT]);
		touch(MotionEvent.ACTION_UP, 240, 320);
		// without the override, lifting the finger still lets go of what a drag or a corner set
		Input.overrideBack(false);
		touch(MotionEvent.ACTION_DOWN, 240, 320);
		// Dragging in from the middle onto the edge also presses left.
		touch(MotionEvent.ACTION_MOVE, 10, 320);
		Input.copyInput();
		assertTrue(Input.keyarray[KeyEvent.KEYCODE_DPAD_LEFT]);
		touch(MotionEvent.ACTION_UP, 10, 320);
		Input.copyInput();
		Input.copyInput();
		assertFalse(Input.keyarray[KeyEvent.KEYCODE_DPAD_LEFT]);
		// Each corner is x, y and a digit: top-left 7, top-right 9, bottom-left 1, bottom-right 3,
		// given as KEYCODE_0 plus the digit, with the two matching arrows held.
		int[][] corners = { { 10, 10, 7 }, { 470, 10, 9 }, { 10, 630, 1 }, { 470, 630, 3 } };
		for (int[] c : corners) {
			touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
			Input.copyInput();
			assertEquals(KeyEvent.KEYCODE_0 + c[2], Input.vkey);
			assertEquals(c[0] < 240, Input.keyarray[KeyEvent.KEYCODE_DPAD_LEFT]);
			assertEquals(c[0] > 240, Input.keyarray[KeyEvent.KEYCODE_DPAD_RIGHT]);
			assertEquals(c[1] > 320, Input.keyarray[KeyEvent.KEYCODE_DPAD_DOWN]);
			touch(MotionEvent.ACTION_UP, c[0], c[1]);
			Input.copyInput();
			Input.copyInput();
			assertFalse(Input.keyarray[KeyEvent.KEYCODE_DPAD_LEFT] || Input.keyarray[KeyEvent.KEYCODE_DPAD_UP]);
		}
	}

	@Test
	public void inputtakesonekeyaframeandshowsaquickpressasdown() {
		// without the override every key is passed on, and all but back are kept
		assertFalse(Input.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(Input.onKeyDown(KeyEvent.KEYCODE_A, null));
		assertFalse(Input.onKeyUp(KeyEvent.KEYCODE_A, null));
		Input.copyInput();
		assertEquals(KeyEvent.KEYCODE_A, Input.vkey);
		Input.copyInput();
		// A press and release within one frame still shows as down for exactly that frame.
		assertEquals(0, Input.vkey);
		Input.overrideBack(true);
		assertTrue(Input.onKeyDown(KeyEvent.KEYCODE_A, null));
		assertTrue(Input.onKeyUp(KeyEvent.KEYCODE_A, null));
		Input.onKeyDown(KeyEvent.KEYCODE_B, null);
		Input.copyInput();
		assertTrue(Input.keyarray[KeyEvent.KEYCODE_A]);
		assertTrue(Input.keyarray[KeyEvent.KEYCODE_B]);
		// With the override on, both keys are held, but vkey carries one key a frame, A first and
		// B on the next.
		assertEquals(KeyEvent.KEYCODE_A, Input.vkey);
		Input.copyInput();
		assertFalse(Input.keyarray[KeyEvent.KEYCODE_A]);
		assertTrue(Input.keyarray[KeyEvent.KEYCODE_B]);
		assertEquals(KeyEvent.KEYCODE_B, Input.vkey);
		Input.copyInput();
		assertEquals(0, Input.vkey);
		// A code of MAXKEYS lies past the key array and is not taken.
		assertFalse(Input.onKeyDown(Input.MAXKEYS, null));
		// Releases B so it is not left held for later tests.
		Input.onKeyUp(KeyEvent.KEYCODE_B, null);
	}

	@Test
	public void utilsprojectsmapspixelsindentsandlaunchespages() {
		Utils.setOrthoSprite(gl, 480, 640);
		// setOrthoSprite maps screen pixels one to one.
		assertEquals(0, Utils.screen2orthox(0), 1e-4);
		assertEquals(480, Utils.screen2orthox(480), 1e-4);
		assertEquals(640, Utils.screen2orthoy(640), 1e-4);
		Utils.setOrthoCenter(gl, 2);
		// setOrthoCenter fixes height to -1..1 and scales width by 480 / 640 = 0.75, so pixel 0 is
		// -0.75 and 240 is the centre.
		assertEquals(-0.75f, Utils.screen2orthox(0), 1e-4);
		assertEquals(0, Utils.screen2orthox(240), 1e-4);
		assertEquals(-1, Utils.screen2orthoy(0), 1e-4);
		assertArrayEquals(new Object[] { -0.75f, 0.75f, -1f, 1f, 0.1f, 1000f }, GlDriver.last("glOrthof"));
		Utils.setOrthoSpriteEasy(gl, 100, 50);
		// setOrthoSpriteEasy stretches the 480 pixel width to 100 units.
		assertEquals(100, Utils.screen2orthox(480), 1e-4);
		Utils.setPers(gl, 2);
		// The near plane is 0.1 and the half height is 0.1 / 2 = 0.05; the half width is 0.05 *
		// 0.75 = 0.0375.
		assertArrayEquals(new Object[] { -0.0375f, 0.0375f, -0.05f, 0.05f, 0.1f, 100f }, GlDriver.last("glFrustumf"));
		Utils.setFov(gl);
		// setFov gives a half height of 0.1 * tan 22.5 degrees at the near plane, a 45 degree
		// vertical field.
		assertEquals(0.1f * Math.tan(Math.toRadians(22.5)), (Float)GlDriver.last("glFrustumf")[3], 1e-5);

		Utils.logIndent();
		Utils.log("in");
		// logIndent adds two spaces to later messages under the tag "user", and logUnindent takes
		// them away again.
		Utils.logUnindent();
		Utils.log("out");
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("user");
		assertEquals("  in", l.get(l.size() - 2).msg);
		assertEquals("out", l.get(l.size() - 1).msg);

		// The intent started by launchWebPage is read back from this activity's shadow.
		ActivityController<SleepyMusicBoxActivity> c = Robolectric.buildActivity(SleepyMusicBoxActivity.class).create();
		Utils.launchWebPage("https://example.com/lullabies");
		Intent i = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(Uri.parse("https://example.com/lullabies"), i.getData());
		c.destroy();
	}

	@Test
	public void audioisoffsoawavedoesnothing() {
		Audio.Wave w = new Audio.Wave(R.raw.brahms);
		w.playasound();
		// With audio off, playing a wave makes no sound pool and counts nothing.
		assertNull(Audio.asoundPool);
		assertEquals(0, Audio.wave_cntr);
		w.close();
	}
}
