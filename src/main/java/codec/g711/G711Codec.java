/*
 * Fronts the G.711 encoders and decoders. The static factories build an implementation for mode 1
 * or 2 and store the mode in it. The instance methods fill a reusable frame object, run the codec
 * on it and return the count it produced. Because the two frame objects are fields, calls on one
 * instance must not overlap.
 */
package codec.g711;

public class G711Codec {
	private final transient EncodeFrame m_EncodeFrame = new EncodeFrame();
	private final transient DecodeFrame m_DecodeFrame = new DecodeFrame();

	static public G711Encoder createEncoder(int mode) {
		G711Encoder[] instance = new G711Encoder[1];
		
		int ret = 0;
		if((mode == 1)||(mode == 2)){
		    ret = G711Encoder.fillEncoderArray(instance);
		}
		
		if(ret != 0)
		    return null;

		instance[0].mode = mode;
		
		return instance[0];
	}
	
	/**
	 * out_nb_bytes is the start offset in output, not a size; the method returns the bytes
	 * written, or 0 for a null encoder or a failure.
	 */
	public int encode(G711Encoder enc,
			short[] input, int in_nb_bytes, 
			byte[] output, int out_nb_bytes)
	{		
		EncodeFrame frame = m_EncodeFrame;
		int ret = 0;
		if(enc == null)
		    return 0;
		frame.samples = input;
		frame.length = in_nb_bytes;
		frame.output = output;
		frame.count = 0;
		frame.offset = out_nb_bytes;
		
		ret = enc.encode(frame);
		if(ret != 0)
		    return 0;
		
		return frame.count;		
	}
	
	
	static public G711Decoder createDecoder(int mode) {
		G711Decoder[] instance = new G711Decoder[1];
		
		int ret = 0;
		if((mode == 2)||(mode == 1)){
		    ret = G711Decoder.fillDecoderArray(instance);
		}
		
		if(ret != 0)
		    return null;

		instance[0].mode = mode;
		
		return instance[0];
	}
	
	/**
	 * Returns the samples written, one per input byte, or 0 for a null decoder or a failure.
	 */
	public int decode(G711Decoder dec,
		byte[] input, int in_nb_bytes,
		int out_nb_bytes, short[] output)
	{			
		DecodeFrame frame = m_DecodeFrame;
		int ret = 0;
		if(dec == null)
			return 0;
		frame.data = input;
		frame.length = in_nb_bytes;
		frame.samples = output;
		frame.count = 0;
		
		ret = dec.decode(frame);
		if(ret != 0)
		    return 0;
		
		return frame.count;		
	}
	
	public static void releaseDecoder(G711Decoder dec) {
	}
	
	public static void releaseEncoder(G711Encoder enc) {
	}
	
}
