/*
 * Holds each menu button's rectangle and two image resources. buildTree links three transparent
 * sprite nodes per entry under a root: a normal image, an alternate image and a whitened highlight
 * copy, named with the prefixes Butman sorts on. getIdx maps a highlight node back to its entry.
 */
package com.gardator.musicbox.startup;

import android.graphics.Bitmap;

import com.gardator.gleng.Bitmap32;
import com.gardator.gleng.Stateman;
import com.gardator.gleng.Utils;
import com.gardator.gleng.meshes.Sprite;
import com.gardator.gleng.tree.Tree;

public class MenuDef {
	public float x0,y0,xs,ys;
	int rid0,rid1;
	public Sprite m1,m2,m3;
	
	Tree t1,t2,t3;

	static final float fontheightbut = 16;
	static final float fontheighttext = 24;
	
	static final int tx0 = 128;
	static final int ty0 = 64;
	
	public MenuDef(float x0,float y0,float xs,float ys, int rid0, int rid1){
		this.x0 = x0;
		this.y0 = y0;
		this.xs = xs;
		this.ys = ys;
		this.rid0 = rid0;
		this.rid1 = rid1;
	}

	/**
	 * ORs 0xffffff into each pixel word, which sets the low 24 bits and keeps the top byte
	 * unchanged.
	 */
	static void whiten(Bitmap32 bitmap32) {
		final int pixelCount = bitmap32.dim.x * bitmap32.dim.y;

		for (int i = 0; i < pixelCount; i++) {
			int value = bitmap32.data[i] | 0xffffff;
			bitmap32.data[i] = value;
		}
	}
	
	public static void buildTree(MenuDef[] amenu, Tree root) {
		for(int i=0;i<amenu.length;i++){
			MenuDef md = amenu[i];

			// Rebuilding first closes the sprites left from the previous build.
			if( md.m1 != null ){ md.m1.close(Stateman.stategl); }
			md.m1 = new Sprite(md.x0,md.y0,md.xs,md.ys,md.rid0);
			md.m1.setXparMode(true);
			md.t1 = new Tree("button1_t"+i,md.m1);
			root.linkChild(md.t1);

			if( md.m2 != null ){ md.m2.close(Stateman.stategl); }
			md.m2 = new Sprite(md.x0,md.y0,md.xs,md.ys,md.rid1);
			md.m2.setXparMode(true);
			md.t2 = new Tree("button2_t"+i,md.m2);
			root.linkChild(md.t2);

			Bitmap bitmap = Utils.getBitmapFromRID(md.rid0);
			Bitmap32 b32 = new Bitmap32(bitmap);
			whiten(b32);
			bitmap = b32.toBufferedImage32();

			if( md.m3 != null ){ md.m3.close(Stateman.stategl); }
			md.m3 = new Sprite(md.x0,md.y0,md.xs,md.ys,bitmap);
			md.m3.setXparMode(true);
			md.t3 = new Tree("brighten_t"+i,md.m3);
			root.linkChild(md.t3);
		}
	}
	
	public static int getIdx(MenuDef amenu[], Tree butret) {
		for(int i=0;i<amenu.length;i++){
			MenuDef md = amenu[i];
			// Compares by identity, so null or any other node gives -1.
			if( md.t3 == butret ) return i;
			
		}
		return -1;
	}
	
}
