package app.rtp.jitter;

/**
 * エンコーダ内部のバッファ読み込みに使用するマーカーインターフェースです。
 */
public interface PacketMarker {
}
