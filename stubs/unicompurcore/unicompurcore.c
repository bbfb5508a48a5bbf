/*
 * Stand-in for the operator's native library "unicompurcore" that com.unicom.smspurchase.PurSecurityIF
 * loads. It binds every native that PurSecurityIF declares, those that the payment uses computing
 * their answers from their arguments. The server's key is not here: requests pass through
 * unencrypted and answers are taken as plain text. Pay lists are plain text: entries
 * operator#price#smsNumber#smsCommand#payType separated by ';'. Nor are the operator's keys and
 * certificates, so the key, certificate and signature routines give plain stand-in answers: no keys
 * are made, nothing is verified, there is no user key to sign or print with, and decryption hands
 * its bytes back unchanged.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

/* Copies a Java string into a new C string (modified UTF-8); "" for null. */
static char *c_string(JNIEnv *env, jstring s) {
    if (s == NULL) {
        return strdup("");
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/*
 * Finds in the pay list the first entry of that operator (and that price, unless price is NULL)
 * and writes "price#smsNumber#smsCommand#payType" into out; out stays "" where there is none.
 */
static void find_entry(const char *payList, const char *operator, const char *price,
                       char *out, size_t outSize) {
    char *list = strdup(payList);
    char *saveEntry = NULL;
    out[0] = '\0';
    for (char *entry = strtok_r(list, ";", &saveEntry); entry != NULL;
         entry = strtok_r(NULL, ";", &saveEntry)) {
        char *hash = strchr(entry, '#');
        if (hash == NULL) {
            continue;
        }
        *hash = '\0';
        char *rest = hash + 1;
        size_t priceLen = strcspn(rest, "#");
        if (strcmp(entry, operator) == 0 && rest[priceLen] == '#'
            && (price == NULL || (strlen(price) == priceLen && strncmp(rest, price, priceLen) == 0))) {
            snprintf(out, outSize, "%s", rest);
            break;
        }
    }
    free(list);
}

static jstring entry_of(JNIEnv *env, jstring text, const char *operator, jstring price) {
    char *list = c_string(env, text);
    char *priceText = price == NULL ? NULL : c_string(env, price);
    size_t size = strlen(list) + 1;
    char *out = malloc(size);
    find_entry(list, operator, priceText, out, size);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    free(priceText);
    free(list);
    return result;
}

/* A six-digit check code computed from all the given strings (FNV-1a over them, '|' between). */
static unsigned long check_code(JNIEnv *env, jstring *parts, int count) {
    unsigned long hash = 2166136261UL;
    for (int i = 0; i < count; i++) {
        char *text = c_string(env, parts[i]);
        for (const char *c = text; *c; c++) {
            hash = ((hash ^ (unsigned char) *c) * 16777619UL) & 0xffffffffUL;
        }
        hash = ((hash ^ '|') * 16777619UL) & 0xffffffffUL;
        free(text);
    }
    return hash % 1000000UL;
}

JNIEXPORT jbyteArray JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_encryptByServerPubKey(JNIEnv *env, jclass cls, jbyteArray data) {
    jsize length = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jbyteArray result = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, result, 0, length, bytes);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_httpReturn(JNIEnv *env, jclass cls, jstring answer) {
    char *text = c_string(env, answer);
    jsize length = (jsize) strlen(text);
    jbyteArray result = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, result, 0, length, (const jbyte *) text);
    free(text);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_TeleComxmlStringLoad(JNIEnv *env, jclass cls, jobject context,
                                                               jstring price, jstring payList, jstring operator) {
    char *operatorName = c_string(env, operator);
    jstring result = entry_of(env, payList, operatorName, price);
    free(operatorName);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_getUnicomXMLdta(JNIEnv *env, jclass cls, jstring text) {
    return entry_of(env, text, "unicom", NULL);
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_getTelecomXMLdta(JNIEnv *env, jclass cls, jstring text) {
    return entry_of(env, text, "telecom", NULL);
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_getMiniSmsVerCode(JNIEnv *env, jclass cls, jstring a, jstring b,
                                                            jstring c, jstring d, jstring e) {
    jstring parts[] = {a, b, c, d, e};
    char code[8];
    snprintf(code, sizeof code, "%06lu", check_code(env, parts, 5));
    return (*env)->NewStringUTF(env, code);
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_miniTelSmsContextEncry(JNIEnv *env, jclass cls, jstring a,
                                                                 jstring b, jstring orderNo) {
    jstring parts[] = {a, b, orderNo};
    char *order = c_string(env, orderNo);
    size_t size = strlen(order) + 8;
    char *out = malloc(size);
    snprintf(out, size, "%06lu%s", check_code(env, parts, 3), order);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    free(order);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_GetCustomOrderNumber(JNIEnv *env, jclass cls, jstring seed) {
    static unsigned int counter = 0;
    struct timespec now;
    char number[32];
    clock_gettime(CLOCK_REALTIME, &now);
    long long millis = (long long) now.tv_sec * 1000 + now.tv_nsec / 1000000;
    /* 13 digits of milliseconds and a 3-digit counter: 16 characters, new on each call */
    snprintf(number, sizeof number, "%013lld%03u", millis % 10000000000000LL, counter++ % 1000);
    return (*env)->NewStringUTF(env, number);
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_getSmsVerCode(JNIEnv *env, jclass cls, jstring imsi, jstring plant,
                                                        jstring biz, jstring chanelID, jstring pwd) {
    return Java_com_unicom_smspurchase_PurSecurityIF_getMiniSmsVerCode(env, cls, imsi, plant, biz, chanelID, pwd);
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_TelSmsContextEncry(JNIEnv *env, jclass cls, jstring teleSMSType,
                                                             jstring teleCPName, jstring result) {
    return Java_com_unicom_smspurchase_PurSecurityIF_miniTelSmsContextEncry(env, cls, teleSMSType, teleCPName,
                                                                            result);
}

/* The byte's eight bits, high bit first. */
JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_byte2binary(JNIEnv *env, jclass cls, jbyte bt) {
    char bits[9];
    for (int i = 0; i < 8; i++) {
        bits[i] = (((unsigned char) bt >> (7 - i)) & 1) ? '1' : '0';
    }
    bits[8] = '\0';
    return (*env)->NewStringUTF(env, bits);
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_getNDKVer(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "unicompurcore stand-in 1.0");
}

JNIEXPORT jboolean JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_createRSAKeys(JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_checkServerCert(JNIEnv *env, jclass cls, jstring servercert) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_veriSignServer(JNIEnv *env, jclass cls, jbyteArray data,
                                                         jbyteArray signedtext) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_huashuCheckSignServer(JNIEnv *env, jclass cls, jstring public32,
                                                                jstring rsa1024) {
    return JNI_FALSE;
}

JNIEXPORT jbyteArray JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_signByUserCert(JNIEnv *env, jclass cls, jbyteArray inData) {
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_huashuSignServer(JNIEnv *env, jclass cls, jstring rsa2048_Public32) {
    return NULL;
}

JNIEXPORT jstring JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_printFinger(JNIEnv *env, jclass cls) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL
Java_com_unicom_smspurchase_PurSecurityIF_decryptByUserCert(JNIEnv *env, jclass cls, jbyteArray data) {
    return Java_com_unicom_smspurchase_PurSecurityIF_encryptByServerPubKey(env, cls, data);
}
