/*
 * Copies the payload that follows the 12-byte RTP header into the destination and returns its
 * length. It returns 0 when the payload is shorter than four bytes or larger than the destination,
 * or when the low six bits of its second byte exceed 36.
 */
package app.rtp.jitter;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

/**
 * RFC4733のデコードを行います。
 */
public class DtmfDepacketizer implements Depacketizer {
	/* ロガー */
	Logger log = Logger.getInstance("AVMiddle");
	
	/**
	 * RFC4733をデコードします。
	 */
	public int depacketize(int pt, RtpPacket packet, byte[] dst) {
		int written = (packet.getPacketLength() - 12);
		
		/* RFC4733のペイロード長(4バイト)未満、または出力先に収まらない場合は対象外 */
		if (written < 4 || written > dst.length) {
			log.warn("Invalid DTMF payload length("+written+")");
			return 0;
		}
		
		/* とりあえずそのまま出力 */
		System.arraycopy(packet.getBufferArray(), 12, dst, 0, written);
		
		/* DTMF音量が0～36の範囲か */
		int volume = dst[1] & 0x3f;
		
		if (volume < 0 || volume > 36) {
			log.warn("Invalid DTMF volume("+volume+")");
			return 0;
		}
		
		return written;
	}
}
