/* Stand-in for the vendor's native installer library (loaded by InstallerBuilderImpl.loadNativeLibrary):
   gives the applications folder under which the default installation folder is proposed, /usr/local on Linux. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_mathworks_install_1impl_AbstractDefaultDirectoryProvider_getApplicationDirectory
  (JNIEnv *env, jobject obj)
{
    return (*env)->NewStringUTF(env, "/usr/local");
}
