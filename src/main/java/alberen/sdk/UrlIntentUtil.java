/*
 * Two static checks: one matches a lowercased URL against store, phone, message, mail, intent and
 * map forms, the other asks the package manager whether any activity resolves an intent.
 */
package alberen.sdk;

import android.content.Context;
import android.content.Intent;

/** Which URLs the in-app browser hands to other apps. */
public class UrlIntentUtil {
	public static boolean shouldOpenExternally(String url) {
		// Lowercasing makes the test case-insensitive, so "TEL:123" matches.
		String u = url.toLowerCase();
		return u.startsWith("market:") || u.contains("play.google.com/store") || u.startsWith("tel:")
				|| u.startsWith("sms:") || u.startsWith("mailto:") || u.startsWith("intent:") || u.startsWith("geo:");
	}

	public static boolean canHandleIntent(Context context, Intent intent) {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
