/*
 * Stand-in for the timer board's native library "jnilib" behind com.sylevan.cn.JNIKaiGuan (a
 * device that cannot be had here). It keeps the last message that the board would store; when the
 * environment names JNILIB_BOARD_FILE, the message is also written to that file.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static char board_msg[256];
static int board_len = 0;

JNIEXPORT jboolean JNICALL Java_com_sylevan_cn_JNIKaiGuan_init(JNIEnv *env, jclass cls)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_sylevan_cn_JNIKaiGuan_getVal(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_sylevan_cn_JNIKaiGuan_setVal(JNIEnv *env, jclass cls, jcharArray s)
{
	jsize n = (*env)->GetArrayLength(env, s);
	jchar *chars = (*env)->GetCharArrayElements(env, s, NULL);
	const char *path = getenv("JNILIB_BOARD_FILE");
	FILE *f;
	int i;

	if (n > (jsize)sizeof(board_msg) - 1)
		n = sizeof(board_msg) - 1;
	for (i = 0; i < n; i++)
		board_msg[i] = (char)chars[i];
	board_msg[n] = '\0';
	board_len = n;
	(*env)->ReleaseCharArrayElements(env, s, chars, JNI_ABORT);

	if (path != NULL && (f = fopen(path, "w")) != NULL) {
		fputs(board_msg, f);
		fclose(f);
	}
}

JNIEXPORT jint JNICALL Java_com_sylevan_cn_JNIKaiGuan_readval(JNIEnv *env, jclass cls)
{
	return board_len;
}
