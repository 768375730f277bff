// Stand-in for the barcode engine libTalrerenBarcodeReader.so (see reader.h).
#include "reader.h"

#include <ZXing/ReadBarcode.h>
#include <nlohmann/json.hpp>
#include <stb_image.h>

#include <algorithm>
#include <fstream>
#include <iterator>

const char* dbrErrorString(int code)
{
    switch (code) {
    case DBR_SUCCESS: return "Successful.";
    case DBR_LICENSE_INVALID: return "The license is invalid.";
    case DBR_FILE_NOT_FOUND: return "The file can't be read or written.";
    case DBR_FILETYPE_NOT_SUPPORTED: return "The file type is not supported.";
    case DBR_BPP_NOT_SUPPORTED: return "The pixel format is not supported.";
    case DBR_DIB_BUFFER_INVALID: return "The image buffer is invalid.";
    case DBR_JSON_PARSE_FAILED: return "The text is not JSON.";
    case DBR_JSON_TYPE_INVALID: return "A JSON value is of the wrong type.";
    case DBR_JSON_KEY_INVALID: return "A JSON key is no parameter.";
    case DBR_JSON_VALUE_INVALID: return "A JSON value is invalid.";
    case DBR_JSON_NAME_KEY_MISSING: return "A template has no Name.";
    case DBR_JSON_NAME_VALUE_DUPLICATED: return "A template name is duplicated.";
    case DBR_TEMPLATE_NAME_INVALID: return "The template name is invalid.";
    case DBR_PARAMETER_VALUE_INVALID: return "A parameter value is invalid.";
    default: return "Unknown error.";
    }
}

int Reader::initLicense(const std::string& key) { return DLC_InitLicense(key.c_str()); }

int Reader::initLicenseFromServer(const std::string& server, const std::string& key)
{
    return DLC_InitLicenseFromServer(server.c_str(), key.c_str());
}

int Reader::initLicenseFromContent(const std::string& content, const std::string& key)
{
    return DLC_InitLicenseFromContent(content.c_str(), key.c_str());
}

int Reader::outputLicense(std::string& out)
{
    char buffer[4096];
    int code = DLC_OutputLicense(buffer, sizeof buffer);
    if (code == DBR_SUCCESS)
        out = buffer;
    return code;
}

bool readFile(const std::string& path, std::string& out)
{
    std::ifstream in(path, std::ios::binary);
    if (!in)
        return false;
    out.assign(std::istreambuf_iterator<char>(in), std::istreambuf_iterator<char>());
    return true;
}

static bool validModes(const Settings& settings)
{
    return (settings.TextFilterMode == 1 || settings.TextFilterMode == 2)
        && (settings.RegionPredetectionMode == 1 || settings.RegionPredetectionMode == 2);
}

Template* Reader::findTemplate(const std::string& name)
{
    for (Template& t : templates)
        if (t.name == name)
            return &t;
    return nullptr;
}

int Reader::findSettings(const std::string& templateName, const Settings*& settings)
{
    Template* t = findTemplate(templateName);
    settings = templateName.empty() ? &runtime : t ? &t->settings : nullptr;
    return settings ? DBR_SUCCESS : DBR_TEMPLATE_NAME_INVALID;
}

int Reader::decodeFile(const std::string& fileName, const std::string& templateName)
{
    results.clear();
    std::string data;
    if (!readFile(fileName, data))
        return DBR_FILE_NOT_FOUND;
    return decodeFileInMemory(reinterpret_cast<const uint8_t*>(data.data()), data.size(), templateName, fileName);
}

int Reader::decodeFileInMemory(const uint8_t* data, size_t length, const std::string& templateName,
                               const std::string& document)
{
    results.clear();
    const Settings* settings;
    if (int code = findSettings(templateName, settings))
        return code;
    int width, height, channels;
    uint8_t* grey = stbi_load_from_memory(data, int(length), &width, &height, &channels, 1);
    if (!grey)
        return DBR_FILETYPE_NOT_SUPPORTED;
    int code = decodeGrey(grey, width, height, *settings, document);
    stbi_image_free(grey);
    return code;
}

int Reader::decodeBase64String(const std::string& base64, const std::string& templateName)
{
    static const std::string alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    results.clear();
    std::string bytes;
    unsigned bits = 0;
    int count = 0;
    for (char c : base64) {
        if (c == '=')
            break;
        size_t value = alphabet.find(c);
        if (value == std::string::npos)
            return DBR_FILETYPE_NOT_SUPPORTED;
        bits = bits << 6 | unsigned(value);
        count += 6;
        if (count >= 8) {
            count -= 8;
            bytes += char(bits >> count & 0xff);
        }
    }
    return decodeFileInMemory(reinterpret_cast<const uint8_t*>(bytes.data()), bytes.size(), templateName);
}

int Reader::decodeBuffer(const uint8_t* data, size_t length, int width, int height, int stride, int format,
                         const std::string& templateName)
{
    static const int bitsPerPixel[] = {1, 1, 8, 8, 16, 16, 24, 32};
    results.clear();
    const Settings* settings;
    if (int code = findSettings(templateName, settings))
        return code;
    if (format < 0 || format > 7)
        return DBR_BPP_NOT_SUPPORTED;
    if (width < 1 || height < 1 || stride < (int64_t(width) * bitsPerPixel[format] + 7) / 8
        || int64_t(length) < int64_t(stride) * height)
        return DBR_DIB_BUFFER_INVALID;
    std::vector<uint8_t> grey(size_t(width) * height);
    for (int y = 0; y < height; y++) {
        const uint8_t* row = data + size_t(y) * stride;
        for (int x = 0; x < width; x++) {
            int r, g, b, word = format == 4 || format == 5 ? row[2 * x] | row[2 * x + 1] << 8 : 0;
            switch (format) {
            case 0: // IPF_Binary: a set bit is white
            case 1: // IPF_BinaryInverted: a set bit is black
                r = g = b = ((row[x / 8] >> (7 - x % 8) & 1) != (format == 1)) ? 255 : 0;
                break;
            case 2: // IPF_GrayScaled
            case 3: // IPF_NV21: the Y plane
                r = g = b = row[x];
                break;
            case 4: // IPF_RGB_565
                r = (word >> 11 & 31) * 255 / 31, g = (word >> 5 & 63) * 255 / 63, b = (word & 31) * 255 / 31;
                break;
            case 5: // IPF_RGB_555
                r = (word >> 10 & 31) * 255 / 31, g = (word >> 5 & 31) * 255 / 31, b = (word & 31) * 255 / 31;
                break;
            case 6: // IPF_RGB_888
                r = row[3 * x], g = row[3 * x + 1], b = row[3 * x + 2];
                break;
            default: // IPF_ARGB_8888
                r = row[4 * x + 1], g = row[4 * x + 2], b = row[4 * x + 3];
            }
            grey[size_t(y) * width + x] = uint8_t((r * 299 + g * 587 + b * 114) / 1000);
        }
    }
    return decodeGrey(grey.data(), width, height, *settings, "");
}

int Reader::decodeGrey(const uint8_t* grey, int width, int height, const Settings& settings, const std::string& document)
{
    ZXing::DecodeHints hints;
    if (settings.BarcodeFormatIds) {
        int formats = settings.BarcodeFormatIds & int(ZXing::BarcodeFormat::Any);
        if (!formats)
            return DBR_SUCCESS; // none of the formats that zxing-cpp reads
        hints.setFormats(ZXing::BarcodeFormat(formats));
    }
    for (const ZXing::Result& found : ZXing::ReadBarcodes(ZXing::ImageView(grey, width, height, ZXing::ImageFormat::Lum), hints)) {
        if (int64_t(results.size()) >= settings.MaxBarcodesCount)
            break;
        Barcode barcode;
        barcode.format = int(found.format());
        barcode.formatName = ZXing::ToString(found.format());
        barcode.text = found.text();
        barcode.document = document;
        barcode.bytes.assign(found.bytes().begin(), found.bytes().end());
        for (int i = 0; i < 4; i++) {
            barcode.points[2 * i] = found.position()[i].x;
            barcode.points[2 * i + 1] = found.position()[i].y;
        }
        barcode.angle = (found.orientation() % 360 + 360) % 360;
        results.push_back(barcode);
    }
    return DBR_SUCCESS;
}

int Reader::updateRuntimeSettings(const Settings& settings)
{
    if (!validModes(settings))
        return DBR_PARAMETER_VALUE_INVALID;
    runtime = settings;
    return DBR_SUCCESS;
}

static int setParameter(Settings& settings, const std::string& key, const nlohmann::json& value)
{
#define SET_INT(name, start) \
    if (key == #name) \
        return value.is_number_integer() ? (settings.name = value.get<int>(), DBR_SUCCESS) : DBR_JSON_TYPE_INVALID;
#define SET_STRING(name, start) \
    if (key == #name) \
        return value.is_string() ? (settings.name = value.get<std::string>(), DBR_SUCCESS) : DBR_JSON_TYPE_INVALID;
    DBR_PARAMETERS(SET_INT, SET_STRING)
    return DBR_JSON_KEY_INVALID;
}

static int parseTemplates(const std::string& text, std::vector<Template>& out)
{
    nlohmann::json document = nlohmann::json::parse(text, nullptr, false);
    if (document.is_discarded())
        return DBR_JSON_PARSE_FAILED;
    nlohmann::json list = document.is_object() ? document.value("Templates", nlohmann::json::array()) : nullptr;
    if (!list.is_array())
        return DBR_JSON_TYPE_INVALID;
    for (const nlohmann::json& item : list) {
        if (!item.is_object())
            return DBR_JSON_TYPE_INVALID;
        if (!item.contains("Name"))
            return DBR_JSON_NAME_KEY_MISSING;
        Template t;
        for (const auto& entry : item.items()) {
            int code = entry.key() != "Name" ? setParameter(t.settings, entry.key(), entry.value())
                : entry.value().is_string() ? (t.name = entry.value().get<std::string>(), DBR_SUCCESS)
                : DBR_JSON_TYPE_INVALID;
            if (code)
                return code;
            t.keys.push_back(entry.key());
        }
        if (!validModes(t.settings))
            return DBR_JSON_VALUE_INVALID;
        for (const Template& other : out)
            if (other.name == t.name)
                return DBR_JSON_NAME_VALUE_DUPLICATED;
        out.push_back(t);
    }
    return DBR_SUCCESS;
}

int Reader::loadSettings(const std::string& json)
{
    std::vector<Template> parsed;
    if (int code = parseTemplates(json, parsed))
        return code;
    runtime = parsed.empty() ? Settings() : parsed[0].settings;
    templates = parsed;
    return DBR_SUCCESS;
}

int Reader::appendParameterTemplate(const std::string& json)
{
    std::vector<Template> parsed;
    if (int code = parseTemplates(json, parsed))
        return code;
    for (const Template& t : parsed)
        if (findTemplate(t.name))
            return DBR_JSON_NAME_VALUE_DUPLICATED;
    templates.insert(templates.end(), parsed.begin(), parsed.end());
    return DBR_SUCCESS;
}

int Reader::setTemplateSettings(const std::string& name, const Settings& settings)
{
    if (name.empty())
        return DBR_TEMPLATE_NAME_INVALID;
    if (!validModes(settings))
        return DBR_PARAMETER_VALUE_INVALID;
    if (Template* t = findTemplate(name))
        t->settings = settings;
    else
        templates.push_back(Template{name, settings, {}});
    return DBR_SUCCESS;
}

int Reader::mergeRuntimeSettings(const std::string& json, int conflictMode, bool fromStart)
{
    const int ignore = 1, overwrite = 2; // EnumConflictMode
    if (conflictMode != ignore && conflictMode != overwrite)
        return DBR_PARAMETER_VALUE_INVALID;
    std::vector<Template> parsed;
    if (int code = parseTemplates(json, parsed))
        return code;
    const Settings starting;
    Settings merged = fromStart ? starting : runtime;
    for (const Template& t : parsed) {
        // A key the template holds is taken where the runtime value is still the starting one, or
        // where the two conflict and the mode is overwrite.
#define MERGE(name, start) \
        if (std::count(t.keys.begin(), t.keys.end(), #name) && (merged.name == starting.name || conflictMode == overwrite)) \
            merged.name = t.settings.name;
        DBR_PARAMETERS(MERGE, MERGE)
    }
    runtime = merged;
    return DBR_SUCCESS;
}

int Reader::outputSettings(const std::string& templateName, std::string& out)
{
    const Settings* settings;
    if (int code = findSettings(templateName, settings))
        return code;
    nlohmann::ordered_json t;
    t["Name"] = templateName;
#define OUTPUT(name, start) t[#name] = settings->name;
    DBR_PARAMETERS(OUTPUT, OUTPUT)
    nlohmann::ordered_json document;
    document["Templates"] = nlohmann::ordered_json::array({t});
    out = document.dump(4);
    return DBR_SUCCESS;
}

int Reader::outputSettingsToFile(const std::string& path, const std::string& templateName)
{
    std::string text;
    if (int code = outputSettings(templateName, text))
        return code;
    std::ofstream file(path, std::ios::binary);
    return file << text && file.flush() ? DBR_SUCCESS : DBR_FILE_NOT_FOUND;
}
