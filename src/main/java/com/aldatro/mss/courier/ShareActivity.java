/*
 * Shows a driver's referral screen with two tabs, one for inviting customers and one for inviting
 * other couriers. Each tab builds a referral link from the stored phone number, draws it as a QR
 * code with the logo in the middle, and POSTs a request for that tab's referral stats. A 200
 * response fills the counters and the reward list. The loading dialog is shown before each request
 * and dismissed in both callbacks. The link kept in URL_USER or URL_COURIER feeds the WeChat chat,
 * timeline and one-key share buttons, and long-pressing a QR code saves it to the gallery.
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
import com.lidroid.xutils.http.client.HttpRequest;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {
	/**
	 * Shared loading dialog. It must exist before init runs, because init and the tab listener
	 * call show() on it and every HTTP callback dismisses it.
	 */
	private Dialog loadingDialog;
	private String rewardMoney;
	private TextView cashback,cashback_user;
	private IWXAPI api;
	private ArrayList<String> list_user;
	private ArrayList<String> list_driver;
	/**
	 * Path on external storage where saveImg writes the logo PNG; ShareMore hands this same path
	 * to the share panel as its image.
	 */
	private String filename;
	// 1: 发送到朋友圈，WXSceneTimeline; 0:会话， WXSceneSession
	private int mTargetScene = 1;
	/**
	 * Scene value sent for a chat share; the chat and timeline buttons differ only in passing this
	 * value or mTargetScene.
	 */
	private int WXSceneSession = 0;
	private TextView spread_num, tv_TuiJianNeiRong, 
					spread_num__courier, tv_TuiJianNeiRong_courier;
	private LinearLayout sc_courier, sc_user;
	private ImageView ivweixin, ivpyq, 
					spread_courier, spread_user;
	private RadioButton rt_courier, rt_user;
	/**
	 * Referral links kept for the share buttons, which read them at click time; each stays null
	 * until its tab has been built once.
	 */
	private String URL_COURIER, 
			URL_USER, extensionCount,extensionCountcourier,rewardMoneycourier;
	String phone;
	/**
	 * Tab marker passed to TuiNumActivity: 1 for the customer tab, 2 for the courier tab.
	 */
	int type;
	private static final int REQUEST_CODE = 1;
	private final String URL_USER_USER = Utils.URL_USER_USER;
	private final String URL_USER_COURIER = Utils.URL_USER_COURIER;
	/**
	 * Both storage permissions are requested together in one call under REQUEST_CODE.
	 */
	private String[] permission = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spread);
		// The app id is registered here so that every later sendReq in share goes out through a
		// registered api.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		// The path must be set before saveImg, which writes to it.
		filename = android.os.Environment.getExternalStorageDirectory()
				+ "/share_logo.png";
		// Writes the logo only when no file exists at that path yet, so later launches keep the
		// first copy.
		saveImg();

		// Runtime permission checks apply only from API 23; earlier versions grant permissions at
		// install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestStoragePermission();
			}
		}
		loadingDialog = createLoadingDialog(ShareActivity.this);
		SharedPreferences mPrefs = getSharedPreferences("mss_driver", MODE_PRIVATE);
		// The phone number goes into every referral link; the given default is used when the
		// preference was never stored.
		phone = mPrefs.getString("phone", "secret");

		init();
	}

	private void requestStoragePermission() {

		ActivityCompat.requestPermissions(this, permission, REQUEST_CODE);
	}

	/**
	 * Inflates the dialog layout, starts its frame animation, and places the rl_progress_bar
	 * layout in a dialog that ignores the back key, so only the request callbacks close it.
	 */
	public Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v
				.findViewById(R.id.rl_progress_bar);// 加载布局
		ImageView iv = (ImageView) v.findViewById(R.id.img_progress);
		iv.setBackgroundResource(R.drawable.anim);
		// 加载动画
		final AnimationDrawable anim = (AnimationDrawable) iv.getBackground();
		anim.start();
		// 创建自定义样式dialog
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return loadingDialog;

	}

	/**
	 * Appends the current millisecond time to the prefix, e.g. "msstckd" at 1234 ms gives
	 * "msstckd1234"; a null prefix gives just "1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 保存到本地相册
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		try {
			// Inserts the bitmap with the current time as its title; failures are only printed,
			// and the broadcast and toast still run.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					bmp, System.currentTimeMillis() + "", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		Toast.makeText(context, "二维码保存相册成功", Toast.LENGTH_SHORT).show();
	}

	private void init() {
		spread_num = (TextView) findViewById(R.id.spread_num);
		spread_num__courier = (TextView) findViewById(R.id.spread_num__courier);
		tv_TuiJianNeiRong_courier = (TextView) findViewById(R.id.tv_TuiJianNeiRong_courier);
		tv_TuiJianNeiRong = (TextView) findViewById(R.id.tv_TuiJianNeiRong);
		RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		sc_courier = (LinearLayout) findViewById(R.id.sco_courier);
		sc_user = (LinearLayout) findViewById(R.id.sco_user);
		spread_courier = (ImageView) findViewById(R.id.spread_courier);
		spread_user = (ImageView) findViewById(R.id.spread_user);
		rt_courier = (RadioButton) findViewById(R.id.rt_courier);
		rt_user = (RadioButton) findViewById(R.id.rt_user);
		cashback = (TextView) findViewById(R.id.cashback);
		cashback_user=(TextView) findViewById(R.id.cashback_user);

		// setFlags replaces every paint flag with underline only, so anti-aliasing is switched
		// back on in the next line.
		cashback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		cashback.getPaint().setAntiAlias(true);
		cashback_user.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		cashback_user.getPaint().setAntiAlias(true);

		cashback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(ShareActivity.this, TuijianHelp.class);
				startActivity(in);
			}
		});
		cashback_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ShareActivity.this, TuijianHelp.class);
				startActivity(in);
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		// The listener fires only on a change, so a customer tab that is already checked at start
		// is built and loaded here directly.
		if(rt_user.isChecked()){
			loadingDialog.show();
			type=1;
			// For phone 13800000000 the link becomes URL_USER_USER +
			// "?extension_person_phone=13800000000&extension_person_type=2".
			StringBuffer sbf_user = new StringBuffer(URL_USER_USER);
			sbf_user.append("?").append("extension_person_phone=")
					.append(phone);
			CreateQRImage qt = new CreateQRImage();
			URL_USER = sbf_user.toString()
					+ "&extension_person_type=2";
			// Encodes the link as a QR image into spread_user, with the logo bitmap passed in as
			// the overlay.
			qt.createQRImage(URL_USER,
					spread_user, BitmapFactory.decodeResource(
							getResources(), R.drawable.share_logo));
			getCustomRewardByDriver();
			Log.e("sbf_user", sbf_user.toString());
		}
		
		
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The customer branch encodes the URL_USER built at start; sbf_user here only
				// feeds the log line.
				if (checkedId == R.id.rt_user) {
					sc_user.setVisibility(View.VISIBLE);
					sc_courier.setVisibility(View.GONE);
					loadingDialog.show();
					type=1;
					StringBuffer sbf_user = new StringBuffer(URL_USER_USER);
					sbf_user.append("?").append("extension_person_phone=")
							.append(phone);
					CreateQRImage qt = new CreateQRImage();
					qt.createQRImage(URL_USER,
							spread_user, BitmapFactory.decodeResource(
									getResources(), R.drawable.share_logo));
					getCustomRewardByDriver();
					Log.e("sbf_user", sbf_user.toString());

				} else if (checkedId == R.id.rt_courier) {
					sc_courier.setVisibility(View.VISIBLE);
					sc_user.setVisibility(View.GONE);
					loadingDialog.show();
					StringBuffer sbf_courier = new StringBuffer(URL_USER_COURIER);
					sbf_courier.append("?").append(
							"extension_person_phone=").append(phone);
					CreateQRImage qt = new CreateQRImage();
					URL_COURIER = sbf_courier.toString()
							+ "&extension_person_type=2";
					qt.createQRImage(
							URL_COURIER,
							spread_courier, BitmapFactory.decodeResource(
									getResources(), R.drawable.share_logo));
					Log.e("sbf_courier", sbf_courier.toString());
					type=2;
					getDriverRewardByDriver();
				}

			}
		});

		/**
		 * 分享到微信好友
		 */
		findViewById(R.id.weixin_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						share(WXSceneSession, "同城-专人-直送-4元起！代取、代送、代买、代办事，顺风件~微信公众号-app均可下单", "郑州人都在用的跑腿APP", URL_USER);
					}
				});
		/**
		 * 分享到朋友圈
		 */
		findViewById(R.id.pyq_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						share(mTargetScene, "同城-专人-直送-4元起！代取、代送、代买、代办事，顺风件~微信公众号-app均可下单", "郑州人都在用的跑腿APP", URL_USER);
					}
				});
		findViewById(R.id.weixin_share_courier).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						share(WXSceneSession, "全城跑腿，送件办事\n多重奖励，日赚500+\n兄弟相邀，推荐注册",
								"加入天马兵团，轻松月赚万元", URL_COURIER);
					}
				});
		findViewById(R.id.pyq_share_courier).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						share(mTargetScene, "全城跑腿，送件办事\n多重奖励，日赚500+\n兄弟相邀，推荐注册",
								"加入天马兵团，轻松月赚万元", URL_COURIER);
					}
				});

		/**
		 * 推荐详情
		 */
		findViewById(R.id.spread_bt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hands over the customer tab's stats. list_user and the counts stay null
						// until getCustomRewardByDriver has had a 200 response.
						Intent in = new Intent(ShareActivity.this,
								TuiNumActivity.class);
						in.putStringArrayListExtra("list_user", list_user);
						in.putExtra("type", type);
						in.putExtra("extensionCount", extensionCount);
						in.putExtra("rewardMoney", rewardMoney);
						startActivity(in);
					}
				});
		findViewById(R.id.spread_bt_courier).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(ShareActivity.this,
								TuiNumActivity.class);
						// Courier counterpart of the customer handler; its values come from
						// getDriverRewardByDriver.
						in.putStringArrayListExtra("list_driver", list_driver);
						in.putExtra("type", type);
						in.putExtra("extensionCountcourier", extensionCountcourier);
						in.putExtra("rewardMoneycourier", rewardMoneycourier);
						startActivity(in);
					}
				});
		// 分享跳转到更多方式
		findViewById(R.id.share_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareMore("同城-专人-直送-4元起！代取、代送、代买、代办事，顺风件~微信公众号-app均可下单", "郑州人都在用的跑腿APP", URL_USER);
					}
				});
		findViewById(R.id.share_share_courier).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareMore("全城跑腿，送件办事\n多重奖励，日赚500+\n兄弟相邀，推荐注册",
								"加入天马兵团，轻松月赚万元", URL_COURIER);
					}
				});

		// Saves whatever bitmap the QR view shows now. Returning false leaves the long press
		// unconsumed.
		spread_courier.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Bitmap bmp = ((BitmapDrawable) (spread_courier.getDrawable()))
						.getBitmap();
				saveImageToGallery(ShareActivity.this, bmp);
				return false;
			}
		});
		spread_user.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Bitmap bmp = ((BitmapDrawable) (spread_user.getDrawable()))
						.getBitmap();
				saveImageToGallery(ShareActivity.this, bmp);
				return false;
			}
		});

	}

	/**
	 * Builds a JSON body from the method name and MyApplication.userSecret and POSTs it to
	 * BASE_URL. The callback runs later and fills the courier-tab fields, so they can be read only
	 * after it succeeds.
	 */
	protected void getDriverRewardByDriver() {
		String json = Utils.getJson(
				"getDriverRewardByDriver",
				"secretStrForDriver", MyApplication.userSecret);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("getDriverRewardByDriver", arg1);
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("getDriverRewardByDriver", arg0.result);
							loadingDialog.dismiss();
							try {
								// The body must hold a "result" object with "code",
								// "extensionCount", "extensionMsg", "rewardMoney" and a
								// "rewardList" array of objects with "remark"; a missing key
								// throws and is caught below.
								JSONObject jsonObject = new JSONObject(arg0.result);
								JSONObject object = jsonObject.getJSONObject("result");
								int code = object.getInt("code");
								// Any code other than 200 leaves the earlier values and list
								// untouched; the dialog has already been dismissed.
								if (code == 200) {
									spread_num__courier.setText("已成功推荐"
											+ object.getString("extensionCount") + "人");
									extensionCountcourier=object.getString("extensionCount");
									tv_TuiJianNeiRong_courier
											.setText(object
													.getString("extensionMsg"));
									rewardMoneycourier=object.getString("rewardMoney");
									// A fresh list replaces the old one on each success, so
									// repeated tab switches do not duplicate remarks.
									list_driver=new ArrayList<>();
									JSONArray arr = object.getJSONArray("rewardList");
									for(int i=0;i<arr.length();i++){
										JSONObject obj = arr.getJSONObject(i);
										String item = obj.getString("remark");
										list_driver.add(item);
									}
								}
							} catch (Exception e1) {
								e1.printStackTrace();
								Log.e("ding", e1.toString());
							}
						}

					});
		} catch (Exception e1) {
		}

	}

	/**
	 * Same request flow for the customer tab, with its results stored in spread_num,
	 * extensionCount, rewardMoney and list_user. Only JSONException is caught in the success
	 * handler.
	 */
	protected void getCustomRewardByDriver() {
		String json = Utils.getJson(
				"getCustomRewardByDriver",
				"secretStrForDriver", MyApplication.userSecret);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL,
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Utils.show("getCustomRewardByDriver", arg1);
							loadingDialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Utils.show("getCustomRewardByDriver", arg0.result);
							loadingDialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(arg0.result);
								JSONObject object = jsonObject.getJSONObject("result");
								int code = object
										.getInt("code");
								if (code == 200) {
									spread_num.setText("已成功推荐"
											+ object.getString("extensionCount")
											+ "人");
									extensionCount=object.getString("extensionCount");
									tv_TuiJianNeiRong
											.setText(object
													.getString("extensionMsg"));
									rewardMoney=object.getString("rewardMoney");
									list_user=new ArrayList<>();
									JSONArray arr = object.getJSONArray("rewardList");
									for(int i=0;i<arr.length();i++){
										JSONObject obj = arr.getJSONObject(i);
										String item = obj.getString("remark");
										list_user.add(item);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		} catch (Exception e1) {
		}

	}

	/**
	 * scene is the WeChat scene, 0 for chat and 1 for timeline. Wraps the url as a webpage message
	 * titled and described by the arguments, with the logo converted to bytes as its thumbnail.
	 */
	private void share(int scene, String description, String title, String url) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_logo);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Each request gets a timestamped transaction id, so two shares in different milliseconds
		// never share one.
		req.transaction = buildTransaction("msstckd");
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

	/**
	 * Opens the ShareSDK one-key panel with the same title, text and link for every target. The
	 * image comes from the file saveImg wrote at filename.
	 */
	private void ShareMore(String description, String title, String url) {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(description);
		oks.setImagePath(filename);// 确保SDcard下面存在此张图片
		oks.setUrl(url);
		oks.setComment("我评论了");
		oks.setSite("马上颂快递");
		oks.setSiteUrl(url);

		// 启动分享
		oks.show(ShareActivity.this);
	}

	/**
	 * Decodes the logo resource and writes it as PNG only when storage is mounted and the file is
	 * absent. PNG is lossless, so the quality value 50 has no effect, and IO errors are only
	 * printed.
	 */
	protected void saveImg() {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_logo);
		File file;
		if (hasSdcard()) {
			file = new File(filename);
			if (!file.exists()) {
				try {
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), "sd卡不存在，请检查您的sd卡",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true only for MEDIA_MOUNTED; read-only or removed storage counts as absent.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// 有存储的SDCard
			return true;
		} else {
			return false;
		}
	}
}
