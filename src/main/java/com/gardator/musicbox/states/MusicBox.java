/*
 * Start state: a full-screen background and three song buttons in 480 by 640 orthographic sprite
 * coordinates. The song index and on flag are read from shared preferences at construction and
 * saved in exit. Each proc frame applies the Segue fade to all sprites, turns a released button
 * into a playback change, and moves to another state once the fade-out ends. The player is static,
 * so music outlives this instance.
 */
package com.gardator.musicbox.states;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.gardator.gleng.Input;
import com.gardator.gleng.R;
import com.gardator.gleng.State;
import com.gardator.gleng.Stateman;
import com.gardator.gleng.Utils;
import com.gardator.gleng.meshes.Mesh;
import com.gardator.gleng.meshes.Sprite;
import com.gardator.gleng.meshes.Texman;
import com.gardator.gleng.tree.Tree;
import com.gardator.musicbox.startup.Butman;
import com.gardator.musicbox.startup.MenuDef;
import com.gardator.musicbox.startup.Segue;
import com.gardator.musicbox.startup.SleepyMusicBoxActivity;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class MusicBox extends State {
	@SuppressWarnings("unused")
	private float   mRed;
    private float   mGreen;
    private float	mBlue;
    
    Mesh backm;
    String filename = "lastsleepsong2";
    Tree root;
    
    private int smidx;
    
    int cursong;

    static MediaPlayer mPlayer;

	final MenuDef amenu[] = new MenuDef[]{
		new MenuDef( 0,0,0,0, R.drawable.song_btn_1_s, R.drawable.song_btn_1_sp ),
		new MenuDef( 0,0,0,0, R.drawable.song_btn_2_s, R.drawable.song_btn_2_sp ),
		new MenuDef( 0,0,0,0, R.drawable.song_btn_3_s, R.drawable.song_btn_3_sp )
	};

	int playing;

	Segue seg = new Segue();
	float rad = 100.0f;
	Butman bm;
	
	public MusicBox() {
        Utils.log("state MusicBox cons");
        load();

        // The scene must exist before Butman, which scans the root's children, and Butman must
        // exist before playsong, which sets its playing flags.
        buildscene(Stateman.stategl);
        Utils.setOrthoSprite(Stateman.stategl, 480, 640);

        bm = new Butman(root);
        // A surviving player means the music is already running, so only the button image is
        // synced to the saved state.
        if( mPlayer == null ){
        	Utils.log("MusicBox cons: mPlayer == null");
        	playsong( cursong, playing );
        } else {
        	Utils.log("MusicBox cons: mPlayer != null");
        	bm.setPlaying(cursong,playing!=0);
        }
	}

	void load(){
		Context c = SleepyMusicBoxActivity.getAppContext();
		
		SharedPreferences mPrefs = c.getSharedPreferences(filename, 0);
		cursong = mPrefs.getInt("cursong", 0);
		playing = mPrefs.getInt("playing", 0);
	}
	
	void save(){
		Context c = SleepyMusicBoxActivity.getAppContext();
		
		SharedPreferences mPrefs = c.getSharedPreferences(filename, 0);
		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putInt("cursong", cursong);
		ed.putInt("playing", playing);
		ed.commit();
	}
    
	private void buildscene(GL10 gl) {
		root = new Tree("root");
		
        backm = new Sprite(0,0,480,640, R.drawable.bg_portrait_large );
        
        Tree t = new Tree("backgnd",backm);
        root.linkChild(t);  
        
        for(int i=0;i<amenu.length;i++){
        	MenuDef md = amenu[i];
        	int row = i;
        	md.xs = 200;
        	// Centres the 200-wide buttons and flips y to a bottom-up origin: row 0 lands at
        	// 640-380-35=225, row 1 at 165 and row 2 at 105.
        	md.x0 = (480-md.xs)/2;
        	md.ys = 35;
        	md.y0 = row*60 + (380);
        	md.y0 = 640 - md.y0 - md.ys;
        }
        
        MenuDef.buildTree(amenu, root);
	}

	void playsong(int sng, int on){
		for(int i=0;i<amenu.length;i++){
			// Clears every flag so that only the selected song shows its playing image.
			bm.setPlaying(i, false);
		}
		bm.setPlaying(sng, on!=0);
		
		Context c = SleepyMusicBoxActivity.getAppContext();
		
		// Any existing player is stopped and released first, even when switching off.
		if( mPlayer != null ){
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		if( on != 0 ){
			int rid = 0;
			switch(sng){
			case 0:
				rid = R.raw.brahms;
				break;
			case 1:
				rid = R.raw.rock_a_bye_baby;
				break;
			case 2:
				rid = R.raw.wind_flowers;
				break;
			}
			mPlayer = MediaPlayer.create( c, rid );
			// Prepare errors are only printed; looping playback is still started on the created
			// player.
			if( mPlayer != null){
				try {
					mPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mPlayer.setLooping(true);
				mPlayer.start();
			}
		}
	}
	
	void dobutton( int but ){
		switch(but){
		case 0:
		case 1:
		case 2:
			// Pressing the song already playing stops it; any other press selects that song and
			// plays it. For example, with cursong=1 and playing=1, pressing 1 stops playback and
			// pressing 2 starts song 2.
			if( cursong == but && playing != 0 ){
				playing = 0;
			} else {
				cursong = but;
				playing = 1;
			}
			break;
		}
		playsong(cursong,playing);
	}
	
	public void proc(GL10 gl){
    	switch( Input.vkey ){
    	case KeyEvent.KEYCODE_BACK:
    		seg.triggerExit();
    		smidx = 0;
    		break;
    	}

    	// The squared Segue value is scaled by 0.0025 and clamped. A value of 0 leaves full color;
    	// an absolute value of 400 or more (counter 20) gives black.
    	int sv=seg.getValue();
    	sv = Math.abs(sv);
    	float fc = Utils.range(0, sv*0.0025f, 1.0f);
    	fc = 1-fc;
    	backm.setFlatColor(fc, fc, fc, 1.0f);
    	
        for(int i=0;i<amenu.length;i++){
    		if( amenu[i].m1 != null ) amenu[i].m1.setFlatColor(fc, fc, fc, 1.0f);
    		if( amenu[i].m2 != null ) amenu[i].m2.setFlatColor(fc, fc, fc, 1.0f);
    		if( amenu[i].m3 != null ) amenu[i].m3.setFlatColor(fc, fc, fc, 1.0f);
        }
    	
    	Tree bt = bm.proc(sv);
    	
    	
        // bt is null except on a release over a highlight, and null gives -1 here.
        int midx = MenuDef.getIdx(amenu,bt);
        if( midx >= 0 && midx < amenu.length ){
        	dobutton(midx);
        }
        
    	seg.proc();
		if( seg.done() ){
			// smidx 0 pushes the Many state on top; any other value pops this state.
			if( smidx == 0 ) {
				Stateman.pushandchangestate("com.gardator.musicbox.states.Many");
			} else {
				Stateman.popstate();
			}
    	}
    	root.proc();
	}

    public void draw3d(GL10 gl){

        // Clear the screen
        gl.glClearColor(mRed, mGreen, mBlue, 1);

        // Clear the screen and depth buffer
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
        root.draw(gl);
    }

    public void exit(GL10 gl) {
		Utils.log("state MusicBox exit");

		// Saves the song choice before freeing the sprites; the static player is left running.
		save();
    	
		root.print();
		Texman.print();
		
		for(int i=0;i<amenu.length;i++){
    		if( amenu[i].m1 != null ) amenu[i].m1.close(gl);
    		if( amenu[i].m2 != null ) amenu[i].m2.close(gl);
    		if( amenu[i].m3 != null ) amenu[i].m3.close(gl);
		}
    	backm.close(gl);
		Texman.print();
		Utils.log("done state MusicBox exit");
        Utils.setFov(gl);

	}
    
}
