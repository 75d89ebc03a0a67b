/*
 * Stand-in for libgame.so, the cocos2d-x engine and the game in native code, which are not
 * rebuilt here. It only has to load, so that the activity takes its normal path.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	return JNI_VERSION_1_6;
}
