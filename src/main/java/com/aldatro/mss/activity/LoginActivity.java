/*
 * Signs a driver in with a phone number and password. After local checks, the pair is posted as a
 * driverLogin JSON request. On code 200, the returned secretStrForDriver goes into
 * MyApplication.userSecret for later requests and is saved with the phone in the private
 * mss_driver preferences before the screen closes. The other buttons open the password reset and
 * registration screens.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private Context context;
    private EditText phone, psw;
    /**
     * A single Toast reused by createToast, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        context = this;
        init();
    }

    private void init() {
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.forget).setOnClickListener(this);
        findViewById(R.id.register1).setOnClickListener(this);
        phone = (EditText) findViewById(R.id.phone);
        psw = (EditText) findViewById(R.id.psw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                    // The phone is validated before the password, and verifyPhoneNumber must
                    // return exactly 1.
                    if (Utils.verifyPhoneNumber(this.phone.getText().toString().trim()) != 1) {
                        createToast(context, "请输入正确的手机号码！");
                        return;
                    }
                    if (this.psw.getText().toString().trim().equals("")) {
                        createToast(context, "请输入密码！");
                        return;
                    }
                    Login(phone.getText().toString().trim(), this.psw.getText().toString().trim());
                break;
            case R.id.forget:
                Intent forget = new Intent(this, FindPasswordActivity.class);
                startActivity(forget);
                break;
            case R.id.register:
            // Both register buttons fall through to the same registration screen.
            case R.id.register1:
                Intent intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The phone parameter hides the EditText field of the same name, so inside the callback phone
     * is the trimmed string that was sent.
     */
    private void Login(String phone, String psw) {
        String json = Utils.getJson("driverLogin", "driverPhone", phone, "password", psw);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Utils.SongLog("logininfo", arg1);
                    createToast(context, "登录失败,请稍候重试.");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {
                        JSONObject resultObj = new JSONObject(arg0.result).getJSONObject("result");
                        if (resultObj.getInt("code") == 200) {
                            // Setting the static field makes the secret usable by other screens at
                            // once, and the preferences copy stores it on the device.
                            MyApplication.userSecret = resultObj.getString("secretStrForDriver");
                            SharedPreferences pre = getSharedPreferences("mss_driver", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pre.edit();
                            editor.putString("phone", phone);
                            editor.putString("secret", resultObj.getString("secretStrForDriver"));
                            // commit writes synchronously, so both values are saved before finish
                            // is called.
                            editor.commit();
                            finish();
                        }
                        // The message is toasted for every parsed reply, including on success
                        // after finish has been called.
                        createToast(context, resultObj.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the Toast on first use and afterwards only changes its text; show() runs every time.
     */
    private void createToast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
