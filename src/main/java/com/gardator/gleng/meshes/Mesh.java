/*
 * Holds one indexed triangle mesh in direct, native-order buffers that GL10 reads from: positions,
 * optional per-vertex RGBA colours, UVs, 16-bit indices, and an optional Texman texture key.
 * Subclass constructors call setVerts, setUVs and setIdxs, then loadRes or loadBitmap. draw binds
 * these arrays and switches texture, blending, alpha test and culling according to the flags. It
 * then issues one glDrawElements call and puts the changed state back. Group pushes a tree colour
 * down, and draw multiplies it into the flat colour.
 */
package com.gardator.gleng.meshes;

import android.graphics.Bitmap;

import com.gardator.gleng.Stateman;
import com.gardator.gleng.Utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

	public class Mesh {

		protected String name = "Mesh";
		private FloatBuffer vertBuffer=null;
		private FloatBuffer cvertBuffer=null;
		private FloatBuffer uvBuffer=null;
		private ShortBuffer idxBuffer=null;
		private int indexCount=-1;
		Texman.Key textureKey;
		/**
		 * flatcolor is the mesh's own RGBA. treecolor multiplies it in draw only while
		 * hastreecolor is set.
		 */
		private float[] flatcolor = new float[] {1,1,1,1};
		protected float[] treecolor = new float[] {1,1,1,1};
		private int texEnvMode = GL10.GL_MODULATE;
		private boolean xpar = false;
		/**
		 * When xpar is on, fragments with alpha below this value fail the alpha test. The default
		 * is 0.03125.
		 */
		private float alphacutoff = 1/32f;
		private boolean facecull = true;
		boolean hastreecolor;
		// bounding box
		private float bboxmin[] = new float[3];
		private float bboxmax[] = new float[3];
		// bounding center
		private float bcenter[] = new float[3];
		/**
		 * When set, draw reads UVs from the static buffer shared by every such mesh instead of
		 * from uvBuffer.
		 */
		boolean useGlobalUvBuffer;
		private static FloatBuffer globalUvBuffer;
		public String getName() {
			return name;
		}
		public float getCenterX() {
			return bcenter[0];
		}
		public float getCenterY() {
			return bcenter[1];
		}
		public float getCenterZ() {
			return bcenter[2];
		}
		/**
		 * Takes x,y,z triples. The bounding box starts at the first vertex, so the array needs at
		 * least three floats, and the center is the box midpoint. A new buffer of 4 bytes per
		 * float is allocated on every call.
		 */
		protected void setVerts(float verts[]) {
			System.arraycopy(verts,0,bboxmin,0,3);
			System.arraycopy(verts,0,bboxmax,0,3);
			for (int i=3,n=verts.length;i<n;i+=3) {
				if (verts[i+0]<bboxmin[0]) bboxmin[0] = verts[i+0];
				if (verts[i+1]<bboxmin[1]) bboxmin[1] = verts[i+1];
				if (verts[i+2]<bboxmin[2]) bboxmin[2] = verts[i+2];
				if (verts[i+0]>bboxmax[0]) bboxmax[0] = verts[i+0];
				if (verts[i+1]>bboxmax[1]) bboxmax[1] = verts[i+1];
				if (verts[i+2]>bboxmax[2]) bboxmax[2] = verts[i+2];
			}
			bcenter[0] = (bboxmin[0] + bboxmax[0]) * 0.5f;
			bcenter[1] = (bboxmin[1] + bboxmax[1]) * 0.5f;
			bcenter[2] = (bboxmin[2] + bboxmax[2]) * 0.5f;
			ByteBuffer vbb = ByteBuffer.allocateDirect(verts.length*4);
			vbb.order(ByteOrder.nativeOrder());
			vertBuffer = vbb.asFloatBuffer();
			// Rewinding after put is needed because GL reads from the buffer's current position.
			vertBuffer.put(verts);
			((Buffer) vertBuffer).position(0);
		}
		public void setFlatColor(float r,float g,float b,float a) {
			flatcolor[0]=r;
			flatcolor[1]=g;
			flatcolor[2]=b;
			flatcolor[3]=a;
		}
		public void setTreeColorMesh(float r,float g,float b,float a) {
			treecolor[0]=r;
			treecolor[1]=g;
			treecolor[2]=b;
			treecolor[3]=a;
			hastreecolor=true;
		}
		public void setTreeColorMesh() {
			hastreecolor=false;
		}
		public void setCverts(float cverts[]) {
			ByteBuffer cbb = ByteBuffer.allocateDirect(cverts.length*4);
			cbb.order(ByteOrder.nativeOrder());
			cvertBuffer = cbb.asFloatBuffer();
			cvertBuffer.put(cverts);
			((Buffer) cvertBuffer).position(0);
		}
		public void setUVs(float uvs[]) {
			// A buffer of matching length is reused. The last put left it rewound to 0, so this
			// put overwrites it from the start.
			if (uvBuffer!=null && uvBuffer.capacity()==uvs.length) {
				Utils.log("uv buffer capacity SAME = "+uvBuffer.capacity());
			} else {
				ByteBuffer ubb = ByteBuffer.allocateDirect(uvs.length*4);
				ubb.order(ByteOrder.nativeOrder());
				uvBuffer = ubb.asFloatBuffer();
			}
			uvBuffer.put(uvs);
			((Buffer) uvBuffer).position(0);
		}
		public static void setGlobalUVs(float uvs[]) {
			if (globalUvBuffer!=null && globalUvBuffer.capacity()==uvs.length) {
				Utils.log("global uv buffer capacity SAME = "+globalUvBuffer.capacity());
			} else {
				ByteBuffer ubb = ByteBuffer.allocateDirect(uvs.length*4);
				ubb.order(ByteOrder.nativeOrder());
				globalUvBuffer = ubb.asFloatBuffer();
				Utils.log("global uv buffer capacity NEW/DIFFERENT = "+globalUvBuffer.capacity());
			}
			globalUvBuffer.put(uvs);
			((Buffer) globalUvBuffer).position(0);
		}
		/**
		 * draw only acts on GL_ADD, which it switches on and later back to GL_MODULATE. Any other
		 * value leaves the texture environment as it is.
		 */
		public void setOp(int mode) {
			texEnvMode = mode;
		}
		public void setXparMode(boolean onoff) {
			xpar = onoff;
		}
		public void setAlphaCutoff(float bias) {
			alphacutoff = bias;
		}
		public void setFaceCull(boolean mode) {
			facecull = mode;
		}
		/**
		 * Hands the key held so far to Texman.remove, then stores the key for resource tid.
		 */
		protected void loadRes(int tid) {
			Texman.remove(textureKey);
			textureKey = Texman.loadres(Stateman.stategl,tid);
		}
		protected void loadBitmap(Bitmap b) {
			Texman.remove(textureKey);
			textureKey = Texman.loaduniq(Stateman.stategl, b);
		}
		protected void setIdxs(short idxs[]) {
			ByteBuffer ibb = ByteBuffer.allocateDirect(idxs.length*2);
			ibb.order(ByteOrder.nativeOrder());
			idxBuffer = ibb.asShortBuffer();
			idxBuffer.put(idxs);
			((Buffer) idxBuffer).position(0);
			// draw passes this count to glDrawElements as the number of indices.
			indexCount = idxs.length;
		}
		public void draw(GL10 gl) {
			// Culling is switched off only for this draw and is switched back on at the end.
			if (facecull==false) {
				gl.glDisable(GL10.GL_CULL_FACE);
			}
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertBuffer);
			if (hastreecolor) gl.glColor4f(flatcolor[0]*treecolor[0],flatcolor[1]*treecolor[1],flatcolor[2]*treecolor[2],flatcolor[3]*treecolor[3]);
			else gl.glColor4f(flatcolor[0],flatcolor[1],flatcolor[2],flatcolor[3]);
			if (cvertBuffer!=null) {
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, cvertBuffer);
			}
			// A texture id of -1, or a missing UV buffer, sends the mesh down the untextured path.
			int mTextureId = Texman.getgltexid(textureKey);
			FloatBuffer uvb = (useGlobalUvBuffer)?globalUvBuffer:uvBuffer;
			if (mTextureId==-1 || uvb==null) {
				// without a texture or uvs, draw untextured
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glDisable(GL10.GL_TEXTURE_2D);
			} else {
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, uvb);
				if (texEnvMode==GL10.GL_ADD) {
					gl.glTexEnvx(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_ADD);
				}
				// Texman.bt records the last bound id, so consecutive meshes with the same texture
				// skip glBindTexture.
				if (Texman.bt!=mTextureId) {
					gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
					Texman.bt = mTextureId;
				}
			}
			if (xpar) {
				gl.glEnable(GL10.GL_BLEND);
				gl.glEnable(GL10.GL_ALPHA_TEST);
				gl.glAlphaFunc(GL10.GL_GEQUAL,alphacutoff);
			}
			// Indices are read as unsigned 16-bit values, so a mesh can address at most 65536
			// vertices.
			gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, idxBuffer);
			if (cvertBuffer!=null) {
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			}
			// Turns texturing and the texcoord array back on after the untextured path.
			if (mTextureId==-1 || uvb==null) {
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			} else {
				if (texEnvMode==GL10.GL_ADD) {
					gl.glTexEnvx(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
				}
			}
			if (xpar) {
				gl.glDisable(GL10.GL_BLEND);
				gl.glDisable(GL10.GL_ALPHA_TEST);
			}
			// Restores counter-clockwise front faces with back-face culling.
			if (facecull==false) {
				gl.glFrontFace(GL10.GL_CCW); 
				gl.glEnable(GL10.GL_CULL_FACE);
				gl.glCullFace(GL10.GL_BACK);
			}
		}
		/**
		 * Only the texture key is released and cleared. The buffers are left as they are.
		 */
		public void close(GL10 gl) {
			Texman.remove(textureKey);
			textureKey=null;
		}
	}
