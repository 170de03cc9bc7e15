/*
 * Shows the driver's balance: onCreate wires the back button and sends one balance request,
 * posting a JSON body from Utils.getJson to Utils.BASE_URL through xUtils. The callback then
 * writes the amount into the yu_e view, or shows a toast with the server's message or a retry
 * notice.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包: shows the driver's balance, read from driverCenter's driver.balance.
 */
public class MycountActivity extends Activity {
	private Context context;
	private TextView yu_e;
	/**
	 * Handed to Utils.CreateToast, which does not use it and makes a new Toast each call.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acuont_layout);
		context = this;
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yu_e = (TextView) findViewById(R.id.yu_e);
		getBalance();
	}

	// 获取余额
	private void getBalance() {
		// Body example: {"method":"driverCenter","secretStrForDriver":"<userSecret>"}; a null
		// secret goes out as JSON null.
		String json = Utils.getJson("driverCenter", "secretStrForDriver", MyApplication.userSecret);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Utils.SongLog("mycount", arg1);
					Utils.CreateToast(toast, context, "获取余额失败,请稍候重试.");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Utils.SongLog("mycount", arg0.result);
					try {
						JSONObject resultObj = new JSONObject(arg0.result).getJSONObject("result");
						// Only code 200 fills the view, e.g. result
						// {"code":200,"driver":{"balance":"12.50"}} shows ￥12.50; any other code
						// toasts result.msg. A reply missing these keys throws JSONException,
						// which is only printed, so the view keeps its old text.
						if (resultObj.getInt("code") == 200) {
							yu_e.setText("￥" + resultObj.getJSONObject("driver").getString("balance"));
						} else {
							Utils.CreateToast(toast, context, resultObj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
