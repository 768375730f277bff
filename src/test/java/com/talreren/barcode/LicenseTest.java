package com.talreren.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LicenseTest {
    interface Call { void run() throws Exception; }

    static void assertRefused(Call call) throws Exception {
        try {
            call.run();
            fail("the licence was accepted");
        } catch (BarcodeReaderException e) {
            assertEquals(EnumErrorCode.DBR_LICENSE_INVALID, e.errorCode);
        }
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
