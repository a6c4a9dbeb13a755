/*
 * Compresses 16-bit samples into G.711 bytes, one byte per sample, written starting at
 * frame.offset; mode 2 takes the a-law path and any other mode the mu-law path. Each scaled
 * sample's segment is found by scanning the upper bounds in SEG_EA_A or SEG_EA_U, and the mantissa
 * bits and segment are then combined through a sign mask.
 */
package codec.g711;

public class G711EncoderImpl extends G711Encoder {
	
	// a-law
	
	static private final short[] SEG_EA_A = {
		(short) 0x001F, (short) 0x003F, 
		(short) 0x007F, (short) 0x00FF, 
		(short) 0x01FF, (short) 0x03FF, 
		(short) 0x07FF, (short) 0x0FFF
	};
	
	// mu-law

	static private final short[] SEG_EA_U = {
		(short) 0x003F, (short) 0x007F,
		(short) 0x00FF, (short) 0x01FF,
		(short) 0x03FF, (short) 0x07FF,
		(short) 0x0FFF, (short) 0x1FFF
	};
	
	// initialization
	
    static public int storeNewEncoder(G711Encoder[] storage){
        try{
            storage[0] = new G711EncoderImpl();
        }catch(Exception e){
            // out of memory
            return -2147024882;
        }
        return 0;
    }

	// execution
    
	public int encode(EncodeFrame frame) {
		int nSamples = frame.length;
		short[] in_bytes = frame.samples;
		byte[] out_bytes = frame.output;
		frame.length = 0;
		frame.count = 0;
		int out_nb_bytes = frame.offset;
		int out_byte_length_e = 0;
		
		while (nSamples>0) 
		{
			int mode = this.mode;
			int mask = 0x7F;
			int b_val;
			if (mode == 2) // a-law
			{
				// A-law uses the sample shifted right by 3, and negative values map to -s - 1, so
				// s_val stays within 0 to 4095 and the scan always finds a segment. For example, 0
				// gives segment 0 and code 0 ^ 0xD5 = 0xD5, which the decoder expands back to +8.
				short s_val = (short) (in_bytes[out_byte_length_e] >> 3);
				int sign_mask;
				if (s_val >= 0) {
					sign_mask = 0xD5;
				} else {
					sign_mask = 0x55;
					s_val = (short) (-s_val - 1);
				}

				int i=0;
				for (i=0; i<8; i++) {
					if (s_val <= SEG_EA_A[i]) {
						break;
					}
				}
				if (i >= 8) {
					// segment out of range: the clipped code is returned as the result
					return (byte) (sign_mask ^ 0x7F);
				}
				b_val = (byte) ((i < 2 ? s_val >> 1 : s_val >> i) & 0xf | (byte) (i << 4)) ^ sign_mask;
			}
			else // mu-law
			{
				// Mu-law clips the magnitude of sample >> 2 to 8159 and adds 33. For example, 0
				// becomes 33, segment 0, code 0xFF; -32768 becomes 8192, which is past the table,
				// so its code is 0x7F ^ 0x7F = 0.
				int magnitude = (short) (in_bytes[out_byte_length_e] >> 2);
				if (magnitude < 0) {
					magnitude = (short) -magnitude;
				} else {
					mask = 0xFF;
				}
				// clip and add the bias
				if (magnitude > 8159) {
					magnitude = 8159;
				}
				magnitude += 33;
				short s_val = (short) magnitude;

				int i=0;
				for (i=0; i<8; i++) {
					if (s_val <= SEG_EA_U[i]) {
						break;
					}
				}
				if (i >= 8) {
					b_val = mask ^ 0x7F;
				} else {
					b_val = (byte) (s_val >> (i + 1) & 0xf | (i << 4)) ^ mask;
				}
			}
			out_bytes[out_nb_bytes + out_byte_length_e] = (byte)b_val;
			out_byte_length_e++;
			nSamples--;
		}
		frame.count = out_byte_length_e;
		return 0;
	}
}
