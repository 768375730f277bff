// Stand-in for libDynamLicenseClient.so, the licence client, which can't be had, nor its server.
// It refuses every request with DBR_LICENSE_INVALID (-10003) and contacts nothing.
#include "reader.h"

extern "C" {

int DLC_InitLicense(const char*) { return DBR_LICENSE_INVALID; }

int DLC_InitLicenseFromServer(const char*, const char*) { return DBR_LICENSE_INVALID; }

int DLC_InitLicenseFromContent(const char*, const char*) { return DBR_LICENSE_INVALID; }

/** Writes the accepted licence into buffer; none is ever accepted. */
int DLC_OutputLicense(char*, int) { return DBR_LICENSE_INVALID; }

}
