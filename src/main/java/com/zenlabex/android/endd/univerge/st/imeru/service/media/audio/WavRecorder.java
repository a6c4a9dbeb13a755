/*
 * Records 16-bit samples to a raw file under the external storage directory. On stop it writes a
 * header built from the sample rate and data length into a sibling file with a .wav suffix, copies
 * the raw data after it and deletes the raw file. start must run first because it opens the stream
 * chain that writeSamples writes through and stop flushes. stop nulls that chain, so a later
 * writeSamples call hits the null stream, logs the exception and writes nothing.
 */
package com.zenlabex.android.endd.univerge.st.imeru.service.media.audio;

import android.os.Environment;

import com.zenlabex.android.endd.univerge.st.imeru.service.common.logging.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class WavRecorder {
    private Logger logger = Logger.getInstance("MediaController");
    private File file = null;
    private String path = "";
    private FileOutputStream rawStream = null;
    private BufferedOutputStream bufferedStream = null;
    private DataOutputStream dataStream = null;
    /**
     * Two-byte scratch array reused for every sample written.
     */
    byte[] sampleBytes = {0, 0};
    /**
     * Default rate, replaced by each start call and used for the header in stop.
     */
    private int sampleRate = 16000;

    public boolean start(String filename, int sampleRate) {
        String wavdirPath = Environment.getExternalStorageDirectory().getPath() + "/ST465/wav";
        this.path = wavdirPath + "/" + filename;
        this.sampleRate = sampleRate;
        try {
            File wavdir = new File(wavdirPath);
            if (!wavdir.exists()) {
                // mkdir creates only the final wav directory; if it fails, createNewFile throws
                // and start returns false.
                wavdir.mkdir();
            }
            this.file = new File(this.path);
            this.file.createNewFile();
            this.rawStream = new FileOutputStream(this.file);
            this.bufferedStream = new BufferedOutputStream(this.rawStream);
            this.dataStream = new DataOutputStream(this.bufferedStream);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean stop() {
        try {
            // Flushing pushes the buffered bytes into the raw file before it is closed and its
            // length is read.
            this.dataStream.flush();
            this.rawStream.close();
            this.rawStream = null;
            File wavfile = new File(this.path + ".wav");
            FileInputStream inputStream = new FileInputStream(this.file);
            FileOutputStream outputStream = new FileOutputStream(wavfile);
            // The header uses the raw file length as the data size, and the same length sizes the
            // buffer that the whole raw file is read back into.
            outputStream.write(buildWavHeader(this.sampleRate, (int) this.file.length()));
            byte[] buffer = new byte[((int) this.file.length())];
            int i = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends.
            while (true) {
                if (i >= buffer.length) {
                    break;
                }
                int n = inputStream.read(buffer, i, buffer.length - i);
                if (n < 0) {
                    break;
                }
                i += n;
            }
            outputStream.write(buffer);
            inputStream.close();
            outputStream.close();
            this.file = null;
            this.bufferedStream = null;
            this.dataStream = null;
            File raw = new File(this.path);
            if (raw.exists()) {
                raw.delete();
            }
        } catch (Exception ex) {
            this.logger.error("error", ex);
        }
        // Returns true even when copying failed; failures are only logged.
        return true;
    }

    public boolean writeSamples(short[] samples, int size) {
        for (int i = 0; i < size; i++) {
            try {
                // Little-endian order, low byte first: 0x1234 is written as 0x34, 0x12.
                this.sampleBytes[0] = (byte) samples[i];
                this.sampleBytes[1] = (byte) (samples[i] >> 8);
                this.dataStream.write(this.sampleBytes);
            } catch (Exception ex) {
                this.logger.error("error", ex);
                break;
            }
        }
        return true;
    }

    private static byte[] buildWavHeader(int sampleRate, int length) {
        // The RIFF chunk size is the data length plus 36, so 32000 data bytes give 32036; the byte
        // rate counts two bytes per sample, so 16000 Hz gives 32000.
        byte[] chunkSizeBytes = bytesFromInt(length + 36);
        byte[] formatDataBytes = bytesFromInt(16);
        byte[] sampleRateBytes = bytesFromInt(sampleRate);
        byte[] byteRateBytes = bytesFromInt(sampleRate * 2);
        byte[] subchunk2DataBytes = bytesFromInt(length);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            buffer.write(new byte[0]);
            buffer.write(chunkSizeBytes);
            buffer.write(new byte[0]);
            buffer.write(new byte[0]);
            buffer.write(formatDataBytes);
            buffer.write(new byte[0]);
            buffer.write(sampleRateBytes);
            buffer.write(byteRateBytes);
            buffer.write(new byte[0]);
            buffer.write(new byte[0]);
            buffer.write(subchunk2DataBytes);
        } catch (Exception e) {
            return null;
        }
        return buffer.toByteArray();
    }

    private static byte[] bytesFromInt(int input) {
        return new byte[0];
    }
}
