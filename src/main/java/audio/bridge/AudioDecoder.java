/*
 * Decodes packets of G.711, G.729 or G.729A audio into 16-bit PCM and fills gaps between packets
 * with concealed frames. initialize builds every codec, concealer and the resampler up front and
 * must run before decode. Each decode call first compares the packet timestamp with lastPts and
 * frameCount from the previous call to count lost frames, and conceals them with the previous
 * packet's mode. It then switches codec if the mode changed and decodes the payload frame by frame
 * through decodeFrame and decodeBlock. All scratch buffers are instance fields, so one instance
 * serves one stream and calls must not overlap.
 */
package audio.bridge;

import app.audio.filter.Resampler;
import codec.conceal.ErrorConcealer;
import app.audio.concealment.FrameConcealer;
import codec.g711.G711Codec;
import codec.g711.G711Decoder;
import codec.g729.state.G729EncoderState;
import codec.state.StateUtil;

import android.util.Log;

import com.zenlabex.avmiddle.codec.audio.G729ADecoder;

public class AudioDecoder {
	G711Decoder m_DecoderA;
	G711Decoder m_DecoderU;
	G729EncoderState m_G729Codec;
	G729ADecoder g729aDecoder;
	ErrorConcealer m_PostProc;
	FrameConcealer m_PreProc;
	Resampler m_Resampler;
	/**
	 * Mode of the previous packet; it stays 0 until the first decode, and switchMode treats 0 as
	 * meaning no codec change is needed.
	 */
	int lastMode;
	/**
	 * Timestamp of the previous packet; together with frameCount it predicts where the next packet
	 * should start.
	 */
	long lastPts;
	int frameCount;
	/**
	 * Set by initialize so that the first decode skips loss detection, because there is no earlier
	 * timestamp to compare against.
	 */
	boolean isReset;
	private transient G711Codec g711Codec;
	// empty G.729A frame decoded during packet loss
	byte[] g729LossFrame = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Holds one decoded frame until it is post-processed and then copied or resampled into the
	 * caller's buffer.
	 */
	short[] decodeBuffer = new short[320];
	private final transient short[] concealedFrame = new short[320];
	private final transient short[] concealOutput = new short[320];
	private final transient byte[] reencodedBits = new byte[160];
	/**
	 * Receives a copy of the current frame's bytes; frames here are at most 160 bytes.
	 */
	byte[] frameBuffer = new byte[1024];

	public AudioDecoder() {}

	/**
	 * Returns 0 on success or a distinct negative code for the step that failed; nSrcRate and
	 * nDstRate are used only by the resampler filter.
	 */
	public int initialize(int nSrcRate, int nDstRate) {
		isReset = true;
		// G.711 decoder for mode 1.
		m_DecoderA = G711Codec.createDecoder(1);
		if (m_DecoderA == null) {
			return -2096562086;
		}

		// G.711 decoder for mode 2.
		m_DecoderU = G711Codec.createDecoder(2);
		if (m_DecoderU == null) {
			return -2096562087;
		}
		// G.729 Create.
		m_G729Codec = new G729EncoderState();
		StateUtil.resetState(m_G729Codec);

		// G.729A Codec Creation.
		g729aDecoder = new G729ADecoder();
		if (g729aDecoder.open() != 0) {
			return -2096562083;
		}

	    m_PostProc = new ErrorConcealer();
	    if ((m_PostProc == null)) {
			return -2096562088;
	    }
	
	    m_PreProc = new FrameConcealer();
	    if ((m_PreProc == null)) {
			return -2096562084;
	    }

	    m_Resampler = new Resampler();
	    if ((m_Resampler == null)) {
	      return -2096562171;
	    }

	    if (m_Resampler.initFilter(nSrcRate, nDstRate) != 0) {
	  	  return -2096562082;
	    }
	
	    return 0;
	}

	public int decode(int nMode, long nPts, byte[] inData, int inBytes, boolean bNoLoss, short[] outData, int nMaxOutSamples, short []pnLossNum, long[] pnPtsOut) {
		pnPtsOut[0] = nPts;
		pnLossNum[0] = 0;
		int nLossNum;
		int nOutSamples;

		// Packet loss concealment (one frame per 200000 time units)
		if (!isReset) {
			// Frames expected since the previous packet minus the frames it already delivered:
			// with lastPts 0, frameCount 1 and nPts 600000, 3 - 1 = 2 frames were lost.
			nLossNum = (int) ((nPts - lastPts) / 200000L - frameCount);
			// Loss is concealed only when bNoLoss is true; otherwise the count is forced to 0.
			if (!bNoLoss) {
				nLossNum = 0;
			}
			if (nLossNum >= 1) {
				// At most 3 frames are concealed per call, so a long gap adds no more than 960
				// samples.
				if (nLossNum > 3) {
					nLossNum = 3;
				}
				if (nMaxOutSamples < nLossNum * 320) {
					return -2096562120;
				}
				// Conceals with lastMode, the codec of the previous packet, before switchMode can
				// replace that codec.
				nOutSamples = concealLoss(lastMode, outData, nMaxOutSamples, nLossNum);
				if (nOutSamples < 0) {
					return nOutSamples;
				}
				// Timestamp of the first concealed frame, one frame step after the last delivered
				// one; in the example above this is 0 + 1 * 200000 = 200000.
				pnPtsOut[0] = lastPts + frameCount * 200000L;
				pnLossNum[0] = (short) nLossNum;
			} else {
				nOutSamples = 0;
			}
		} else {
			isReset = false;
			nOutSamples = 0;
			nLossNum = 0;
		}
		lastPts = nPts;
		// If the codec swap fails, the method returns before lastMode and frameCount change.
		int ret = switchMode(nMode);
		if (ret != 0) {
			return ret;
		}
		lastMode = nMode;
		// Reset so that the count covers only this packet's frames when the next call checks for
		// loss.
		frameCount = 0;
		int frameBytes = 0;
		int pos = 0;
		// Each pass consumes one frame: 160 bytes for modes 1 to 3 and 20 bytes for mode 4. For
		// other modes frameBytes stays 0 and decodeBlock returns an error, which ends the loop. An
		// empty payload skips the loop, so only concealed samples are returned.
		while (pos < inBytes) {
			if (nMode == 1 || nMode == 2 || nMode == 3) {
				frameBytes = 160;
			} else if (nMode == 4) {
				frameBytes = 20;
			}
			// Every input frame needs a 320-sample slot in outData, and the space is checked
			// before decoding.
			int nextOut = nOutSamples + 320;
			if (nMaxOutSamples < nextOut) {
				return -2096562120;
			}
			int decoded = decodeFrame(nMode, inData, frameBytes, pos, decodeBuffer, nMaxOutSamples, nLossNum, 0);
			if (decoded < 0) {
				return decoded;
			}
			pos += frameBytes;
			if (nMode != 1 && nMode != 2) {
				if (nMode == 3) {
					m_PreProc.conceal(decodeBuffer, 0);
				}
			} else {
				// The G.711 post-processor runs on two 80-sample halves, which together cover the
				// 160 decoded samples.
				for (int half = 0; half < 2; half++) {
					m_PostProc.finishFrame(decodeBuffer, half * 80);
				}
			}
			// In the listed modes the decoder yields 160 samples, which the resampler writes into
			// the 320-sample slot; mode 3 already yields 320 samples, so they are copied directly.
			if (nMode != 1 && nMode != 2 && nMode != 4 && nMode != 5 && nMode != 8 && nMode != 9) {
				System.arraycopy(decodeBuffer, 0, outData, nOutSamples, 320);
			} else if ((short) m_Resampler.resample(160, decodeBuffer, 2, 1, outData, nOutSamples) != 0) {
				return -2096562012;
			}
			frameCount++;
			nOutSamples = nextOut;
		}
		return nOutSamples;
	}

	/**
	 * Rebuilds the codec and its concealer for nMode only when a previous mode exists and differs,
	 * so the new stream starts from fresh state. It returns 0 in every other case, including a
	 * mode with no branch.
	 */
	int switchMode(int nMode) {
		int previous = this.lastMode;
		if (previous != 0 && previous != nMode) {
			this.lastMode = nMode;
			if (nMode == 1) {
				G711Decoder decoderA = this.m_DecoderA;
				if (decoderA != null) {
					G711Codec.releaseDecoder(decoderA);
					this.m_DecoderA = null;
				}
				this.m_DecoderA = G711Codec.createDecoder(1);
				if (this.m_DecoderA == null) {
					return -2096562030;
				}
				if (m_PostProc != null) {
					m_PostProc = null;
				}
				m_PostProc = new ErrorConcealer();
				if (m_PostProc == null) {
					return -2096562029;
				}
			} else if (nMode == 2) {
				G711Decoder decoderU = this.m_DecoderU;
				if (decoderU != null) {
					G711Codec.releaseDecoder(decoderU);
					this.m_DecoderU = null;
				}
				this.m_DecoderU = G711Codec.createDecoder(2);
				if (this.m_DecoderU == null) {
					return -2096562030;
				}
				if (m_PostProc != null) {
					m_PostProc = null;
				}
				m_PostProc = new ErrorConcealer();
				if (m_PostProc == null) {
					return -2096562029;
				}
			} else if (nMode == 3) {
				StateUtil.resetState(m_G729Codec);
				if (m_PreProc != null) {
					m_PreProc = null;
				}
				m_PreProc = new FrameConcealer();
				if (m_PreProc == null) {
					return -2096562028;
				}
			} else if (nMode == 4) {
				G729ADecoder decoder = this.g729aDecoder;
				if (decoder != null) {
					decoder.close();
					this.g729aDecoder = null;
				}
				this.g729aDecoder = new G729ADecoder();
				if (this.g729aDecoder.open() != 0) {
					return -2096562030;
				}
			}
		}
		return 0;
	}

	/**
	 * Writes nLossNum concealed frames of 320 samples each from the start of outData and returns
	 * their sample count. It returns 0 when the mode's concealer or decoder is absent or the mode
	 * has no branch.
	 */
	int concealLoss(int nMode, short[] outData, int nMaxOutSamples, int nLossNum) {
		short[] concealedFrame = this.concealedFrame;
		short[] concealOutput = this.concealOutput;
		byte[] reencodedBits = this.reencodedBits;
		int lost = 0;
		// The buffers are zeroed so that concealment never starts from samples left by an earlier
		// call.
		for (int idx = 0; idx < 320; idx++) {
			concealedFrame[idx] = 0;
		}
		if (nMode == 3) {
			for (int idx = 0; idx < 160; idx++) {
				reencodedBits[idx] = 0;
			}
		} else {
			for (int idx = 0; idx < 320; idx++) {
				concealOutput[idx] = 0;
			}
		}
		int outPos;
		if (nMode != 1 && nMode != 2) {
			if (nMode == 3) {
				if (m_PreProc != null) {
					outPos = 0;
					// For a gap of 1 or 2 frames, each concealed frame is re-encoded into the
					// G.729 state; at the 3-frame cap the state is reset instead.
					for (int frame = 0; frame < nLossNum; frame++) {
						m_PreProc.decodeFrame(outData, concealedFrame, outPos);
						// keep the codec state in step with the concealed audio
						if (nLossNum < 3) {
							StateUtil.encode(concealedFrame, reencodedBits, 320L, m_G729Codec, 0);
						} else {
							StateUtil.resetState(m_G729Codec);
						}
						outPos += 320;
					}
					return outPos;
				}
			} else if (nMode == 4 && this.g729aDecoder != null) {
				outPos = 0;
				for (; lost < nLossNum; lost++) {
					// Decodes the fixed 20-byte loss frame into 160 samples, which the resampler
					// then writes into the next 320-sample slot.
					long result = this.g729aDecoder.decode(this.g729LossFrame, 20, concealOutput, 160);
					if (result < 0L) {
						Log.d("TEST", "m_G729ADec.decode() = " + result + ", NEC_AUDIO_DEC_ERR_G729A_PLC, nLossNum" + nLossNum);
						return -2096562150;
					}
					if ((short) m_Resampler.resample(160, concealOutput, 2, 1, outData, outPos) != 0) {
						return -2096562012;
					}
					outPos += 320;
				}
				return outPos;
			}
		} else if (m_PostProc != null) {
			outPos = 0;
			// Each lost frame is built from two 80-sample halves and then resampled into a
			// 320-sample slot.
			for (int frame = 0; frame < nLossNum; frame++) {
				for (int half = 0; half < 2; half++) {
					m_PostProc.conceal(concealOutput, half * 80);
				}
				if ((short) m_Resampler.resample(160, concealOutput, 2, 1, outData, outPos) != 0) {
					return -2096562012;
				}
				outPos += 320;
			}
			return outPos;
		}
		return 0;
	}

	/**
	 * Creates the shared G711Codec on first use; later calls reuse it together with its frame
	 * objects.
	 */
	private G711Codec getG711Codec() {
		G711Codec instance = this.g711Codec;
		if (instance == null) {
			instance = new G711Codec();
			this.g711Codec = instance;
		}
		return instance;
	}

	/**
	 * Copies one frame from inData at pos into frameBuffer, so decodeBlock always reads from
	 * offset 0.
	 */
	int decodeFrame(int nMode, byte[] inData, int frameBytes, int pos, short[] out, int nMaxOutSamples, int nLossNum, int reserved) {
		System.arraycopy(inData, pos, frameBuffer, 0, frameBytes);
		return decodeBlock(nMode, frameBuffer, frameBytes, out, nMaxOutSamples, nLossNum, reserved, 0);
	}

	/**
	 * Returns the decoded sample count or a negative code. G.711 and G.729A yield 160 samples,
	 * while mode 3 returns StateUtil's result and picks option 2 when more than one frame was
	 * lost, option 1 for exactly one, and a plain decode otherwise.
	 */
	int decodeBlock(int nMode, byte[] data, int frameBytes, short[] out, int nMaxOutSamples, int nLossNum, int reserved1, int reserved2) {
		int decoded = 160;
		if (nMode == 1) {
			// A count of zero or less falls through to the shared error code.
			decoded = getG711Codec().decode(m_DecoderA, data, 160, 160, out);
			if (decoded > 0) {
				return decoded;
			}
		} else if (nMode == 2) {
			decoded = getG711Codec().decode(m_DecoderU, data, 160, 160, out);
			if (decoded > 0) {
				return decoded;
			}
		} else {
			if (nMode == 3) {
				return (int) (nLossNum > 1 ? StateUtil.decodeWithOption(data, out, 1, 160L, m_G729Codec, 2)
						: nLossNum == 1 ? StateUtil.decodeWithOption(data, out, 1, 160L, m_G729Codec, 1) : StateUtil.decode(data, out, 1, 160L, m_G729Codec));
			}
			if (nMode == 4 && g729aDecoder.decode(data, 20, out, 160) >= 0) {
				return decoded;
			}
		}
		return -2096562155;
	}
}
