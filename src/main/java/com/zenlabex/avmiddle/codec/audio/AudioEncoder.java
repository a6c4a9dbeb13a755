/*
 * Base type for audio encoders with shared status codes, the open, encode, close lifecycle, and a
 * factory that chooses a concrete encoder by mime type.
 */
package com.zenlabex.avmiddle.codec.audio;

import codec.loader.NativeCodecLoader;

public abstract class AudioEncoder extends NativeCodecLoader {

	public static final int OK = 0;
    public static final int UNKNOWN_ERROR = -1;
    public static final int INVALID_STATE = -2;
    public static final int INVALID_ARGUMENT = -3;
    public static final int NOT_SUPPORTED = -4;
    
    public static final int MAX_PCM_FRAME_SIZE = 192000;
	
	public abstract void close();

	public abstract int encode(int mode, short[] in, int in_offset, byte[] out, int[] out_info, int mime_type);

	public abstract int encode(short[] in, int in_offset, byte[] out, int[] out_info, int mime_type);
	
	public abstract int open();
	
	public int getBitRate() {
		return 0;
	}
	
	/**
	 * Only 1 (AMRWBEncoder) and 2 (AMRNBEncoder) are handled; 0 and every other value return null.
	 */
	public static AudioEncoder getEncoder(int mime_type) {
		switch (mime_type) {
		case 1:
			return new AMRWBEncoder();
		case 2:
			return new AMRNBEncoder();
		}
		
		return null;
	}
}
