/*
 * Mutable description of one file download: the source url, the target file name and local path,
 * an expected checksum and its DownloadType. Every field starts null and is set one at a time,
 * with no validation.
 */
package com.app.pokktsdk.data;

import com.app.pokktsdk.constant.DownloadType;

public class DownloadTask {

	private String url;
	private String fileName;
	private String checksum;
	private String localPath;
	private DownloadType type;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public DownloadType getType() {
		return type;
	}
	public void setType(DownloadType type) {
		this.type = type;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
}
