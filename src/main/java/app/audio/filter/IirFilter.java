package app.audio.filter;

/**
 * A streaming filter class.
 * This one is a real only signal IIR filter.
 */
public class IirFilter {

	/**
	 * Coefficients are copied in init. Both histories are circular buffers of order+1 entries,
	 * kept across filter calls so blocks join without a gap.
	 */
	private double p_numerator[] = null;
	private double p_denominator[] = null;
	private double p_input_history[] = null;
	private double p_output_history[] = null;
	private int order = 0;
	private int buff_ptr = 0;
	
	/**
	 * Release the filter buffers.
	 */
	public void release() {
		if (p_numerator != null) {
			p_numerator = null;
		}
		
		if (p_denominator != null) {
			p_denominator = null;
		}
		
		if (p_input_history != null) {
			p_input_history = null;
		}
		
		if (p_output_history != null) {
			p_output_history = null;
		}
	}
	
	/**
	 * Allocate the filter buffers.
	 * @param nOrder The order of the filter.
	 * @param pNumerator Pointer to the numerator of the transfer function.
	 * @param pDenominator Pointer to the denominator of the transfer function.
	 */
	public int init(int nOrder, double[] pNumerator, double[] pDenominator) {
		// Returns 1 for an order outside 1..20, -9 when a coefficient array has fewer than order+1
		// entries, and -1 when memory runs out. History is cleared, so init also restarts the
		// filter.
		try {
			
			if(nOrder < 1 || nOrder > 20) {
				return 1;
			}
			
			order = nOrder;
			
			p_numerator = new double[order + 1];
			if ( p_numerator == null ) {
				return -1;
			}
			
			p_denominator = new double[order + 1];
			if ( p_denominator == null ) {
				return -1;
			}
			
			p_input_history  = new double[order + 1];
			if ( p_input_history == null ) {
				return -1;
			}
			
			p_output_history = new double[order + 1];
			if ( p_output_history == null ) {
				return -1;
			}
			
			for (int i = 0; i <= order; i++) {
				p_numerator[i] = pNumerator[i];
				p_denominator[i] = pDenominator[i];
				p_input_history[i] = 0.0;
				p_output_history[i] = 0.0;
			}
		} catch(OutOfMemoryError oome) { 
			return -1;
		} catch ( Exception e ) {
			return -9;
		}
		return 0;
	}
	
	/**
	 * The standard filter routine.
	 * @param nLength Length of sequence to filter.
	 * @param pIn Pointer to the input data (nLength samples).
	 * @param pOut Pointer to the output data (nLength samples).
	 */
	public final int filter(int nLength, double[] pIn, double[] pOut) {
		
		int col;
		int i;
		// Computes y[n] = sum of b[i]x[n-i] minus sum of a[i]y[n-i], with i running from 0 to
		// order.
		int loop_ptr = buff_ptr;
		
		int mod = order + 1;
		
		try {
			for (int n = 0; n < nLength; n++) {
				// カウントダウンして、Modに従う。
				loop_ptr--;
				// loop_ptr walks backwards, so slot (loop_ptr + i) mod (order+1) holds the sample
				// from i steps ago. With order 8, loop_ptr 7 and i 3, col is 10 - 9 = 1.
				if (loop_ptr < 0) {
					loop_ptr = order;
				}
				// pIn and pOut may be the same array, because pIn[n] is read before pOut[n] is
				// written.
				p_input_history[loop_ptr] = pIn[n];
				// Zeroing first makes the i = 0 denominator term multiply zero, which is why the
				// first denominator entry has no effect.
				p_output_history[loop_ptr] = 0.0;
				for (i = 0; i <= order; i++) {
					col = i + loop_ptr;
					if (col > order) {
						col -= mod;
					}
					p_output_history[loop_ptr] +=
					(p_numerator[i] * p_input_history[col] -
						p_denominator[i] * p_output_history[col]);
				}
				// フィルタ出力を設定
				pOut[n] = p_output_history[loop_ptr];
			}
		} catch ( Exception e ) {
			return -9;
		}
		// Saved so the next call continues from the same history slot.
		buff_ptr = loop_ptr;
		return 0;
	}
}
