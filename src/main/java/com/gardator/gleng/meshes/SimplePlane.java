/*
 * Builds a single quad in the z=0 plane, centered on the origin and measuring width by height,
 * with UVs covering the whole texture. It can optionally be textured from a resource id or a
 * Bitmap.
 */
package com.gardator.gleng.meshes;

import android.graphics.Bitmap;

	public class SimplePlane extends Mesh {
		
		public SimplePlane(float width, float height) {
			name = "SimplePlane";
			width /= 2f;
			height /= 2f;
			float verts[] = {
					// front
					-width,-height,0,width,-height,0,-width,height,0,width,height,0,
			};
			float uvs[] = {
					// front
					0,1,1,1,0,0,1,0,
			};
			short idxs[] = new short[6];

			// The loop runs once and yields indices 0,1,2,1,3,2, the same counter-clockwise pair
			// Cube uses per face.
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
		public SimplePlane(float width,float height,int tid) {
			this(width,height);
			loadRes(tid);
		}
		public SimplePlane(float width,float height,Bitmap b) {
			this(width,height);
			loadBitmap(b);
		}
		public SimplePlane() {
			this(1,1);
		}
}
