/*
 * Builds an axis-aligned box centered on the origin as six quads of two triangles each, or just
 * one of those faces. It can optionally load its texture from a resource id or a Bitmap through
 * Mesh.
 */
package com.gardator.gleng.meshes;

import android.graphics.Bitmap;

	public class Cube extends Mesh {
		
		// faceidx -1 builds the whole cube, 0..5 builds a single face
		private Cube(float width, float height, float depth,int faceidx) {
			name = "Cube";
			// Halving makes each coordinate run from -size/2 to +size/2.
			width /= 2f;
			height /= 2f;
			depth /= 2f;
			// Four corners per face, 12 floats each. The triangles (0,1,2) and (1,3,2) over them
			// wind counter-clockwise seen from outside, so Mesh's back-face culling keeps the
			// outer side.
			float verts[] = {
					// front
					-width,-height,depth,width,-height,depth,-width,height,depth,width,height,depth,
					// right
					width,-height,depth,width,-height,-depth,width,height,depth,width,height,-depth,
					// back
					width,-height,-depth,-width,-height,-depth,width,height,-depth,-width,height,-depth,
					// left
					-width,-height,-depth,-width,-height,depth,-width,height,-depth,-width,height,depth,
					// top
					-width,height,depth,width,height,depth,-width,height,-depth,width,height,-depth,
					// bot
					-width,-height,-depth,width,-height,-depth,-width,-height,depth,width,-height,depth
			};
			// Every face repeats the same mapping, with v 1 on the lower pair of corners and 0 on
			// the upper pair, so a single face can reuse the first eight values.
			float uvs[] = {
					// front
					0,1,1,1,0,0,1,0,
					// right
					0,1,1,1,0,0,1,0,
					// back
					0,1,1,1,0,0,1,0,
					// left
					0,1,1,1,0,0,1,0,
					// top
					0,1,1,1,0,0,1,0,
					// bot
					0,1,1,1,0,0,1,0,
			};
			// Six indices per face over its four corners, with face i's indices offset by 4i.
			short idxs[] = new short[36];
			for (short i=0;i<6;i++) {
				idxs[6*i+0] = (short)(4*i+0);
				idxs[6*i+1] = (short)(4*i+1);
				idxs[6*i+2] = (short)(4*i+2);
				idxs[6*i+3] = (short)(4*i+1);
				idxs[6*i+4] = (short)(4*i+3);
				idxs[6*i+5] = (short)(4*i+2);
			}
			if (faceidx==-1) {
				setVerts(verts);
				setUVs(uvs);
				setIdxs(idxs);
			} else {
				float segverts[] = new float[12];
				float seguvs[] = new float[8];
				short segidxs[] = new short[6];
				// Only the vertex copy is offset by faceidx, since face 0's UVs and its 0..3 index
				// pattern fit any face. A faceidx outside -1..5 makes arraycopy throw.
				System.arraycopy(verts,faceidx*4*3,segverts,0,12);
				System.arraycopy(uvs,0,seguvs,0,8);
				System.arraycopy(idxs,0,segidxs,0,6);
				setVerts(segverts);
				setUVs(seguvs);
				setIdxs(segidxs);
			}
		}
		public Cube() {
			this(1,1,1,-1);
		}
		/**
		 * tid is a texture resource id handed to loadRes.
		 */
		public Cube(float width,float height,float depth,int tid,int faceidx) {
			this(width,height,depth,faceidx);
			loadRes(tid);
		}
		public Cube(float width,float height,float depth,Bitmap b,int faceidx) {
			this(width,height,depth,faceidx);
			loadBitmap(b);
		}
}
