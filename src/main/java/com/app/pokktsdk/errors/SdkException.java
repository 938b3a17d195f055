/*
 * Checked exception whose message is also kept in a package-private field.
 */
package com.app.pokktsdk.errors;

public class SdkException extends Exception {

	String message;
	public SdkException(String message) {
	   super(message);
	   this.message = message;
	}
}
