/*
 * Builds four-byte telephone-event payloads for one tone at a time. start records the event code,
 * volume and target duration. Each fillPacket call adds samples to the running duration, writes
 * code, volume and duration, and once the target is reached sets the end bit and clears the active
 * state. Both methods synchronize on the instance.
 */
package app.rtp.jitter;

/**
 * RFC4733に従ってトーン信号を出力します。
 */
public class TonePacketizer {
	/* 現在トーンを生成しているか */
	private boolean active = false;
	/* 以下の情報を保持 */
	private int evt_code;
	private int volume;
	private int tgt_duration;
	private int duration;
	
	/**
	 * トーンの生成を開始します。
	 */
	public boolean start(int evt_code, int volume, int duration) {
		synchronized (this) {
			// A second start while a tone is running is refused with false.
			if (isActive()) return false;
		
			this.active = true;
			this.evt_code = evt_code;
			this.volume = volume;
			this.tgt_duration = duration;
			this.duration = 0;
		}
		
		return true;
	}
	
	/**
	 * 次に再生するRTPペイロードをパケットバッファに設定します。
	 */
	public int fillPacket(int evt_ptime, int sampleRate, byte[] pktbuf, int[] hdrlen, boolean redundant, boolean[] end_of_tone) {
		end_of_tone[0] = false;
		
		synchronized (this) {
			int payloadsize;
			
			if (isActive()) {
				/* このペイロードで進める演奏時間(サンプル数) */
				payloadsize = evt_ptime * 20  * sampleRate / 1000;
				
				/* 冗長化有効時は半分にする */
				if (redundant == true) payloadsize = payloadsize / 2;
				
				// Each step is evt_ptime x 20 ms of samples: evt_ptime 1 at 8000 Hz adds 160, or
				// 80 with redundant set.
				int newduration = duration + payloadsize;
				
				pktbuf[0] = (byte) evt_code;
				pktbuf[1] = (byte) volume;
				
				/* 終了条件を満たすとフラグを設定 */
				if (newduration >= tgt_duration) {
					pktbuf[1] |= 0x80;
					
					end_of_tone[0] = true;
					
					active = false;
				}
				
				// The duration field keeps only the low 16 bits of newduration.
				pktbuf[2] = (byte) ((newduration & 0xFF00) >> 8);
				pktbuf[3] = (byte)  (newduration & 0x00FF);
				
				duration = newduration;
				
				hdrlen[0] = 4;
			} else {
				evt_ptime = 0;
			}
			
			// Returns evt_ptime while a tone is active, including on its final packet, and 0 once
			// it has ended.
			return evt_ptime;
		}
	}
	
	/**
	 * トーンの発行をしているか判定します。
	 */
	public boolean isActive() {
		return active;
	}
}
