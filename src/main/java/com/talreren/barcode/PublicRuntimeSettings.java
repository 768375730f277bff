/*
 * Mutable set of public int and String settings whose constructor gives every field a default, so
 * a fresh instance needs no further setup. The fields have no validation, and callers change them
 * directly after construction.
 */
package com.talreren.barcode;

public class PublicRuntimeSettings
{
	public PublicRuntimeSettings()
	{
		mTimeout = 10000;
		mPDFRasterDPI = 300;
		// Both modes take their values from EnumTextFilterMode and EnumRegionPredetectionMode:
		// filtering starts on and predetection starts off.
		mTextFilterMode = EnumTextFilterMode.TFM_Enable;
		mRegionPredetectionMode = EnumRegionPredetectionMode.RPM_Disable;
		// Both String fields start empty rather than null, so reading them right after
		// construction never yields null.
		mLocalizationAlgorithmPriority = "";
		mBarcodeFormatIds = 0;
		mMaxAlgorithmThreadCount = 4;
		mTextureDetectionSensitivity = 5;
		mDeblurLevel = 9;
		mAntiDamageLevel = 9;
		mMaxDimOfFullImageAsBarcodeZone = 0x40000;
		mMaxBarcodesCount = Integer.MAX_VALUE;
		mBarcodeInvertMode = 0;
		mScaleDownThreshold = 2300;
		mGrayEqualizationSensitivity = 0;
		mEnableFillBinaryVacancy = 1;
		mColourImageConvertMode = 0;
		mExpectedBarcodesCount = 0;
		mBinarizationBlockSize = 0;
		mReserved = "";
	}
	public int mTimeout;
	public int mPDFRasterDPI;
	public int mTextFilterMode;
	public int mRegionPredetectionMode;
	public String mLocalizationAlgorithmPriority;
	public int mBarcodeFormatIds;
	public int mMaxAlgorithmThreadCount;
	public int mTextureDetectionSensitivity;
	public int mDeblurLevel;
	public int mAntiDamageLevel;
	public int mMaxDimOfFullImageAsBarcodeZone;
	public int mMaxBarcodesCount;
	public int mBarcodeInvertMode;
	public int mScaleDownThreshold;
	public int mGrayEqualizationSensitivity;
	public int mEnableFillBinaryVacancy;
	public int mColourImageConvertMode;
	public int mExpectedBarcodesCount;	
	public int mBinarizationBlockSize;	
	public String mReserved;
}
