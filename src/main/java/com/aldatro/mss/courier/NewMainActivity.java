/*
 * Courier home screen: it shows FindOrderFragment in the content area, draws two QR codes from the
 * saved phone number on every resume, and asks the server whether a newer version exists and, if
 * so, offers the upgrade. The bottom buttons open orders, roll in/out or the personal center, or
 * LoginActivity while MyApplication.userSecret is empty. onStart starts LocationServer for a
 * logged-in user and records the Intent in a static field so onDestroy can stop it. Back opens an
 * exit dialog, created once, whose buttons are also routed to onClick.
 */
package com.aldatro.mss.courier;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldatro.mss.ZxingActivity.CreateQRImage;
import com.aldatro.mss.activity.CheckActivity;
import com.aldatro.mss.activity.LoginActivity;
import com.aldatro.mss.activity.Order;
import com.aldatro.mss.activity.PersonCenter;
import com.aldatro.mss.activity.RollInOutActivity;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.UpdataInfo;
import com.aldatro.mss.fragment.FindOrderFragment;
import com.aldatro.mss.server.LocationServer;
import com.aldatro.mss.update.UpdateInfoService;
import com.aldatro.mss.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 快递员主页
 *
 */
public class NewMainActivity extends FragmentActivity implements View.OnClickListener {
	private LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private final String URL_USER_USER = Utils.URL_USER_USER;
	private final String URL_USER_COURIER = Utils.URL_USER_COURIER;
	private String phone = null;
	private ArrayList<PackageInfo> packlist = null;
	private Toast toast;
	/**
	 * Assigned in onCreate and read by getCurrentApkInfo to query package info; being static, it
	 * holds the most recently created instance.
	 */
	public static Context context;
	private FragmentTransaction transaction;
	private FragmentManager manager;
	private AlertDialog dialog;
	private Button exit;
	private Button cancel;
	private LinearLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainnew);
		context = this;
		manager = getSupportFragmentManager();
		// The first fragment is shown here; tapping bt0 later builds a new transaction, since a
		// committed one cannot be reused.
		transaction = manager.beginTransaction();
		fragment = new FindOrderFragment();
		transaction.replace(R.id.content, fragment).commit();

		// 检查更新
		checkupdate();
		// init must run before onResume, which dereferences rl and fanhongbao that init assigns;
		// the lifecycle always calls onCreate first.
		init();
		// Falls back to the given default when "phone" was never stored in the "mss_driver"
		// preferences.
		phone = getSharedPreferences("mss_driver", MODE_PRIVATE).getString(
				"phone", "secret");

		Log.e("secret", phone);
		// 百度推送
		if (MyApplication.isPush) {
			// Push registration happens only when the application-wide flag is on.
			PushManager.startWork(getApplicationContext(),
					0,
					"YOUR_BAIDU_PUSH_API_KEY");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so returning from LoginActivity shows or hides the logged-in
		// widgets without recreating the activity.
		if (MyApplication.userSecret.equals("")) {
			rl.setVisibility(View.GONE);
			fanhongbao.setVisibility(View.GONE);
		} else {
			rl.setVisibility(View.VISIBLE);
			fanhongbao.setVisibility(View.VISIBLE);
		}

		// 二维码
		phone = getSharedPreferences("mss_driver", MODE_PRIVATE).getString(
				"phone", "secret");
		// New buffers on each resume keep the query from being appended twice and pick up a
		// changed phone; e.g. the courier code encodes URL_USER_COURIER +
		// "?extension_person_phone=" + phone + "&extension_person_type=2".
		sbf_courier = new StringBuffer(URL_USER_COURIER);
		sbf_user = new StringBuffer(URL_USER_USER);
		sbf_courier.append("?").append("extension_person_phone=").append(phone);
		sbf_user.append("?").append("extension_person_phone=").append(phone);

		// Each code is rendered into its ImageView with the share logo decoded as the overlay
		// bitmap.
		CreateQRImage qrImage_courier = new CreateQRImage();
		qrImage_courier
				.createQRImage(
						sbf_courier.toString() + "&extension_person_type=2",
						erweima_courier, BitmapFactory.decodeResource(
								getResources(), R.drawable.share_logo));
		Log.e("sbf_courier", sbf_courier.toString());
		CreateQRImage qrImage_user = new CreateQRImage();
		Log.e("sbf_courier", sbf_user.toString());
		// The user code uses the same extension_person_type=2 suffix as the courier code.
		qrImage_user.createQRImage(
				sbf_user.toString() + "&extension_person_type=2", erweima_user,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.share_logo));

	}

	/** 初始化业务 */
	private void init() {
		packlist = new ArrayList<PackageInfo>();

		// These three buttons, like bt_in_out and the exit dialog buttons, share the switch in
		// onClick.
		findViewById(R.id.bt0).setOnClickListener(this);
		findViewById(R.id.bt1).setOnClickListener(this);
		findViewById(R.id.bt2).setOnClickListener(this);
		erweima_courier = (ImageView) findViewById(R.id.erweima_courier);
		erweima_user = (ImageView) findViewById(R.id.erweima_user);
		rl = (LinearLayout) findViewById(R.id.rl);
		// 返红包
		fanhongbao = (TextView) findViewById(R.id.fanhuongbao);
		// setFlags replaces every paint flag, so anti-aliasing is switched back on by the next
		// line.
		fanhongbao.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		fanhongbao.getPaint().setAntiAlias(true);
		fanhongbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(NewMainActivity.this, TuijianHelp.class);
				startActivity(in);
			}
		});
		findViewById(R.id.bt_in_out).setOnClickListener(this);

		if ("".equals(MyApplication.userSecret)) {
		}
		findViewById(R.id.share_user).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewMainActivity.this,
								ShareActivity.class);
						startActivity(intent);

					}
				});
		findViewById(R.id.share_courier).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewMainActivity.this,
								ShareCourierActivity.class);
						startActivity(intent);

					}
				});
	}

	/*
	 * 二维码
	 */
	private StringBuffer sbf_courier;
	private StringBuffer sbf_user;
	private ImageView erweima_courier;
	private ImageView erweima_user;
	private TextView fanhongbao;

	/** 初始化定位 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
		option.setCoorType("bd09ll");// 返回经纬度坐标类型
		int span = 0;
		option.setScanSpan(span);// 0 表示仅定位一次
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
		option.setIgnoreKillProcess(true);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 弹出更新
	 */
	UpdataInfo info;

	/**
	 * Reads the info field, so it may only be called after getCurrentApkInfo has assigned it; the
	 * dialog cannot be cancelled and offers only the confirm button.
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setIcon(android.R.drawable.ic_dialog_info);
		builer.setTitle("请升级APP至最新版本");
		builer.setMessage(info.getDescription());
		builer.setCancelable(false);
		// 点确定时进入检查更新页面
		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The update details go to CheckActivity as a Serializable extra only when
				// external storage is mounted; otherwise a toast is shown and the dialog closes.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent in = new Intent(NewMainActivity.this,
							CheckActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					in.putExtras(bundle);
					startActivity(in);
				} else {
					Toast.makeText(NewMainActivity.this, "SD卡不可用，请插入SD卡",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		AlertDialog dialog = builer.create();
		dialog.show();
	}

	// 检查更新
	UpdateInfoService updateInfoService;
	ProgressDialog progressDialog;

	/**
	 * Posts the JSON built by Utils.getJson("SystemOperator") to BASE_URL and expects
	 * {"result":{"updateCode","msg","url"}}; a successful reply flows into getCurrentApkInfo.
	 */
	private void checkupdate() {
		updateInfoService = new UpdateInfoService(this);
		String json = Utils.getJson("SystemOperator");
		RequestParams params = new RequestParams();
		try {
			// The UTF-8 StringEntity constructor is what can throw the
			// UnsupportedEncodingException caught at the end.
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// A failed request is only logged, so startup continues with no update
							// prompt.
							Log.e("SystemOperator", msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("SystemOperator", responseInfo.result);
							try {
								// A missing key or malformed body throws JSONException, which is
								// printed and likewise shows no dialog.
								JSONObject obj = new JSONObject(
										responseInfo.result)
										.getJSONObject("result");
								getCurrentApkInfo(obj.getInt("updateCode"),
										obj.getString("msg"), obj
												.getString("url"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private Fragment fragment;
	private TextView loca;
	String adress = "";

	/** 定位监听，把地址中的一段显示出来 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// 61 为GPS定位结果，161 为网络定位结果
			if (location.getLocType() == 61) {
				// substring(5, 8) keeps the three characters at indexes 5 to 7, e.g. "abcdefghij"
				// gives "fgh"; an address shorter than eight characters throws
				// StringIndexOutOfBoundsException.
				adress = location.getAddrStr().substring(5, 8);
				loca.setText(adress);
			} else if (location.getLocType() == 161) {
				adress = location.getAddrStr().substring(5, 8);
				loca.setText(adress);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt0:
			transaction = manager.beginTransaction();
			fragment = new FindOrderFragment();
			transaction.replace(R.id.content, fragment).commit();
			break;
		case R.id.bt1:
			// bt1, bt_in_out and bt2 share one gate: an empty userSecret sends the user to
			// LoginActivity instead of the target screen.
			if (MyApplication.userSecret.equals("")) {
				Intent intent = new Intent(NewMainActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Intent myorder = new Intent(getApplicationContext(),
						Order.class);
				startActivity(myorder);
			}
			break;
		case R.id.bt_in_out:
			if (MyApplication.userSecret.equals("")) {
				Intent intent = new Intent(NewMainActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(NewMainActivity.this,
						RollInOutActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bt2:
			if (MyApplication.userSecret.equals("")) {
				Intent intent = new Intent(NewMainActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						PersonCenter.class);
				startActivity(intent);
			}
			break;
		// cancel and exit exist only inside the exit dialog, so these cases run only after
		// onKeyDown has inflated it.
		case R.id.cancel:
			dialog.cancel();
			break;
		case R.id.exit:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of Back is intercepted; other keys fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// 如果dialog已创建 则直接弹出dialog 避免在同一个activity下重复创建dialog
			if (dialog != null) {
				dialog.show();
			} else {
				dialog = new AlertDialog.Builder(this).create();
				View view = LayoutInflater.from(this).inflate(
						R.layout.exit_dialog_layout, null);
				dialog.setView(view);
				cancel = (Button) view.findViewById(R.id.cancel);
				exit = (Button) view.findViewById(R.id.exit);
				cancel.setOnClickListener(this);
				exit.setOnClickListener(this);
				dialog.show();
			}
			// Consuming the event stops the default Back behaviour from finishing the activity;
			// only the dialog's exit button calls finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static, so it outlives this instance; it stays null until a logged-in onStart assigns it.
	 */
	public static Intent intent;

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so each return to the screen sends another start request to the
		// service while the user is logged in.
		if (!MyApplication.userSecret.equals("")) {
			intent = new Intent(this, LocationServer.class);
			startService(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the service only if some onStart recorded the Intent.
		if (intent != null) {
			stopService(intent);
		}
	}

	/**
	 * Shows the update dialog only when the installed versionCode is strictly lower than the
	 * server code: installed 5 with server 6 prompts, server 5 does not.
	 */
	private void getCurrentApkInfo(int code, String msg, String url) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int currentcode = packageInfo.versionCode;
			String version = packageInfo.versionName;
			if (currentcode < code) {
				info = new UpdataInfo();
				info.setDescription(msg);
				info.setUrl(url);
				// The stored version is the installed versionName, not the server's.
				info.setVersion(version);
				showUpdateDialog();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
