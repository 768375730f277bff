/*
 * Int constants, usable as the int conflictMode arguments of BarcodeReader's settings methods.
 */
package com.talreren.barcode;

public class EnumConflictMode {
    public static final int ECM_Ignore = 1;
    public static final int ECM_Overwrite = 2;
}
