/*
 * Runs Butman and Segue one frame at a time without an activity: frame() writes the pointer
 * straight into Input's fields, leaving out copyInput, and calls Butman.proc. The root holds two
 * groups of button1_t, button2_t and brighten_t sprites, and each brighten_t child is the overlay
 * whose alpha the tests read.
 */
package com.gardator.musicbox.startup;

import com.gardator.gleng.Config;
import com.gardator.gleng.Input;
import com.gardator.gleng.Utils;
import com.gardator.gleng.meshes.Sprite;
import com.gardator.gleng.tree.Tree;
import com.gardator.host.GlDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * The menu's rules frame by frame: Butman's clicks and overlays on MusicBox's layout, and the
 * fade counter.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** One frame with the pointer at pixel x,y, pressed or not. */
	static Tree frame(Butman bm, int but, int x, int y) {
		Input.mbut = but;
		Input.mx = x;
		Input.my = y;
		return bm.proc(0);
	}

	@Test
	public void buttonsclickonreleaseoverthemandtheiroverlaysstepandcap() {
		Config.res.set(480, 640);
		// The sprites' positions are given in ortho units, so the ortho has to match the 480x640
		// screen.
		Utils.setOrthoSprite(GlDriver.gl, 480, 640);
		Tree root = new Tree("root");
		for (int i = 0; i < 2; i++)
			for (String n : new String[] { "button1_t", "button2_t", "brighten_t" })
				root.linkChild(new Tree(n + i, new Sprite(140, 225 - 60 * i, 200, 35)));
		Butman bm = new Butman(root);
		Tree over = root.getChild(2);
		float[] c = over.getTreeColorRef();
		assertEquals(0, c[3], 0);
		assertNull(frame(bm, 1, 240, 396));
		// Each pressed frame raises the overlay by 0.0625.
		assertEquals(0.0625f, c[3], 0);
		for (int i = 0; i < 8; i++) assertNull(frame(bm, 1, 240, 396));
		// Nine steps would make 0.5625; the alpha stops at its 0.5 cap.
		assertEquals(0.5f, c[3], 0);
		assertEquals(0, root.getChild(5).getTreeColorRef()[3], 0);
		// Releasing over the button returns its overlay tree as the click.
		assertSame(over, frame(bm, 0, 240, 396));
		assertNull(frame(bm, 0, 240, 396));
		// Unpressed, the alpha falls 0.025 a frame: 0.5 to 0.475.
		assertEquals(0.475f, c[3], 1e-6f);
		for (int i = 0; i < 20; i++) frame(bm, 0, 240, 396);
		// 19 more steps reach 0, and it stays there.
		assertEquals(0, c[3], 0);
		// sliding off before the release clicks nothing; a release over the other button clicks it
		frame(bm, 1, 240, 396);
		frame(bm, 1, 240, 300);
		assertNull(frame(bm, 0, 240, 300));
		frame(bm, 1, 240, 456);
		assertSame(root.getChild(5), frame(bm, 0, 240, 456));
		// x 139 is one pixel left of the sprites' edge at 140, so nothing brightens or clicks.
		assertNull(frame(bm, 1, 139, 396));
		assertNull(frame(bm, 0, 139, 396));
	}

	@Test
	public void thefadecountsinholdsandcountsoutfromwhereitis() {
		Segue s = new Segue();
		// The counter starts at -625 and reaches 0 within 30 frames, where it holds.
		assertEquals(-625, s.getValue());
		for (int i = 0; i < 30; i++) s.proc();
		assertEquals(0, s.getValue());
		assertFalse(s.done());
		s.triggerExit();
		for (int i = 0; i < 24; i++) s.proc();
		assertFalse(s.done());
		s.proc();
		// From 0 the exit finishes on the 25th frame, at 625.
		assertTrue(s.done());
		assertEquals(625, s.getValue());
		Segue h = new Segue();
		for (int i = 0; i < 10; i++) h.proc();
		h.triggerExit();
		h.triggerExit();
		// A second triggerExit changes nothing; from part way in, the exit starts at 225 and is
		// done within 10 frames.
		assertEquals(225, h.getValue());
		for (int i = 0; i < 10; i++) h.proc();
		assertTrue(h.done());
	}
}
