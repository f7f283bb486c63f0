/*
 * Holds one video's id, name, source, picture and date as strings, each read and written through a
 * plain getter and setter, and is Serializable so it can be written with Java serialization.
 */
package com.us.videodownloader.free.videoder.data;

import java.io.Serializable;

public class VideoItem  implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay readable while the field set is unchanged.
	 */
	public static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String source;
	private String picture;
	private String date;
	
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPicture() {
		return picture;
	}
	
	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}
	
}
