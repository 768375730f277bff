/*
 * Checks that no licence is ever accepted: the keyed constructor, every initLicense variant, even
 * with an empty key, and outputLicenseToString each fail with DBR_LICENSE_INVALID, while the
 * keyless constructor still works.
 */
package com.talreren.barcode;

import org.junit.Test;

public class LicenseTest {
    static void assertRefused(Fixtures.Call call) throws Exception {
        Fixtures.assertCode(EnumErrorCode.DBR_LICENSE_INVALID, call);
    }

    @Test
    public void everyLicenceIsRefused() throws Exception {
        final BarcodeReader reader = new BarcodeReader();
        assertRefused(() -> new BarcodeReader("any key"));
        assertRefused(() -> reader.initLicense("x"));
        assertRefused(() -> reader.initLicense(""));
        assertRefused(() -> reader.initLicenseFromServer("localhost", "x"));
        assertRefused(() -> reader.initLicenseFromLicenseContent("content", "x"));
        assertRefused(reader::outputLicenseToString);
    }
}
