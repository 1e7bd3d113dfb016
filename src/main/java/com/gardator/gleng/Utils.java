/*
 * Provides the engine's shared helpers: indented logging, clamping, opening a web page, decoding a
 * bitmap resource, and setting the GL projection. The projection methods each load a fresh
 * projection matrix, then leave GL in modelview mode. Perspective setups turn depth testing on,
 * and orthographic ones turn it off. Each orthographic variant stores its bounds in the static
 * left/right/bot/top fields and calls calcmb. screen2orthox and screen2orthoy then use that result
 * to turn pixel positions into ortho units.
 */
package com.gardator.gleng;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLU;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

	public class Utils {

		/**
		 * Nesting depth for log(). indentStr is rebuilt from it on every change, so log() only has
		 * to concatenate.
		 */
		private static int indent = 0;
		private static String indentStr = new String();
		/**
		 * Multiply degrees by deg2rad to get radians, and radians by rad2deg to get degrees.
		 */
		public static final float deg2rad = 0.017453292f;
		public static final float rad2deg = 57.29578f;
		public static final float littleg = 10f;
		/**
		 * Bounds of the last orthographic projection set by a setOrtho method. calcmb turns them
		 * into the screen-to-ortho mapping below.
		 */
		static float left,right,bot,top;
		static float mapScaleX,mapScaleY;
		static float mapOffsetX,mapOffsetY;

		/**
		 * Adds two spaces per level. A count of zero or below, as after more unindents than
		 * indents, yields an empty string.
		 */
		private static String buildIndent(int cnt) {
			String s2 = new String();
			for (; cnt > 0; cnt--) s2 += "  ";
			return s2;
		}
		public static void logIndent() {
			indent++;
			indentStr = buildIndent(indent);
		}
		public static void logUnindent() {
			indent--;
			indentStr = buildIndent(indent);
		}
		public static void log(String s) {
			Log.i("user",indentStr+s);
		}
		/**
		 * Clamps val into min..max. The min test runs first, so if min exceeds max, a value below
		 * min gives min and any other value gives max.
		 */
		public static int range(final int min, final int val, final int max) {
			if (val<min) return min;
			if (val>max) return max;
			return val;
		}
		public static float range(final float min, final float val, final float max) {
			if (val<min) return min;
			if (val>max) return max;
			return val;
		}
		public static long range(final long min, final long val, final long max) {
			if (val<min) return min;
			if (val>max) return max;
			return val;
		}
		public static void launchWebPage(String url) {
			log("Launching web page '"+url+"'");
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			GlEngActivity.app.startActivity(intent);	
		}
	    /**
	     * A resource id of 0 returns null without touching resources. Any other id is decoded with
	     * the app context's Resources.
	     */
	    public static Bitmap getBitmapFromRID(int rid) {
	    	if (rid==0) return null;
	    	Resources res = GlEngActivity.getAppContext().getResources();
	    	Bitmap b = BitmapFactory.decodeResource(res,rid);
	    	return b;
	    }
	    /**
	     * The near plane is at 0.1 and far at 100, with a half-height of 0.1/focalLen, so the
	     * tangent of the vertical half-angle is 1/focalLen. For example, focalLen 2 on a 1280x720
	     * screen gives top 0.05 and right about 0.089.
	     */
	    public static void setPers(GL10 gl,float focalLen) {
	        gl.glMatrixMode(GL10.GL_PROJECTION);
	        gl.glLoadIdentity();
	        final float nearportdim = 0.1f;
	        float near = nearportdim;
	        float far = 100;
	        float aspect = (float)Config.res.x/(float)Config.res.y;
	        float zoomr = 1f/focalLen;
	        float left = -nearportdim*aspect*zoomr;
	        float right = nearportdim*aspect*zoomr;
	        float top = nearportdim*zoomr;
	        float bottom = -nearportdim*zoomr;
	        gl.glFrustumf(left,right,bottom,top, near, far);
	        Utils.log("setPers: set zoom to "+focalLen+", res "+Config.res.x+" "+Config.res.y);
	        gl.glMatrixMode(GL10.GL_MODELVIEW);
	        gl.glEnable(GL10.GL_DEPTH_TEST);
	    }
	    /**
	     * fovdeg is the vertical field of view passed to gluPerspective. It uses the screen aspect
	     * and the same 0.1 to 100 depth range as setPers.
	     */
	    public static void setFovDeg(GL10 gl,float fovdeg) {
	        gl.glMatrixMode(GL10.GL_PROJECTION);
	        gl.glLoadIdentity();
	        GLU.gluPerspective(gl, fovdeg,(float)Config.res.x/(float)Config.res.y,0.1f,100.0f);
	        Utils.log("setFovDeg: set fovdeg to "+fovdeg+", res "+Config.res.x+" "+Config.res.y);
	        gl.glMatrixMode(GL10.GL_MODELVIEW);
	        gl.glEnable(GL10.GL_DEPTH_TEST);
	    }
	    public static void setFov(GL10 gl) {
	    	setFovDeg(gl, 45.0f);
	    }
	    /**
	     * Centers the view on the origin, with orthoheight units visible vertically and the width
	     * taken from the aspect ratio. For example, orthoheight 10 at 800x480 gives top 5, bot -5,
	     * right about 8.33 and left about -8.33. calcmb runs last so that screen2ortho uses these
	     * bounds.
	     */
	    public static void setOrthoCenter(GL10 gl,float orthoheight) {
	        gl.glMatrixMode(GL10.GL_PROJECTION);
	        gl.glLoadIdentity();
	        top = orthoheight*0.5f;
	        bot = -orthoheight*0.5f;
	        right = (orthoheight*0.5f)*Config.res.x/Config.res.y;
	        left = -(orthoheight*0.5f)*Config.res.x/Config.res.y;
	        gl.glOrthof(left,right,bot,top,0.1f,1000.0f);
	        Utils.log("setOrthoCenter: set height to "+orthoheight+", res "+Config.res.x+" "+Config.res.y);
	        Utils.log("left "+left+" right "+right+" top "+top+" bot "+bot);
	        gl.glMatrixMode(GL10.GL_MODELVIEW);
	        gl.glDisable(GL10.GL_DEPTH_TEST);
	        calcmb();
	    }
	    /**
	     * Derives ortho units per pixel and the ortho value at pixel 0. Continuing the 800x480
	     * example, both scales are about 0.0208, and pixel x 400 maps to 0.
	     */
	    private static void calcmb() {
	    	mapScaleX = (right - left) / Config.res.x;
	    	mapScaleY = (top - bot) / Config.res.y;
	    	mapOffsetX = left;
	    	mapOffsetY = bot;
	    }
	    /**
	     * Spans 0 to orthoheight vertically and centers the horizontal span on width/2 instead of
	     * on 0. For example, width 4 and height 10 at 800x480 give left about -6.33 and right
	     * about 10.33.
	     */
	    public static void setOrthoSprite(GL10 gl,float width,float orthoheight) {
	    	float halfSpritewidth;
	        gl.glMatrixMode(GL10.GL_PROJECTION);
	        gl.glLoadIdentity();
	        top = orthoheight;
	        bot = 0;
	        halfSpritewidth = 0.5f * width;
	        right = (0.5f*orthoheight)*Config.res.x/Config.res.y + halfSpritewidth;
	        left = -(0.5f*orthoheight)*Config.res.x/Config.res.y + halfSpritewidth;
	        gl.glOrthof(left,right,bot,top,0.1f,1000.0f);
	        Utils.log("setOrthoSprite: set width to "+width+" height "+orthoheight+", res "+Config.res.x+" "+Config.res.y);
	        Utils.log("left "+left+" right "+right+" top "+top+" bot "+bot);
	        gl.glMatrixMode(GL10.GL_MODELVIEW);
	        gl.glDisable(GL10.GL_DEPTH_TEST);
	        calcmb();
	    }
	    /**
	     * Maps exactly 0..width by 0..orthoheight and ignores the screen aspect ratio, so sprites
	     * stretch when the two ratios differ.
	     */
	    public static void setOrthoSpriteEasy(GL10 gl,float width,float orthoheight) {
	        gl.glMatrixMode(GL10.GL_PROJECTION);
	        gl.glLoadIdentity();
	        top = orthoheight;
	        bot = 0;
	        right = width;
	        left = 0;
	        gl.glOrthof(left,right,bot,top,0.1f,1000.0f);
	        Utils.log("setOrthoSpriteEasy: set width to "+width+" height "+orthoheight+", res "+Config.res.x+" "+Config.res.y);
	        Utils.log("left "+left+" right "+right+" top "+top+" bot "+bot);
	        gl.glMatrixMode(GL10.GL_MODELVIEW);
	        gl.glDisable(GL10.GL_DEPTH_TEST);
	        calcmb();
	    }
	    /**
	     * Valid only after a setOrtho call has run calcmb. Before that the scales are 0, so every
	     * input maps to 0. Pixel 0 maps to left.
	     */
	    public static float screen2orthox(float x) {
	    	return mapScaleX*x + mapOffsetX;
	    }
	    /**
	     * Pixel 0 maps to bot, so y is counted upward from the bottom edge of the screen.
	     */
	    public static float screen2orthoy(float y) {
	    	return mapScaleY*y + mapOffsetY;
	    }
	}
