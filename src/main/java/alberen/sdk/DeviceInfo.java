/*
 * Provides an MD5 hex digest helper.
 */
package alberen.sdk;

import java.security.MessageDigest;

/** Device helpers; md5 names cached files and tells creatives apart. */
public class DeviceInfo {
	public DeviceInfo() {
	}

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// Each of the 16 digest bytes becomes two hex digits (byte -1 becomes "ff"), which
				// gives 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including null text, yields "" instead of an exception.
			return "";
		}
	}
}
