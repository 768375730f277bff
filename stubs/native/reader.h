// Stand-in for the barcode engine libTalrerenBarcodeReader.so, which can't be had: a Reader per
// BarcodeReader instance holds that instance's state. Licence calls go to the licence client.
#pragma once
#include <cstddef>
#include <cstdint>
#include <string>
#include <vector>

enum {
    DBR_SUCCESS = 0,
    DBR_LICENSE_INVALID = -10003,
    DBR_FILE_NOT_FOUND = -10005,
    DBR_FILETYPE_NOT_SUPPORTED = -10006,
    DBR_BPP_NOT_SUPPORTED = -10007,
    DBR_DIB_BUFFER_INVALID = -10018,
    DBR_JSON_PARSE_FAILED = -10030,
    DBR_JSON_TYPE_INVALID = -10031,
    DBR_JSON_KEY_INVALID = -10032,
    DBR_JSON_VALUE_INVALID = -10033,
    DBR_JSON_NAME_KEY_MISSING = -10034,
    DBR_JSON_NAME_VALUE_DUPLICATED = -10035,
    DBR_TEMPLATE_NAME_INVALID = -10036,
    DBR_PARAMETER_VALUE_INVALID = -10038,
};

/**
 * The one list of the parameters of PublicRuntimeSettings, in its field order, with the values that
 * its constructor gives: I(name, start) for an int field mName, S(name, start) for a String one.
 */
#define DBR_PARAMETERS(I, S) \
    I(Timeout, 10000) I(PDFRasterDPI, 300) I(TextFilterMode, 2) I(RegionPredetectionMode, 1) \
    S(LocalizationAlgorithmPriority, "") I(BarcodeFormatIds, 0) I(MaxAlgorithmThreadCount, 4) \
    I(TextureDetectionSensitivity, 5) I(DeblurLevel, 9) I(AntiDamageLevel, 9) \
    I(MaxDimOfFullImageAsBarcodeZone, 0x40000) I(MaxBarcodesCount, 0x7fffffff) I(BarcodeInvertMode, 0) \
    I(ScaleDownThreshold, 2300) I(GrayEqualizationSensitivity, 0) I(EnableFillBinaryVacancy, 1) \
    I(ColourImageConvertMode, 0) I(ExpectedBarcodesCount, 0) I(BinarizationBlockSize, 0) S(Reserved, "")

/** A set of parameters, at the starting values when made. */
struct Settings {
#define DBR_INT(name, start) int name = start;
#define DBR_STRING(name, start) std::string name = start;
    DBR_PARAMETERS(DBR_INT, DBR_STRING)
#undef DBR_INT
#undef DBR_STRING
};

/** A named parameter template; keys are the parameters that its JSON document held. */
struct Template {
    std::string name;
    Settings settings;
    std::vector<std::string> keys;
};

/** One barcode found: its format flag and name, its text and bytes, its corners and angle. */
struct Barcode {
    int format;
    std::string formatName, text, document;
    std::vector<uint8_t> bytes;
    int points[8]; // top-left, top-right, bottom-right, bottom-left: x, y each
    int angle;
};

extern "C" {
int DLC_InitLicense(const char* key);
int DLC_InitLicenseFromServer(const char* server, const char* key);
int DLC_InitLicenseFromContent(const char* content, const char* key);
int DLC_OutputLicense(char* buffer, int length);
}

/** The message for an EnumErrorCode value. */
const char* dbrErrorString(int code);

/** Reads a whole file; false when it can't be read. */
bool readFile(const std::string& path, std::string& out);

class Reader {
public:
    int initLicense(const std::string& key);
    int initLicenseFromServer(const std::string& server, const std::string& key);
    int initLicenseFromContent(const std::string& content, const std::string& key);
    int outputLicense(std::string& out);

    /** Each decode fills results, or clears them on an error; templateName "" is the runtime settings. */
    int decodeFile(const std::string& fileName, const std::string& templateName);
    int decodeFileInMemory(const uint8_t* data, size_t length, const std::string& templateName,
                           const std::string& document = "");
    int decodeBase64String(const std::string& base64, const std::string& templateName);
    int decodeBuffer(const uint8_t* data, size_t length, int width, int height, int stride, int format,
                     const std::string& templateName);
    std::vector<Barcode> results;

    /** Sets the runtime settings; a mode that is not one of its constants changes nothing. */
    int updateRuntimeSettings(const Settings& settings);
    Settings runtime;

    /**
     * Settings as JSON: {"Templates": [{"Name": "...", "BarcodeFormatIds": 8192, ...}]}, each key a
     * parameter's name. On any error nothing changes.
     */
    int loadSettings(const std::string& json);
    int appendParameterTemplate(const std::string& json);
    int setTemplateSettings(const std::string& name, const Settings& settings);
    /** Merges the document's templates into the runtime settings, or into the starting values when fromStart. */
    int mergeRuntimeSettings(const std::string& json, int conflictMode, bool fromStart);
    int outputSettings(const std::string& templateName, std::string& out);
    int outputSettingsToFile(const std::string& path, const std::string& templateName);
    std::vector<Template> templates;

    /** The settings that templateName names; "" is the runtime settings. */
    int findSettings(const std::string& templateName, const Settings*& settings);

private:
    Template* findTemplate(const std::string& name);
    int decodeGrey(const uint8_t* grey, int width, int height, const Settings& settings, const std::string& document);
};
