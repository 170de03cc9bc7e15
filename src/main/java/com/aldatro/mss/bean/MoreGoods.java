/*
 * Holds one item of a multi-item order, tied to its order by orderCode and carrying its own
 * thingOrder and goodsThing strings, dates, receiver details and two int codes. When never set,
 * both codes read 0, the first value listed for each.
 */
package com.aldatro.mss.bean;

/**
 * 帮办订单里的一件事项.
 */
public class MoreGoods {
	private String orderCode;
	private String thingOrder;
	private String goodsThing;
	private String creatTime;
	private String endDate;
	private String receiverName;
	private String receiverNum;
	private String receiveAddr;
	// 0 待办理, 1 办理中, 2 已办理
	private int bangbanStatus;
	// 0 不显示办理按钮, 1 显示
	private int isManging;

	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getThingOrder() {
		return thingOrder;
	}
	public void setThingOrder(String thingOrder) {
		this.thingOrder = thingOrder;
	}
	public String getGoodsThing() {
		return goodsThing;
	}
	public void setGoodsThing(String goodsThing) {
		this.goodsThing = goodsThing;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public String getReceiverNum() {
		return receiverNum;
	}
	public void setReceiverNum(String receiverNum) {
		this.receiverNum = receiverNum;
	}
	public String getReceiveAddr() {
		return receiveAddr;
	}
	public void setReceiveAddr(String receiveAddr) {
		this.receiveAddr = receiveAddr;
	}
	public int getBangbanStatus() {
		return bangbanStatus;
	}
	/**
	 * No range check: a value outside 0 to 2 is stored as given.
	 */
	public void setBangbanStatus(int bangbanStatus) {
		this.bangbanStatus = bangbanStatus;
	}
	public int getIsManging() {
		return isManging;
	}
	/**
	 * Any int is stored; this class does not treat values other than 0 and 1 specially.
	 */
	public void setIsManging(int isManging) {
		this.isManging = isManging;
	}
}
