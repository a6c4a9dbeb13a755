package app.rtp.jitter;

/**
 * Takes the payload of one RTP packet apart into dst.
 */
public interface Depacketizer {
	/**
	 * Returns the number of bytes written to dst, or 0 when the packet is rejected.
	 */
	public int depacketize(int pt, RtpPacket packet, byte[] dst);
}
