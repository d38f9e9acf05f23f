/*
 * Stand-in for the game engine (library "proxy"): implements BaseApplication's natives with
 * nonzero handles, keeps a global ref to the communicator from entryApplication, records every
 * message Java sends, and lets a run post commands through the communicator's private
 * receiveMessage overloads (engine.StandInEngine). No game logic.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject communicator = NULL;
static jobject assets = NULL;
static char **records = NULL;
static int count = 0, capacity = 0;

static void record(char *line) {
    pthread_mutex_lock(&lock);
    if (count == capacity) {
        capacity = capacity ? capacity * 2 : 256;
        records = realloc(records, sizeof(char *) * capacity);
    }
    records[count++] = line;
    pthread_mutex_unlock(&lock);
}

/* Appends text to a growing buffer. */
static char *append(char *buf, size_t *len, const char *text) {
    size_t add = strlen(text);
    buf = realloc(buf, *len + add + 1);
    memcpy(buf + *len, text, add + 1);
    *len += add;
    return buf;
}

static void recordMessage(JNIEnv *env, jstring message, jobjectArray args, jbyteArray data) {
    size_t len = 0;
    char *buf = NULL;
    const char *name = message ? (*env)->GetStringUTFChars(env, message, NULL) : "";
    buf = append(buf, &len, name);
    if (message) (*env)->ReleaseStringUTFChars(env, message, name);
    jsize n = args ? (*env)->GetArrayLength(env, args) : 0;
    for (jsize i = 0; i < n; i++) {
        jstring item = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        buf = append(buf, &len, i % 2 == 0 ? " " : "=");
        if (item) {
            const char *s = (*env)->GetStringUTFChars(env, item, NULL);
            buf = append(buf, &len, s);
            (*env)->ReleaseStringUTFChars(env, item, s);
            (*env)->DeleteLocalRef(env, item);
        } else {
            buf = append(buf, &len, "null");
        }
    }
    if (data) {
        char tail[32];
        snprintf(tail, sizeof tail, " data=%d", (int) (*env)->GetArrayLength(env, data));
        buf = append(buf, &len, tail);
    }
    record(buf);
}

static void recordCall(const char *name) {
    size_t len = 0;
    record(append(NULL, &len, name));
}

#define BASE(name) Java_jp_co_mellenex_app_1base_BaseApplication_##name

/* References handed out as handles: slot + 1, so a handle is never 0, even for a null object. */
#define SLOTS 256
static jobject refs[SLOTS];
static int used[SLOTS];

static jlong keep(JNIEnv *env, jobject obj) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < SLOTS; i++) {
        if (!used[i]) {
            used[i] = 1;
            refs[i] = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
            pthread_mutex_unlock(&lock);
            return i + 1;
        }
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

static void drop(JNIEnv *env, jlong handle) {
    pthread_mutex_lock(&lock);
    if (handle > 0 && handle <= SLOTS && used[handle - 1]) {
        if (refs[handle - 1]) (*env)->DeleteGlobalRef(env, refs[handle - 1]);
        refs[handle - 1] = NULL;
        used[handle - 1] = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL BASE(getActivityObjectAndAddReference)(JNIEnv *env, jobject self, jobject activity) {
    return keep(env, activity);
}

JNIEXPORT void JNICALL BASE(removeActivityObjectReference)(JNIEnv *env, jobject self, jobject activity, jlong ref) {
    drop(env, ref);
}

JNIEXPORT jlong JNICALL BASE(getNativeWindowPtrAndAcquireReference)(JNIEnv *env, jobject self, jobject surface) {
    return keep(env, surface);
}

JNIEXPORT void JNICALL BASE(releaseNativeWindowPtrReference)(JNIEnv *env, jobject self, jlong ref) {
    drop(env, ref);
}

JNIEXPORT jlong JNICALL BASE(initiate)(JNIEnv *env, jobject self) {
    return 1;
}

JNIEXPORT void JNICALL BASE(setAssetManager)(JNIEnv *env, jobject self, jobject assetManager) {
    pthread_mutex_lock(&lock);
    if (assets) (*env)->DeleteGlobalRef(env, assets);
    assets = (*env)->NewGlobalRef(env, assetManager);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL BASE(entryApplication)(JNIEnv *env, jobject self, jobject comm, jstring entryName) {
    pthread_mutex_lock(&lock);
    if (communicator) (*env)->DeleteGlobalRef(env, communicator);
    communicator = (*env)->NewGlobalRef(env, comm);
    pthread_mutex_unlock(&lock);
    recordCall("entryApplication");
    return 2;
}

static void dropCommunicator(JNIEnv *env) {
    pthread_mutex_lock(&lock);
    if (communicator) (*env)->DeleteGlobalRef(env, communicator);
    communicator = NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL BASE(exitApplication)(JNIEnv *env, jobject self, jlong handle) {
    dropCommunicator(env);
    recordCall("exitApplication");
}

JNIEXPORT void JNICALL BASE(terminate)(JNIEnv *env, jobject self, jlong handle) {
    dropCommunicator(env);
    recordCall("terminate");
}

JNIEXPORT void JNICALL BASE(sendMessage)(JNIEnv *env, jobject self, jlong handle, jstring message, jobjectArray args) {
    recordMessage(env, message, args, NULL);
}

JNIEXPORT void JNICALL BASE(sendMessage2)(JNIEnv *env, jobject self, jlong handle, jstring message, jobjectArray args, jbyteArray data) {
    recordMessage(env, message, args, data);
}

/* Posts a command to the app the way an engine does: through the communicator's receiveMessage. */
static void post(JNIEnv *env, jstring message, jobjectArray args, jbyteArray data) {
    pthread_mutex_lock(&lock);
    jobject comm = communicator ? (*env)->NewLocalRef(env, communicator) : NULL;
    pthread_mutex_unlock(&lock);
    if (!comm) return;
    jclass cls = (*env)->GetObjectClass(env, comm);
    if (data) {
        jmethodID m = (*env)->GetMethodID(env, cls, "receiveMessage", "(Ljava/lang/String;[Ljava/lang/String;[B)V");
        (*env)->CallVoidMethod(env, comm, m, message, args, data);
    } else if (args) {
        jmethodID m = (*env)->GetMethodID(env, cls, "receiveMessage", "(Ljava/lang/String;[Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, comm, m, message, args);
    } else {
        jmethodID m = (*env)->GetMethodID(env, cls, "receiveMessage", "(Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, comm, m, message);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, comm);
}

JNIEXPORT void JNICALL Java_engine_StandInEngine_post(JNIEnv *env, jclass cls, jstring message, jobjectArray args) {
    post(env, message, args, NULL);
}

JNIEXPORT void JNICALL Java_engine_StandInEngine_postWithData(JNIEnv *env, jclass cls, jstring message, jobjectArray args, jbyteArray data) {
    post(env, message, args, data);
}

JNIEXPORT jobjectArray JNICALL Java_engine_StandInEngine_received(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    jobjectArray result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++) {
        jstring s = (*env)->NewStringUTF(env, records[i]);
        (*env)->SetObjectArrayElement(env, result, i, s);
        (*env)->DeleteLocalRef(env, s);
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT void JNICALL Java_engine_StandInEngine_clear(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < count; i++) free(records[i]);
    count = 0;
    pthread_mutex_unlock(&lock);
}
