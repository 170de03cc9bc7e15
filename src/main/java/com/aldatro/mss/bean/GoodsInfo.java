/*
 * Holds one order as a flat set of fields: identity and status codes, sender and receiver details,
 * money amounts, timing and, for multi-item orders, a list of MoreGoods. Accessors store and
 * return values as given, with no checks or conversion. Money, times and distance are strings,
 * while type and status codes are ints that read 0 until set.
 */
package com.aldatro.mss.bean;

import java.util.List;

/**
 * 一个订单. shipType 5 的订单把各件事项放在 goodslist 里.
 */
public class GoodsInfo {
	/**
	 * Order identifier as text; each MoreGoods item in goodslist carries an orderCode as well.
	 */
	private String orderCode;
	/**
	 * Kept as the string received, not parsed into a date here.
	 */
	private String creatTime;
	/**
	 * Unset it reads 0, which matches none of the types 1 to 5 named in this class's comments.
	 */
	private int shipType;
	private String shipTypeName;
	/**
	 * Int status code with no range check in its setter; unset it reads 0.
	 */
	private int goodStatus;
	/**
	 * Int flag kept as received; unset it reads 0.
	 */
	private int isFinish;
	// 是否支付
	private int isZhiFu;
	// 发货人
	private String shippingName;
	/**
	 * Kept as text, so leading zeros survive.
	 */
	private String shippingNum;
	private String shippingAddr;
	/**
	 * A second address string beside shippingAddr; the class keeps both without relating them.
	 */
	private String shippingAddrSuggest;
	// 收货人
	private String receiverName;
	private String receiverNum;
	private String receiveAddr;
	private String payWayName;
	private String settlementWayName;
	// 代收货款
	private String collectMoney;
	// 运费: shipType 1-3 存的是 totalGoodsMoney, 4 存的是 freight
	private String freight;
	// 时效
	private String prescription;
	/**
	 * Kept as a string like creatTime, with no parsing here.
	 */
	private String sendGoodsTime;
	/**
	 * Kept as text, so any unit in it stays as received; numeric use needs parsing.
	 */
	private String distance;
	private String goodsName;
	/**
	 * Estimated and real prices are separate strings; nothing here keeps them in step.
	 */
	private String goodsEstimatedPrice;
	private String goodsRealPrice;
	private String nowStationName;
	/**
	 * Money values here are strings and null until set, so sums or comparisons need parsing and a
	 * null check first.
	 */
	private String totalGoodsMoney;
	// 押款金额
	private String pressMoney;
	/**
	 * Int code beside pressMoney, 0 when unset, checked by nothing in this class.
	 */
	private int pressMoneyStatus;
	// 运单号
	private String yunDanCode;
	// 帮办事项
	private List<MoreGoods> goodslist;

	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public int getShipType() {
		return shipType;
	}
	public void setShipType(int shipType) {
		this.shipType = shipType;
	}
	public String getShipTypeName() {
		return shipTypeName;
	}
	public void setShipTypeName(String shipTypeName) {
		this.shipTypeName = shipTypeName;
	}
	public int getGoodStatus() {
		return goodStatus;
	}
	public void setGoodStatus(int goodStatus) {
		this.goodStatus = goodStatus;
	}
	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
	}
	public int getIsZhiFu() {
		return isZhiFu;
	}
	public void setIsZhiFu(int isZhiFu) {
		this.isZhiFu = isZhiFu;
	}
	public String getShippingName() {
		return shippingName;
	}
	public void setShippingName(String shippingName) {
		this.shippingName = shippingName;
	}
	public String getShippingNum() {
		return shippingNum;
	}
	public void setShippingNum(String shippingNum) {
		this.shippingNum = shippingNum;
	}
	public String getShippingAddr() {
		return shippingAddr;
	}
	public void setShippingAddr(String shippingAddr) {
		this.shippingAddr = shippingAddr;
	}
	public String getShippingAddrSuggest() {
		return shippingAddrSuggest;
	}
	public void setShippingAddrSuggest(String shippingAddrSuggest) {
		this.shippingAddrSuggest = shippingAddrSuggest;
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
	public String getPayWayName() {
		return payWayName;
	}
	public void setPayWayName(String payWayName) {
		this.payWayName = payWayName;
	}
	public String getSettlementWayName() {
		return settlementWayName;
	}
	public void setSettlementWayName(String settlementWayName) {
		this.settlementWayName = settlementWayName;
	}
	public String getCollectMoney() {
		return collectMoney;
	}
	public void setCollectMoney(String collectMoney) {
		this.collectMoney = collectMoney;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public String getPrescription() {
		return prescription;
	}
	public void setPrescription(String prescription) {
		this.prescription = prescription;
	}
	public String getSendGoodsTime() {
		return sendGoodsTime;
	}
	public void setSendGoodsTime(String sendGoodsTime) {
		this.sendGoodsTime = sendGoodsTime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsEstimatedPrice() {
		return goodsEstimatedPrice;
	}
	public void setGoodsEstimatedPrice(String goodsEstimatedPrice) {
		this.goodsEstimatedPrice = goodsEstimatedPrice;
	}
	public String getGoodsRealPrice() {
		return goodsRealPrice;
	}
	public void setGoodsRealPrice(String goodsRealPrice) {
		this.goodsRealPrice = goodsRealPrice;
	}
	public String getNowStationName() {
		return nowStationName;
	}
	public void setNowStationName(String nowStationName) {
		this.nowStationName = nowStationName;
	}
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
	public int getPressMoneyStatus() {
		return pressMoneyStatus;
	}
	public void setPressMoneyStatus(int pressMoneyStatus) {
		this.pressMoneyStatus = pressMoneyStatus;
	}
	public String getYunDanCode() {
		return yunDanCode;
	}
	public void setYunDanCode(String yunDanCode) {
		this.yunDanCode = yunDanCode;
	}
	/**
	 * Returns the stored list itself, so changes through it change this order; null until
	 * setGoodslist runs.
	 */
	public List<MoreGoods> getGoodslist() {
		return goodslist;
	}
	/**
	 * Stores the caller's list by reference, without copying it.
	 */
	public void setGoodslist(List<MoreGoods> goodslist) {
		this.goodslist = goodslist;
	}
}
