/*
 * Callers feed every block in stream order: process for a good block and measureLevel for a
 * missing one, while available reports the current loss run. The pitch lag is estimated once, at
 * the first loss of a run, and is kept for the whole run and for the cross-fade that ends it.
 */
package app.jitter;

/**
 * Packet-loss concealment on fixed blocks (FrameBuffer uses 10 ms blocks of 160 samples at
 * 16 kHz). A good block only updates the history; a lost block is filled by repeating the last
 * pitch period of the history, fading out as the losses go on, and the first good block after a
 * loss is cross-faded from the concealed continuation.
 */
public class BlockProcessor {
	private final int blockLength;
	private final short[] history;
	private int lostCount = 0;
	private int pitchLag;
	private int phase;

	/**
	 * @param blockLength samples per block
	 * @param samplesPerMs samples per millisecond (16 at 16 kHz)
	 * @param blockMs block length in ms
	 */
	public BlockProcessor(int blockLength, int samplesPerMs, int blockMs) {
		this.blockLength = blockLength;
		// 30 ms of history; pitch lags from 2.5 ms to 15 ms are searched in it.
		this.history = new short[Math.max(samplesPerMs * 30, 3 * blockLength)];
		// estimatePitch replaces this at the first loss before any read, because only concealment
		// and the cross-fade use it.
		this.pitchLag = samplesPerMs * 5;
	}

	/**
	 * Takes a good block. Returns the number of lost blocks, which a good block resets to 0.
	 */
	public int process(short[] good) {
		if (lostCount > 0) {
			// blend the concealed continuation into the start of the good block
			int len = Math.min(pitchLag, blockLength);
			// Example: after one lost block the concealed part enters at full level, and after
			// three lost blocks at 0.6.
			float amp = Math.max(0.0f, 1.0f - 0.2f * (lostCount - 1));
			for (int i = 0; i < len; i++) {
				float w = (float) i / len;
				good[i] = clip(good[i] * w + nextPeriodSample() * amp * (1.0f - w));
			}
			lostCount = 0;
		}
		// The blend reads history before append shifts it and resets phase, so this order is
		// required.
		append(good);
		return lostCount;
	}

	/**
	 * Conceals one lost block into blk. Returns the number of consecutive lost blocks.
	 */
	public int measureLevel(short[] blk) {
		if (lostCount == 0) {
			pitchLag = estimatePitch();
			phase = 0;
		}
		// Concealed blocks never enter the history, so every lost block repeats the same stored
		// period.
		lostCount++;
		// full level for the first two blocks, then 0.2 less per block, silent after five
		float start = Math.max(0.0f, 1.0f - 0.2f * Math.max(0, lostCount - 2));
		float end = Math.max(0.0f, 1.0f - 0.2f * Math.max(0, lostCount - 1));
		for (int i = 0; i < blockLength; i++) {
			// Example: the third lost block ramps from 0.8 to 0.6 across its samples.
			float amp = start + (end - start) * i / blockLength;
			blk[i] = clip(nextPeriodSample() * amp);
		}
		return lostCount;
	}

	/**
	 * Returns the number of consecutive lost blocks so far.
	 */
	public int available() {
		return lostCount;
	}

	private short nextPeriodSample() {
		// phase stays below pitchLag, so the index stays within the last pitchLag samples of the
		// history.
		short s = history[history.length - pitchLag + phase];
		if (++phase >= pitchLag) {
			phase = 0;
		}
		return s;
	}

	private void append(short[] block) {
		System.arraycopy(history, blockLength, history, 0, history.length - blockLength);
		System.arraycopy(block, 0, history, history.length - blockLength, blockLength);
		phase = 0;
	}

	/**
	 * Lag with the highest normalized correlation between the last window of the history and the
	 * window one lag earlier.
	 */
	private int estimatePitch() {
		int n = history.length;
		// With 480 samples the lags run from 40 to 240, and each window holds 240 samples.
		int minLag = n / 12;
		int maxLag = n / 2;
		int win = n - maxLag;
		// If no lag correlates positively, as with silence, maxLag is kept.
		int best = maxLag;
		double bestScore = 0;
		for (int lag = minLag; lag <= maxLag; lag++) {
			double xy = 0, yy = 0;
			for (int i = n - win; i < n; i++) {
				xy += (double) history[i] * history[i - lag];
				yy += (double) history[i - lag] * history[i - lag];
			}
			if (yy > 0 && xy > 0 && xy * xy / yy > bestScore) {
				bestScore = xy * xy / yy;
				best = lag;
			}
		}
		return best;
	}

	private static short clip(float v) {
		return (short) Math.max(-32768, Math.min(32767, Math.round(v)));
	}
}
