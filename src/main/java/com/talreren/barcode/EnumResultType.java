package com.talreren.barcode;

/**
 * Unlike the mode classes, these start at 0, so a default-initialised int reads as
 * EDT_StandardText.
 */
public class EnumResultType
{
		public static final int	EDT_StandardText		= 0;  //Standard Text is the char string of the barcode from which all the format and control characters have been removed. 
		public static final int	EDT_RawText				= 1;  //Raw text is the char string of the barcode decoded directly with all characters as they are like characters in GS1 barcode. 
		public static final int	EDT_CandidateText		= 2;  //Candidate text is the barcode data result as candidate. 
		public static final int	EDT_PartialText			= 3;  //Partial text is the barcode string of Linear format. 
	}
