/* Stand-in for the vendor's native libjail_container_JNI.so (loaded by JailContainerLoginResponder):
   the jail-container login process does not exist here, so the response data is dropped. Does nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_mathworks_jailcontainerjni_JailContainerLoginResponder_nativeSetResponseData
  (JNIEnv *env, jclass cls, jstring loginInfo, jstring token, jstring entitlementId, jint loginStatus, jstring proxyCredential)
{
}
