package com.gardator.gleng;

import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.LinkedList;

/**
 * Double-buffered input. UI-thread handlers write the p-prefixed fields, and copyInput publishes
 * them to the public fields once per frame on the render thread. Every writer is synchronized on
 * the class.
 */
public class Input {

	public static synchronized void overrideBack(boolean b) {
		overback = b;
	}
	/**
	 * Codes outside 0..255 are ignored.
	 */
	private static void setkeybuff(int kc) {
		if (kc >= 0 && kc < MAXKEYS) {
			pkeyarray[kc] = true;
			pkeyreleasearray[kc] = false;    // if press it then certainly you shouldn't release it!
		}
	}
	/**
	 * Release is deferred to copyInput, so a press and release inside one frame still shows as
	 * down for that frame.
	 */
	private static void resetkeybuff(int kc) {
		if (kc >= 0 && kc < MAXKEYS) {
			pkeyreleasearray[kc] = true;
		}
	}
	
	public static synchronized void setPersVel(boolean b) {
		persvel = b;
	}
	
	// ACTION_UP is when the last finger is lifted
	// Diagonals are reported as numpad keys: 7 up-left, 9 up-right, 1 down-left, 3 down-right
	public static synchronized boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()== MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			pmx = x;
			pmy = y;
			pmbut = 1;
			
			// reset all arrow keys here
			onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, null);
			onKeyUp(KeyEvent.KEYCODE_DPAD_UP, null);
			onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, null);
			onKeyUp(KeyEvent.KEYCODE_1, null);
			onKeyUp(KeyEvent.KEYCODE_3, null);
			onKeyUp(KeyEvent.KEYCODE_7, null);
			onKeyUp(KeyEvent.KEYCODE_9, null);
			
			
			// Edge zones are the outer fifths of the screen. Example: width 640 gives left for x <
			// 128 and right for x >= 512.
			boolean left = (pmx * DIRBORDER < Config.res.x);
			boolean up = (pmy * DIRBORDER < Config.res.y);
			boolean right = (pmx * DIRBORDER >= Config.res.x * 4);
			boolean down = (pmy * DIRBORDER >= Config.res.y * 4);
			boolean diag = false;
			if (left && up) {
				diag = true;             // e.g. ignore right/left and up/down
				setkeybuff(KeyEvent.KEYCODE_DPAD_LEFT);
				setkeybuff(KeyEvent.KEYCODE_DPAD_UP);
				if (pvkeybuffer.size() < MAXKEYBUFFER)
					pvkeybuffer.add(KeyEvent.KEYCODE_7);
			}
			if (right && up) {
				diag = true;             // e.g. ignore right/left and up/down
				setkeybuff(KeyEvent.KEYCODE_DPAD_RIGHT);
				setkeybuff(KeyEvent.KEYCODE_DPAD_UP);
				if (pvkeybuffer.size() < MAXKEYBUFFER)
					pvkeybuffer.add(KeyEvent.KEYCODE_9);
			}
			if (left && down) {
				diag = true;             // e.g. ignore right/left and up/down
				setkeybuff(KeyEvent.KEYCODE_DPAD_LEFT);
				setkeybuff(KeyEvent.KEYCODE_DPAD_DOWN);
				if (pvkeybuffer.size() < MAXKEYBUFFER)
					pvkeybuffer.add(KeyEvent.KEYCODE_1);
			}
			if (right && down) {
				diag = true;             // e.g. ignore right/left and up/down
				setkeybuff(KeyEvent.KEYCODE_DPAD_RIGHT);
				setkeybuff(KeyEvent.KEYCODE_DPAD_DOWN);
				if (pvkeybuffer.size() < MAXKEYBUFFER)
					pvkeybuffer.add(KeyEvent.KEYCODE_3);
			}
			// Corners set keys directly, and plain edges go through onKeyDown.
			if (!diag) {
				if (left) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				} else if (right) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
				if (up) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
				} else if (down) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
				}				
			}

		} else if (event.getAction()== MotionEvent.ACTION_MOVE) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Deltas accumulate across events until copyInput clears them.
			pdx += x - pmx;
			pdy += y - pmy;
			pmx = x;
			pmy = y;
			pmbut = 1;
			
			boolean left = (pmx * DIRBORDER < Config.res.x);
			boolean up = (pmy * DIRBORDER < Config.res.y);
			boolean right = (pmx * DIRBORDER >= Config.res.x * 4);
			boolean down = (pmy * DIRBORDER >= Config.res.y * 4);
			// While dragging, arrows follow the finger, but no virtual key is queued and corners
			// are not reported as diagonals.
			if (left)
				setkeybuff(KeyEvent.KEYCODE_DPAD_LEFT);
			else
				resetkeybuff(KeyEvent.KEYCODE_DPAD_LEFT);
			if (right)
				setkeybuff(KeyEvent.KEYCODE_DPAD_RIGHT);
			else
				resetkeybuff(KeyEvent.KEYCODE_DPAD_RIGHT);
			if (up)
				setkeybuff(KeyEvent.KEYCODE_DPAD_UP);
			else
				resetkeybuff(KeyEvent.KEYCODE_DPAD_UP);
			if (down)
				setkeybuff(KeyEvent.KEYCODE_DPAD_DOWN);
			else
				resetkeybuff(KeyEvent.KEYCODE_DPAD_DOWN);

		} else if (event.getAction()== MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			pmx = x;
			pmy = y;
			// The release is only marked here. copyInput still publishes mbut = 1 for this frame,
			// so a quick tap is not lost.
			pmrbut |= 1;
			pmleftclicks++;
			
			// reset all arrow keys here
			onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, null);
			onKeyUp(KeyEvent.KEYCODE_DPAD_UP, null);
			onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, null);
			onKeyUp(KeyEvent.KEYCODE_1, null);
			onKeyUp(KeyEvent.KEYCODE_3, null);
			onKeyUp(KeyEvent.KEYCODE_7, null);
			onKeyUp(KeyEvent.KEYCODE_9, null);
			
		}
		return true;
	}
	
	private static final int DIRBORDER = 5; 
	
	public static final int MAXKEYBUFFER = 16;
	public static final int MAXKEYS = 256;
	
	private static boolean overback = false;  // allow for back key override
	public static int vkey;    // virtual key
	
	public static boolean[] keyarray = new boolean[MAXKEYS];  // use key array for a possible set of hardware keys 
	
	public static float ax, ay, az;

	public static int dx, dy;
	public static int mx, my;
	public static int mbut;
	
	public static int mleftclicks, mmiddleclicks, mrightclicks;
	
	public static char key;  // only one character comes in per frame

	private static boolean persvel = false; 
	private static float pax, pay, paz;
	
	private static int pdx, pdy;
	private static int pmx, pmy;
	private static int pmbut;
	
	private static int pmleftclicks, pmmiddleclicks, pmrightclicks;
	private static int pmrbut;
	
	private static boolean[] pkeyarray = new boolean[MAXKEYS];
	private static LinkedList<Character> pkeybuffer = new LinkedList<Character>();  
	private static LinkedList<Integer> pvkeybuffer = new LinkedList<Integer>();	
	private static boolean[] pkeyreleasearray = new boolean[MAXKEYS];
	
	public static synchronized boolean onKeyDown(int kc, KeyEvent event) {
		int code = kc;
		// Without the override, the back key is kept out of the buffer, and every key returns
		// false, so the view passes it on to the default handling.
		if (!overback && kc == KeyEvent.KEYCODE_BACK)
			code = -1;
		
		if (code >= 0 && code < MAXKEYS) {
			setkeybuff(code);
			
			// The queue holds 16 entries, and further presses are dropped.
			if (pvkeybuffer.size() < MAXKEYBUFFER)
				pvkeybuffer.add(code);

			return overback;
		}

		return false;
	}
	
	public static synchronized boolean onKeyUp(int kc, KeyEvent event) {
		int code = kc;
		// The release is marked whatever the override, so lifting the finger lets go of the
		// arrows that a corner or a drag set directly.
		resetkeybuff(code);

		if (!overback)
			code = -1;
		
		if (code >= 0 && code < MAXKEYS) {
			return true;
		}

		return false;
	}
	
	public static synchronized void accelEvent(SensorEvent ev) {
		// axes are remapped and partly negated from the sensor's own orientation
		pay = -ev.values[0];
		pax = ev.values[1];
		paz = -ev.values[2];
	}	
	
	/**
	 * Called once per frame by the render thread while holding alock. keyarray is copied before
	 * pending releases are applied.
	 */
	public static synchronized void copyInput() {
		ax = pax;
		ay = pay;
		az = paz;
		mbut = pmbut;
		// Clears only the button bits released since the last frame, after mbut has captured them.
		pmbut &= ~pmrbut;
		pmrbut = 0;
		mleftclicks = pmleftclicks;
		pmleftclicks = 0;
		mmiddleclicks = pmmiddleclicks;
		pmmiddleclicks = 0;
		mrightclicks = pmrightclicks;
		pmrightclicks = 0;
		
		mx = pmx; my = pmy;
		// With persvel on, dx and dy keep last frame's values while the button is up.
		if (persvel) {
			if ((pmbut & 1) == 1) {
				dx = pdx;
				dy = pdy;
			}
		} else {
			dx = pdx;
			dy = pdy;
		}
		
		pdx = 0;
		pdy = 0;
		
		System.arraycopy(pkeyarray, 0, keyarray, 0, MAXKEYS);
		for (int i = 0; i < MAXKEYS; i++) {
			if (pkeyreleasearray[i]) {
				pkeyarray[i] = false;
				pkeyreleasearray[i] = false;   // clear it
			}
		}
		// Only one character and one virtual key are consumed per frame, and the rest wait for
		// later frames. A value of 0 means none.
		if (pkeybuffer.isEmpty())
			key = 0;
		else 
			key = pkeybuffer.remove().charValue();
		if (pvkeybuffer.isEmpty())
			vkey = 0;
		else
			vkey = pvkeybuffer.remove().intValue();
	}
}
