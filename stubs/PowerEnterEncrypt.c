/*
 * Stand-in for the vendor's native libPowerEnterEncrypt, which can't be had. It backs the three
 * native methods of com.melvitix.encryptionPlatform.PowerEnterEncryptionPlatform.
 *
 * The key string is the secure keyboard's three-character key codes: 100-109 are 0-9, 112-137 are
 * a-z (BTN_ID_A..BTN_ID_Z), 212-237 are A-Z, 140-155 and 240-255 are the first and second symbol
 * pages. CheckFormat decodes them and matches the whole text against a POSIX extended regular
 * expression. The "encryption" is the hex of the text's bytes XOR the key data repeated (and XOR
 * the platform key repeated): reversible, and not secure.
 */
#include <jni.h>
#include <regex.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char SYMBOL_ONE[] = "!@#$%^&*()-_+=`~";
static const char SYMBOL_TWO[] = "]<>:;\"',.?{/\\|[}";

/* Decodes the key codes into a new string; NULL when a code is unknown. */
static char *decode(const char *codes) {
	size_t count = strlen(codes) / 3, i;
	char *text;
	if (strlen(codes) % 3 != 0)
		return NULL;
	text = malloc(count + 1);
	for (i = 0; i < count; i++) {
		char code[4] = { codes[3 * i], codes[3 * i + 1], codes[3 * i + 2], 0 };
		int n = atoi(code);
		if (n >= 100 && n <= 109)
			text[i] = '0' + n - 100;
		else if (n >= 112 && n <= 137)
			text[i] = 'a' + n - 112;
		else if (n >= 212 && n <= 237)
			text[i] = 'A' + n - 212;
		else if (n >= 140 && n <= 155)
			text[i] = SYMBOL_ONE[n - 140];
		else if (n >= 240 && n <= 255)
			text[i] = SYMBOL_TWO[n - 240];
		else {
			free(text);
			return NULL;
		}
	}
	text[count] = 0;
	return text;
}

static jstring encrypt(JNIEnv *env, jstring platformKey, jstring data, jstring codes) {
	const char *keyChars = (*env)->GetStringUTFChars(env, data, NULL);
	const char *codeChars = (*env)->GetStringUTFChars(env, codes, NULL);
	const char *platformChars = platformKey ? (*env)->GetStringUTFChars(env, platformKey, NULL) : "";
	size_t keyLength = strlen(keyChars), platformLength = strlen(platformChars), i;
	char *text = decode(codeChars);
	char *hex = NULL;
	jstring out = NULL;
	if (text) {
		hex = malloc(2 * strlen(text) + 1);
		hex[0] = 0;
		for (i = 0; text[i]; i++) {
			unsigned char c = text[i];
			if (keyLength)
				c ^= keyChars[i % keyLength];
			if (platformLength)
				c ^= platformChars[i % platformLength];
			sprintf(hex + 2 * i, "%02x", c);
		}
		out = (*env)->NewStringUTF(env, hex);
	}
	free(text);
	free(hex);
	(*env)->ReleaseStringUTFChars(env, data, keyChars);
	(*env)->ReleaseStringUTFChars(env, codes, codeChars);
	if (platformKey)
		(*env)->ReleaseStringUTFChars(env, platformKey, platformChars);
	return out;
}

JNIEXPORT jshort JNICALL Java_com_melvitix_encryptionPlatform_PowerEnterEncryptionPlatform_CheckFormat(
		JNIEnv *env, jobject self, jstring pattern, jstring codes) {
	const char *patternChars = (*env)->GetStringUTFChars(env, pattern, NULL);
	const char *codeChars = (*env)->GetStringUTFChars(env, codes, NULL);
	char *text = decode(codeChars);
	char *whole = malloc(strlen(patternChars) + 5);
	regex_t regex;
	jshort result = -2;
	sprintf(whole, "^(%s)$", patternChars);
	if (text && regcomp(&regex, whole, REG_EXTENDED | REG_NOSUB) == 0) {
		result = regexec(&regex, text, 0, NULL, 0) == 0 ? 0 : -1;
		regfree(&regex);
	}
	free(whole);
	free(text);
	(*env)->ReleaseStringUTFChars(env, pattern, patternChars);
	(*env)->ReleaseStringUTFChars(env, codes, codeChars);
	return result;
}

JNIEXPORT jstring JNICALL Java_com_melvitix_encryptionPlatform_PowerEnterEncryptionPlatform_CSIIPINEncrypt(
		JNIEnv *env, jobject self, jstring platformKey, jstring data, jstring codes) {
	return encrypt(env, platformKey, data, codes);
}

JNIEXPORT jstring JNICALL Java_com_melvitix_encryptionPlatform_PowerEnterEncryptionPlatform_CSIIEncrypt(
		JNIEnv *env, jobject self, jstring data, jstring codes) {
	return encrypt(env, NULL, data, codes);
}
