/*
 * Holds a viewpoint as a position and three Euler angles in radians, which per-step velocities can
 * animate, and turns it into a view transform. proc advances the state by velocity times the
 * shared Config.timeStep. draw applies the inverse of that placement to the current GL matrix, so
 * geometry drawn afterwards appears as seen from the camera. Each has-flag gates its part of both
 * steps, and the setters switch the flags on.
 */
package com.gardator.gleng.tree;

import com.gardator.gleng.Config;
import com.gardator.gleng.Utils;

import javax.microedition.khronos.opengles.GL10;

public class Camera
{
	private boolean hastrans;
	private float transx, transy, transz;
	private float transvelx, transvely, transvelz;
	private boolean hastransvel;
	private boolean hasrot;
	private float rotx, roty, rotz;
	private float rotvelx, rotvely, rotvelz;
	private boolean hasrotvel;
	
	public void setTrans(float x, float y, float z)
	{
		transx = x;
		transy = y;
		transz = z;
		hastrans = true;
	}
	
	public void setRot(float x, float y, float z)
	{
		rotx = x;
		roty = y;
		rotz = z;
		hasrot = true;
	}
	
	/**
	 * Also enables hasrot, so draw uses the animated angles even if setRot was never called.
	 */
	public void setRotVel(float x, float y, float z)
	{
		rotvelx = x;
		rotvely = y;
		rotvelz = z;
		hasrot = true;
		hasrotvel = true;
	}
	
	/**
	 * Writes the global Config.timeStep that both this class and Tree read in proc, so it changes
	 * the step for every animated object.
	 */
	public static void setTimeStep(float ts)
	{
		Config.timeStep = ts;
	}
	
	public void proc()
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
			// Only one 2*PI correction per axis, so the range holds while each step stays below
			// 2*PI; e.g. rotx 3.0 plus 0.2 gives 3.2, which becomes about -3.083.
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
	}
	
	public void draw(GL10 gl)
	{		
		// Negated angles in the reverse of Tree.draw's Y, X, Z call order, then the negated
		// translation, undo a node placed with the same values.
		if (hasrot)
		{
			gl.glRotatef(-rotz * Utils.rad2deg, 0, 0, 1);
			gl.glRotatef(-rotx * Utils.rad2deg, 1, 0, 0);
			gl.glRotatef(-roty * Utils.rad2deg, 0, 1, 0);
		}
		if (hastrans)
			gl.glTranslatef(-transx, -transy, -transz);
	}
}
