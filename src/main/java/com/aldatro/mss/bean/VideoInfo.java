/*
 * Carries one path string between callers through a plain getter and setter.
 */
package com.aldatro.mss.bean;

public class VideoInfo {
	//返回的是视频的链接地址
	private String path_name;

	public String getPath_name() {
		return path_name;
	}

	public void setPath_name(String path_name) {
		this.path_name = path_name;
	}
	
	
}
