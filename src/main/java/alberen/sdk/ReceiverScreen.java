/*
 * Repeats AlberenReceiver's start-up steps: the publisher id comes from the "pID" preference or,
 * when still empty, from the md5-named file in Downloads, the context goes into SdkSettings, and
 * with tracking on a ReceiverThread is posted 100 ms later. Only after that is the action checked,
 * and a matching package action saves an event keyed by package name through the AdDatabase built
 * in the first step.
 */
package alberen.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Logs package install, add and remove broadcasts through AdDatabase, and starts ad loading
 * when tracking is on.
 */
public class ReceiverScreen extends BroadcastReceiver {
	AdDatabase logger;

	@Override
	public void onReceive(final Context context, Intent intent) {

		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String lastPublisherId = preferences.getString("pID", "");

			// A stored "pID" wins; an empty value keeps the current publisherId.
			if(lastPublisherId.length()>0){
				SdkSettings.publisherId = lastPublisherId;
			}

			logger = new AdDatabase(context);
		} catch (Exception e) {
		}

		// The Downloads file is read only when no publisher id is known yet.
		if(SdkSettings.publisherId.length()<1){
			SdkSettings.publisherId = readConfigFile(context);
		}

		SdkSettings.context = context;
		if (SdkSettings.trackingEnabled) {
			SdkSettings.initUrls();
			AdManager adManager = new AdManager();

			new Handler().postDelayed(new ReceiverThread(this, adManager, context), 100);

		}
		// Any other action saves nothing; logger is set only if the earlier try block got as far
		// as building it.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)) {
			// The data URI reads "package:" followed by the name, so removing that prefix leaves
			// the bare package name.
			String packageName = intent.getData().toString()
					.replace("package:", "");
			// The saved value is the current time in milliseconds plus "||ADD", e.g. 1000 gives
			// "1000||ADD"; install and add share this marker, while removal uses "||Removed".
			logger.saveEvent(context, packageName, System.currentTimeMillis()
					+ "||ADD", "true");
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getData().toString()
					.replace("package:", "");
			logger.saveEvent(context, packageName, System.currentTimeMillis()
					+ "||Removed", "true");
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packageName = intent.getData().toString()
					.replace("package:", "");
			logger.saveEvent(context, packageName, System.currentTimeMillis()
					+ "||ADD", "true");
		}
	}
	/**
	 * Appends a newline after each line and trims the result, so a one-line file "xyz" gives
	 * "xyz"; a missing file or a read error gives an empty id.
	 */
	private String readConfigFile(Context context) {

		File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		String publisherId="";
		File file = new File(root, DeviceInfo.md5(context.getPackageName())+".txt");
		if (file.exists()) {

			StringBuilder text = new StringBuilder();
			try {
				BufferedReader br = new BufferedReader( new FileReader(file));
				String line;

				while ((line = br.readLine()) != null) {
					text.append(line);
					text.append('\n');
				}

				br.close();
				publisherId = text.toString();

			} catch (IOException e) {

			}
		}
		return publisherId.trim();
	}


}
