/*
 * Conceals lost 80-sample subframes of 16-bit audio by repeating pitch periods from a 390-sample
 * history of past output. Each received subframe goes through finishFrame and each lost one
 * through conceal. Both end in updateHistory, which shifts the subframe into outBuf and hands back
 * a copy delayed by 30 samples. On the first loss, estimatePitch picks the lag and emitSamples
 * loops over the last lag samples. The second and third losses lengthen the loop by one lag each,
 * the fourth to sixth fade out, and from the seventh a fixed noise table replaces the signal.
 * lostCount, phase, frameOffset and histStart carry across calls, so one instance must see every
 * subframe in order.
 */
package codec.conceal;

public class ErrorConcealer {
	static final int HIST_SIZE = 240+150;	// history buffer size
	static final int SUBF_LEN = 80;			// subframe size

	int lag;		// estimated pitch lag
	int histStart;	// lagged buffer starts from here
	int frameOffset;	// distance of the lagged buffer from the end of the history
	int phase;
	int pitchLag;	// cross-fade length (a quarter of the lag)

	float history[] = new float[HIST_SIZE];   // history float buffer
	/**
	 * Sized for the largest cross-fade: lag is at most 120, so pitchLag is at most 30.
	 */
	float window[] = new float[30]; // temporary float buffer

	short outBuf[] = new short[HIST_SIZE];	// history short buffer
	int bufLen = HIST_SIZE;					// history buffers length
	private short[] fadeTable = null;

	/**
	 * Count of consecutive lost subframes; conceal picks its branch before incrementing it, and
	 * finishFrame resets it to zero.
	 */
	int lostCount = 0;

    public ErrorConcealer() {
        int i;

        for(i=0; i<outBuf.length; i++) {
        	outBuf[i] = 0;
		}


		fadeTable = new short[SUBF_LEN];
		// low-level noise: sum of 12 uniform values minus 6
		for(i=0; i<SUBF_LEN; i++){
			double sum							= 0.0;
			for(int j=1; j<=12; j++){
				sum								+= Math.random();
			}
			sum -= 6;

			if(-32768.0>sum)	sum				= -32768.0;
			if(32767.0<sum)		sum				= 32767.0;

			// Each sum lies in [-6, 6) and the cast truncates toward zero, so every entry is
			// between -5 and 5. The same table is replayed for every muted subframe.
			fadeTable[i] = (short)sum;
		}
    }

	private void updateHistory(short[] buf, int offset) {
		// shift the history by one subframe and append the current one
		copyShort(outBuf,	outBuf,						HIST_SIZE-SUBF_LEN,	SUBF_LEN,			0);
		copyShort(buf,		outBuf,						SUBF_LEN,		offset,				HIST_SIZE-SUBF_LEN);
		// Copies outBuf[280..359] back: the last 30 samples of the previous subframe, then the
		// first 50 of this one. The last 30 samples of outBuf thus stay unplayed, so the tail
		// smoothing that conceal writes there still reaches the output.
		copyShort(outBuf,	buf,						SUBF_LEN,		280,		offset);
	}

    public int conceal(short[] buf, int offset) {
		int cnt;

		if(lostCount == 0) {


			// The float history is refreshed only on the first loss of a run; later losses keep
			// looping over this snapshot.
			copyToFloat(outBuf, history, HIST_SIZE);


			// lag is 40 to 120, so pitchLag is 10 to 30.
			lag = estimatePitch();
			pitchLag = lag >> 2;


			copyFloat(history, window, pitchLag, bufLen - pitchLag, 0);


			phase = 0;
			frameOffset = lag;
			histStart = bufLen - frameOffset;



			// For lag 100: pitchLag is 25 and histStart is 290, so the loop plays
			// history[290..389]. The tail history[365..389] is blended from its own values toward
			// history[265..289], so wrapping from the last sample back to histStart has no jump.
			crossfadeFloat(window, history, history, pitchLag, 0, histStart - pitchLag, bufLen - pitchLag);

			copyToShort(history, outBuf, pitchLag, bufLen - pitchLag, HIST_SIZE - pitchLag);


			emitSamples(buf, SUBF_LEN, offset);
		} else if(lostCount == 1 || lostCount == 2) {		// repeat one more lag and smooth the joint
			cnt = 30;

			short tmp_short[] = new short[cnt];

			// The pitchLag samples put into tmp_short continue the old loop. Phase is then
			// restored so the lengthened loop resumes from the same point. tmp_short is later
			// cross-faded into the start of buf to hide the switch.
			int tmp_phase = phase;

			emitSamples(tmp_short, pitchLag, 0);

			phase = tmp_phase;
			while(phase > lag) {
				phase -= lag;
			}
			// frameOffset reaches at most 3 * 120 = 360, so histStart stays at 30 or above and
			// histStart - pitchLag never drops below 0.
			frameOffset += lag;
			histStart = bufLen - frameOffset;

			crossfadeFloat(window, history, history, pitchLag, 0, histStart - pitchLag, bufLen - pitchLag);
			emitSamples(buf, SUBF_LEN, offset);

			crossfadeShort(tmp_short, buf, buf, pitchLag, 0, offset, offset);


			// lostCount is not yet incremented, so the gain ramps from 1.0 to 0.8 on the second
			// lost subframe and from 0.8 to 0.6 on the third.
			fadeOut(buf, offset);
		} else if(lostCount > 5) {			// soft mute
			System.arraycopy(fadeTable, 0, buf, offset, SUBF_LEN);

		} else {							// fade out
			emitSamples(buf, SUBF_LEN, offset);
			// The fourth to sixth lost subframes start at 0.6, 0.4 and 0.2, and the last one
			// reaches 0 at its end.
			fadeOut(buf, offset);
		}

		lostCount++;

		updateHistory(buf, offset);

		return lostCount;
    }


	public void fadeOut(short buf[], int offset) {
		float fac = 1.0f;
		// Each ramp drops by 1/400 per sample, 0.2 over a subframe, so it starts where the
		// previous subframe's ramp ended.
		fac -= (lostCount-1)*0.2f;		// start with 1.0, decreasing by 0.2 step

		for(int j=0; j<SUBF_LEN; j++) {
			buf[offset + j] = (short)(buf[offset + j] * fac);
			fac -= 1.0f/(SUBF_LEN*5);	// approx. 0.8 fading
		}
	}


	private void copyFloat(float in[], float out[], int blockLength, int inOffset, int outOffset) {
		for(int i = 0; i< blockLength; i++){
			out[outOffset++] = in[inOffset++];
		}
	}

	private void copyToFloat(short in[], float out[], int blockLength) {
		for (int i = 0; i< blockLength; i++){
			out[i] = (float)in[i];
		}
	}

	private void copyToShort(float in[], short out[], int blockLength, int inOffset, int outOffset) {
		for(int i=0; i<blockLength; i++) {
			out[outOffset++] = (short)(in[inOffset++]);
		}
	}

	private void crossfadeFloat(float in1[], float in2[], float out[], int blockLength, int in1Offset, int in2Offset, int outOffset) {
		// The first weights are 1 - 1/n and 1/n and the last are 0 and 1; for n = 25 they run from
		// 0.96/0.04 to 0/1.
		float inc = 1.0f/((float) blockLength);

		float fac1 = 1.0f - inc;
		float fac2 = inc;

		for(int i=0; i<blockLength; i++) {
			float tmp = in1[in1Offset++] * fac1 + in2[in2Offset++] * fac2;

			if(tmp > 32767.0)
				tmp = 32767.0f;
			else if(tmp < -32768.0)
				tmp = -32768.0f;
			out[outOffset++] = tmp;

			fac1 -= inc;
			fac2 += inc;
		}
	}

	private void copyShort(short in[], short out[], int blockLength, int inOffset, int outOffset) {
		for(int i=0; i<blockLength; i++) {
			out[outOffset++] = in[inOffset++];
		}
	}

	private void crossfadeShort(short in1[], short in2[], short out[], int blockLength, int in1Offset, int in2Offset, int outOffset) {
		float inc = 1.0f/((float)blockLength);

		float fac1 = 1.0f - inc;
		float fac2 = inc;

		for(int i=0; i<blockLength; i++) {
			float tmp = in1[in1Offset++] * fac1 + in2[in2Offset++] * fac2;
			if(tmp > 32767.0)
				tmp = 32767.0f;
			else if(tmp < -32768.0)
				tmp = -32768.0f;

			out[outOffset++] = (short)tmp;

			fac1 -= inc;
			fac2 += inc;
		}
	}

	public void finishFrame(short in[], int offset) {
		// after a loss, blend the concealment tail into the received frame
		if(lostCount > 0) {
			short tmpBuf[] = new short[SUBF_LEN];

			// Grows by 32 per extra lost subframe and is capped at 80: pitchLag 25 after three
			// losses gives 25 + 64 = 89, cut to 80.
			int tmp = pitchLag + 32 * (lostCount - 1);

			if(tmp > SUBF_LEN) {
				tmp = SUBF_LEN;
			}

			emitSamples(tmpBuf, tmp, 0);

			mixTail(in, offset, tmpBuf, tmp);

			lostCount = 0;
		}

		// Received subframes also enter the history, so in comes back delayed by 30 samples, like
		// concealed ones.
		updateHistory(in, offset);

	}

	public int estimatePitch() {
		// coarse search over even lags, then a fine search around the best one
		int si, sj, pos, beglh, endlh, tmploc, dl;
		float enam, engy, sfh, tmpd, tmpr, max_xcf;

		// Compares the last 160 samples (from 230) with 160-sample windows starting at 110 to 190;
		// the lag is the distance between the two starts, 120 minus the shift. Each correlation is
		// divided by the square root of the window energy, floored at 250 so near-silent windows
		// do not win.
		endlh = bufLen - 160;
		beglh = bufLen - 280;
		enam = 0.0f;
		sfh = 0.0f;
		// The coarse pass uses every second sample. Its energy is updated incrementally by
		// removing the sample that leaves the window and adding the one that enters.
		for(si=0; si<160; si += 2) {
			engy = history[si + beglh] * history[si + beglh];
			enam += engy;
			sfh += history[si + beglh] * history[si + endlh];
		}
		max_xcf = (float)sfh / (float)Math.sqrt(enam < 250.0f ? 250.0f : enam);
		tmploc = 0;

		for(sj=2; sj<=80; sj += 2) {
			enam -= history[beglh] * history[beglh];
			enam += history[beglh + 160] * history[beglh + 160];
			beglh += 2;
			tmpd = 0.0f;
			for(si=0; si<160; si += 2) {
				tmpd += history[beglh + si] * history[endlh + si];
			}
			tmpr = (float)tmpd / (float)Math.sqrt(enam < 250.0f ? 250.0f : enam);
			// Using >= lets a later shift, meaning a shorter lag, win a tie.
			if(tmpr >= max_xcf) {
				max_xcf = tmpr;
				tmploc = sj;
			}
		}

		// The fine pass tests one shift either side of the coarse best, clamped to 0..80, with
		// every sample; a coarse best of 40 tests lags 81, 80 and 79.
		dl = tmploc + 1;
		if(dl > 80) dl = 80;
		tmploc = tmploc - 1;
		if(tmploc < 0) tmploc = 0;
		enam = 0.0f;
		sfh = 0.0f;
		beglh = bufLen - 280 + tmploc;
		for(si=0; si<160; si++) {
			enam += history[si + beglh] * history[si + beglh];
			sfh += history[si + beglh] * history[si + endlh];
		}
		max_xcf = sfh / (float)Math.sqrt(enam < 250.0f ? 250.0f : enam);
		for(sj=tmploc + 1; sj<=dl; sj++) {
			enam -= history[beglh] * history[beglh];
			enam += history[beglh + 160] * history[beglh + 160];
			beglh++;
			pos = beglh;
			sfh = 0.0f;
			for(si=0; si<160; si++) {
				sfh += history[pos + si] * history[endlh + si];
			}

			tmpr = sfh / (float)Math.sqrt(enam < 250.0f ? 250.0f : enam);
			if(tmpr > max_xcf) {
				max_xcf = tmpr;
				tmploc = sj;
			}
		}

		return 120 - tmploc;
	}

	public void emitSamples(short[] buf, int blocklen, int offset) {
		int n;

		while(blocklen > 0) {
			// Copies up to the end of the loop, then wraps phase to 0; lag 40 with 80 samples
			// gives two full passes.
			n = frameOffset - phase;

			if(n > blocklen)	n = blocklen;

			copyToShort(history, buf, n, histStart + phase, offset);
			phase += n;
			if(phase == frameOffset)	phase = 0;

			offset += n;
			blocklen -= n;
		}
	}

   	// cross-fades the attenuated concealment tail into the start of the received frame
   	private void mixTail(short[] out, int offset, short[] new_, int len) {

		float fac = 1.0f/(float)len;

		// After two losses amp is 0.8. After six or more it is 0, so the received subframe then
		// fades in from silence.
		float lost = lostCount - 1;

		float amp = 1.0f - lost * 0.2f;
		if(amp < 0.0)
			amp = 0.0f;

		float fac1 = amp * fac;
		float fac2 = (1.0f - fac) * amp;
		float fac3 = fac;

		// The concealment weight falls from amp*(1-1/len) to 0 while the received weight rises
		// from 1/len to 1.
		for(int j=0; j<len; j++) {
			float tmp = new_[j] * fac2 + out[offset+j] * fac3;
			if(tmp > 32767.0)
				tmp = 32767.0f;
			else if(tmp < -32768.0)
				tmp = -32768.0f;

			out[offset+j] = (short)tmp;

			fac2 -= fac1;
			fac3 += fac;
		}

	}
}
