import com.talreren.barcode.BarcodeReader;
import com.talreren.barcode.BarcodeReaderException;
import com.talreren.barcode.TextResult;

/**
 * Reads the barcodes in each file named on the command line and prints one line a barcode,
 * "FILE: FORMAT_NAME TEXT", or "FILE: error CODE MESSAGE".
 */
public class ReadBarcodes {
    public static void main(String[] args) throws Exception {
        BarcodeReader reader = new BarcodeReader();
        for (String file : args) {
            try {
                for (TextResult result : reader.decodeFile(file, "")) {
                    System.out.println(file + ": " + result.barcodeFormatString + " " + result.barcodeText);
                }
            } catch (BarcodeReaderException e) {
                System.out.println(file + ": error " + e.errorCode + " " + e.getMessage());
            }
        }
    }
}
