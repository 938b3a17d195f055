/*
 * Checked setup error; DelegateLoader catches it from manifest meta-data lookups.
 */
package com.app.pokktsdk.errors;

public class SdkSetupException extends Exception {

	String message;
	public SdkSetupException(String message) {
	   super(message);
	   this.message = message;
	}

}
