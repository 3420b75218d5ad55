/*
 * njaesencryption.c - stand-in for the native library behind com.melvitix.njaesencryption.PEJniLib
 * (System.loadLibrary("njaesencryption")), a text cipher the app's iap.utils.NativeCipher calls. The real library
 * cannot be had. Built by build.sh in this folder.
 *
 *   init(type, flag1, flag2)   static; forgets the key. The arguments' meaning is unknown; they are not used here.
 *   encrypt(text, key)         remembers key, answers upper-case hex of (text's UTF-8 bytes XOR keystream), the
 *                              keystream being block i (i = 0, 1, ...) = SHA-256(key UTF-8 bytes || i as 4 bytes
 *                              big-endian), blocks joined (see digest.h). Null text or key gives null.
 *   decrypt(hex)               the inverse with the key remembered by the last encrypt; null when no key has been
 *                              given since init, or when the text is not even-length hex.
 * The key is kept per process (NativeCipher is a singleton with one key).
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "digest.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *lastKey = NULL;

static char *copy_jstring(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;
    if (s == NULL) return NULL;
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL) return NULL;
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

JNIEXPORT void JNICALL Java_com_melvitix_njaesencryption_PEJniLib_init(JNIEnv *env, jclass cls, jint type, jboolean flag1, jboolean flag2)
{
    pthread_mutex_lock(&lock);
    free(lastKey);
    lastKey = NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL Java_com_melvitix_njaesencryption_PEJniLib_encrypt(JNIEnv *env, jobject self, jstring jtext, jstring jkey)
{
    char *text = copy_jstring(env, jtext), *key = copy_jstring(env, jkey), *hex;
    size_t n;
    jstring result;
    if (text == NULL || key == NULL) { free(text); free(key); return NULL; }
    pthread_mutex_lock(&lock);
    free(lastKey);
    lastKey = strdup(key);
    pthread_mutex_unlock(&lock);
    n = strlen(text);
    xor_keystream((unsigned char *)text, n, key);
    hex = (char *)malloc(2 * n + 1);
    to_hex((unsigned char *)text, n, hex, 1);
    result = (*env)->NewStringUTF(env, hex);
    free(hex); free(text); free(key);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_melvitix_njaesencryption_PEJniLib_decrypt(JNIEnv *env, jobject self, jstring jtext)
{
    char *hex = copy_jstring(env, jtext), *key = NULL;
    unsigned char *data;
    size_t n, i;
    jstring result;
    if (hex == NULL) return NULL;
    pthread_mutex_lock(&lock);
    if (lastKey != NULL) key = strdup(lastKey);
    pthread_mutex_unlock(&lock);
    n = strlen(hex);
    if (key == NULL || n % 2 != 0) { free(hex); free(key); return NULL; }
    data = (unsigned char *)malloc(n / 2 + 1);
    for (i = 0; i < n / 2; i++) {
        int hi = hex_value(hex[2 * i]), lo = hex_value(hex[2 * i + 1]);
        if (hi < 0 || lo < 0) { free(data); free(hex); free(key); return NULL; }
        data[i] = (unsigned char)(hi * 16 + lo);
    }
    xor_keystream(data, n / 2, key);
    data[n / 2] = 0;
    result = (*env)->NewStringUTF(env, (char *)data);
    free(data); free(hex); free(key);
    return result;
}
