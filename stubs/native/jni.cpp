// Stand-in for libTalrerenBarcodeJNI.so, the JNI bridge of BarcodeReader: it turns Java arguments
// into calls of the engine stand-in (reader.h) and an engine error into a BarcodeReaderException.
#include <jni.h>
#include "reader.h"

#define JNI(ret, name) extern "C" JNIEXPORT ret JNICALL Java_com_talreren_barcode_BarcodeReader_##name

static Reader* reader(jlong instance) { return reinterpret_cast<Reader*>(instance); }

static std::string str(JNIEnv* env, jstring s)
{
    if (!s)
        return "";
    const char* chars = env->GetStringUTFChars(s, nullptr);
    std::string out(chars);
    env->ReleaseStringUTFChars(s, chars);
    return out;
}

/** A BarcodeReaderException for code; code 0 too, as throwExceptionIfNeeded reads every one. */
static jobject error(JNIEnv* env, int code)
{
    jclass cls = env->FindClass("com/talreren/barcode/BarcodeReaderException");
    jmethodID init = env->GetMethodID(cls, "<init>", "(ILjava/lang/String;)V");
    return env->NewObject(cls, init, code, env->NewStringUTF(dbrErrorString(code)));
}

JNI(jobject, nativeBinding)(JNIEnv*, jclass) { return nullptr; }

JNI(jlong, nativeCreateInstance)(JNIEnv*, jobject) { return reinterpret_cast<jlong>(new Reader()); }

JNI(void, nativeDestroyInstance)(JNIEnv*, jobject, jlong instance) { delete reader(instance); }

JNI(jobject, nativeInitLicense)(JNIEnv* env, jobject, jlong instance, jstring key)
{
    return error(env, reader(instance)->initLicense(str(env, key)));
}

JNI(jobject, nativeInitLicenseFromServer)(JNIEnv* env, jobject, jlong instance, jstring server, jstring key)
{
    return error(env, reader(instance)->initLicenseFromServer(str(env, server), str(env, key)));
}

JNI(jobject, nativeInitLicenseFromLicenseContent)(JNIEnv* env, jobject, jlong instance, jstring content, jstring key)
{
    return error(env, reader(instance)->initLicenseFromContent(str(env, content), str(env, key)));
}

JNI(jobject, nativeOutputLicenseToString)(JNIEnv* env, jobject, jlong instance)
{
    std::string out;
    int code = reader(instance)->outputLicense(out);
    return code ? error(env, code) : env->NewStringUTF(out.c_str());
}
