package app.audio.pool;

import android.util.Log;

import java.util.ArrayList;

/**
 * Provides pooling for re-useable buffers. It' thread-safe and only one
 * instance exists in the whole process.
 */
public class VadBufferPool {
  /**
   * Tag for logging.
   */
  private static final String TAG = "a.a.a.a.d.d.a.b";

  /**
   * The single instance of this class within the process.
   */
  private static VadBufferPool instance = null;
  /**
   * Guards creation of the single instance.
   */
  private final static Object LOCK = new Object();

  /**
   * pool-entry. An entry represents all pooled buffer of one specific
   * dimension.
   */
  private abstract class PoolEntry<T> {

    /**
     * The type of this entry. The number determines the data type (short,
     * double, double[][])
     */
    public int kind = 0;

    /**
     * Retrieve the dimension of the buffer. The dimension must be separately
     * defined for each array-diemsion (or height/width of matrixes). 1-based
     */
    public abstract int dimension(int dimension);

  }

  /**
   * short-buffer-entry.
   */
  private class ShortBufferEntry extends PoolEntry<short[]> {
    private ArrayList<short[]> pool = null;
    private int maxPooled = 8;
    private int length = -1;

    ShortBufferEntry(int length) {
      this.pool = new ArrayList<short[]>(maxPooled);
      this.length = length;
      this.kind = 1;
    }

    public short[] take() {
      synchronized (this.pool) {
        if (this.pool.isEmpty()) {
          // Pooled arrays come back with their previous contents; only newly created ones start
          // zeroed.
          return new short[length];
        }
        // remove(0) hands out the buffer returned longest ago first.
        return this.pool.remove(0);
      }
    }

    public void giveBack(short[] initiator) {
      synchronized (this.pool) {
        // At most 8 buffers are kept per size, and extras are dropped. Nothing checks for
        // duplicates, so releasing an array twice lets two later takes return the same array.
        if (this.pool.size() < this.maxPooled) {
          this.pool.add(initiator);
        }
      }
    }

    @Override
    public int dimension(int dimension) {
      if (dimension == 1) {
        return length;
      }
      return -1;
    }

  }

  /**
   * double-buffer-entry.
   */
  private class DoubleBufferEntry extends PoolEntry<double[]> {
    private ArrayList<double[]> pool = null;
    private int maxPooled = 8;
    private int length = -1;

    DoubleBufferEntry(int length) {
      this.pool = new ArrayList<double[]>(maxPooled);
      this.length = length;
      this.kind = 2;
    }

    public double[] take() {
      synchronized (this.pool) {
        if (this.pool.isEmpty()) {
          return new double[length];
        }
        return this.pool.remove(0);
      }
    }

    public void giveBack(double[] initiator) {
      synchronized (this.pool) {
        if (this.pool.size() < this.maxPooled) {
          this.pool.add(initiator);
        }
      }
    }

    @Override
    public int dimension(int dimension) {
      if (dimension == 1) {
        return this.length;
      }
      return -1;
    }

  }

  /**
   * double-matrix entry.
   */
  private class DoubleMatrixEntry extends PoolEntry<double[][]> {
    private ArrayList<double[][]> pool = null;
    private int maxPooled = 8;
    private int rows = -1;
    private int cols = -1;

    DoubleMatrixEntry(int rows, int cols) {
      this.pool = new ArrayList<double[][]>();
      this.rows = rows;
      this.cols = cols;
      kind = 3;
    }

    public double[][] take() {
      synchronized (this.pool) {
        if (this.pool.isEmpty()) {
          return new double[this.rows][this.cols];
        }
        return this.pool.remove(0);
      }
    }

    public void giveBack(double[][] initiator) {
      synchronized (this.pool) {
        if (this.pool.size() < maxPooled) {
          this.pool.add(initiator);
        }
      }
    }

    @Override
    public int dimension(int dimension) {
      if (dimension == 1) {
        return rows;
      }
      if (dimension == 2) {
        return cols;
      }
      return -1;
    }
  }

  /**
   * Avoid instantiation by using the instance getter.
   */
  private VadBufferPool() {
  }

  /**
   * All entries of this pool.
   */
  private ArrayList<PoolEntry<?>> entries = new ArrayList<PoolEntry<?>>();

  /**
   * Find the entry for the provided buffer-dimensions.
   */
  private PoolEntry<?> findExactEntry(int kind, int rows, int columns) {
    for (int i = 0; i < this.entries.size(); i++) {
      PoolEntry<?> entry = this.entries.get(i);
      // One-dimensional entries return -1 for dimension 2, so only kind 3 matrices can match here.
      if (entry.kind == kind && entry.dimension(1) == rows && entry.dimension(2) == columns) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Find an pool-entry for the provided kind and only the first dimension.
   */
  private PoolEntry<?> findSizedEntry(int kind, int firstDimensionSize) {
    for (int i = 0; i < this.entries.size(); i++) {
      PoolEntry<?> entry = this.entries.get(i);
      if (entry.kind == kind && entry.dimension(1) == firstDimensionSize) {
        return entry;
      }
    }
    return null;
  }

  public short[] acquireShortBuffer(int size) {
    // Locks are taken in the order entries, then the entry's pool. take and giveBack are only
    // reached while holding both.
    synchronized (this.entries) {
      // Kind 1 is short[], 2 is double[], and 3 is double[][]. Lookup goes by kind and length.
      PoolEntry<?> entry = this.findSizedEntry(1, size);
      ShortBufferEntry typed = null;
      if (entry == null) {
        typed = new ShortBufferEntry(size);
        this.entries.add(typed);
      } else {
        typed = (ShortBufferEntry) entry;
      }

      return typed.take();
    }
  }

  /**
   * Returns the single instance, creating it on first use.
   */
  public static VadBufferPool getInstance() {
    // Every call takes LOCK, so the instance is created only once.
    synchronized (LOCK) {
      VadBufferPool temp = instance;
      if (temp == null) {
        temp = new VadBufferPool();
        Log.v(TAG, "Create VADBufferPool.");
        instance = temp;
      }
      return instance;
    }
  }

  /**
   * Retrieve a double[][]-matrix.
   */
  public double[][] acquireMatrix(int rows, int columns) {
    synchronized (this.entries) {
      PoolEntry<?> entry = this.findExactEntry(3, rows, columns);
      DoubleMatrixEntry typed = null;
      if (entry == null) {
        typed = new DoubleMatrixEntry(rows, columns);
        this.entries.add(typed);
      } else {
        typed = (DoubleMatrixEntry) entry;
      }

      return typed.take();
    }
  }

  public void releaseMatrix(double[][] matrix) {
    synchronized (this.entries) {
      // The matrix needs at least one row, because matrix[0] throws on an empty one.
      PoolEntry<?> entry = this.findExactEntry(3, matrix.length, matrix[0].length);
      if (entry != null) {
        ((DoubleMatrixEntry) entry).giveBack(matrix);
      } else {
        /*
         * There is no pool-entry for this size, so the matrix is not pooled.
         */
        Log.v("TEST", "free");
      }
    }
  }

  /**
   * Only sizes that were acquired earlier have an entry. A buffer of any other size is not kept.
   */
  public void releaseShortBuffer(short[] buffer) {
    synchronized (this.entries) {
      PoolEntry<?> entry = this.findSizedEntry(1, buffer.length);
      if (entry != null) {
        ((ShortBufferEntry) entry).giveBack(buffer);
      }
    }
  }

  public double[] acquireDoubleBuffer(int size) {
    synchronized (this.entries) {
      PoolEntry<?> entry = this.findSizedEntry(2, size);
      DoubleBufferEntry typed = null;
      if (entry == null) {
        typed = new DoubleBufferEntry(size);
        this.entries.add(typed);
      } else {
        typed = (DoubleBufferEntry) entry;
      }

      return typed.take();
    }
  }

  public void releaseDoubleBuffer(double[] buffer) {
    synchronized (this.entries) {
      PoolEntry<?> entry = this.findSizedEntry(2, buffer.length);
      if (entry != null) {
        ((DoubleBufferEntry) entry).giveBack(buffer);
      }
    }
  }
}
