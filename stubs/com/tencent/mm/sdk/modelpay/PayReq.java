/*
 * Stand-in for the WeChat SDK's PayReq: a WeChat Pay request. The WeChat stand-in answers it
 * unpaid (ERR_COMM).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public static final int TYPE = 5;

	public String appId;

	public String partnerId;

	public String prepayId;

	public String nonceStr;

	public String timeStamp;

	public String packageValue;

	public String sign;

	@Override
	public int getType() {
		return TYPE;
	}
}
