/*
 * Tests the JSON templates: a document is a Templates array of objects each with a Name, which can
 * replace the reader's templates and runtime settings, be appended, be read and changed one
 * template at a time, be merged into runtime settings under a conflict mode, and be written out
 * again. Decoding the shared picture under a template name shows which format filter is in force.
 */
package com.talreren.barcode;

import static com.talreren.barcode.Fixtures.assertCode;
import static com.talreren.barcode.Fixtures.picture;
import static com.talreren.barcode.Fixtures.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SettingsTest {
    /**
     * First sets a count and a reserved string, QROnly only the QR format id 8192, so decoding
     * under each name gives a known result.
     */
    static final String DOCUMENT = "{\"Templates\": [{\"Name\": \"First\", \"MaxBarcodesCount\": 5, \"Reserved\": \"r\"},"
            + " {\"Name\": \"QROnly\", \"BarcodeFormatIds\": 8192}]}";
    static final String[] QR = {Fixtures.QR_TEXT}, CODE128 = {Fixtures.CODE128_TEXT};
    final BarcodeReader reader;

    public SettingsTest() throws Exception {
        reader = new BarcodeReader();
    }

    /**
     * Writes the text to a temporary file deleted at JVM exit and returns its path for the
     * file-taking overloads; file("") just makes an empty file to be written over.
     */
    static String file(String text) throws Exception {
        File file = File.createTempFile("settings", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file.getPath();
    }

    /**
     * keys must be empty or begin with a comma: template("Third", "") gives {"Templates":
     * [{"Name": "Third"}]}.
     */
    static String template(String name, String keys) {
        return "{\"Templates\": [{\"Name\": \"" + name + "\"" + keys + "}]}";
    }

    @Test
    public void loadSettingsSetsRuntimeAndDecodesByTemplateName() throws Exception {
        reader.loadSettings(DOCUMENT);
        assertArrayEquals(new String[] {"First", "QROnly"}, reader.getAllParameterTemplateNames());
        // Loading makes the first template, First, the runtime settings, so its count 5 and
        // reserved string show here.
        assertEquals(5, reader.getRuntimeSettings().mMaxBarcodesCount);
        assertEquals("r", reader.getRuntimeSettings().mReserved);
        assertArrayEquals(QR, texts(reader.decodeBufferedImage(picture(), "QROnly")));
        // The empty name decodes with the runtime settings taken from First, which sets no format
        // filter, so both codes come back.
        assertArrayEquals(Fixtures.BOTH, texts(reader.decodeBufferedImage(picture(), "")));
        // Loading again replaces all templates rather than adding to them, and Other's id 16
        // becomes the runtime filter.
        reader.loadSettingsFromFile(file(template("Other", ", \"BarcodeFormatIds\": 16")));
        assertArrayEquals(new String[] {"Other"}, reader.getAllParameterTemplateNames());
        assertArrayEquals(CODE128, texts(reader.decodeBufferedImage(picture(), "")));
    }

    @Test
    public void appendParameterTemplateAddsInOrder() throws Exception {
        reader.loadSettings(DOCUMENT);
        reader.appendParameterTemplate(template("Third", ""));
        reader.appendParameterTemplateFromFile(file(template("Fourth", ", \"Timeout\": 1")));
        assertArrayEquals(new String[] {"First", "QROnly", "Third", "Fourth"}, reader.getAllParameterTemplateNames());
        assertEquals(1, reader.getTemplateSettings("Fourth").mTimeout);
        // Appending registers templates in order but leaves the runtime settings from First
        // untouched.
        assertEquals(5, reader.getRuntimeSettings().mMaxBarcodesCount);
    }

    @Test
    public void templateSettingsAreChangedAndAdded() throws Exception {
        reader.loadSettings(DOCUMENT);
        PublicParameterSettings settings = reader.getTemplateSettings("QROnly");
        assertEquals("QROnly", settings.mName);
        assertEquals(8192, settings.mBarcodeFormatIds);
        assertEquals(new PublicRuntimeSettings().mMaxBarcodesCount, settings.mMaxBarcodesCount);
        settings.mBarcodeFormatIds = 16;
        // Setting a template under an existing name replaces it in place, so QROnly now yields
        // only Code 128; an unknown name below adds one at the end.
        reader.setTemplateSettings(settings);
        assertArrayEquals(CODE128, texts(reader.decodeBufferedImage(picture(), "QROnly")));
        settings.mName = "New";
        reader.setTemplateSettings(settings);
        assertArrayEquals(new String[] {"First", "QROnly", "New"}, reader.getAllParameterTemplateNames());
    }

    @Test
    public void runtimeSettingsMergeTemplatesByConflictMode() throws Exception {
        PublicRuntimeSettings settings = reader.getRuntimeSettings();
        settings.mMaxBarcodesCount = 3;
        reader.updateRuntimeSettings(settings);
        String seven = template("a", ", \"MaxBarcodesCount\": 7, \"Timeout\": 5");
        // With ECM_Ignore the count already changed to 3 is kept, while Timeout, still at its
        // default, takes the template's 5; ECM_Overwrite then lets 7 replace 3.
        reader.appendTplStringToRuntimeSettings(seven, EnumConflictMode.ECM_Ignore);
        assertEquals(3, reader.getRuntimeSettings().mMaxBarcodesCount);
        assertEquals(5, reader.getRuntimeSettings().mTimeout);
        reader.appendTplFileToRuntimeSettings(file(seven), EnumConflictMode.ECM_Overwrite);
        assertEquals(7, reader.getRuntimeSettings().mMaxBarcodesCount);

        String two = "{\"Templates\": [{\"Name\": \"a\", \"Timeout\": 5}, {\"Name\": \"b\", \"Timeout\": 6}]}";
        // Init starts from defaults, dropping the 7 set above, and merges the templates in order:
        // under ECM_Ignore the first Timeout, 5, wins, under ECM_Overwrite the later 6. Neither
        // call registers a template name.
        reader.initRuntimeSettingsWithString(two, EnumConflictMode.ECM_Ignore);
        assertEquals(5, reader.getRuntimeSettings().mTimeout);
        assertEquals(new PublicRuntimeSettings().mMaxBarcodesCount, reader.getRuntimeSettings().mMaxBarcodesCount);
        reader.initRuntimeSettingsWithFile(file(two), EnumConflictMode.ECM_Overwrite);
        assertEquals(6, reader.getRuntimeSettings().mTimeout);
        assertEquals(0, reader.getAllParameterTemplateNames().length);
    }

    @Test
    public void outputSettingsLoadBack() throws Exception {
        PublicRuntimeSettings settings = reader.getRuntimeSettings();
        settings.mPDFRasterDPI = 150;
        settings.mLocalizationAlgorithmPriority = "first";
        reader.updateRuntimeSettings(settings);
        String output = reader.outputSettingsToString("");
        assertTrue(output.indexOf("\"Timeout\"") < output.indexOf("\"Reserved\""));
        BarcodeReader other = new BarcodeReader();
        // A second reader loading the output gets the changed DPI and priority string back.
        other.loadSettings(output);
        assertEquals(150, other.getRuntimeSettings().mPDFRasterDPI);
        assertEquals("first", other.getRuntimeSettings().mLocalizationAlgorithmPriority);

        reader.loadSettings(DOCUMENT);
        String path = file("");
        // Naming a template writes only that one; its unset keys load back at their defaults.
        reader.outputSettingsToFile(path, "QROnly");
        other.loadSettingsFromFile(path);
        assertArrayEquals(new String[] {"QROnly"}, other.getAllParameterTemplateNames());
        assertEquals(8192, other.getTemplateSettings("QROnly").mBarcodeFormatIds);
        assertEquals(new PublicRuntimeSettings().mTimeout, other.getTemplateSettings("QROnly").mTimeout);
    }

    @Test
    public void jsonAndNameErrorsChangeNothing() throws Exception {
        // Every failure below must leave DOCUMENT's two templates and count 5 in place, as the
        // last two lines check.
        reader.loadSettings(DOCUMENT);
        assertCode(EnumErrorCode.DBR_JSON_PARSE_FAILED, () -> reader.loadSettings("{not json"));
        assertCode(EnumErrorCode.DBR_JSON_TYPE_INVALID, () -> reader.loadSettings("{\"Templates\": {}}"));
        assertCode(EnumErrorCode.DBR_JSON_TYPE_INVALID, () -> reader.loadSettings("{\"Templates\": [1]}"));
        // Each document differs in one way: Timeout given as a string, the Java field name
        // mTimeout as a key, a TextFilterMode of 3, and a template with no Name.
        assertCode(EnumErrorCode.DBR_JSON_TYPE_INVALID, () -> reader.loadSettings(template("x", ", \"Timeout\": \"1\"")));
        assertCode(EnumErrorCode.DBR_JSON_KEY_INVALID, () -> reader.loadSettings(template("x", ", \"mTimeout\": 1")));
        assertCode(EnumErrorCode.DBR_JSON_VALUE_INVALID, () -> reader.loadSettings(template("x", ", \"TextFilterMode\": 3")));
        assertCode(EnumErrorCode.DBR_JSON_NAME_KEY_MISSING, () -> reader.loadSettings("{\"Templates\": [{\"Timeout\": 1}]}"));
        // Names must be unique within the appended document and against templates already loaded,
        // here First.
        assertCode(EnumErrorCode.DBR_JSON_NAME_VALUE_DUPLICATED, () -> reader.appendParameterTemplate(
                "{\"Templates\": [{\"Name\": \"y\"}, {\"Name\": \"y\"}]}"));
        assertCode(EnumErrorCode.DBR_JSON_NAME_VALUE_DUPLICATED, () -> reader.appendParameterTemplate(
                "{\"Templates\": [{\"Name\": \"z\"}, {\"Name\": \"First\"}]}"));
        assertCode(EnumErrorCode.DBR_FILE_NOT_FOUND, () -> reader.loadSettingsFromFile("/no/such/file.json"));
        assertCode(EnumErrorCode.DBR_FILE_NOT_FOUND, () -> reader.outputSettingsToFile("/no/such/dir/out.json", ""));
        assertCode(EnumErrorCode.DBR_TEMPLATE_NAME_INVALID, () -> reader.getTemplateSettings("none"));
        assertCode(EnumErrorCode.DBR_TEMPLATE_NAME_INVALID, () -> reader.outputSettingsToString("none"));
        final PublicParameterSettings settings = new PublicParameterSettings();
        // mName is still null here, so setTemplateSettings refuses the settings by name.
        assertCode(EnumErrorCode.DBR_TEMPLATE_NAME_INVALID, () -> reader.setTemplateSettings(settings));
        settings.mName = "Bad";
        settings.mRegionPredetectionMode = 0;
        // With a name set, mRegionPredetectionMode 0 is refused as an invalid value and no
        // template named Bad is added.
        assertCode(EnumErrorCode.DBR_PARAMETER_VALUE_INVALID, () -> reader.setTemplateSettings(settings));
        assertCode(EnumErrorCode.DBR_PARAMETER_VALUE_INVALID, () -> reader.initRuntimeSettingsWithString(DOCUMENT, 0));
        assertArrayEquals(new String[] {"First", "QROnly"}, reader.getAllParameterTemplateNames());
        assertEquals(5, reader.getRuntimeSettings().mMaxBarcodesCount);
    }
}
