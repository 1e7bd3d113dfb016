/*
 * Engine state showing a 10 by 10 grid of cube nodes under a spinning root, viewed from a camera
 * at z 1.5. Each node spins at its own random rate with a random color. proc handles the back key
 * and touch input and advances the tree, draw3d clears and renders, and exit closes the cube mesh.
 */
package com.gardator.musicbox.states;

import android.view.KeyEvent;

import com.gardator.gleng.Config;
import com.gardator.gleng.Input;
import com.gardator.gleng.R;
import com.gardator.gleng.State;
import com.gardator.gleng.Stateman;
import com.gardator.gleng.Utils;
import com.gardator.gleng.meshes.Cube;
import com.gardator.gleng.meshes.Texman;
import com.gardator.gleng.tree.Camera;
import com.gardator.gleng.tree.Tree;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class Many extends State {
    /** Cube mesh shared by all nodes of the grid */
    Cube mesh1;
    
    Tree root;
    
    Camera cam;

    Random rnd;
    
    public Many() {
    	Utils.log("Many cons");
    
    	rnd = new Random();
    	
    	mesh1 = new Cube( 0.1f, 0.1f, 0.1f, R.drawable.panel, -1 );
    	root = new Tree("roottree",null);
    	root.setRotVel(0.8f, 1.2f, 0.0f);
    	
    	Tree cube = new Tree("spincube",mesh1);
    	for(int k=0;k<1;k++)
        	for(int j=0;j<10;j++)
        		for(int i=0;i<10;i++){
        			Tree p = new Tree(cube);
        			// Spreads indices 0 to 9 evenly over -1 to 1: i=0 gives -1, i=9 gives 1, and
        			// i=4 gives about -0.11.
        			float tx = (-1+2f*i/9f);
        			float ty = (-1+2f*j/9f);
        			float tz = 0f;
					p.setTrans(tx, ty, tz);
					// Spin rates are uniform in 0 to 5 about x and y; nodes never spin about z.
					p.setRotVel(rnd.nextFloat()*5, rnd.nextFloat()*5, 0.0f);
					p.setTreeColor(rnd.nextFloat(), rnd.nextFloat(), rnd.nextFloat(), 1.0f);
					root.linkChild(p);
        		}
    	
		cam = new Camera();
		cam.setTrans( 0, 0, 1.5f );
    }
    
    private float   mRed = 0.0f;
    private float   mGreen = 0.0f;
    private float	mBlue = 1.0f;
    public void proc(GL10 gl){
    	switch( Input.vkey ){
    	case KeyEvent.KEYCODE_BACK:
    		Stateman.popstate();
    		break;
    	}
    	if( Input.mbut != 0 ){
    		// Normalises the touch position to 0..1 by screen size; x sets the cube alpha cutoff
    		// and y sets the green channel of the clear color.
    		float ix = Input.mx; ix /= Config.res.x;
    		float iy = Input.my; iy /= Config.res.y;
    	    mRed = 0;
    	    mGreen = iy;
    	    mBlue = 1;
    	    
    	    mesh1.setAlphaCutoff(ix);
    	}
    	root.proc();
    }

    public void draw3d(GL10 gl){

        // Clear the screen
        gl.glClearColor(mRed, mGreen, mBlue, 1);

        // Clear the screen and depth buffer
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        cam.draw(gl);
        
        root.draw(gl);
    }
    
    public void exit(GL10 gl){
		Utils.log("Many exit");
		root.print();
		Texman.print();
    	mesh1.close(gl);
		Texman.print();
		Utils.log("done Many exit");
    }
    
}
