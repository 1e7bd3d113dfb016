package com.gardator.host;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the phone's GL driver: a GL10 whose glGenTextures hands out increasing ids and
 * whose other calls do nothing and return their type's default. It renders nothing; it keeps the
 * arguments of the last call of each name, so that what a state asked GL for can be read back.
 */
public class GlDriver {

	static int nexttex = 1;
	static final Map<String, Object[]> lastcall = new ConcurrentHashMap<String, Object[]>();

	public static final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, m, args) -> {
		String n = m.getName();
		if (n.equals("glGenTextures")) {
			int[] ids = (int[])args[1];
			for (int i = 0; i < (Integer)args[0]; i++) ids[(Integer)args[2] + i] = nexttex++;
		}
		lastcall.put(n, args == null ? new Object[0] : args.clone());
		Class<?> r = m.getReturnType();
		return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
	});

	/** The arguments of the last call of that name, or null when none was made. */
	public static Object[] last(String name) {
		return lastcall.get(name);
	}
}
