/*
 * Plain data holder for one driver record: four strings (phone, card code, suoShuFactoryName,
 * name) and four ints (type, id, status, suoShuFactoryId). Each field is read and written through
 * its own getter and setter, and no value is checked.
 */
package com.aldatro.mss.bean;

/**
 * 这是个只有自己一个人的介绍信息
 *
 */
public class CourierInfo {
	/**
	 * The string fields start as null, and their getters return null until the matching setter is
	 * called.
	 */
	private String driverPhone;
	private String driverCardCode;
	private String suoShuFactoryName;
	private String driverName;
	/**
	 * These four ints default to 0, so a driver id or status of 0 cannot be told apart from one
	 * that was never set.
	 */
	private int driverType,driverId,driverStatus,suoShuFactoryId;
	
	
	
	
	public String getDriverPhone() {
		return driverPhone;
	}
	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}
	public String getDriverCardCode() {
		return driverCardCode;
	}
	public void setDriverCardCode(String driverCardCode) {
		this.driverCardCode = driverCardCode;
	}
	public String getSuoShuFactoryName() {
		return suoShuFactoryName;
	}
	public void setSuoShuFactoryName(String suoShuFactoryName) {
		this.suoShuFactoryName = suoShuFactoryName;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public int getDriverType() {
		return driverType;
	}
	public void setDriverType(int driverType) {
		this.driverType = driverType;
	}
	public int getDriverId() {
		return driverId;
	}
	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}
	public int getDriverStatus() {
		return driverStatus;
	}
	public void setDriverStatus(int driverStatus) {
		this.driverStatus = driverStatus;
	}
	public int getSuoShuFactoryId() {
		return suoShuFactoryId;
	}
	public void setSuoShuFactoryId(int suoShuFactoryId) {
		this.suoShuFactoryId = suoShuFactoryId;
	}
	
	
	
	
}
