/*
 * Loops one of six vibration patterns on a background thread until it is stopped, and builds a
 * seven-entry list of pattern ids and names for selection. startPattern stops any running thread,
 * picks an array for ids 1 to 6, sets the running flag and starts a new thread. The thread walks
 * the array in pairs of buzz time and pause time, wrapping to the start. stopThread clears the
 * flag and interrupts. The running flag and currentPattern are the state shared with the thread.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.main;

import android.content.Context;
import android.os.Vibrator;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

public class VibrationManager {

	private MainController controller = null;
	Logger log = Logger.getInstance("MainController");
	
	/**
	 * Every pattern has an even length, holding pairs of buzz milliseconds and pause milliseconds.
	 */
	private  long[] onePattern = 	{500, 500  };
	private  long[] twoPattern  = 	{1000, 1000};
	/**
	 * Worked run of this pattern: a 300 ms buzz and a 600 ms sleep twice, then a 300 ms buzz and a
	 * 1300 ms sleep, and then it repeats.
	 */
	private  long[] threePattern  = {300, 300, 300, 300, 300, 1000};
	private  long[] fourPattern  =  {300, 300, 300, 300, 300, 300, 300, 1000};
	private  long[] fivePattern  =  {300, 300, 1000, 1000};
	private  long[] sixPattern  =   {300, 300, 300, 300, 1000, 1000};

	/**
	 * Set only by startPattern and read by the thread. patternId below is used only in the start
	 * log.
	 */
	private  long[] currentPattern = null;
	
	private int patternId	= 0;
	
	public VibrationManager(MainController controller) {
		this.controller = controller; 
	}
	
	/**
	 * Always returns 1. An id outside 1 to 6, such as 7, stops the current vibration and starts
	 * nothing.
	 */
	public int startPattern(int pattern) {
		
		this.stopThread();
		
		if (pattern >= 1
				&& pattern <= 6) {

			patternId = pattern;

			switch (pattern) {
			case 1:
				currentPattern = onePattern;
				break;
			case 2:
				currentPattern = twoPattern;
				break;
			case 3:
				currentPattern = threePattern;
				break;
			case 4:
				currentPattern = fourPattern;
				break;
			case 5:
				currentPattern = fivePattern;
				break;
			case 6:
				currentPattern = sixPattern;
				break;
			// This is never reached, because the range check above admits only 1 to 6.
			default:
				break;
			}
			
			running = true;
			vibrationThread = new VibrationThread();
			
			vibrationThread.start();
			
			
		}
		return 1;
	}
	
	/**
	 * The interrupt wakes the sleep. The thread then sees running as false and leaves its loop.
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
	


	public int getStatus() {
		return 1;
	}
	
	private boolean running = false;
	VibrationThread vibrationThread = null;
	
	private class VibrationThread extends Thread {
		@Override
		public void run() {
			super.run();
			
			// (1) Trace
			log.trace("start vibration. [" + patternId + "]");

			
			int index = 0;

			// Pattern entries are pairs of vibration time and pause time
			while (running) {
				if (currentPattern.length >= 2) {
					// For even lengths the index wraps to 0 after the last pair.
					if (index >= currentPattern.length) {
						index = 0;
					}
					long vibTime = currentPattern[index];
					// The sleep includes the buzz time, because vibrate returns immediately.
					long waitTime = vibTime + currentPattern[index+1];
					
					log.info("vibTime [" + index + "][" + vibTime + "][" + waitTime + "]");
					Vibrator vibrator = (Vibrator) controller
							.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(vibTime);
					try {

						// An interrupt is swallowed here; the loop ends only when running is
						// false.
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {

					}
				}
				index = index + 2;
			}
			// (1) Trace
			log.trace("stop vibration");
		}
	}

	/**
	 * Builds seven entries where entry i has pattern id i + 1 and its name from MainStrings. Id 7
	 * has no array in startPattern.
	 */
	public VibrationList[] getVibrationLists() {
		
		VibrationList[] list = new VibrationList[7];
		
		list[0] = new VibrationList();
		list[0].pattern = 1;
		list[0].patternName = MainStrings.vibrationList1;
		list[1] = new VibrationList();
		list[1].pattern = 2;
		list[1].patternName = MainStrings.vibrationList2;
		list[2] = new VibrationList();
		list[2].pattern = 3;
		list[2].patternName = MainStrings.vibrationList3;
		list[3] = new VibrationList();
		list[3].pattern = 4;
		list[3].patternName = MainStrings.vibrationList4;
		list[4] = new VibrationList();
		list[4].pattern = 5;
		list[4].patternName = MainStrings.vibrationList5;
		list[5] = new VibrationList();
		list[5].pattern = 6;
		list[5].patternName = MainStrings.vibrationList6;
		list[6] = new VibrationList();
		list[6].pattern = 7;
		list[6].patternName = MainStrings.vibrationList7;

		return list;
	}
}
