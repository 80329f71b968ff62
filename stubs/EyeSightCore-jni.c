/*
 * Stand-in for the native recogniser library EyeSightCore-jni (no package serves the device
 * recogniser). It implements the native methods of eyesight.android.sdk.EyeSightCore with one
 * state for the whole process and computes its answers from the frames it is given:
 *  - the hand is the set of pixels whose luma (the first width*height bytes of the frame) is 200
 *    or more; under 1% of the frame means no hand;
 *  - the hand's bounding box, centre and size are reported; it is a fist (type 1) when its
 *    pixels fill 60% or more of the box, else a palm (type 0);
 *  - the frame edge the box touches is reported (0 top, 1 right, 2 bottom, 3 left, else -1);
 *  - box, centre, size and edge are given in the frame turned clockwise by the angle setOrientation
 *    gave (0, 90, 180 or 270; any other value leaves it unturned), one quarter turn taking pixel
 *    (x, y) of a frame h high to (h - y, x), as the app's display conversion undoes it;
 *  - palm to fist reports the close action (112), fist to palm the open action (111), each with
 *    state 2 on that frame; every other frame has state 0.
 * Recording keeps frames in a buffer and saves them into a file of the folder SetRecordPath gave:
 * the 4 bytes "ESRC", the frame size and the frame count (little-endian 32-bit), then the frames.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define HAND_LUMA 200
#define NO_TYPE (-1)

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct {
    int width, height;
    int lastType;
    int frameNumber;
    int orientation;
    int fovWarning;
    int mouseAccX, mouseAccY;
    float verticalSlider;
    int cursorX, cursorY, cursorHand;
    int echoFrames;
    float *userCurve, *userSlope;
    int userCurveLength;
    float *sliderCurve, *sliderSlope;
    int sliderCurveLength;
    char recordPath[1024];
    unsigned char *recBuffer;
    int recCapacity;     /* frames the buffer holds */
    int recFrameSize;
    int recCount;        /* frames buffered */
    int recFirst;        /* index of the oldest frame (continuous mode) */
    int recContinuous;
    int saveCount;
} core = { .lastType = NO_TYPE, .fovWarning = 1 };

#define JNI_FN(name) JNICALL Java_eyesight_android_sdk_EyeSightCore_##name

static int intField(JNIEnv *env, jobject obj, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"));
}

static void setInt(JNIEnv *env, jclass cls, jobject obj, const char *name, int value) {
    (*env)->SetIntField(env, obj, (*env)->GetFieldID(env, cls, name, "I"), value);
}

static void freeRecording(void) {
    free(core.recBuffer);
    core.recBuffer = NULL;
    core.recCapacity = core.recCount = core.recFirst = core.recFrameSize = 0;
}

JNIEXPORT void JNI_FN(CreateEyeSightCore)(JNIEnv *env, jobject self, jobject context,
                                          jobject coreConfig, jobject videoConfig, jstring tempPath) {
    pthread_mutex_lock(&lock);
    core.width = intField(env, videoConfig, "m_nWidth");
    core.height = intField(env, videoConfig, "m_nHeight");
    core.lastType = NO_TYPE;
    core.frameNumber = 0;
    core.orientation = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNI_FN(DestroyEyeSightCore)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    core.width = core.height = 0;
    core.lastType = NO_TYPE;
    freeRecording();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jobject JNI_FN(ProcessFrame)(JNIEnv *env, jobject self, jbyteArray frame) {
    jclass cls = (*env)->FindClass(env, "eyesight/android/sdk/eyeSightOutputJNI");
    jobject out = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    if (out == NULL)
        return NULL;

    pthread_mutex_lock(&lock);
    int w = core.width, h = core.height;
    jsize length = frame ? (*env)->GetArrayLength(env, frame) : 0;
    if (w <= 0 || h <= 0 || length < w * h)
        w = h = 0;
    int minX = w, minY = h, maxX = -1, maxY = -1;
    long count = 0;
    if (w > 0) {
        jbyte *luma = (*env)->GetByteArrayElements(env, frame, NULL);
        for (int y = 0; y < h; y++) {
            const unsigned char *row = (const unsigned char *)luma + (long)y * w;
            for (int x = 0; x < w; x++) {
                if (row[x] >= HAND_LUMA) {
                    count++;
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        (*env)->ReleaseByteArrayElements(env, frame, luma, JNI_ABORT);
    }

    setInt(env, cls, out, "nFrameNumber", ++core.frameNumber);
    setInt(env, cls, out, "nEyeCanState", 0);
    if (w > 0 && count * 100 >= (long)w * h) {
        int boxW = maxX - minX + 1, boxH = maxY - minY + 1;
        int type = count * 10 >= (long)boxW * boxH * 6 ? 1 : 0;
        int touches[4] = { minY == 0, maxX == w - 1, maxY == h - 1, minX == 0 };
        int turns = core.orientation > 0 && core.orientation % 90 == 0 ? core.orientation / 90 % 4 : 0;
        for (int t = 0, turnedH = h; t < turns; t++) {
            int left = turnedH - maxY, right = turnedH - minY;
            minY = minX;
            maxY = maxX;
            minX = left;
            maxX = right;
            turnedH = (t % 2 == 0) ? w : h;
        }
        boxW = maxX - minX + 1;
        boxH = maxY - minY + 1;
        /* side s of the turned frame is side s - turns of the frame */
        int edge = -1;
        for (int side = 0; core.fovWarning && side < 4 && edge < 0; side++)
            if (touches[(side + 4 - turns) % 4]) edge = side;
        (*env)->SetBooleanField(env, out, (*env)->GetFieldID(env, cls, "bIsFirstHandValid", "Z"), JNI_TRUE);
        setInt(env, cls, out, "nEyeCanStartX", minX);
        setInt(env, cls, out, "nEyeCanEndX", maxX);
        setInt(env, cls, out, "nEyeCanStartY", minY);
        setInt(env, cls, out, "nEyeCanEndY", maxY);
        setInt(env, cls, out, "nObjectX", (minX + maxX) / 2);
        setInt(env, cls, out, "nObjectY", (minY + maxY) / 2);
        setInt(env, cls, out, "nObjectScaleX", boxW);
        setInt(env, cls, out, "nObjectScaleY", boxH);
        setInt(env, cls, out, "nObjectType", type);
        setInt(env, cls, out, "nFOV_Reached0", edge);
        if (core.lastType == 0 && type == 1) {
            setInt(env, cls, out, "nEyeCanType", 112);
            setInt(env, cls, out, "nEyeCanState", 2);
        } else if (core.lastType == 1 && type == 0) {
            setInt(env, cls, out, "nEyeCanType", 111);
            setInt(env, cls, out, "nEyeCanState", 2);
        }
        core.lastType = type;
    }
    pthread_mutex_unlock(&lock);
    return out;
}

JNIEXPORT void JNI_FN(ResetCoreData)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    core.lastType = NO_TYPE;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNI_FN(reset)(JNIEnv *env, jobject self) {
    Java_eyesight_android_sdk_EyeSightCore_ResetCoreData(env, self);
}

JNIEXPORT jint JNI_FN(setOrientation)(JNIEnv *env, jobject self, jint orientation) {
    pthread_mutex_lock(&lock);
    core.orientation = orientation;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNI_FN(setConfig)(JNIEnv *env, jobject self, jobject engineConfig) {
    return engineConfig == NULL ? -1 : 0;
}

JNIEXPORT void JNI_FN(setFOVReachedWarning)(JNIEnv *env, jobject self, jboolean warn) {
    core.fovWarning = warn;
}

JNIEXPORT jstring JNI_FN(getCoreVersion)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "EyeSightCore stand-in 1.0");
}

JNIEXPORT void JNI_FN(SetRecordPath)(JNIEnv *env, jobject self, jstring path) {
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    snprintf(core.recordPath, sizeof core.recordPath, "%s", s);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, s);
}

JNIEXPORT jint JNI_FN(InitContinousRecording)(JNIEnv *env, jobject self, jint bytes, jboolean continuous) {
    pthread_mutex_lock(&lock);
    freeRecording();
    core.recContinuous = continuous;
    core.recBuffer = bytes > 0 ? malloc(bytes) : NULL;
    core.recCapacity = bytes; /* in bytes until the first frame gives the frame size */
    int result = core.recBuffer ? 0 : -1;
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNI_FN(ProcessFrameToBuffer)(JNIEnv *env, jobject self, jbyteArray frame, jint frameBytes) {
    int result = -1;
    pthread_mutex_lock(&lock);
    jsize length = (*env)->GetArrayLength(env, frame);
    if (frameBytes > length)
        frameBytes = length;
    if (core.recBuffer && frameBytes > 0) {
        if (core.recFrameSize == 0) {
            core.recFrameSize = frameBytes;
            core.recCapacity /= frameBytes;
        }
        if (core.recCount == core.recCapacity && !core.recContinuous) {
            result = 1;
        } else if (core.recCapacity > 0 && frameBytes == core.recFrameSize) {
            int slot;
            if (core.recCount < core.recCapacity) {
                slot = (core.recFirst + core.recCount++) % core.recCapacity;
            } else { /* continuous: the oldest frame gives way */
                slot = core.recFirst;
                core.recFirst = (core.recFirst + 1) % core.recCapacity;
            }
            (*env)->GetByteArrayRegion(env, frame, 0, frameBytes,
                                       (jbyte *)core.recBuffer + (long)slot * frameBytes);
            result = (core.recCount == core.recCapacity && !core.recContinuous) ? 1 : 0;
        }
    }
    pthread_mutex_unlock(&lock);
    return result;
}

static void writeInt(FILE *f, unsigned int v) {
    unsigned char b[4] = { v & 0xff, (v >> 8) & 0xff, (v >> 16) & 0xff, (v >> 24) & 0xff };
    fwrite(b, 1, 4, f);
}

JNIEXPORT jstring JNI_FN(SaveRecording)(JNIEnv *env, jobject self) {
    char name[1200];
    int ok = 0;
    pthread_mutex_lock(&lock);
    if (core.recBuffer && core.recCount > 0) {
        const char *sep = core.recordPath[0] && core.recordPath[strlen(core.recordPath) - 1] != '/' ? "/" : "";
        snprintf(name, sizeof name, "%s%srecording_%ld_%d.esr", core.recordPath, sep,
                 (long)time(NULL), ++core.saveCount);
        FILE *f = fopen(name, "wb");
        if (f) {
            fwrite("ESRC", 1, 4, f);
            writeInt(f, core.recFrameSize);
            writeInt(f, core.recCount);
            for (int i = 0; i < core.recCount; i++)
                fwrite(core.recBuffer + (long)((core.recFirst + i) % core.recCapacity) * core.recFrameSize,
                       1, core.recFrameSize, f);
            ok = fclose(f) == 0;
        }
    }
    pthread_mutex_unlock(&lock);
    return ok ? (*env)->NewStringUTF(env, name) : NULL;
}

JNIEXPORT void JNI_FN(StopContinousRecording)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    freeRecording();
    pthread_mutex_unlock(&lock);
}

static void keepCurve(JNIEnv *env, jfloatArray curve, jfloatArray slope, float **c, float **s, int *n) {
    pthread_mutex_lock(&lock);
    free(*c);
    free(*s);
    *n = curve ? (*env)->GetArrayLength(env, curve) : 0;
    int slopeLength = slope ? (*env)->GetArrayLength(env, slope) : 0;
    *c = calloc(*n + 1, sizeof(float));
    *s = calloc(*n + 1, sizeof(float));
    if (*n > 0)
        (*env)->GetFloatArrayRegion(env, curve, 0, *n, *c);
    if (slopeLength > 0)
        (*env)->GetFloatArrayRegion(env, slope, 0, slopeLength < *n ? slopeLength : *n, *s);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNI_FN(setUserAcclerationCurve)(JNIEnv *env, jobject self, jfloatArray curve, jfloatArray slope) {
    keepCurve(env, curve, slope, &core.userCurve, &core.userSlope, &core.userCurveLength);
}

JNIEXPORT void JNI_FN(setSliderAccCurve)(JNIEnv *env, jobject self, jfloatArray curve, jfloatArray slope) {
    keepCurve(env, curve, slope, &core.sliderCurve, &core.sliderSlope, &core.sliderCurveLength);
}

JNIEXPORT jobject JNI_FN(getMouseAccCurve)(JNIEnv *env, jobject self, jboolean advanced) {
    pthread_mutex_lock(&lock);
    int n = core.userCurveLength;
    jfloatArray curve = (*env)->NewFloatArray(env, n);
    jfloatArray slope = (*env)->NewFloatArray(env, n);
    if (n > 0) {
        (*env)->SetFloatArrayRegion(env, curve, 0, n, core.userCurve);
        (*env)->SetFloatArrayRegion(env, slope, 0, n, core.userSlope);
    }
    pthread_mutex_unlock(&lock);
    jclass cls = (*env)->FindClass(env, "eyesight/service/debug/EqualizerValues");
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "([F[F)V"), curve, slope);
}

JNIEXPORT void JNI_FN(setMouseAcceleration)(JNIEnv *env, jobject self, jint x, jint y) {
    core.mouseAccX = x;
    core.mouseAccY = y;
}

JNIEXPORT void JNI_FN(setVerticalSliderValue)(JNIEnv *env, jobject self, jfloat value) {
    core.verticalSlider = value;
}

JNIEXPORT void JNI_FN(setCursorPosition)(JNIEnv *env, jobject self, jint x, jint y, jint hand) {
    core.cursorX = x;
    core.cursorY = y;
    core.cursorHand = hand;
}

JNIEXPORT void JNI_FN(echoFilter)(JNIEnv *env, jobject self, jint frames) {
    core.echoFrames = frames;
}

JNIEXPORT void JNI_FN(setCameraFrameProperties)(JNIEnv *env, jobject self, jobject crop) {
}
