/*
 * Stores PCM frames as short arrays in a synchronized list with room for 300 entries before it
 * grows; each method is a single list call under the list's lock, and indices behave as in
 * ArrayList.
 */
package audio.buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrameQueue {

	private List<short []> frames = null;
	
	public FrameQueue()
	{
		frames = Collections.synchronizedList(new ArrayList<short []>(300));
	}
	public short[] get( int index)
	{
		return frames.get(index);
	}
	
	public int size()
	{
		return frames.size();
	}
	public void clear()
	{
		frames.clear();
	}
	public void removeAt( int p)
	{
		frames.remove(p);
	}
	public void add(short [] d)
	{
		frames.add(d);
	}
}
