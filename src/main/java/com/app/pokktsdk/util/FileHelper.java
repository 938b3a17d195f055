/*
 * Works out where SDK media is stored: an external-storage folder when storage is mounted, else a
 * folder under the app files directory. It also derives local file names from remote URLs and
 * manages those folders. prepareFile ties this together: it names a file "." plus the MD5 of the
 * decoded URL plus its extension, or falls back to the folder's first existing entry, then joins
 * that name to the path from getStoragePath. The prefix helpers build fixed hidden names, and
 * copyFile and deleteFiles do plain byte copying and cleanup.
 */
package com.app.pokktsdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.app.pokktsdk.errors.SdkSetupException;

public class FileHelper {
	
	/**
	 * Lists entry names in the folder on external storage when it is mounted, otherwise in the
	 * folder under the app's files directory, as getStoragePath names it. A missing directory is
	 * created first. A directory with no entries gives an empty list, and any failure becomes an
	 * SdkSetupException.
	 */
	public static List<String> listFiles(Context context, String folder) throws SdkSetupException {
		try {
			File folderDir;
			if(DeviceInfo.isExternalStorageMounted()) {
				folderDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + folder);	
			} else {
				folderDir = new File(context.getFilesDir().getPath() + "/" + folder);
			}
			if(!folderDir.exists()) {
				// mkdir creates only the last path segment, so a nested folder name needs its
				// parents to exist already.
				if(!folderDir.mkdir()) {
					throw new SdkSetupException("Could not create the videos folder!!.");
				}
			}
			
			if (folderDir.isDirectory()) {
				String[] files = folderDir.list();
				// Arrays.asList returns a fixed-size list backed by the array, so callers cannot
				// add to it. An empty folder falls through to a new ArrayList instead.
				if(files.length > 0) {
					return Arrays.asList(files);
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
			throw new SdkSetupException("Exception in getting files !");
		}
		return new ArrayList<String>();
	}

	/**
	 * A directory is emptied one level deep. Each entry gets a single delete call, which succeeds
	 * only for files and empty subfolders, and every result is logged. A plain file is deleted
	 * only if it exists.
	 */
	public static void deleteFiles(File file){
	    if(file.isDirectory()){
	        // deletes every entry of the directory, not the directory itself
	        String[] files = file.list();
	        for(String f: files){
	        	File deleteFile = new File(file, f);
	        	DebugLog.logError("Delete :: " + f + " :: " + deleteFile.delete());
	        }	        
	    } else {
	    	if(file.exists()) {
	    		if(!file.delete()) {
	        		DebugLog.logError("Could not delete file " + file);
	        	}
	    	}
	    }
	}
	
	/**
	 * Only builds the path string and never creates anything.
	 */
	public static String getStoragePath(Context context, String folder) throws SdkSetupException {
		try {
			if (DeviceInfo.isExternalStorageMounted()) {
				return Environment.getExternalStorageDirectory().getPath() + "/" + folder;
			} else {
				return context.getFilesDir() + "/" + folder;
			}
		} catch (Exception e) {
			DebugLog.logException(e);
			throw new SdkSetupException("Exception in getting file path !");
		}		
	}
	
	/**
	 * Returns a full path but neither downloads nor creates the file. A failure anywhere,
	 * including a hashing failure, is logged and rethrown as SdkSetupException.
	 */
	public static String prepareFile(Context context, String url, String folder, boolean deleteOldFiles) throws SdkSetupException {
		String fileName;		
		try {			
			if(CampaignCache.isNotEmpty(url)) {
				try {
					// Malformed percent escapes throw IllegalArgumentException, which the outer
					// catch turns into SdkSetupException. The MD5 below is taken of the decoded
					// URL.
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					DebugLog.logException(e);
				}
				
				String extension = "";
				if(url.contains(".")) {
					extension = url.substring(url.lastIndexOf(".")).trim();
				}
				
				if(CampaignCache.isNotEmpty(extension)) {
					extension = extension.split("[?&$]")[0];
					// A dot only in the host or a folder name leaves no extension, e.g.
					// ".example/media/video" gives "".
					if(extension.contains("/")) {
						extension = "";
					}
				}
				
				fileName = "." + Md5Hasher.md5(url) + extension;
				
			} else {
				// With no URL, the first entry returned by listFiles is reused, in the unspecified
				// order that File.list gives. An empty folder gives an empty name, so the returned
				// path ends in "/".
				List<String> files = listFiles(context, folder);
				fileName = (files.isEmpty()) ? "" : files.get(0);
			}
			
			String storagePath = getStoragePath(context, folder);
			File videoDir = new File(storagePath);
			// deleteFiles is reached only when the folder is missing, mkdir fails and
			// deleteOldFiles is set.
			if(!videoDir.exists()) {
				if(videoDir.mkdir()) {
					DebugLog.logError("Folder Created !!");
				} else if(deleteOldFiles) {
					deleteFiles(videoDir);
				}
			}
			return storagePath + "/" + fileName;
		} catch (Exception e) {
			DebugLog.logException(e);
			throw new SdkSetupException("Exception in getting file name !");
		}
	}
	
	/**
	 * Returns false only when opening, reading or writing throws IOException. Errors while closing
	 * are logged but do not change the result. An existing dest is overwritten.
	 */
	public static boolean copyFile(File source, File dest) {
        boolean copySuccess = true;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(source);
            os = new FileOutputStream(dest);
            // Copies in 4096-byte chunks and writes only the bytes each read returned.
            byte[] buffer = new byte[4096];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            DebugLog.logException(e);
            copySuccess = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    DebugLog.logException(e2);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e2) {
                    DebugLog.logException(e2);
                }
            }
        }
        return copySuccess;
    }
	
	/**
	 * The leading dot hides the name on Unix-like file systems. The distinct prefixes keep video,
	 * image and native-image names, and their part names, apart within one folder.
	 */
	public static String videoFileName(String url) {
		return ".PV_" + url;
	}
	
	public static String videoPartName(String url) {
		return ".PVP_" + url;
	}
	
	public static String imageFileName(String url) {
		return ".PI_" + url;
	}

	public static String imagePartName(String url) {
		return ".PIP_" + url;
	}

    public static String nativeImageName(String url) {
        return ".PNI_" + url;
    }

    public static String nativeImagePartName(String url) {
        return ".PNIP_" + url;
    }
}
