/*
 * Builds a quad from (startx,starty) to (startx+width,starty+height) at z=-1. That depth lies
 * inside the 0.1 to 1000 range of Utils' orthographic views. The quad can optionally be textured
 * from a resource id or a Bitmap.
 */
package com.gardator.gleng.meshes;

import android.graphics.Bitmap;

	public class Sprite extends Mesh {
		
		/**
		 * The rectangle stays readable through public final fields after construction.
		 */
		public final float startx;
		public final float starty;
		public final float width;
		public final float height;
		
		public Sprite(float startx,float starty,float width, float height) {
			this.startx = startx;
			this.starty = starty;
			this.width = width;
			this.height = height;
			name = "Sprite";
			float verts[] = {
					// front
					startx,starty,-1,startx+width,starty,-1,startx,starty+height,-1,startx+width,starty+height,-1,
			};
			float uvs[] = {
					// front
					0,1,1,1,0,0,1,0,
			};
			short idxs[] = new short[6];

			for (short i=0;i<1;i++) {
				idxs[6*i+0] = (short)(4*i+0);
				idxs[6*i+1] = (short)(4*i+1);
				idxs[6*i+2] = (short)(4*i+2);
				idxs[6*i+3] = (short)(4*i+1);
				idxs[6*i+4] = (short)(4*i+3);
				idxs[6*i+5] = (short)(4*i+2);
			}
			setVerts(verts);
			setUVs(uvs);
			setIdxs(idxs);
		}
		public Sprite(float startx,float starty,float width,float height,int tid) {
			this(startx,starty,width,height);
			loadRes(tid);
		}
		public Sprite(float startx,float starty,float width,float height,Bitmap b) {
			this(startx,starty,width,height);
			loadBitmap(b);
		}
}
