/*
 * Stand-in for WeChat (another program) behind the WeChat SDK's IWXAPI. sendReq answers as WeChat
 * does, by starting the app's entry activity <package>.wxapi.WXEntryActivity (for a PayReq:
 * <package>.wxapi.WXPayEntryActivity) with the response in the extras _wxapi_command_type,
 * _wxapi_baseresp_errcode and _wxapi_baseresp_transaction. A share is answered ERR_OK; a payment
 * is answered ERR_COMM, as there is no billing here (unpaid). handleIntent rebuilds the response
 * from those extras and gives it to the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

class WXApiStandIn implements IWXAPI {

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

	private final Context context;
	private String appId;

	WXApiStandIn(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		String pkg = context.getPackageName();
		boolean pay = req instanceof PayReq;
		Intent answer = new Intent();
		answer.setComponent(new ComponentName(pkg,
				pkg + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity")));
		answer.putExtra(EXTRA_TYPE, req.getType());
		answer.putExtra(EXTRA_ERRCODE, pay ? BaseResp.ErrCode.ERR_COMM : BaseResp.ErrCode.ERR_OK);
		answer.putExtra(EXTRA_TRANSACTION, req.transaction);
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(answer);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return false;
		}
		int type = intent.getIntExtra(EXTRA_TYPE, 0);
		BaseResp resp;
		if (type == PayReq.TYPE) {
			resp = new PayResp();
		} else if (type == SendMessageToWX.Req.TYPE) {
			resp = new SendMessageToWX.Resp();
		} else {
			return false;
		}
		resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, BaseResp.ErrCode.ERR_COMM);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
