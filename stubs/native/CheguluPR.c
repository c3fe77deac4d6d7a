/*
 * Stand-in for libCheguluPR, the app's native plate recognizer, which has no source here.
 * It is not a recognizer: recognize answers with the plate text that the JVM system property
 * cheguluPR.plate holds (the plate a run puts in front of the camera), or null when it is unset,
 * so that the app's own checks, draft and upload paths run on it.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct { int models; } recognizer;

JNIEXPORT jstring JNICALL Java_ren_chegulu_app_plate_CheguluPR_helloPR(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "CheguluPR stand-in");
}

JNIEXPORT jlong JNICALL Java_ren_chegulu_app_plate_CheguluPR_initPR(JNIEnv *env, jobject self,
        jstring svm, jstring ann, jstring annChinese) {
    recognizer *r = calloc(1, sizeof(recognizer));
    r->models = (svm != NULL) + (ann != NULL) + (annChinese != NULL);
    return (jlong) (intptr_t) r;
}

JNIEXPORT jbyteArray JNICALL Java_ren_chegulu_app_plate_CheguluPR_recognize(JNIEnv *env, jobject self,
        jlong handle, jlong mat) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring plate = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "cheguluPR.plate"));
    if (plate == NULL) {
        return NULL;
    }
    const char *text = (*env)->GetStringUTFChars(env, plate, NULL);
    jsize len = (jsize) strlen(text);
    jbyteArray out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, (const jbyte *) text);
    (*env)->ReleaseStringUTFChars(env, plate, text);
    return out;
}

JNIEXPORT void JNICALL Java_ren_chegulu_app_plate_CheguluPR_releasePR(JNIEnv *env, jobject self, jlong handle) {
    free((void *) (intptr_t) handle);
}
