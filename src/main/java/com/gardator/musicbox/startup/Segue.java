/*
 * Counts from -25 up to 0 on entry. triggerExit mirrors the counter once, and it then rises to 25,
 * when done becomes true. getValue gives the signed square, -625 at the start.
 */
package com.gardator.musicbox.startup;

import com.gardator.gleng.Utils;

public class Segue {
		boolean inexit;
		final int start = 25;
		final int end = 25;
		int cntr = -start;
		
		public Segue(){
		}
		
		public void proc(){
			if( inexit || cntr < 0 ) cntr++;
		}
		
		public void triggerExit(){
			if( !inexit ) { cntr = -cntr; inexit = true; Utils.log("trigger exit, cntr = " + cntr); }
		}
		
		public boolean done(){
			return inexit && cntr >= end;
		}
		
		public int getValue(){
			return cntr < 0 ? -cntr*cntr : cntr*cntr;
		}
	}
