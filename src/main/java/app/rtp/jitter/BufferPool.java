/*
 * Holds byte buffers for audio payloads in two lists. Pending buffers leave first-in-first-out
 * through dequeue, and up to ten cleared buffers are kept for reuse by allocate. Each list is
 * locked on itself, so enqueue and dequeue on one side and recycle and allocate on the other can
 * run from different threads.
 */
package app.rtp.jitter;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * PCMデータを格納するためのバッファを保持します。
 */
public class BufferPool {
	/* 未再生状態のバッファキュー */
	private ArrayList<ByteBuffer> pending = null;
	/* 未使用状態のバッファキュー */
	private ArrayList<ByteBuffer> free = null;
	
	/**
	 * コンストラクター
	 */
	public BufferPool() {
		/* オーディオ未再生状態のバッファを保持するためのキューを作成 */
		pending = new ArrayList<ByteBuffer>();

		/* オーディオ再生済みのバッファを再利用するためのキューを作成 */
		free = new ArrayList<ByteBuffer>();
	}
	
	/**
	 * 指定したPCMバッファをバッファプールに追加します。
	 */
	void enqueue(ByteBuffer buffer) {
		synchronized (pending) {
			pending.add(buffer);
		}
	}
	/**
	 * PCM再生対象のデータを取得します。
	 */
	ByteBuffer dequeue() {
		ByteBuffer dequeued = null;

		/* 未再生状態のオーディオデータが無い場合はnull */
		synchronized (pending) {
			if (!pending.isEmpty()) {
				dequeued = pending.get(0);
				// Removing index 0 shifts the rest down, so the oldest queued buffer always leaves
				// first.
				pending.remove(0);
			}
		}

		return dequeued;
	}
	/**
	 * 未再生状態の再生対象となるPCMデータをリストの件数として取得します。
	 */
	int pendingCount() {
		synchronized (pending) {
			return pending.size();
		}
	}
	/**
	 * 再生済みのPCMデータを再利用可能なバッファに変換します。
	 */
	void recycle(ByteBuffer buffer) {
		synchronized (free) {
			// Once ten buffers are kept, further ones are not added to the list.
			if (free.size() < 10) {
				buffer.clear();
				free.add(buffer);
			}
		}
	}
	/**
	 * PCMデータを格納するための空のバッファを生成して取得します。
	 */
	ByteBuffer allocate(int size) {
		/* 空のバッファの中から必要なデータ量が確保できるかを判定し */
		synchronized (free) {
			// A buffer too small for the request is removed and not put back, so a large request
			// can empty the list.
			while (!free.isEmpty()) {
				ByteBuffer buffer = free.get(0);
				free.remove(0);
				/* バッファのサイズが必要なサイズより大きく、確保可能であれば */
				/* そのデータを返却します。 */
				if (buffer.capacity() >= size) return buffer;
			}
			// New buffers are at least 1500 bytes, so a 160-byte request allocates 1500 and the
			// buffer can later be reused for larger payloads.
			if (size <= 1500) size = 1500;
		}
	
		/* 新しくバッファを作成して返却します。 */
		return ByteBuffer.allocate(size);
	}
}
