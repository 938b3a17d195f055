/*
 * Holds the library version string and two static values that are filled in elsewhere at run time.
 */
package com.dorvero.android.ads.util;

/**
 * SDK constants.
 */
public class Constants {

	public static final String LIBRARY_VERSION = "1.0";

	/** Set by AdRequester.checkFacebookInstalled: the Facebook app's package, or null. */
	public static String fBPackage;

	/** Ad SDK classes probed to fill the "se" parameter; the list is not part of this tree. */
	public static class SdkList {
		/**
		 * Starts as an empty array, so any probe over it finds nothing.
		 */
		public static String[][] classNames = new String[0][];
	}
}
