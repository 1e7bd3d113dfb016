/*
 * Turns sprite nodes under a scene root into touch buttons. The constructor sorts the root's
 * direct children by name prefix. proc runs each frame: it hit-tests the highlight sprites against
 * the pointer, shows each button's normal or playing image from its flag, fades the highlights,
 * and reports a button only on pointer release.
 */
package com.gardator.musicbox.startup;

import com.gardator.gleng.Config;
import com.gardator.gleng.Input;
import com.gardator.gleng.Utils;
import com.gardator.gleng.meshes.Mesh;
import com.gardator.gleng.meshes.Sprite;
import com.gardator.gleng.tree.Tree;

import java.util.Vector;

public class Butman {
	
	/**
	 * Pointer state from the previous frame, used to detect the release.
	 */
	boolean lastbutdown = false;
	Vector<Tree> butlist1 = new Vector<Tree>();
	Vector<Tree> butlist2 = new Vector<Tree>();
	Vector<Tree> brightlist = new Vector<Tree>();
	Vector<Boolean> playing = new Vector<Boolean>();
	final Tree rt;
	
	public Butman(Tree root){
		rt = root;
		final int size = rt.getChildrenSize();
		for(int i=0;i<size;i++){
			Tree c = rt.getChild(i);
			String n = c.getName();
			if(		n.startsWith("brighten_") ||
					n.startsWith("button1_") ||
					n.startsWith("button2_") ){
				Utils.log("Butman: button_ found in " + n );
				Mesh m = c.getModel();
				if( m instanceof Sprite){
					if( n.startsWith("brighten_") ){
						// Highlights start transparent; proc raises their alpha only while under
						// the pointer.
						c.setTreeColor(1, 1, 1, 0);
						brightlist.add(c);
					} else if( n.startsWith("button1_") ){
						butlist1.add(c);						
					} else if( n.startsWith("button2_") ){
						butlist2.add(c);						
					}
					playing.add(false);
				}
			}
		}
	}
	
	public Tree proc( int seg ){
		Tree rc = null;
		final int size = brightlist.size();
		if( Input.mbut != 0 || lastbutdown ){
			float mx = Utils.screen2orthox( Input.mx );
			// Pointer y is flipped against screen height so it matches the bottom-up sprite
			// coordinates.
			float my = Utils.screen2orthoy( Config.res.y-1 - Input.my );
		
			for(int i=0;i<size;i++){
				Tree c = brightlist.get(i);
				Mesh m = c.getModel();
				Sprite s = (Sprite)m;
				if(		mx >= s.startx &&
						my >= s.starty &&
						mx < s.startx + s.width &&
						my < s.starty + s.height
						){
					rc = c;
					break;
				}
			}
		}
		for(int i=0;i<size;i++){
			boolean play = playing.get(i);
			Tree p = butlist1.get(i);
			Tree s = butlist2.get(i);
			if( play ){
				p.setDodraw(false);
				s.setDodraw(true);
			} else {
				p.setDodraw(true);
				s.setDodraw(false);
			}
			Tree c = brightlist.get(i);
			float[] tc = c.getTreeColorRef();
			if( c == rc ){
				// The hovered highlight gains 0.0625 alpha per frame and reaches the 0.5 cap after
				// 8 frames; the others lose 0.025 per frame and need 20 frames to clear from 0.5.
				tc[3] = Utils.range(0,tc[3]+0.0625f,0.5f);
			} else {
				tc[3] = Utils.range(0,tc[3]-0.025f,0.5f);				
			}
		}
		// rc is returned only on the first frame after a press ends, so releasing away from every
		// button returns null.
		if( Input.mbut == 0 ){
			if( lastbutdown ){
				lastbutdown = false;
				return rc;
			}
		} else {
			lastbutdown = true;
		}
		return null;
	}
	
	public boolean getPlaying(int i){
		return playing.get(i);
	}

	public void setPlaying(int i,boolean v){
		playing.setElementAt(v, i);
	}
}
