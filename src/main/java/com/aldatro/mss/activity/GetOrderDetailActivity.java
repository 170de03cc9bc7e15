/*
 * Shows a shipment awaiting pickup and lets the driver confirm it. The order code comes from the
 * launching Intent's extras and is fetched with the stored driver secret; a 200 reply fills the
 * sender, receiver, goods and payment fields. The driver types a waybill number, or one arrives as
 * a String event, and the confirm button posts it with the same order code, closing the screen on
 * code 200. The screen stays registered with the default EventBus from onCreate until onDestroy,
 * and any String event posted in that window is written into the waybill field.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import de.greenrobot.event.EventBus;
import com.aldatro.mss.ZxingActivity.CaptureActivity;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货主确认取件详情
 */
public class GetOrderDetailActivity extends Activity implements View.OnClickListener {
    private EditText yun_order_code;
    private TextView name, phone, adress, name2, phone2, adress2, order_code, order_type, goods_type, ds_money,
            goods_weight, baojia, pay_way, pay, pay_status, money;
    private ImageView saomiao;
    private View view;
    private Toast toast;
    private Context context;
    private String ordercode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated into a kept View before setContentView; findViewById still finds
        // its children through the Activity.
        view = LayoutInflater.from(this).inflate(R.layout.order_qujian_layout, null);
        setContentView(view);
        // This pairs with the unregister in onDestroy; EventBus delivers String events to
        // onEventMainThread by its name.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        context = this;
        // initView must run before getdetail, because the reply handler writes into the views it
        // looks up.
        initView();
        // Without extras, no detail request is made and ordercode stays null, and QuGoods would
        // then send that null as the order code.
        if (bundle != null) {
            ordercode = bundle.getString("ordercode");
            getdetail(ordercode);
        }
    }

    private void initView() {
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        adress = (TextView) findViewById(R.id.adress);
        name2 = (TextView) findViewById(R.id.name2);
        phone2 = (TextView) findViewById(R.id.phone2);
        adress2 = (TextView) findViewById(R.id.adress2);
        order_code = (TextView) findViewById(R.id.order_code);
        order_type = (TextView) findViewById(R.id.order_type);
        goods_type = (TextView) findViewById(R.id.goods_type);
        ds_money = (TextView) findViewById(R.id.ds_money);
        goods_weight = (TextView) findViewById(R.id.goods_weight);
        baojia = (TextView) findViewById(R.id.baojia);
        pay_way = (TextView) findViewById(R.id.pay_way);
        pay = (TextView) findViewById(R.id.pay);
        pay_status = (TextView) findViewById(R.id.pay_status);
        money = (TextView) findViewById(R.id.money);
        yun_order_code = (EditText) findViewById(R.id.yun_order_code);
        saomiao = (ImageView) findViewById(R.id.saomiao);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.get_goods).setOnClickListener(this);
        saomiao.setOnClickListener(this);
    }

    private void getdetail(String ordercode) {
        // MyApplication.userSecret is the value LoginActivity stores after a 200 login; it is sent
        // as secretStrForDriver.
        String json = Utils.getJson("toRreceviceGoodsJsp", "secretStrForDriver",
                MyApplication.userSecret, "orderCode", ordercode);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Utils.SongLog("orderdetail", arg1);
                    Utils.CreateToast(toast, context, "获取订单详情失败.");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Utils.SongLog("orderdetail", arg0.result);
                    try {
                        JSONObject obj = new JSONObject(arg0.result).getJSONObject("result");
                        // Only code 200 fills the views; other codes leave them as laid out and,
                        // unlike the failure path, show no message.
                        if (obj.getInt("code") == 200) {
                            // getString throws JSONException for a missing key, which stops
                            // filling at that field and leaves the later views unchanged.
                            JSONObject resultObj = obj.getJSONObject("goods");
                            name.setText(resultObj.getString("shippingName"));
                            phone.setText(resultObj.getString("shippingNum"));
                            adress.setText(resultObj.getString("shippingAddr"));
                            name2.setText(resultObj.getString("receiverName"));
                            phone2.setText(resultObj.getString("receiverNum"));
                            adress2.setText(resultObj.getString("receiveAddr"));

                            order_code.setText(resultObj.getString("orderCode"));
                            order_type.setText(resultObj.getString("shipTypeName"));
                            goods_type.setText(resultObj.getString("goodsTypeName"));
                            // Units are added as text: a collectMoney of 15 shows as 15元, and a
                            // goodsWeight of 2.5 as 2.5kg.
                            ds_money.setText(resultObj.getString("collectMoney") + "元");
                            goods_weight.setText(resultObj.getString("goodsWeight") + "kg");
                            baojia.setText(resultObj.getString("premium") + "元");
                            pay_way.setText(resultObj.getString("settlementWayName"));
                            pay.setText(resultObj.getString("payWayName"));
                            // This searches the whole object's JSON text for the key name, so a
                            // missing isZhiFu reads as unpaid. When the key is present, 0 means
                            // unpaid and any other integer, such as 1, means paid.
                            if (!resultObj.toString().contains("isZhiFu")) {
                                pay_status.setText("未支付");
                            } else if (resultObj.getInt("isZhiFu")==0){
                                pay_status.setText("未支付");
                            }else{
                                pay_status.setText("已支付");
                            }
                            // Html.fromHtml renders the font tag, so only the amount is coloured
                            // and 元 keeps the default style.
                            money.setText(Html.fromHtml("<font color=#E76A70>" + resultObj.getString("totalGoodsMoney") + "</font>元"));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.saomiao:
                // No result is read back from the scanner screen; the waybill field changes only
                // by typing or through onEventMainThread.
                Intent intent = new Intent(this, CaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.get_goods:
                // The waybill number is the only field checked here; an empty or spaces-only entry
                // stops before any request.
                if (yun_order_code.getText().toString().trim().equals("")) {
                    Utils.CreateToast(toast, context, "请输入运单号");
                    return;
                }
                QuGoods(yun_order_code.getText().toString().trim());
                break;
        }
    }

    /**
     * 确认取货
     */

    private void QuGoods(String yunDanCode) {
        // Sends both the order code taken from the launching Intent and the typed waybill number.
        String json = Utils.getJson("doRreceviceGoods", "secretStrForDriver",
                MyApplication.userSecret, "orderCode", ordercode, "yunDanCode", yunDanCode);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Utils.SongLog("qujian", arg1);
                    Utils.CreateToast(toast, context, "取件失败,请稍候重试.");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    Utils.SongLog("qujian", arg0.result);
                    try {
                        JSONObject resultObj = new JSONObject(arg0.result).getJSONObject("result");
                        // The server message is shown for every parsed reply before code 200
                        // closes the screen.
                        Utils.CreateToast(toast, context, resultObj.getString("msg"));
                        if (resultObj.getInt("code") == 200) {
                            finish();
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * It runs on the main thread, so it can set the EditText directly; it overwrites whatever the
     * driver had typed.
     */
    public void onEventMainThread(String ordercode) {
        yun_order_code.setText(ordercode);
    }
}
