/*
 * Holds one address suggestion as a name and an address string, with setters that check nothing.
 */
package com.aldatro.mss.bean;

/**
 * 一条地址建议.
 */
public class AdressInfo {
	private String name;
	private String adress;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAdress() {
		return adress;
	}
	public void setAdress(String adress) {
		this.adress = adress;
	}
}
