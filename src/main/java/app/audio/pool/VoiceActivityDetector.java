package app.audio.pool;

import android.util.Log;

public class VoiceActivityDetector {

    private int frameCount;
    private int speechFrames;


    short[] sampleRing = new short[240];


    private int ringIndex;


    private int cutoffHz;

    private short lastSign;

    private double energySum;

    // adaptive thresholds
    private double threshold;
    private double  threshold2;

    private double zcrSum;

    private double[] bandSums;

    private double[] energyHistory;
    private int historyIndex;

    private boolean wasSpeech;
    private boolean wasSpeechPrev;
    private boolean holdFlag;

    private double prevEnergy;
    private int holdCount;
    private int silenceCount;

    private double[] filterCoeffs = new double[0x0d];

    private short prevSample;
    private short prevSample2;
    private short prevFiltered;
    private short prevFiltered2;

    public VoiceActivityDetector() {
        bandSums = new double[10];
        energyHistory = new double[128];
        // Runs after the arrays exist, since reset() writes into them.
        reset();
    }

    private VadBufferPool bufferPool = VadBufferPool.getInstance();

    /**
     * Filter state carries over between frames and is cleared only by reset().
     */
    private int _vad_HP60_80Hz(int in_len, short[] in_data, short[] out_data) {
        if (in_len <= 0) {
            return -1;
        }

        for (int i = 0; i < in_len; ++i) {
            double acc = 0.46363718 * in_data[i] +
                    (-0.92724705 * prevSample) +
                    (0.46363718 * prevSample2) -
                    (-1.9059465 * prevFiltered) -
                    (0.9114024 * prevFiltered2);

            // Clamp before the cast, because Java narrows double to short through int and would
            // otherwise wrap around.
            if (acc > 32767.0) {
                acc = 32767.0;
            } else if (acc < -32768.0) {
                acc = -32768.0;
            }

            out_data[i] = (short)acc;

            prevSample2 = prevSample;
            prevSample = in_data[i];
            prevFiltered2 = prevFiltered;
            prevFiltered = out_data[i];
        }

        return 0;
    }

    private int _calc_lsf(double[] predictor, double[] lsf) {
        // Get temporary buffers from pool
        double[] p1 = bufferPool.acquireDoubleBuffer(6);
        double[] p2 = bufferPool.acquireDoubleBuffer(6);
        
        p1[0] = 1.0;
        p2[0] = 1.0;

        // 11 / 2 = 5 steps, which fill entries 1..5 of the sum and difference polynomials of the
        // order-10 predictor. Subtracting or adding the previous entry divides out their fixed
        // roots at z = -1 and z = 1.
        for (int i = 0; i < 11 / 2; ++i) {
            p1[i + 1] = predictor[i + 1] + predictor[11 - i - 1] - p1[i];
            p2[i + 1] = predictor[i + 1] - predictor[11 - i - 1] + p2[i];
        }

        // Get temporary buffers from pool
        double[] roots1 = bufferPool.acquireDoubleBuffer(5);
        double[] roots2 = bufferPool.acquireDoubleBuffer(5);

        if (0 != findChebyshevRoots(p1, roots1)) {
            return -1;
        }
        if (0 != findChebyshevRoots(p2, roots2)) {
            return -1;
        }

        // Even entries come from the sum polynomial and odd entries from the difference
        // polynomial. The result is ascending whenever the two root sets interleave.
        for (int i = 0; i < 10; ++i) {
            if (i % 2 == 0) {
                lsf[i] = roots1[i / 2];
            } else {
                lsf[i] = roots2[(i - 1) / 2];
            }
        }
        
        // Release temporary buffers back to pool
        bufferPool.releaseDoubleBuffer(p1);
        bufferPool.releaseDoubleBuffer(p2);
        bufferPool.releaseDoubleBuffer(roots1);
        bufferPool.releaseDoubleBuffer(roots2);

        return 0;
    }

    private int _autocorr_coeffs(int in_len, short[] in_data, double[] out_coeffs) {
        if (in_len != 80) {
            return -1;
        }

        for (int i = 0; i < in_len; ++i) {
            // After this loop ringIndex points at the oldest of the last 240 samples (three
            // frames), so reading from ringIndex + i walks oldest to newest.
            sampleRing[ringIndex++] = in_data[i];
            if (ringIndex >= 240) {
                ringIndex -= 240;
            }
        }

        // Get temporary buffer from pool
        short[] tmp = bufferPool.acquireShortBuffer(240);

        for (int i = 0; i < 240; ++i) {
            double w;
            // The first 200 samples rise along a Hamming-shaped curve to about 1.0 at i = 199. The
            // last 40 samples fall along a quarter cosine, from 1.0 at i = 200 to about 0.03 at i
            // = 239.
            if (i < 200) {
                w = 0.54 - 0.46 * Math.cos(6.28318530717958 * i / 399.0);
            } else {
                w = Math.cos(6.28318530717958 * (i - 200) / 159.0);
            }

            int idx = ringIndex + i;
            if (idx >= 240) {
                idx -= 240;
            }

            tmp[i] = (short)(w * sampleRing[idx]);
        }

        for (int i = 0; i < 13; ++i) {
            double sum = 0.0;
            for (int j = i; j < 240; ++j) {
                // short * short is computed in int. At most 32768² = 2^30, so each product fits
                // before it is added to the double sum.
                sum += tmp[j] * tmp[j - i];
            }
            out_coeffs[i] = sum;
        }
        
        // Release temporary buffer back to pool
        bufferPool.releaseShortBuffer(tmp);

        return 0;
    }

    private int _calc_lpc(int order, double[] coeffs_in, double[] coeffs_out) {
        if (order < 10 + 1) {
            return -1;
        }

        // Get temporary buffer from pool
        double[] coeffs = bufferPool.acquireDoubleBuffer(10 + 1);
        for (int i = 0; i < 10 + 1; ++i) {
            if (i == 0) {
                // Lag 0 is raised by 0.1%. Zero or negative energy is replaced by 1.001, so
                // alpha[0] is never zero when divided at the first step.
                if (coeffs_in[i] <= 0.0) {
                    coeffs[i] = 1.001;
                } else {
                    coeffs[i] = coeffs_in[i] * 1.001;
                }
            } else {
                // Lag weight decays with lag: about 0.897 at lag 1 and 0.710 at lag 10.
                coeffs[i] = coeffs_in[i] * Math.exp(0.5 * (-Math.sqrt(376.9911184307748 * i / 8000)));
            }
        }

        // Get temporary buffers from pool
        double[] alpha = bufferPool.acquireDoubleBuffer(10 + 1);
        double[][] tmp = bufferPool.acquireMatrix(10 + 1, 10 + 1);
        double[] k = bufferPool.acquireDoubleBuffer(10 + 1);

        alpha[0] = coeffs[0];

        // Levinson-Durbin recursion. Column i of tmp holds the order-i predictor and k[i] is its
        // reflection coefficient. coeffs_out takes column 10 with a leading 1.
        for (int i = 1; i < 10 + 1; ++i) {
            tmp[0][i-1] = 1.0;
            k[i] = 0.0;
            for (int j = 0; j < i; ++j) {
                k[i] -= tmp[j][i-1] * coeffs[i-j];
            }
            k[i] /= alpha[i-1];
            tmp[i][i] = k[i];

            for (int j = 1; j < i; ++j) {
                tmp[j][i] = tmp[j][i-1] + k[i] * tmp[i-j][i-1];
            }

            alpha[i] = (1 - k[i] * k[i]) * alpha[i-1];
        }

        for (int i = 0; i < 10 + 1; ++i) {
            if (i == 0) {
                coeffs_out[i] = 1.0;
            } else {
                coeffs_out[i] = tmp[i][10];
            }
        }
        
        // Release temporary buffers back to pool
        bufferPool.releaseDoubleBuffer(coeffs);
        bufferPool.releaseDoubleBuffer(alpha);
        bufferPool.releaseMatrix(tmp);
        bufferPool.releaseDoubleBuffer(k);

        return 0;
    }

    private int findChebyshevRoots(double[] poly, double[] rootAngles) {
        int found = 0;
        double prevVal = 0.0;
        
        // Get temporary buffers from pool
        double[] angles = bufferPool.acquireDoubleBuffer(5);
        double[] T = bufferPool.acquireDoubleBuffer(7);

        // Scans 60 angles in [0, π) with a step of π/60 ≈ 0.052 rad. Each root is reported as the
        // grid angle where the sign changed, without refinement, so LSFs are quantised to this
        // step and stored in ascending order.
        for (int i = 0; i < 60; ++i) {
            double angle = 3.14159265358979 * i / 60;
            double x = Math.cos(angle);

            T[6] = 0.0;
            T[5] = 1.0;

            for (int j = 0; j < 4; ++j) {
                // Evaluates the folded polynomial as a series in x = cos(angle) with a
                // Clenshaw-style recurrence. T[5] = 1 stands for the leading coefficient, so
                // poly[0] is never read.
                T[4 - j] = 2 * x * T[5 - j] - T[6 - j] + poly[1 + j];
            }

            double val = x * T[1] - T[2] + poly[5] / 2;

            // An exact zero counts as a root. It also stores 0 in prevVal, so the sign change
            // right after it is not counted twice. On the first angle prevVal is 0, so no root can
            // be reported there.
            if (val == 0.0) {
                if (found < 5) {
                    angles[found] = angle;
                    ++found;
                } else {
                    return -1;
                }
            } else if (prevVal * val < 0.0) {
                if (found < 5) {
                    angles[found] = angle;
                    ++found;
                } else {
                    return -1;
                }
            }

            prevVal = val;
        }

        // Exactly five roots per polynomial are required. Any other count fails the frame.
        if (found != 5) {
            return -1;
        }

        for (int i = 0; i < 5; ++i) {
            rootAngles[i] = angles[i];
        }
        
        // Release temporary buffers back to pool
        bufferPool.releaseDoubleBuffer(angles);
        bufferPool.releaseDoubleBuffer(T);

        
        return 0;
    }

    private double _calc_p(int size, double[] coeffs) {
        double result = 0.0;
        
        if (size != 13) {
            return -1.0;
        }
        
        // Get temporary buffer from pool
        double[] sumArray = bufferPool.acquireDoubleBuffer(13);

        // Quadratic form over the Toeplitz matrix of lags |j - i|. It gives the energy of the
        // frame after filtering with filterCoeffs.
        for (int i = 0; i < 13; ++i) {
            sumArray[i] = 0.0;
            for (int j = 0; j < 13; ++j) {
        		int index = j - i;
        		if (index < 0) {
        			index *= -1;
        		}
        		sumArray[i] += filterCoeffs[j] * coeffs[index];
        	}
        	result += sumArray[i] * filterCoeffs[i];
        }
        
        // Release temporary buffer back to pool
        bufferPool.releaseDoubleBuffer(sumArray);
        
        return result;
    }

    private double _calc_zcr(int in_len, short[] in_data) {
        double zcr = 0.0;

        if (in_len != 80) {
            return -1.0;
        }

        for (int i = 0; i < in_len; ++i) {
            // lastSign keeps the final sample of the previous frame, so the first sample is
            // compared across the frame boundary.
            zcr += (double)Math.abs(_sign(in_data[i]) - _sign(lastSign));
            lastSign = in_data[i];
        }
        // 2 * 80 = 160.
        zcr /= 2 * 80.0f;

        return zcr;
    }

    private int _sign(short ch) {
        if (ch == 0) {
            return 0;
        }

        return ch / Math.abs(ch);
    }

    private double vad_get_err(double newVal) {
        // Takes the minimum over all 128 slots before storing the new value, so the current frame
        // never counts. Slots still hold their reset zeros until 128 frames have been stored,
        // which is why detect uses this floor only when frameCount > 128.
        double minVal = energyHistory[0];

        for (int i = 1; i < 128; ++i) {
            if (minVal > energyHistory[i]) {
                minVal = energyHistory[i];
            }
        }

        energyHistory[historyIndex++] = newVal;
        historyIndex = historyIndex % 128;

        return minVal;
    }

    /**
     * final because the constructor calls it, so a subclass cannot override it and run on a
     * half-built object.
     */
    public final void reset() {

        frameCount = 0;
        speechFrames = 0;

        prevSample = 0;
        prevSample2 = 0;
        prevFiltered = 0;
        prevFiltered2 = 0;

        for (int i = 0; i < 240; ++i) {
            sampleRing[i] = 0;
        }

        ringIndex = 0;
        cutoffHz = 1000;

        for (int i = 0; i < 13; ++i) {
            // Window is 1.0 at the centre tap i = 6 and 0.08 at both ends. The centre sinc value
            // is 2 * 1000 / 8000 = 0.25.
            double winVal = 0.54 + 0.45999999999999996 * Math.cos(6.28318530717958 * (i - 6) / 12.0);

            double sinArg = 6.28318530717958 * cutoffHz * (i - 6) / 8000;
            double sincVal = 2.0 * cutoffHz / 8000;
            if (i - 6 != 0) {
                sincVal = Math.sin(sinArg) / (3.14159265358979 * (i - 6));
            }

            filterCoeffs[i] = winVal * sincVal;
        }

        lastSign = 0;
        energySum = 0.0;
        threshold = 0.0;
        threshold2 = 0.0;
        zcrSum = 0.0;

        for (int i = 0; i < 10; ++i) {
            bandSums[i] = 0.0;
        }

        historyIndex = 0;
        for (int i = 0; i < 128; ++i) {
            energyHistory[i] = 0.0;
        }

        // Starts in the speech state. These flags are not touched during the first 32 frames, so
        // the hold tests at frame 33 see both as true.
        wasSpeech = true;
        wasSpeechPrev = true;
        holdFlag = true;
        prevEnergy = 0.0;
        holdCount = 0;
        silenceCount = 0;
    }

    /**
     * Detect presence of speech in PCM audio
     * 
     * The frame is high-pass filtered, then energy, zero-crossing and line spectral
     * frequency features are compared against thresholds that are set from the first
     * 32 frames and adapted afterwards, with hold logic around short pauses.
     * 
     * @param iSampleNumber Number of samples in the input audio frame (must be 80)
     * @param pr_frame Input PCM audio data
     * @param isSpeech Output boolean indicating if speech was detected
     * @return 0 if successful, -1 if error occurred
     */
    public int detect(int iSampleNumber, short[] pr_frame, boolean[] isSpeech) {
        // Validate input parameters
        if (iSampleNumber != 80) {
            // Frames are fixed at 80 samples. pr_frame must hold at least 80 samples and isSpeech
            // at least one element.
            Log.e("VAD", "illegal iSampleNumber:" + iSampleNumber);
            return -1;
        }

        // Count processed frames
        ++frameCount;

        // Get temporary buffers from pool
        short[] r_frame = bufferPool.acquireShortBuffer(80);
        double[] r_R = bufferPool.acquireDoubleBuffer(13);
        double[] r_LPC_a = bufferPool.acquireDoubleBuffer(10 + 1);
        double[] r_LSF_w = bufferPool.acquireDoubleBuffer(10);

        // Step 1: High-pass filtering
        if (_vad_HP60_80Hz(80, pr_frame, r_frame) != 0) {
            return -1;
        }

        // Step 2: Autocorrelation calculation
        if (_autocorr_coeffs(80, r_frame, r_R) != 0) {
            return -1;
        }

        // Step 3: Linear Prediction Coding (LPC) calculation
        if (_calc_lpc(13, r_R, r_LPC_a) != 0) {
            return -1;
        }

        // Step 4: Line Spectral Frequencies (LSF) calculation
        if (_calc_lsf(r_LPC_a, r_LSF_w) != 0) {
            return -1;
        }

        // Step 5: Feature extraction
        // Frame energy (autocorrelation at lag 0)
        double r_e = r_R[0];

        passThrough(r_e);

        // Energy of the low-pass filtered frame
        double r_p = _calc_p(13, r_R);
        
        // Calculate Zero-Crossing Rate (ZCR)
        double r_zcr = _calc_zcr(80, r_frame);
        
        // Minimum energy over recent frames, used as a floor for the threshold
        double r_err = vad_get_err(r_e);

        // Step 6: Process first 32 frames to establish initial threshold values
        if (frameCount <= 32) {
            // Simple energy-based detection during adaptation phase
            if (r_e >= 7589.4664) {
                isSpeech[0] = true;
                energySum += r_e;
                zcrSum += r_zcr;

                // Accumulate LSF features for statistical analysis
                for (int i = 0; i < 10; ++i) {
                    bandSums[i] += r_LSF_w[i];
                }
                ++speechFrames;
            } else {
                isSpeech[0] = false;
            }

            // Establish base thresholds from adaptation phase statistics
            if (frameCount == 32) {
                // Calculate averages from collected frames
                if (speechFrames > 0) {
                    // Averages cover only frames that passed the energy floor. If none did, the
                    // sums stay 0, giving threshold = 0 and threshold2 = -53687091.
                    energySum /= speechFrames;
                    zcrSum /= speechFrames;

                    for (int i = 0; i < 10; ++i) {
                        bandSums[i] /= speechFrames;
                    }
                }

                // Set adaptive thresholds based on the average energy
                if (energySum <= 671088640.0) {
                    // Low energy domain
                    threshold = energySum + 0.0;
                    threshold2 = energySum + (-53687091.0);
                } else if ((energySum > 671088640.0) && (energySum < 738197504.0)) {
                    // Higher energy domain
                    threshold = energySum + (-67108864.0);
                    threshold2 = energySum + (-93952410.0);
                } else {
                    threshold = energySum + (-134217728.0);
                    threshold2 = energySum + (-161061274.0);
                }
            }

            // Update previous energy for hold logic
            prevEnergy = r_e;

            // Release temporary buffers back to pool
            bufferPool.releaseShortBuffer(r_frame);
            bufferPool.releaseDoubleBuffer(r_R);
            bufferPool.releaseDoubleBuffer(r_LPC_a);
            bufferPool.releaseDoubleBuffer(r_LSF_w);
            return 0;

        } else {
            // After adaptation phase, use adaptive threshold-based detection
            // with multi-feature comparison and hold mechanisms
            
            // Scaled squared distance between current and average LSF features
            double r_lsfDiff = 0.0;
            for (int i = 0; i < 10; ++i) {
                r_lsfDiff += (bandSums[i] - r_LSF_w[i]) * (bandSums[i] - r_LSF_w[i]);
            }
            // Squared distance from the running LSF average, in radians squared before scaling.
            r_lsfDiff = r_lsfDiff * 1.6211389382774075e6;

            // Calculate feature differences from reference values
            double r_ethresh_diff = threshold - r_e;
            double r_ethresh2_diff = threshold2 - r_p;
            double r_zcr_diff = zcrSum - r_zcr;

            // Multi-criteria decision making for speech detection
            boolean isCurrentSpeech = false;
            // Pairs of entries act as slope and offset of lines in feature planes, so index order
            // matters. A frame is speech when it meets the energy floor and any one test passes.
            double[] coeffs1_1 = {23488.0, 28521.0, -30504.0, 19446.0, -32768.0, -32768.0, 26214.0, -19661.0, -30802.0, 28160.0, -19661.0, 30199.0, 16384.0, -22938.0, -19065.0, -31576.0, -17367.0, 22400.0, -27034.0, 30427.0, 29959.0, -24576.0, -29491.0, 23406.0, -28087.0};
            //Follow conditions indicate speech detected
            if(r_e >= 7589.4664 && (r_lsfDiff > (coeffs1_1[0] * r_zcr_diff + coeffs1_1[1]) ||
			r_lsfDiff > (coeffs1_1[2] * r_zcr_diff + coeffs1_1[3]) ||
			r_ethresh_diff < (coeffs1_1[4] * r_zcr_diff + coeffs1_1[5]) || 
			r_ethresh_diff < (coeffs1_1[6] * r_zcr_diff + coeffs1_1[7]) ||
			r_ethresh_diff < coeffs1_1[8] ||
			r_ethresh_diff < (coeffs1_1[9] * r_lsfDiff + coeffs1_1[10]) ||
			r_lsfDiff > coeffs1_1[11] ||
			r_ethresh2_diff < (coeffs1_1[12] * r_zcr_diff + coeffs1_1[13]) ||
			r_ethresh2_diff < (coeffs1_1[14] * r_zcr_diff + coeffs1_1[15]) ||
			r_ethresh2_diff	< coeffs1_1[16] ||
			r_ethresh2_diff < (coeffs1_1[17] * r_lsfDiff + coeffs1_1[18]) ||
			r_ethresh2_diff > (coeffs1_1[19] * r_ethresh_diff + coeffs1_1[20]) ||
			r_ethresh2_diff < (coeffs1_1[21] * r_ethresh_diff + coeffs1_1[22]) ||
			r_ethresh2_diff < (coeffs1_1[23] * r_ethresh_diff + coeffs1_1[24])
			))
        		isCurrentSpeech = true;
        	else
        		isCurrentSpeech = false;

            // Hold mechanism for short pauses within speech
            boolean shouldHoldSpeech = false;
            double[] coeffs1_2 = {26843546.0};
            // Keep speech after a speech frame while the energy stays above the threshold
            if (!isCurrentSpeech && wasSpeech && 
			r_e > threshold + coeffs1_2[0]) {
			shouldHoldSpeech = true;
			isSpeech[0] = true;
		} else {
			isSpeech[0] = isCurrentSpeech;
		}

            double[] coeffs1_3 = {40265318.0};
            // Additional hold logic based on energy contours
            if (holdFlag && !isCurrentSpeech && wasSpeech && wasSpeechPrev && 
			Math.abs(r_e - prevEnergy) <= coeffs1_3[0]) {
			++holdCount;
			if (holdCount > 4) {
				holdFlag = false;
				holdCount = 0;
			} else {
				holdFlag = true;
			}
			isSpeech[0] = true;
			shouldHoldSpeech = true;
		} else {
			holdFlag = true;
		}

            double[] coeffs1_4 = {40265318.0};
            // Reject speech after a long silence when the energy barely rose
            if (isSpeech[0] && silenceCount > 10 && r_e - prevEnergy <= coeffs1_4[0]) {
			silenceCount = 0;
			isSpeech[0] = false;
		}

            // Update silence counter
            if (isSpeech[0]) {
                silenceCount = 0;
            } else {
                ++silenceCount;
            }

            // Final energy check with respect to current threshold
            double[] coeffs1_5 = {40265318.0};
            // Once 128 frames have passed, low-energy frames are forced to silence unless a hold
            // fired.
            if (r_e < threshold + coeffs1_5[0] && frameCount > 128 && !shouldHoldSpeech)
        		isSpeech[0] = false;

            // Update state variables for next frame
            wasSpeechPrev = wasSpeech;
            wasSpeech = isSpeech[0];
            prevEnergy = r_e;

            // Track background levels while the frame energy stays near the threshold
            double[] coeffs1_6 = {40265318.0};
        	if( r_e < ( threshold + coeffs1_6[0] ) )
        	{
        		// 0.9 / 0.1 smoothing, for example threshold 1e8 and r_e 5e7 give 9.5e7. It
        		// applies from the next frame, since this frame is already decided.
        		threshold = 0.9 * threshold + 0.09999999999999998 * r_e;
		threshold2 = 0.9 * threshold2 + 0.09999999999999998 * r_p;
		zcrSum = 0.9 * zcrSum + 0.09999999999999998 * r_zcr;
        		
        		for( int i = 0; i < 10; ++i )
        			bandSums[i] = bandSums[i] * 0.9 + 0.09999999999999998 * r_LSF_w[i];
        		
        		// Once the history is full, the threshold never drops below the minimum energy of
        		// the previous 128 frames.
        		if( ( frameCount > 128 )
        		    && ( threshold < r_err ) )
        		{
        			threshold = r_err;
        		}
        	}
        }

        // Release temporary buffers back to pool
        bufferPool.releaseShortBuffer(r_frame);
        bufferPool.releaseDoubleBuffer(r_R);
        bufferPool.releaseDoubleBuffer(r_LPC_a);
        bufferPool.releaseDoubleBuffer(r_LSF_w);
        return 0;
    }

    private double passThrough(double v) {
        return v;
    }
}
