/*
 * Plain data holder for one record tied to an order. It keeps the order code, a time string and
 * two type names as strings, plus numeric order and integral types, a count, an account type and a
 * rule as ints. Each field has a getter and setter that store the value as given, with no
 * validation.
 */
package com.aldatro.mss.bean;

/**
 * 用户！热源侠的积分详细
 *
 */
public class JiFenInfo {
	/**
	 * integralTime is kept as a plain string, so no date parsing or format check happens here.
	 */
	private String orderCode,integralTime,orderTypeName,integralTypeName;

	/**
	 * These ints default to 0. Each numeric type and its name string are set separately and are
	 * never kept in step by this class.
	 */
	private int orderType,integralType,integralCount;
	
	/**
	 * The account type number, 0 until setAccountType is called.
	 */
	private int accountType;
	/**
	 * rule defaults to 0 and is stored exactly as given.
	 */
	private int rule;
	
	
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	
	
	public int getIntegralType() {
		return integralType;
	}
	public void setIntegralType(int integralType) {
		this.integralType = integralType;
	}
	public String getIntegralTime() {
		return integralTime;
	}
	public void setIntegralTime(String integralTime) {
		this.integralTime = integralTime;
	}
	
	
	public String getOrderTypeName() {
		return orderTypeName;
	}
	public void setOrderTypeName(String orderTypeName) {
		this.orderTypeName = orderTypeName;
	}
	public String getIntegralTypeName() {
		return integralTypeName;
	}
	public void setIntegralTypeName(String integralTypeName) {
		this.integralTypeName = integralTypeName;
	}
	public int getAccountType() {
		return accountType;
	}
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
	public int getRule() {
		return rule;
	}
	public void setRule(int rule) {
		this.rule = rule;
	}
	public int getIntegralCount() {
		return integralCount;
	}
	public void setIntegralCount(int integralCount) {
		this.integralCount = integralCount;
	}
	public int getOrderType() {
		return orderType;
	}
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	
	
}
