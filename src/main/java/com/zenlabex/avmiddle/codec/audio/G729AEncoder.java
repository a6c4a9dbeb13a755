/*
 * Native G.729A encoder outside the AudioEncoder hierarchy, loading through the same
 * loadNativeG729A call as G729ADecoder. open gets a handle, encode forwards 16-bit PCM and
 * encode_count to native code to fill the byte output, and close frees the handle.
 */
package com.zenlabex.avmiddle.codec.audio;

import codec.loader.NativeCodecLoader;

public class G729AEncoder extends NativeCodecLoader {

	public static final int OK = 0;
    public static final int UNKNOWN_ERROR = -1;
    public static final int INVALID_STATE = -2;
    public static final int INVALID_ARGUMENT = -3;
    public static final int NOT_SUPPORTED = -4;

	private native int native_initialize();
	
	private native void native_uninitialize(int handler);
	
	private native int native_encode(int handler, short[] in, int in_offset, byte[] out, int encode_count);
	
	private int mHandler = 0;
	
	public G729AEncoder() {
		loadNativeG729A();
	}
	
	public void close() {
		if(mHandler > 0) {
			native_uninitialize(mHandler);
			mHandler = 0;
		}
	}

	public int encode(short[] in, int in_offset, byte[] out, int encode_count) {
		// Encoding before open or after close returns INVALID_STATE without reaching native code.
		if(mHandler == 0) {
			return INVALID_STATE;
		}
		return native_encode(mHandler, in, in_offset, out, encode_count);
	}

	public synchronized int open() {
		if(mHandler == 0) {
			int handler;
			synchronized (CODEC_GLOBAL_LOCK) {
				handler = native_initialize();	
			}
			
			// A non-positive native result leaves the encoder closed; a negative one is returned
			// to the caller as the error code.
			if(handler > 0) {
				mHandler = handler;
			}
			else {
				return handler;
			}
		}
		
		return 0;
	}
}
