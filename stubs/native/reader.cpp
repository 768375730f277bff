// Stand-in for the barcode engine libTalrerenBarcodeReader.so (see reader.h).
#include "reader.h"

const char* dbrErrorString(int code)
{
    switch (code) {
    case DBR_SUCCESS: return "Successful.";
    case DBR_NULL_REFERENCE: return "Null reference.";
    case DBR_LICENSE_INVALID: return "The license is invalid.";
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
