/*
 * Splits a sample array into consecutive blocks of 10 samples per channel, runs each block through
 * a BlockProcessor, and writes the processed block back in place. Each pass returns the value
 * computed for the last block only.
 */
package app.jitter;

import com.zenlabex.android.endd.univerge.st.imeru.service.media.audio.AudioSamples;

public final class FrameBuffer
{
  protected int sampleRate;
  protected int channels;
  protected int totalSamples;
  protected int blockSize;
  protected int blockCount;
  protected int position;
  private short[][] frames = null;
  private BlockProcessor blockProcessor = null; 

  public FrameBuffer(int sampleRate, int channels, int totalSamples) {
    this.sampleRate = sampleRate;
    this.channels = channels;
    this.totalSamples = totalSamples;
    // blockCount ignores channels: mono with totalSamples 160 gives 16 blocks of 10, and stereo
    // gives 16 blocks of 20 covering 320 samples.
    this.blockSize = 10 * this.channels;
    this.blockCount = this.totalSamples / 10;
    this.blockProcessor = new BlockProcessor(this.blockSize, this.channels, 10);
    this.position = 0;

    this.frames = new short[this.blockCount][];

    // Each slot of frames ends up with its own zeroed block of blockSize samples, used as scratch
    // space for the copies below.
    for (short[] s : this.frames)
      for (int i = 0; i < this.blockCount; i++) {
        s = new short[this.blockSize];

        for (int j = 0; j < this.blockSize; j++) {
          s[j] = 0;
        }
        this.frames[i] = s;
      }
  }

  public int processWithGain(short[] data, float gain)
  {
    int result = 0;
    for (int i = 0; i < this.blockCount; i++) {
      // The offset works out to i * blockSize, so block 3 with blockSize 10 covers data[30..39];
      // data must hold at least blockCount * blockSize samples.
      System.arraycopy(data, this.sampleRate - (this.sampleRate - i * this.blockSize), this.frames[i], 0, this.blockSize);
      result = this.blockProcessor.measureLevel(this.frames[i]);

      // Gain is applied only to blocks whose measured level exceeds 6; quieter blocks go back
      // unchanged.
      if (result > 6)
        AudioSamples.applyGain(this.frames[i], gain);

      System.arraycopy(this.frames[i], 0, data, this.sampleRate - (this.sampleRate - i * this.blockSize), this.blockSize);
    }
    return result;
  }

  public int process(short[] data)
  {
    return processWithGain(data, 1.0F);
  }

  public int processBlocks(short[] data) {
    int result = 0;
    for (int i = 0; i < this.blockCount; i++) {
      System.arraycopy(data, this.sampleRate - (this.sampleRate - i * this.blockSize), this.frames[i], 0, this.blockSize);
      result = this.blockProcessor.process(this.frames[i]);

      System.arraycopy(this.frames[i], 0, data, this.sampleRate - (this.sampleRate - i * this.blockSize), this.blockSize);
    }
    return result;
  }

  public int available() {
    return this.blockProcessor.available();
  }
}
