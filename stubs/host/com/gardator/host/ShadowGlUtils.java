package com.gardator.host;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GLUtils' texture upload, which on a phone hands the bitmap to the GL driver: here
 * it goes to the GlDriver stand-in, on the texture that is bound.
 */
@Implements(GLUtils.class)
public class ShadowGlUtils {

	@Implementation
	protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
		GlDriver.upload(bitmap);
	}
}
