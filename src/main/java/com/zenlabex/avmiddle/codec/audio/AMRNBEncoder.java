/*
 * Wraps a native AMR-NB encoder: the constructor loads the library, open obtains a handle, both
 * encode overloads pass 16-bit PCM and that handle to native_encode, and close releases it.
 * Encoding without an open handle returns INVALID_STATE.
 */
package com.zenlabex.avmiddle.codec.audio;

public class AMRNBEncoder extends AudioEncoder {

    private native int native_initialize();
    
    private native void native_uninitialize(int handler);
    
    private native int native_encode(int handler, int mode, short[]in, int in_offset, byte[] out, int[] out_info, int mime_type);
    
    private int mHandler = 0;
    
    public AMRNBEncoder() {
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
	public synchronized int encode(int mode, short[] in, int in_offset, byte[] out,
			int[] out_info, int mime_type) {
		if(mHandler == 0) {
			return INVALID_STATE;
		}
		
		return native_encode(mHandler, mode, in, in_offset, out, out_info, mime_type);
	}

	@Override
	public synchronized int open() {
		// A second open while a handle exists keeps that handle and returns 0; a negative result
		// from native_initialize is returned as the error code and leaves the encoder closed.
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
	public synchronized int encode(short[] in, int in_offset, byte[] out,
			int[] out_info, int frame_count) {
		if(mHandler == 0) {
			return INVALID_STATE;
		}
		
		// Uses the fixed mode 7 and passes frame_count in the native call's last position.
		return native_encode(mHandler, 7, in, in_offset, out, out_info, frame_count);
	}
	
	@Override
	public int getBitRate() {
		return 0;
	}

}
