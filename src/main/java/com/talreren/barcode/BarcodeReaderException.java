package com.talreren.barcode;

/**
 * An error of the native engine; errorCode is one of the EnumErrorCode values.
 */
public class BarcodeReaderException extends Exception
{
	public int errorCode;

	public BarcodeReaderException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}
}
