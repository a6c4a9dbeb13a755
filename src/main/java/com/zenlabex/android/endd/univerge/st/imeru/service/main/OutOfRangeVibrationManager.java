/*
 * Repeats a fixed vibration pattern on a background thread until it is stopped, after an optional
 * initial delay. The pattern is read in pairs of buzz time and pause time. start stops any old
 * thread, stores the delay and sets the running flag, then launches a new thread. stopThread
 * clears the flag, interrupts the thread and waits up to 2 s. The running flag is the state shared
 * between callers and the thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.os.Vibrator;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class OutOfRangeVibrationManager {
	
	private MainController controller = null;
	Logger log = Logger.getInstance("MainController");

	/**
	 * Worked cycle: a 300 ms buzz, a sleep of 300 + 300 = 600 ms, then a 300 ms buzz and a sleep
	 * of 300 + 1000 = 1300 ms, and then it repeats.
	 */
	private long[] pattern = { 300, 300, 300, 1000 };
	private int delay = 1000;
	
	public OutOfRangeVibrationManager(MainController controller) {
		this.controller = controller;
	}
	
	/**
	 * The delay is in milliseconds. Zero or a negative value starts the pattern at once.
	 */
	public int start(int delay) {

		this.stopThread();
		this.delay = delay;
		
		running = true;
		
		vibrationThread = new OutOfRangeVibrationThread();
		vibrationThread.setName("VibrationManagerForOutOfRange");
		
		vibrationThread.start();
		
		return 1;
	}
	
	/**
	 * Reports the flag that start sets and stopThread clears.
	 */
	public boolean isRunning() {
		return this.running;
	}
	
	/**
	 * Clearing the flag ends the loop at its next check. The interrupt ends a sleep at once,
	 * because the thread returns.
	 */
	public int stopThread() {
		running = false;

		if (vibrationThread != null) {
			try {
				vibrationThread.interrupt();
				vibrationThread.join(2000);
				vibrationThread = null;
			} catch (InterruptedException e) {
				log.error("stop vib thread join error ["+e.getMessage()+"]");
			}
		}
		return 1;
	}
	
	public int stopVibration() {
		
		this.stopThread();
		
		return 1;
	}
	
	public int getState() {

		return 1;
	
	}
	
	private boolean running = false;
	OutOfRangeVibrationThread vibrationThread = null;
	
	private class OutOfRangeVibrationThread extends Thread {
		@Override
		public void run() {
			super.run();
			
			log.trace("[START] " + this.getName());
			
			// (1-1) Wait
			if(delay > 0) {
				try {
					Thread.sleep(delay);
				} catch (Exception e) {
					// (1-E) Stop Thread
					log.trace("[STOP] " + this.getName() + " is interrupted.");
					return;
				}
			}

			
			int index = 0;

			while (running) {
				if (pattern.length >= 2) {
					// After the last pair the index wraps to 0. With four entries the index is
					// only ever 0 or 2.
					if (index >= pattern.length) {
						index = 0;
					}
					long vibTime = pattern[index];
					// The sleep includes the buzz time because vibrate returns immediately.
					long waitTime = vibTime + pattern[index+1];
					
					log.info("vibTime [" + index + "][" + vibTime + "][" + waitTime + "]");
					Vibrator vibrator = (Vibrator) controller
							.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(vibTime);
					try {

						Thread.sleep(waitTime);
					} catch (InterruptedException e) {
						// (3-E) Stop Thread
						log.trace("[STOP] " + this.getName() + " is interrupted.");
						return;

					}
				}
				index = index + 2;
			}
			// (1) Trace
			log.trace("[STOP] " + this.getName());

		}
	}


}
