/*
 * Points the engine's start state at MusicBox by class name and sets delay to 330.
 */
package com.gardator.musicbox.startup;

import android.app.Activity;

import com.gardator.gleng.Config;

class UserConfig extends Config {
	UserConfig (Activity a){
		super(a);

		startstate = "com.gardator.musicbox.states.MusicBox";
        delay = 330;
	}
}
