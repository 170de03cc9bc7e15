/*
 * Describes an available update by version name, description and APK URL; being Serializable, it
 * can be passed whole in an Intent extra or Bundle.
 */
package com.aldatro.mss.bean;

import java.io.Serializable;

/**
 * 新版本信息.
 */
public class UpdataInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	// versionName
	private String version;
	private String description;
	// APK 下载地址
	private String url;

	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
