/*
 * Exercises the decode entry points (file path, bytes and streams, Base64 text, BufferedImage and
 * raw pixel buffers) on the shared picture, expecting both of its codes under the empty template
 * name. It also checks that the reader keeps its last results and corners until a failed decode
 * clears them, that runtime settings filter formats and cap the count, and that bad input fails
 * with specific error codes compared through Fixtures.assertCode.
 */
package com.talreren.barcode;

import static com.talreren.barcode.Fixtures.BOTH;
import static com.talreren.barcode.Fixtures.assertCode;
import static com.talreren.barcode.Fixtures.encoded;
import static com.talreren.barcode.Fixtures.picture;
import static com.talreren.barcode.Fixtures.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;

public class DecodeTest {
    /**
     * JUnit 4 builds a new instance for each test method, so every test starts with its own reader
     * at default settings; lastResultsAreKeptWithTheirCorners relies on this to expect no results
     * at first.
     */
    final BarcodeReader reader;

    public DecodeTest() throws Exception {
        reader = new BarcodeReader();
    }

    @Test
    public void decodeFileGivesBothWithTheirFormats() throws Exception {
        // decodeFile takes a path, so the picture goes to a real temporary file whose path is
        // later compared with documentName.
        File file = File.createTempFile("picture", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), encoded("png"));
        TextResult[] results = reader.decodeFile(file.getPath(), "");
        assertArrayEquals(BOTH, texts(results));
        for (TextResult result : results) {
            boolean qr = result.barcodeText.equals(Fixtures.QR_TEXT);
            // The test expects format id 8192 with the name QRCode and 16 with Code128;
            // SettingsTest filters by the same ids.
            assertEquals(qr ? 8192 : 16, result.barcodeFormat);
            assertEquals(qr ? "QRCode" : "Code128", result.barcodeFormatString);
            // barcodeBytes must hold exactly the UTF-8 bytes of barcodeText, one byte a character
            // for these ASCII texts.
            assertArrayEquals(result.barcodeText.getBytes("UTF-8"), result.barcodeBytes);
            assertEquals(file.getPath(), result.localizationResult.documentName);
            ExtendedResult extended = result.localizationResult.extendedResultArray[0];
            assertEquals(EnumResultType.EDT_StandardText, extended.resultType);
            assertEquals(result.barcodeFormat, extended.barcodeFormat);
        }
    }

    @Test
    public void decodeFileInMemoryTakesBytesAndStreams() throws Exception {
        // JPEG is lossy, so this also checks that the codes survive compression; the stream
        // overload gets PNG instead.
        assertArrayEquals(BOTH, texts(reader.decodeFileInMemory(encoded("jpg"), "")));
        assertArrayEquals(BOTH, texts(reader.decodeFileInMemory(new ByteArrayInputStream(encoded("png")), "")));
    }

    @Test
    public void decodeBase64String() throws Exception {
        assertArrayEquals(BOTH, texts(reader.decodeBase64String(Base64.getEncoder().encodeToString(encoded("png")), "")));
    }

    @Test
    public void decodeBufferedImage() throws Exception {
        assertArrayEquals(BOTH, texts(reader.decodeBufferedImage(picture(), "")));
        // Redrawing into a TYPE_INT_ARGB image of the same 400 by 350 size gives the same pixels
        // with an alpha channel, so a second BufferedImage layout is covered.
        BufferedImage withAlpha = new BufferedImage(400, 350, BufferedImage.TYPE_INT_ARGB);
        withAlpha.createGraphics().drawImage(picture(), 0, 0, null);
        assertArrayEquals(BOTH, texts(reader.decodeBufferedImage(withAlpha, "")));
    }

    @Test
    public void decodeBufferReadsGreyAndColourPixels() throws Exception {
        BufferedImage image = picture();
        // The stride is wider than a row needs, so the reader must honour it: for the 400 pixel
        // picture it is 1204 bytes, 4 more than an RGB row takes. The grey buffer uses it too,
        // leaving 804 unused bytes a row, and each buffer is 1204 times 350, 421400 bytes.
        int width = image.getWidth(), height = image.getHeight(), stride = width * 3 + 4;
        byte[] grey = new byte[stride * height], rgb = new byte[stride * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int pixel = image.getRGB(x, y);
                // The picture holds only white and black, so the low byte, the blue channel,
                // already equals the grey level, 255 or 0.
                grey[y * stride + x] = (byte) pixel;
                rgb[y * stride + 3 * x] = (byte) (pixel >> 16);
                rgb[y * stride + 3 * x + 1] = (byte) (pixel >> 8);
                rgb[y * stride + 3 * x + 2] = (byte) pixel;
            }
        assertArrayEquals(BOTH, texts(reader.decodeBuffer(grey, width, height, stride, EnumImagePixelFormat.IPF_GrayScaled, "")));
        assertArrayEquals(BOTH, texts(reader.decodeBuffer(rgb, width, height, stride, EnumImagePixelFormat.IPF_RGB_888, "")));
    }

    @Test
    public void lastResultsAreKeptWithTheirCorners() throws Exception {
        // A reader that has decoded nothing returns an empty array, not null.
        assertEquals(0, reader.getAllTextResults().length);
        TextResult[] decoded = reader.decodeBufferedImage(picture(), "");
        TextResult[] last = reader.getAllTextResults();
        LocalizationResult[] localizations = reader.getAllLocalizationResults();
        assertEquals(2, last.length);
        for (int i = 0; i < 2; i++) {
            assertEquals(decoded[i].barcodeText, last[i].barcodeText);
            assertEquals(decoded[i].barcodeFormat, localizations[i].barcodeFormat);
            if (last[i].barcodeText.equals(Fixtures.QR_TEXT)) {
                Point[] points = localizations[i].resultPoints;
                // the QR code's modules lie within 20..220 on both axes, corners in the usual order
                assertTrue(points[0].x < points[1].x && points[1].y < points[2].y && points[3].x < points[2].x);
                for (Point point : points)
                    assertTrue(point.x >= 20 && point.x <= 220 && point.y >= 20 && point.y <= 220);
                assertEquals(0, localizations[i].angle);
            }
        }
        // A failed decode must clear the kept results and localizations rather than leave the
        // earlier two in place.
        assertCode(EnumErrorCode.DBR_FILE_NOT_FOUND, () -> reader.decodeFile("/no/such/file.png", ""));
        assertEquals(0, reader.getAllTextResults().length);
        assertEquals(0, reader.getAllLocalizationResults().length);
    }

    @Test
    public void runtimeSettingsFilterFormatsAndCount() throws Exception {
        PublicRuntimeSettings settings = reader.getRuntimeSettings();
        assertEquals(new PublicRuntimeSettings().mMaxBarcodesCount, settings.mMaxBarcodesCount);
        settings.mBarcodeFormatIds = 16;
        settings.mReserved = "kept";
        reader.updateRuntimeSettings(settings);
        assertEquals("kept", reader.getRuntimeSettings().mReserved);
        assertArrayEquals(new String[] {Fixtures.CODE128_TEXT}, texts(reader.decodeBufferedImage(picture(), "")));
        // Reset undoes the filter: the test expects mBarcodeFormatIds back at 0, the value a fresh
        // reader holds while finding both codes.
        reader.resetRuntimeSettings();
        settings = reader.getRuntimeSettings();
        assertEquals(0, settings.mBarcodeFormatIds);
        // A cap of 1 must leave exactly one of the two codes; which one is not checked.
        settings.mMaxBarcodesCount = 1;
        reader.updateRuntimeSettings(settings);
        assertEquals(1, reader.decodeBufferedImage(picture(), "").length);
    }

    @Test
    public void decodeErrors() throws Exception {
        byte[] pixels = new byte[100];
        // An empty array and plain text are both refused as an unsupported file type, as is a
        // string that is not Base64.
        assertCode(EnumErrorCode.DBR_FILETYPE_NOT_SUPPORTED, () -> reader.decodeFileInMemory(new byte[0], ""));
        assertCode(EnumErrorCode.DBR_FILETYPE_NOT_SUPPORTED, () -> reader.decodeFileInMemory("text".getBytes(), ""));
        assertCode(EnumErrorCode.DBR_FILETYPE_NOT_SUPPORTED, () -> reader.decodeBase64String("not base64!", ""));
        assertCode(EnumErrorCode.DBR_TEMPLATE_NAME_INVALID, () -> reader.decodeFileInMemory(encoded("png"), "none"));
        // Each of these hands over 100 bytes with a bad geometry: zero width; a stride of 9 below
        // the 10 pixel width; and RGB_565, two bytes a pixel, whose 10 rows of 20 bytes need 200.
        assertCode(EnumErrorCode.DBR_DIB_BUFFER_INVALID, () -> reader.decodeBuffer(pixels, 0, 10, 10, EnumImagePixelFormat.IPF_GrayScaled, ""));
        assertCode(EnumErrorCode.DBR_DIB_BUFFER_INVALID, () -> reader.decodeBuffer(pixels, 10, 10, 9, EnumImagePixelFormat.IPF_GrayScaled, ""));
        assertCode(EnumErrorCode.DBR_DIB_BUFFER_INVALID, () -> reader.decodeBuffer(pixels, 10, 10, 20, EnumImagePixelFormat.IPF_RGB_565, ""));
        // A raw pixel-format value of 8 is refused as an unsupported bit depth rather than as a
        // bad buffer.
        assertCode(EnumErrorCode.DBR_BPP_NOT_SUPPORTED, () -> reader.decodeBuffer(pixels, 10, 10, 10, 8, ""));
        PublicRuntimeSettings settings = new PublicRuntimeSettings();
        // mTextFilterMode 0 makes the whole update fail, so the filter to id 16 set beside it must
        // not take effect either, as the last line checks.
        settings.mTextFilterMode = 0;
        settings.mBarcodeFormatIds = 16;
        assertCode(EnumErrorCode.DBR_PARAMETER_VALUE_INVALID, () -> reader.updateRuntimeSettings(settings));
        assertEquals(0, reader.getRuntimeSettings().mBarcodeFormatIds);
    }
}
