package com.gardator.host;

import android.graphics.Bitmap;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's GL driver: a GL10 whose glGenTextures hands out increasing ids and
 * whose other calls return their type's default. It renders nothing; it keeps what a driver
 * knows, so that what the app shows can be read back: the image uploaded to each live texture,
 * the arguments of the last call of each name, and what each draw call of the last whole frame
 * (from one glClear to the next) drew.
 */
public class GlDriver {

	/** One glDrawElements: the bound texture's image (null for none) and the current colour. */
	public static class Draw {
		public final Bitmap image;
		public final float[] color;

		Draw(Bitmap image, float[] color) {
			this.image = image;
			this.color = color;
		}
	}

	static int nexttex = 1;
	static int bound;
	static float[] color = { 1, 1, 1, 1 };
	static List<Draw> frame = new ArrayList<Draw>();
	static volatile List<Draw> drawn = new ArrayList<Draw>();
	static final Map<String, Object[]> lastcall = new ConcurrentHashMap<String, Object[]>();
	/** The live textures by id, each with the image uploaded to it. */
	public static final Map<Integer, Bitmap> textures = new ConcurrentHashMap<Integer, Bitmap>();

	public static final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, m, args) -> {
		String n = m.getName();
		switch (n) {
		case "glGenTextures":
		case "glDeleteTextures":
			int[] ids = (int[])args[1];
			for (int i = 0; i < (Integer)args[0]; i++) {
				int o = (Integer)args[2] + i;
				if (n.equals("glGenTextures")) ids[o] = nexttex++;
				else textures.remove(ids[o]);
			}
			break;
		case "glBindTexture":
			bound = (Integer)args[1];
			break;
		case "glColor4f":
			color = new float[] { (Float)args[0], (Float)args[1], (Float)args[2], (Float)args[3] };
			break;
		case "glClear":
			drawn = frame;
			frame = new ArrayList<Draw>();
			break;
		case "glDrawElements":
			frame.add(new Draw(textures.get(bound), color));
			break;
		}
		lastcall.put(n, args == null ? new Object[0] : args.clone());
		Class<?> r = m.getReturnType();
		return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
	});

	/** The arguments of the last call of that name, or null when none was made. */
	public static Object[] last(String name) {
		return lastcall.get(name);
	}

	/** What the last whole frame drew, in order. */
	public static List<Draw> drawn() {
		return drawn;
	}

	/** An image uploaded to the bound texture; the driver keeps its own copy, as GL does. */
	static void upload(Bitmap b) {
		textures.put(bound, b.copy(Bitmap.Config.ARGB_8888, false));
	}
}
