/*
 * Reorders incoming RTP packets by sequence number and hands them out one at a time for decoding.
 * push parses raw bytes into pooled packets, splits type 100 packets into their embedded packets,
 * and inserts each in sorted order. decode takes the queue head, merges or splits audio payloads
 * against a per-codec 10 ms size, and copies the payload out. Packets come from and go back to the
 * shared PacketPool, while lastSeq, firstPacket and the pending packet carry state between calls.
 * computeTimestamp separately turns RTP timestamps into a running playout time in 100 ns units.
 */
package app.rtp.jitter;

import java.util.ArrayList;

/**
 * RTPパケットのジッタバッファ機能とRFC4733のデコードを行います。
 */
public class JitterBuffer {
	/**
	 * Supplies table ids and sample rates; the two-argument constructor replaces it.
	 */
	private PayloadTable codecTable;
	/* 初回かを表す */
	private boolean firstPacket = true;
	/* ジッタバッファの保持数 */
	private int targetDepth = 2;
	/* 最終受信シーケンス番号 */
	private short lastSeq = 0;
	/* 最終受信RTPタイムスタンプ */
	private long lastTimestamp = -1;
	private long playoutTime = -1;
	private long lastExtendedTs = -1;
	/**
	 * playoutTime, lastExtendedTs and cycles belong to computeTimestamp; cycles counts timestamp
	 * wrap-arounds and forms the upper 32 bits of the extended timestamp.
	 */
	private long cycles = 0;
	private DtmfDepacketizer dtmfParser = new DtmfDepacketizer();
	/* リスナー */
	private SequenceListener listener = null;
	/* 前バッファに近似している場合のバッファの保持ワーク */
	private RtpPacket pendingPacket = null;
	/**
	 * Holds a table id, not a payload type, describing the audio in pendingPacket; nextPacket
	 * compares it to decide whether to merge.
	 */
	private int currentPayloadType = 0;
	/* データ束ね用バッファ */
	private byte[] scratchA = new byte[4096];
	/**
	 * scratchB receives the joined or split payload, so it must hold any pair that fitsScratch
	 * admits.
	 */
	private byte[] scratchB = new byte[8192];
	/* パケットプール */
	private PacketPool pool = null;
	/* 基本パケットソース */
	private PacketSource defaultSource = null;
	/* パケットソース一覧 */
	private ArrayList<PacketSource> sources = new ArrayList<PacketSource>(1);
	/* キュー */
	private ArrayList<RtpPacket> queue = null;
	
	/**
	 * コンストラクター
	 */
	public JitterBuffer() {
		codecTable = DefaultPayloadTable.getInstance();
		
		queue = new ArrayList<RtpPacket>();

		pool = PacketPool.getInstance();

		defaultSource = new SplitPacketSource();
		sources.add(defaultSource);
	}
	/* リスナーを指定するコンストラクター */
	public JitterBuffer(SequenceListener listener) {
		this();
		
		this.listener = listener;
	}
	/* リスナーとコーデックハンドラーを指定するコンストラクター */
	public JitterBuffer(PayloadTable table, SequenceListener listener) {
		this(listener);
		// Overrides the shared table set by the chained constructors.
		this.codecTable = table;
	}
	
	/**
	 * ペイロードを取り出します。
	 */
	private int extractPayload(RtpPacket packet, byte[] dest) {
		int length = 0;
		
		// The table id decides the handling: 7 goes to the DTMF parser, any other found id is
		// copied raw, and an unknown type yields -1.
		int id = codecTable.indexOf(packet.getPayloadType());
		/* DTMF */
		if (id == 7) {
			// The table id is passed where a payload type is expected; DtmfDepacketizer does not
			// read it.
			length = dtmfParser.depacketize(id, packet, dest);
		} else if (id >= 0) {
			length = (packet.getPacketLength() - 12);
			// A header-only packet gives length 0 and copies nothing, while a negative or
			// oversized length returns -1.
			if (length < 0 || length > dest.length) {
				return -1;
			}
			System.arraycopy(packet.getBufferArray(), 12, dest, 0, length);
		} else {
			length = -1;
		}
		
		return length;
	}
	/**
	 * 次に再生可能なRTPパケットを取り出します。
	 */
	private boolean nextPacket(RtpPacket pkt) {
		// The loop repeats only after an audio packet of exactly one base size has been parked as
		// pending; any other packet is copied out and returned.
		while (true) {
			// This pooled packet receives the queue head and goes back to the pool on both exits.
			RtpPacket sourcePacket = pool.obtain();

			/* RTPパケットの取り出し */
			if (takeFromQueue(sourcePacket) == false) {
				pool.release(sourcePacket);
				break;
			}
			int id = codecTable.indexOf(sourcePacket.getPayloadType());
			/*
			 * 同じペイロード種別で10ms間隔の連続したパケットはマージし、
			 * 基準長と異なるペイロードは分割します。
			 */
			switch(id) {
			// Ids 1 to 4 are the audio types that have a fixed 10 ms base size in
			// redundantCountFor.
			case 1: /* G.711 u-law */
			case 2: /* G.711 a-law */
			case 3: /* G.722 */
			case 4: /* G.729 */
				/* このオーディオペイロードにおいて */
				if (getPendingPacket() != null) {
					/* 前のペイロードも同じペイロード種別であるか */
					if (getCurrentPayloadType() == id) {
						/* パケットの保持時間を評価 */
						long prevPayloadTimestamp = pendingPacket.getTimestamp();
						// Frames exactly 10 ms apart merge. At 8000 Hz a timestamp difference of
						// 80 gives 80 x 10000000 / 8000 = 100000, which isPacketInterval accepts,
						// and mergeRedundant then returns a new packet holding both payloads.
						long nextPayloadTimestamp = sourcePacket.getTimestamp();
	
						/* 次に評価するためにシーケンス番号を更新 */
						lastSeq = sourcePacket.getSequenceShort();
						
						/* 時間的に連続し、近似していると感じれれる場合 */
						if (isPacketInterval(id, prevPayloadTimestamp, nextPayloadTimestamp)
								&& fitsScratch(pendingPacket, sourcePacket)) {
							/* 冗長化しないペイロードをマージ */
							sourcePacket = mergeRedundant(pendingPacket, sourcePacket);
						}
					}

					/* 前のバッファを開放 */
					releasePending();
				}
				/* このペイロードとして格納 */
				setPayloadType(id);

				/* ペイロードの種別ごとにペイロード長の確認 */
				/* :実際のRTPパケットと比較。基準値と異なる場合はRTPパケットとみなす */
				int payloadBaseSize = redundantCountFor(id);

				/* RTPパケットのペイロード長 */
				int packetPayloadSize = (sourcePacket.getPacketLength() - 12);
				
				/* 等しい場合は今の冗長化していない通常RTPパケットとみなす */
				if (packetPayloadSize == payloadBaseSize) {
					/* このペイロードに応じた保持時間でマージできるようにする */
					lastSeq = sourcePacket.getSequenceShort();
					// The single-size packet is parked rather than returned, so that the next
					// packet can be merged into it.
					setPending(sourcePacket);

					continue;
				}
				
				// encodeSize is two base units. With the G.711 base of 80, a 240-byte payload
				// gives countOfBlock 1 and cropSize 80, so cropSize / 80 is 1 and the packet is
				// split.
				int encodeSize = (payloadBaseSize * 2);
				/* 何個の冗長化されたペイロードが含まれているか */
				int countOfBlock = packetPayloadSize / encodeSize;
				
				/* 本当にペイロードが冗長化しているかを検査
				 * 前半・後半の2つに分けて格納 */
				int cropSize = packetPayloadSize % encodeSize;
				/* A-side */
				if ((cropSize / payloadBaseSize) == 1 && packetPayloadSize <= scratchB.length) {
					// sidePacket copies the header, is timestamped countOfBlock x 20 ms later, and
					// becomes the new pending packet.
					RtpPacket sidePacket = pool.obtain();
					/* 後半用のRTPパケットを初期化 */
					sidePacket.reset();
					sidePacket.copyFrom(sourcePacket);

					/* 保持するパケットの開始タイムスタンプを設定 */
					long timestamp = timestampAfter(id, sourcePacket.getTimestamp(), countOfBlock);
					// For 8000 Hz and one block this adds 160 samples, which is 20 ms.
					sidePacket.setTimestamp(timestamp);
					/* 補間パケットとして保持 */
					setPending(sidePacket);
				
					/* Aに縮小 */
					sourcePacket.copyPayloadTo(scratchB);
					// scratchB holds the whole payload. The source keeps the first
					// packetPayloadSize - base bytes and the side packet gets the final base
					// bytes: 160 and 80 for a 240-byte payload.
					sourcePacket.putPayload(scratchB, 0, (packetPayloadSize - payloadBaseSize));
					/* Cに縮小 */
					sidePacket.putPayload(scratchB, (packetPayloadSize - payloadBaseSize), payloadBaseSize);
				}
				// Payloads that match neither pattern, or that exceed scratchB, pass through
				// unchanged.
				break;

			// Ids 5 and 6 (types 97 and 98) drop any pending packet and pass through unchanged.
			case 5:
			case 6:
				releasePending();
				break;
			case 7: /* DTMF */
				break;

			// DTMF and any other id pass through without touching the pending packet.
			default:
				break;
			}
			
			/* 通常のRTPパケットを指定されたバッファにコピー */
			pkt.copyFrom(sourcePacket);
			
			/* パケットバッファを開放 */
			pool.release(sourcePacket);

			return true;
		}

		return false;
	}
	/**
	 * 指定したRTPパケットを挿入ソート順にキューに追加します。
	 */
	private void insertSorted(RtpPacket pkt) {
		// Once a packet has been taken, anything at or before lastSeq in 16-bit wraparound order
		// arrives too late and goes back to the pool.
		if (firstPacket == false) {
			/* シーケンス番号の後退を防ぐ */
			if (SequenceOrder.isBeforeOrEqual(pkt.getSequenceShort(), (short) lastSeq)) {
				pool.release(pkt);
	
				return;
			}
		}
		
		// The linear scan keeps the queue ascending. The packet is placed before the first entry
		// it precedes, or at the end, and an equal sequence number is treated as a duplicate and
		// dropped.
		int position;
		/* 挿入位置を決定 */
		for(position = 0; position < queue.size(); ++position) {
			RtpPacket target = queue.get(position);
			/* すでに受信済みのデータを検出 */
			if (target.getSequenceNumber() == pkt.getSequenceNumber()) {
				pool.release(pkt);

				return;
			}
			/* 挿入位置を確定 */
			if (SequenceOrder.isBefore(pkt.getSequenceShort(), target.getSequenceShort())) {

				break;
			}
		}
		
		/* 決定した位置に挿入 */
		queue.add(position, pkt);
	}
	/**
	 * 指定したRTPパケットをペンディングします。
	 * @param pkt
	 */
	private void setPending(RtpPacket pkt) {
		pendingPacket = pkt;
	}
	/**
	 * このジッタ・バッファを初期化します。
	 */
	public void reset() {
		// Clears ordering and timing state and returns queued packets to the pool; the pending
		// packet and current payload type are left as they are.
		firstPacket = true;
		targetDepth = 2;
		lastSeq = 0;
		lastTimestamp = -1;
		playoutTime = -1;
		lastExtendedTs = -1;
		cycles = 0;

		/* キューに残っているRTPパケットを開放 */
		while (queue.size() > 0) {
			RtpPacket pkt = queue.get(0);
			queue.remove(0);
	
			pool.release(pkt);
		}
	}
	private int getCurrentPayloadType() {
		return currentPayloadType;
	}
	/**
	 * キューからRTPパケットを取り出します。
	 */
	public boolean takeFromQueue(RtpPacket pkt) {
		// The sequence number expected next; short arithmetic wraps 32767 to -32768, and -1
		// (65535) to 0, matching the 16-bit RTP counter.
		short lost_seq = (short)(lastSeq + 1);
		
		if (queue.size() == 0) {
			return false;
		}
		
		/* 前回パケットからシーケンス番号の飛び・初回・指定したジッター幅以上で */
		/* 受信中のパケットが取得対象 */
		RtpPacket target = (RtpPacket) queue.get(0);
		// If the head is not the expected number, a gap is assumed and the head is held until more
		// than targetDepth packets are queued; with depth 2 it waits for three.
		if ((firstPacket != true) && (lost_seq != target.getSequenceShort())) {
			if (queue.size() < (targetDepth + 1)) return false;
		}

		// Only the bytes go to pkt; the queued object returns to the pool, so callers own nothing
		// but their own pkt.
		queue.remove(0);
		pkt.copyFrom(target);

		lastSeq = target.getSequenceShort();
		pool.release(target);
	
		/* シーケンス番号の飛びが有効であれば通知 */
		if (firstPacket != true) {
			// The listener hears only about gaps, with the expected and the actual number, and
			// never on the first packet.
			if (listener != null) {
				if (lost_seq != lastSeq) {
					listener.onSeqChanged(lost_seq, lastSeq);
				}
			}
		}

		/* 初回句フラグを無効化 */
		firstPacket = false;

		return true;
	}
	/**
	 * デコードします。
	 */
	public int decode(RtpPacket packet, byte[] dest) {
		/* ジッタ・バッファからRTPパケットを取り出す */
		int read = 0;
		// Returns 0 when nothing is ready; otherwise it returns extractPayload's length, which is
		// -1 for an unsupported type.
		if (nextPacket(packet) == true) read = extractPayload(packet, dest);

		return read;
	}
	/**
	 * RTPパケットをジッタ・バッファに補間します。
	 */
	public int push(byte[] payload, int length) {
		/* パケットを再利用 */
		RtpPacket sourcePacket = pool.obtain();
		// The whole datagram is parsed from offset 0; sourcePacket is either queued or released
		// below, never both.
		sourcePacket.setPacketBinary(payload, 0, length);
		
		int overflowSize = 0;
		
		/* 冗長化されたRFC2198であるか */
		int payloadType = sourcePacket.getPayloadType();
		// Type 100 packets are split by defaultSource into up to two embedded packets, each queued
		// on its own, and the carrier is released.
		if (payloadType == 100) {
			/* そう判定される場合はパケットソースで分離 */
			/* 補間必要数 */
			int requires = defaultSource.fill(sourcePacket);
			
			for(int ci = 0; ci < requires; ++ci) {
				// next returns the last filled packet first, so entries arrive in reverse and
				// insertSorted puts them in order.
				insertSorted(defaultSource.next());
			}
			pool.release(sourcePacket);
		} else {
			/* そのまま補間 */
			insertSorted(sourcePacket);
		}
		
		/* 保持数を超えた分を算出 */
		overflowSize = (queue.size() - targetDepth);

		// Reports how many packets exceed the target depth, such as 3 for five queued at depth 2,
		// and 0 at or below it.
		return overflowSize > 0 ? overflowSize : 0;
	}

	/**
	 * ジッタ・バッファの保持数を設定します。
	 */
	public void setTargetDepth(int depth) {
		// This value sets both how many packets takeFromQueue waits for across a gap and the
		// overflow that push reports.
		targetDepth = depth;
	}
	
	/**
	 * RTPタイムスタンプから再生時間(100ns単位)を算出します。
	 */
	public long computeTimestamp(RtpPacket pkt) {
		long timestamp = pkt.getTimestamp();
		int payloadType = pkt.getPayloadType();
		
		/* 未サポートペイロードの場合は対象外 */
		int order = codecTable.indexOf(payloadType);
		// Unknown payload types return -1 without touching the timing state.
		if (order < 0) return -1;
		
		/* 初回の場合は算出しない */
		if (lastTimestamp < 0) {
			// The first packet anchors playout time 0; cycles starts at 1, so its extended value
			// is 2^32 plus its timestamp.
			cycles = 1;
			lastTimestamp = timestamp;
			
			long extended = (cycles << 32) + timestamp;
			
			playoutTime = 0;
			lastExtendedTs = extended;

			return 0;
		}
		
		/* タイムスタンプが巻き戻ったか判定 */
		if (isGreater(lastTimestamp, timestamp)) {
			// Any decrease in timestamp is counted as a 32-bit wrap-around, adding 2^32 to later
			// extended values.
			++cycles;
		}
		long extended = (cycles << 32) + timestamp;
		
		// Adds elapsed samples in 100 ns units: 160 samples at 8000 Hz give 160 x 10000000 / 8000
		// = 200000, which is 20 ms.
		long new_playoutTime = playoutTime + (long)
				(((extended - lastExtendedTs) * 10000000)
					/ DefaultPayloadTable.SAMPLE_RATES[order - 1]);
	
		lastTimestamp = timestamp;
		playoutTime = new_playoutTime;
		lastExtendedTs = (cycles << 32) + timestamp;
		
		return new_playoutTime;
	}
	/**
	 * 解放処理を行います(処理なし)。
	 */
	public void dispose() {
	}
	public interface SequenceListener {
		/**
		 * シーケンス番号に変化があれば通知されます。
		 */
		public abstract void onSeqChanged(short old_seq, short new_seq);
	}
	/**
	 * 基本パケットソース
	 * 
	 * RFC2198形式でエンコードされているRTPパケット
	 * の取得を処理する実装クラス
	 */
	private static class SplitPacketSource implements PacketSource {
		private PacketPool pool = PacketPool.getInstance();
		private RtpPacket pkts[] = new RtpPacket[2];
		/**
		 * Number of packets held in pkts; fill appends to it and next pops from the end.
		 */
		private int available = 0;

		public SplitPacketSource() {
			super();
		}
		/**
		 * このパケットをコピーします。
		 * コピーは新しいバッファにコピーされます。
		 */
		@Override
		public int fill(RtpPacket packet) {
			byte[] src = packet.getBufferArray();

			/* 最大2つのパケットを分離 */
			int remain = packet.getPacketLength() - 12;
			
			/* 状態を管理しながらペイロードを分離して格納 */
			int p = 12;
			// Each embedded packet is a two-byte big-endian length followed by that many bytes,
			// read at most twice. Parsing stops at any short, truncated or sub-12-byte entry and
			// returns the count split so far.
			for(int i = 0; i < 2; ++i) {
				// Only two slots exist; push takes every returned packet, which leaves available
				// at 0 for the next call.
				if (available >= pkts.length) return available;
				if (remain < 2) return available;
				/* このRTPペイロードのサイズを取得 */
				short pktLen = readSeq(src, p);
				if (pktLen < 12) return available;
				remain -= 2;
				p += 2;

				/* パケットとして有効でなければ無視 */
				if (remain < pktLen) return available;
				/* ペイロードをコピー */
				RtpPacket split = pool.obtain();
				// The copy starts at p, the first byte after the length field.
				split.setPacketBinary(src, p, pktLen);
				remain -= pktLen;
				p += pktLen;

				/* 分離したRTPパケットを格納 */
				pkts[available++] = split;
			}

			return available;
		}
		/**
		 * 補間したRTPパケットを取り出します。
		 */
		@Override
		public RtpPacket next() {
			// Requires available > 0; on an empty source the index -1 throws.
			return pkts[--available];
		}
		/**
		 * 指定位置からビッグエンディアンの16ビット長を読み取ります。
		 */
		private short readSeq(byte[] buffer, int offset) {
			// Each byte is masked, so 0x01 0xF4 reads as 500, and lengths of 32768 or more come
			// out negative and fail the 12-byte check.
			short upper = (short) ((buffer[offset] << 8) & 0xFF00);
			short lower = (short) (buffer[offset + 1] & 0x00FF);
	
			/* 上位8ビット + 下位8ビットを加算 */
			return (short) (upper + lower);
		}
	}
	/**
	 * 2つのRTPパケットのペイロードがデータ束ね用バッファに収まるか判定します。
	 */
	private boolean fitsScratch(RtpPacket prevPayload, RtpPacket nextPayload) {
		int prevSize = prevPayload.getPacketLength() - 12;
		int nextSize = nextPayload.getPacketLength() - 12;
		// Rejects the pair when either payload is negative, exceeds its scratch array, or when
		// their sum exceeds scratchB, where mergeRedundant joins them.
		return prevSize >= 0 && nextSize >= 0
				&& prevSize <= scratchB.length && nextSize <= scratchA.length
				&& prevSize + nextSize <= scratchB.length;
	}
	/**
	 * 指定したRTPパケットを前のパケットにマージします。
	 */
	private RtpPacket mergeRedundant(RtpPacket prevPayload, RtpPacket nextPayload) {
		/* 現在のペイロードバッファを取得 */
		int bound = prevPayload.copyPayloadTo(scratchB);
		/* 新しく補間するデータを退避 */
		int add_size = nextPayload.copyPayloadTo(scratchA);

		// The new packet takes prevPayload's header and timestamp, so it plays from the earlier
		// time; prevPayload itself is released later by the caller.
		RtpPacket merged = pool.obtain();
		merged.copyFrom(prevPayload);
		
		/* 新しいペイロードを作成 */
		System.arraycopy(scratchA, 0, scratchB, bound, add_size);
		
		// The new length is the sum, such as 80 + 80 = 160 bytes for two 10 ms G.711 frames.
		merged.setPayload(scratchB, (bound + add_size));
		
		
		/* 後ろのパケットを開放 */
		pool.release(nextPayload);

		return merged;
	}
	/**
	 * 指定した2つのタイムスタンプがペイロードの種別で
	 * 決められた再生時間内合致するか判定します。
	 */
	private boolean isPacketInterval(int pt_order, long timestamp1, long timestamp2) {
		/* フレーム間のラグを取得(100ns単位) */
		long lag = (((timestamp2 - timestamp1) * 10000000) / codecTable.sampleRateAt(pt_order));
		/* 10ms間隔であるか */
		if (lag == 100000) {
			// Only an exact 10 ms gap counts: 80 samples at 8000 Hz or 160 at 16000 Hz. Any other
			// difference gives another lag and fails.
			return true;
		}
		
		return false;
	}
	/**
	 * 指定したRTPタイムスタンプをペイロードの種別と再生時間の長さと
	 * 再生開始時の時間をもとに換算し、その時間経過後のタイムスタンプを
	 * 算出します。
	 */
	private long timestampAfter(int id, long base_timestamp, int block_counts) {
		/* ブロック数 × 20ms分のサンプル数を加算 */
		return base_timestamp + (block_counts * (codecTable.sampleRateAt(id) / 100 * 2));
	}
	/**
	 * 前のタイムスタンプの方が大きいか判定します。
	 */
	private boolean isGreater(long ts_lhs, long ts_rhs) {
		return (ts_lhs > ts_rhs);
	}
	/**
	 * ペイロード種別ごとの基準ペイロードサイズを
	 * 返します。
	 */
	private int redundantCountFor(int accepted_PT) {
		// Ids 5, 6 and any unlisted id give 0. G.711 uses one byte per sample at 8000 Hz, so 80
		// bytes is 10 ms, and G.729 at 8 kbit/s is 10 bytes.
		int size = 0;
		switch (accepted_PT) {
		case 1: /* G.711(64Kbps, uLAW) */
		case 2: /* G.711(64Kbps, aLAW) */
		case 3: /* G.722 */
			size = 80; /* 10ms分 */
			break;
		case 4: /* G.729 */
			size = 10; /* 10ms分 */
			break;
		case 5:
		case 6:
			break;
		}
		
		return size;
	}
	private RtpPacket getPendingPacket() {
		return pendingPacket;
	}
	/**
	 * Clearing the reference keeps the same packet from being released twice.
	 */
	private void releasePending() {
		if (pendingPacket != null) {
			pool.release(pendingPacket);
		}
		pendingPacket = null;
	}
	private void setPayloadType(int payloadType) {
		currentPayloadType = payloadType;
	}
}
