/*
 * Integer result codes held as public static constants in a plain class rather than an enum, so
 * they compare with == against raw int values. Zero marks success, one code is positive, and every
 * other code is negative, counting down from -10000.
 */
package com.talreren.barcode;

public class EnumErrorCode
{
		/**
		 * The only positive code; every other failure is negative, so a sign test alone cannot
		 * tell it apart from success.
		 */
		public static final int DBR_SYSTEM_EXCEPTION = 1;
	
		public final static int DBR_SUCCESS = 0;
		public final static int DBR_UNKNOWN = -10000;
		public final static int DBR_NO_MEMORY = -10001;
		public final static int DBR_NULL_REFERENCE = -10002;
		public final static int DBR_LICENSE_INVALID = -10003;
		public final static int DBR_LICENSE_EXPIRED = -10004;
		public final static int DBR_FILE_NOT_FOUND = -10005;
		public final static int DBR_FILETYPE_NOT_SUPPORTED = -10006;
		public final static int DBR_BPP_NOT_SUPPORTED = -10007;
		public final static int DBR_INDEX_INVALID = -10008;
		public final static int DBR_BARCODE_FORMAT_INVALID = -10009;
		public final static int DBR_CUSTOM_REGION_INVALID = -10010;
		public final static int DBR_MAX_BARCODE_NUMBER_INVALID = -10011;
		public final static int DBR_IMAGE_READ_FAILED = -10012;
		public final static int DBR_TIFF_READ_FAILED = -10013;
		/**
		 * Numbering jumps from -10013 to -10016 here, so the codes are not contiguous and cannot
		 * be mapped to a table by offset from -10000.
		 */
		public final static int DBR_QR_LICENSE_INVALID = -10016;
		public final static int DBR_1D_LICENSE_INVALID = -10017;
		public final static int DBR_DIB_BUFFER_INVALID = -10018;
		public final static int DBR_PDF417_LICENSE_INVALID = -10019;
		public final static int DBR_DATAMATRIX_LICENSE_INVALID = -10020;
		public final static int DBR_PDF_READ_FAILED = -10021;
		public final static int DBR_PDF_DLL_MISSING = -10022;
		public final static int DBR_PAGE_NUMBER_INVALID = -10023;
		public final static int DBR_CUSTOM_SIZE_INVALID = -10024;
		public final static int DBR_CUSTOM_MODULESIZE_INVALID = -10025;
		public final static int DBR_RECOGNITION_TIMEOUT = -10026;
		/**
		 * Another gap: -10027 to -10029 have no constant, so an unlisted negative value may fall
		 * between defined codes.
		 */
		public final static int DBR_JSON_PARSE_FAILED = -10030;
		public final static int DBR_JSON_TYPE_INVALID = -10031;
		public final static int DBR_JSON_KEY_INVALID = -10032;
		public final static int DBR_JSON_VALUE_INVALID = -10033;
		public final static int DBR_JSON_NAME_KEY_MISSING = -10034;
		public final static int DBR_JSON_NAME_VALUE_DUPLICATED = -10035;
		public final static int DBR_TEMPLATE_NAME_INVALID = -10036;
		public final static int DBR_JSON_NAME_REFERENCE_INVALID = -10037;
		public final static int DBR_PARAMETER_VALUE_INVALID = -10038;
		public final static int DBR_DOMAIN_NOT_MATCHED = -10039;
		public final static int DBR_RESERVEDINFO_MATCHED = -10040;
		public final static int DBR_AZTEC_LICENSE_INVALID = -10041;
		public final static int DBR_LICENSE_DLL_MISSING = -10042;
		public final static int DBR_LICENSEKEY_NOT_MATCHED = -10043;
		public final static int DBR_LICENSEFILE_EXPRIED = -10044;
		public final static int DBR_LICENSEFILE_INVALID = -10045;
		public final static int DBR_REQUESTED_FAILED = -10046;
}
