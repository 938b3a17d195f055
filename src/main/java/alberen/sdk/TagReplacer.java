/*
 * Substitutes current static SDK values into URL placeholders through chained String.replace
 * calls, each replacing every occurrence; a URL without macros comes back unchanged.
 */
package alberen.sdk;

/** Fills the macros of click and HTML ad URLs with the publisher, zone, banner and time. */
public class TagReplacer {
	public static String replaceTags(String url) {
		return url.replace("__PID__", SdkSettings.publisherId)
				.replace("__ZID__", String.valueOf(DisplayAds.zoneId))
				.replace("__BID__", DisplayAds.bannerId)
				.replace("__TS__", "" + System.currentTimeMillis());
	}
}
