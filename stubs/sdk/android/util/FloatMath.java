package android.util;

/**
 * Stand-in for android.util.FloatMath, which the engine calls (Quat, NuMath, Sphere) and which
 * Android's SDK no longer has since API 23: the float maths that the callers use, done in double
 * precision and rounded to float.
 */
public class FloatMath {

	public static float sin(float angle) {
		return (float)Math.sin(angle);
	}

	public static float cos(float angle) {
		return (float)Math.cos(angle);
	}

	public static float sqrt(float value) {
		return (float)Math.sqrt(value);
	}
}
