/*
 * Builds a box from six single-face Cubes, each with its own texture resource, and groups them so
 * they draw and close together.
 */
package com.gardator.gleng.meshes;

import javax.microedition.khronos.opengles.GL10;

	public class MultiCube extends Group {
		public MultiCube(float width, float height, float depth,
				int fronttid,
				int righttid,
				int backtid,
				int lefttid,
				int toptid,
				int bottid
		) {
			super();
			name = "MultiCube";
			// The clamp mode is in effect while the six face textures load, so samples at a face
			// border don't wrap to the opposite edge. GL_REPEAT is restored afterward.
			Texman.setWrapMode(GL10.GL_CLAMP_TO_EDGE);
			Mesh m;
			m = new Cube(width,height,depth,fronttid,0);
			Mesh m1 = new Cube(width,height,depth,righttid,1);
			Mesh m2 = new Cube(width,height,depth,backtid,2);
			Mesh m3 = new Cube(width,height,depth,lefttid,3);
			Mesh m4 = new Cube(width,height,depth,toptid,4);
			Mesh m5 = new Cube(width,height,depth,bottid,5);
			Texman.setWrapMode(GL10.GL_REPEAT);
			linkChild(m);
			linkChild(m1);
			linkChild(m2);
			linkChild(m3);
			linkChild(m4);
			linkChild(m5);
		}
		
}
