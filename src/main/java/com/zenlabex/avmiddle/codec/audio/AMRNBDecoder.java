/*
 * Wraps a native AMR-NB decoder: the constructor loads the library, open obtains a native handle,
 * decode turns packets into 16-bit PCM through that handle, and close frees it. Decoding before
 * open or after close returns INVALID_STATE without reaching native code.
 */
package com.zenlabex.avmiddle.codec.audio;

public class AMRNBDecoder extends AudioDecoder {

	private native int native_initialize();
	
	private native void native_uninitialize(int handler);
	
	private native int native_get_sample_rate(int handler);
	
	private native int native_decode(int handler, byte[] in, int in_offset, 
			short[] out, int[] out_info, boolean last_packet);
	
	/**
	 * Native decoder handle; 0 means closed, and open stores only positive values returned by
	 * native_initialize.
	 */
	private int mHandler = 0;
	
	public AMRNBDecoder() {
		loadNativeAmrNb();
	}

	@Override
	public synchronized void close() {
		if(mHandler > 0) {
			native_uninitialize(mHandler);
			mHandler = 0;
		}
	}

	@Override
	public synchronized int decode(byte[] in, int in_offset, short[] out,
			int[] out_info, boolean last_packet) {
		if(mHandler == 0) {
			return INVALID_STATE;
		}
		
		return native_decode(mHandler, in, in_offset, out, out_info, last_packet);
	}
	
	@Override
	public synchronized int decode(byte[] in, int in_offset, byte[] out,
			int[] out_info, boolean last_packet) {
		
		// Only PCM as shorts is produced, so the byte-output variant always reports NOT_SUPPORTED.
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
