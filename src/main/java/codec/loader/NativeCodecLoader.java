package codec.loader;

import android.util.Log;

/**
 * Base class for managing codec initialization
 *
 */
public abstract class NativeCodecLoader {
	/**
	 * Tag string used only for this class's debug log output.
	 */
	private static final String TAG = "a.a.a.b.a";

	/**
	 * While null, loadNativeFFmpeg loads by library name; once set, it loads this exact file path
	 * instead.
	 */
	private static String sFFmpegLibraryPath = null;

	static void setFFmpegLibraryPath(final String path) {
		Log.d(TAG, "for debug using library path:" + path);
    sFFmpegLibraryPath = path;
  }

	/**
	 * Lock shared by all codecs
	 */
	protected static Object CODEC_GLOBAL_LOCK = new Object();

	/**
	 * Loads libamr_nb_jni.so native library
	 */
	protected void loadNativeAmrNb() {
		System.loadLibrary("amr_nb_jni");
	}

	/**
	 * Loads libamr_wb_jni.so native library
	 */
	protected void loadNativeAmrWb() {
		System.loadLibrary("amr_wb_jni");
	}

	/**
	 * Loads ffmpeg native library, from the configured path if one was set
	 */
	protected void loadNativeFFmpeg() {
    {
      // System.loadLibrary takes a bare name mapped to lib<name>.so, while System.load needs a
      // full file path.
      if (sFFmpegLibraryPath == null) {
        System.loadLibrary("ffmpeg_jni");
      } else {
        System.load(sFFmpegLibraryPath);
      }
    }
	}

	/**
	 * Loads libg729a_jni.so native library
	 */
	protected void loadNativeG729A() {
		System.loadLibrary("g729a_jni");
	}
}
