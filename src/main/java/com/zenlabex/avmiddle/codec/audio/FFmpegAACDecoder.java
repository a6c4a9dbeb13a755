/*
 * Wraps a native AAC decoder built on FFmpeg: open gets a handle, decode writes decoded audio as
 * bytes through it, close frees it, and getSampleRate asks the native decoder behind the current
 * handle.
 */
package com.zenlabex.avmiddle.codec.audio;

public class FFmpegAACDecoder extends AudioDecoder {

	private native int native_initialize();
	
	private native void native_uninitialize(int handler);
	
	private native int native_get_sample_rate(int handler);
	
	/**
	 * Unlike the AMR decoders, the native call writes into a byte array and takes no last-packet
	 * flag.
	 */
	private native int native_decode(int handler, byte[] in, int in_offset, byte[] out, int[] out_info);
	
	private int mHandler = 0;
	
	public FFmpegAACDecoder() {
		loadNativeFFmpeg();
	}
	
	@Override
	public synchronized void close() {
		if(mHandler > 0) {
			native_uninitialize(mHandler);
			mHandler = 0;
		}
	}
	
	@Override
	public synchronized int decode(byte[] in, int in_offset, byte[] out,
			int[] out_info, boolean last_packet) {
		if(mHandler == 0) {
			return INVALID_STATE;
		}
		
		return native_decode(mHandler, in, in_offset, out, out_info);
	}

	@Override
	public synchronized int decode(byte[] in, int in_offset, short[] out,
			int[] out_info, boolean last_packet) {
		// Only byte output is implemented, so the short-array overload always returns
		// NOT_SUPPORTED.
		return NOT_SUPPORTED;
	}

	@Override
	public synchronized int open() {
		if(mHandler == 0) {
			int handler;
			synchronized (CODEC_GLOBAL_LOCK) {
				handler = native_initialize();
			}
			
			if(handler > 0) {
				mHandler = handler;
			}
			else {
				return handler;
			}
		}
		
		return 0;
	}

	@Override
	public int getSampleRate() {
		return native_get_sample_rate(mHandler);
	}

}
