/*
 * Every input the tests decode comes from one freshly drawn picture, either the BufferedImage
 * itself or its bytes in an ImageIO format such as png or jpg. texts() and BOTH let results be
 * compared whatever order the reader returns them in.
 */
package com.talreren.barcode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

/** What the tests share: a picture they draw, a QR code above a Code 128 on white, and error checks. */
class Fixtures {
    static final String QR_TEXT = "QR text", CODE128_TEXT = "CODE128-42";

    static BufferedImage picture() throws Exception {
        BufferedImage image = new BufferedImage(400, 350, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 400, 350);
        // The 200 pixel QR code at (20, 20) spans 20 to 220 on both axes, the bounds DecodeTest
        // checks its corners against; the Code 128 at (50, 250) ends at 350 by 330, inside the
        // canvas.
        draw(image, new QRCodeWriter().encode(QR_TEXT, BarcodeFormat.QR_CODE, 200, 200), 20, 20);
        draw(image, new Code128Writer().encode(CODE128_TEXT, BarcodeFormat.CODE_128, 300, 80), 50, 250);
        return image;
    }

    /**
     * Only set modules are painted black, RGB 0; the rest keep the white fill. The caller must
     * keep the matrix inside the image, since setRGB throws otherwise.
     */
    static void draw(BufferedImage image, BitMatrix matrix, int left, int top) {
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++)
                if (matrix.get(x, y))
                    image.setRGB(left + x, top + y, 0);
    }

    static byte[] encoded(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture(), format, out);
        return out.toByteArray();
    }

    /** The texts of the results, sorted. */
    static String[] texts(TextResult[] results) {
        String[] texts = new String[results.length];
        for (int i = 0; i < results.length; i++)
            texts[i] = results[i].barcodeText;
        Arrays.sort(texts);
        return texts;
    }

    /**
     * Sorted the same way as texts(): CODE128-42 comes before QR text because C precedes Q.
     */
    static final String[] BOTH = {CODE128_TEXT, QR_TEXT};

    interface Call { void run() throws Exception; }

    static void assertCode(int errorCode, Call call) throws Exception {
        try {
            call.run();
            // fail throws an AssertionError, which the catch below does not take, so a call that
            // returns normally fails the test; any other exception also propagates.
            fail("no BarcodeReaderException, expected " + errorCode);
        } catch (BarcodeReaderException e) {
            assertEquals(errorCode, e.errorCode);
        }
    }
}
