/*
 * Base type for audio decoders: defines the shared status codes, the open, decode, close lifecycle
 * that every subclass follows, and a factory that picks a concrete decoder from an integer mime
 * type.
 */
package com.zenlabex.avmiddle.codec.audio;

import codec.loader.NativeCodecLoader;

public abstract class AudioDecoder extends NativeCodecLoader {

	public static final int INVALID_STATE = -2;
	public static final int OK = 0;
	public static final int UNKNOWN_ERROR = -1;
	public static final int INVALID_ARGUMENT = -3;
	public static final int NOT_SUPPORTED = -4;
	
	public static final int MAX_PCM_FRAME_SIZE = 192000;
	
	public abstract void close();

	public abstract int decode(byte[] in, int in_offset, short[] out, int[] out_info, boolean last_packet);
	
	public abstract int decode(byte[] in, int in_offset, byte[] out, int[] out_info, boolean last_packet);

	public abstract int open();
	
	public abstract int getSampleRate();
	
	/**
	 * Maps 0 to FFmpegAACDecoder, 1 to AMRWBDecoder and 2 to AMRNBDecoder; any other value yields
	 * null, so callers must check the result before calling open.
	 */
	public static AudioDecoder getDecoder(int mime_type) {
		switch (mime_type) {
		case 0:
			return new FFmpegAACDecoder();
		case 1:
			return new AMRWBDecoder();
		case 2:
			return new AMRNBDecoder();
		}
		
		return null;
	}
}
