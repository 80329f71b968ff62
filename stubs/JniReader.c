/*
 * Stand-in for the native recording reader JniReader behind eyesight.android.sdk.EsmReader. It
 * reads the recording files that the recogniser core stand-in (EyeSightCore-jni.c) saves: the 4
 * bytes "ESRC", the frame size and the frame count (little-endian 32-bit), then the frames. One
 * file is open at a time for the whole process.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *file = NULL;
static int frameSize = 0;
static int frameCount = 0;

#define JNI_FN(name) JNICALL Java_eyesight_android_sdk_EsmReader_##name

static int readInt(FILE *f, int *value) {
    unsigned char b[4];
    if (fread(b, 1, 4, f) != 4)
        return 0;
    *value = b[0] | (b[1] << 8) | (b[2] << 16) | ((unsigned)b[3] << 24);
    return 1;
}

/* Opens the recording; > 0 when it is one, else 0 and nothing is open. */
JNIEXPORT jint JNI_FN(InitEsmReader)(JNIEnv *env, jobject self, jstring path) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    char magic[4];
    int ok = 0;
    pthread_mutex_lock(&lock);
    if (file)
        fclose(file);
    file = fopen(name, "rb");
    frameSize = frameCount = 0;
    if (file && fread(magic, 1, 4, file) == 4 && memcmp(magic, "ESRC", 4) == 0
            && readInt(file, &frameSize) && readInt(file, &frameCount) && frameSize > 0 && frameCount >= 0) {
        ok = 1;
    } else if (file) {
        fclose(file);
        file = NULL;
        frameSize = frameCount = 0;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, name);
    return ok;
}

JNIEXPORT jint JNI_FN(GetFrameSize)(JNIEnv *env, jobject self) {
    return frameSize;
}

JNIEXPORT jint JNI_FN(GetNumFrames)(JNIEnv *env, jobject self) {
    return frameCount;
}

/* Reads the next frame into the array; the bytes read (> 0) while a whole frame was there, else 0. */
JNIEXPORT jint JNI_FN(ReadFrame)(JNIEnv *env, jobject self, jbyteArray frame) {
    int result = 0;
    pthread_mutex_lock(&lock);
    jsize length = (*env)->GetArrayLength(env, frame);
    if (file && length >= frameSize) {
        jbyte *bytes = (*env)->GetByteArrayElements(env, frame, NULL);
        result = fread(bytes, 1, frameSize, file) == (size_t)frameSize ? frameSize : 0;
        (*env)->ReleaseByteArrayElements(env, frame, bytes, result ? 0 : JNI_ABORT);
    }
    pthread_mutex_unlock(&lock);
    return result;
}
