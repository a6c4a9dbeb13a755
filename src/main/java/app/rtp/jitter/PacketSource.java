/*
 * Contract for splitting a packet: fill returns a count and next yields each packet.
 */
package app.rtp.jitter;

public interface PacketSource {
	/*
	 * 指定したRTPパケットから内部にコピーし、戻り値として
	 * 取得するパケット数を返します。
	 */
	public abstract int fill(RtpPacket packet);
	/*
	 * データを取得します。
	 */
	public abstract RtpPacket next();
}
