/*
 * Posts one error report as a form-encoded body to SdkSettings.analyticsUrl, on whatever thread
 * runs it. The constructor captures the caller's exception text, class and method, download URL,
 * publisher and zone ids and flag; run adds device fields from SdkSettings and a timestamp, sends
 * the request, logs the response and shuts the client's connections down. An encoding failure is
 * logged and the post still goes out without a body; protocol and I/O failures are logged and not
 * retried.
 */
package alberen.sdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class SendExceptionReportTask implements Runnable {
	private final String exception;
	private final String classMethod; 
	private final String downloadUrl;
	private final String publisherId;
	private final String zoneId;
	private final String extraFlag;
	/**
	 * Reused by run to hold the line number of the stack frame at index 2 for each log call.
	 */
	int lineNumber;

	SendExceptionReportTask(String exception, String classMethod,String downloadUrl, String publisherId, String zoneId, String extraFlag) {
		this.exception = exception;
		this.classMethod = classMethod;
		this.downloadUrl = downloadUrl;
		this.publisherId = publisherId;
		this.zoneId = zoneId;
		this.extraFlag = extraFlag;
	}

	@Override
	public void run() {
		LogUtil.logWarn("DisplayAds",("Start SendExceptionReport Thread"));
		
		HttpClient httpClient = new DefaultHttpClient();

		HttpPost httpPost = new HttpPost(SdkSettings.analyticsUrl);

		// The capacity of 2 is only a starting size; the list grows to hold all twelve fields.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
				2);

		nameValuePairs
				.add(new BasicNameValuePair("exception", this.exception));
		nameValuePairs.add(new BasicNameValuePair("class_method",
				this.classMethod));
		nameValuePairs.add(new BasicNameValuePair("download_url",
				this.downloadUrl));
		nameValuePairs
				.add(new BasicNameValuePair("publisher_id", this.publisherId));
		nameValuePairs.add(new BasicNameValuePair("zone_id",
				this.zoneId));
		nameValuePairs.add(new BasicNameValuePair("extra_flag",
				this.extraFlag));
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

		try {
			// With no charset argument UrlEncodedFormEntity uses the HTTP default, ISO-8859-1.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e) {
			int line = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogUtil.logWithLevel("e", "e :  " + e, "DisplayAds",line);
		}

		try {
			// execute blocks until the server answers or the request fails.
			HttpResponse response = httpClient
					.execute(httpPost);
			lineNumber = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogUtil.logWithLevel("d",
					"Http Response :  " + response.toString(), "DisplayAds",lineNumber);
			// Reading the entity to the end also releases the connection before shutdown.
			String responseValue = EntityUtils.toString(response
					.getEntity());
			lineNumber = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogUtil.logWithLevel("d", "Acme Crash Status " + responseValue.toString() + nameValuePairs, "DisplayAds",lineNumber);
		} catch (ClientProtocolException e) {
			lineNumber = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogUtil.logWithLevel("e", "e :  " + e, "DisplayAds",lineNumber);
		} catch (IOException e) {
			lineNumber = Thread.currentThread().getStackTrace()[2]
					.getLineNumber();
			LogUtil.logWithLevel("e", "e :  " + e, "DisplayAds",lineNumber);
		}
		// Reached after a success or after either caught failure, closing this client's
		// connections.
		httpClient.getConnectionManager().shutdown();
		
		LogUtil.logWarn("DisplayAds",("End SendExceptionReport Thread"));
	}
}
