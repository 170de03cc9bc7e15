/*
 * Holds one service point as three strings: an id, a name and a corp code. SearchNetWorkInfo
 * extends it without adding fields.
 */
package com.aldatro.mss.bean;

/**
 * 一个网点.
 */
public class NetWorkInfo {
	private String factoryId;
	private String factoryName;
	private String corpCode;

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}
	public String getFactoryName() {
		return factoryName;
	}
	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}
	public String getCorpCode() {
		return corpCode;
	}
	public void setCorpCode(String corpCode) {
		this.corpCode = corpCode;
	}
}
