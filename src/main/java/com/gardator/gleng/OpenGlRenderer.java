package com.gardator.gleng;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GLSurfaceView render thread. Each frame takes the pending input, then runs the
 * current state's proc and draw3d.
 */
public class OpenGlRenderer implements GLSurfaceView.Renderer {

	int drawcount;
	
	boolean first = true;

	private boolean mainproc(GL10 gl){
        return Stateman.stateproc(gl);
	}
	
	private void maindraw3d(GL10 gl) {
        Stateman.statedraw3d(gl);
	}
	
     @Override
     public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		first = true;

		gl.glClearColor(0,0,0,1);                  // background color
		gl.glShadeModel(GL10.GL_SMOOTH);           // color interpolation
		gl.glClearDepthf(1.0f);                    // depth buffer setup
		gl.glEnable(GL10.GL_DEPTH_TEST);           // enables depth test
		gl.glDepthFunc(GL10.GL_LEQUAL);            // type of depth test
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,GL10.GL_NICEST); 
		Utils.setFov(gl);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		Utils.log("onsurfacecreated glupersp 45 " + Config.res.x + " " +Config.res.y);
     }

     @Override
     public void onSurfaceChanged(GL10 gl, int w, int h) {
             gl.glViewport(0, 0, w, h);             

             // These settings are reapplied on every surface size change.
             gl.glFrontFace(GL10.GL_CCW);           // outside face is defined by ccw ordering
             gl.glEnable(GL10.GL_CULL_FACE);        // enables face culling
             gl.glCullFace(GL10.GL_BACK);           // tells which type of face to cull
             gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);  // enable vertex array
             // These factors only matter where a state enables GL_BLEND.
             gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
             
         	 gl.glEnable(GL10.GL_TEXTURE_2D);                // enable texture mapping
         	 gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);  // enable coordinate array
     }

     @Override
     public void onDrawFrame(GL10 gl) {
    	 
    	 // A nonzero count means a frame started before the previous one finished, and this is
    	 // only logged.
    	 if (drawcount != 0)
    		 Utils.log("ALREADY ON DRAWCOUNT = " + drawcount);
    	 drawcount++;
		
		if (first) {
			first = false;
		}
		
		
		// The woken UI thread cannot leave wait until this block releases alock, so its event
		// lands in the next frame's input.
		synchronized(GlEngActivity.alock) {
			GlEngActivity.alock.notify();
			Input.copyInput();
		}		
		
		// just yield so the input gets some time at the end of this cycle before going to the input cycle.
		Thread.yield();
		
		// Republished every frame so onPause can pass a GL handle to exitStateman.
		Stateman.setgl(gl);
		mainproc(gl);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();                   // reset the view matrix
		
        // draw 3d here
        maindraw3d(gl);
        
        drawcount--;
     }
}
