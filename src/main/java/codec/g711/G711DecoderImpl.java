/*
 * Expands G.711 bytes into 16-bit samples, one sample per byte, using the a-law path for mode 2
 * and the mu-law path for any other mode.
 */
package codec.g711;

public class G711DecoderImpl extends G711Decoder {
	
	// initialization
	static public int storeNewDecoder(G711Decoder[] storage) {
		try {
			storage[0] = new G711DecoderImpl();
		} catch (Exception e) {
			// out of memory
			return -2147024882;
		}
		return 0;
	}


	// execution
	public int decode(DecodeFrame frame) {
		int len = frame.length;
		byte[] in_bytes = frame.data;
		int in_bytes_idx = 0;
		short[] bits = frame.samples;
		int bits_idx = 0;
		int out_count = 0;
		
		while(len>0)
		{
			if (mode == 2) { // a-law
				byte a_val = in_bytes[in_bytes_idx++];
				short exponent;
				short mantissa;

				// After the XOR, bits 0-3 form the mantissa and bits 4-6 the segment, and a set
				// bit 7 means a positive sample. For example, 0xD5 becomes 0x80, which gives
				// segment 0 and mantissa 0 + 8, so the result is +8.
				a_val ^= 0x55;
				
				mantissa = (short)(a_val & 0xf);
				mantissa <<= 4;
				exponent = (short)((a_val & 0x70) >> 4);
				if (exponent == 0) {
					mantissa += 8;
				} else if (exponent == 1) {
					mantissa += 0x108;
				} else {
					mantissa += 0x108;
					exponent--;
					mantissa <<= exponent;
				}
				
				if ((a_val&0x80)>0)						
					bits[bits_idx] = (short)mantissa;
				else
					bits[bits_idx] = (short)-mantissa;
				bits_idx++;
			}
			else { // mu-law
				byte u_val = in_bytes[in_bytes_idx++];
				short t;
				short mantissa;						
				
				// The byte is inverted, the mantissa (low 4 bits << 3) + 0x84 is shifted by the
				// segment, and the bias is removed; a set bit 7 gives a negative sample. For
				// example, 0xFF inverts to 0 and gives 0x84 - 0x84 = 0, while 0x00 gives 132 -
				// (252 << 7) = -32124.
				u_val = (byte)~u_val;
				
				mantissa = (short)(((u_val & 0xf) << 3) + 0x84);
				t = (short)((u_val & 0x70) >> 4);
				mantissa = (short)(mantissa << t);
				
				if ((u_val & 0x80) > 0) {
					bits[bits_idx++] = (short)(0x84 - mantissa);
				} else {
					bits[bits_idx++] = (short)(mantissa - 0x84);
				}
			}
			out_count++;
			
			len--;
		}
		frame.count = out_count;
		return 0;
	}	
}
