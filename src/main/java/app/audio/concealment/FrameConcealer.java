/*
 * Conceals lost 320-sample audio frames by replaying the most recent pitch period of past output.
 * Good frames pass through conceal, which keeps a 780-sample history and hands each frame back
 * delayed by 60 samples. Lost frames go through decodeFrame. On the first loss it estimates the
 * pitch lag, then it loops that period from a ring over the float history, with crossfades at the
 * joins, and fades it down as losses continue. From the seventh consecutive loss it outputs stored
 * noise. The first good frame after a loss is faded in over the concealed signal.
 */
package app.audio.concealment;

public class FrameConcealer {
	/**
	 * Float copy of outputBuf taken at the first loss; the ring reads its last ringLength samples
	 * from index offset.
	 */
	float[] history;
	float[] window;
	/**
	 * Past output: 460 older samples plus the newest 320.
	 */
	short[] outputBuf;
	private short[] noiseTable;
	short[] lastFrame;
	/**
	 * ringPos persists across readRing calls, so each new frame continues the loop where the last
	 * one stopped.
	 */
	int lossCount, historyLength, offset, overlap, pitchLag, ringPos, ringLength;

	public FrameConcealer() {
		history = new float[780];
		window = new float[60];
		outputBuf = new short[780];
		noiseTable = null;
		lastFrame = new short[320];
		lossCount = 0;
		historyLength = 780;
		offset = 0;
		for (int i = 0; i < outputBuf.length; i++)
			outputBuf[i] = 0;
		noiseTable = new short[320];
		// Sum of 12 uniforms minus 6 gives low-level noise of roughly unit variance. It is drawn
		// once and reused for every noise frame.
		for (int j = 0; j < 320; j++) {
			double noise = 0.0D;
			for (int l = 1; l <= 12; l++)
				noise += Math.random();

			noise -= 6D;
			if (-32768D > noise)
				noise = -32768D;
			noiseTable[j] = (short) (int) (32767D >= noise ? noise : 32767D);
		}
	}

	private void copyToFloat(short src[], float dst[], int frameSize) {
		for (int i = 0; i < frameSize; i++)
			dst[i] = src[i];
	}

	/**
	 * Drops the oldest 320 samples, appends the frame, then writes outputBuf[400..719] back into
	 * the frame. The frame therefore leaves 60 samples late, which leaves room to rewrite the tail
	 * during crossfades.
	 */
	private void shiftHistory(short frame[], int i) {
		copyShorts(outputBuf, outputBuf, 460, 320, 0);
		copyShorts(frame, outputBuf, 320, i, 460);
		copyShorts(outputBuf, frame, 320, 400, i);
	}

	public void attenuate(short frame[], int index) {
		// Gain falls 0.2 over the frame. With lossCount 2 it starts at 0.8 and ends at 0.6.
		float attenuation = 1.0F - 0.2F * (float) (lossCount - 1);
		for (int i = 0; i < 320; i++) {
			frame[index + i] = (short) (int) ((float) frame[index + i] * attenuation);
			attenuation -= 0.000625F;
		}

	}

	private void copyFloatToShort(float src[], short dst[], int count,
								  int srcStart, int dstStart) {
		for (int i = 0; i < count; i++) {
			dst[dstStart] = (short) (int) src[srcStart];
			srcStart++;
			dstStart++;
		}

	}

	private void copyFloats(float src[], float dst[], int count, int srcStart,
							int dstStart) {
		for (int i = 0; i < count; i++) {
			dst[dstStart] = src[srcStart];
			srcStart++;
			dstStart++;
		}

	}

	private void copyShorts(short src[], short dst[], int count, int srcStart,
							int dstStart) {
		for (int i = 0; i < count; i++) {
			dst[dstStart] = src[srcStart];
			srcStart++;
			dstStart++;
		}

	}

	/**
	 * Call this for each good frame, so the history stays continuous and losses are faded out.
	 */
	public void conceal(short audio[], int offset) {
		if (lossCount > 0) {
			readRing(lastFrame, 320, 0);
			fadeLoss(audio, lastFrame, 320, offset);
			lossCount = 0;
		}
		shiftHistory(audio, offset);
	}

	/**
	 * Synthesizes a replacement for a lost frame into input at offset and
	 * copies it to output. Returns the number of consecutive lost frames.
	 */
	public int decodeFrame(short input[], short output[], int offset) {
		if (lossCount == 0) {
			copyToFloat(outputBuf, history, 780);
			pitchLag = estimatePitch();
			// The overlap is a quarter period. A lag of 240 gives 60, which fits window and the
			// 60-sample delay.
			overlap = pitchLag >> 2;
			copyFloats(history, window, overlap, historyLength - overlap, 0);
			ringPos = 0;
			ringLength = pitchLag;
			this.offset = historyLength - ringLength;
			// Blends the saved tail into the samples just before the ring start, so looping back
			// to the start has no jump.
			crossfadeFloats(window, history, history, overlap, 0, this.offset
					- overlap, historyLength - overlap);
			// Writes the blended tail into the delayed, not yet emitted part of outputBuf.
			copyFloatToShort(history, outputBuf, overlap, historyLength
					- overlap, 780 - overlap);
			readRing(input, 320, offset);
		} else if (lossCount == 1 || lossCount == 2) {
			short temp[] = new short[60];
			int savePos = ringPos;
			// Takes the next overlap samples of the old loop without advancing, so they can be
			// faded into the new frame.
			readRing(temp, overlap, 0);
			ringPos = savePos;
			while (ringPos > pitchLag)
				ringPos -= pitchLag;
			// Extends the loop by one more period, up to three, which lowers its audible
			// periodicity.
			ringLength += pitchLag;
			this.offset = historyLength - ringLength;
			crossfadeFloats(window, history, history, overlap, 0, this.offset
					- overlap, historyLength - overlap);
			readRing(input, 320, offset);
			crossfadeShorts(temp, input, input, overlap, 0, offset, offset);
			attenuate(input, offset);
		} else if (lossCount > 5)
			System.arraycopy(noiseTable, 0, input, offset, 320);
		else {
			readRing(input, 320, offset);
			attenuate(input, offset);
		}
		lossCount++;
		for (int i = 0; i < 320; i++)
			output[i] = input[offset + i];

		// Shifts the history even on a loss, so the 60-sample delay stays consistent.
		shiftHistory(input, offset);
		return lossCount;
	}

	/**
	 * Estimates the pitch lag by normalized cross-correlation, first on a
	 * coarse grid and then refined around the best coarse match.
	 */
	public int estimatePitch() {
		// Compares the newest 320 samples (from 460) against windows starting at 220+i. A lag of
		// i=100 gives jfix 320 and a lag of 140; the range is 80..240.
		int skip = 2;
		int maxLag = 160;
		int winLen = 320;
		int irep = historyLength - winLen;
		int ifix = historyLength - 560;
		int jfix = ifix;
		float sumc = 0.0F;
		float sumg = 0.0F;
		for (int i = 0; i < winLen; i += skip) {
			sumg += history[jfix + i] * history[jfix + i];
			sumc += history[jfix + i] * history[irep + i];
		}

		// An energy floor that keeps near-silent windows from producing huge scores.
		float sfn2 = 250F;
		float dopt = sumc / (float) Math.sqrt(sumg < sfn2 ? sfn2 : sumg);
		int ibest = 0;
		float div = 1.0F;
		for (int i = skip; i <= maxLag; i += skip) {
			sumg -= history[jfix] * history[jfix];
			sumg += history[jfix + winLen] * history[jfix + winLen];
			jfix += skip;
			sumc = 0.0F;
			for (int j = 0; j < winLen; j += skip)
				sumc += history[jfix + j] * history[irep + j];

			div = sumc / (float) Math.sqrt(sumg < sfn2 ? sfn2 : sumg);
			// With >=, ties favour larger i, which means shorter lags.
			if (div >= dopt) {
				ibest = i;
				dopt = div;
			}
		}

		ifix = ibest - 1;
		if (ifix < 0)
			ifix = 0;
		ibest++;
		if (ibest > maxLag)
			ibest = maxLag;
		jfix = ifix;
		sumc = 0.0F;
		sumg = 0.0F;
		for (int i = 0; i < winLen; i++) {
			sumg += history[jfix + i] * history[jfix + i];
			sumc += history[jfix + i] * history[irep + i];
		}

		float div1 = 1.0F;
		dopt = sumc / (float) Math.sqrt(sumg < sfn2 ? sfn2 : sumg);
		for (int i = ifix + 1; i <= ibest; i++) {
			sumg -= history[jfix] * history[jfix];
			sumg += history[jfix + winLen] * history[jfix + winLen];
			jfix++;
			sumc = 0.0F;
			for (int j = 0; j < winLen; j++)
				sumc += history[jfix + j] * history[irep + j];

			div1 = sumc / (float) Math.sqrt(sumg < sfn2 ? sfn2 : sumg);
			if (div1 > dopt) {
				ifix = i;
				dopt = div1;
			}
		}

		int lag = 240 - ifix;
		return lag;
	}

	/**
	 * Copies size samples circularly from the ring, wrapping ringPos at ringLength.
	 */
	public void readRing(short frame[], int size, int index) {
		while (size > 0) {
			int len = ringLength - ringPos;
			if (len > size)
				len = size;
			copyFloatToShort(history, frame, len, offset + ringPos, index);
			ringPos += len;
			if (ringPos == ringLength)
				ringPos = 0;
			index += len;
			size -= len;
		}
	}

	private void crossfadeFloats(float from[], float to[], float output[],
								 int count, int cOffsetFrom, int cOffsetTo, int cOffsetOut) {
		// Linear weights run from (1-1/count) for from and 1/count for to. The result is clamped
		// to 16-bit range.
		float inc = 1.0F / (float) count;
		float scale = 1.0F - inc;
		float tscale = inc;
		for (int i = 0; i < count; i++) {
			float temp = from[cOffsetFrom + i] * scale
					+ to[cOffsetTo + i] * tscale;
			if ((double) temp > 32767D)
				temp = 32767F;
			else if ((double) temp < -32768D)
				temp = -32768F;
			output[cOffsetOut + i] = temp;
			scale -= inc;
			tscale += inc;
		}

	}

	private void crossfadeShorts(short from[], short to[], short output[],
								 int count, int cOffsetFrom, int cOffsetTo, int cOffsetOut) {
		float inc = 1.0F / (float) count;
		float scale = 1.0F - inc;
		float tscale = inc;
		for (int i = 0; i < count; i++) {
			float temp = from[cOffsetFrom + i] * scale
					+ to[cOffsetTo + i] * tscale;
			if ((double) temp > 32767D)
				temp = 32767F;
			else if ((double) temp < -32768D)
				temp = -32768F;
			output[cOffsetOut + i] = (short) (int) temp;
			scale -= inc;
			tscale += inc;
		}

	}

	private void fadeLoss(short fade[], short last[], int count,
						  int outputOffset) {
		float fadeInc = 1.0F / (float) count;
		// Starts the concealed signal at its last attenuation level. After 3 losses it fades from
		// 0.6 to 0, while the new frame rises to full level.
		float fadeOldBase = 1.0F - 0.2F * (float) (lossCount - 1);
		if ((double) fadeOldBase < 0.0D)
			fadeOldBase = 0.0F;
		float fadeOldInc = fadeInc * fadeOldBase;
		fadeOldBase *= 1.0F - fadeInc;
		float fadeNewInc = fadeInc;
		for (int i = 0; i < count; i++) {
			float temp = last[i] * fadeOldBase
					+ fade[outputOffset + i] * fadeNewInc;
			if ((double) temp > 32767D)
				temp = 32767F;
			else if ((double) temp < -32768D)
				temp = -32768F;
			fade[outputOffset + i] = (short) (int) temp;
			fadeOldBase -= fadeOldInc;
			fadeNewInc += fadeInc;
		}

	}
}
