/*
 * Makes meshes, textures and text textures and draws them through GlDriver, which records the GL
 * calls, with a real activity created before each test so resources such as R.drawable.panel load.
 * draw() brackets one mesh between two clears and returns the recorded draws, each carrying its
 * bound image and colour. create() also calls Texman.init; Texman counts references, so meshes on
 * one resource share a GL texture, bitmaps passed in each get their own, and closing a mesh gives
 * its reference back.
 */
package com.gardator.gleng.meshes;

import android.graphics.Bitmap;

import com.gardator.gleng.R;
import com.gardator.gleng.Stateman;
import com.gardator.gleng.Utils;
import com.gardator.host.GlDriver;
import com.gardator.musicbox.startup.SleepyMusicBoxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;

/**
 * Meshes, textures and text textures, made and drawn as a game does, with the app's resources.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshTest {

	static final GL10 gl = GlDriver.gl;
	static final int blue = 0xff0000ff, red = 0xffff0000;
	ActivityController<SleepyMusicBoxActivity> app;

	@Before
	public void create() {
		app = Robolectric.buildActivity(SleepyMusicBoxActivity.class).create();
		Stateman.setgl(gl);
		Texman.init();
	}

	@After
	public void destroy() {
		app.destroy();
	}

	/**
	 * The clear on each side bounds a single frame, and drawn() reports the draws inside it.
	 */
	static List<GlDriver.Draw> draw(Mesh m) {
		gl.glClear(0);
		m.draw(gl);
		gl.glClear(0);
		return GlDriver.drawn();
	}

	static int indices() {
		// glDrawElements takes the index count as its second argument.
		return (Integer)GlDriver.last("glDrawElements")[1];
	}

	static Bitmap image(Mesh m) {
		return draw(m).get(0).image;
	}

	/** How many pixels differ from the colour c. */
	static int others(Bitmap b, int c) {
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if (b.getPixel(x, y) != c) n++;
		return n;
	}

	@Test
	public void meshesdrawthroughglandshareoneresourcetexture() {
		int n = GlDriver.textures.size();
		Cube a = new Cube(1, 1, 1, R.drawable.panel, -1), b = new Cube(2, 2, 2, R.drawable.panel, -1);
		Bitmap earth = Utils.getBitmapFromRID(R.drawable.earthsmall);
		Sprite s1 = new Sprite(0, 0, 10, 10, earth), s2 = new Sprite(0, 0, 10, 10, earth);
		// Both cubes share one panel texture while each sprite gets its own: n + 3.
		assertEquals(n + 3, GlDriver.textures.size());
		assertSame(image(a), image(b));
		assertEquals(0xffc0c0c0, image(a).getPixel(0, 0));
		// A cube has 6 faces of 2 triangles of 3 indices: 36.
		assertEquals(36, indices());
		assertNotSame(image(s1), image(s2));
		assertEquals(6, indices());
		draw(new Sphere(1, 1, 1, 5, 5, 1, 1, R.drawable.earthsmall));
		// 5 by 5 segments of 2 triangles each: 5 * 5 * 6 = 150 indices.
		assertEquals(150, indices());
		draw(new SimplePlane(2, 1));
		assertEquals(6, indices());
		MultiCube mc = new MultiCube(1, 1, 1, R.drawable.panel, R.drawable.panel, R.drawable.panel,
				R.drawable.panel, R.drawable.earthsmall, R.drawable.earthsmall);
		// MultiCube makes one draw per face, 6 in all.
		assertEquals(6, draw(mc).size());
		Group g = new Group();
		g.linkChild(a);
		g.linkChild(s1);
		// The colour set on the group reaches both children's draws.
		g.setTreeColorMesh(0, 1, 0, 1);
		List<GlDriver.Draw> d = draw(g);
		assertArrayEquals(new float[] { 0, 1, 0, 1 }, d.get(0).color, 0);
		assertArrayEquals(new float[] { 0, 1, 0, 1 }, d.get(1).color, 0);
		assertEquals(2, d.size());
		a.close(gl);
		// After a closes, b still holds the shared panel texture.
		assertSame(image(b), GlDriver.textures.get(Texman.getgltexid(b.textureKey)));
		b.close(gl);
		g.close(gl);
		mc.close(gl);
		// Only s2 and the sphere still hold textures.
		assertEquals(n + 2, GlDriver.textures.size());	// s2 and the sphere
	}

	@Test
	public void texmancountsreferencesanddeletesatthelastremove() {
		Texman.Key k1 = Texman.loadres(gl, R.drawable.panel), k2 = Texman.loadres(gl, R.drawable.panel);
		int id = Texman.getgltexid(k1);
		assertEquals(id, Texman.getgltexid(k2));
		Texman.remove(k1);
		// The first remove only lowers the count; the texture stays until the second.
		assertTrue(GlDriver.textures.containsKey(id));
		Texman.remove(k2);
		assertFalse(GlDriver.textures.containsKey(id));
		// A key whose texture is gone maps to -1.
		assertEquals(-1, Texman.getgltexid(k2));
		Texman.remove(k2);	// unknown now: ignored
		// Resource 0 loads nothing and gives null.
		assertNull(Texman.loadres(gl, 0));
		Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Texman.Key u1 = Texman.loaduniq(gl, bm), u2 = Texman.loaduniq(gl, bm);
		// loaduniq never shares, even for the same bitmap.
		assertNotEquals(Texman.getgltexid(u1), Texman.getgltexid(u2));
		Texman.remove(u1);
		Texman.remove(u2);
	}

	@Test
	public void textsdrawtheirtextoveracolourorabackground() {
		Text t = new Text(1, 1, 64, 32, 16, "Hi");
		// The arguments are red, green, blue and alpha, so this makes the background opaque blue.
		t.changeBackgndColor(0, 0, 1, 1);
		assertEquals(blue, image(t).getPixel(0, 0));
		// The drawn text changes some pixels away from the background.
		assertTrue(others(image(t), blue) > 0);
		TextC c = new TextC(1, 1, 64, 32, 16, "Hi".toCharArray());
		c.changeBackgndColor(0, 0, 1, 1);
		assertEquals(blue, image(c).getPixel(0, 0));
		assertTrue(others(image(c), blue) > 0);
		Bitmap bg = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
		bg.eraseColor(red);
		SpriteText s = new SpriteText(0, 0, 64, 32, bg, 16, "Hi");
		assertEquals(red, image(s).getPixel(0, 0));
		assertTrue(others(image(s), red) > 0);
		// Without text only the background bitmap remains.
		s.changeText(null);
		assertEquals(0, others(image(s), red));
	}

	@Test
	public void atextisdrawnagainonlywhenitchanges() {
		Text t = new Text(1, 1, 64, 32, 16, "Hi");
		Bitmap hi = image(t);
		t.changeText("Hi");
		// The same text does not draw again, so the image object stays the same.
		assertSame(hi, image(t));
		t.changeText("Ho");
		assertNotSame(hi, image(t));
		t.changeText(null);
		Bitmap none = image(t);
		// With no text the image is fully transparent, every pixel 0.
		assertEquals(0, others(none, 0));
		t.changeText(null);
		// A second null is no change either, so nothing is redrawn.
		assertSame(none, image(t));
	}
}
