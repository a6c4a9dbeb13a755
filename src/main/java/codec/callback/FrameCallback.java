package codec.callback;

/**
 * Callback for frame events
 */
public interface FrameCallback {
	/**
	 * Called once per frame event with that frame's time, size and flag values.
	 */
	public void onFrame(int time, int size, int flags);
}
