/*
 * Wraps a native AMR-WB encoder: open gets a handle, encode turns 16-bit PCM into coded bytes
 * through native_encode, and close frees the handle. Encoding before open or after close returns
 * INVALID_STATE.
 */
package com.zenlabex.avmiddle.codec.audio;

public class AMRWBEncoder extends AudioEncoder {

    private native int native_initialize();
    
    private native void native_uninitialize(int handler);
    
    private native int native_encode(int handler, int mode, short[]in, int in_offset, byte[] out, int[] out_info, int mime_type);
    
    private int mHandler = 0;
    
    public AMRWBEncoder() {
    	loadNativeAmrWb();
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
		if(mHandler == 0) {
			int handler;
			// Native initialization runs under CODEC_GLOBAL_LOCK, inherited from
			// NativeCodecLoader, so it is serialized with any other codec initialization that
			// locks the same object.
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
		// Uses the fixed mode 8 instead of a caller-supplied mode.
		return native_encode(mHandler, 8, in, in_offset, out, out_info, frame_count);
	}

}
