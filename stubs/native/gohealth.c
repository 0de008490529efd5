/*
 * Stand-in for the native library "gohealth" that contants/UrlManager loads (not in the tree).
 * It holds no URL or key: each function returns what a setting of the run holds,
 * the Java system property named below or, if unset, the environment variable; null if neither is set.
 *   getRequestUrl(i): property gohealth.url.<i>, variable GOHEALTH_URL_<i>
 *   getAndroidSign(): property gohealth.sign, variable GOHEALTH_SIGN
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *property, const char *variable) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, property));
    if (value != NULL) return value;
    const char *from_env = getenv(variable);
    return from_env == NULL ? NULL : (*env)->NewStringUTF(env, from_env);
}

JNIEXPORT jstring JNICALL Java_cn_bratevel_gohealth_contants_UrlManager_getRequestUrl(JNIEnv *env, jclass cls, jint type) {
    char property[48], variable[48];
    snprintf(property, sizeof property, "gohealth.url.%d", (int) type);
    snprintf(variable, sizeof variable, "GOHEALTH_URL_%d", (int) type);
    return setting(env, property, variable);
}

JNIEXPORT jstring JNICALL Java_cn_bratevel_gohealth_contants_UrlManager_getAndroidSign(JNIEnv *env, jclass cls) {
    return setting(env, "gohealth.sign", "GOHEALTH_SIGN");
}
