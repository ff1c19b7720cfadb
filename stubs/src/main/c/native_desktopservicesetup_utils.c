/* Stand-in for the vendor's native libnative_desktopservicesetup_utils.so (loaded by NativeDesktopServiceSetupUtility):
   there is no MATLAB desktop service to set up here. Does nothing; install and remove report success (0). */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_mathworks_install_java_1desktopservicesetup_1utils_NativeDesktopServiceSetupUtility_initializeService
  (JNIEnv *env, jobject obj, jstring matlabRoot)
{
}

JNIEXPORT jint JNICALL Java_com_mathworks_install_java_1desktopservicesetup_1utils_NativeDesktopServiceSetupUtility_install
  (JNIEnv *env, jobject obj, jstring matlabRoot, jstring currentWorkingRoot)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_mathworks_install_java_1desktopservicesetup_1utils_NativeDesktopServiceSetupUtility_remove
  (JNIEnv *env, jobject obj, jstring matlabRoot, jstring currentWorkingRoot)
{
    return 0;
}
