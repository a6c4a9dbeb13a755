/*
 * Plays a one-shot vibration cue on a background thread. When isOutOfRange is true it gives a
 * single 500 ms buzz; otherwise it gives two 300 ms buzzes with a pause between them. start first
 * stops any earlier thread, then stores the flag in a field that the new thread reads. stopThread
 * interrupts the thread and waits for it. Every public method returns 1.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.os.Vibrator;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class BluetoothOutOfRangeVibrationManager {
	
	private MainController controller = null;
	Logger log = Logger.getInstance("MainController");

	/**
	 * Holds one entry: the length of the single buzz in milliseconds.
	 */
	private long[] outOfRangePattern = { 500};
    /**
     * Holds the first buzz, the pause and the second buzz, all in milliseconds.
     */
    private long[] inRangePattern = { 300,300,300};
  
	
	public BluetoothOutOfRangeVibrationManager(MainController controller) {
		this.controller = controller;
	}
	
	/**
	 * Stops the previous cue first so only one thread plays at a time. The flag must be stored
	 * before the thread starts, because run reads it.
	 */
	public int start(boolean isOutOfRange) {
		this.stopThread();

		outOfRange = isOutOfRange;
		
		vibrationThread = new BluetoothOutOfRangeVibrationThread();
		vibrationThread.setName("VibrationManagerForOutOfRangeBluetooth");
		
		vibrationThread.start();
		
		return 1;
	}
	
	/**
	 * The interrupt cuts short the pause in the two-buzz cue, and join waits at most 2000 ms. The
	 * field is cleared only if join is not itself interrupted.
	 */
	public int stopThread() {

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
	
	boolean outOfRange = false;
	BluetoothOutOfRangeVibrationThread vibrationThread = null;

	private class BluetoothOutOfRangeVibrationThread extends Thread {
		@Override
		public void run() {
			super.run();
			
			log.trace("[START] " + this.getName());
			
			long vibTime, waitTime;
			
			// Out of range: a single vibration; back in range: two vibrations with a pause
			if (outOfRange) {
				vibTime = outOfRangePattern[0];
			    // This value is never used, since the single-buzz path does not sleep.
			    waitTime = -1;
			}
			else {
				vibTime = inRangePattern[0];
				// Vibrator.vibrate returns without waiting, so the sleep covers the first buzz
				// plus the gap: 300 + 300 = 600 ms before the second buzz starts.
				waitTime = vibTime + inRangePattern[1];
			}
			log.info("vibTime [" + vibTime + "][" + waitTime + "]");
			Vibrator vibrator = (Vibrator) controller
					.getSystemService(Context.VIBRATOR_SERVICE);
			
			vibrator.vibrate(vibTime);
			
			if (outOfRange) {
				log.trace("[STOP] " + this.getName());
			}
			else {
				try {
					Thread.sleep(waitTime);
				} catch (InterruptedException e) {
					// An interrupt during the pause drops the second buzz.
					log.trace("[STOP] " + this.getName() + " is interrupted.");
					return;
				}

				vibTime = inRangePattern[2];

				log.info("vibTime [" + vibTime + "][0]");
				vibrator = (Vibrator) controller
						.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(vibTime);

				log.trace("[STOP] " + this.getName());
			}
		}
	}

}
