/*
 * Three download kinds, each holding a numeric code and a readable label that getLabel returns.
 */
package com.app.pokktsdk.constant;

public enum DownloadType {

	VIDEO_DOWNLOAD(1,"Video Download"),
	IMAGE_DOWNLOAD(2,"Image Download"),
    NOTIFICATION_IMAGE_DOWNLOAD(3,"Notification Image Download");

	private int code;

	private String label;

	DownloadType(int code,String label) {
		this.code = code;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
