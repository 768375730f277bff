/*
 * Mode constants for region predetection: 0x01 disables it, 0x02 enables it.
 */
package com.talreren.barcode;

public class EnumRegionPredetectionMode
{
		public static final int RPM_Disable = 0x01;
		public static final int RPM_Enable = 0x02;
}
