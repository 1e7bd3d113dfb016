/*
 * Small mutable 2D point holders, in float and int, plus a float normalizer.
 */
package com.gardator.gleng.tree;

import android.util.FloatMath;

public class NuMath
{
	public static class Pointf2
	{
		public Pointf2(float xa, float ya)
		{
			x = xa;
			y = ya;
		}
		public Pointf2()
		{
			this(0.0f, 0.0f);
		}
		/**
		 * Writes a's unit direction into b and returns a's length, e.g. (3,4) gives (0.6,0.8) and
		 * 5; lengths under 0.001 yield a zero vector and return 0, and b may be a itself.
		 */
		public static float normalize2d(Pointf2 a, Pointf2 b)
		{
			float r = a.x * a.x + a.y * a.y;
			r = FloatMath.sqrt(r);
			if (r < 0.001f)
			{
				b.x = 0.0f;
				b.y = 0.0f;
				r = 0.0f;
			}
			else
			{
				float ir = 1.0f / r;
				b.x = a.x * ir;
				b.y = a.y * ir;
			}
			return r;
		}
		public float x, y;
	}
	
	public static class Pointi2
	{
		public Pointi2(int xa, int ya)
		{
			x = xa;
			y = ya;
		}
		public Pointi2()
		{
			this(0, 0);
		}
		public int x, y;
	}	
}
