/*
 * Holds one reward tag as seven string fields filled through setters, so values that look numeric,
 * such as autoId or codeLevel, stay text. The tag's own code, name and description are stored
 * beside parentCode and parentName, and no setter checks or converts what it is given.
 */
package com.aldatro.mss.bean;

/**
 * 一个奖励标签.
 */
public class BiaoQianInfo {
	private String autoId;
	private String codeDesc;
	private String codeLevel;
	private String codeName;
	private String generalCode;
	private String parentCode;
	private String parentName;

	public String getAutoId() {
		return autoId;
	}
	public void setAutoId(String autoId) {
		this.autoId = autoId;
	}
	public String getCodeDesc() {
		return codeDesc;
	}
	public void setCodeDesc(String codeDesc) {
		this.codeDesc = codeDesc;
	}
	public void setCodeLevel(String codeLevel) {
		this.codeLevel = codeLevel;
	}
	public String getCodeName() {
		return codeName;
	}
	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
	public void setGeneralCode(String generalCode) {
		this.generalCode = generalCode;
	}
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
