/*
 * Draws and closes a list of child meshes as one unit. Just before each child draws, it pushes its
 * own tree colour, or the absence of one, into that child.
 */
package com.gardator.gleng.meshes;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

	public class Group extends Mesh {
		
		private Vector<Mesh> children = new Vector<Mesh>();
		
		public Group() {
			name = "Group";
		}
		public void linkChild(Mesh m) {
			children.add(m);
		}
		@Override
		public void draw(GL10 gl) {
			int size = children.size();
			for (int i=0;i<size;i++) {
				Mesh m = children.get(i);
				// pass our tree color on to each child
				if (hastreecolor) m.setTreeColorMesh(treecolor[0],treecolor[1],treecolor[2],treecolor[3]);
				else m.setTreeColorMesh();
				m.draw(gl);
			}
		}
		@Override
		public void close(GL10 gl) {
			int size = children.size();
			for (int i=0;i<size;i++) {
				Mesh m = children.get(i);
				m.close(gl);
			}
			// Clearing after closing drops the references, so a second close leaves the children
			// alone.
			children.clear();
		}

}
