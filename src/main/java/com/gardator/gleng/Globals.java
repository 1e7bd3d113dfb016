package com.gardator.gleng;

/**
 * Game-wide values shared by all states.
 */
public class Globals {

	public static final int virtx = 640;						// initial x resolution of default projection
	public static final int virty = 480;						// initial y resolution
	
	public static int score = 0;

}
