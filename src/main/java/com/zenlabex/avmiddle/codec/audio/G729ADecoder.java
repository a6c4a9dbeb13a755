/*
 * Native G.729A decoder that stands outside the AudioDecoder hierarchy and keeps its own copies of
 * the status codes. open gets a handle, decode forwards the coded input, the PCM output array and
 * decode_count to native code, and close frees the handle.
 */
package com.zenlabex.avmiddle.codec.audio;

import codec.loader.NativeCodecLoader;

public class G729ADecoder extends NativeCodecLoader {

	
	public static final int INVALID_STATE = -2;
	public static final int OK = 0;
	public static final int UNKNOWN_ERROR = -1;
	public static final int INVALID_ARGUMENT = -3;
	public static final int NOT_SUPPORTED = -4;

	private native int native_initialize();
	
	private native void native_uninitialize(int handler);
	
	private native int native_decode(int handler, byte[] in, int in_offset, short[] out, int decode_count);
	
	/**
	 * 0 means closed; only a positive native_initialize result is stored.
	 */
	private int mHandler = 0;
	
	public G729ADecoder() {
		loadNativeG729A();
	}
	
	public void close() {
		if(mHandler > 0) {
			native_uninitialize(mHandler);
			mHandler = 0;
		}
	}

	public int decode(byte[] in, int in_offset, short[] out, int decode_count) {
		if(mHandler == 0) {
			return INVALID_STATE;
		}
		return native_decode(mHandler, in, in_offset, out, decode_count);
	}

	public synchronized int open() {
		// Calling open again while a handle exists keeps it and returns 0.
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
}
