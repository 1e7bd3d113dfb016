/*
 * Hosts the engine by creating a full-screen GL view, capturing display settings and starting the
 * accelerometer, then tying the state manager and the sensor to the resume/pause cycle. Touch and
 * key handlers on the UI thread call sync to wait for the GL thread's next frame, which notifies
 * the shared lock while copying input. A small counter is also saved in shared preferences on each
 * pause.
 */
package com.gardator.gleng;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.gardator.gleng.meshes.Texman;

public class GlEngActivity extends Activity {

	/**
	 * Application context; null until onCreate has run.
	 */
	private static Context context;
	public static Context getAppContext() {
        return context; 
    }
	
	public GlEngActivity() {
		Utils.log("---------------- GlEngActivity Constructor --------------------");
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);  // do not restore state!

		Utils.log("GlEngActivity onCreate");

		context = getApplicationContext();

		// disable title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		view = new OpenGlSurfaceView(this);
		setContentView(view);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();	// keys go to the focused view only
		new Config(this);
		
		// Static handle used elsewhere, for example as the context for loading sounds, so waves
		// can only be made after onCreate.
		app = this;
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		asel = new AccelSensorEventListener();
}

    @Override
    public void onStart() {
    	super.onStart();
    	Utils.log("GlEngActivity onStart");
    }

    @Override
    public void onRestart() {
    	super.onRestart();
    	Utils.log("GlEngActivity onRestart");
    }

    @Override
	protected void onResume() {
		super.onResume();
		Utils.log("GlEngActivity onResume");
		view.onResume();		
		mSensorManager.registerListener(asel, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);		
		Texman.init();
		// This is guarded against a second init. Because onPause shuts the manager down, each
		// resume starts with no current state and an empty stack.
		Stateman.initStateman();
	    SharedPreferences settings = getSharedPreferences("savestate", 0);
	    teststateint = settings.getInt("view_mode", 42);
		Utils.log("saved int value = " + teststateint);
	}

	// the state manager is shut down on pause, so it has to be re-inited on resume
	@Override
	protected void onPause() {		
		super.onPause();
		Utils.log("GlEngActivity onPause");
		// Passes the last GL handle the renderer stored through setgl; it is null if no frame has
		// been drawn yet.
		Stateman.exitStateman(Stateman.stategl);
		view.onPause();
		mSensorManager.unregisterListener(asel);
		
		SharedPreferences mPrefs = getSharedPreferences("savestate", 0);
		SharedPreferences.Editor ed = mPrefs.edit();
		// Saves one more than the value read on resume and leaves the field unchanged, so the
		// stored number grows by one per pause: 42 is read on the first run and 43 is saved.
		teststateint++;
		ed.putInt("view_mode", teststateint);
		teststateint--;
		ed.commit();
	}

	public static int teststateint;

    @Override
    public void onStop() {
    	super.onStop();
    	Utils.log("GlEngActivity onStop");
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	Utils.log("GlEngActivity onDestroy");
    }

    //----------------------------------------------------------------------------------------  

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private AccelSensorEventListener asel;
	public static Activity app;
	public static OpenGlSurfaceView view;

    //----------------------------------------------------------------------------------------  

	public static Object alock = new Object();


	class AccelSensorEventListener implements SensorEventListener  {
		@Override
		public void onAccuracyChanged(Sensor s, int i) {
		}	
		@Override
		public void onSensorChanged(SensorEvent ev) {
			Input.accelEvent(ev);
		}	
	}

	/**
	 * Blocks for up to 10 s until the renderer's notify at the start of a frame. The lock is only
	 * regained after that frame's copyInput, so the event lands in the next frame's input.
	 */
	public static void sync() {
		// wait until the gl thread has picked up the input
		synchronized(alock) {
			try {
					alock.wait(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
