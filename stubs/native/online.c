/*
 * Stand-in for libOnline, the terminal's native device library that com.seldeto.NativeLib loads
 * (printer head, IC / magnetic / contactless readers, ID-card module). It is an idle terminal:
 * no card is ever on a reader, so card reads give the readers' empty markers or an empty answer
 * and card writes fail. What the code sends is kept so a run can read it, in files under the
 * directory named by the system property "online.device.dir" (else java.io.tmpdir):
 *   online-printer.bin  every print buffer, appended;
 *   online-card.log     one line per card command (ID-card APDUs, Mifare operations).
 * Only the natives the code calls are here.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define NO_CARD (-1)

static void device_path(JNIEnv *env, const char *name, char *out, size_t size)
{
    const char *dir = NULL;
    jstring value = NULL;
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    const char *keys[] = {"online.device.dir", "java.io.tmpdir"};
    for (int i = 0; i < 2 && value == NULL; i++) {
        value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, keys[i]));
    }
    dir = value ? (*env)->GetStringUTFChars(env, value, NULL) : "/tmp";
    snprintf(out, size, "%s/%s", dir, name);
    if (value) (*env)->ReleaseStringUTFChars(env, value, dir);
}

static int append(JNIEnv *env, const char *name, const void *data, size_t len)
{
    char path[1024];
    device_path(env, name, path, sizeof(path));
    FILE *f = fopen(path, "ab");
    if (f == NULL) return -1;
    size_t written = fwrite(data, 1, len, f);
    fclose(f);
    return written == len ? 0 : -1;
}

static void log_card(JNIEnv *env, const char *what, jbyteArray bytes, jint len)
{
    char line[4096];
    int n = snprintf(line, sizeof(line), "%s", what);
    if (bytes != NULL) {
        jsize size = (*env)->GetArrayLength(env, bytes);
        if (len < 0 || len > size) len = size;
        jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
        for (jint i = 0; i < len && n < (int) sizeof(line) - 4; i++) n += snprintf(line + n, sizeof(line) - n, "%02X", (unsigned char) b[i]);
        (*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
    }
    line[n++] = '\n';
    append(env, "online-card.log", line, n);
}

JNIEXPORT jstring JNICALL Java_com_seldeto_NativeLib_initDevice(JNIEnv *env, jclass cls, jobject obj)
{
    return (*env)->NewStringUTF(env, "0");
}

JNIEXPORT jstring JNICALL Java_com_seldeto_NativeLib_deinitDevice(JNIEnv *env, jclass cls, jobject obj)
{
    return (*env)->NewStringUTF(env, "0");
}

/* Prints one buffer of dot rows on the printer head: 0 when taken, -1 when it could not be. */
JNIEXPORT jint JNICALL Java_com_seldeto_NativeLib_PrinterBufferNew(JNIEnv *env, jclass cls, jbyteArray msg, jint len)
{
    if (msg == NULL) return -1;
    jsize size = (*env)->GetArrayLength(env, msg);
    if (len < 0 || len > size) return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, msg, NULL);
    int ret = append(env, "online-printer.bin", b, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, msg, b, JNI_ABORT);
    return ret;
}

/* Card-number polls: the readers' empty markers. */
JNIEXPORT jstring JNICALL Java_com_seldeto_NativeLib_getICCardNo__(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "FFFFFF");
}

JNIEXPORT jstring JNICALL Java_com_seldeto_NativeLib_getMifareCardNo(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "FFFFFFFF");
}

JNIEXPORT jstring JNICALL Java_com_seldeto_NativeLib_getSwipCardNo(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "FFFFFF");
}

/* Contactless ID-card module: card type when one is in the field, 0 when none. */
JNIEXPORT jint JNICALL Java_com_seldeto_NativeLib_MIDCardGetStatus(JNIEnv *env, jclass cls)
{
    return 0;
}

/* ID-card APDU exchange: the answer in hex, empty when no card answers. */
JNIEXPORT jstring JNICALL Java_com_seldeto_NativeLib_IDExchange(JNIEnv *env, jclass cls, jbyteArray info, jint len)
{
    log_card(env, "id ", info, len);
    return (*env)->NewStringUTF(env, "");
}

static void log_mifare(JNIEnv *env, const char *op, jbyte sector, jbyte block, jint value)
{
    char what[64];
    snprintf(what, sizeof(what), "mifare %s %d %d %d", op, sector, block, value);
    log_card(env, what, NULL, 0);
}

JNIEXPORT jstring JNICALL Java_com_seldeto_NativeLib_contactlessMifareRead(JNIEnv *env, jclass cls, jbyte sector, jbyte block, jbyte keyType, jbyteArray key, jbyte mode)
{
    log_mifare(env, "read", sector, block, 0);
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jint JNICALL Java_com_seldeto_NativeLib_contactlessMifareWrite(JNIEnv *env, jclass cls, jbyte sector, jbyte block, jbyte keyType, jbyteArray key, jbyte mode, jint value)
{
    log_mifare(env, "write", sector, block, value);
    return NO_CARD;
}

JNIEXPORT jint JNICALL Java_com_seldeto_NativeLib_contactlessMifareINC(JNIEnv *env, jclass cls, jbyte sector, jbyte block, jbyte keyType, jbyteArray key, jbyte mode, jint value)
{
    log_mifare(env, "inc", sector, block, value);
    return NO_CARD;
}

JNIEXPORT jint JNICALL Java_com_seldeto_NativeLib_contactlessMifareDEC(JNIEnv *env, jclass cls, jbyte sector, jbyte block, jbyte keyType, jbyteArray key, jbyte mode, jint value)
{
    log_mifare(env, "dec", sector, block, value);
    return NO_CARD;
}

JNIEXPORT jint JNICALL Java_com_seldeto_NativeLib_contactlessMifareTransfer(JNIEnv *env, jclass cls, jbyte sector, jbyte block, jbyte keyType, jbyteArray key, jbyte mode)
{
    log_mifare(env, "transfer", sector, block, 0);
    return NO_CARD;
}

JNIEXPORT jint JNICALL Java_com_seldeto_NativeLib_contactlessMifareRestore(JNIEnv *env, jclass cls, jbyte sector, jbyte block, jbyte keyType, jbyteArray key, jbyte mode)
{
    log_mifare(env, "restore", sector, block, 0);
    return NO_CARD;
}
