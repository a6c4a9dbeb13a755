/*
 * Stand-in for the native library tonegen: the JNI side of
 * com.zenlabex.android.endd.univerge.st.imeru.service.media.tonegen.ToneGenerator.
 * Built by the Maven build with gcc into target/native.
 *
 * It makes 16 kHz mono tones from a small table of cadences (one table for every locale and
 * type given to Initialize): 0 dial tone, 2 ringback, 4 reorder, 6 busy, 7 short beep,
 * 14 a built-in hold melody (the opening of Bach's Minuet in G), 16 call waiting, and
 * 48..63 the DTMF keys in the order "123456789*0#ABCD". With the wave flag set, SetTone plays
 * a 16 kHz mono 16-bit WAV file instead. A looping tone repeats its cadence; any other plays it
 * once and then reports its end through AtEnd.atend. Volume is 1..100 (0 or less plays at 50).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define RATE 16000
#define FTERR_GENERICERROR (-1)
#define FTERR_FILEOPENERROR (-2)
#define FTERR_FILESEEKERROR (-3)
#define FTERR_FILEHEADERTOOSHORT (-4)
#define FTERR_FILEISNOTWAVERIFF (-5)
#define FTERR_FILEISNOTPCMMONO16BIT16KHZ (-6)
#define FTERR_OUTOFMEMORY (-7)

typedef struct { int ms; double f1, f2, am; } segment;

#define MAX_SEGMENTS 20
typedef struct { int id; int count; segment seg[MAX_SEGMENTS]; } tone;

static const tone TONES[] = {
    {0, 1, {{1000, 400, 0, 0}}},
    {2, 2, {{1000, 400, 0, 16}, {2000, 0, 0, 0}}},
    {4, 2, {{250, 400, 0, 0}, {250, 0, 0, 0}}},
    {6, 2, {{500, 400, 0, 0}, {500, 0, 0, 0}}},
    {7, 1, {{100, 1000, 0, 0}}},
    {14, 17, {{500, 587.33, 0, 0}, {250, 392.00, 0, 0}, {250, 440.00, 0, 0}, {250, 493.88, 0, 0},
              {250, 523.25, 0, 0}, {500, 587.33, 0, 0}, {450, 392.00, 0, 0}, {50, 0, 0, 0},
              {500, 392.00, 0, 0}, {500, 659.25, 0, 0}, {250, 523.25, 0, 0}, {250, 587.33, 0, 0},
              {250, 659.25, 0, 0}, {250, 739.99, 0, 0}, {500, 783.99, 0, 0}, {500, 392.00, 0, 0},
              {1000, 0, 0, 0}}},
    {16, 4, {{100, 400, 0, 0}, {100, 0, 0, 0}, {100, 400, 0, 0}, {3000, 0, 0, 0}}},
};

/* DTMF low and high frequencies of "123456789*0#ABCD" */
static const double DTMF_LOW[16] = {697, 697, 697, 770, 770, 770, 852, 852, 852, 941, 941, 941, 697, 770, 852, 941};
static const double DTMF_HIGH[16] = {1209, 1336, 1477, 1209, 1336, 1477, 1209, 1336, 1477, 1209, 1336, 1477, 1633, 1633, 1633, 1633};

typedef struct {
    pthread_mutex_t lock;
    int active;
    int loop;
    double amplitude;
    tone current;
    int segment_index;
    long segment_pos;
    long sample_pos;
    short *wave;
    long wave_length;
} generator;

static generator *get_generator(JNIEnv *env, jobject obj)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID fid = (*env)->GetFieldID(env, cls, "nativepointer", "J");
    return (generator *) (intptr_t) (*env)->GetLongField(env, obj, fid);
}

static void set_generator(JNIEnv *env, jobject obj, generator *g)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jfieldID fid = (*env)->GetFieldID(env, cls, "nativepointer", "J");
    (*env)->SetLongField(env, obj, fid, (jlong) (intptr_t) g);
}

/* Reads a WAV file; returns 0 and the samples (if wanted) or an FTERR code. */
static int read_wave(const char *path, short **samples, long *length)
{
    FILE *f = fopen(path, "rb");
    if (f == NULL) {
        return FTERR_FILEOPENERROR;
    }
    unsigned char header[12];
    if (fread(header, 1, 12, f) != 12) {
        fclose(f);
        return FTERR_FILEHEADERTOOSHORT;
    }
    if (memcmp(header, "RIFF", 4) != 0 || memcmp(header + 8, "WAVE", 4) != 0) {
        fclose(f);
        return FTERR_FILEISNOTWAVERIFF;
    }
    int format_ok = 0;
    for (;;) {
        unsigned char chunk[8];
        if (fread(chunk, 1, 8, f) != 8) {
            fclose(f);
            return FTERR_FILEHEADERTOOSHORT;
        }
        long size = chunk[4] | (chunk[5] << 8) | (chunk[6] << 16) | ((long) chunk[7] << 24);
        if (memcmp(chunk, "fmt ", 4) == 0) {
            unsigned char fmt[16];
            if (size < 16 || fread(fmt, 1, 16, f) != 16) {
                fclose(f);
                return FTERR_FILEHEADERTOOSHORT;
            }
            int format = fmt[0] | (fmt[1] << 8);
            int channels = fmt[2] | (fmt[3] << 8);
            long rate = fmt[4] | (fmt[5] << 8) | (fmt[6] << 16) | ((long) fmt[7] << 24);
            int bits = fmt[14] | (fmt[15] << 8);
            if (format != 1 || channels != 1 || rate != RATE || bits != 16) {
                fclose(f);
                return FTERR_FILEISNOTPCMMONO16BIT16KHZ;
            }
            format_ok = 1;
            size -= 16;
        } else if (memcmp(chunk, "data", 4) == 0) {
            if (!format_ok) {
                fclose(f);
                return FTERR_FILEISNOTPCMMONO16BIT16KHZ;
            }
            if (samples != NULL) {
                long count = size / 2;
                short *data = malloc(count > 0 ? count * sizeof(short) : 1);
                if (data == NULL) {
                    fclose(f);
                    return FTERR_OUTOFMEMORY;
                }
                unsigned char pair[2];
                long n = 0;
                while (n < count && fread(pair, 1, 2, f) == 2) {
                    data[n++] = (short) (pair[0] | (pair[1] << 8));
                }
                *samples = data;
                *length = n;
            }
            fclose(f);
            return 0;
        }
        if (fseek(f, size + (size & 1), SEEK_CUR) != 0) {
            fclose(f);
            return FTERR_FILESEEKERROR;
        }
    }
}

JNIEXPORT jint JNICALL Java_com_zenlabex_android_endd_univerge_st_imeru_service_media_tonegen_ToneGenerator_Initialize(
        JNIEnv *env, jobject obj, jstring locale, jint type)
{
    if (get_generator(env, obj) != NULL) {
        return 0;
    }
    generator *g = calloc(1, sizeof(generator));
    if (g == NULL) {
        return FTERR_OUTOFMEMORY;
    }
    pthread_mutex_init(&g->lock, NULL);
    set_generator(env, obj, g);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zenlabex_android_endd_univerge_st_imeru_service_media_tonegen_ToneGenerator_Uninitialize(
        JNIEnv *env, jobject obj)
{
    generator *g = get_generator(env, obj);
    if (g == NULL) {
        return FTERR_GENERICERROR;
    }
    set_generator(env, obj, NULL);
    pthread_mutex_destroy(&g->lock);
    free(g->wave);
    free(g);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_zenlabex_android_endd_univerge_st_imeru_service_media_tonegen_ToneGenerator_SetTone(
        JNIEnv *env, jobject obj, jint id, jboolean loop, jint volume, jboolean use_wave, jstring wave_path, jobject logger)
{
    generator *g = get_generator(env, obj);
    if (g == NULL) {
        return FTERR_GENERICERROR;
    }
    tone t;
    short *wave = NULL;
    long wave_length = 0;
    memset(&t, 0, sizeof t);
    if (use_wave) {
        if (wave_path == NULL) {
            return FTERR_FILEOPENERROR;
        }
        const char *path = (*env)->GetStringUTFChars(env, wave_path, NULL);
        int rc = read_wave(path, &wave, &wave_length);
        (*env)->ReleaseStringUTFChars(env, wave_path, path);
        if (rc != 0) {
            return rc;
        }
    } else if (id >= 48 && id < 64) {
        t.id = id;
        t.count = 2;
        t.seg[0] = (segment) {100, DTMF_LOW[id - 48], DTMF_HIGH[id - 48], 0};
        t.seg[1] = (segment) {50, 0, 0, 0};
    } else {
        int found = 0;
        for (size_t i = 0; i < sizeof TONES / sizeof TONES[0]; i++) {
            if (TONES[i].id == id) {
                t = TONES[i];
                found = 1;
            }
        }
        if (!found) {
            return FTERR_GENERICERROR;
        }
    }
    pthread_mutex_lock(&g->lock);
    free(g->wave);
    g->wave = wave;
    g->wave_length = wave_length;
    g->current = t;
    g->loop = loop ? 1 : 0;
    g->amplitude = 200.0 * (volume > 0 ? (volume > 100 ? 100 : volume) : 50);
    g->segment_index = 0;
    g->segment_pos = 0;
    g->sample_pos = 0;
    g->active = 1;
    pthread_mutex_unlock(&g->lock);
    return 0;
}

/* Next sample of the tone; clears active at the end of a tone that does not loop. */
static short next_sample(generator *g)
{
    if (g->wave != NULL) {
        if (g->sample_pos >= g->wave_length) {
            if (!g->loop || g->wave_length == 0) {
                g->active = 0;
                return 0;
            }
            g->sample_pos = 0;
        }
        return g->wave[g->sample_pos++];
    }
    const segment *s = &g->current.seg[g->segment_index];
    if (g->segment_pos >= (long) s->ms * RATE / 1000) {
        g->segment_pos = 0;
        if (++g->segment_index >= g->current.count) {
            g->segment_index = 0;
            if (!g->loop) {
                g->active = 0;
                return 0;
            }
        }
        s = &g->current.seg[g->segment_index];
    }
    double t = (double) g->sample_pos++ / RATE;
    g->segment_pos++;
    double v = 0;
    if (s->f1 > 0) {
        v = sin(2 * M_PI * s->f1 * t);
        if (s->f2 > 0) {
            v = (v + sin(2 * M_PI * s->f2 * t)) / 2;
        }
        if (s->am > 0) {
            v *= 0.5 + 0.5 * sin(2 * M_PI * s->am * t);
        }
    }
    return (short) lrint(v * g->amplitude);
}

JNIEXPORT jshortArray JNICALL Java_com_zenlabex_android_endd_univerge_st_imeru_service_media_tonegen_ToneGenerator_GetNextToneSamples(
        JNIEnv *env, jobject obj, jint count, jobject at_end)
{
    generator *g = get_generator(env, obj);
    if (count < 0) {
        count = 0;
    }
    jshortArray result = (*env)->NewShortArray(env, count);
    if (result == NULL) {
        return NULL;
    }
    jshort *out = (*env)->GetShortArrayElements(env, result, NULL);
    int ended = 1;
    if (g != NULL) {
        pthread_mutex_lock(&g->lock);
        for (int i = 0; i < count; i++) {
            out[i] = g->active ? next_sample(g) : 0;
        }
        ended = !g->active;
        pthread_mutex_unlock(&g->lock);
    } else {
        memset(out, 0, count * sizeof(jshort));
    }
    (*env)->ReleaseShortArrayElements(env, result, out, 0);
    if (at_end != NULL) {
        jclass cls = (*env)->GetObjectClass(env, at_end);
        jfieldID fid = (*env)->GetFieldID(env, cls, "atend", "Z");
        (*env)->SetBooleanField(env, at_end, fid, ended ? JNI_TRUE : JNI_FALSE);
    }
    return result;
}

JNIEXPORT jint JNICALL Java_com_zenlabex_android_endd_univerge_st_imeru_service_media_tonegen_ToneGenerator_ValidateWaveFile(
        JNIEnv *env, jclass cls, jstring wave_path, jobject logger)
{
    if (wave_path == NULL) {
        return FTERR_FILEOPENERROR;
    }
    const char *path = (*env)->GetStringUTFChars(env, wave_path, NULL);
    int rc = read_wave(path, NULL, NULL);
    (*env)->ReleaseStringUTFChars(env, wave_path, path);
    return rc;
}
