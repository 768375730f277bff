package com.talreren.barcode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/**
 * Example
 * try {
 *     reader = new BarcodeReader();
 *     reader.initLicense(licenseKeys);
 *     TextResult[] results = reader.decodeFile(fileName, "");
 *     // ...
 * }
 * catch (BarcodeReaderException e)
 * {
 *     e.printStackTrace();
 * }
 */
public class BarcodeReader {
    /**
     * The version string is part of the shared Windows extraction folder, so libraries from
     * different versions never share a folder.
     */
    private static String S_VERSION = "6.4.1";

    static {
        // Class initialisation picks the native library set for the current OS and JVM data model,
        // copies each library out of the classpath into a fresh temp directory, loads them with
        // System.load, and then binds the native methods. Any exception thrown here becomes an
        // ExceptionInInitializerError, so the class stays unusable for the rest of the JVM's life
        // and later uses get NoClassDefFoundError.
        String jniBase = "libTalrerenBarcodeJNI";
        String jniFileName = "TalrerenBarcodeJNI";
        String libFileName = "TalrerenBarcodeReader";
        String packageName = "";
        String jniPath = null;
        String jniSubPath = null;

        try {
            // Both values are lowercased so the prefix checks below match values such as "Windows
            // 10" or "Linux".
            String osName = System.getProperty("os.name").toLowerCase();
            String osArch = System.getProperty("os.arch").toLowerCase();
            // This is the JVM's pointer width, not the OS's, so a 32-bit JVM on 64-bit Windows
            // gets the x86 libraries. If the property is absent, dataModel is null, equals throws,
            // and class initialisation ends in ExceptionInInitializerError.
            String dataModel = System.getProperty("sun.arch.data.model");

            // Every name listed here is read from the classpath below. A name with no matching
            // resource makes getResourceAsStream return null, the read throws, and initialisation
            // aborts.
            String[] libfiles = null;
            if (osName.startsWith("win")) {
                // Windows names depend on the data model: the core library gets an "x86" or "x64"
                // suffix, and so do some helper libraries.
                jniFileName = jniFileName + ".dll";
                if (dataModel.equals("32")) {
                    jniSubPath = "libs/win/x86";
                    libFileName = libFileName + "x86.dll";
                    libfiles = new String[]{jniFileName, libFileName, "DynamicPdf.dll", "vcomp110.dll", "TalrerenLicClientx86.dll"};
                }
                else{
                    jniSubPath = "libs/win/x64";
                    libFileName = libFileName + "x64.dll";
                    libfiles = new String[]{jniFileName, libFileName, "DynamicPdfx64.dll", "vcomp110.dll", "TalrerenLicClientx64.dll"};
                }
            } else if (osName.startsWith("linux") ) {
                // jniBase and the core library name carry the "lib" prefix that Linux shared
                // objects use.
                jniFileName = jniBase + ".so";
                libFileName = "lib" + libFileName;
                if (dataModel.equals("32")) {
                    // On 32-bit Linux only the arm architecture is accepted. It reads from the
                    // libs/linux/x86 resource folder and uses the Arm-suffixed core library.
                    if (osArch.equals("arm"))
                    {
                        jniSubPath = "libs/linux/x86";
                        libFileName = libFileName + "Arm.so";
                        libfiles = new String[]{jniFileName, libFileName};
                    }
                    else
                    {
                        throw new Exception("Dbr jni sample not support 32bit linux.");
                    }
                } else {
                    jniSubPath = "libs/linux/x64";
                    libFileName = libFileName + ".so";
                    libfiles = new String[]{jniFileName, libFileName, "libDynamicPdf.so", "libDynamLicenseClient.so"};
                }
            }
            else if (osName.startsWith("mac")) {
                // Only the JNI library is extracted and loaded on this path.
                jniSubPath = "libs/mac";
                jniFileName = jniBase + ".jnilib";
                libfiles = new String[]{jniFileName};
            }
            else {
                throw new Exception("Dbr jni sample not support unknown os.");
            }

            InputStream input = null;
            FileOutputStream output = null;

            String currentClass = BarcodeReader.class.getName();
            packageName = currentClass.substring(0, currentClass.lastIndexOf('.'));
            // The resource path mirrors the package, e.g. "/com/talreren/barcode/libs/win/x64" on
            // a 64-bit Windows JVM. The leading slash makes getResourceAsStream resolve it from
            // the classpath root.
            jniPath = "/" + packageName.replaceAll("\\.", "/") + "/" + jniSubPath;

            // Create a temp dir
            String tempfileDir = Files.createTempDirectory(null).toString();
            File tempDir = new File(tempfileDir);
            // File.deleteOnExit removes a directory only if it is empty when the JVM exits, and
            // files registered later are removed first, so each extracted file is registered too.
            tempDir.deleteOnExit();

            byte[] buffer = new byte[1024];
            int readBytes = -1;
            for(String libfile : libfiles) {
                // Extract library
                input = BarcodeReader.class.getResourceAsStream(jniPath + "/" + libfile);
                // Each library keeps its resource name, and the System.load calls below rebuild
                // the same paths.
                output = new FileOutputStream(tempfileDir + "/" + libfile);
                new File(tempfileDir + "/" + libfile).deleteOnExit();
                while ((readBytes = input.read(buffer)) != -1) {
                    output.write(buffer, 0, readBytes);
                }
                input.close();
                output.close();
            }

            // On Windows the libraries are moved out of the per-run temp directory into a fixed
            // folder beside it, built from S_VERSION and the data model, e.g. ending in
            // \BarcodeReader\6.4.1\64. Later runs of the same version and bitness reuse that
            // folder.
            if (osName.startsWith("win")) {
                // Takes the parent of the temp directory by cutting at the last backslash. With no
                // backslash, lastIndexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException.
                String tempDirStr = tempfileDir.substring(0, tempfileDir.lastIndexOf("\\"));
                String libDir = tempDirStr + "\\Dynamsoft\\BarcodeReader\\" + S_VERSION + "\\";
                if (dataModel.equals("32")) {
                    libDir = libDir + "32";
                } else {
                    libDir = libDir + "64";
                }

                File fDir = new File(libDir);
                // mkdirs creates every missing directory in the chain.
                if (!fDir.exists())
                    fDir.mkdirs();
                // copy files
                if(!new File(libDir + "/" + libFileName).exists())
                    Files.move(Paths.get(tempfileDir, libFileName), Paths.get(libDir, libFileName), StandardCopyOption.REPLACE_EXISTING);
                else
                    Files.delete(Paths.get(tempfileDir, libFileName));

                // A file already present is never overwritten, even if its content differs, and
                // the fresh copy is deleted instead. REPLACE_EXISTING only matters if the file
                // appears between the check and the move.
                if(!new File(libDir + "/" + jniFileName).exists())
                    Files.move(Paths.get(tempfileDir, jniFileName), Paths.get(libDir, jniFileName), StandardCopyOption.REPLACE_EXISTING);
                else
                    Files.delete(Paths.get(tempfileDir, jniFileName));

                if(!new File(libDir + "/" + "vcomp110.dll").exists())
                    Files.move(Paths.get(tempfileDir, "vcomp110.dll"), Paths.get(libDir, "vcomp110.dll"), StandardCopyOption.REPLACE_EXISTING);
                else
                    Files.delete(Paths.get(tempfileDir, "vcomp110.dll"));

                if (dataModel.equals("32")) {
                    if(!new File(libDir + "/" + "TalrerenLicClientx86.dll").exists())
                        Files.move(Paths.get(tempfileDir, "TalrerenLicClientx86.dll"), Paths.get(libDir, "TalrerenLicClientx86.dll"), StandardCopyOption.REPLACE_EXISTING);
                    else
                        Files.delete(Paths.get(tempfileDir, "TalrerenLicClientx86.dll"));

                    if(!new File(libDir + "/" + "DynamicPdf.dll").exists())
                        Files.move(Paths.get(tempfileDir, "DynamicPdf.dll"), Paths.get(libDir, "DynamicPdf.dll"), StandardCopyOption.REPLACE_EXISTING);
                    else
                        Files.delete(Paths.get(tempfileDir, "DynamicPdf.dll"));

                    // Dependencies are loaded first and the JNI library last, so each library's
                    // imports are already in the process when it loads. Changing this order can
                    // make System.load fail with UnsatisfiedLinkError.
                    System.load(libDir + "/" + "TalrerenLicClientx86.dll");
                    System.load(libDir + "/" + "DynamicPdf.dll");
                }
                else {
                    if(!new File(libDir + "/" + "TalrerenLicClientx64.dll").exists())
                        Files.move(Paths.get(tempfileDir, "TalrerenLicClientx64.dll"), Paths.get(libDir, "TalrerenLicClientx64.dll"), StandardCopyOption.REPLACE_EXISTING);
                    else
                        Files.delete(Paths.get(tempfileDir, "TalrerenLicClientx64.dll"));

                    if(!new File(libDir + "/" + "DynamicPdfx64.dll").exists())
                        Files.move(Paths.get(tempfileDir, "DynamicPdfx64.dll"), Paths.get(libDir, "DynamicPdfx64.dll"), StandardCopyOption.REPLACE_EXISTING);
                    else
                        Files.delete(Paths.get(tempfileDir, "DynamicPdfx64.dll"));

                    System.load(libDir + "/" + "TalrerenLicClientx64.dll");
                    System.load(libDir + "/" + "DynamicPdfx64.dll");
                }
                System.load(libDir + "/" + "vcomp110.dll");
                System.load(libDir + "/" + libFileName);
                System.load(libDir + "/" + jniFileName);
                // clear the temp file
                tempDir.delete();
            }
            else if (osName.startsWith("linux")) {
                // Same platform rule as above: 32-bit Linux passes only on arm, where only the
                // core and JNI libraries are loaded.
                if (dataModel.equals("32")) {
                    if (!osArch.equals("arm")) {
                        throw new Exception("Dbr jni sample not support 32bit linux.");
                    }
                } else {
                    // On 64-bit Linux the two helper libraries are loaded before the core library,
                    // for the same dependency reason as on Windows.
                    System.load(tempfileDir + "/" + "libDynamLicenseClient.so");
                    System.load(tempfileDir + "/" + "libDynamicPdf.so");
                }
                System.load(tempfileDir + "/" + libFileName);
                System.load(tempfileDir + "/" + jniFileName);
            }
            else if (osName.startsWith("mac")){
                System.load(tempfileDir + "/" + jniFileName);
            }

            // binding register native function
            // Native registration reports failure by returning an Exception rather than throwing
            // it. That exception is thrown here, so a binding failure fails class initialisation.
            Exception excep = BarcodeReader.nativeBinding();
            if (null != excep) {
                throw excep;
            }
        } catch (Exception e) {
            // Wrapping keeps the original cause visible to whoever first touches the class.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Native calls return a BarcodeReaderException that carries a status code instead of throwing
     * it. Code 0 and the listed negative codes return normally, and every other code is thrown to
     * the caller. The argument must be non-null, because reading errorCode on null throws
     * NullPointerException.
     */
    static void throwExceptionIfNeeded(BarcodeReaderException exception) throws BarcodeReaderException
    {
        switch(exception.errorCode)
        {
            case 0:
            case - 10041:
            case - 10026:
            case - 10017:
            case - 10016:
            case - 10019:
            case - 10020:
            case - 10004:
                break;
            default :
                throw exception;
        }
    }
    /**
     * BarcodeReader constructor
     * @throws BarcodeReaderException
     */
    public BarcodeReader() throws BarcodeReaderException {
        // The native handle is 0 when creation fails, and that is reported with code -10002.
        m_instance = nativeCreateInstance();
        if (0 == m_instance)
            throw new BarcodeReaderException(EnumErrorCode.DBR_NULL_REFERENCE, "Return null when create an DBR instance");
    }

    /**
     * BarcodeReader constructor which initiate license key at the same time.
     * @param licenseKeys
     * @throws Exception
     */
    public BarcodeReader(String licenseKeys) throws Exception {
        m_instance = nativeCreateInstance();
        if (0 == m_instance)
            throw new BarcodeReaderException(EnumErrorCode.DBR_NULL_REFERENCE, "Return null when create an DBR instance");
        // The key is cleared before the native call and stored only after it succeeds, so a
        // rejected key is never kept. A tolerated non-zero code still counts as success.
        this.licenseKeys = null;
        throwExceptionIfNeeded(nativeInitLicense(m_instance, licenseKeys));
        this.licenseKeys = licenseKeys;
    }

    //region Initialize License
    /**
     * Sets the license key being used.
     * @param licenseKeys
     * @throws BarcodeReaderException
     */
    public void initLicense(String licenseKeys) throws BarcodeReaderException
    {
        // Same rule as the constructor: a key is recorded only if no exception is thrown.
        this.licenseKeys = null;
		throwExceptionIfNeeded(nativeInitLicense(m_instance, licenseKeys));
        this.licenseKeys = licenseKeys;
    }
    //endregion

    /**
     * Sets the template, decodes a file and returns the results as an array of TextResult objects,
     * each of which represents one decoded barcode.
     * @param fileName
     * @param templateName
     * @return
     * @throws BarcodeReaderException
     */
    public TextResult[] decodeFile(String fileName, String templateName) throws BarcodeReaderException{
        return decodeImage(fileName, templateName);
    }

    /**
     * Sets the template, decodes a file in memory and returns the results as an array of TextResult objects,
     * each of which represents one decoded barcode.
     * @param fileContent
     * @param templateName
     * @return
     * @throws BarcodeReaderException
     */
    public TextResult[] decodeFileInMemory(byte[] fileContent, String templateName) throws BarcodeReaderException {
        return decodeImage(fileContent, templateName);
    }

    /**
     * Sets the template, decodes a file in memory and returns the results as an array of TextResult objects,
     * each of which represents one decoded barcode.
     * @param inputStream
     * @param templateName
     * @return
     * @throws BarcodeReaderException
     */
    public TextResult[] decodeFileInMemory(InputStream inputStream, String templateName) throws BarcodeReaderException, IOException {
        return decodeImage(inputStream, templateName);
    }

    /**
     * Sets the template, decodes the base64 string and returns the results as an array of TextResult objects,
     * each of which represents one decoded barcode.
     * @param base64String
     * @param templateName
     * @return
     * @throws BarcodeReaderException
     */
    public TextResult[] decodeBase64String(String base64String, String templateName) throws BarcodeReaderException {
        return decodeBase64(base64String, templateName);
    }

    /**
     * Sets the template, decodes the BufferedImage and returns the results as an array of TextResult objects,
     * each of which represents one decoded barcode.
     * @param image
     * @param templateName
     * @return
     * @throws IOException
     * @throws BarcodeReaderException
     */
    public TextResult[] decodeBufferedImage(BufferedImage image, String templateName) throws IOException, BarcodeReaderException {
        return decodeImage(image, templateName);
    }

    /**
     * Sets the template, decodes the byte array and returns the results as an array of TextResult objects,
     * each of which represents one decoded barcode.
     * @param bufferBytes
     * @param width
     * @param height
     * @param stride
     * @param format
     * @param templateName
     * @return
     * @throws BarcodeReaderException
     */
    public TextResult[] decodeBuffer(byte[] bufferBytes, int width, int height, int stride, int format, String templateName	) throws BarcodeReaderException {
        // width, height, stride and format describe the raw pixel layout and are passed to the
        // native decoder as given. stride is the byte length of one row, e.g. 640 pixels at 3
        // bytes each give 1920, so 480 rows need 921600 bytes.
        return decodeRawImage(bufferBytes, width, height, stride, format, templateName);
    }

    /**
     * Returns last decoded barcode results for the previous decodeFile,decodeBufferedImage,decodeFileInMemory
     * or decodeBuffer call. The order of the TextResult objects in the array is the same as the order
     * in which the barcodes were decoded.
     * @return TextResult object array of the last decoded barcode results
     * @throws BarcodeReaderException
     */
    public TextResult[] getAllTextResults() throws BarcodeReaderException {
        // Native getters return either the result or a BarcodeReaderException in one Object. The
        // exception is thrown directly, without the tolerated codes of throwExceptionIfNeeded, so
        // every error code reaches the caller. The same convention holds for the other
        // Object-returning native calls below.
        Object object = nativeGetAllTextResults(m_instance);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        // A null result fails the instanceof test and is returned as null.
        return (TextResult[]) object;
    }

    /**
     * Returns last accurate barcode results location for the previous decodeFile,decodeBufferedImage,decodeFileInMemory
     * or decodeBuffer call. The order of the LocalizationResult objects in the array is the same as the order
     * in which the barcodes were decoded.
     * @return LocalizationResult object array of the last decoded barcode results
     * @throws BarcodeReaderException
     */
    public LocalizationResult[] getAllLocalizationResults() throws BarcodeReaderException {
        Object object = nativeGetAllLocalizationResults(m_instance);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (LocalizationResult[]) object;
    }

    /**
     * Set runtime settings.
     * @param settings PublicRuntimeSettings object values.
     * @throws Exception
     */
    public void updateRuntimeSettings(PublicRuntimeSettings settings) throws Exception {
        throwExceptionIfNeeded(nativeUpdateRuntimeSettings(m_instance, settings));
    }

    /**
     * Resets runtime settings.
     * @throws Exception
     */
    public void resetRuntimeSettings() throws Exception {
        throwExceptionIfNeeded(nativeResetRuntimeSettings(m_instance));
    }

    /**
     * Gets runtime settings with PublicRuntimeSettings object.
     * @return PublicRuntimeSettings object
     * @throws BarcodeReaderException
     */
    public PublicRuntimeSettings getRuntimeSettings() throws BarcodeReaderException {
        Object object = nativeGetRuntimeSettings(m_instance);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (PublicRuntimeSettings) object;
    }

    /**
     * Initializes runtime settings with the given settings string.
     * @param settings
     * @param conflictMode
     * @throws Exception
     */
    public void initRuntimeSettingsWithString(String settings, int conflictMode) throws Exception {
        throwExceptionIfNeeded(nativeInitRuntimeSettingsWithString(m_instance, settings, conflictMode));
    }

    /**
     * Initializes runtime settings with the settings in the given file.
     * @param filePath
     * @param conflictMode
     * @throws Exception
     */
    public void initRuntimeSettingsWithFile(String filePath, int conflictMode) throws Exception {
        throwExceptionIfNeeded(nativeInitRuntimeSettingsWithFile(m_instance, filePath, conflictMode));
    }

    /**
     * Sets template settings.
     * @param settings
     * @throws BarcodeReaderException
     */
    public void setTemplateSettings(PublicParameterSettings settings) throws BarcodeReaderException {
        throwExceptionIfNeeded(nativeSetTemplateSettings(m_instance, settings));
    }

    /**
     * Gets the settings of the given template.
     * @param templateName
     * @return
     * @throws BarcodeReaderException
     */
    public PublicParameterSettings getTemplateSettings(String templateName) throws BarcodeReaderException {
        Object object = nativeGetTemplateSettings(m_instance, templateName);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (PublicParameterSettings) object;
    }

    public void appendTplStringToRuntimeSettings(String settings, int conflictMode) throws Exception {
        throwExceptionIfNeeded(nativeAppendTplStringToRuntimeSettings(m_instance, settings, conflictMode));
    }

    public void appendTplFileToRuntimeSettings(String pathFileName, int conflictMode) throws Exception {
        throwExceptionIfNeeded(nativeAppendTplFileToRuntimeSettings(m_instance, pathFileName, conflictMode));
    }

    /**
     * Load settings (runtime settings and template settings).
     * @param settings
     * @throws Exception
     */
    public void loadSettings(String settings) throws Exception {
        throwExceptionIfNeeded(nativeLoadSettings(m_instance, settings));
    }

    /**
     * Load settings from a file (runtime settings and template settings).
     * @param fileName
     * @throws Exception
     */
    public void loadSettingsFromFile(String fileName) throws Exception {
        throwExceptionIfNeeded(nativeLoadSettingsFromFile(m_instance, fileName));
    }

    /**
     * Append template to current settings (template settings).
     * @param template
     * @throws Exception
     */
    public void appendParameterTemplate(String template) throws Exception {
        throwExceptionIfNeeded(nativeAppendParameterTemplate(m_instance, template));
    }

    /**
     * Append template from file to current settings (template settings).
     * @param fileName
     * @throws Exception
     */
    public void appendParameterTemplateFromFile(String fileName) throws Exception {
        throwExceptionIfNeeded(nativeAppendParameterTemplateFromFile(m_instance, fileName));
    }

    /**
     * Get all parameter templates name.
     */
    public String[] getAllParameterTemplateNames() {
        // Unlike the other getters, this has no exception channel: the native array is passed
        // through as returned.
        return nativeGetAllParameterTemplateNames(m_instance);
    }

    /**
     * Output settings of the specified setting name to a file.
     * @param fileName
     * @param templateName
     * @throws Exception
     */
    public void outputSettingsToFile(String fileName, String templateName) throws Exception {
        throwExceptionIfNeeded(nativeOutputSettingsToFile(m_instance, fileName, templateName));
    }

    /**
     * Output settings of the specified setting name as a JSON string.
     * @param templateName
     * @return
     * @throws BarcodeReaderException
     */
    public String outputSettingsToString(String templateName) throws BarcodeReaderException {
        Object object = nativeOutputSettingsToString(m_instance, templateName);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (String) object;
    }

    /**
     * Initializes the license from a server.
     * @param licenseServer
     * @param licenseKeys
     * @throws BarcodeReaderException
     */
    public void initLicenseFromServer(String licenseServer, String licenseKeys) throws BarcodeReaderException {
        throwExceptionIfNeeded(nativeInitLicenseFromServer(m_instance,licenseServer, licenseKeys));
    }

    /**
     * Initializes the license by the given base64 encoded license content.
     * @param licenseContent
     * @param licenseKeys
     * @throws BarcodeReaderException
     */
    public void initLicenseFromLicenseContent(String licenseContent, String licenseKeys) throws BarcodeReaderException {
        throwExceptionIfNeeded(nativeInitLicenseFromLicenseContent(m_instance, licenseContent, licenseKeys));
    }

    /**
     * Output license to a JSON string.
     * @throws BarcodeReaderException
     */
    public String outputLicenseToString() throws BarcodeReaderException {
        Object object = nativeOutputLicenseToString(m_instance);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (String) object;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The native handle is freed only here, when the garbage collector finalizes this object,
        // so it stays allocated until then.
        nativeDestroyInstance(m_instance);
    }

    /**
     * Decodes the barcode image file with default template.
     * @param fileName The filename and path for barcode file
     * @return {@link TextResult} object array of barcode results
     * @throws BarcodeReaderException
     */
    protected TextResult[] decodeImage(String fileName)
            throws BarcodeReaderException {
        return decodeImage(fileName, "");
    }

    protected TextResult[] decodeImage(String fileName, String templateName)  throws BarcodeReaderException {
        // Overloads without a template pass an empty string as templateName.
        Object object = nativeDecodeFile(m_instance, fileName, templateName);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (TextResult[]) object;
    }

    /**
     * Decodes the barcode image file with default template.
     * @param filePath
     *            the file full path
     * @return text result array of barcode file
     */
    protected TextResult[] decodeImage(Path filePath) throws BarcodeReaderException {
        return decodeImage(filePath.toString(), "");
    }

    protected TextResult[] decodeImage(Path filePath, String templateName)  throws BarcodeReaderException {
        return decodeImage(filePath.toString(), templateName);
    }

    protected TextResult[] decodeBase64(String base64String) throws BarcodeReaderException {
        return decodeBase64(base64String,"");
    }
    /**
     * Decodes the barcode base 64 string with the specific template.
     * @param base64String
     *      The barcode content base 64 string
     * @return {@link TextResult} object array of barcode file
     */
    protected TextResult[] decodeBase64(String base64String, String templateName) throws BarcodeReaderException{
        Object object = nativeDecodeBase64String(m_instance, base64String, templateName);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (TextResult[]) object;
    }

    /**
     * Decodes the barcode byte image array with default template.
     * @param fileBytes
     *            the file byte array
     * @return text result array of barcode file
     */
    protected TextResult[] decodeImage(byte[] fileBytes) throws BarcodeReaderException {
        return decodeImage(fileBytes, "");
    }

    /**
     * Decodes the barcode byte image array with specific template.
     * @param fileBytes
     *            the file byte array
     * @return text result array of barcode file
     */
    protected TextResult[] decodeImage(byte[] fileBytes, String templateName)  throws BarcodeReaderException {
        Object object = nativeDecodeFileInMemory(m_instance, fileBytes, templateName);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (TextResult[]) object;
    }

    protected TextResult[] decodeImage(InputStream fileStream) throws IOException, BarcodeReaderException {
        return decodeImage(fileStream, "");
    }

    protected TextResult[] decodeImage(InputStream fileStream, String templateName) throws IOException, BarcodeReaderException {
        // The whole stream is read into memory in 1 KB chunks before decoding, so memory grows
        // with the stream length. The caller's stream is closed here after a full read. If read
        // throws, the stream is left open.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int readBytes = -1;

        while ((readBytes = fileStream.read(buffer)) != -1) {
            bos.write(buffer, 0, readBytes);
        }

        bos.close();
        fileStream.close();

        return decodeImage(bos.toByteArray(), templateName);
    }

    protected TextResult[] decodeImage(BufferedImage bufferedImage) throws IOException, BarcodeReaderException {
        return decodeImage(bufferedImage, "");
    }

    protected TextResult[] decodeImage(BufferedImage bufferedImage, String templateName) throws IOException, BarcodeReaderException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The image is re-encoded as BMP in memory and decoded as a file. ImageIO.write writes
        // nothing and returns false when the BMP writer cannot encode the image type, such as one
        // with an alpha channel; that image is then drawn over white into an RGB image first.
        if (!ImageIO.write(bufferedImage, "bmp", bos)) {
            BufferedImage rgbImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            rgbImage.createGraphics().drawImage(bufferedImage, 0, 0, Color.WHITE, null);
            ImageIO.write(rgbImage, "bmp", bos);
        }

        bos.flush();
        bos.close();

        Object object = nativeDecodeFileInMemory(m_instance, bos.toByteArray(),templateName);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (TextResult[]) object;
    }

    protected TextResult[] decodeRawImage(byte[] bufferBytes, int width, int height, int stride, int format) throws BarcodeReaderException {
        return decodeRawImage(bufferBytes, width, height, stride, format, "");
    }

    protected TextResult[] decodeRawImage(byte[] bufferBytes, int width, int height, int stride, int format, String templateName) throws BarcodeReaderException {
        Object object = nativeDecodeBuffer(m_instance, bufferBytes, width, height, stride, format, templateName);
        if (object instanceof BarcodeReaderException) {
            throw (BarcodeReaderException) object;
        }

        return (TextResult[]) object;
    }

    protected TextResult[] decodeRawImage(InputStream fileStream, int width, int height, int stride, int format) throws IOException, BarcodeReaderException{
        return decodeRawImage(fileStream, width, height, stride, format, "");
    }

    protected TextResult[] decodeRawImage(InputStream fileStream, int width, int height, int stride, int format, String templateName) throws IOException, BarcodeReaderException{
        // Same full read and close as the image-stream overload, but the bytes are treated as raw
        // pixels laid out by width, height, stride and format.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int readBytes = -1;

        while ((readBytes = fileStream.read(buffer)) != -1) {
            bos.write(buffer, 0, readBytes);
        }

        bos.close();
        fileStream.close();

        return decodeRawImage(bos.toByteArray(), width, height, stride, format, templateName);
    }

    /**
     * Both constructors throw when this handle is 0.
     */
    private long m_instance;
    /**
     * Set only after the native side accepts a key. It is null while a license call is in progress
     * or after one fails.
     */
    private String licenseKeys;

    private native static Exception nativeBinding();
    private native long nativeCreateInstance();
    private native void nativeDestroyInstance(long instance);
    private native BarcodeReaderException nativeInitLicense(long instance,String licenseKeys);
    private native BarcodeReaderException nativeLoadSettings(long instance, String settings);
    private native BarcodeReaderException nativeLoadSettingsFromFile(long instance, String settingsFileName);
    private native BarcodeReaderException nativeAppendParameterTemplate(long instance, String template);
    private native BarcodeReaderException nativeAppendParameterTemplateFromFile(long instance, String templateFileName);
    private native String[] nativeGetAllParameterTemplateNames(long instance);
    private native Object nativeDecodeFile(long instance, String fileName, String templateName);
    private native Object nativeDecodeFileInMemory(long instance, byte[] fileBytes, String templateName);
    private native Object nativeDecodeBuffer(long instance, byte[] bufferBytes, int width, int height, int stride, int format, String templateName);
    private native Object nativeDecodeBase64String(long instance, String base64String, String templateName);
    private native Object nativeGetAllTextResults(long instance);
    private native Object nativeGetAllLocalizationResults(long instance);
    private native BarcodeReaderException nativeSetTemplateSettings(long instance,PublicParameterSettings settings);
    private native Object nativeGetTemplateSettings(long instance, String templateName);
    private native BarcodeReaderException nativeUpdateRuntimeSettings(long instance,PublicRuntimeSettings settings);
    private native BarcodeReaderException nativeResetRuntimeSettings(long instance);
    private native Object nativeGetRuntimeSettings(long instance);
    private native BarcodeReaderException nativeInitRuntimeSettingsWithString(long instance,String settings, int conflictMode);
    private native BarcodeReaderException nativeInitRuntimeSettingsWithFile(long instance,String filePath, int conflictMode);
    private native BarcodeReaderException nativeAppendTplStringToRuntimeSettings(long instance,String settings, int conflictMode);
    private native BarcodeReaderException nativeAppendTplFileToRuntimeSettings(long instance,String filePath, int conflictMode);
    private native BarcodeReaderException nativeOutputSettingsToFile(long instance, String filePath, String templateName);
    private native Object nativeOutputSettingsToString(long instance, String templateName);
    private native BarcodeReaderException nativeInitLicenseFromServer(long instance,String server,String licenseKeys);
    private native BarcodeReaderException nativeInitLicenseFromLicenseContent(long instance,String secret,String licenseKeys);
    private native BarcodeReaderException nativeInitLicenseFromLicenseContentEx(long instance,String secret,String licenseKeys, String arg3);
    private native Object nativeOutputLicenseToString(long instance);
}
