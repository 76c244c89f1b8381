/* Stand-in for the Unity side's JNI library libmake-video.so, which feeds captured game frames to
 * me.solvino.common.grafika.FrameEncodeMp4Unity. There is no game here: each recording gets
 * FRAMES plain frames (one grey level per frame) of the asked size, then null, which ends it.
 * Built with plain gcc (no jni.h on the include path), so the few JNI types and the two JNIEnv
 * function-table slots used are declared here by their JNI specification indices. */
#include <stdlib.h>
#include <string.h>

typedef int jint;
typedef long long jlong;
typedef void *jobject;
typedef void **JNIEnv; /* points at the function table */

#define FRAMES 24
#define SLOT_NEW_BYTE_ARRAY 176
#define SLOT_SET_BYTE_ARRAY_REGION 208
#define SLOT_NEW_DIRECT_BYTE_BUFFER 229

typedef jobject (*NewByteArrayFn)(JNIEnv *, jint);
typedef void (*SetByteArrayRegionFn)(JNIEnv *, jobject, jint, jint, const signed char *);
typedef jobject (*NewDirectByteBufferFn)(JNIEnv *, void *, jlong);

static unsigned char *frame;
static jint frameSize;
static int handedOut;

/* Fills the shared frame for the next index; returns 0 once the recording is over. */
static int nextFrame(jint size) {
    if (size <= 0 || handedOut >= FRAMES) {
        handedOut = 0; /* the next recording starts afresh */
        return 0;
    }
    if (frame == NULL || frameSize != size) {
        free(frame);
        frame = malloc((size_t) size);
        frameSize = frame == NULL ? 0 : size;
        if (frame == NULL) return 0;
    }
    memset(frame, 40 + handedOut * 8, (size_t) size);
    handedOut++;
    return 1;
}

jobject Java_me_solvino_common_grafika_FrameEncodeMp4Unity_getFrameBuffer(JNIEnv *env, jobject self, jint size) {
    if (!nextFrame(size)) return NULL;
    return ((NewDirectByteBufferFn) (*env)[SLOT_NEW_DIRECT_BYTE_BUFFER])(env, frame, size);
}

jobject Java_me_solvino_common_grafika_FrameEncodeMp4Unity_getFrameBytes(JNIEnv *env, jobject self, jint size) {
    if (!nextFrame(size)) return NULL;
    jobject array = ((NewByteArrayFn) (*env)[SLOT_NEW_BYTE_ARRAY])(env, size);
    if (array != NULL)
        ((SetByteArrayRegionFn) (*env)[SLOT_SET_BYTE_ARRAY_REGION])(env, array, 0, size, (const signed char *) frame);
    return array;
}

void Java_me_solvino_common_grafika_FrameEncodeMp4Unity_nativeRelease(JNIEnv *env, jobject self) {
    free(frame);
    frame = NULL;
    frameSize = 0;
    handedOut = 0;
}
