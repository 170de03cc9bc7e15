/*
 * Shows the driver two referral QR codes, one that invites customers and one that invites
 * couriers, and lets the driver share the matching link through WeChat or a ShareSDK share panel,
 * save a code to the gallery, or open the referral record. onCreate registers the WeChat API,
 * writes the share logo to external storage for ShareSDK to attach, creates the loading dialog and
 * then calls init. init reads the stored phone number, builds the link for the checked tab, draws
 * it as a QR code and starts a POST request. That request's callback dismisses the dialog and
 * fills the referral count, message, reward and a list of remarks into fields. Those fields and
 * type are later sent as extras to TuiNumActivity, so the record buttons carry whatever the last
 * successful response stored, or null before one has arrived.
 */
package com.aldatro.mss.courier;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.aldatro.mss.ZxingActivity.CreateQRImage;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.util.Util;
import com.aldatro.mss.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCourierActivity extends Activity {
    /**
     * WeChat API handle, created and registered in onCreate before share can send any request
     * through it.
     */
    private IWXAPI api;
    /**
     * Scene values go straight into SendMessageToWX.Req.scene: the moments buttons pass this 1,
     * while the friend-chat buttons pass WXSceneSession, which is 0.
     */
    private int mTargetScene=1;
    /**
     * Set to 1 while the customer tab is shown and 2 while the courier tab is shown, then
     * forwarded to TuiNumActivity so it knows which set of extras it received.
     */
    int type;
    private int WXSceneSession = 0;
    /**
     * The plain fields hold data from the customer-reward response, and the fields ending in
     * courier hold data from the driver-reward response; each is overwritten on every successful
     * reply.
     */
    private String extensionCount;
    private String extensionCountcourier;
    private String rewardMoneycourier;
    private String rewardMoney;
    private TextView tv_TuiJianNeiRong;
    private TextView tv_TuiJianNeiRong_courier;
    private TextView cashback;
    private TextView cashback_user;
    /**
     * Absolute path of the logo PNG on external storage; saveImg writes it and ShareMore attaches
     * it as the shared image.
     */
    private String filename;
    /**
     * Loading dialog shown before each reward request and dismissed by that request's success or
     * failure callback.
     */
    private Dialog loadingDialog;
    private static final int REQUEST_CODE = 1;
    private RadioButton rt_user;
    private RadioButton rt_courier;
    private LinearLayout sc_courier;
    private LinearLayout sc_user;
    private ImageView spread_courier;
    private ImageView spread_user;
    String phone;
    private TextView spread_num;
    private TextView spread_num_courier;
    private ImageView iv_back_courier;
    /**
     * Base referral addresses; init appends the phone and type query to them.
     */
    private final String URL_USER_USER = Utils.URL_USER_USER;
    private final String URL_USER_COURIER =Utils.URL_USER_COURIER;
    /**
     * Full referral links that are encoded into the QR codes and shared; each is assigned when
     * init builds the matching code.
     */
    private String URL_COURIER;
    private String URL_USER;
    /**
     * Remark strings taken from rewardList; each list is replaced by a new one on every successful
     * response.
     */
    private ArrayList<String> list_user;
    private ArrayList<String> list_driver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_courier);
        // The API must be registered under the app id before sendReq in share is called.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");//注册 信息
        // Built from the external storage root, so the logo lands at a fixed top-level path.
        filename= Environment.getExternalStorageDirectory()+"/share_logo.png";
        // Writes the logo only if the file does not exist yet, so later launches reuse the same
        // file.
        saveImg();//保存图片
        //level 23 需要添加的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(ShareCourierActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
        // Created before init because init may show it straight away when the courier tab starts
        // checked.
        loadingDialog = createLoadingDialog(this);//创建dialog
        init();
    }
    /**
     * Asks the system to prompt for external-storage write access, tagged with REQUEST_CODE.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE);
    }
    //创建Progressbar
    public Dialog createLoadingDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog, null);//得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.rl_progress_bar);//加载布局
        ImageView iv = (ImageView) v.findViewById(R.id.img_progress);

        //加载动画
        iv.setBackgroundResource(R.drawable.anim);
        AnimationDrawable anim = (AnimationDrawable) iv.getBackground();
        anim.start();
        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context,R.style.loading_dialog);
        // Back presses and outside touches do not close it; in this class, only the request
        // callbacks call dismiss.
        loadingDialog.setCancelable(false);//点击不消失
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));//设置布局
        return loadingDialog;
    }
    /**
     * Appends the current time in milliseconds to the prefix, so each call gives a distinct id: a
     * prefix "a" at 1234 ms gives "a1234", and a null prefix gives just "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void init() {
        // The phone stored under "mss_driver" is embedded in every referral link; a fixed default
        // is used when none is stored.
        SharedPreferences sp=getSharedPreferences("mss_driver", MODE_PRIVATE);
        phone=sp.getString("phone","secret");
        spread_num=(TextView) findViewById(R.id.spread_num);
        spread_num_courier=(TextView) findViewById(R.id.spread_num_courier);
        tv_TuiJianNeiRong_courier=(TextView) findViewById(R.id.tv_TuiJianNeiRong_courier);
        tv_TuiJianNeiRong=(TextView) findViewById(R.id.tv_TuiJianNeiRong);
        RadioGroup radiogroup=(RadioGroup) findViewById(R.id.rg_courier);//事件界面
        sc_courier=(LinearLayout) findViewById(R.id.sc_courier);//二维码背景显示
        sc_user=(LinearLayout) findViewById(R.id.sc_user);//二维码背景显示
        spread_courier=(ImageView) findViewById(R.id.spread_courier);//二维码显示
        spread_user=(ImageView) findViewById(R.id.spread_user);//二维码显示
        rt_courier=(RadioButton) findViewById(R.id.rt_courier_courier);//专人
        rt_user=(RadioButton) findViewById(R.id.rt_user_courier);//用户
        iv_back_courier=(ImageView) findViewById(R.id.iv_back_courier);
        cashback=(TextView) findViewById(R.id.cashback);
        cashback_user=(TextView) findViewById(R.id.cashback_user);
        // setFlags replaces all paint flags with the underline flag, so anti-aliasing has to be
        // switched on again afterwards.
        cashback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        cashback.getPaint().setAntiAlias(true);//抗锯齿
        cashback_user.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        cashback_user.getPaint().setAntiAlias(true);//抗锯齿
        // Both cashback links open the same TuijianHelp screen.
        cashback.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
              Intent in=new Intent(ShareCourierActivity.this,TuijianHelp.class);
              startActivity(in);
           }
        });
        cashback_user.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(ShareCourierActivity.this,TuijianHelp.class);
                startActivity(in);
            }
         });
        iv_back_courier.setOnClickListener(new OnClickListener() {//返回按钮事件
            @Override
            public void onClick(View v) {
                ShareCourierActivity.this.finish();
            }
        });
        // At start-up, only a checked courier button triggers work here; the customer code is
        // built only when the listener sees that tab selected.
        if (rt_courier.isChecked()) {
            loadingDialog.show();
            type=2;
            StringBuffer sbf_courier = new StringBuffer(URL_USER_COURIER);
            sbf_courier.append("?").append("extension_person_phone=").append(phone);
            CreateQRImage qt=new CreateQRImage();
            // The result is URL_USER_COURIER + "?extension_person_phone=" + phone +
            // "&extension_person_type=2".
            URL_COURIER = sbf_courier.toString() + "&extension_person_type=2";
            // CreateQRImage draws the link into spread_courier, with the decoded logo as the
            // centre image.
            qt.createQRImage(URL_COURIER, spread_courier,BitmapFactory.decodeResource(getResources(), R.drawable.share_logo));
            //获取推荐人数
            getDriverRewardByDriver();
            Log.e("sbf_courier",sbf_courier.toString());
        }
        // Every tab switch flips the visible panel, sets type, shows the dialog, redraws the code
        // and sends a fresh request, so the counts are reloaded each time.
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.rt_user_courier) {//用户
                    type=1;
                    sc_user.setVisibility(View.VISIBLE);
                    sc_courier.setVisibility(View.GONE);
                    loadingDialog.show();
                    StringBuffer sbf_user = new StringBuffer(URL_USER_USER);
                    sbf_user.append("?").append("extension_person_phone=").append(phone);
                    CreateQRImage qt=new CreateQRImage();
                    // Both links carry extension_person_type=2; they differ only in the base
                    // address.
                    URL_USER= sbf_user.toString() + "&extension_person_type=2";
                    qt.createQRImage(URL_USER, spread_user,BitmapFactory.decodeResource(getResources(), R.drawable.share_logo));
                    //获取推荐人数
                    getCustomRewardByDriver();
                    Log.e("sbf_user",sbf_user.toString());
                }else if (checkedId==R.id.rt_courier_courier) {
                    type=2;
                    sc_courier.setVisibility(View.VISIBLE);
                    sc_user.setVisibility(View.GONE);
                    loadingDialog.show();
                    StringBuffer sbf_courier = new StringBuffer(URL_USER_COURIER);
                    sbf_courier.append("?").append("extension_person_phone=").append(phone);
                    CreateQRImage qt=new CreateQRImage();
                    URL_COURIER = sbf_courier.toString() + "&extension_person_type=2";
                    qt.createQRImage(URL_COURIER, spread_courier,BitmapFactory.decodeResource(getResources(), R.drawable.share_logo));
                    getDriverRewardByDriver();
                    Log.e("sbf_courier",sbf_courier.toString());
                }
            }
        });
        // The customer buttons share URL_USER with customer text and the courier buttons share
        // URL_COURIER with courier text; the first argument picks friend chat (0) or moments (1).
        findViewById(R.id.weixin_share).setOnClickListener(new OnClickListener() {//微信朋友好友分享
            @Override
            public void onClick(View v) {
                share(WXSceneSession, "同城-专人-直送-4元起！代取、代送、代买、代办事，顺风件~微信公众号-app均可下单", "郑州人都在用的跑腿APP", URL_USER);
            }
        });
        findViewById(R.id.pyq_share).setOnClickListener(new OnClickListener() {//微信朋友圈分享
            @Override
            public void onClick(View v) {
                share(mTargetScene, "同城-专人-直送-4元起！代取、代送、代买、代办事，顺风件~微信公众号-app均可下单", "郑州人都在用的跑腿APP", URL_USER);
            }
        });
        findViewById(R.id.weixin_share_courier).setOnClickListener(new OnClickListener() {//微信朋友好友分享
            @Override
            public void onClick(View v) {
                share(WXSceneSession, "全城跑腿，送件办事\n多重奖励，日赚500+\n兄弟相邀，推荐注册", "加入示例团队，轻松月赚万元", URL_COURIER);
            }
        });
        findViewById(R.id.pyq_share_courier).setOnClickListener(new OnClickListener() {//微信朋友圈分享
            @Override
            public void onClick(View v) {
                share(mTargetScene, "全城跑腿，送件办事。多重奖励，日赚500+。兄弟相邀，推荐注册", "加入示例团队，轻松月赚万元", URL_COURIER);
            }
        });
        // The customer record button sends list_user, extensionCount and rewardMoney, while the
        // courier button uses the keys list_driver, extensionCountcourier and rewardMoneycourier,
        // so type says which keys are present.
        findViewById(R.id.spread_bt).setOnClickListener(new OnClickListener() {//推荐记录
         @Override
         public void onClick(View v) {
             Intent in=new Intent(ShareCourierActivity.this, TuiNumActivity.class);
             in.putStringArrayListExtra("list_user",list_user);
             in.putExtra("type",type);
             in.putExtra("extensionCount",extensionCount);
             in.putExtra("rewardMoney",rewardMoney);
             startActivity(in);
         }
        });
        findViewById(R.id.spread_bt_courier).setOnClickListener(new OnClickListener() {//推荐记录
         @Override
         public void onClick(View v) {
             Intent in=new Intent(ShareCourierActivity.this, TuiNumActivity.class);
             in.putStringArrayListExtra("list_driver",list_driver);
             in.putExtra("type",type);
             in.putExtra("extensionCountcourier",extensionCountcourier);
             in.putExtra("rewardMoneycourier",rewardMoneycourier);
            startActivity(in);
         }
        });

        // Opens the ShareSDK panel with the customer link; the courier button below does the same
        // with the courier link.
        findViewById(R.id.share_share).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
             ShareMore("同城-专人-直送-4元起！代取、代送、代买、代办事，顺风件~微信公众号-app均可下单", "郑州人都在用的跑腿APP", URL_USER);
         }
        });
        findViewById(R.id.share_share_courier).setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
             ShareMore("全城跑腿，送件办事\n多重奖励，日赚500+\n兄弟相邀，推荐注册", "加入示例团队，轻松月赚万元", URL_COURIER);
         }
        });

        // A long press saves the bitmap currently shown in the QR view; returning false leaves the
        // long click unconsumed.
        spread_courier.setOnLongClickListener(new OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {
             Bitmap bmp=((BitmapDrawable)spread_courier.getDrawable()).getBitmap();
             saveImageToGallery(ShareCourierActivity.this,bmp);
             return false;
         }
        });
        spread_user.setOnLongClickListener(new OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {
             Bitmap bmp=((BitmapDrawable)spread_user.getDrawable()).getBitmap();
             saveImageToGallery(ShareCourierActivity.this,bmp);
             return false;
         }
        });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named by the current millis, for example 1234.jpg,
     * in an "mss" folder at the storage root, then inserts it into MediaStore and asks the media
     * scanner to index it. Each step catches and prints its own exceptions, so a failure in one
     * does not stop the next.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(),
            "mss");
        if (!appDir.exists()) {
            // mkdir creates only the last level, which is enough because the parent is the storage
            // root.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Adds a gallery entry, titled with the file name, built from the file just written.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("lujin", appDir + "/" + fileName);
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.fromFile(file)));
        Toast.makeText(context,"二维码保存相册成功",Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts a JSON body, built by Utils.getJson from the method name and the user secret, as UTF-8
     * to BASE_URL. The reply arrives in the callback, and both outcomes dismiss the loading
     * dialog.
     */
    protected void getDriverRewardByDriver() {
        String json=Utils.getJson("getDriverRewardByDriver", "secretStrForDriver", MyApplication.userSecret);
        RequestParams params=new RequestParams();
        try {//post
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http=new HttpUtils();
            http.send(HttpMethod.POST, Utils.BASE_URL,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.dismiss();
                        Log.e("getDriverRewardByDriver",msg);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        Log.e("getDriverRewardByDriver",response.result);
                        loadingDialog.dismiss();
                        try {
                            JSONObject object=new JSONObject(response.result).getJSONObject("result");
                            // Fields change only when result.code is 200; for example, with result
                            // {"code":200,"extensionCount":"3",...}, the courier label shows 3
                            // between its fixed prefix and suffix. Any parse error is swallowed,
                            // leaving earlier values in place.
                            if (object.getInt("code")==200) {
                                spread_num_courier.setText("已成功推荐"+object.getString("extensionCount")+"人");
                                extensionCountcourier=object.getString("extensionCount");
                                tv_TuiJianNeiRong_courier.setText(object.getString("extensionMsg"));
                                rewardMoneycourier=object.getString("rewardMoney");
                                // A new list per response keeps repeated tab switches from piling
                                // up duplicate remarks.
                                list_driver=new ArrayList<>();
                                JSONArray arr=object.getJSONArray("rewardList");
                                for (int i = 0; i < arr.length(); i++) {
                                   String item=arr.getJSONObject(i).getString("remark");
                                   list_driver.add(item);
                                }
                            }
                        } catch (Exception e) {}
                    }
                });
        } catch (Exception e) {}
    }
    /**
     * Same request and parsing as getDriverRewardByDriver, but it asks for customer referrals and
     * fills the customer-side label, message, fields and list_user.
     */
    protected void getCustomRewardByDriver() {
            String json=Utils.getJson("getCustomRewardByDriver", "secretStrForDriver", MyApplication.userSecret);
            RequestParams params=new RequestParams();
            try {//post
                params.setBodyEntity(new StringEntity(json, "UTF-8"));
                HttpUtils http=new HttpUtils();
                http.send(HttpMethod.POST, Utils.BASE_URL,params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.e("getCustomRewardByDriver",msg);
                            loadingDialog.dismiss();
                        }
                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            Log.e("getCustomRewardByDriver",response.result);
                            loadingDialog.dismiss();
                            try {
                                JSONObject object=new JSONObject(response.result).getJSONObject("result");
                                if (object.getInt("code")==200) {
                                    spread_num.setText("已成功推荐"+object.getString("extensionCount")+"人");
                                    extensionCount=object.getString("extensionCount");
                                    tv_TuiJianNeiRong.setText(object.getString("extensionMsg"));
                                    rewardMoney=object.getString("rewardMoney");
                                    list_user=new ArrayList<>();
                                    JSONArray arr=object.getJSONArray("rewardList");
                                    for (int i = 0; i < arr.length(); i++) {
                                        String item=arr.getJSONObject(i).getString("remark");
                                       list_user.add(item);
                                    }
                                }
                            } catch (JSONException e) {
                              e.printStackTrace();
                            }
                        }
                    });
            } catch (Exception e) {}
    }



    /**
     * 微信分享（好友或朋友圈）
     * */
    private void share(int scene, String description, String title, String url) {
        // Wraps the link in a web-page message with a title, description and the logo as
        // thumbnail.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);//创建对象
        msg.title = title;
        msg.description = description;
        msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.drawable.share_logo), true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamped transaction id tells this request apart from earlier ones.
        req.transaction = buildTransaction("msstckd");
        req.message = msg;
        // Scene 0 sends to a chat and 1 to moments, as chosen by the calling button.
        req.scene = scene;
        api.sendReq(req);
    }
    /**
     * Decodes the logo and writes it to filename as a PNG when external storage is mounted;
     * otherwise it shows a toast and writes nothing.
     */
    protected void saveImg() {
        Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
        if (hasSdcard()) {// 判断sdcard是否挂载
                File file = new File(filename);
                // An existing file is left untouched, so the logo is written at most once per
                // path.
                if (!file.exists()) {// 如果文件不存在
                    try {
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality value 50 is ignored by the encoder.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                 }
        } else {
            Toast.makeText(getApplicationContext(), "sd卡不存在，请检查您的sd卡", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 判断sdcard是否被挂载
     */

    public static boolean hasSdcard() {
        // Returns true only when the state is exactly MEDIA_MOUNTED; a read-only mount counts as
        // absent.
        boolean sdcard = true;
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            sdcard = false;
        }
        return sdcard;
    }

    //     分享
    private void ShareMore(String description, String title, String url){
        OnekeyShare oks = new OnekeyShare();
// 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks. setTitle(title);
        oks.setTitleUrl(url);
// text是分享文本
        oks.setText(description);
// imagePath是图片的本地路径
        oks.setImagePath(filename);
        oks.setUrl(url);
// comment是对这条分享的评论
        oks.setComment("我评论了");
// site是分享此内容的网站名称
        oks.setSite("示例配送");
// site是分享此内容的网站地址
        oks.setSiteUrl(url);
// 启动分享GUI
        oks.show(this);
    }
}
