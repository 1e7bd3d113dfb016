/*
 * Full-screen GL view that runs OpenGlRenderer and routes touch and key events into Input, first
 * waiting through sync for the GL thread to take its input.
 */
package com.gardator.gleng;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class OpenGlSurfaceView extends GLSurfaceView { 
	OpenGlRenderer mRenderer;
	
	public OpenGlSurfaceView(Context context) {
		super(context);
		Utils.log("OpenGlSurfaceView constructor");
		mRenderer = new OpenGlRenderer();
		setRenderer(mRenderer);
    }
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		GlEngActivity.sync();
		
		// Input reports false when it does not claim the event, and then the default view handling
		// runs.
		boolean passon = !Input.onTouchEvent(event);
		if (passon) {
			return super.onTouchEvent(event);
		}
			
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GlEngActivity.sync();

		boolean passon = !Input.onKeyDown(keyCode, event);
		if (passon) {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		GlEngActivity.sync();

		return Input.onKeyUp(keyCode, event);
	}
}
