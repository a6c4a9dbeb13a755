/*
 * Carries one G.711 decode call: the input bytes and their count go in, and the output samples and
 * the count written come out.
 */
package codec.g711;

public class DecodeFrame {
	public byte[] data;
	public int length;
	public short[] samples;
	public int count;
}
