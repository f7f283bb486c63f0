/*
 * Mutable record for one queued download: file name, URL, a status code, progress and size, each
 * set and read through an unchecked getter and setter.
 */
package com.us.videodownloader.free.videoder.download;

public class DownItem {
	/**
	 * Package-private, so classes in this package can read or write these without the setters.
	 */
	int progress, size;
	int status;
	String filename, url;

	public void setName(String filename) {
		this.filename = filename;
	}

	public String getName() {
		return filename;

	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return this.status;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}

}
