/*
 * Quaternion math on float[4] arrays laid out as x, y, z, w, with the scalar last. It covers
 * products, conjugates, normalization, vector rotation, axis-angle conversion, 4x4 matrix output
 * and interpolation. Every routine writes into a caller-supplied output array. Intermediate
 * results pass through static scratch arrays shared by all callers, so two calls must not run at
 * the same time.
 */
package com.gardator.gleng.tree;

import android.util.FloatMath;

import java.util.Arrays;

// Quaternion helper functions
public class Quat
{
	static final float EPSILON = 0.0001f;
	
	/**
	 * Hamilton product a*b; the result is built in tq before copying, so p may be the same array
	 * as a or b.
	 */
	public static void quattimes(final float[] a, final float[] b, final float[] p)
	{
		tq[0] =  a[0] * b[3] + a[1] * b[2] - a[2] * b[1] + a[3] * b[0];
		tq[1] = -a[0] * b[2] + a[1] * b[3] + a[2] * b[0] + a[3] * b[1];
		tq[2] =  a[0] * b[1] - a[1] * b[0] + a[2] * b[3] + a[3] * b[2];
		tq[3] = -a[0] * b[0] - a[1] * b[1] - a[2] * b[2] + a[3] * b[3];
		System.arraycopy(tq, 0, p, 0, 4);
	}
	
	/**
	 * r is the squared length, so inputs shorter than 0.01 become the identity (0,0,0,1) instead
	 * of being divided by a value near zero.
	 */
	public static void quatnormalize(final float[] in, final float[] out)
	{
		float r = in[0] * in[0] + in[1] * in[1] + in[2] * in[2] + in[3] * in[3];
		if (r < EPSILON)
		{
			Arrays.fill(out, 0, 3, 0.0f);
			out[3] = 1.0f;
		}
		else
		{
			r = 1.0f / FloatMath.sqrt(r);
			out[0] = in[0] * r;
			out[1] = in[1] * r;
			out[2] = in[2] * r;
			out[3] = in[3] * r;
		}
	}
	
	/**
	 * Conjugate, which equals the inverse only for unit quaternions.
	 */
	public static void quatinverse(final float[] in, final float[] out)
	{
		out[0] = -in[0];
		out[1] = -in[1];
		out[2] = -in[2];
		out[3] =  in[3];
	}
	
	/**
	 * Computes q*v*q^-1 with the 3-vector in treated as a pure quaternion; out needs four
	 * elements, and for a unit q out[3] ends near zero.
	 */
	public static void quatrot(final float[] q, final float[] in, final float[] out)
	{
		System.arraycopy(in, 0, tin, 0, 3);
		tin[3] = 0.0f;
		quatinverse(q, tqi);
		quattimes(q, tin, out);
		quattimes(out, tqi, out);
	}
	
	public static void quatrots(final float[] q, final float[][] in, final float[][] out)
	{
		final int npnts = in.length;
		for (int i = 0; i < npnts; i++)
			quatrot(q, in[i], out[i]);
	}

	/**
	 * ra holds a unit axis in 0..2 and an angle in radians at 3; e.g. angle PI about z gives
	 * (0,0,1,0).
	 */
	public static void rotaxis2quat(final float[] ra, final float[] q)
	{
		final float a = 0.5f * ra[3];
		final float sina = FloatMath.sin(a);
		final float cosa = FloatMath.cos(a);
		q[0] = ra[0] * sina;
		q[1] = ra[1] * sina;
		q[2] = ra[2] * sina;
		q[3] = cosa;
	}
	
	public static void quat2rotaxis(final float[] q, final float[] ra)
	{
		float w2 = q[3] * q[3];
		if (w2 > 1.0f)
			w2 = 1.0f; // Handle precision errors
		// Sine of the half angle; near zero the axis is undefined, so the else branch returns
		// angle 0 about y.
		float sina = FloatMath.sqrt(1.0f - w2);
		if (sina > EPSILON)
		{
			ra[3] = (float)(2.0 * Math.acos(q[3]));
			if (ra[3] < 0.0f)
				sina = -sina;
			sina = 1.0f / sina;
			ra[0] = q[0] * sina;
			ra[1] = q[1] * sina;
			ra[2] = q[2] * sina;
			// Folds the angle into [0, PI] by flipping axis and angle; e.g. w = -0.5 gives 4*PI/3,
			// then -2*PI/3, then 2*PI/3 about the negated axis.
			if (ra[3] > Math.PI)
				ra[3] -= 2.0 * Math.PI;
			if (ra[3] < 0.0f)
			{
				ra[3] = -ra[3];
				ra[0] = -ra[0];
				ra[1] = -ra[1];
				ra[2] = -ra[2];
			}
		}
		else
		{
			ra[0] = 0.0f; ra[1] = 1.0f; ra[2] = 0.0f; ra[3] = 0.0f; // Arbitrary axis
		}
	}
	
	/**
	 * Column-major rotation matrix with zero translation, the layout glMultMatrixf expects;
	 * assumes q has unit length.
	 */
	public static void quat2matrix(final float[] q, final float[] mat)
	{
		final float xx = q[0] * q[0];
        final float xy = q[0] * q[1];
        final float xz = q[0] * q[2];
        final float xw = q[0] * q[3];

        final float yy = q[1] * q[1];
        final float yz = q[1] * q[2];
        final float yw = q[1] * q[3];

        final float zz = q[2] * q[2];
        final float zw = q[2] * q[3];
        
        mat[0]  = 1.0f - 2.0f * (yy + zz);
        mat[1]  =        2.0f * (xy + zw);
        mat[2]  =        2.0f * (xz - yw);
        mat[3]  = 0.0f;
        
        mat[4]  =        2.0f * (xy - zw);
        mat[5]  = 1.0f - 2.0f * (xx + zz);
        mat[6]  =        2.0f * (yz + xw);
        mat[7]  = 0.0f;
        
        mat[8]  =        2.0f * (xz + yw);
        mat[9]  =        2.0f * (yz - xw);
        mat[10] = 1.0f - 2.0f * (xx + yy);
        mat[11] = 0.0f;
        
        mat[12] = 0.0f;
        mat[13] = 0.0f;
        mat[14] = 0.0f;
        mat[15] = 1.0f;
	}
	
	/**
	 * Forms the relative rotation a^-1*b, scales its angle by t and applies the result to a, so t
	 * = 0 gives a and t = 1 gives b for unit inputs; the [0, PI] angle fold keeps the shorter arc.
	 */
	public static void quatinterp(final float[] a, final float[] b, final float t, final float[] out)
	{
		quatinverse(a, tqi2);
		quattimes(tqi2, b, tqi2);
		quat2rotaxis(tqi2, tra);
		tra[3] *= t;
		rotaxis2quat(tra, tqi2);
		quattimes(a, tqi2, out);
	}
	
	static final float[] tq = new float[4];
	static final float[] tqi = new float[4];
	static final float[] tin = new float[4];
	static final float[] tqi2 = new float[4];
	static final float[] tra = new float[4];
}
