/*
 * Supplies a new app.jitter.AudioCapture on every getEncoder() call; no instance is reused.
 */
package app.audio.stream;

import app.jitter.AudioCapture;

/**
 * Encoder source factory
 */
final class DecoderFactory implements app.audio.stream.AudioCapture.EncoderProvider {

    @Override
    public AudioCapture getEncoder() {

        return new AudioCapture();
    }
}
