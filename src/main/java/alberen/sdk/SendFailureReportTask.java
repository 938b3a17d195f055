/*
 * Puts the publisher id, device fields from SdkSettings and a timestamp into a UTF-8 form body,
 * posts it on the thread that runs the task and discards the response.
 */
package alberen.sdk;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts a form-encoded missed-opportunity report. Nothing is sent unless missedOppUrl is longer
 * than four characters, and "zone_id" is always sent empty.
 */
class SendFailureReportTask implements Runnable {
	int lineNumber;

	@Override
	public void run() {
		LogUtil.logWarn(DisplayAds.logTag, ("Start SendFailureReport Thread"));
		
		if (SdkSettings.missedOppUrl.length() > 4) {
			HttpPost httpPost = new HttpPost(SdkSettings.missedOppUrl);
			DefaultHttpClient httpClient = new DefaultHttpClient();

			try {
				// The capacity of 2 is only a starting size; eight fields are added.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);

				nameValuePairs
						.add(new BasicNameValuePair("publisher_id", SdkSettings.publisherId));
				nameValuePairs.add(new BasicNameValuePair("zone_id",
						""));
				nameValuePairs
						.add(new BasicNameValuePair("os", SdkSettings.osVersion));
				nameValuePairs.add(new BasicNameValuePair("os_name",
						SdkSettings.osName));
				nameValuePairs.add(new BasicNameValuePair("model",
						SdkSettings.model));
				nameValuePairs.add(new BasicNameValuePair("manufacturer",
						SdkSettings.manufacturer));
				nameValuePairs.add(new BasicNameValuePair("ajv",
						SdkSettings.sdkVersion));
				nameValuePairs.add(new BasicNameValuePair("datetime",
						DisplayAds.currentDateTime()));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				// consume reads the response body to the end without keeping it, freeing the
				// connection for shutdown.
				EntityUtils.consume(httpClient.execute(httpPost).getEntity());
			} catch (UnsupportedEncodingException e) {

				lineNumber = Thread.currentThread().getStackTrace()[2]
						.getLineNumber();
				LogUtil.logWithLevel("e", "e :" + e, DisplayAds.logTag, lineNumber);
			} catch (Exception e) {

				lineNumber = Thread.currentThread().getStackTrace()[2]
						.getLineNumber();
				LogUtil.logWithLevel("e", "e :" + e, DisplayAds.logTag, lineNumber);
			}
			// Runs after success or failure, but only inside the URL check, where the client was
			// created.
			httpClient.getConnectionManager().shutdown();
		}
		LogUtil.logWarn(DisplayAds.logTag, ("End SendFailureReport Thread"));

	}
}
