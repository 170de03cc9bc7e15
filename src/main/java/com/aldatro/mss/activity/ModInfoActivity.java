/*
 * Sends a new driver name to the server from a one-field form. The launching Intent passes a flag
 * and the current name: flag 1 titles the screen as a name change and prefills the field, and flag
 * 2 titles it as a phone change with a hint. Whatever the flag, the finish button sends the
 * trimmed, non-empty text through modName as driverName along with the stored driver secret, and a
 * 200 reply closes the screen.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 修改名字   修改电话
 */
public class ModInfoActivity extends Activity {
    private Context context;
    private int flag;
    private String name;
    private TextView title;
    private EditText edit;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_layout);
        context = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, flag stays 0 and matches neither case in init, so the layout's own
            // title and empty field remain.
            flag = bundle.getInt("flag");
            name = bundle.getString("name");
        }
        init();
    }

    private void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title);
        edit = (EditText) findViewById(R.id.edit);
        switch (flag) {
            case 1:
                title.setText("修改名字");
                edit.setText(name);
                break;
            case 2:
                title.setText("修改电话");
                edit.setHint("请输入您要修改的电话");
                break;
        }
        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness after trimming is checked; this toast is built fresh each time
                // rather than through the toast field.
                if (edit.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "内容不得为空！", Toast.LENGTH_SHORT).show();
                } else {
                    modName(edit.getText().toString().trim());
                }
            }
        });
    }

    /**
     * 修改名字
     */
    private void modName(String name) {
        // The text is sent as driverName whichever flag opened the screen.
        String json = Utils.getJson("editNameForDriver", "secretStrForDriver", MyApplication.userSecret, "driverName", name);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // A network failure leaves the screen open with a message.
                    Utils.SongLog("swts", arg1);
                    Utils.CreateToast(toast, context, "修改失败,请稍候重试.");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Utils.SongLog("swts", arg0.result);
                    try {
                        JSONObject resultObj = new JSONObject(arg0.result).getJSONObject("result");
                        // Code 200 closes the screen; other codes keep the field open for another
                        // try, and msg is toasted in both cases.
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

}
