/*
 * Wraps an AudioEncoder with one-time setup: initialize checks that nSrcRate is 1 or 2 and
 * nDstRate is 0 or 1, then builds the encoder, and on success moves state from 1 to 4 so repeated
 * calls fail. encode forwards to the encoder, or returns a negative code before initialization.
 * encode is synchronized, so calls on one handle run one at a time, but initialize is not
 * synchronized.
 */
package audio.bridge;

public class EncoderHandle {
	private AudioEncoder encoder = null;
	private int state = 1;

	public EncoderHandle() {
	}

	public int initialize(int nSrcRate, int nDstRate){
		int ec = 0;

		if(state != 1){
			return -2096627616;
		}
		
        if( 1 > nSrcRate || 2 < nSrcRate ){
	         return -2096627650;
        }

        if( 0 > nDstRate || 1 < nDstRate ){
	         return -2096627649;
        }

        encoder = null;
        encoder = new AudioEncoder();
        if( encoder == null ){
            ec = -2096627707;
        } else {
            ec = encoder.initialize( nSrcRate, nDstRate );
            if( ec != 0 ){
                return ec;
            }

            state = 4;
        }
		return ec;
	}

	public synchronized int encode(int nEncBit, int nPtsNext, int jitteredNum, int nPhoneSpaceInfo, short[] pnSrcData, int nSrcSize, byte[] pnDstData, int nDstMax, byte[] pnMidData, int[] pnFlags){
		if( this.encoder != null ){
		    return encoder.encode(nEncBit, nPtsNext, jitteredNum, nPhoneSpaceInfo, pnSrcData, nSrcSize, pnDstData, nDstMax, pnMidData, pnFlags);
		}
        return -2096627615;
	}

	public int close(){
		return 0;
	}

}
