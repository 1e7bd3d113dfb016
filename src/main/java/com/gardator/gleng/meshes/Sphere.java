/*
 * Builds an ellipsoid centered on the origin as a latitude/longitude grid, with radii half the
 * given width, height and depth. Texture coordinates are tiled hTile times around and vTile times
 * from pole to pole. Rows run from the south pole (iv 0) to the north, and each row repeats its
 * first column at longitude 2π so the seam gets its own u value.
 */
package com.gardator.gleng.meshes;

import android.util.FloatMath;

	public class Sphere extends Mesh {
		public Sphere(float globeWidth, float globeHeight, float globeDepth,
									  int nHorSegs, int nVertSegs,
									  float hTile, float vTile)
		{
			name = "Sphere";
			globeWidth /= 2f;
			globeHeight /= 2f;
			globeDepth /= 2f;
			float lat, lon;
			float latsin, latcos, lonsin, loncos;
			float px,py,pz;
			int idxv=0,iv;
			// With the default 5 by 5 segments, this gives 36 vertices, 50 triangles and 150
			// indices.
			int nVerts = (nHorSegs+1)*(nVertSegs+1);
			int nFaces = 2 * nHorSegs * nVertSegs;
			float[] verts = new float[nVerts*3];
			float[] uvs = new float[nVerts*2];
			short[] ivs = new short[nFaces*3];
			int idxtc=0;
			int idxf=0;
			for(iv = 0; iv <= nVertSegs; iv++) {
				lat = 3.1415927f * ((iv / (float)nVertSegs) - 0.5f);  // -pi/2 <= lat <= pi/2
				for(int ih = 0; ih <= nHorSegs; ih++) {	
					lon = 2f * 3.1415927f * ih / nHorSegs;   // 0 <= lon <= 2*pi
					latsin = FloatMath.sin(lat);
					latcos = FloatMath.cos(lat);
					lonsin = FloatMath.sin(lon);
					loncos = FloatMath.cos(lon);
					px = (globeWidth) * loncos * latcos;
					py = (globeHeight) * latsin;
					// z is negated, so lon 0 points along +x and lon π/2 along -z.
					pz = -(globeDepth) * lonsin * latcos;
					verts[idxv++] = px;
					verts[idxv++] = py;
					verts[idxv++] = pz;
					uvs[idxtc++] = (ih * hTile)/nHorSegs;
					// v is vTile at the bottom row and 0 at the top row.
					uvs[idxtc++] = ((nVertSegs-iv) * vTile)/nVertSegs;
				}
			}
			for(iv = 0; iv < nVertSegs; iv++) {
				int ridx = iv*(nHorSegs+1);
				int span = nHorSegs+1;
				for(int ih = 0; ih < nHorSegs; ih++){
					// Each grid cell becomes two triangles between row iv and the row above, which
					// starts span vertices further on.
					ivs[idxf++] = (short)(ridx+ih);
		            ivs[idxf++] = (short)(ridx+ih+1);
		            ivs[idxf++] = (short)(ridx+span+ih);
		            ivs[idxf++] = (short)(ridx+ih+1);
		            ivs[idxf++] = (short)(ridx+span+ih+1);
		            ivs[idxf++] = (short)(ridx+span+ih);			            
		        }
		    }
			setVerts(verts);
			setUVs(uvs);
			setIdxs(ivs);
		}
		public Sphere() {
			this(1,1,1,5,5,5,5);
		}
		public Sphere(float width,float height,float depth,int hsegs, int vsegs,float hTile,float vTile,int tid) {
			this(width,height,depth,hsegs,vsegs,hTile,vTile);
			loadRes(tid);
		}
}
