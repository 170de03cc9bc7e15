/*
 * Plain data holder for one order record. It keeps the id, goods status, a payment flag, the
 * current station id, the next station name, pay way, creation time, order code, two addresses and
 * two money amounts. Each field has a getter and setter, with no checks or conversions.
 */
package com.aldatro.mss.bean;

public class RollInOutInfo {
	
	
	/**
	 * These ints default to 0 until set. isZhiFu is an int rather than a boolean, so any value is
	 * accepted.
	 */
	private int id,goodStatus,isZhiFu;
	/**
	 * The station is held as a string id while the next station is held as a name, so the two are
	 * never compared or converted here.
	 */
	private String nowStationId;
	private String nextStationName;
	//交款方式
	private int payWay;
	//创建时间
	private String creatTime;
	//订单号
	private String orderCode;
	//收货地址
	private String receiveAddr;
	//发货地址
	private String shippingAddr;
	//总共货物的总额
	private String totalGoodsMoney;
	//押款金额
	private String pressMoney;

	public String getNextStationName() {
		return nextStationName;
	}

	public void setNextStationName(String nextStationName) {
		this.nextStationName = nextStationName;
	}

	public String getNowStationId() {
		return nowStationId;
	}

	public void setNowStationId(String nowStationId) {
		this.nowStationId = nowStationId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public int getGoodStatus() {
		return goodStatus;
	}

	public void setGoodStatus(int goodStatus) {
		this.goodStatus = goodStatus;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getReceiveAddr() {
		return receiveAddr;
	}

	public void setReceiveAddr(String receiveAddr) {
		this.receiveAddr = receiveAddr;
	}

	public String getShippingAddr() {
		return shippingAddr;
	}

	public void setShippingAddr(String shippingAddr) {
		this.shippingAddr = shippingAddr;
	}

	/**
	 * payWay is returned as stored; this class gives no meaning to its values.
	 */
	public int getPayWay() {
		return payWay;
	}

	public void setPayWay(int payWay) {
		this.payWay = payWay;
	}

	/**
	 * Money amounts are strings, so callers must parse them; no numeric check or rounding is done
	 * here.
	 */
	public String getTotalGoodsMoney() {
		return totalGoodsMoney;
	}

	public void setTotalGoodsMoney(String totalGoodsMoney) {
		this.totalGoodsMoney = totalGoodsMoney;
	}

	public String getPressMoney() {
		return pressMoney;
	}

	public void setPressMoney(String pressMoney) {
		this.pressMoney = pressMoney;
	}

	public int getIsZhiFu() {
		return isZhiFu;
	}

	public void setIsZhiFu(int isZhiFu) {
		this.isZhiFu = isZhiFu;
	}

	
	

}
