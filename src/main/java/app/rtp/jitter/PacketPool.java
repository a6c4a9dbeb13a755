/*
 * Recycles RtpPacket objects through one shared, lazily created pool that starts with eight
 * packets and keeps at most sixteen idle ones. obtain hands out an idle packet, or a new one when
 * none is idle. release resets a packet and keeps it only while fewer than sixteen are idle,
 * otherwise it logs and does not keep it. Both methods are synchronized on the pool.
 */
package app.rtp.jitter;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;
import java.util.ArrayList;

/**
 * RTPパケットのバッファを管理します。
 */
public class PacketPool {
	private static final Object lock = new Object();
	private static PacketPool instance = null;
	/* ロガー */
	Logger log = Logger.getInstance("AVMiddle");
	/* 最大保持パケット数 */
	private int capacity = 16;
	/* パケットプール */
	private ArrayList<RtpPacket> pool = null;
	
	/*
	 * これはシングルトンパターンによって実装されます。
	 */
	private PacketPool(int initialCapacity) {
		/* プールの領域を確保 */
		pool = new ArrayList<RtpPacket>(initialCapacity);

		/* Allocate : Capacity */
		if (capacity < initialCapacity) {
			capacity = initialCapacity;
		}
		/* 指定された初期容量分のパケットを作成 */
		for(int i = 0; i < initialCapacity; ++i) {
			pool.add(new RtpPacket());
		}
	}
	/**
	 * バッファプールを取得します。
	 */
	public static PacketPool getInstance() {
		synchronized(lock) {
			if (instance == null) instance = new PacketPool(8);

			return instance;
		}
	}
	/**
	 * プールから未使用のRTPパケットバッファを取得します。
	 */
	public synchronized RtpPacket obtain() {
		if (pool.isEmpty()) {
			return new RtpPacket();
		}

		RtpPacket packet = pool.get(0);
		pool.remove(0);

		return packet;
	}
	/**
	 * 指定したパケットをプールに戻します。
	 */
	public synchronized void release(RtpPacket packet) {
		if (pool.size() < capacity) {
			packet.reset();
			pool.add(packet);
		} else {
			log.info("RTP Packet Buffer Pull is full.");
		}
	}
}
