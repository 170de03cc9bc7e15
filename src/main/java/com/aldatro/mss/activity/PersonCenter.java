/*
 * Shows the driver's profile screen: every onResume posts the stored secret to the server and
 * fills name, phone, address and avatar from the reply, or blanks them when the secret is empty.
 * Row taps open other screens only while MyApplication.userSecret is non-empty. The avatar flow
 * chains activity results: gallery pick (request 2) or camera capture (request 1) goes to crop,
 * and the crop result (request 3) is saved as a JPEG and posted to the upload URL. The filename
 * and path that upload returns are then sent to upload(), which triggers a profile reload. A push
 * toggle persists its state and starts or stops Baidu push work.
 */
package com.aldatro.mss.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.baidu.SearchAddressActivity;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.courier.wxapi.ChargeActivity;
import com.aldatro.mss.util.BitmapUtil;
import com.aldatro.mss.util.SdCardUtil;
import com.aldatro.mss.util.Utils;
import com.aldatro.mss.view.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenter extends Activity implements View.OnClickListener {
	/**
	 * Sent as the "position" extra when the address row opens SearchAddressActivity.
	 */
	private final int MOD_ADRESS = 1006;

	private Context context;
	/**
	 * Stays null until createToast first builds it; the same field is also handed to
	 * Utils.CreateToast.
	 */
	private Toast toast;

	private TextView qianbao;
	private CircleImageView menu_touxiang;
	ImageLoader imageLoader;

	private TextView name;
	private TextView phone;
	private TextView adress;
	private CheckBox push_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_center);
		// The loader is initialised here, before onResume can call getdriverCenter, which uses it
		// to show the avatar.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		context = this;
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		push_img = (CheckBox) findViewById(R.id.push_img);
		// The switch is set from the static flag before its listener is attached further down, so
		// this initial setChecked does not run the listener and rewrite the preference.
		if (MyApplication.isPush) {
			push_img.setChecked(true);
			push_img.setBackground(getResources().getDrawable(
					R.drawable.kai));
		} else {
			push_img.setChecked(false);
			push_img.setBackground(getResources().getDrawable(
					R.drawable.guan));
		}
		
		qianbao = (TextView) findViewById(R.id.qianbao);
		menu_touxiang = (CircleImageView) findViewById(R.id.menu_touxiang);
		findViewById(R.id.menu_touxiang).setOnClickListener(this);
		findViewById(R.id.name_layout).setOnClickListener(this);
		findViewById(R.id.yingli).setOnClickListener(this);
		findViewById(R.id.phone_layout).setOnClickListener(this);
		findViewById(R.id.adress_layout).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.qianbao).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.myorder).setOnClickListener(this);
		findViewById(R.id.charge).setOnClickListener(this);
		push_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// arg1 is the new checked state. Each branch swaps the background, commits
				// "isPush" to the "mss_driver" preferences synchronously and mirrors the value in
				// MyApplication.isPush.
				if (arg1) {
					push_img.setBackground(getResources().getDrawable(
							R.drawable.kai));
					SharedPreferences pre = getSharedPreferences(
							"mss_driver", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("isPush", true);
					editor.commit();
					MyApplication.isPush = true;
					Utils.CreateToast(toast, context, "开打推送");
				} else {
					push_img.setBackground(getResources().getDrawable(
							R.drawable.guan));
					SharedPreferences pre = getSharedPreferences(
							"mss_driver", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pre.edit();
					editor.putBoolean("isPush", false);
					editor.commit();
					MyApplication.isPush = false;
					Utils.CreateToast(toast, context, "关闭推送");
				}
				// Reads the flag just written, so turning the switch on starts push work and
				// turning it off stops it.
				if (MyApplication.isPush) {
					PushManager.startWork(getApplicationContext(), 0,
							"YOUR_BAIDU_PUSH_API_KEY");
				} else {
					PushManager.stopWork(getApplicationContext());
				}

			}
		});
		
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		adress = (TextView) findViewById(R.id.adress);
	}

	@Override
	public void onClick(View v) {
		// This local intent shadows the intent field that itemListonClick uses.
		Intent modname, modphadress, intent, qianbaoIntent;
		switch (v.getId()) {
		

		case R.id.menu_touxiang:
			// An empty secret means nobody is logged in. The avatar tap then opens the login
			// screen instead of the picker dialog.
			if (MyApplication.userSecret.equals("")) {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				return;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择头像");
			// The item positions 0 (gallery) and 1 (camera) are the "which" values that
			// itemListonClick switches on.
			builder.setItems(new String[] { "从相册中获取", "拍照获取" },
					new itemListonClick());
			builder.show();
			break;

		case R.id.name_layout:
			if (MyApplication.userSecret.equals("")) {
				createToast("请先登录");
				return;
			}
			modname = new Intent(this, ModInfoActivity.class);
			modname.putExtra("name", name.getText().toString());
			// ModInfoActivity receives the current name together with flag 1.
			modname.putExtra("flag", 1);
			startActivity(modname);
			break;
		case R.id.yingli:
			if (MyApplication.userSecret.equals("")) {
				createToast("请先登录");
				return;
			}
			Intent yingli = new Intent(this.getApplicationContext(),
					YingliActivity.class);
			startActivity(yingli);
			break;

		case R.id.adress_layout:
			if (MyApplication.userSecret.equals("")) {
				createToast("请先登录");
				return;
			}
			modphadress = new Intent(this, SearchAddressActivity.class);
			modphadress.putExtra("position", MOD_ADRESS);
			modphadress.putExtra("adress", adress.getText().toString().trim());
			startActivity(modphadress);
			break;

		case R.id.charge:
			if (MyApplication.userSecret.equals("")) {
				createToast("请先登录");
				return;
			}
			Intent charge = new Intent(this, ChargeActivity.class);
			startActivity(charge);
			break;

		case R.id.qianbao:
			if (MyApplication.userSecret.equals("")) {
				createToast("请先登录");
				return;
			}
			qianbaoIntent = new Intent(this, MycountActivity.class);
			startActivity(qianbaoIntent);
			break;
		case R.id.exit:
			// Even when already logged out, the stored secret is overwritten with an empty string
			// before the toast and early return.
			if (MyApplication.userSecret.equals("")) {
				SharedPreferences pre = getSharedPreferences("mss_driver",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pre.edit();
				editor.putString("secret", "");
				editor.commit();
				createToast("您没有登录,不需要退出.");
				return;
			}

			// This path clears the in-memory and the stored secret and the visible fields.
			MyApplication.userSecret = "";
			getSharedPreferences("mss_driver", Context.MODE_PRIVATE).edit().putString("secret", "").commit();
			createToast("您已退出登录.请重新登录");
			name.setText("");
			phone.setText("");
			adress.setText("");
			qianbao.setText("钱包");
			// Puts back the same launcher icon that the image loader uses as its stub.
			menu_touxiang.setImageResource(R.drawable.ic_launcher);

			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			finish();

			break;
		case R.id.myorder:
			if (MyApplication.userSecret.equals("")) {
				createToast("请先登录");
				return;
			}
			Intent myorder = new Intent(this.getApplicationContext(),
					Order.class);
			startActivity(myorder);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time this screen comes back to the front, so the profile refreshes after the
		// screens opened above close. upload() also calls it directly.
		if (!MyApplication.userSecret.equals("")) {
			getdriverCenter(MyApplication.userSecret);

		} else {
			name.setText("");
			phone.setText("");
			adress.setText("");
			qianbao.setText("钱包");
		}
	}

	// 获取用户信息
	private void getdriverCenter(String secret) {
		// The request body comes from Utils.getJson with the action name and the secret pair, and
		// is POSTed as UTF-8 to Utils.BASE_URL.
		String json = Utils.getJson("driverCenter", "secretStrForDriver",
				secret);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Utils.SongLog("swts", arg1);
							createToast("获取个人信息失败.请重新登录");
							// Any transport failure clears only the in-memory secret, not the
							// stored one, and sends the user to login.
							MyApplication.userSecret = "";

							Intent intent = new Intent(PersonCenter.this,
									LoginActivity.class);
							startActivity(intent);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Utils.SongLog("swts", arg0.result);

							try {
								JSONObject object = new JSONObject(arg0.result);
								JSONObject object2 = object
										.getJSONObject("result");
								// The reply is read as {"result":{"code":..,"driver":{..}}}. Code
								// 200 fills the fields, and any other code shows result.msg.
								switch (object2.getInt("code")) {
								case 200:

									JSONObject obj = object2
											.getJSONObject("driver");
									name.setText(obj.getString("driverName"));
									phone.setText(obj.getString("driverPhone"));
									// getString throws JSONException for a missing key, so the
									// optional address and head-image keys are checked first. When
									// they are absent, the view keeps its previous content.
									if (obj.toString().contains(
											"driverAddress")) {

										adress.setText(obj
												.getString("driverAddress"));
									}
									if (obj.toString().contains("headImgaddr")) {

										// The launcher icon serves as both the loading stub and
										// the empty-URI image. The fetched image is cached in
										// memory and on disc.
										imageLoader
												.displayImage(
														obj.getString("headImgaddr"),
														menu_touxiang,
														new DisplayImageOptions.Builder()
																.showStubImage(
																		R.drawable.ic_launcher)
																.showImageForEmptyUri(
																		R.drawable.ic_launcher)
																.cacheInMemory()
																.cacheOnDisc()
																.build());
									}
									break;

								default:
									createToast(object2.getString("msg"));
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("qianbaochucuo", e.toString());
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A single Toast is reused, so a new message replaces the one showing instead of queueing
	 * behind it.
	 */
	private void createToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * Writes to the outer intent field rather than a local variable.
	 */
	class itemListonClick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				// The result comes back as request code 2, and any image type may be picked.
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 2);
				break;
			case 1:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The full-size capture is written to PHOTO_FILE_NAME at the storage root only
				// when a card is present. onActivityResult reads that same path back for request
				// 1.
				if (SdCardUtil.hasSdcard()) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));

				}
				
				startActivityForResult(intent, 1);
				break;
			}
		}
	}

	/**
	 * The same name is used when launching the camera and when reading its output back.
	 */
	private static final String PHOTO_FILE_NAME = "mss_photo2.jpg";
	private Intent intent;
	private File tempFile;
	private Bitmap bitmap;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery result is cropped whenever data is non-null, and resultCode is not checked on
		// this branch.
		if (requestCode == 2) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			if (SdCardUtil.hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));				
			} else {
				createToast("未找到存储卡，无法存储照片！！");
			}
		} else if (requestCode == 3) {
			try {
				FinalHttp http = new FinalHttp();
				AjaxParams params = new AjaxParams();
				// The bitmap sits in the "data" extra because crop() asks for return-data.
				bitmap = data.getParcelableExtra("data");
				// The rounded avatar is shown immediately, before the upload completes.
				menu_touxiang.setImageBitmap(BitmapUtil.toRoundBitmap(bitmap));
				// Every upload overwrites the same photo.jpg under the revoeye folder.
				File f = saveFile(bitmap, "photo.jpg");
				params.put("file", f);
				http.post(Utils.UPLOAD_PIC, params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						Log.e("swtload", t);
						JSONObject object;
						try {
							object = new JSONObject(t);
							// This reply carries code, filename and path at the top level, unlike
							// BASE_URL replies, which nest them under "result". Code 200 hands
							// filename and path to upload().
							switch (object.getInt("code")) {
							case 200:
								String filename = object.getString("filename");
								String path = object.getString("path");
								upload(filename, path);
								break;

							default:
								Utils.CreateToast(toast, context,
										object.getString("msg"));
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.e("swtload", strMsg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("swtload", e.toString());
			}
		}
	}

	/**
	 * Second step of the avatar change: records the uploaded file against the driver's secret.
	 * result.msg is shown for every code, and only code 200 reloads the profile.
	 */
	protected void upload(String filename, String path) {
		String json = Utils.getJson("editHeadImgAddr", "secretStrForDriver",
				MyApplication.userSecret, "filename", filename, "path", path);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Utils.SongLog("upload", arg1);
							createToast("上传失败!");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Utils.SongLog("upload", arg0.result);
							JSONObject object;
							try {
								object = new JSONObject(arg0.result);
								JSONObject object2 = object.getJSONObject("result");
								createToast(object2.getString("msg"));
								if (object2.getInt("code") == 200) {
									// Reuses the refresh in onResume so the new headImgaddr is
									// fetched and displayed.
									onResume();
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

	/**
	 * Requests a square crop (aspect 2:2) scaled to 250x250. With return-data set, the bitmap
	 * comes back inside the result intent under request code 3.
	 */
	protected void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 宽高比
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 2);
		// 输出尺寸
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", false);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Compresses the bitmap as JPEG at quality 80 into revoeye/<fileName> under the storage root
	 * and returns that file.
	 */
	public File saveFile(Bitmap bm, String fileName) throws IOException {
		String path = getSDPath() + "/revoeye/";
		File dirFile = new File(path);
		// mkdir creates only this last folder level; the root already exists because getSDPath
		// returned.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			// The finally block closes the stream even if compress or flush throws, and the
			// exception still propagates to the caller.
			bos.close();
		}
		Log.e("swtfile11", path + fileName);
		return myCaptureFile;
	}

	/**
	 * Returns the external storage root when its state is MEDIA_MOUNTED, and throws otherwise.
	 */
	public static String getSDPath() throws IOException {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		// sdDir is still null only when the storage state was not MEDIA_MOUNTED.
		if (sdDir == null) {
			throw new IOException("external storage is not mounted");
		}
		return sdDir.toString();
	}
}
