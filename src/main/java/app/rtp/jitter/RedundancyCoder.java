/*
 * Contract for a redundancy strategy chosen by getKind: encode copies a payload into a buffer,
 * push records each sent packet, and setParameter and reset adjust its settings.
 */
package app.rtp.jitter;

import audio.plugin.ipc.AudioException;

public interface RedundancyCoder {
	/**
	 * 指定したペイロードと長さを冗長化用のバッファにエンコードします。
	 */
	public abstract int encode(byte[] payload, int offset, byte[] pktBuffer)
		;
	/**
	 * 冗長化したデータを保持するためにエンコーダに登録します。
	 */
	public abstract void push(RtpPacket packet);
	/**
	 * このエンコーダのパラメータを変更します。
	 */
	public abstract void setParameter(String key, Object value) throws AudioException;
	/**
	 * このエンコーダのパラメータを初期化します。
	 */
	public abstract void reset();
	/**
	 * このエンコーダが使用している種別を返します。
	 */
	public abstract int getKind();
}
