/*
 * Gates SDK logging behind one static debug flag that starts off. When the flag is on, each
 * message is appended to a log file and also sent to logcat under one tag, and toasts are shown;
 * when it is off, every log and toast call does nothing. The flag and tag are process-wide static
 * state, so setDebugEnabled affects every caller at once. Each file write opens, appends and
 * closes the file, and a failed write is reported only to logcat.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class DebugLog {
	
	/**
	 * Off by default, so nothing is logged until setDebugEnabled(true) is called.
	 */
	private static boolean debugEnabled = false;
	private static String logTag = "[POKKT-LOG]";
	
	public static void setDebugEnabled(boolean debugMode) {
		DebugLog.debugEnabled = debugMode;
	}
	
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}
	
	public static void logError(String msg) {
		if(DebugLog.isDebugEnabled()) {
			writeToFile(msg);
			Log.e(logTag, msg);
		}
	}
	
	public static void logDebug(String msg) {
		if(DebugLog.isDebugEnabled()) {
			writeToFile(msg);
			Log.d(logTag, msg);
		}
	}
	
	public static void logInfo(String msg) {
		if(DebugLog.isDebugEnabled()) {
			writeToFile(msg);
			Log.i(logTag, msg);
		}
	}
	
	/**
	 * Ignores the debug flag. The message is written first and the stack trace follows with no
	 * separator, so "Failed" and an IOException give "Failedjava.io.IOException..." on one line.
	 */
	public static String formatException(String msg, Throwable throwable) {
		StringWriter sw = new StringWriter();
        sw.write(msg);
        throwable.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	
	public static void logException(Throwable throwable) {
		// Uses an empty message, so the file entry holds only the stack trace.
		logExceptionWithMessage("", throwable);
	}
	
	public static void logExceptionWithMessage(String msg, Throwable throwable) {
		if(DebugLog.isDebugEnabled()) {
			writeToFile(formatException(msg, throwable));
			Log.e(logTag, msg, throwable);
		}
	}
	
	public static void showToast(Context context, String msg) {
		if(DebugLog.isDebugEnabled()) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the external storage root when it is mounted, else the device data directory, and
	 * creates the file on first use. Null is returned only when the file is missing and cannot be
	 * created.
	 */
	private static File getLogFile() throws IOException {
		File file;
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pokktlogs.txt");
		} else {
			file = new File(Environment.getDataDirectory().getAbsolutePath()+"/pokktlogs.txt");
		}
		return (file.exists() || file.createNewFile())
				? file : null;
	}

	private static void writeToFile(String message) {
		BufferedWriter bw = null;
		// Each entry is prefixed with System.currentTimeMillis() and a space, and is followed by a
		// blank line.
		String entry = System.currentTimeMillis()+" "+message;
		try {
			File file = getLogFile();
			// The writer opens in append mode, so earlier entries are kept.
			bw = new BufferedWriter(new FileWriter(file, true));
			bw.write(entry);
			bw.newLine();
			bw.newLine();
			bw.flush();
			bw.close();
		} catch (Exception e) {
			Log.e(logTag, "Could not log to file with debug on", e);
		} finally {
			// bw is still null when the file lookup or the writer creation threw, so there is
			// nothing to close.
			if(bw == null) {
				return;
			}
			try {
				bw.close();
			} catch (IOException e) {
				Log.e(logTag, "Could not close file writer with debug on", e);
			}
		}
	}
}
