/*
 * Holds a single picture name string behind a getter and setter.
 */
package com.aldatro.mss.bean;

public class PicInfo {
	private String picname;

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}
	
}
