// Stand-in for libTalrerenBarcodeJNI.so, the JNI bridge of BarcodeReader: it turns Java arguments
// into calls of the engine stand-in (reader.h) and an engine error into a BarcodeReaderException.
#include <jni.h>
#include "reader.h"

#include <vector>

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

static jobject object(JNIEnv* env, const char* className)
{
    jclass cls = env->FindClass(className);
    return env->NewObject(cls, env->GetMethodID(cls, "<init>", "()V"));
}

static void setInt(JNIEnv* env, jobject o, const char* field, int value)
{
    env->SetIntField(o, env->GetFieldID(env->GetObjectClass(o), field, "I"), value);
}

static void setObject(JNIEnv* env, jobject o, const char* field, const char* signature, jobject value)
{
    env->SetObjectField(o, env->GetFieldID(env->GetObjectClass(o), field, signature), value);
}

static jbyteArray bytes(JNIEnv* env, const void* data, size_t length)
{
    jbyteArray array = env->NewByteArray(jsize(length));
    env->SetByteArrayRegion(array, 0, jsize(length), static_cast<const jbyte*>(data));
    return array;
}

static std::vector<uint8_t> bytes(JNIEnv* env, jbyteArray array)
{
    std::vector<uint8_t> out(array ? env->GetArrayLength(array) : 0);
    if (array)
        env->GetByteArrayRegion(array, 0, jsize(out.size()), reinterpret_cast<jbyte*>(out.data()));
    return out;
}

/** A Java String of UTF-8 text, which NewStringUTF does not take in full. */
static jstring jstr(JNIEnv* env, const std::string& text)
{
    jclass cls = env->FindClass("java/lang/String");
    jmethodID init = env->GetMethodID(cls, "<init>", "([BLjava/lang/String;)V");
    return static_cast<jstring>(env->NewObject(cls, init, bytes(env, text.data(), text.size()), env->NewStringUTF("UTF-8")));
}

static jobject settingsToJava(JNIEnv* env, const Settings& settings, const char* className)
{
    jobject o = object(env, className);
#define TO_INT(name, start) setInt(env, o, "m" #name, settings.name);
#define TO_STRING(name, start) setObject(env, o, "m" #name, "Ljava/lang/String;", jstr(env, settings.name));
    DBR_PARAMETERS(TO_INT, TO_STRING)
    return o;
}

static Settings settingsFromJava(JNIEnv* env, jobject o)
{
    Settings settings;
    jclass cls = env->GetObjectClass(o);
#define FROM_INT(name, start) settings.name = env->GetIntField(o, env->GetFieldID(cls, "m" #name, "I"));
#define FROM_STRING(name, start) \
    settings.name = str(env, static_cast<jstring>(env->GetObjectField(o, env->GetFieldID(cls, "m" #name, "Ljava/lang/String;"))));
    DBR_PARAMETERS(FROM_INT, FROM_STRING)
    return settings;
}

static jobject localizationResult(JNIEnv* env, const Barcode& barcode)
{
    jobject result = object(env, "com/talreren/barcode/LocalizationResult");
    setInt(env, result, "barcodeFormat", barcode.format);
    setObject(env, result, "barcodeFormatString", "Ljava/lang/String;", jstr(env, barcode.formatName));
    jobjectArray points = env->NewObjectArray(4, env->FindClass("com/talreren/barcode/Point"), nullptr);
    for (int i = 0; i < 4; i++) {
        jobject point = object(env, "com/talreren/barcode/Point");
        setInt(env, point, "x", barcode.points[2 * i]);
        setInt(env, point, "y", barcode.points[2 * i + 1]);
        env->SetObjectArrayElement(points, i, point);
    }
    setObject(env, result, "resultPoints", "[Lcom/talreren/barcode/Point;", points);
    setInt(env, result, "angle", barcode.angle);
    if (!barcode.document.empty())
        setObject(env, result, "documentName", "Ljava/lang/String;", jstr(env, barcode.document));
    jobject extended = object(env, "com/talreren/barcode/ExtendedResult");
    setInt(env, extended, "resultType", 0); // EDT_StandardText
    setObject(env, extended, "bytes", "[B", bytes(env, barcode.bytes.data(), barcode.bytes.size()));
    setInt(env, extended, "barcodeFormat", barcode.format);
    setObject(env, extended, "barcodeFormatString", "Ljava/lang/String;", jstr(env, barcode.formatName));
    jobjectArray extendedArray = env->NewObjectArray(1, env->GetObjectClass(extended), extended);
    setObject(env, result, "extendedResultArray", "[Lcom/talreren/barcode/ExtendedResult;", extendedArray);
    return result;
}

static jobject textResult(JNIEnv* env, const Barcode& barcode)
{
    jobject result = object(env, "com/talreren/barcode/TextResult");
    setInt(env, result, "barcodeFormat", barcode.format);
    setObject(env, result, "barcodeFormatString", "Ljava/lang/String;", jstr(env, barcode.formatName));
    setObject(env, result, "barcodeText", "Ljava/lang/String;", jstr(env, barcode.text));
    setObject(env, result, "barcodeBytes", "[B", bytes(env, barcode.bytes.data(), barcode.bytes.size()));
    setObject(env, result, "localizationResult", "Lcom/talreren/barcode/LocalizationResult;", localizationResult(env, barcode));
    return result;
}

static jobject results(JNIEnv* env, Reader* r, const char* className, jobject (*convert)(JNIEnv*, const Barcode&))
{
    jobjectArray array = env->NewObjectArray(jsize(r->results.size()), env->FindClass(className), nullptr);
    for (size_t i = 0; i < r->results.size(); i++)
        env->SetObjectArrayElement(array, jsize(i), convert(env, r->results[i]));
    return array;
}

/** The last results as a TextResult[], or the error of the decode that made them. */
static jobject decoded(JNIEnv* env, Reader* r, int code)
{
    return code ? error(env, code) : results(env, r, "com/talreren/barcode/TextResult", textResult);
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

JNI(jobject, nativeDecodeFile)(JNIEnv* env, jobject, jlong instance, jstring fileName, jstring templateName)
{
    return decoded(env, reader(instance), reader(instance)->decodeFile(str(env, fileName), str(env, templateName)));
}

JNI(jobject, nativeDecodeFileInMemory)(JNIEnv* env, jobject, jlong instance, jbyteArray fileBytes, jstring templateName)
{
    std::vector<uint8_t> data = bytes(env, fileBytes);
    return decoded(env, reader(instance), reader(instance)->decodeFileInMemory(data.data(), data.size(), str(env, templateName)));
}

JNI(jobject, nativeDecodeBase64String)(JNIEnv* env, jobject, jlong instance, jstring base64, jstring templateName)
{
    return decoded(env, reader(instance), reader(instance)->decodeBase64String(str(env, base64), str(env, templateName)));
}

JNI(jobject, nativeDecodeBuffer)(JNIEnv* env, jobject, jlong instance, jbyteArray bufferBytes, jint width, jint height,
                                 jint stride, jint format, jstring templateName)
{
    std::vector<uint8_t> data = bytes(env, bufferBytes);
    int code = reader(instance)->decodeBuffer(data.data(), data.size(), width, height, stride, format, str(env, templateName));
    return decoded(env, reader(instance), code);
}

JNI(jobject, nativeGetAllTextResults)(JNIEnv* env, jobject, jlong instance)
{
    return results(env, reader(instance), "com/talreren/barcode/TextResult", textResult);
}

JNI(jobject, nativeGetAllLocalizationResults)(JNIEnv* env, jobject, jlong instance)
{
    return results(env, reader(instance), "com/talreren/barcode/LocalizationResult", localizationResult);
}

JNI(jobject, nativeGetRuntimeSettings)(JNIEnv* env, jobject, jlong instance)
{
    return settingsToJava(env, reader(instance)->runtime, "com/talreren/barcode/PublicRuntimeSettings");
}

JNI(jobject, nativeUpdateRuntimeSettings)(JNIEnv* env, jobject, jlong instance, jobject settings)
{
    return error(env, reader(instance)->updateRuntimeSettings(settingsFromJava(env, settings)));
}

JNI(jobject, nativeResetRuntimeSettings)(JNIEnv* env, jobject, jlong instance)
{
    reader(instance)->runtime = Settings();
    return error(env, DBR_SUCCESS);
}

JNI(jobject, nativeLoadSettings)(JNIEnv* env, jobject, jlong instance, jstring settings)
{
    return error(env, reader(instance)->loadSettings(str(env, settings)));
}

JNI(jobject, nativeLoadSettingsFromFile)(JNIEnv* env, jobject, jlong instance, jstring fileName)
{
    std::string text;
    return error(env, readFile(str(env, fileName), text) ? reader(instance)->loadSettings(text) : DBR_FILE_NOT_FOUND);
}

JNI(jobject, nativeAppendParameterTemplate)(JNIEnv* env, jobject, jlong instance, jstring json)
{
    return error(env, reader(instance)->appendParameterTemplate(str(env, json)));
}

JNI(jobject, nativeAppendParameterTemplateFromFile)(JNIEnv* env, jobject, jlong instance, jstring fileName)
{
    std::string text;
    return error(env, readFile(str(env, fileName), text) ? reader(instance)->appendParameterTemplate(text) : DBR_FILE_NOT_FOUND);
}

JNI(jobjectArray, nativeGetAllParameterTemplateNames)(JNIEnv* env, jobject, jlong instance)
{
    const std::vector<Template>& templates = reader(instance)->templates;
    jobjectArray names = env->NewObjectArray(jsize(templates.size()), env->FindClass("java/lang/String"), nullptr);
    for (size_t i = 0; i < templates.size(); i++)
        env->SetObjectArrayElement(names, jsize(i), jstr(env, templates[i].name));
    return names;
}

JNI(jobject, nativeGetTemplateSettings)(JNIEnv* env, jobject, jlong instance, jstring templateName)
{
    const Settings* settings;
    if (int code = reader(instance)->findSettings(str(env, templateName), settings))
        return error(env, code);
    jobject o = settingsToJava(env, *settings, "com/talreren/barcode/PublicParameterSettings");
    setObject(env, o, "mName", "Ljava/lang/String;", templateName);
    return o;
}

JNI(jobject, nativeSetTemplateSettings)(JNIEnv* env, jobject, jlong instance, jobject settings)
{
    jfieldID name = env->GetFieldID(env->GetObjectClass(settings), "mName", "Ljava/lang/String;");
    std::string templateName = str(env, static_cast<jstring>(env->GetObjectField(settings, name)));
    return error(env, reader(instance)->setTemplateSettings(templateName, settingsFromJava(env, settings)));
}

JNI(jobject, nativeInitRuntimeSettingsWithString)(JNIEnv* env, jobject, jlong instance, jstring json, jint mode)
{
    return error(env, reader(instance)->mergeRuntimeSettings(str(env, json), mode, true));
}

JNI(jobject, nativeInitRuntimeSettingsWithFile)(JNIEnv* env, jobject, jlong instance, jstring path, jint mode)
{
    std::string text;
    return error(env, readFile(str(env, path), text) ? reader(instance)->mergeRuntimeSettings(text, mode, true) : DBR_FILE_NOT_FOUND);
}

JNI(jobject, nativeAppendTplStringToRuntimeSettings)(JNIEnv* env, jobject, jlong instance, jstring json, jint mode)
{
    return error(env, reader(instance)->mergeRuntimeSettings(str(env, json), mode, false));
}

JNI(jobject, nativeAppendTplFileToRuntimeSettings)(JNIEnv* env, jobject, jlong instance, jstring path, jint mode)
{
    std::string text;
    return error(env, readFile(str(env, path), text) ? reader(instance)->mergeRuntimeSettings(text, mode, false) : DBR_FILE_NOT_FOUND);
}

JNI(jobject, nativeOutputSettingsToFile)(JNIEnv* env, jobject, jlong instance, jstring path, jstring templateName)
{
    return error(env, reader(instance)->outputSettingsToFile(str(env, path), str(env, templateName)));
}

JNI(jobject, nativeOutputSettingsToString)(JNIEnv* env, jobject, jlong instance, jstring templateName)
{
    std::string out;
    int code = reader(instance)->outputSettings(str(env, templateName), out);
    return code ? error(env, code) : jstr(env, out);
}
