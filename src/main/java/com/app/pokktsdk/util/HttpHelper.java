/*
 * Makes blocking HTTP calls with HttpURLConnection and returns the response body as text, and adds
 * helpers for building URL-encoded parameters. Both request methods use a 15 s connect timeout and
 * a 10 s read timeout. Each accepts only the 200 to 206 codes listed in isSuccessCode and reads
 * the body through readStream. A rejected status surfaces as SdkException, while I/O and other
 * failures are logged and rethrown as SdkSetupException, so callers can tell a server refusal from
 * a transport failure.
 */
package com.app.pokktsdk.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.app.pokktsdk.constant.HttpMethod;
import com.app.pokktsdk.errors.SdkException;
import com.app.pokktsdk.errors.SdkSetupException;

public class HttpHelper {

	/**
	 * Every line, the last included, gets a trailing "\n", and "\r\n" endings are normalised, so
	 * "a\r\nb" comes back as "a\nb\n". An empty body gives "". Bytes are decoded with the platform
	 * default charset.
	 */
	private static String readStream(InputStream is) throws IOException {
		String output = "";
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String line;
        while ((line = br.readLine()) != null) {
        	output += line + "\n";
        }
        br.close();
		return output;
	}
	
	public static String httpGet(String urlValue) throws SdkSetupException, SdkException {
		InputStream inputStream = null;
		try {			
			URL url = new URL(urlValue);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod(HttpMethod.GET.getValue());
			urlConnection.setDoInput(true);
			
			// Starts the query
			urlConnection.connect();
			int response = urlConnection.getResponseCode();
			// The status is checked before getInputStream, which throws IOException for 4xx and
			// 5xx codes and would turn them into SdkSetupException.
			if(!isSuccessCode(response)){
    			DebugLog.logError("Response Code : " + response);
    			throw new SdkException("Invalid Response :" + response);
    		}
			
			inputStream = urlConnection.getInputStream();
			return readStream(inputStream);
		} catch (IOException e) {
			DebugLog.logException(e);
			throw new SdkSetupException("IO Exception !");
		} catch (SdkException e) {
			throw e;
		} catch (Exception e) {
			DebugLog.logException(e);
			throw new SdkSetupException("HTTP Request Failed !");
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					DebugLog.logException(e);
				}
			}
		}
	}
	
	/**
	 * Writes data as the request body before reading the status, since getResponseCode completes
	 * the request.
	 */
	public static String httpRequest(String urlValue, String data, HttpMethod method) throws SdkSetupException, SdkException {
		InputStream inputStream = null;
		try {			
			URL url = new URL(urlValue);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestMethod(method.getValue());
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			
			DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
			// writeBytes keeps only the low byte of each char, so data should be ASCII, such as
			// text built with appendEncoded.
			dos.writeBytes(data);
			dos.flush();
			dos.close();
			
			int response = urlConnection.getResponseCode();
			if(!isSuccessCode(response)){
    			DebugLog.logError("Response Code : " + response);
    			throw new SdkException("Invalid Response :" + response);
    		}
			
			inputStream = urlConnection.getInputStream();
			return readStream(inputStream);
		} catch (IOException e) {
			DebugLog.logException(e);
			throw new SdkSetupException("IO Exception !");
		} catch (SdkException e) {
			throw e;
		} catch (Exception e) {
			DebugLog.logException(e);
			throw new SdkSetupException("HTTP Request Failed !");
		} finally {
			if(inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					DebugLog.logException(e);
				}
			}
		}
	}
	
	//status code which will considered as valid
	private static boolean isSuccessCode(int code) {
		if(code == HttpURLConnection.HTTP_OK ||
				code == HttpURLConnection.HTTP_CREATED ||
				code == HttpURLConnection.HTTP_ACCEPTED ||
				code == HttpURLConnection.HTTP_NOT_AUTHORITATIVE ||
				code == HttpURLConnection.HTTP_NO_CONTENT ||
				code == HttpURLConnection.HTTP_RESET ||
				code == HttpURLConnection.HTTP_PARTIAL) {
			return true;
		}
		return false;
	}
	
	/**
	 * Appends key as given and value trimmed and UTF-8 URL-encoded, so key "&name=" with value " a
	 * b " gives "&name=a+b". The key must carry its own separator and "=". A null value throws
	 * NullPointerException from trim.
	 */
	public static void appendEncoded(StringBuilder builder, String key, String value) {
		try {
			builder
					.append(key)
					.append(URLEncoder.encode(value.trim(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			DebugLog.logExceptionWithMessage("Could not add " + key + " to request with value " + value, e);
		}
	}
	
	public static void appendIfNotEmpty(StringBuilder builder, String key, String value) {
		// Values that CampaignCache.isNotEmpty rejects are skipped, so optional parameters are
		// left out rather than sent empty.
		if(CampaignCache.isNotEmpty(value)) {
			appendEncoded(builder, key, value);
		}
	}
}
