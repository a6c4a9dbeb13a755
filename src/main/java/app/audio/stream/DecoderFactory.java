package app.audio.stream;

import app.media.audio.stream.processing.AudioEncoder;

/**
 * Encoder source factory
 */
final class DecoderFactory implements AudioCapture.EncoderProvider {

    @Override
    public AudioEncoder getEncoder() {

        return new AudioEncoder();
    }
}
