/*
 * Stand-in for the native library "app-native" (libapp-native.so): the JNI methods of
 * com.artifex.dynamics.* (the secure container's certificate store, PKCS#7 signing and verifying)
 * and of com.garrobex.analytics.analyticsengine.BlackberryAnalyticsCommon.
 * The C side reads the certificate store file (stubs/native/certstore.p12, path given at build time
 * as CERTSTORE_PATH or at run time by $APP_NATIVE_CERTSTORE) and buffers the streamed bytes; the
 * crypto itself is handed to the Java stand-in com.artifex.solib.SecureCertStore.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#ifndef CERTSTORE_PATH
#define CERTSTORE_PATH "stubs/native/certstore.p12"
#endif
#define STORE_PASSWORD "standin1"
#define HELPER "com/artifex/solib/SecureCertStore"
#define CERT_CLASS "com/artifex/dynamics/DynamicsCertificate"
#define NUI_CERT_CLASS "com/artifex/sonui/editor/NUICertificate"

typedef struct {
    unsigned char *data;
    size_t len, cap;
} buffer;

static jclass helper(JNIEnv *env) { return (*env)->FindClass(env, HELPER); }

static jint helper_int(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass h = helper(env);
    if (!h) return -1;
    jmethodID m = (*env)->GetStaticMethodID(env, h, name, sig);
    if (!m) return -1;
    va_list ap;
    va_start(ap, sig);
    jint r = (*env)->CallStaticIntMethodV(env, h, m, ap);
    va_end(ap);
    return (*env)->ExceptionCheck(env) ? -1 : r;
}

static jobject helper_obj(JNIEnv *env, const char *name, const char *sig, ...) {
    jclass h = helper(env);
    if (!h) return NULL;
    jmethodID m = (*env)->GetStaticMethodID(env, h, name, sig);
    if (!m) return NULL;
    va_list ap;
    va_start(ap, sig);
    jobject r = (*env)->CallStaticObjectMethodV(env, h, m, ap);
    va_end(ap);
    return (*env)->ExceptionCheck(env) ? NULL : r;
}

/* ---- buffers kept in the object's "internal" field */

static jfieldID internal_field(JNIEnv *env, jobject self) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "internal", "J");
}

static buffer *get_buffer(JNIEnv *env, jobject self) {
    jfieldID f = internal_field(env, self);
    return f ? (buffer *)(intptr_t)(*env)->GetLongField(env, self, f) : NULL;
}

static void free_buffer(JNIEnv *env, jobject self) {
    jfieldID f = internal_field(env, self);
    if (!f) return;
    buffer *b = (buffer *)(intptr_t)(*env)->GetLongField(env, self, f);
    if (b) {
        free(b->data);
        free(b);
    }
    (*env)->SetLongField(env, self, f, 0);
}

static void begin(JNIEnv *env, jobject self) {
    free_buffer(env, self);
    buffer *b = calloc(1, sizeof(buffer));
    jfieldID f = internal_field(env, self);
    if (b && f) (*env)->SetLongField(env, self, f, (jlong)(intptr_t)b);
    else free(b);
}

static void append(JNIEnv *env, jobject self, jbyteArray buf, jint len) {
    buffer *b = get_buffer(env, self);
    if (!b) {
        begin(env, self);
        b = get_buffer(env, self);
        if (!b) return;
    }
    if (len <= 0) return;
    if (b->len + (size_t)len > b->cap) {
        size_t cap = b->cap ? b->cap : 16384;
        while (cap < b->len + (size_t)len) cap *= 2;
        unsigned char *d = realloc(b->data, cap);
        if (!d) return;
        b->data = d;
        b->cap = cap;
    }
    (*env)->GetByteArrayRegion(env, buf, 0, len, (jbyte *)(b->data + b->len));
    if (!(*env)->ExceptionCheck(env)) b->len += (size_t)len;
}

static jbyteArray buffered_bytes(JNIEnv *env, jobject self) {
    buffer *b = get_buffer(env, self);
    size_t n = b ? b->len : 0;
    jbyteArray a = (*env)->NewByteArray(env, (jsize)n);
    if (a && n) (*env)->SetByteArrayRegion(env, a, 0, (jsize)n, (const jbyte *)b->data);
    return a;
}

/* ---- certificates */

static jobject make_certificate(JNIEnv *env, jint index) {
    jclass c = (*env)->FindClass(env, CERT_CLASS);
    if (!c) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(J)V");
    return ctor ? (*env)->NewObject(env, c, ctor, (jlong)index + 1) : NULL;
}

static jobjectArray certificate_array(JNIEnv *env, const jint *indexes, jint n) {
    jclass c = (*env)->FindClass(env, NUI_CERT_CLASS);
    if (!c) return NULL;
    jobjectArray a = (*env)->NewObjectArray(env, n, c, NULL);
    for (jint i = 0; a && i < n; i++) (*env)->SetObjectArrayElement(env, a, i, make_certificate(env, indexes[i]));
    return a;
}

JNIEXPORT jlong JNICALL Java_com_artifex_dynamics_DynamicsCertificateStore_initialiseInternal(JNIEnv *env, jobject self) {
    const char *path = getenv("APP_NATIVE_CERTSTORE");
    if (!path || !*path) path = CERTSTORE_PATH;
    unsigned char *data = NULL;
    long size = 0;
    FILE *f = fopen(path, "rb");
    if (f) {
        if (fseek(f, 0, SEEK_END) == 0 && (size = ftell(f)) > 0 && fseek(f, 0, SEEK_SET) == 0) {
            data = malloc((size_t)size);
            if (data && fread(data, 1, (size_t)size, f) != (size_t)size) size = 0;
        }
        fclose(f);
    }
    jbyteArray bytes = (*env)->NewByteArray(env, data ? (jsize)size : 0);
    if (bytes && data && size > 0) (*env)->SetByteArrayRegion(env, bytes, 0, (jsize)size, (const jbyte *)data);
    free(data);
    jint n = helper_int(env, "load", "([BLjava/lang/String;)I", bytes, (*env)->NewStringUTF(env, STORE_PASSWORD));
    return n > 0 ? (jlong)n + 1 : 1;
}

JNIEXPORT void JNICALL Java_com_artifex_dynamics_DynamicsCertificateStore_finaliseInternal(JNIEnv *env, jobject self) {}

JNIEXPORT jobjectArray JNICALL Java_com_artifex_dynamics_DynamicsCertificateStore_getAllCertificates(JNIEnv *env, jobject self) {
    jint n = helper_int(env, "count", "()I");
    if (n < 0) n = 0;
    jint *idx = calloc((size_t)n + 1, sizeof(jint));
    for (jint i = 0; i < n; i++) idx[i] = i;
    jobjectArray a = certificate_array(env, idx, n);
    free(idx);
    return a;
}

JNIEXPORT jobjectArray JNICALL Java_com_artifex_dynamics_DynamicsCertificateStore_getSigningCertificates(JNIEnv *env, jobject self) {
    jint n = helper_int(env, "signingCount", "()I");
    if (n < 0) n = 0;
    jint *idx = calloc((size_t)n + 1, sizeof(jint));
    for (jint i = 0; i < n; i++) idx[i] = helper_int(env, "signingIndex", "(I)I", i);
    jobjectArray a = certificate_array(env, idx, n);
    free(idx);
    return a;
}

JNIEXPORT jobjectArray JNICALL Java_com_artifex_dynamics_DynamicsCertificateStore_getAuxCertificates(JNIEnv *env, jobject self, jobject leaf) {
    jbyteArray der = NULL;
    if (leaf) {
        jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, leaf), "binaryDER", "()[B");
        if (m) der = (*env)->CallObjectMethod(env, leaf, m);
        if ((*env)->ExceptionCheck(env)) return NULL;
    }
    jintArray aux = der ? helper_obj(env, "auxIndexes", "([B)[I", der) : NULL;
    jint n = aux ? (*env)->GetArrayLength(env, aux) : 0;
    jint *idx = calloc((size_t)n + 1, sizeof(jint));
    if (n) (*env)->GetIntArrayRegion(env, aux, 0, n, idx);
    jobjectArray a = certificate_array(env, idx, n);
    free(idx);
    return a;
}

JNIEXPORT jint JNICALL Java_com_artifex_dynamics_DynamicsCertificateStore_getNumSigningCerts(JNIEnv *env, jobject self) {
    jint n = helper_int(env, "signingCount", "()I");
    return n < 0 ? 0 : n;
}

JNIEXPORT jbyteArray JNICALL Java_com_artifex_dynamics_DynamicsCertificateStore_getX509DER(JNIEnv *env, jobject self, jint which) {
    return helper_obj(env, "der", "(I)[B", helper_int(env, "signingIndex", "(I)I", which));
}

JNIEXPORT jstring JNICALL Java_com_artifex_dynamics_DynamicsCertificateStore_getSignerDetails(JNIEnv *env, jobject self, jint which) {
    return helper_obj(env, "signerDetails", "(I)Ljava/lang/String;", which);
}

JNIEXPORT void JNICALL Java_com_artifex_dynamics_DynamicsCertificate_finaliseInternal(JNIEnv *env, jobject self) {}

JNIEXPORT jbyteArray JNICALL Java_com_artifex_dynamics_DynamicsCertificate_binaryDERInternal(JNIEnv *env, jobject self) {
    jfieldID f = internal_field(env, self);
    jlong handle = f ? (*env)->GetLongField(env, self, f) : 0;
    return handle > 0 ? helper_obj(env, "der", "(I)[B", (jint)(handle - 1)) : NULL;
}

/* ---- signing */

JNIEXPORT void JNICALL Java_com_artifex_dynamics_DynamicsSigner_beginInternal(JNIEnv *env, jobject self) { begin(env, self); }

JNIEXPORT void JNICALL Java_com_artifex_dynamics_DynamicsSigner_dataInternal(JNIEnv *env, jobject self, jbyteArray buf, jint len) {
    append(env, self, buf, len);
}

JNIEXPORT jbyteArray JNICALL Java_com_artifex_dynamics_DynamicsSigner_signInternal(JNIEnv *env, jobject self) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mSerial", "Ljava/lang/String;");
    jobject serial = f ? (*env)->GetObjectField(env, self, f) : NULL;
    jbyteArray data = buffered_bytes(env, self);
    free_buffer(env, self);
    if (!serial || !data) return NULL;
    return helper_obj(env, "sign", "(Ljava/lang/String;[B)[B", serial, data);
}

/* ---- verifying: 0 valid, 3 changed since signing, 6 not trusted */

JNIEXPORT void JNICALL Java_com_artifex_dynamics_DynamicsVerifier_beginInternal(JNIEnv *env, jobject self) { begin(env, self); }

JNIEXPORT void JNICALL Java_com_artifex_dynamics_DynamicsVerifier_dataInternal(JNIEnv *env, jobject self, jbyteArray buf, jint len) {
    append(env, self, buf, len);
}

static jint verify(JNIEnv *env, jobject self, jbyteArray sig, jint len, int set_certificate) {
    jbyteArray data = buffered_bytes(env, self);
    free_buffer(env, self);
    if (!data || !sig) return 6;
    jsize n = (*env)->GetArrayLength(env, sig);
    if (len < 0 || len > n) len = n;
    jbyteArray s = (*env)->NewByteArray(env, len);
    jbyte *tmp = malloc((size_t)len + 1);
    if (!s || !tmp) {
        free(tmp);
        return 6;
    }
    (*env)->GetByteArrayRegion(env, sig, 0, len, tmp);
    (*env)->SetByteArrayRegion(env, s, 0, len, tmp);
    free(tmp);
    jint result = helper_int(env, "verify", "([B[B)I", data, s);
    if (result < 0) result = 6;
    if (set_certificate) {
        jint index = helper_int(env, "signerIndexOf", "([B)I", s);
        jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "mCertificate", "L" CERT_CLASS ";");
        if (f && index >= 0) (*env)->SetObjectField(env, self, f, make_certificate(env, index));
        else if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    }
    return result;
}

JNIEXPORT jint JNICALL Java_com_artifex_dynamics_DynamicsVerifier_verifyDigestInternal(JNIEnv *env, jobject self, jbyteArray sig, jint len) {
    return verify(env, self, sig, len, 1);
}

JNIEXPORT jint JNICALL Java_com_artifex_dynamics_DynamicsVerifier_verifySignatureInternal(JNIEnv *env, jobject self, jbyteArray sig, jint len) {
    return verify(env, self, sig, len, 0);
}

/* ---- analytics crash handlers: accepted, nothing to install */

JNIEXPORT jboolean JNICALL Java_com_garrobex_analytics_analyticsengine_BlackberryAnalyticsCommon_registerBBRYAnalyticsCrashHandlers(JNIEnv *env, jobject self, jboolean reg) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_garrobex_analytics_analyticsengine_BlackberryAnalyticsCommon_setBBRYAnalyticsStatusInNDK(JNIEnv *env, jobject self, jboolean enable) {}
