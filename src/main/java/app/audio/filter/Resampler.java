/*
 * Converts 16-bit PCM sample rates by upsampling, filtering and downsampling. initFilter must run
 * first: it sets up stage one, an IirFilter, and stage two too when Rratio is nonzero, copying
 * coefficients from FilterCoefficients. resample then zero-stuffs the input into pf_in, runs stage
 * one into pf_tmp1 and optionally stage two into pf_tmp2, and keeps every Downsample-th sample,
 * rounded and saturated to short. The filters keep their history between calls, so successive
 * blocks are filtered as one continuous stream. release drops the filters and coefficients.
 */
package app.audio.filter;

/**
 * A sample rate converter.
 */
public class Resampler {
		
	/**
	 * Stage one; resample calls it on every block, so it must be set by initFilter.
	 */
	private IirFilter m_filter1 = null;
	
	private double p_filter1_numerator[] = null;
	private double p_filter1_denominator[] = null;
	private int m_filter1_order = 0;
	
	/**
	 * Stage two; null unless Rratio was nonzero. resample tests it both to run the second pass and
	 * to pick which buffer is decimated.
	 */
	private IirFilter m_filter2 = null;
	
	private double p_filter2_numerator[] = null;
	private double p_filter2_denominator[] = null;
	private int m_filter2_order = 0;
	
	/**
	 * The scratch arrays only grow and are reused across calls, so they may be longer than the
	 * current block; every consumer gets an explicit length, so stale tail data is never read.
	 */
	private transient double pf_in[]; // input buffer in resample()
	
	private transient double pf_tmp1[]; // buffer used for temp data in resample() 
	private transient double pf_tmp2[]; // buffer used for temp data in resample() 
	/**
	 * Ensure that the output buffer is >= required length.
	 * @param len minimum required buffer length
	 * @return buffer
	 */
	private final double[] ensureOutputCapacity(int len) {
		double[] buffer = pf_tmp2;
		if (buffer == null || buffer.length < len) {
			buffer = new double[len];
			pf_tmp2 = buffer;
		}
		return buffer;
	}

	/**
	 * Ensure that the input buffer is >= required length.
	 * @param len minimum required buffer length
	 * @return buffer
	 */
	private final double[] ensureInputCapacity(int len) {
		double[] buffer = pf_in;
		if (buffer == null || buffer.length < len) {
			buffer = new double[len];
			pf_in = buffer;
		}
		return buffer;
	}

	/**
	 * <pre>
	 * Resamplerフィルタを構成する。
	 * この関数をResamplerを使用する前に呼び出し、フィルタをセットアップしなくてはならない。
	 * Resamplerを使用しなくなったら、 release() を呼び出し、リソースを適切に解放しなくてはならない。
	 * TBW_ratioで第1段のフィルタを選択し、Rratioが0以外の場合は第2段のフィルタも構成する。
	 * </pre>
	 */
	public int initFilter(int TBW_ratio, int Rratio) {
		// rc ends as the result of the last init call, stage two's when Rratio is nonzero; 1 means
		// an unsupported ratio, -1 OutOfMemoryError, -9 any other exception.
		int rc = 0;
		try {
			double[] coef_n;
			double[] coef_d;
			
			int i;
			m_filter1 = new IirFilter();
			if ( m_filter1 == null ) {
				return -1;
			}
			
			// TBW_ratio 1 picks the order-8 table and 2 the order-9 table; the copy loop reads
			// order + 1 entries, 9 or 10, from each table.
			switch (TBW_ratio) {
				case 1:
					m_filter1_order = 8;
					coef_n = FilterCoefficients.stage1_n;
					coef_d = FilterCoefficients.stage1_d;
					break;
				case 2:
					m_filter1_order = 9;
					coef_n = FilterCoefficients.stage2_n;
					coef_d = FilterCoefficients.stage2_d;
					break;
				default:
					return 1;
			}
			
			p_filter1_numerator = new double[m_filter1_order+1];
			if ( p_filter1_numerator == null ) {
				return -1;
			}
			
			p_filter1_denominator = new double[m_filter1_order+1];
			if ( p_filter1_denominator == null ) {
				return -1;
			}
			
			for(i = 0; i <= m_filter1_order; i++) {
				p_filter1_numerator[i] = coef_n[i];
				p_filter1_denominator[i] = coef_d[i];
			}
			rc = m_filter1.init(m_filter1_order, p_filter1_numerator, p_filter1_denominator);
		
			// An Rratio other than 0 or 1 returns 1 only after stage one is configured and
			// m_filter2 is assigned.
			if(Rratio != 0) {
				m_filter2 = new IirFilter();
				if ( m_filter2 == null ) {
					return -1;
				}
				switch(Rratio) {
				case 1:
					m_filter2_order = 7;
					coef_n = FilterCoefficients.stage3_n;
					coef_d = FilterCoefficients.stage3_d;
					break;
				default:
					return 1;
				}
				
				p_filter2_numerator = new double[m_filter2_order+1];
				if ( p_filter2_numerator == null ) {
					return -1;
				}
				
				p_filter2_denominator = new double[m_filter2_order+1];
				if ( p_filter2_denominator == null ) {
					return -1;
				}
				
				for(i = 0; i <= m_filter2_order; i++) {
					p_filter2_numerator[i] = coef_n[i];
					p_filter2_denominator[i] = coef_d[i];
				}
				rc = m_filter2.init(m_filter2_order, p_filter2_numerator, p_filter2_denominator);
			}
			
		} catch(OutOfMemoryError oome) {
			return -1;
		} catch ( Exception e ) {
			return -9;
		}
		return rc;
	}
	
	/**
	 * フィルタ係数のバッファを解放する。また、すべてのフィルタを解放する。
	 */
	public void release() {
		
		// release stage1 buffers
		if (p_filter1_numerator != null) {
			p_filter1_numerator = null;
		}
		
		if (p_filter1_denominator != null) {
			p_filter1_denominator = null;
		}
		
		// release stage1 filter
		if ( m_filter1 != null ) {
			m_filter1.release();
			m_filter1 = null;
		} 
		
		// release stage2 buffers
		if (p_filter2_numerator != null) {
			p_filter2_numerator = null;
		}
		
		if (p_filter2_denominator != null) {
			p_filter2_denominator = null;
		}
		
		// release stage2 filter
		if ( m_filter2 != null ) {
			m_filter2.release();
			m_filter2 = null;
		}
	}
	
	/**
	 * Ensure that the temporary buffer is >= required length.
	 * @param len minimum required buffer length
	 * @return buffer
	 */
	private final double[] tmp1BufferAssureCapacity(int len) {
		double[] buffer = pf_tmp1;
		if (buffer == null || buffer.length < len) {
			buffer = new double[len];
			pf_tmp1= buffer;
		}
		return buffer;
	}	
	
	 /*
	  * <pre>
	  * リサンプリングされたサンプルをNewBufPtrのnOffset以降に格納する。
	  * バッファNewBufPtrの容量は正しい量の出力サンプルを保持するのに十分でなくてはならない。
	  * 出力サンプルの数はInputLen*Upsample/Downsampleです。
	  * InputLen*Upsample/Downsampleが整数でない場合は処理せず1を返す。
	  * </pre>
	 */
	public int resample(int InputLen, short[] OldBufPtr, 
			int Upsample, int Downsample, short[] NewBufPtr, int nOffset) {		
		// parameter check
		int requiredInputLen = InputLen * Upsample;
		
		// Calling this before initFilter or after release reaches a null m_filter1; the
		// NullPointerException is caught and -9 is returned.
		if ( InputLen < 1 ) {
			return 1;
		}
		
		if (Upsample <= 0) {
			return 1;
		}
		
		// Example: InputLen 160, Upsample 3, Downsample 2 gives 480 upsampled and 240 output
		// samples; InputLen 161, Upsample 1, Downsample 2 leaves 161 % 2 = 1 and returns 1.
		if (Downsample <= 0) {
			return 1;
		}
		
		// 出力サンプル数が整数にならない場合は処理しない
		if (requiredInputLen % Downsample != 0) {
			return 1;
		}
		
		// 中間バッファ
		
	try {
		pf_in = ensureInputCapacity(requiredInputLen);
		if ( pf_in == null ) {
			return -1;
		}
		int rc = zeroStuff(InputLen, OldBufPtr, Upsample, pf_in);
		if ( rc != 0 ) {
			return rc;
		}
		
		pf_tmp1 = tmp1BufferAssureCapacity(requiredInputLen);
		if ( pf_tmp1 == null ) {
			return -1;
		}
		
		double pf_out[];
		pf_out = ensureOutputCapacity(requiredInputLen);
		if ( pf_out == null ) {
			return -1;
		}
		
		int out_len = requiredInputLen;
		// Both stages filter all upsampled samples, not only the ones kept, because each IIR
		// output depends on earlier outputs.
		rc = m_filter1.filter(out_len, pf_in, pf_tmp1);
		if ( rc != 0 ) {
			return rc;
		}
		if ( m_filter2 != null ) {
			out_len = requiredInputLen;
			rc = m_filter2.filter(out_len, pf_tmp1, pf_out);
			if ( rc != 0 ) {
				return rc;
			}
		}
		
		if ( m_filter2 != null ) {
			rc = roundToShort(requiredInputLen, pf_out, Downsample, NewBufPtr, nOffset);
		} else {
			rc = roundToShort(requiredInputLen, pf_tmp1, Downsample, NewBufPtr, nOffset);
		}
		if ( rc != 0 ) {
			return rc;
		}
		
	} catch(OutOfMemoryError oome) {
		return -1;
	} catch ( Exception e ) {
		return -9;
	}
	return 0;
	}

/**
 * Example with Upsample 3 and inputs a, b: NewBufPtr becomes 3a, 0, 0, 3b, 0, 0. Scaling by
 * Upsample makes up for the gain lost by inserting Upsample - 1 zeros per sample before low-pass
 * filtering. An OldBufPtr shorter than InputLen gives -9.
 */
private final int zeroStuff(int InputLen, short[] OldBufPtr, int Upsample, double[] NewBufPtr) {
	int input_ptr = 0;

	try {
		int requiredInputLen = InputLen * Upsample;
		for(int i = 0; i < requiredInputLen; i++){
			if((i % Upsample) != 0) {
				//  ゼロスタッフィング (Zero Stuffing)
				NewBufPtr[i] = 0.0;
			} else {
				// サンプルをコピー
				NewBufPtr[i] = (OldBufPtr[input_ptr]) * Upsample;
				input_ptr++;
			}
		}
		
	} catch ( Exception e ) {
		return -9;
	}

	return 0;
}

/**
 * Keeps indexes 0, Downsample, 2*Downsample and so on, writing RequiredInputLen / Downsample
 * values from NewBufPtr[nOffset]. Adding or subtracting 0.5 before the truncating cast rounds half
 * away from zero, and out-of-range values saturate: 12.5 gives 13, -12.5 gives -13, 40000.0 gives
 * 32767. A too-short NewBufPtr gives -9 after the earlier samples are written.
 */
private final int roundToShort(int RequiredInputLen, double[] OldBufPtr, int Downsample, short[] NewBufPtr, int nOffset) {
		int output_pos = 0;
		try {
			for(int i = 0; i < RequiredInputLen; i += Downsample) {
				if ( OldBufPtr[i] >= 0.0 ) {
					if ( (OldBufPtr[i] + 0.5) <= Short.MAX_VALUE ) {
						NewBufPtr[output_pos++ + nOffset] = (short)(OldBufPtr[i] + 0.5);
					} else {
						NewBufPtr[output_pos++ + nOffset] = Short.MAX_VALUE;
					}
				} else {
					if ( (OldBufPtr[i] - 0.5) >= Short.MIN_VALUE) {
						NewBufPtr[output_pos++ + nOffset] = (short)(OldBufPtr[i] - 0.5);
					} else {
						NewBufPtr[output_pos++ + nOffset] = Short.MIN_VALUE;
					}
				}
			}
		} catch ( Exception e ) {
			return -9;
		}
		return 0;
	}
}
