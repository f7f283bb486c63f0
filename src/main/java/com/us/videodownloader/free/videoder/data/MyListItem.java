/*
 * Plain mutable record for one file in the video grid; callers fill its fields through setters and
 * read type, path, name and date back, and values are stored as given with no checks.
 */
package com.us.videodownloader.free.videoder.data;

/**
 * One file listed in the video grid.
 */
public class MyListItem {
	private int type;
	private String path;
	private String name;
	private String date;
	private String size;

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
