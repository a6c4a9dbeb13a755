/*
 * Queues outgoing audio payloads and turns them into RTP packets with sequence numbers, timestamps
 * and optional redundancy. addPayload copies each payload into a BufferPool buffer. encodeNext
 * drains up to minBuffered buffers through BufferReader into encodeBuf, and encodePacket fills the
 * caller's packet, where the active RedundancyCoder may rewrite it as a type 100 packet carrying
 * the current packet and an older one. startTone and encodeTone produce DTMF event payloads
 * through TonePacketizer along the same path, and each encoded packet advances the sequence
 * counter and timestamp offset.
 */
package app.rtp.jitter;

import audio.plugin.ipc.AudioException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RedundantEncoder {
	/**
	 * Maps table ids to payload types and sample rates; every accepted_PT argument below is a
	 * table id, not an RTP payload type.
	 */
	private PayloadTable codecTable;
	/* 使用するオーディオパケット */
	private RtpPacket workPacket = null;
	/**
	 * Table id of the payloads now queued; it stays -1 until the first addPayload.
	 */
	private int currentPayloadType = -1;
	/* フレーム処理量 */
	private int frameCount = 0;
	/* 登録された再生するべきオーディオフレームの量 */
	private int minBuffered = 1;
	/* シーケンス番号 */
	private int sequence = 0;
	/* タイムスタンプ */
	private long tsBase = 0;
	private long lastTs = 0;
	/**
	 * tsOffset holds the last packet's timestamp and lastInput its playout time, and
	 * computeTimestamp adds the samples elapsed since then.
	 */
	private long tsOffset = 0;
	private long lastInput = 0;
	/**
	 * Makes the first computeTimestamp call start from tsBase and measure from its own playout
	 * time.
	 */
	private boolean firstFrame = true;
	/* 入力ペイロードバッファ */
	private BufferPool bufferQueue = new BufferPool();
	/* エンコードバッファ */
	private byte[] encodeBuf = new byte[8192];
	/**
	 * One-element out parameter through which readers return the byte count written to encodeBuf.
	 */
	private int[] lengths = new int[1];
	/* リーダー */
	private BufferReader reader = new BufferReader();
	/* 冗長化の戦略 */
	private byte[] redundantBuf;
	/**
	 * While false, encodePacket sends payloads as given and the strategy never sees them.
	 */
	private boolean useRedundancy;
	private ArrayList<RedundancyCoder> strategies;
	private RedundancyCoder defaultStrategy;
	private RedundancyCoder strategy;
	/* トーン生成 */
	private TonePacketizer toneEncoder = new TonePacketizer();
	/**
	 * Set by startTone so that the first tone packet carries the marker; encodeTone clears it
	 * after encoding.
	 */
	private boolean markerPending = false;
	/**
	 * コンストラクター
	 */
	public RedundantEncoder() {
		codecTable = DefaultPayloadTable.getInstance();
		resetWork();
		strategies = new ArrayList<RedundancyCoder>();
		/* 保持戦略 */
		defaultStrategy = new HistoryRedundancyCoder();
		// The history coder is the only entry in strategies, so setStrategy succeeds only for its
		// kind 1.
		strategy = defaultStrategy;
		strategies.add(strategy);
		redundantBuf = new byte[8192];
		useRedundancy = false;
	}
	/**
	 * 指定したペイロード種別のcodecTableをもとにコンストラクター
	 * を実装します。
	 */
	public RedundantEncoder(PayloadTable table) {
		this();
		// Replaces the shared table chosen by the no-argument constructor.
		this.codecTable = table;
	}
	/**
	 * Here accepted_PT receives a sample rate. Elapsed playout time in 100 ns units becomes
	 * samples added to the last timestamp: 200000 units at 8000 Hz give 200000 x 8000 / 10000000 =
	 * 160.
	 */
	private long computeTimestamp(long playout, int accepted_PT) {
		long timestamp = 0;
		// On the first frame the elapsed time is zero and tsOffset is still 0, so the result is
		// tsBase.
		if (firstFrame == true) {
			timestamp = tsBase;
			/* タイムスタンプの基準線を更新 */
			lastInput = playout;

			firstFrame = false;
		}

		/* 前回から今回処理したオーディオペイロードまでの時間 */
		/* playout = (100Nsec) */
		long msec = playout - lastInput;
		/* サンプル数換算 */
		timestamp += ((msec * accepted_PT) / 10000000);
		
		return timestamp + tsOffset;
	}
	private void resetWork() {
		/* ワークパケットを初期化 */
		if (workPacket == null) {
			workPacket = new RtpPacket();
		} else {
			workPacket.reset();
		}
	}
	private void advanceSequence() {
		// Wraps from 65535 to 0, keeping the 16-bit RTP sequence range.
		if (sequence == 65535) sequence = 0;
		else ++sequence;
	}
	/**
	 * RFC2198の再帰回数を設定します。
	 */
	public void setRedundancyLevel(int level) throws AudioException {
		// Always configures the default history coder, which rejects levels outside 1 to 10 and
		// clears its history when a level is set.
		defaultStrategy.setParameter("REDUNDANT_LEVEL", level);
	}
	/**
	 * 指定した種別の冗長化ロジックに戦略を切り替えます。
	 */
	public void setStrategy(int kind) throws AudioException {
		/* 保持戦略の決定 */
		for(int n = strategies.size(), i = 0; i < n; ++i) {
			RedundancyCoder each = strategies.get(i);
			if (each.getKind() == kind) {
				/* リセット */
				strategy.reset();
				// The previous strategy is reset first; for the history coder this drops its
				// history and sets its level back to 1.
				strategy = each;
				return;
			}
		}
		
		// An unknown kind throws and leaves the current strategy in place.
		throw new AudioException(67108864);
	}
	/**
	 * 冗長化を有効・無効にします。
	 */
	public void setRedundancy(boolean use) {
		useRedundancy = use;
	}
	/**
	 * 指定したペイロード種別がRFC2198形式のペイロード
	 * をもっているか判定します。
	 */
	private boolean isRedundantPacket(RtpPacket packet) {
		int payloadType = packet.getPayloadType();
		
		// Type 100 is the payload type the history coder writes on redundant packets.
		if (payloadType == 100) return true;
		
		return false;
	}
	/**
	 * 内部で処理するデータを読み込んでエンコードします。
	 * 
	 * 戻り値としてエンコードされたRTPペイロードを返します。
	 */
	private int encodeLevel(int accepted_PT, byte[] buffers, int[] buf_offset) {
		/* DTMFは対象外 */
		if (accepted_PT == 7) throw new IllegalArgumentException();
		
		// DTMF id 7 is rejected with IllegalArgumentException, so tones must go through
		// encodeTone; otherwise this returns the number of buffers read.
		return reader.readBuffers(minBuffered, bufferQueue, buffers, buf_offset);
	}
	/*
	 * 指定したRTPペイロードをパケットバッファにエンコードします。
	 */
	int encodePacket(int accepted_PT, long playout, int ssrc, byte[] payload, int offset, RtpPacket packet_buf, boolean mark) {
		/*
		 * 受け取った内部的な再生時間をRTPタイムスタンプに
		 * 変換し、連番等を設定します。
		 */
		boolean use_redundant = useRedundancy;
		/* タイムスタンプを算出 */
		long timestamp = computeTimestamp(playout, codecTable.sampleRateAt(accepted_PT));
		
		// With redundancy enabled, the strategy's encode writes into redundantBuf, which then
		// takes the place of payload.
		if (use_redundant == true) {
			for(;;) {
				/* 処理に失敗した場合は再度呼び出し */
				strategy.encode(payload, offset, redundantBuf);
				if (offset >= 0) break;
				
				/* オーバーフローしたペイロードのサイズ分をバッファ容量を拡張 */
				redundantBuf = new byte[redundantBuf.length + (-offset)];
			}
			/* ペイロードを更新 */
			payload = redundantBuf;
		}
		
		/* オーディオペイロードをRTPパケットとして生成 */
		packet_buf.reset();
		// reset clears the previous header; the first offset bytes of payload become the body and
		// the header is rebuilt as version 2.
		packet_buf.setPayload(payload, offset);
		packet_buf.setVersion(2);
		// The table id is turned back into its RTP payload type here, so id 2 becomes 8.
		packet_buf.setPayloadType(codecTable.payloadTypeAt(accepted_PT));
		packet_buf.setSequenceNumber(sequence);
		packet_buf.setTimestamp(timestamp);
		packet_buf.setSsrc(ssrc);
		packet_buf.setMarker(mark);
		
		if (use_redundant == true) {
			// push runs after the header is complete, so the history coder can rewrite packet_buf
			// into a type 100 packet holding this packet and an older one.
			strategy.push(packet_buf);
		}
		
		int payloadSize = packet_buf.getPacketLength();
		
		boolean redundant = isRedundantPacket(packet_buf);
		/* 前回処理したオーディオペイロードを更新 */
		tsOffset = timestamp;
		// Saving this timestamp and playout time makes the next call measure from this packet.
		lastInput = playout;
		
		/* 次のシーケンス番号 */
		advanceSequence();
		
		return (workPacket.getPacketLength());
	}
	/**
	 * 内部的に保持するオーディオ素材を追加します。
	 */
	public boolean addPayload(int accepted_PT, byte[] payload, int offset, int length) {
		/* 処理バッファが設定されている場合 */
		if (bufferQueue.pendingCount() != 0) {
			/* 先に処理しているバッファのペイロード種別が同じか */
			/* そうでない場合は処理を棄却 */
			if (currentPayloadType != accepted_PT) return false;
		}

		/* オーディオペイロードを格納するバッファを確保します */
		ByteBuffer buffer = bufferQueue.allocate(length);
		
		/* ソースバッファからコピーします */
		buffer.put(payload, offset, length);
		
		/* 再生キューに登録 */
		bufferQueue.enqueue(buffer);
		
		/* ペイロード種別の登録 */
		currentPayloadType = accepted_PT;
		
		// Returns false only while payloads of another id are still queued, so the id can change
		// only after the queue drains.
		return true;
	}
	
	/**
	 * トーンの生成を開始します。
	 */
	public boolean startTone(int evt_code, int volume, int evt_ptime) {
		// Arms the marker for the next encodeTone packet; start returns false while a tone is
		// still active.
		markerPending = true;
		return toneEncoder.start(evt_code, volume, evt_ptime);
	}
	/*
	 * 現在トーンを生成しているかを確認します。
	 */
	public boolean isToneActive() {
		return toneEncoder.isActive();
	}

	/**
	 * 内部に保持している、もしくは指定したRTPペイロードごとにエンコードします。
	 * 
	 * 処理量は最小フレーム処理量単位となる。
	 */
	public int encodeAvailable(boolean force) {
		// Reads up to minBuffered queued payloads into encodeBuf; with force it reads whatever is
		// queued, possibly nothing.
		if (bufferQueue.pendingCount() >= minBuffered) {
			return encodeLevel(currentPayloadType, encodeBuf, lengths);
		}
		
		if (force) return encodeLevel(currentPayloadType, encodeBuf, lengths);
		
		return 0;
	}
	/**
	 * RTPパケットをエンコードします。
	 */
	public int encodeNext(long playout, int ssrc, boolean force, int[] ref_pt_opt, RtpPacket pkt, boolean marker) {
		int used = 0;
		
		// Reset so that a read of nothing leaves a byte count of zero.
		lengths[0] = 0;
		
		for(;;) {
			boolean doit = false;
			
			// Encodes when minBuffered payloads are waiting, or with force whatever is queued;
			// returns the number of payloads consumed, or 0.
			if (bufferQueue.pendingCount() >= minBuffered) {
				doit = true;
			} else if (force) {
				doit = true;
			}
			
			if (doit) {
				/* ペイロード量がフレーム処理量に達している場合はエンコード */
				used = encodeLevel(currentPayloadType, encodeBuf, lengths);
				// Only a read of at least one payload builds a packet, and ref_pt_opt then reports
				// the table id used.
				if (used > 0) {
					/* エンコード */
					encodePacket(currentPayloadType, playout, ssrc, encodeBuf, lengths[0], pkt, marker);
					
					if (ref_pt_opt != null) ref_pt_opt[0] = currentPayloadType;
				}
			}
			
			break;
		}
		
		return used;
	}
	/**
	 * トーンをエンコードします。
	 */
	public int encodeTone(long playout, int evt_ptime, int ssrc, boolean force_encode, RtpPacket pkt, boolean marker, boolean[] end_of_tone) {
		int used = 0;
		
		lengths[0] = 0;
		
		for(;;) {
			boolean can_add_packet = false;
			
			/* 指定したタイムスタンプアップ数に応じて再生 */
			if (evt_ptime > 0) {
				can_add_packet = true;
			} else if (force_encode) {
				can_add_packet = true;
			}
			
			// A positive evt_ptime or force_encode lets the packetizer run.
			if (can_add_packet) {
				// The step uses the sample rate of the current audio id, and marker is passed as
				// the packetizer's redundant flag, which halves the step.
				used = toneEncoder.fillPacket(evt_ptime, codecTable.sampleRateAt(currentPayloadType), encodeBuf, lengths, marker, end_of_tone);
				// With force_encode a packet is built even when no tone is active; lengths[0] is
				// then still 0, so the payload is empty.
				if (used > 0 || force_encode) {
					/* エンコード */
					encodePacket(7, playout, ssrc, encodeBuf, lengths[0], pkt, markerPending);
					// Only the first packet after startTone carries the marker.
					markerPending = false;
				}
			}
			
			break;
		}
		
		return used;
	}
	/**
	 * キューに蓄えておくオーディオペイロードの最小頭打ち数を決定します。
	 */
	public void setMinBuffered(int units) throws AudioException {
		// Accepts 1 to 10 and throws otherwise, leaving the old value in place.
		if (units < 1 || units > 10) {
			throw new AudioException(67108864);
		}
		
		synchronized (bufferQueue) {
			minBuffered = units;
		}
	}
	/**
	 * Concatenates queued payload buffers into one array and hands each buffer back for reuse.
	 */
	private class BufferReader implements PacketMarker {
		/* 指定したバッファを読み込みます。 */
		public int readBuffers(int desired, BufferPool tree, byte[] buffers, int[] buf_offset) {
			int so = tree.pendingCount();
			
			// Takes min(desired, pending) buffers and copies each up to its position without
			// flipping it; two 160-byte payloads leave buf_offset[0] at 320 and return 2.
			int units = (desired < so ? desired : so);
			
			int total = 0;
			
			for(int i = 0; i < units; ++i) {
				/* 処理対象のバッファをキューから取得 */
				ByteBuffer buffer = tree.dequeue();

				/* ペイロードをバッファにコピー */
				System.arraycopy(buffer.array(), 0, buffers, total, buffer.position());

				total += buffer.position();
				
				/* 処理したオーディオバッファを再利用 */
				tree.recycle(buffer);
			}
			buf_offset[0] = total;
			
			return units;
		}
	}
	/**
	 * Keeps copies of up to level recently sent packets. Once the history is full, each new packet
	 * is rewritten to carry, as length-prefixed blocks, its own bytes and those of the oldest
	 * copy, which is then dropped.
	 */
	private static class HistoryRedundancyCoder implements RedundancyCoder {
		private PacketPool pool = PacketPool.getInstance();
		private ArrayList<RtpPacket> history = new ArrayList<RtpPacket>(10);
		/**
		 * Staging area for the combined payload; its 8192 bytes must hold both full packets and
		 * their two length fields.
		 */
		private ByteBuffer scratch = ByteBuffer.allocate(8192);
		private int level = 1;
		
		/* コンストラクター */
		public HistoryRedundancyCoder() {
		}

		/**
		 * Checks the 1 to 10 range, then reset clears the history and sets the level to 1 before
		 * the new value is stored.
		 */
		private synchronized void setLevel(int value) throws AudioException {
			/* 1-10段まで指定可能 */
			if (value < 1 || value > 10) throw new AudioException(67108864);
			
			reset();
			
			level = value;
		}
		/**
		 * 保持しているすべてのクローンを無効にします。
		 */
		@Override
		public synchronized void reset() {
			/* 履歴を破棄 */
			while (history.size() > 0) {
				RtpPacket lastOne = history.get(0);
				history.remove(0);
				
				/* プールに戻す */
				pool.release(lastOne);
			}
			
			// Level returns to 1 on every reset, including the one made by setStrategy.
			level = 1;
		}
		@Override
		public synchronized int encode(byte[] buffers, int src_offset,byte[] data) {
			// Copies the first src_offset bytes and returns that count; redundancy is added later,
			// in push.
			System.arraycopy(buffers, 0, data, 0, src_offset);
	
			return src_offset;
		}
		/**
		 * RTPパケットのペイロードを冗長化ペイロードとして補間します。
		 * @param	packet	ペイロードを追加するRTPパケット
		 */
		@Override
		public synchronized void push(RtpPacket packet) {
			/* ペイロードをコピー */
			RtpPacket unit = pool.obtain();
			// The copy is taken before the packet is rewritten, so the history keeps plain
			// packets.
			unit.copyFrom(packet);
			
			if (history.size() >= level) {
				/* 最も古いペイロードを取り出す */
				scratch.rewind();
				
				/* このペイロード */
				int fst_unitSz = unit.getPacketLength();
				RtpPacket lastOne = history.get(0);
				
				// With level 1 and two 172-byte packets, the new payload is 2 + 172 + 2 + 172 =
				// 348 bytes, with the current packet first.
				scratch.putShort((short) fst_unitSz);
				scratch.put(unit.getBufferArray(), 0, fst_unitSz);
				/* 1つ古い履歴 */
				int tgt_unitSz = lastOne.getPacketLength();
				scratch.putShort((short) tgt_unitSz);
				scratch.put(lastOne.getBufferArray(), 0, tgt_unitSz);
				
				/* 補間する */
				packet.setPayload(scratch.array(), (fst_unitSz + 2 + 2 +tgt_unitSz));
				// Type 100 is the type JitterBuffer.push splits on the receiving side.
				packet.setPayloadType(100);
				packet.setMarker(false);

				/* 保持リストからバッファを除外 */
				history.remove(0);
			}

			/* 履歴にコピーを追加 */
			history.add(unit);
		}
		@Override
		public void setParameter(String key, Object value) throws AudioException {
			// Only REDUNDANT_LEVEL is known and its value must be an Integer; any other key
			// throws.
			if (key.equals("REDUNDANT_LEVEL")) {
				setLevel(((Integer) value).intValue());
				
				return;
			}
			
			throw new AudioException(67108864);
		}
		@Override
		public int getKind() {
			return 1;
		}
	}
}
