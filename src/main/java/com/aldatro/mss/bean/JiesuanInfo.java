/*
 * Holds one profit record: creation time and amount as strings, the order code, and an int source
 * code.
 */
package com.aldatro.mss.bean;

/**
 * 一条盈利记录.
 */
public class JiesuanInfo {
	private String creatTime;
	private String money;
	private String orderCode;
	// 1 收件, 2 送件, 3 购买商品, 4 帮办事件
	private int profitFrom;

	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public int getProfitFrom() {
		return profitFrom;
	}
	/**
	 * Stores any int as given, so a value outside 1 to 4 is kept; unset it reads 0.
	 */
	public void setProfitFrom(int profitFrom) {
		this.profitFrom = profitFrom;
	}
}
