// Stand-in for the barcode engine libTalrerenBarcodeReader.so, which can't be had: a Reader per
// BarcodeReader instance holds that instance's state. Licence calls go to the licence client.
#pragma once
#include <string>

enum {
    DBR_SUCCESS = 0,
    DBR_NULL_REFERENCE = -10002,
    DBR_LICENSE_INVALID = -10003,
};

extern "C" {
int DLC_InitLicense(const char* key);
int DLC_InitLicenseFromServer(const char* server, const char* key);
int DLC_InitLicenseFromContent(const char* content, const char* key);
int DLC_OutputLicense(char* buffer, int length);
}

/** The message for an EnumErrorCode value. */
const char* dbrErrorString(int code);

class Reader {
public:
    int initLicense(const std::string& key);
    int initLicenseFromServer(const std::string& server, const std::string& key);
    int initLicenseFromContent(const std::string& content, const std::string& key);
    int outputLicense(std::string& out);
};
