/*
 * Abstract base for G.711 encoders; mode selects the companding law, and fillEncoderArray stores a
 * new implementation in the given array.
 */
package codec.g711;

public abstract class G711Encoder {
	protected int mode;   // 1: mu-law, 2: a-law

	static public int fillEncoderArray(G711Encoder[] storage) {
		return 	G711EncoderImpl.storeNewEncoder(storage);
	}

	abstract int encode(EncodeFrame frame);
}
