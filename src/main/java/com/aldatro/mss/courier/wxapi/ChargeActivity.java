/*
 * 充值: an amount field and a pay button that hands a WeChat pay request to WeChat. WeChat
 * answers by starting this activity again (singleTop, so onNewIntent) with the result, which
 * handleIntent delivers to onResp.
 */
package com.aldatro.mss.courier.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.aldatro.mss.courier.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Acts as the handler passed to handleIntent, so WeChat requests come to onReq and results to
 * onResp.
 */
public class ChargeActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * The same ID creates the API, registers the app and fills every PayReq, so all three stay in
	 * agreement.
	 */
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;
	private EditText chong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chong = (EditText) findViewById(R.id.chong);
		findViewById(R.id.gsuan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		// Also handles the intent that created the activity, for a result delivered to a new
		// instance rather than through onNewIntent.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent() calls return this newer intent instead of the one that
		// created the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void pay() {
		// Blank or whitespace-only input, such as "  ", stops here with a toast before any request
		// is built.
		if (chong.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.nonceStr = String.valueOf(System.nanoTime());
		// Seconds since the epoch as text: 1234567 ms becomes "1234".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK counts as paid; every other code, a user cancel included, gets the same
		// toast.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		} else {
			// 支付没有完成 (取消、失败或未支付)
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}
}
