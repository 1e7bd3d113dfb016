/*
 * Runs one current State chosen by class name, with a stack of names to return to. Requests from
 * any thread only record a target and a change flag. stateproc, called by the renderer each frame,
 * performs the switch by exiting the old state and creating the new one by reflection, then calls
 * its proc. initStateman must run first, and exitStateman stops everything until the next init.
 */
package com.gardator.gleng;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Stateman {

	public static GL10 stategl;
	
	private static State curstate;
	private static String curstatestring;
	private static String nextstatestring;
	private static boolean dochange;
	static Vector <String> statestack;
	
	static boolean runstateman = false;
	
	public static synchronized void initStateman() {
		Utils.log("stateman inited");
		if (runstateman) {
			Utils.log("stateman already inited");
		} else {
			curstate = null;
			curstatestring = null;
			nextstatestring = null;
			dochange = false;
			statestack = new Vector<String>();
			statestack.clear();
			
			runstateman = true;
		}
	}
	
	public static synchronized void setgl(GL10 gl) {
		stategl = gl;
	}

	public static synchronized void changestate(String ns) {	
		if (!runstateman) {
			Utils.log("stateman changestate when not inited");
		} else {
			
			Utils.log("in changestate to " + ns);
			nextstatestring = ns;
			dochange = true;
		}
	}
	
	public static synchronized void pushandchangestate(String ns) {	
		
		Utils.log("in pushandchangestate to " + ns);
		if (!runstateman) {
			Utils.log("stateman pushandchangestate when not inited");
		} else {
		
			nextstatestring = ns;

			// While a change is already pending, only the target is replaced and nothing is
			// pushed, so two pushes in one frame add a single stack entry.
			if (dochange)
				Utils.log("pushandchangestate: dochange already true");
			else
			{
				statestack.add(curstatestring);
				Utils.log("statestack size inc to " + statestack.size());
				dochange = true;
			}
		}
	}
	
	public static synchronized void popstate() {
		
		if (!runstateman) {
			Utils.log("stateman popstate when not inited");
			
		} else {
			String ns;
			if (statestack.isEmpty()) {
				Utils.log("popstate with empty statestack");
				// With nothing to pop, a fresh instance of the current class replaces the current
				// state.
				ns = curstatestring;   // just return current state
			} else {
				ns = statestack.remove(statestack.size()-1);
			}
			Utils.log("in popstate to " + ns + " statestack size dec to " + statestack.size());

			nextstatestring = ns;
			dochange = true;
		}
	}
	
	
	public static synchronized boolean stateproc(GL10 gl){
		
		if (!runstateman) {
			Utils.log("stateman stateproc when not inited");
			
		} else {
		
			if (dochange)
			{
				try {
					// If the class is not found, the old state keeps running. Once the class is
					// found, the old state is exited before construction, so a failed newInstance
					// leaves no state and proc returns false.
					Class<?> stc = Class.forName(nextstatestring);
					Utils.log("dochange state class name is " + stc.getName());
					
					if (curstate != null){ 
						curstate.exit(gl);
						curstate = null;
					}
				
					try {
						// Back is captured while there is a state to return to, and passed on to
						// the system when the stack is empty.
						Input.overrideBack(!stackEmpty());
						Utils.log("override back = " + !stackEmpty());
						curstate = (State)stc.newInstance();
									
						curstatestring = nextstatestring;
					
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} 
	
				} catch (ClassNotFoundException e) {
					Utils.log("class " + nextstatestring + " not found");
				}
				dochange = false;
				
			}
			
			if (curstate != null) {
				curstate.proc(gl);
				return true;
			}
		}
		return false;
	}

	public static synchronized void exitStateman(GL10 gl) {
		Utils.log("stateman exiting");
		if (!runstateman) {
			Utils.log("stateman already exiting");
		} else {
			runstateman = false;
			State estate = curstate;
			curstate = null;
			if (estate != null)
				estate.exit(gl);
		}
	}
	
    static synchronized void statedraw3d(GL10 gl){
		if (!runstateman) {
			Utils.log("stateman statedraw3d when not inited");
		} else {
			if (curstate != null)
				curstate.draw3d(gl);
		}
	}
	
    public static synchronized boolean stackEmpty() {
    	return statestack.isEmpty();
    }
}
