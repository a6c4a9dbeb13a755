/*
 * Carries one G.711 encode call: the input samples and their count, the output array with its
 * start offset, and the number of bytes written.
 */
package codec.g711;

public class EncodeFrame {
	public short[] samples;
	public int length;
	public byte[] output;
	public int count;
	public int offset;
}
