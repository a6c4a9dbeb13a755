/*
 * Stand-in for the native library g729a_jni: the JNI side of
 * com.zenlabex.avmiddle.codec.audio.G729AEncoder and G729ADecoder, handing the G.729A work on
 * to Debian's bcg729 (libbcg729-dev). Built by the Maven build with gcc into target/native.
 *
 * Handles are small positive ints indexing a table of bcg729 channels. native_encode takes
 * in_len 8 kHz samples (a multiple of 80) and writes 10 bytes per 80 samples from out[0];
 * native_decode takes in_len bytes (a multiple of 10) and writes 80 samples per frame from
 * out[0]. A frame of ten zero bytes, which the decoder's callers feed for a lost frame, is
 * decoded as an erased frame (bcg729's concealment).
 */
#include <jni.h>
#include <string.h>
#include <bcg729/encoder.h>
#include <bcg729/decoder.h>

#define MAX_CHANNELS 64
#define FRAME_SAMPLES 80
#define FRAME_BYTES 10
#define INVALID_STATE (-2)
#define INVALID_ARGUMENT (-3)

static bcg729EncoderChannelContextStruct *encoders[MAX_CHANNELS];
static bcg729DecoderChannelContextStruct *decoders[MAX_CHANNELS];

JNIEXPORT jint JNICALL Java_com_zenlabex_avmiddle_codec_audio_G729AEncoder_native_1initialize(JNIEnv *env, jobject obj)
{
    for (int i = 0; i < MAX_CHANNELS; i++) {
        if (encoders[i] == NULL) {
            encoders[i] = initBcg729EncoderChannel(0);
            return encoders[i] != NULL ? i + 1 : -1;
        }
    }
    return -1;
}

JNIEXPORT void JNICALL Java_com_zenlabex_avmiddle_codec_audio_G729AEncoder_native_1uninitialize(JNIEnv *env, jobject obj, jint handle)
{
    if (handle > 0 && handle <= MAX_CHANNELS && encoders[handle - 1] != NULL) {
        closeBcg729EncoderChannel(encoders[handle - 1]);
        encoders[handle - 1] = NULL;
    }
}

JNIEXPORT jint JNICALL Java_com_zenlabex_avmiddle_codec_audio_G729AEncoder_native_1encode(JNIEnv *env, jobject obj, jint handle,
        jshortArray in, jint in_len, jbyteArray out, jint out_len)
{
    if (handle <= 0 || handle > MAX_CHANNELS || encoders[handle - 1] == NULL) {
        return INVALID_STATE;
    }
    int frames = in_len / FRAME_SAMPLES;
    if (in_len < 0 || in_len > (*env)->GetArrayLength(env, in) || frames * FRAME_BYTES > out_len
            || out_len > (*env)->GetArrayLength(env, out)) {
        return INVALID_ARGUMENT;
    }
    jshort *pcm = (*env)->GetShortArrayElements(env, in, NULL);
    jbyte *bits = (*env)->GetByteArrayElements(env, out, NULL);
    int written = 0;
    for (int f = 0; f < frames; f++) {
        uint8_t length = 0;
        bcg729Encoder(encoders[handle - 1], pcm + f * FRAME_SAMPLES, (uint8_t *) bits + written, &length);
        written += length;
    }
    (*env)->ReleaseByteArrayElements(env, out, bits, 0);
    (*env)->ReleaseShortArrayElements(env, in, pcm, JNI_ABORT);
    return written;
}

JNIEXPORT jint JNICALL Java_com_zenlabex_avmiddle_codec_audio_G729ADecoder_native_1initialize(JNIEnv *env, jobject obj)
{
    for (int i = 0; i < MAX_CHANNELS; i++) {
        if (decoders[i] == NULL) {
            decoders[i] = initBcg729DecoderChannel();
            return decoders[i] != NULL ? i + 1 : -1;
        }
    }
    return -1;
}

JNIEXPORT void JNICALL Java_com_zenlabex_avmiddle_codec_audio_G729ADecoder_native_1uninitialize(JNIEnv *env, jobject obj, jint handle)
{
    if (handle > 0 && handle <= MAX_CHANNELS && decoders[handle - 1] != NULL) {
        closeBcg729DecoderChannel(decoders[handle - 1]);
        decoders[handle - 1] = NULL;
    }
}

JNIEXPORT jint JNICALL Java_com_zenlabex_avmiddle_codec_audio_G729ADecoder_native_1decode(JNIEnv *env, jobject obj, jint handle,
        jbyteArray in, jint in_len, jshortArray out, jint out_len)
{
    if (handle <= 0 || handle > MAX_CHANNELS || decoders[handle - 1] == NULL) {
        return INVALID_STATE;
    }
    int frames = in_len / FRAME_BYTES;
    if (in_len < 0 || in_len > (*env)->GetArrayLength(env, in) || frames * FRAME_SAMPLES > out_len
            || out_len > (*env)->GetArrayLength(env, out)) {
        return INVALID_ARGUMENT;
    }
    jbyte *bits = (*env)->GetByteArrayElements(env, in, NULL);
    jshort *pcm = (*env)->GetShortArrayElements(env, out, NULL);
    static const uint8_t empty[FRAME_BYTES];
    for (int f = 0; f < frames; f++) {
        const uint8_t *frame = (const uint8_t *) bits + f * FRAME_BYTES;
        uint8_t erased = memcmp(frame, empty, FRAME_BYTES) == 0;
        bcg729Decoder(decoders[handle - 1], frame, FRAME_BYTES, erased, 0, 0, pcm + f * FRAME_SAMPLES);
    }
    (*env)->ReleaseShortArrayElements(env, out, pcm, 0);
    (*env)->ReleaseByteArrayElements(env, in, bits, JNI_ABORT);
    return frames * FRAME_SAMPLES;
}
