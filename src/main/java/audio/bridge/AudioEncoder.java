/*
 * Encodes 16-bit PCM into G.711, G.729 or G.729A packets. initialize must run first: it builds
 * every encoder and the resampler and fixes the block size at 320 samples. encode splits the input
 * into 320-sample blocks, resamples each block to 160 samples for the listed modes, and passes it
 * to encodeBlock, which writes the coded bytes at a running offset in outData. switchMode
 * recreates the encoder when the mode changes, and lastMode is updated only after a whole call
 * succeeds.
 */
package audio.bridge;

import app.audio.filter.Resampler;
import codec.g711.G711Codec;
import codec.g711.G711Encoder;
import codec.g729.state.G729EncoderState;
import codec.state.StateUtil;

import com.zenlabex.avmiddle.codec.audio.G729AEncoder;

public class AudioEncoder {

	short[] inputBuffer = null; 
	
	/** number of input samples processed per block. */
	int frameSize = 0;

	private transient G711Codec g711Codec;

	G711Encoder encoderMode1 = null;
	G711Encoder encoderMode2 = null;
	G729AEncoder m_Encoder = null;
	com.zenlabex.avmiddle.codec.audio.AudioEncoder encoderStreamA = null;
	com.zenlabex.avmiddle.codec.audio.AudioEncoder encoderStreamB = null;
	int[] nEncoderNum = new int[1];	
	G729EncoderState codecState = null;
	/**
	 * Holds the resampled 160-sample block that the G.711 and G.729A encoders read.
	 */
	short[] pcmFrame = new short[160];

	int lastMode = 0;	

	public int initialize(int nSrcRate, int nDstRate) {
		frameSize = 320;
		inputBuffer = new short[frameSize];
		if (inputBuffer == null) {
			return -2096627707;
		}
		encoderMode1 = G711Codec.createEncoder(1);
		if (encoderMode1 == null) {
			return -2096627622;
		}
		encoderMode2 = G711Codec.createEncoder(2);
		if (encoderMode2 == null) {
			return -2096627623;
		}

		codecState = new G729EncoderState();
	
		StateUtil.resetStateCopy(codecState);

		// G.729A Codec Creation.
		m_Encoder = new G729AEncoder();
		if (m_Encoder.open() != 0) {
			return -2096627619;
		}

		resampler = new Resampler();
		if ((resampler == null)) {
			return -2096627707;
		}
		if (resampler.initFilter(nSrcRate, nDstRate) != 0) {
			return -2096627626;
		}
		lastMode = 0;

		return 0;
	}
	Resampler resampler;

	/**
	 * inBytes counts samples and should be a multiple of 320, because each pass copies a full
	 * block. The method returns the bytes written: 640 samples in mode 1 give two 160-byte blocks,
	 * or 320 bytes, and in mode 4 give two 20-byte frames, or 40 bytes.
	 */
	public int encode(final int mode, int nPtsNext, int jitteredNum, final int phoneSpace, short[] pcmData, final int inBytes,
			byte[] outData, int pMidMax, final byte[] pMidData, final int[] pFlags) {
		int writeBytes = 0;
		int ret = 0;
		int out_idx = 0;
		short[] frame = null;

		ret = switchMode(mode);

		if (ret != 0)
			return ret;

		for (int index = 0; index < inBytes; index += frameSize) {
			System.arraycopy(pcmData, index, inputBuffer, 0, frameSize);

			if (mode == 1
					|| mode == 2
					|| mode == 4
					|| mode == 5
					|| mode == 8
					|| mode == 9) {
				frame = inputBuffer;
				if (resampler.resample(frameSize, frame, 1, 2, pcmFrame, 0) != 0) {
					return -2096627690;
				}
			}

			// Modes 3 and 6 encode the 320-sample block without resampling; all other modes pass
			// 160 samples.
			if (mode == 3
					|| mode == 6) {

				frame = inputBuffer;
				writeBytes = frameSize;
			} else {
				writeBytes = frameSize / 2;
			}
			ret = encodeBlock(mode, nPtsNext, jitteredNum, phoneSpace, pcmFrame, frame, writeBytes, outData, pMidMax, pMidData, pFlags, out_idx);
			if (ret < 0)
				return ret;
			out_idx += ret;
		}

		lastMode = mode;
		return out_idx;
	}

	/**
	 * When there is no previous mode, or the mode is unchanged, nothing happens, except that mode
	 * 5 continues when the two flags differ. Otherwise the encoder for the new mode is rebuilt
	 * from fresh state.
	 */
	public int switchMode(int mode) {
		int previous = this.lastMode;
		if (previous == 0 || previous == mode) {
			if (mode != 5) {
				return 0;
			}
			if (currentFlag == prevFlag) {
				return 0;
			}
		}
		int err = -2096627566;
		if (mode == 1) {
			if (encoderMode1 != null) {
				G711Codec.releaseEncoder(encoderMode1);
				encoderMode1 = null;
			}
			encoderMode1 = G711Codec.createEncoder(1);
			if (encoderMode1 == null) {
				return err;
			}
		} else if (mode == 2) {
			if (encoderMode2 != null) {
				G711Codec.releaseEncoder(encoderMode2);
				encoderMode2 = null;
			}
			encoderMode2 = G711Codec.createEncoder(2);
			if (encoderMode2 == null) {
				return err;
			}
		} else if (mode == 3) {
			StateUtil.resetStateCopy(codecState);
		} else if (mode == 4) {
			if (m_Encoder != null) {
				m_Encoder.close();
				m_Encoder = null;
			}
			m_Encoder = new G729AEncoder();
			if (m_Encoder.open() != 0) {
				return err;
			}
		}
		return 0;
	}

	boolean prevFlag = false;
	boolean currentFlag = prevFlag;

	/**
	 * Returns the bytes written at idx or a negative code. G.711 writes one byte per sample,
	 * G.729A a fixed 20 bytes, and mode 3 whatever StateUtil.encode returns; other modes fail.
	 * pFlags[0] is always cleared.
	 */
	public int encodeBlock(final int mode, final int nPtsNext, final int jitteredNum, final int phoneSpace, short[] pcmFrame, short[] in_bytes, int in_nb_shorts, byte[] outNetData, int pMidMax, byte[] pMidData, int[] pFlags, int idx) {
		int ret = 20;
		long len;

		if (mode == 1) {
			len = getG711Codec().encode(encoderMode1, pcmFrame, in_nb_shorts, outNetData, idx);
			if (len <= 0) {
				ret = -2096627688;
			} else {
				ret = (int) len;
			}
		} else if (mode == 2) {
			len = getG711Codec().encode(encoderMode2, pcmFrame, in_nb_shorts, outNetData, idx);
			if (len <= 0) {
				ret = -2096627688;
			} else {
				ret = (int) len;
			}
		} else if (mode != 3) {
			byte[] g729Out = new byte[20];
			if (mode != 4 || m_Encoder.encode(pcmFrame, 160, g729Out, 20) < 0L) {
				ret = -2096627688;
			} else {
				System.arraycopy(g729Out, 0, outNetData, idx, 20);
			}
		} else {
			len = StateUtil.encode(in_bytes, outNetData, in_nb_shorts, codecState, idx);
			ret = (int) len;
		}

		pFlags[0] = 0;

		return ret;
	}

	private G711Codec getG711Codec() {
		G711Codec instance = g711Codec;
		if (instance == null) {
			instance = new G711Codec();
			g711Codec = instance;
		}

		return instance;
	}
}
