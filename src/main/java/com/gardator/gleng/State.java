/*
 * Base for engine states: per-frame proc and draw3d, with an optional exit.
 */
package com.gardator.gleng;

import javax.microedition.khronos.opengles.GL10;

public abstract class State {
    
    public abstract void draw3d(GL10 gl);
    public abstract void proc(GL10 gl);
    public void exit(GL10 gl){
    	Utils.log("default state exit");
    }

}
