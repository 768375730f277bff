/*
 * Mode constants for text filtering: 0x01 disables it, 0x02 enables it.
 */
package com.talreren.barcode;

public class EnumTextFilterMode
{
		public static final int TFM_Disable = 0x01;
		public static final int TFM_Enable = 0x02;
}
