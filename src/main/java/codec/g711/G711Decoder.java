/*
 * Abstract base for G.711 decoders that holds the companding mode; fillDecoderArray places a new
 * implementation in the given array.
 */
package codec.g711;

public abstract class G711Decoder {
	protected int mode;

	static public int fillDecoderArray(G711Decoder[] storage) {
		return G711DecoderImpl.storeNewDecoder(storage);
	}

	abstract int decode(DecodeFrame frame);
}
