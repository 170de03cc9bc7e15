/*
 * Receives the WeChat SDK callback after a share. onCreate hands the launching intent to the API,
 * which calls back onReq or onResp on this handler. onResp maps the result code to a short
 * message, shows it as a Toast and closes the activity.
 */
package com.aldatro.mss.courier.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.e("fenxiang", resp.errCode+"");
		// This default message is kept for any errCode that the switch does not list.
		String result = "分享失败了";
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "分享取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "分享被拒绝";
				break;
			case -6:
				result = "分享失败";
				break;
			case BaseResp.ErrCode.ERR_COMM:
				result = "分享错误";
				break;
			case BaseResp.ErrCode.ERR_OK:
				result = "分享成功";
				break;
		}
		Toast.makeText(WXEntryActivity.this, result, Toast.LENGTH_SHORT).show();
		// Finishing right after the toast means this entry activity never stays on screen once the
		// result is reported.
		finish();
	}
	
}
