/*
 * One instance follows one stream; estimateDelay is called once per voiced frame in arrival order,
 * and getDelayBound reads the state it leaves.
 */
package app.jitter;

import android.os.SystemClock;

/**
 * Adaptive playout-delay estimator of one received stream. Each voiced frame gives its network
 * delay, arrival time less media time (both in ms; only differences matter). A smoothed mean of
 * that delay follows rises with the first gain and falls with the third, and a smoothed mean of
 * its deviation uses the second. estimateDelay returns how much later than the mean this frame
 * came, and getDelayBound how far a frame may stray before the buffer reacts.
 */
public class DelayController {
	private double riseGain = 0.05;
	private double deviationGain = 0.05;
	private double fallGain = 0.001;
	private boolean first = true;
	private double meanDelay;
	private double deviation;

	public DelayController(int streamId) {
	}

	public void setGains(double rise, double deviation, double fall) {
		this.riseGain = rise;
		this.deviationGain = deviation;
		this.fallGain = fall;
	}

	public double estimateDelay(double mediaTimeMs, short[] frame) {
		double delay = SystemClock.elapsedRealtime() - mediaTimeMs;
		if (first) {
			first = false;
			meanDelay = delay;
			deviation = 0;
			// The first frame only seeds the mean, so it reports 0.
			return 0;
		}
		double diff = delay - meanDelay;
		// Example: with a mean of 100 and a delay of 120, the mean rises to 101, the deviation to
		// 1, and the result is 19; a delay of 80 would lower the mean only to 99.98.
		meanDelay += (diff > 0 ? riseGain : fallGain) * diff;
		deviation += deviationGain * (Math.abs(diff) - deviation);
		return delay - meanDelay;
	}

	public double estimateDelay(double mediaTimeMs, short[] frame, int flags) {
		return estimateDelay(mediaTimeMs, frame);
	}

	/**
	 * Four mean deviations, in ms.
	 */
	public double getDelayBound() {
		return 4 * deviation;
	}
}
