/*
 * Compares 16-bit RTP sequence numbers across wraparound by the sign of their short difference:
 * isBefore(32767, -32768) is true because (short) 65535 is -1.
 */
package app.rtp.jitter;

import java.util.Comparator;

/**
 * RTPシーケンス番号の前後比較をサポートします。
 */
public class SequenceOrder  {
	private static final Object lock = new Object();
	private static Comparator<RtpPacket> ordering = null;
	
	/**
	 * 指定したRTPシーケンス番号の前後比較を行います。
	 */
	public static boolean isBefore(short seq1, short seq2) {
		return ((short)(seq1 - seq2) < 0);
	}
	public static boolean isBeforeOrEqual(short seq1, short seq2) {
		return ((short)(seq1 - seq2) <= 0);
	}
}
