/*
 * Exercises the Tree scene graph, Camera, Quat and NuMath by building scenes, stepping them with
 * proc() and reading transforms and colours back from GlDriver's recorded GL10 calls. proc() moves
 * and turns by velocity times the static Tree time step, which resetstep puts back to 1/60 after
 * each test. A copy made with new Tree(t) shares the model and children but, as the quaternion
 * test shows, not the matrix it hands to glMultMatrixf.
 */
package com.gardator.gleng.tree;

import com.gardator.gleng.meshes.SimplePlane;
import com.gardator.host.GlDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;

/**
 * The scene graph and its maths, as a game builds and draws a scene through GL10.
 */
@RunWith(RobolectricTestRunner.class)
public class TreeTest {

	static final GL10 gl = GlDriver.gl;
	static final float pi = (float)Math.PI;

	@After
	public void resetstep() {
		Tree.setTimeStep(1f / 60f);
	}

	static List<GlDriver.Draw> draw(Tree t) {
		gl.glClear(0);
		t.draw(gl);
		gl.glClear(0);
		return GlDriver.drawn();
	}

	static float arg(String call, int i) {
		// The i-th argument of the latest recorded call, read as a float.
		return (Float)GlDriver.last(call)[i];
	}

	@Test
	public void atreeplacescoloursandsharesitsmodelandchildren() {
		Tree root = new Tree("root");
		Tree t = new Tree("plane", new SimplePlane());
		t.setTrans(1, 2, 3);
		t.setScale(2);
		t.setTreeColor(1, 0, 0, 0.5f);
		Tree leaf = new Tree("leaf", new SimplePlane());
		t.linkChild(leaf);
		root.linkChild(t);
		List<GlDriver.Draw> d = draw(root);
		// Two draws: t's plane and then its child leaf, the first in t's colour.
		assertEquals(2, d.size());
		assertArrayEquals(new float[] { 1, 0, 0, 0.5f }, d.get(0).color, 0);
		assertArrayEquals(new Object[] { 2f, 2f, 2f }, GlDriver.last("glScalef"));
		Tree c = new Tree(t);
		assertSame(t.getModel(), c.getModel());
		assertSame(leaf, c.getChild(0));
		// Turning off drawing skips c's own model but still draws its child leaf.
		c.setDodraw(false);
		assertEquals(1, draw(c).size());
		// 60 units a second times a 1/60 step moves z by 1, from 3 to 4.
		t.setTransVel(0, 0, 60);
		t.proc();
		draw(t);
		assertArrayEquals(new Object[] { 1f, 2f, 4f }, GlDriver.last("glTranslatef"));
		t.print();
		List<ShadowLog.LogItem> l = ShadowLog.getLogsForTag("user");
		// print logs each child indented two spaces under its parent.
		assertTrue(l.get(l.size() - 1).msg.startsWith("  leaf, model = SimplePlane"));

		Camera cam = new Camera();
		cam.setTrans(0, 0, 5);
		cam.setRot(0, pi / 2, 0);
		cam.draw(gl);
		// The camera draws the inverse of its place: a move of -5 in z.
		assertArrayEquals(new Object[] { -0f, -0f, -5f }, GlDriver.last("glTranslatef"));
		// A turn of pi / 2 about y comes out as -90 degrees about the axis 0,1,0.
		assertEquals(-90, arg("glRotatef", 0), 1e-3f);	// about y
		assertEquals(1, arg("glRotatef", 2), 0);

		float[] q = new float[4], v = new float[4];
		Quat.rotaxis2quat(new float[] { 0, 0, 1, pi / 2 }, q);
		// A quarter turn about z takes the x axis to the y axis.
		Quat.quatrot(q, new float[] { 1, 0, 0 }, v);
		assertArrayEquals(new float[] { 0, 1, 0 }, new float[] { v[0], v[1], v[2] }, 1e-6f);
		NuMath.Pointf2 p = new NuMath.Pointf2(3, 4);
		// normalize2d returns the length, 5, and leaves 3,4 as 0.6,0.8.
		assertEquals(5, NuMath.Pointf2.normalize2d(p, p), 1e-6f);
		assertEquals(0.8f, p.y, 1e-6f);
	}

	@Test
	public void anglesstayinhalfturnsandaquaternionvelocityturnsperstep() {
		Tree.setTimeStep(1);
		Tree t = new Tree("t", null);
		t.setRotVel(0, 0, 3);
		t.proc();
		t.proc();	// 6 wraps to 6 - 2 pi
		t.draw(gl);
		// Angles reach GL in degrees, 57.29578 per radian.
		assertEquals((6 - 2 * pi) * 57.29578f, arg("glRotatef", 0), 1e-3f);
		Camera cam = new Camera();
		cam.setRotVel(0, -4, 0);
		cam.proc();	// -4 wraps to 2 pi - 4
		cam.draw(gl);
		// The camera turns by the negative of its wrapped angle: -(2 pi - 4).
		assertEquals((4 - 2 * pi) * 57.29578f, arg("glRotatef", 0), 1e-3f);

		Tree.setTimeStep(0.5f);
		t.setQuatRot(0, 0, 0, 1);
		// pi radians a second times the 0.5 step makes a quarter turn each proc.
		t.setQuatRotVel(0, 0, 1, pi);	// a quarter turn about z a step
		t.proc();
		t.draw(gl);
		float[] m = (float[])GlDriver.last("glMultMatrixf")[0];
		assertEquals(0, m[0], 1e-6f);
		// After one quarter turn the matrix starts with cos 90 = 0 and sin 90 = 1.
		assertEquals(1, m[1], 1e-6f);
		Tree c = new Tree(t);	// a copy turns on from there with its own quaternion
		c.proc();
		c.draw(gl);
		float[] cm = (float[])GlDriver.last("glMultMatrixf")[0];
		assertNotSame(m, cm);
		// The copy has its own array, and after its own quarter turn cos 180 gives -1.
		assertEquals(-1, cm[0], 1e-6f);
		t.proc();
		t.draw(gl);
		// t writes its new turn into the same array m it handed over before.
		assertEquals(-1, m[0], 1e-6f);
		float[] fixed = new float[16];
		fixed[0] = 7;
		t.setMatrix(fixed);
		t.proc();
		t.draw(gl);
		// With a fixed matrix proc does not turn t, and the values are copied into t's own array
		// m.
		assertEquals(7, m[0], 0);
		new Tree(t).draw(gl);
		cm = (float[])GlDriver.last("glMultMatrixf")[0];
		assertNotSame(m, cm);
		// A copy of a fixed tree gets its own array with the same values.
		assertEquals(7, cm[0], 0);
	}

	@Test
	public void quaternionsinterpolatebetweentheirendsandkeepangleswithinahalfturn() {
		float[] a = { 0, 0, 0, 1 }, b = new float[4], o = new float[4], ra = new float[4];
		Quat.rotaxis2quat(new float[] { 0, 0, 1, pi / 2 }, b);
		Quat.quatinterp(a, b, 0, o);
		// At 0 the interpolation gives the first end, at 1 the second.
		assertArrayEquals(a, o, 1e-6f);
		Quat.quatinterp(a, b, 1, o);
		assertArrayEquals(b, o, 1e-6f);
		Quat.quatinterp(a, b, 0.5f, o);
		Quat.quat2rotaxis(o, ra);
		// Halfway from none to a quarter turn is an eighth turn, pi / 4, about z.
		assertArrayEquals(new float[] { 0, 0, 1, pi / 4 }, ra, 1e-5f);
		Quat.rotaxis2quat(new float[] { 0, 0, 1, 3 * pi / 2 }, b);
		Quat.quat2rotaxis(b, ra);
		// Three quarters about z come back as a quarter turn about -z, keeping the angle within a
		// half turn.
		assertArrayEquals(new float[] { 0, 0, -1, pi / 2 }, ra, 1e-5f);
		Quat.quatnormalize(new float[4], o);
		// A zero quaternion normalises to the identity 0,0,0,1.
		assertArrayEquals(a, o, 0);
		Quat.quat2rotaxis(a, ra);
		// The identity gives angle 0 about the axis 0,1,0.
		assertArrayEquals(new float[] { 0, 1, 0, 0 }, ra, 0);
	}
}
