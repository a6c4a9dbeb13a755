/*
 * Fixed-capacity circular queue of 16-bit samples in which write and read move a whole request or
 * nothing, with count tracking how many samples are queued. Every method locks the instance.
 */
package app.jitter;

public class RingBuffer
{
  private short[] buffer = null;

  private int readPos = 0;
  private int writePos = 0;
  private int capacity = 0;

  private int count = 0;

  public synchronized boolean allocate(int size) {
    // Sets the storage and capacity, but leaves positions and count as they were.
    this.buffer = new short[size];
    this.capacity = size;
    return this.buffer != null;
  }

  public synchronized int write(short[] data, int length)
  {
    // A write that would overflow returns 0 and stores nothing.
    if (this.count + length <= this.capacity) {
      int n = this.capacity - this.writePos;
      if (length <= n) {
        System.arraycopy(data, 0, this.buffer, this.writePos, length);
        this.writePos += length;
        if (this.writePos == this.capacity) {
          this.writePos = 0;
        }
      } else {
        // Wrap example: capacity 10, writePos 8 and length 5 give n = 2 samples at the end and 3
        // at the start, leaving writePos at 3.
        System.arraycopy(data, 0, this.buffer, this.writePos, n);
        int p = length - n;
        System.arraycopy(data, n, this.buffer, 0, p);
        this.writePos = p;
      }
      this.count += length;
      return length;
    }
    return 0;
  }

  public synchronized int read(short[] buffer, int length)
  {
    // Reads mirror writes: a request larger than count returns 0 and copies nothing.
    if (length <= this.count) {
      int n = this.capacity - this.readPos;
      if (length <= n) {
        System.arraycopy(this.buffer, this.readPos, buffer, 0, length);
        this.readPos += length;
        if (this.capacity <= this.readPos)
          this.readPos = 0;
      }
      else {
        System.arraycopy(this.buffer, this.readPos, buffer, 0, n);
        int p = length - n;
        System.arraycopy(this.buffer, 0, buffer, n, p);
        this.readPos = p;
      }
      this.count -= length;
      return length;
    }
    return 0;
  }

  public synchronized void clear()
  {
    // Stored samples are not zeroed; resetting count and both positions is enough to make them
    // unreachable.
    this.readPos = 0;
    this.writePos = 0;
    this.count = 0;
  }

  public synchronized int size()
  {
    return this.count;
  }
}
