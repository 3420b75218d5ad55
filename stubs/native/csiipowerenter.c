/*
 * csiipowerenter.c - stand-in for the secure keyboard's native library libcsiipowerenter.so, which
 * com.melvitix.powerenter.PEJNILib loads (System.loadLibrary("csiipowerenter")). The real library cannot be had;
 * this one keeps the typed text in native memory and answers PEJNILib's calls. Built by build.sh in this folder.
 *
 * Fields and handles
 *   createNativeKbdHandle(name) returns a handle (0, 1, 2 ...). Handles made for the same field name share one
 *   field record: the input buffer and every setting (max/min length, keyboard type, accepted characters, factor,
 *   surface size). PEEditText and PEKbdActivity each make a handle for the same name and see the same text.
 *   onNativeDestroy(handle) frees the handle; when the last handle of a field goes, the buffer is wiped and freed.
 *   Calls with an unknown handle do nothing and answer 0 / null.
 *
 * Key grid (drawing calls do nothing; the keys are a plain grid)
 *   The keyboard fills the bottom part of the surface; its height is surface height * clamp(width / height * 0.63,
 *   0.3, 0.475), the ratio PEEditText uses to scroll the field above it. The surface size comes from
 *   setNativeSurfaceChanged / setNativeKbdhoveType; until one of them is called it is taken as 320 x 470 px.
 *   The keyboard is split into equal rows; the first row is a strip whose right quarter is the hide key.
 *   softKbdType 1 (numeric pad for PINs): strip, then 3 columns:   1 2 3 / 4 5 6 / 7 8 9 / DEL 0 DONE
 *   any other type (letters and digits): strip, then 10 columns:   1 2 3 4 5 6 7 8 9 0 / q w e r t y u i o p /
 *                                                                   a s d f g h j k l DEL / SHIFT z x c v b n m DONE DONE
 *   SHIFT switches letters between lower and upper case until pressed again.
 *
 * touchNativeEvent(handle, action, x, y), action 0 = down, 1 = up, 2 = move. A key acts on the up that follows a
 * down on the same key. Answers (as PEKbdActivity reads them):
 *   -1 down on a key (the activity vibrates)      -3 move                  -5 nothing done (up elsewhere, SHIFT,
 *   -4 down outside the keyboard                  -2 DONE                      full buffer, refused character)
 *   -9 DONE when setNativeFinishLoginButton(1)    -6 hide key              -8 DEL (last character removed)
 *   n > 0: a character was added; n is the new length. A character is refused when the buffer holds maxLength
 *   characters (maxLength <= 0 or > 64 means 64) or when acceptType (a POSIX extended regex, empty = all) does not
 *   match it. -7 and -10 (no such keys here) are never answered.
 *
 * Queries
 *   getNativePlaintextLenght: number of characters typed.
 *   getNativeContentType: 0 empty, 1 digits only, 2 letters only, 3 letters and digits.
 *   plaintextNativeValidityCheck: 0 when minLength <= length <= maxLength, -1 shorter than minLength,
 *     -2 longer than maxLength.
 *   getNativePlainHash: upper-case hex SHA-256 of the typed text (equal texts give equal hashes, so two fields can
 *     be compared).
 *   getNativePlainDegree: "0" when empty, else the number of character classes used (digits, lower, upper): "1".."3".
 *   getNativeClearText: the typed text.  clearNativePlaintext: wipes the buffer.
 *   getNativeTextMD5Hash(text): lower-case hex MD5 of the text's UTF-8 bytes.
 *
 * Ciphertext: getNativeCiphertext(handle, factor)
 *   factor = the argument when it is not null or empty (the app passes the TransCode of transaction 1000's answer),
 *   else the one set by setNativeEncryptFactor, else "".
 *   ciphertext = upper-case hex of (typed text bytes XOR keystream), keystream block i (i = 0, 1, ...) =
 *   SHA-256(factor UTF-8 bytes || i as 4 bytes big-endian), blocks joined. One byte of text gives two hex digits;
 *   an empty buffer gives "". A server decodes it by XORing the hex-decoded bytes with the same keystream.
 *   setNativeEncryptType, setNativePublicKeyType, setNativeSm2PublicKey are kept but do not change this form.
 *
 * Accepted and without effect here: the drawing calls (setNativeSurfaceCreated, setNativeDrawFrame), kbdRandom
 * (the grid stays in order), softKbdMode, codemap, special respond state. Natives PEJNILib declares but that no
 * Java code reaches are not written (calling them gives UnsatisfiedLinkError).
 */
#include <jni.h>
#include <pthread.h>
#include <regex.h>
#include <stddef.h>
#include <stdlib.h>
#include <string.h>

#include "digest.h"

#define MAX_TEXT 64
#define DEFAULT_WIDTH 320
#define DEFAULT_HEIGHT 470

#define KEY_NONE 0
#define KEY_OUTSIDE -4
#define KEY_DONE -2
#define KEY_HIDE -6
#define KEY_DEL -8
#define KEY_SHIFT -100

typedef struct field {
    char *name;
    int refs;
    char text[MAX_TEXT + 1];
    int length;
    int maxLength;
    int minLength;
    short softKbdType;
    short softKbdMode;
    int kbdRandom;
    int encryptType;
    int finishLogin;
    int specialRespond;
    int hasAccept;
    regex_t accept;
    char *factor;
    char *publicKey;
    char *sm2Key;
    int width;
    int height;
    int orientation;
    int pressed;
    int shift;
    struct field *next;
} field;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static field *fields = NULL;
static field **handles = NULL;
static int handleCount = 0;

static field *get_field(int handle)
{
    if (handle < 0 || handle >= handleCount) return NULL;
    return handles[handle];
}

/* Sets one member of a handle's field, under the lock; an unknown handle is ignored. */
#define SET_MEMBER(handle, member, value) do { \
    field *f_; \
    pthread_mutex_lock(&lock); \
    f_ = get_field(handle); \
    if (f_ != NULL) f_->member = (value); \
    pthread_mutex_unlock(&lock); \
} while (0)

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

static void wipe_text(field *f)
{
    memset(f->text, 0, sizeof(f->text));
    f->length = 0;
}

static int max_length(field *f)
{
    return (f->maxLength <= 0 || f->maxLength > MAX_TEXT) ? MAX_TEXT : f->maxLength;
}

/* ---------------- handles ---------------- */

JNIEXPORT jint JNICALL Java_com_melvitix_powerenter_PEJNILib_createNativeKbdHandle(JNIEnv *env, jobject self, jstring jname)
{
    char *name = copy_jstring(env, jname);
    field *f;
    field **grown;
    int handle;
    if (name == NULL) name = strdup("");
    pthread_mutex_lock(&lock);
    for (f = fields; f != NULL; f = f->next)
        if (strcmp(f->name, name) == 0) break;
    if (f == NULL) {
        f = (field *)calloc(1, sizeof(field));
        f->name = name;
        f->maxLength = MAX_TEXT;
        f->pressed = KEY_NONE;
        f->next = fields;
        fields = f;
    } else {
        free(name);
    }
    for (handle = 0; handle < handleCount; handle++)
        if (handles[handle] == NULL) break;
    if (handle == handleCount) {
        grown = (field **)realloc(handles, sizeof(field *) * (handleCount + 16));
        if (grown == NULL) { pthread_mutex_unlock(&lock); return -1; }
        handles = grown;
        memset(handles + handleCount, 0, sizeof(field *) * 16);
        handleCount += 16;
    }
    handles[handle] = f;
    f->refs++;
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_onNativeDestroy(JNIEnv *env, jobject self, jint handle)
{
    field *f, **link;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) {
        handles[handle] = NULL;
        if (--f->refs == 0) {
            for (link = &fields; *link != NULL; link = &(*link)->next)
                if (*link == f) { *link = f->next; break; }
            wipe_text(f);
            if (f->hasAccept) regfree(&f->accept);
            free(f->name); free(f->factor); free(f->publicKey); free(f->sm2Key);
            free(f);
        }
    }
    pthread_mutex_unlock(&lock);
}

/* ---------------- drawing: nothing is drawn ---------------- */

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeSurfaceCreated(JNIEnv *env, jobject self, jint handle)
{
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeDrawFrame(JNIEnv *env, jobject self, jint handle)
{
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeSurfaceChanged(JNIEnv *env, jobject self, jint handle, jint width, jint height)
{
    field *f;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) { f->width = width; f->height = height; }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeKbdhoveType(JNIEnv *env, jobject self, jint handle, jint touchFlag, jfloat x, jfloat y)
{
    field *f;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) { f->orientation = touchFlag; f->width = (int)x; f->height = (int)y; }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeCodemap(JNIEnv *env, jobject self, jint handle, jint codemapType, jstring mapValue)
{
}

/* ---------------- settings ---------------- */

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeMaxlength(JNIEnv *env, jobject self, jint handle, jint value)
{
    SET_MEMBER(handle, maxLength, value);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeMinlength(JNIEnv *env, jobject self, jint handle, jint value)
{
    SET_MEMBER(handle, minLength, value);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeKbdRandom(JNIEnv *env, jobject self, jint handle, jboolean isRandom)
{
    SET_MEMBER(handle, kbdRandom, isRandom);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeSoftKbdType(JNIEnv *env, jobject self, jint handle, jshort type)
{
    SET_MEMBER(handle, softKbdType, type);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeSoftKbdMode(JNIEnv *env, jobject self, jint handle, jshort mode)
{
    SET_MEMBER(handle, softKbdMode, mode);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeAcceptType(JNIEnv *env, jobject self, jint handle, jstring acceptType)
{
    char *pattern = copy_jstring(env, acceptType);
    field *f;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) {
        if (f->hasAccept) { regfree(&f->accept); f->hasAccept = 0; }
        if (pattern != NULL && pattern[0] != 0) {
            size_t n = strlen(pattern);
            char *anchored = (char *)malloc(n + 5);
            strcpy(anchored, "^(");
            strcat(anchored, pattern);
            strcat(anchored, ")$");
            f->hasAccept = regcomp(&f->accept, anchored, REG_EXTENDED | REG_NOSUB) == 0;
            free(anchored);
        }
    }
    pthread_mutex_unlock(&lock);
    free(pattern);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeEncryptType(JNIEnv *env, jobject self, jint handle, jint type)
{
    SET_MEMBER(handle, encryptType, type);
}

static void set_string(JNIEnv *env, jint handle, jstring value, size_t offset)
{
    char *copy = copy_jstring(env, value);
    field *f;
    char **slot;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) {
        slot = (char **)((char *)f + offset);
        free(*slot);
        *slot = copy;
        copy = NULL;
    }
    pthread_mutex_unlock(&lock);
    free(copy);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativePublicKeyType(JNIEnv *env, jobject self, jint handle, jstring key)
{
    set_string(env, handle, key, offsetof(field, publicKey));
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeSm2PublicKey(JNIEnv *env, jobject self, jint handle, jstring key)
{
    set_string(env, handle, key, offsetof(field, sm2Key));
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeEncryptFactor(JNIEnv *env, jobject self, jint handle, jstring key)
{
    set_string(env, handle, key, offsetof(field, factor));
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeFinishLoginButton(JNIEnv *env, jobject self, jint handle, jint value)
{
    SET_MEMBER(handle, finishLogin, value);
}

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_setNativeSpecialRespondState(JNIEnv *env, jobject self, jint handle, jboolean ifRespond)
{
    SET_MEMBER(handle, specialRespond, ifRespond);
}

/* ---------------- the key grid ---------------- */

static const char *NUMERIC_ROWS[4] = { "123", "456", "789", "\x01" "0" "\x02" };
static const char *FULL_ROWS[4] = { "1234567890", "qwertyuiop", "asdfghjkl\x01", "\x03zxcvbnm\x02\x02" };

/* Key under (x, y): a character code, KEY_DEL, KEY_DONE, KEY_HIDE, KEY_SHIFT, KEY_NONE or KEY_OUTSIDE. */
static int key_at(field *f, float x, float y)
{
    float width = f->width > 0 ? f->width : DEFAULT_WIDTH;
    float height = f->height > 0 ? f->height : DEFAULT_HEIGHT;
    float ratio = width / height * 0.63f, kbdHeight, top, rowHeight;
    const char **rows = f->softKbdType == 1 ? NUMERIC_ROWS : FULL_ROWS;
    int row, column, columns = (int)strlen(rows[0]);
    char key;
    if (ratio > 0.475f) ratio = 0.475f;
    if (ratio < 0.3f) ratio = 0.3f;
    kbdHeight = height * ratio;
    top = height - kbdHeight;
    if (y < top || y > height || x < 0 || x > width) return KEY_OUTSIDE;
    rowHeight = kbdHeight / 5;
    row = (int)((y - top) / rowHeight);
    if (row > 4) row = 4;
    if (row == 0) return x >= width * 0.75f ? KEY_HIDE : KEY_NONE;
    column = (int)(x / (width / columns));
    if (column >= columns) column = columns - 1;
    key = rows[row - 1][column];
    switch (key) {
    case 1: return KEY_DEL;
    case 2: return KEY_DONE;
    case 3: return KEY_SHIFT;
    default:
        if (f->shift && key >= 'a' && key <= 'z') key = (char)(key - 'a' + 'A');
        return key;
    }
}

static int accepted(field *f, char ch)
{
    char one[2];
    if (!f->hasAccept) return 1;
    one[0] = ch; one[1] = 0;
    return regexec(&f->accept, one, 0, NULL, 0) == 0;
}

JNIEXPORT jint JNICALL Java_com_melvitix_powerenter_PEJNILib_touchNativeEvent(JNIEnv *env, jobject self, jint handle, jint event, jfloat x, jfloat y)
{
    field *f;
    int result = -5, key, pressed;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) {
        if (event == 0) {
            key = key_at(f, x, y);
            f->pressed = key;
            result = key == KEY_OUTSIDE ? -4 : -1;
        } else if (event == 2) {
            result = -3;
        } else if (event == 1) {
            key = key_at(f, x, y);
            pressed = f->pressed;
            f->pressed = KEY_NONE;
            if (key == pressed && key != KEY_NONE && key != KEY_OUTSIDE) {
                if (key == KEY_DEL) {
                    if (f->length > 0) f->text[--f->length] = 0;
                    result = -8;
                } else if (key == KEY_DONE) {
                    result = f->finishLogin == 1 ? -9 : -2;
                } else if (key == KEY_HIDE) {
                    result = -6;
                } else if (key == KEY_SHIFT) {
                    f->shift = !f->shift;
                } else if (f->length < max_length(f) && accepted(f, (char)key)) {
                    f->text[f->length++] = (char)key;
                    f->text[f->length] = 0;
                    result = f->length;
                }
            }
        }
    }
    pthread_mutex_unlock(&lock);
    return result;
}

/* ---------------- queries ---------------- */

JNIEXPORT void JNICALL Java_com_melvitix_powerenter_PEJNILib_clearNativePlaintext(JNIEnv *env, jobject self, jint handle)
{
    field *f;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) wipe_text(f);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_melvitix_powerenter_PEJNILib_getNativePlaintextLenght(JNIEnv *env, jobject self, jint handle)
{
    field *f;
    int length = 0;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) length = f->length;
    pthread_mutex_unlock(&lock);
    return length;
}

JNIEXPORT jint JNICALL Java_com_melvitix_powerenter_PEJNILib_getNativeContentType(JNIEnv *env, jobject self, jint handle)
{
    field *f;
    int i, digits = 0, letters = 0;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) {
        for (i = 0; i < f->length; i++) {
            if (f->text[i] >= '0' && f->text[i] <= '9') digits = 1;
            else letters = 1;
        }
    }
    pthread_mutex_unlock(&lock);
    return digits + 2 * letters;
}

JNIEXPORT jint JNICALL Java_com_melvitix_powerenter_PEJNILib_plaintextNativeValidityCheck(JNIEnv *env, jobject self, jint handle)
{
    field *f;
    int result = 0;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) {
        if (f->length < f->minLength) result = -1;
        else if (f->length > max_length(f)) result = -2;
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_melvitix_powerenter_PEJNILib_getNativePlainHash(JNIEnv *env, jobject self, jint handle)
{
    field *f;
    unsigned char digest[32];
    char hex[65];
    int found = 0;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) {
        sha256(f->text, (size_t)f->length, digest);
        to_hex(digest, 32, hex, 1);
        found = 1;
    }
    pthread_mutex_unlock(&lock);
    return found ? (*env)->NewStringUTF(env, hex) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_melvitix_powerenter_PEJNILib_getNativePlainDegree(JNIEnv *env, jobject self, jint handle)
{
    field *f;
    int i, digit = 0, lower = 0, upper = 0, found = 0;
    char degree[2];
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) {
        found = 1;
        for (i = 0; i < f->length; i++) {
            char ch = f->text[i];
            if (ch >= '0' && ch <= '9') digit = 1;
            else if (ch >= 'a' && ch <= 'z') lower = 1;
            else upper = 1;
        }
    }
    pthread_mutex_unlock(&lock);
    degree[0] = (char)('0' + digit + lower + upper);
    degree[1] = 0;
    return found ? (*env)->NewStringUTF(env, degree) : NULL;
}

JNIEXPORT jstring JNICALL Java_com_melvitix_powerenter_PEJNILib_getNativeClearText(JNIEnv *env, jobject self, jint handle)
{
    field *f;
    char text[MAX_TEXT + 1];
    int found = 0;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) { memcpy(text, f->text, sizeof(text)); found = 1; }
    pthread_mutex_unlock(&lock);
    if (!found) return NULL;
    {
        jstring result = (*env)->NewStringUTF(env, text);
        memset(text, 0, sizeof(text));
        return result;
    }
}

JNIEXPORT jstring JNICALL Java_com_melvitix_powerenter_PEJNILib_getNativeCiphertext(JNIEnv *env, jobject self, jint handle, jstring key)
{
    char *factor = copy_jstring(env, key);
    unsigned char data[MAX_TEXT];
    char hex[2 * MAX_TEXT + 1];
    field *f;
    int length = 0, found = 0;
    pthread_mutex_lock(&lock);
    f = get_field(handle);
    if (f != NULL) {
        found = 1;
        if ((factor == NULL || factor[0] == 0) && f->factor != NULL) {
            free(factor);
            factor = strdup(f->factor);
        }
        length = f->length;
        memcpy(data, f->text, (size_t)length);
    }
    pthread_mutex_unlock(&lock);
    if (!found) { free(factor); return NULL; }
    xor_keystream(data, (size_t)length, factor);
    to_hex(data, (size_t)length, hex, 1);
    memset(data, 0, sizeof(data));
    free(factor);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring JNICALL Java_com_melvitix_powerenter_PEJNILib_getNativeTextMD5Hash(JNIEnv *env, jclass cls, jstring plainMsg)
{
    char *text = copy_jstring(env, plainMsg);
    unsigned char digest[16];
    char hex[33];
    md5_ctx c;
    if (text == NULL) return NULL;
    md5_init(&c);
    digest_update(&c, text, strlen(text));
    md5_final(&c, digest);
    free(text);
    to_hex(digest, 16, hex, 0);
    return (*env)->NewStringUTF(env, hex);
}
