/*
 * encode and decode copy each band's state from the G729EncoderState into a Band, process one
 * sample pair or one byte per step, and write both bands back with save at the end. The QMF delay
 * line is updated in place instead. Each encoder step splits two samples into low and high band
 * through the QMF and quantizes each band's prediction error. It then runs the same reconstruction
 * and adaptation as the decoder, so both sides keep identical predictors. encode and decode read
 * and write the same band fields, so one state object serves only one direction.
 */
package codec.state;

import codec.g729.state.G729EncoderState;

/**
 * ITU-T G.722 sub-band ADPCM at 64 kbit/s: 16 kHz PCM in, one byte per two samples out (6 bits
 * low band, 2 bits high band). The state is G729EncoderState, whose fields are the G.722 band
 * state: lspHistory/pitchMemory/pitchLag/filterState/gainIndex/codebookIndex/lspIndex are the low
 * band's pole and zero coefficients, scale factor, quantized differences, log scale factor, partial
 * reconstructions and reconstructed signal; lspTrack/excitationMemory/pitchGainSmooth/gainMemory/
 * subframeIndex/lspPrevious/lspCurrent are the same for the high band; frameCount/sampleCount/
 * bitrateMode and errorCount/seedHigh/seedLow are the low and high band's signal, pole and zero
 * estimates; synthesisBuffer and outputBuffer are the transmit and receive QMF delay lines.
 */
final class CodecEngine {

	/**
	 * Searched by encode, scaled by det >> 12, to pick the low-band code.
	 */
	private static final int[] Q6 = {0, 35, 72, 110, 150, 190, 233, 276, 323, 370, 422, 473, 530, 587, 650, 714,
		786, 858, 940, 1023, 1121, 1219, 1339, 1458, 1612, 1765, 1980, 2195, 2557, 2919, 0, 0};
	private static final int[] ILN = {0, 63, 62, 31, 30, 29, 28, 27, 26, 25, 24, 23, 22, 21, 20, 19, 18, 17, 16, 15,
		14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 0};
	private static final int[] ILP = {0, 61, 60, 59, 58, 57, 56, 55, 54, 53, 52, 51, 50, 49, 48, 47, 46, 45, 44, 43,
		42, 41, 40, 39, 38, 37, 36, 35, 34, 33, 32, 0};
	/**
	 * Selected through RL42 by the 4-bit code, giving the log scale factor step for Band.scale.
	 */
	private static final int[] WL = {-60, -30, 58, 172, 334, 538, 1198, 3042};
	private static final int[] RL42 = {0, 7, 6, 5, 4, 3, 2, 1, 7, 6, 5, 4, 3, 2, 1, 0};
	private static final int[] ILB = {2048, 2093, 2139, 2186, 2233, 2282, 2332, 2383, 2435, 2489, 2543, 2599, 2656,
		2714, 2774, 2834, 2896, 2960, 3025, 3091, 3158, 3228, 3298, 3371, 3444, 3520, 3597, 3676, 3756, 3838, 3922, 4008};
	private static final int[] QM4 = {0, -20456, -12896, -8968, -6288, -4240, -2584, -1200, 20456, 12896, 8968, 6288,
		4240, 2584, 1200, 0};
	/**
	 * Used only for the decoder's low-band output; adaptation in both directions uses QM4.
	 */
	private static final int[] QM6 = {-136, -136, -136, -136, -24808, -21904, -19008, -16704, -14984, -13512, -12280,
		-11192, -10232, -9360, -8576, -7856, -7192, -6576, -6000, -5456, -4944, -4464, -4008, -3576, -3168, -2776,
		-2400, -2032, -1688, -1360, -1040, -728, 24808, 21904, 19008, 16704, 14984, 13512, 12280, 11192, 10232, 9360,
		8576, 7856, 7192, 6576, 6000, 5456, 4944, 4464, 4008, 3576, 3168, 2776, 2400, 2032, 1688, 1360, 1040, 728,
		432, 136, -432, -136};
	private static final int[] QM2 = {-7408, -1616, 7408, 1616};
	/**
	 * Twelve taps applied to alternating entries of the 24-sample delay line.
	 */
	private static final int[] QMF = {3, -11, 12, 32, -210, 951, 3876, -805, 362, -156, 53, -11};
	private static final int[] IHN = {0, 1, 0};
	private static final int[] IHP = {0, 3, 2};
	private static final int[] WH = {0, -214, 798};
	private static final int[] RH2 = {2, 1, 2, 1};

	private CodecEngine() {
	}

	/**
	 * One band's state, read from and written back to the G729EncoderState fields.
	 */
	private static final class Band {
		/**
		 * s is the prediction for the next sample, the sum of sp from the two a coefficients and
		 * sz from the six b coefficients; det and nb are the scale factor and its log value set by
		 * scale.
		 */
		int s, sp, sz, det, nb;
		final int[] r = new int[3], a = new int[3], ap = new int[3], p = new int[3];
		final int[] d = new int[7], b = new int[7], bp = new int[7], sg = new int[7];

		void load(short[] a3, short[] b7, short det, short[] d7, short nb, short[] p3, short[] r3, short s,
				short sp, short sz) {
			// The shorts are widened to int here, and the arrays change only in store.
			for (int i = 0; i < 3; i++) { a[i] = a3[i]; p[i] = p3[i]; r[i] = r3[i]; }
			for (int i = 0; i < 7; i++) { b[i] = b7[i]; d[i] = d7[i]; }
			this.det = det; this.nb = nb; this.s = s; this.sp = sp; this.sz = sz;
		}

		void store(short[] a3, short[] b7, short[] d7, short[] p3, short[] r3) {
			for (int i = 0; i < 3; i++) { a3[i] = (short) a[i]; p3[i] = (short) p[i]; r3[i] = (short) r[i]; }
			for (int i = 0; i < 7; i++) { b7[i] = (short) b[i]; d7[i] = (short) d[i]; }
		}

		/** Block 4: reconstruction, pole and zero predictor adaptation, prediction. */
		void adapt(int dq) {
			d[0] = dq;
			r[0] = sat(s + dq);
			p[0] = sat(sz + dq);
			// sg holds each sign as 0 or -1, because the values are saturated to 16 bits before
			// the shift.
			for (int i = 0; i < 3; i++) sg[i] = p[i] >> 15;
			int wd1 = sat(a[1] << 2);
			int wd2 = (sg[0] == sg[1]) ? -wd1 : wd1;
			if (wd2 > 32767) wd2 = 32767;
			int wd3 = (wd2 >> 7) + ((sg[0] == sg[2]) ? 128 : -128);
			wd3 += (a[2] * 32512) >> 15;
			ap[2] = Math.max(-12288, Math.min(12288, wd3));
			sg[0] = p[0] >> 15;
			sg[1] = p[1] >> 15;
			wd1 = (sg[0] == sg[1]) ? 192 : -192;
			wd2 = (a[1] * 32640) >> 15;
			ap[1] = sat(wd1 + wd2);
			wd3 = sat(15360 - ap[2]);
			// The first pole coefficient is bounded by 15360 minus the second; for example, ap[2]
			// at 12288 leaves ±3072.
			if (ap[1] > wd3) ap[1] = wd3; else if (ap[1] < -wd3) ap[1] = -wd3;
			// Each zero coefficient leaks by 32640/32768 and moves 128 by sign agreement, or not
			// at all when dq is 0.
			wd1 = (dq == 0) ? 0 : 128;
			sg[0] = dq >> 15;
			for (int i = 1; i < 7; i++) {
				sg[i] = d[i] >> 15;
				wd2 = (sg[i] == sg[0]) ? wd1 : -wd1;
				wd3 = (b[i] * 32640) >> 15;
				bp[i] = sat(wd2 + wd3);
			}
			// The histories shift by one, so index 1 now holds the current sample.
			for (int i = 6; i > 0; i--) { d[i] = d[i - 1]; b[i] = bp[i]; }
			for (int i = 2; i > 0; i--) { r[i] = r[i - 1]; p[i] = p[i - 1]; a[i] = ap[i]; }
			wd1 = (a[1] * sat(r[1] + r[1])) >> 15;
			wd2 = (a[2] * sat(r[2] + r[2])) >> 15;
			sp = sat(wd1 + wd2);
			int z = 0;
			for (int i = 6; i > 0; i--) z += (b[i] * sat(d[i] + d[i])) >> 15;
			sz = sat(z);
			s = sat(sp + sz);
		}

		/** Blocks 3L/3H: log scale factor and scale factor. */
		void scale(int weight, int nbMax, int shift) {
			// nb leaks by 127/128 before the step is added, and is then clamped to 0 through
			// nbMax.
			int wd = ((nb * 127) >> 7) + weight;
			nb = Math.max(0, Math.min(nbMax, wd));
			int wd1 = (nb >> 6) & 31;
			int wd2 = shift - (nb >> 11);
			// Example: nb 0 selects ILB[0], 2048; shift 8 gives (2048 >> 8) << 2 = 32 for the low
			// band, and shift 10 gives 8 for the high band.
			det = ((wd2 < 0) ? (ILB[wd1] << -wd2) : (ILB[wd1] >> wd2)) << 2;
		}
	}

	private static int sat(int v) {
		return v > 32767 ? 32767 : (v < -32768 ? -32768 : v);
	}

	private static Band low(G729EncoderState st) {
		Band b = new Band();
		b.load(st.lspHistory, st.pitchMemory, st.pitchLag, st.filterState, st.gainIndex, st.codebookIndex,
				st.lspIndex, st.frameCount, st.sampleCount, st.bitrateMode);
		return b;
	}

	private static Band high(G729EncoderState st) {
		Band b = new Band();
		b.load(st.lspTrack, st.excitationMemory, st.pitchGainSmooth, st.gainMemory, st.subframeIndex,
				st.lspPrevious, st.lspCurrent, st.errorCount, st.seedHigh, st.seedLow);
		return b;
	}

	private static void save(G729EncoderState st, Band lo, Band hi) {
		lo.store(st.lspHistory, st.pitchMemory, st.filterState, st.codebookIndex, st.lspIndex);
		// store writes only the arrays, so the scalars are narrowed to short here.
		st.pitchLag = (short) lo.det; st.gainIndex = (short) lo.nb;
		st.frameCount = (short) lo.s; st.sampleCount = (short) lo.sp; st.bitrateMode = (short) lo.sz;
		hi.store(st.lspTrack, st.excitationMemory, st.gainMemory, st.lspPrevious, st.lspCurrent);
		st.pitchGainSmooth = (short) hi.det; st.subframeIndex = (short) hi.nb;
		st.errorCount = (short) hi.s; st.seedHigh = (short) hi.sp; st.seedLow = (short) hi.sz;
	}

	/**
	 * Encodes n 16 kHz samples into n/2 bytes written from out[outOffset]. Returns the byte count.
	 */
	static long encode(short[] pcm, byte[] out, long n, G729EncoderState st, int outOffset) {
		Band lo = low(st), hi = high(st);
		short[] x = st.synthesisBuffer;
		int o = outOffset;
		// Steps two samples at a time; an odd last sample is skipped, and 320 samples give 160
		// bytes.
		for (int j = 0; j + 1 < n; j += 2) {
			// synthesisBuffer needs at least 24 entries; the oldest pair drops out.
			System.arraycopy(x, 2, x, 0, 22);
			x[22] = pcm[j];
			x[23] = pcm[j + 1];
			int sumOdd = 0, sumEven = 0;
			for (int i = 0; i < 12; i++) {
				sumOdd += x[2 * i] * QMF[i];
				sumEven += x[2 * i + 1] * QMF[11 - i];
			}
			// Sum and difference of the two polyphase sums give the low-band and high-band
			// samples.
			int xlow = (sumEven + sumOdd) >> 14;
			int xhigh = (sumEven - sumOdd) >> 14;

			int el = sat(xlow - lo.s);
			// Negative errors lose one from their magnitude; for example, el −5 gives 4.
			int wd = (el >= 0) ? el : -(el + 1);
			int i = 1;
			for (; i < 30; i++) {
				// The loop stops at the first threshold above wd, leaving i between 1 and 30.
				if (wd < ((Q6[i] * lo.det) >> 12)) break;
			}
			int ilow = (el < 0) ? ILN[i] : ILP[i];
			// Only the top 4 bits drive reconstruction and adaptation, which the decoder repeats
			// from the same bits.
			int ril = ilow >> 2;
			// dlow is computed with the old det before scale updates it; decode keeps the same
			// order.
			int dlow = (lo.det * QM4[ril]) >> 15;
			lo.scale(WL[RL42[ril]], 18432, 8);
			lo.adapt(dlow);

			int eh = sat(xhigh - hi.s);
			wd = (eh >= 0) ? eh : -(eh + 1);
			// A single threshold picks one of two magnitudes.
			int mih = (wd >= ((564 * hi.det) >> 12)) ? 2 : 1;
			int ihigh = (eh < 0) ? IHN[mih] : IHP[mih];
			int dhigh = (hi.det * QM2[ihigh]) >> 15;
			hi.scale(WH[RH2[ihigh]], 22528, 10);
			hi.adapt(dhigh);

			// The high code takes the top two bits and the low code the other six.
			out[o++] = (byte) ((ihigh << 6) | ilow);
		}
		save(st, lo, hi);
		return o - outOffset;
	}

	/**
	 * Decodes n bytes into 2n 16 kHz samples. mode 1 is 64 kbit/s, the only mode the callers use.
	 * Returns the sample count.
	 */
	static long decode(byte[] in, short[] out, int mode, long n, G729EncoderState st) {
		Band lo = low(st), hi = high(st);
		short[] x = st.outputBuffer;
		int o = 0;
		// in is read from index 0, and out must hold 2n samples.
		for (int j = 0; j < n; j++) {
			int code = in[j] & 0xFF;
			int ilow = code & 0x3F;
			int ihigh = (code >> 6) & 0x03;
			// The output uses all six bits, while adaptation below uses the 4-bit dlow exactly as
			// the encoder does.
			int rlow = lo.s + ((lo.det * QM6[ilow]) >> 15);
			rlow = Math.max(-16384, Math.min(16383, rlow));
			int ril = ilow >> 2;
			int dlow = (lo.det * QM4[ril]) >> 15;
			lo.scale(WL[RL42[ril]], 18432, 8);
			lo.adapt(dlow);

			int dhigh = (hi.det * QM2[ihigh]) >> 15;
			int rhigh = Math.max(-16384, Math.min(16383, dhigh + hi.s));
			hi.scale(WH[RH2[ihigh]], 22528, 10);
			hi.adapt(dhigh);

			System.arraycopy(x, 2, x, 0, 22);
			// Sum and difference rebuild the sample pair fed to the synthesis QMF.
			x[22] = (short) (rlow + rhigh);
			x[23] = (short) (rlow - rhigh);
			int xout1 = 0, xout2 = 0;
			for (int i = 0; i < 12; i++) {
				xout2 += x[2 * i] * QMF[i];
				xout1 += x[2 * i + 1] * QMF[11 - i];
			}
			// xout1 is written first, then xout2.
			out[o++] = (short) sat(xout1 >> 11);
			out[o++] = (short) sat(xout2 >> 11);
		}
		save(st, lo, hi);
		return o;
	}

	/**
	 * Decodes the first frame after lost frames. lossFlag 1 follows one lost frame, whose
	 * concealed audio was encoded back into the state, so the frame decodes as usual. lossFlag 2
	 * follows more, after which the state was reset, so the output fades in over the frame.
	 */
	static long decodeWithOption(byte[] in, short[] out, int mode, long n, G729EncoderState st, int lossFlag) {
		long count = decode(in, out, mode, n, st);
		if (lossFlag == 2) {
			for (int i = 0; i < count; i++) {
				// Example: with a count of 320, sample 0 becomes 0 and sample 160 half its value;
				// the product stays within int range.
				out[i] = (short) (out[i] * i / count);
			}
		}
		return count;
	}
}
