package com.app.pokktsdk.data;

import com.app.pokktsdk.constant.VideoEvent;
import com.app.pokktsdk.constant.VideoStatus;

/**
 * Unvalidated state holder. progress and completed are stored as given, and status, lastEvent and
 * result stay null until set.
 */
public class VideoState {

	private String title;
	private int progress;
	private boolean completed;
    private VideoStatus status;
    private VideoEvent lastEvent;
    private String videoId;
    private String thumbnail;
    private String url;

    private AdConfig result;

	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public VideoStatus getStatus() {
		return status;
	}
	public void setStatus(VideoStatus status) {
		this.status = status;
	}
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public AdConfig getResult() {
		return result;
	}
	public void setResult(AdConfig result) {
		this.result = result;
	}
	public VideoEvent getLastEvent() {
		return lastEvent;
	}
	
	public void setLastEvent(VideoEvent lastEvent) {
		this.lastEvent = lastEvent;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
