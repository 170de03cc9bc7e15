/*
 * Lets a driver reset a forgotten password in two server round trips. The code button checks the
 * phone number, starts a 60-second countdown and posts a request for an SMS code; a successful
 * reply stores the returned smsSecret in a field. The reset button then validates the form and
 * posts the phone, new password, typed code and that stored secret together, and a 200 reply
 * closes the screen. Both requests go by POST to Utils.BASE_URL with a UTF-8 JSON body, and each
 * reply's inner result object supplies the code and the message shown to the user.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class FindPasswordActivity extends Activity implements View.OnClickListener {
    private Context context;
    private Toast toast;
    private EditText phone, yzm_num, psw, surepsw;
    private TimeCount time;
    private Button yzm;
    /**
     * Set only by a 200 reply to the code request and read later by ModPsw, so a reset sent before
     * any code request succeeds carries the initial null.
     */
    private String smsSecret;//短信验证码秘钥

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpsw_layout);
        context = this;
        // 60000 ms in total with a tick every 1000 ms; it must exist before any click, since both
        // the code button and onDestroy use it.
        time = new TimeCount(60000, 1000);
        initView();
    }

    private void initView() {
        phone = (EditText) findViewById(R.id.phone);
        yzm_num = (EditText) findViewById(R.id.yzm_num);
        psw = (EditText) findViewById(R.id.psw);
        surepsw = (EditText) findViewById(R.id.surepsw);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.modpsw).setOnClickListener(this);
        yzm = (Button) findViewById(R.id.yzm);
        yzm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.yzm://发送验证码
                // The number counts as valid only when Utils.verifyPhoneNumber returns exactly 1;
                // any other value shows the error toast and sends nothing.
                if (Utils.verifyPhoneNumber(phone.getText().toString().trim()) == 1) {
                    // The button is disabled and the timer started before the request goes out, so
                    // repeated taps cannot send more SMS requests during the countdown; the timer
                    // runs its full minute even if the request fails.
                    yzm.setClickable(false);
                    time.start();
                    getSmsCodeForFindPSW(phone.getText().toString().trim());
                } else {
                    Utils.CreateToast(toast, context, "请输入正确的手机号!");
                }

                break;
            case R.id.modpsw:
                // The checks run in order and stop at the first failure, so the user sees one
                // message at a time.
                if(Utils.verifyPhoneNumber(phone.getText().toString().trim())!=1){
                    Utils.CreateToast(toast, context, "请输入正确的手机号!");
                    return;
                }
                if(yzm_num.getText().toString().trim().equals("")){
                    Utils.CreateToast(toast, context, "请输入验证码!");
                    return;
                }
                if(psw.getText().toString().trim().equals("")){
                    Utils.CreateToast(toast, context, "请输入您要设定的新密码!");
                    return;
                }
                // Both entries are compared after trimming, so outer spaces never count, and the
                // match is checked before the length: "abc" typed twice reports the length
                // message, while "abcdef" against "abcdeg" reports a mismatch.
                if(!psw.getText().toString().trim().equals(surepsw.getText().toString().trim())){
                    Utils.CreateToast(toast, context, "两次输入密码不一样！");
                    return;
                }if(psw.getText().toString().trim().length()<6){
                    Utils.CreateToast(toast, context, "密码为6-16个数字或字符!");
                    return;
                }
                ModPsw(phone.getText().toString().trim(), psw.getText().toString().trim(), yzm_num.getText().toString().trim());
                break;
        }
    }

    /**
     * 修改密码
     */
    private void ModPsw(String phone, String newPassword, String smscode) {
        // Utils.getJson is given the action name and then alternating key and value arguments;
        // smsSecret ties this reset to the earlier code request.
        String json = Utils.getJson("getBackPwdForDriver",  "driverPhone", phone,
                "newPassword", newPassword, "smscode", smscode, "smsSecret", smsSecret);
        RequestParams params = new RequestParams();
        try {
            // The StringEntity constructor declares UnsupportedEncodingException for the named
            // charset; if it is thrown, the catch below prints it and nothing is sent.
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Utils.SongLog("swts", arg1);
                    Utils.CreateToast(toast, context, "修改失败,请稍候重试.");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Utils.SongLog("swts", arg0.result);
                    try {
                        JSONObject resultObj = new JSONObject(arg0.result).getJSONObject("result");
                        // Only code 200 closes the screen; any other code keeps the form open, and
                        // in both cases the server's msg is toasted afterwards.
                        switch (resultObj.getInt("code")) {
                            case 200:
                                finish();
                                break;
                            default:
                                break;
                        }
                        Utils.CreateToast(toast, context, resultObj.getString("msg"));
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
     * 获取找回密码短信验证码
     */
    private void getSmsCodeForFindPSW(String phone) {
        String json = Utils.getJson("getSmsCodeForBackPwd", "driverPhone", phone);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Utils.SongLog("swts", arg1);
                    Utils.CreateToast(toast, context, "验证码发送失败.");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {
                        JSONObject resultObj = new JSONObject(arg0.result).getJSONObject("result");
                        // The secret is kept only on code 200; other codes leave any earlier
                        // secret in place and only show the server message.
                        if (resultObj.getInt("code") == 200) {
                            smsSecret = resultObj.getString("smsSecret");
                        }
                        Utils.CreateToast(toast, context, resultObj.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown would otherwise run on and hold this closed screen.
        time.cancel();
    }

    /**
     * Drives the code button: while it runs, it keeps the button unclickable and shows the seconds
     * left, and onFinish restores the label and clicking.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            yzm.setText("发送验证码");
            yzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            yzm.setClickable(false);
            // Integer division drops the fraction, so 42,700 ms left shows as 42秒.
            yzm.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
