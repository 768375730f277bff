/*
 * Mutable holder for one decoded barcode: its format, text, raw bytes and LocalizationResult.
 */
package com.talreren.barcode;

public class TextResult
{
	public int barcodeFormat;
	public String barcodeFormatString;
	public String barcodeText;
	public byte[] barcodeBytes;
	public LocalizationResult localizationResult;
}
