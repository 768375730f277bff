package com.talreren.barcode;

/**
 * One named parameter template: the runtime settings' parameters and the template's name.
 */
public class PublicParameterSettings extends PublicRuntimeSettings
{
	public String mName;
}
