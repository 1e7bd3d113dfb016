package com.gardator.host;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for GLSurfaceView's render thread, which under Robolectric never gets a surface.
 * setRenderer keeps the renderer and starts no GLThread; onResume starts a thread that creates
 * the surface at the screen's size and then draws frames with a short sleep between them, on
 * the GlDriver stand-in; onPause stops and joins it.
 */
@Implements(GLSurfaceView.class)
public class ShadowGlSurfaceView extends ShadowSurfaceView {

	static volatile long frames;
	static volatile Throwable failure;

	GLSurfaceView.Renderer renderer;
	volatile Thread thread;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer r) {
		renderer = r;
	}

	@Implementation
	protected void onResume() {
		failure = null;	// a new surface, a new thread
		final DisplayMetrics dm = realView.getResources().getDisplayMetrics();
		final Thread t = new Thread(() -> {
			try {
				renderer.onSurfaceCreated(GlDriver.gl, null);
				renderer.onSurfaceChanged(GlDriver.gl, dm.widthPixels, dm.heightPixels);
				while (thread == Thread.currentThread()) {
					renderer.onDrawFrame(GlDriver.gl);
					frames++;
					Thread.sleep(2);
				}
			} catch (InterruptedException e) {
				// paused while asleep
			} catch (Throwable e) {
				e.printStackTrace();
				failure = e;
			}
		}, "GLThread");
		thread = t;
		t.start();
	}

	@Implementation
	protected void onPause() {
		Thread t = thread;
		thread = null;
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Waits until the render thread has drawn n more frames; a failure on that thread is thrown
	 * here.
	 */
	public static void waitframes(int n) {
		long end = frames + n;
		long limit = System.currentTimeMillis() + 10000;
		while (frames < end) {
			if (failure != null) throw new AssertionError("render thread failed", failure);
			if (System.currentTimeMillis() > limit) throw new AssertionError("no frames drawn");
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
