/*
 * Android activity that, on every resume, builds the user configuration and switches the engine to
 * the configured start state.
 */
package com.gardator.musicbox.startup;

import com.gardator.gleng.Config;
import com.gardator.gleng.GlEngActivity;
import com.gardator.gleng.Stateman;
import com.gardator.gleng.Utils;

public class SleepyMusicBoxActivity extends GlEngActivity {
	private static final long serialVersionUID = 1L;

	public SleepyMusicBoxActivity() {
        Utils.log("---------------- SleepyMusicBoxActivity Constructor --------------------"); 
    }
    
    public void onStart() {
        super.onStart();
        Utils.log("SleepyMusicBoxActivity onStart"); 
    }

    public void onResume() {
    	super.onResume();
        Utils.log("SleepyMusicBoxActivity onResume"); 

        // Must run before changestate, because the UserConfig constructor is what assigns
        // Config.startstate.
        new UserConfig(this);	// sets up the configuration, including the start state
        Stateman.changestate(Config.startstate);       

    }
}
