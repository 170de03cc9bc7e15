package com.aldatro.mss.bean;

public class SearchdriverInfo
{
	private String driverPhone ; //		string		no		30	| NOTNULL					电话号码
	private String driverCardCode; //	string		yes		50								身份证号
	private String suoShuFactoryName; //string		M		50					所属的工厂
	private String driverName ; //		string		no		30	| NOTNULL					司机的姓名
	private int driverType; //			int			M		2								司机的伟种类型 ---  》二轮车、三轮车、四轮车、厢车，面包车 8种类型
	private int driverId ; //			int			M		4								司机的编号
	private int driverStatus; //			int			M		1								司机的状态 1为在车 2为正在装车 3为正在卸车 4为完成休息 5在路途结束回家修整 6为有故障
	private int suoShuFactoryId; //suoShuFactoryId	int			M		4									所属工厂的ID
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
