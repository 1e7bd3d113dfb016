/*
 * Scene-graph node that places an optional mesh and a list of child nodes. Placement is either an
 * explicit 4x4 matrix or a translation, rotation and scale, each gated by its own has-flag.
 * Rotation uses either Euler angles or a quaternion, and each setter switches the other mode off.
 * proc advances the animated values by per-step velocities and recurses into the children. draw
 * pushes the GL matrix, applies this node's placement, draws the mesh with an optional tint, then
 * draws the children under that transform before popping, so children inherit the parent's
 * transform.
 */
package com.gardator.gleng.tree;

import com.gardator.gleng.Config;
import com.gardator.gleng.Utils;
import com.gardator.gleng.meshes.Mesh;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Tree
{
	/**
	 * Copies this node's values, but the mesh and the child nodes are the same objects as in t, so
	 * a change to a child shows up under both parents.
	 */
	public Tree(Tree t)
	{
		name = t.name;
		model = t.model;
		
		transx = t.transx;
		transy = t.transy;
		transz = t.transz;
		hastrans = t.hastrans;
		
		rotx = t.rotx;
		roty = t.roty;
		rotz = t.rotz;
		hasrot = t.hasrot;
		
		System.arraycopy(t.quat, 0, quat, 0, 4);
		hasquat = t.hasquat;
		System.arraycopy(t.quatvel, 0, quatvel, 0, 4);
		hasquatvel = t.hasquatvel;
		System.arraycopy(t.mat, 0, mat, 0, 16);
		hasmat = t.hasmat;
		
		scalex = t.scalex;
		scaley = t.scaley;
		scalez = t.scalez;
		hasscale = t.hasscale;
		
		transvelx = t.transvelx;
		transvely = t.transvely;
		transvelz = t.transvelz;
		hastransvel = t.hastransvel;
		
		rotvelx = t.rotvelx;
		rotvely = t.rotvely;
		rotvelz = t.rotvelz;
		hasrotvel = t.hasrotvel;
		
		scalevelx = t.scalevelx;
		scalevely = t.scalevely;
		scalevelz = t.scalevelz;
		hasscalevel = t.hasscalevel;
		
		treecolor[0] = t.treecolor[0];
		treecolor[1] = t.treecolor[1];
		treecolor[2] = t.treecolor[2];
		treecolor[3] = t.treecolor[3];
		hastreecolor = t.hastreecolor;
		
		dodraw = t.dodraw;
		
		final int size = t.children.size();
		for (int i = 0; i < size; i++)
		{
			Tree c = t.children.get(i);
			this.linkChild(c);
		}
	}
	
	public Tree(String sname)
	{
		name = sname;
		model = null;
		scalex = 1.0f;
		scaley = 1.0f;
		scalez = 1.0f;
	}
	
	public Tree(String sname, Mesh mod)
	{
		name = sname;
		model = mod;
		scalex = 1.0f;
		scaley = 1.0f;
		scalez = 1.0f;
	}
	
	public void setName(String n)
	{
		name = n;
	}
	
	public void setModel(Mesh m)
	{
		model = m;
	}
	
	/**
	 * Takes a column-major 16-float matrix; while hasmat is set, draw uses it in place of every
	 * other placement and proc stops animating this node.
	 */
	public void setMatrix(final float[] m)
	{
		System.arraycopy(m, 0, mat, 0, 16);
		hasmat = true;
	}
	
	public void setTrans(float x, float y, float z)
	{
		transx = x;
		transy = y;
		transz = z;
		hastrans = true;
	}
	
	/**
	 * Selects Euler mode by clearing the quaternion flags; setQuatRot does the reverse.
	 */
	public void setRot(float x, float y, float z)
	{
		rotx = x;
		roty = y;
		rotz = z;
		hasrot = true;
		hasquat = false;
		hasquatvel = false;
	}
	
	public void setQuatRot(float x, float y, float z, float w)
	{
		quat[0] = x;
		quat[1] = y;
		quat[2] = z;
		quat[3] = w;
		hasquat = true;
		hasrot = false;
		hasrotvel = false;
	}
	
	public void setQuatRot(final float[] q)
	{
		System.arraycopy(q, 0, quat, 0, 4);
		hasquat = true;
		hasrot = false;
		hasrotvel = false;
	}
	
	public void setScale(float x, float y, float z)
	{
		scalex = x;
		scaley = y;
		scalez = z;
		hasscale = true;
	}
	
	public void setScale(float s)
	{
		scalex = s;
		scaley = s;
		scalez = s;
		hasscale = true;
	}
	
	/**
	 * Also enables hastrans, so the position moves from the origin if setTrans was never called.
	 */
	public void setTransVel(float x, float y, float z)
	{
		transvelx = x;
		transvely = y;
		transvelz = z;
		hastrans = true;
		hastransvel = true;
	}
	
	public void setRotVel(float x, float y, float z)
	{
		rotvelx = x;
		rotvely = y;
		rotvelz = z;
		hasrot = true;
		hasrotvel = true;
		hasquat = false;
		hasquatvel = false;
	}

	/**
	 * Bakes the rate times the current Config.timeStep into a per-step quaternion, so a later
	 * setTimeStep does not rescale it; e.g. axis (0,0,1), ang PI and step 0.02 give a 0.0628 rad
	 * turn per proc.
	 */
	public void setQuatRotVel(float rax, float ray, float raz, float ang)
	{
		tra[0] = rax;
		tra[1] = ray;
		tra[2] = raz;
		tra[3] = ang * Config.timeStep;
		Quat.rotaxis2quat(tra, this.quatvel);
		hasquat = true;
		hasquatvel = true;
		hasrot = false;
		hasrotvel = false;
	}
	
	// Quat vel is in rotation axis format also with scalar of velocity
	public void setQuatRotVel(final float[] ra)
	{
		System.arraycopy(ra, 0, tra, 0, 3);
		tra[3] = ra[3] * Config.timeStep;
		Quat.rotaxis2quat(tra, this.quatvel);
		hasquat = true;
		hasquatvel = true;
		hasrot = false;
		hasrotvel = false;
	}
	
	public void setScaleVel(float x, float y, float z)
	{
		scalevelx = x;
		scalevely = y;
		scalevelz = z;
		hasscale = true;
		hasscalevel = true;
	}
	
	public void setScaleVel(float s)
	{
		scalevelx = s;
		scalevely = s;
		scalevelz = s;
		hasscale = true;
		hasscalevel = true;
	}
	
	public void setTreeColor(float r, float g, float b, float a)
	{
		treecolor[0] = r;
		treecolor[1] = g;
		treecolor[2] = b;
		treecolor[3] = a;
		hastreecolor = true;
	}
	
	/**
	 * Returns the internal array, not a copy, so writes through it change what draw uses.
	 */
	public float[] getTreeColorRef()
	{
		// Caller may modify the color, so enable it
		hastreecolor = true;
		return treecolor;
	}
	
	/**
	 * Switches tinting off; the stored color is kept and comes back with getTreeColorRef.
	 */
	public void setTreeColor()
	{
		hastreecolor = false;
	}
	
	public void setDodraw(boolean dd)
	{
		this.dodraw = dd;
	}
	
	/**
	 * No duplicate check; a child linked twice is advanced and drawn twice per step.
	 */
	public void linkChild(Tree chld)
	{
		children.add(chld);
	}
	
	// Remove chld
	public void unlinkChild(Tree chld)
	{
		// Vector.remove drops the first entry equal to chld, which for Tree means the same object.
		children.remove(chld);
	}
	
	public static void setTimeStep(float ts)
	{
		Config.timeStep = ts;
	}
	
	public void proc()
	{
		// An explicit matrix freezes this node's own animation, but its children still run below.
		if (!this.hasmat)
		{
			if (hastransvel)
			{
				float deltax = transvelx * Config.timeStep;
				float deltay = transvely * Config.timeStep;
				float deltaz = transvelz * Config.timeStep;
				
				transx = transx + deltax;
				transy = transy + deltay;
				transz = transz + deltaz;
			}
			
			if (hasrotvel)
			{
				float deltax = rotvelx * Config.timeStep;
				float deltay = rotvely * Config.timeStep;
				float deltaz = rotvelz * Config.timeStep;
				
				// Advance each angle and wrap it into [-PI, PI)
				rotx = rotx + deltax;
				// One 2*PI correction per axis keeps the angles in [-PI, PI) while each step is
				// under 2*PI; e.g. 3.0 plus 0.2 becomes about -3.083.
				if (rotx >= Math.PI)
					rotx -= 2.0 * Math.PI;
				else if (rotx < -Math.PI)
					rotx += 2.0 * Math.PI;
				roty = roty + deltay;
				if (roty >= Math.PI)
					roty -= 2.0 * Math.PI;
				else if (roty < -Math.PI)
					roty += 2.0 * Math.PI;
				rotz = rotz + deltaz;
				if (rotz >= Math.PI)
					rotz -= 2.0 * Math.PI;
				else if (rotz < -Math.PI)
					rotz += 2.0 * Math.PI;
			}
			
			if (hasquatvel)
			{
				// Apply the per-step rotation quat, then renormalize
				Quat.quattimes(this.quatvel, this.quat, this.quat);
				// Renormalizing stops rounding from slowly changing the length, and it turns an
				// all-zero start into the identity.
				Quat.quatnormalize(this.quat, this.quat);
			}
			
			if (hasscalevel)
			{
				float deltax = scalevelx * Config.timeStep;
				float deltay = scalevely * Config.timeStep;
				float deltaz = scalevelz * Config.timeStep;
				
				scalex = scalex + deltax;
				scaley = scaley + deltay;
				scalez = scalez + deltaz;
			}
		}
		
		final int size = children.size();
		for (int i = 0; i < size; i++)
		{
			Tree c = children.get(i);
			c.proc();
		}
	}
	
	public void draw(GL10 gl)
	{
		// The push and pop bracket everything, so this node's transform reaches only its model and
		// its children.
		gl.glPushMatrix();
			
			if (hasmat)
				gl.glMultMatrixf(mat, 0);
			else
			{
				if (hastrans)
					gl.glTranslatef(transx, transy, transz);
				if (hasrot)
				{
					// Issued as Y, X, Z calls, so vertices turn about Z first, then X, then Y.
					gl.glRotatef(roty * Utils.rad2deg, 0, 1, 0);
					gl.glRotatef(rotx * Utils.rad2deg, 1, 0, 0);
					gl.glRotatef(rotz * Utils.rad2deg, 0, 0, 1);
				}
				// Reuses mat as scratch for the quaternion's matrix; this branch runs only when
				// hasmat is false, so no explicit matrix is overwritten.
				if (this.hasquat)
				{
					// Get rotation matrix
					Quat.quat2matrix(this.quat, mat);
					// Use that matrix to rotate
					gl.glMultMatrixf(mat, 0);
				}
				// Scale is applied last, so it acts on the mesh before rotation and translation.
				if (hasscale)
					gl.glScalef(scalex, scaley, scalez);
			}
			
			// Model
			if (model != null && dodraw)
			{
				// The tint is set on the mesh before each draw because one mesh can be shared by
				// several nodes with different colors.
				if (hastreecolor)
					model.setTreeColorMesh(treecolor[0], treecolor[1], treecolor[2], treecolor[3]);
				else
					model.setTreeColorMesh();
				model.draw(gl);
			}
				
			// Children
			final int size = children.size();
			for (int i = 0; i < size; i++)
			{
				Tree c = children.get(i);
				c.draw(gl);
			}
		gl.glPopMatrix();
	}
	
	public void print()
	{
		String modelname;
		
		if (model != null)
			modelname = model.getName();
		else
			modelname = "null";
			
		// Logs the Euler, translation and scale fields even when a matrix or quaternion drives
		// placement.
		Utils.log(new StringBuilder()
							.append(this.name)
							.append(", model = ")
							.append(modelname)
							.append(", pos = (")
							.append(transx)
							.append(",")
							.append(transy)
							.append(",")
							.append(transz)
							.append(")")
							.append(", rot = (")
							.append(rotx)
							.append(",")
							.append(roty)
							.append(",")
							.append(rotz)
							.append(")")
							.append(", scale = (")
							.append(scalex)
							.append(",")
							.append(scaley)
							.append(",")
							.append(scalez)
							.append(")")
							.toString());
		
		final int size = children.size();
		// The indent and unindent bracket the children, so nesting depth shows in the log.
		Utils.logIndent();
		for (int i = 0; i < size; i++)
		{
			Tree c = children.get(i);
			c.print();
		}
		Utils.logUnindent();
	}
	
	public int getChildrenSize()
	{
		return children.size();
	}
	
	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException for i outside 0..getChildrenSize()-1.
	 */
	public Tree getChild(int i)
	{
		return children.get(i);
	}
	
	public String getName()
	{
		return name;
	}
	
	public Mesh getModel()
	{
		return model;
	}
	
	private String name;
	private Mesh model;
	
	private float transx, transy, transz;
	private boolean hastrans;
	private float rotx, roty, rotz;
	private boolean hasrot;
	/**
	 * Scale starts at 1, so enabling it through setScaleVel alone grows from unit size.
	 */
	private float scalex = 1.0f, scaley = 1.0f, scalez = 1.0f;
	private boolean hasscale;
	
	private float transvelx, transvely, transvelz;
	private boolean hastransvel;
	private float rotvelx, rotvely, rotvelz;
	private boolean hasrotvel;
	private float scalevelx, scalevely, scalevelz;
	private boolean hasscalevel;

	private boolean hasquat;
	/**
	 * Starts all zero: quat2matrix then gives the identity, and the first quatnormalize in proc
	 * resets it to (0,0,0,1), so a velocity alone starts from no rotation.
	 */
	private float[] quat = new float[4]; // Orientation
	
	private boolean hasquatvel;
	/**
	 * A per-step rotation built by setQuatRotVel, not a rate.
	 */
	private final float[] quatvel = new float[4];
	
	/**
	 * Holds the explicit matrix from setMatrix, or the quaternion's matrix during draw.
	 */
	private final float[] mat = new float[16];
	private boolean hasmat;
	
	private final float[] treecolor = new float[]{1,1,1,1};
	private boolean hastreecolor;
	
	/**
	 * Hides only this node's mesh; its children are still drawn.
	 */
	private boolean dodraw = true; // Whether to draw model
	
	private Vector<Tree> children = new Vector<Tree>();
	
	// Scratch
	private final float[] tra = new float[4];
}
