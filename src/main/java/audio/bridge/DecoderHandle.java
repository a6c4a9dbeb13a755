/*
 * Guards an AudioDecoder behind one-time setup: initialize checks that nSrcRate is 1 or 2 and
 * nDstRate is 0 or 1, then builds the decoder, and on success moves state from 1 to 4 so later
 * calls are rejected. decode forwards to the decoder, or returns a negative code when there is
 * none.
 */
package audio.bridge;

public class DecoderHandle {
	private AudioDecoder decoder = null;
	private int state = 1;

	public DecoderHandle() {
	}

	public int initialize(int nSrcRate, int nDstRate) {
		int ec = 0;

		if (state != 1) {
			return -2096562080;
		}

		if (1 > nSrcRate || 2 < nSrcRate) {
			return -2096562114;
		}

		if (0 > nDstRate || 1 < nDstRate) {
			return -2096562113;
		}

		decoder = null;
		decoder = new AudioDecoder();
		if (decoder == null) {
			ec = -2096562171;
		} else {
			ec = decoder.initialize(nSrcRate, nDstRate);

			if (ec != 0) {
				return ec;
			}

			state = 4;
		}
		return ec;
	}

	public int decode(int nDecBit, long nPtsLast, byte[] pnSrcData, int nSrcSize, boolean bNoLoss, short[] pnDstData, int nDstSize, short[] pnLossNum, long[] pnPtsNext) {
		if (decoder != null) {
			return decoder.decode(nDecBit, nPtsLast, pnSrcData, nSrcSize, bNoLoss, pnDstData, nDstSize, pnLossNum, pnPtsNext);
		}
		return -2096562079;
	}

	public int close() {
		return 0;
	}
}
