/*
 * Handles a broadcast by first releasing the shared media player on a phone-state action, then
 * settling the publisher id and scheduling ad work. The id comes from the stored "pID" preference
 * or, when that is empty and no id is set, from a text file in the public Downloads folder named
 * after the md5 hash of the package name. The context is saved into SdkSettings, and with tracking
 * on the URLs are set up and a ReceiverThread is posted to run 100 ms later.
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

public class AlberenReceiver extends BroadcastReceiver {
	AdDatabase logger;

	String logTag="AlberenReceiver";

	@Override
	public void onReceive(final Context context, Intent intent) {
		LogUtil.logWarn(logTag,"Start onReceive R");
		// Only the phone-state action releases the player; every other step below runs for any
		// action.
		if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
			if(SdkSettings.mediaPlayer!=null){
				SdkSettings.mediaPlayer.release();
			}
		}
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String lastPublisherId = preferences.getString("pID", "");

			// A stored "pID" wins; an empty value keeps the current publisherId.
			if(lastPublisherId.length()>0){
				SdkSettings.publisherId = lastPublisherId;
			}

			// logger is built only if reading the preferences did not throw; any exception here is
			// swallowed and leaves logger unset.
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

			// new Handler() binds to the looper of the thread running onReceive, so ReceiverThread
			// runs on that thread after at least 100 ms.
			new Handler().postDelayed(new ReceiverThread(this, adManager, context), 100);
		}
		LogUtil.logWarn(logTag,"End onReceive R");

	}
	/**
	 * Appends a newline after each line and trims the whole text, so a file holding "abc" on one
	 * line gives "abc"; a missing file or an IOException gives an empty string.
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
