/*
 * Mutable field holder for one extended result; LocalizationResult keeps an array of these.
 */
package com.talreren.barcode;

public class ExtendedResult
{
	public int resultType;
	public byte[] bytes;
	public int barcodeFormat;
	public String barcodeFormatString;
	public int confidence;
}
