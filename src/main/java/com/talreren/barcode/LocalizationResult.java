/*
 * Mutable holder for where a barcode was found, referenced from TextResult and carrying
 * ExtendedResult entries.
 */
package com.talreren.barcode;

public class LocalizationResult
{
	public int barcodeFormat;
	public String barcodeFormatString;
	public Point[] resultPoints;
	public int angle;
	public int moduleSize;
	public String documentName;
	public int pageNumber;
	public String regionName;
	public ExtendedResult[] extendedResultArray;
	public int terminateStage;
}
