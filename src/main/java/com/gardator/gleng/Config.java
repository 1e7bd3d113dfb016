/*
 * Keeps engine-wide settings in static fields. Building an instance with the activity fills in the
 * start state name, the loop delay and the screen size that Input uses for its touch edge zones.
 */
package com.gardator.gleng;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

public class Config {
	
	static public long timedelta;
	static public long timedeltaavg;
	static public double fps;	
	static public Point res = new Point();	
	static public float timeStep = 1f / 60f;  // fixed time step
	static public String startstate;
	static public int delay;

	public Config(Activity ga) {

		startstate = "com.gardator.gleng.StateDefault";
		
		delay = 1; // amount of ms to wait for loop
		
	    Display display = ga.getWindowManager().getDefaultDisplay(); 

	    res.x = display.getWidth();
	    res.y = display.getHeight();
	    Utils.log("display resolution is " + res.x + " " + res.y);
	}

}
