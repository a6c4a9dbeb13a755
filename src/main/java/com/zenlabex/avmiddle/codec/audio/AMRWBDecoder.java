/*
 * Wraps a native AMR-WB decoder with the same lifecycle as the narrow-band one: construct to load
 * the library, open for a handle, decode packets into 16-bit PCM, then close to free the handle.
 */
package com.zenlabex.avmiddle.codec.audio;

public class AMRWBDecoder extends AudioDecoder {

	private native int native_initialize();
	
	private native void native_uninitialize(int handler);
	
	private native int native_get_sample_rate(int handler);
	
	private native int native_decode(int handler, byte[] in, int in_offset, 
			short[] out, int[] out_info, boolean last_packet);
	
	private int mHandler = 0;
	
	public AMRWBDecoder() {
		loadNativeAmrWb();
	}
	
	@Override
	public synchronized void close() {
		// Guarded so a repeated close, or a close before open, does nothing.
		if(mHandler > 0) {
			native_uninitialize(mHandler);
			mHandler = 0;
		}
	}

	@Override
	public synchronized int decode(byte[] in, int in_offset, short[] out,
			int[] out_info, boolean last_packet) {
		// Checked under the same monitor as close, so the handle cannot be freed by another thread
		// while native_decode runs.
		if(mHandler == 0) {
			return INVALID_STATE;
		}
		return native_decode(mHandler, in, in_offset, out, out_info, last_packet);
	}
	
	@Override
	public synchronized int decode(byte[] in, int in_offset, byte[] out,
			int[] out_info, boolean last_packet) {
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
		return 0;
	}

}
