package com.talreren.barcode;

/**
 * Values 0 to 7 are contiguous. IPF_Binary packs 8 pixels per byte, so a 10-pixel row needs at
 * least 2 bytes.
 */
public class EnumImagePixelFormat
{
		public static final int IPF_Binary = 0; // 1 bit per pixel, 8 pixels stored in 1 byte.
		public static final int IPF_BinaryInverted = 1; // Binary image with inverted pixel values.

		public static final int IPF_GrayScaled = 2; // 8 bit per pixel

		public static final int IPF_NV21 = 3; // 420YpCbCr 8 bit Y plane followed by 8 bit x interleaved Cr / Cb plane

		public static final int IPF_RGB_565 = 4; // 16 bit per pixel 5R, 6G, 5B. 
		public static final int IPF_RGB_555 = 5; // 16 bit per pixel 5R, 5G, 5B. 
		public static final int IPF_RGB_888 = 6; // 24 bit per pixel 8R, 8G, 8B. 
		public static final int IPF_ARGB_8888 = 7; // 32 bit per pixel, 8A, 8R, 8G, 8B.
}
