/*
 * Holds an int id and a message string, set without checks.
 */
package com.aldatro.mss.bean;

/**
 * 地址保存时的用户信息.
 */
public class UserInfo {
	private int id;
	private String msg;

	public void setId(int id) {
		this.id = id;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
