/*
 * Runs the driver registration screen: it collects a phone number, an SMS code, a password, a
 * name, an ID card number, an optional inviter and four photos, then posts them all as one JSON
 * request. Each photo goes from a gallery pick or a camera capture, through the system crop
 * screen, to an upload whose server file name is kept in path1 to path4. The SMS request must come
 * before submitting, because its code-200 reply supplies the smsSecret that registration sends
 * back with the typed code. Validation runs in a fixed order and stops at the first failing field,
 * shown through the single shared toast.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.SdCardUtil;
import com.aldatro.mss.util.Utils;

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

public class RegistActivity extends Activity implements View.OnClickListener{
	private TimeCount time;
	/**
	 * The text fields are read only when the user presses the SMS or submit button, so their
	 * values are never cached.
	 */
	private EditText phone,yzm_num,name,invite_name,id_card,invite,psw;
	private Button yzm,post_bt;
	private int exitTime=2;
	private Intent intent;
	private Toast toast;
	private long clicktime=0;
	/**
	 * Stays null until an SMS request returns code 200; driverRegist sends whatever value is held
	 * at submit time.
	 */
	private String smsSecret;//服务器返回短信验证码加密码
	private ImageView pic1,pic2,pic3,pic4;
	/**
	 * Holds the last cropped image, shared by all four photo slots, so it always reflects the most
	 * recent crop result.
	 */
	private Bitmap bitmap;
	/**
	 * Points at the camera output file of the slot whose capture just returned, and is passed to
	 * the crop screen as a file Uri.
	 */
	private File tempFile;
	/**
	 * An empty string means that photo has not been uploaded yet; the submit check tests each one
	 * for "" before it allows registration.
	 */
	private String path1="",path2="",path3="",path4="";
	/**
	 * Screen width in pixels, used to size the four preview images as squares in one row.
	 */
	private int with;
	/*图像选取*/
	private static final String PHOTO_FILE_NAME1 = "mss_photo1.jpg";
	private static final String PHOTO_FILE_NAME2 = "mss_photo2.jpg";
	private static final String PHOTO_FILE_NAME3 = "mss_photo3.jpg";
	private static final String PHOTO_FILE_NAME4 = "mss_photo4.jpg";
	private static final String PHOTO_FILE_NAME = "mss_photo2.jpg";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_layout);
		with=getWindowManager().getDefaultDisplay().getWidth();
		// 60 000 ms in 1 000 ms steps gives about sixty ticks, so the code button shows a
		// countdown near 59 down to 0 seconds before onFinish resets it.
		time=new TimeCount(60000,1000);
		init();
	}
	private void init(){
		findViewById(R.id.back).setOnClickListener(this);
		yzm=(Button)findViewById(R.id.yzm);
		post_bt=(Button)findViewById(R.id.post_bt);
		yzm.setOnClickListener(this);
		post_bt.setOnClickListener(this);
		phone=(EditText)findViewById(R.id.phone);
		invite=(EditText)findViewById(R.id.invite);
		invite_name=(EditText)findViewById(R.id.invite_name);
		yzm_num=(EditText)findViewById(R.id.yzm_num);
		name=(EditText)findViewById(R.id.name);
		psw=(EditText)findViewById(R.id.psw);
		id_card=(EditText)findViewById(R.id.id_card);
		
		pic1=(ImageView)findViewById(R.id.pic1);
		pic2=(ImageView)findViewById(R.id.pic2);
		pic3=(ImageView)findViewById(R.id.pic3);
		pic4=(ImageView)findViewById(R.id.pic4);
		
		pic1.setOnClickListener(this);
		pic2.setOnClickListener(this);
		pic3.setOnClickListener(this);
		pic4.setOnClickListener(this);
		
		// Each side is (width - 10) / 4 with integer division; for a 1080-pixel screen that is
		// 1070 / 4 = 267 pixels per square, leaving 10 pixels for gaps.
		pic1.getLayoutParams().width=(with-10)/4;
		pic1.getLayoutParams().height=(with-10)/4;
		pic2.getLayoutParams().width=(with-10)/4;
		pic2.getLayoutParams().height=(with-10)/4;
		pic3.getLayoutParams().width=(with-10)/4;
		pic3.getLayoutParams().height=(with-10)/4;
		pic4.getLayoutParams().width=(with-10)/4;
		pic4.getLayoutParams().height=(with-10)/4;
	}
	/**
	 * Routes every button and image click on this screen by view id; the four photo cases differ
	 * only in which dialog listener they attach.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.yzm:
			// The button is disabled and the countdown started before the request goes out, so a
			// second tap cannot send another SMS while the first is pending.
			if(Utils.verifyPhoneNumber(phone.getText().toString().trim())==1){
				yzm.setClickable(false);
				time.start();
				getSmsCodeForRegist(phone.getText().toString().trim());
			}else{
				createToast(getApplicationContext(), "请输入正确的手机号!");
			}
			
			break;
		case R.id.pic1:
			// The dialog items are index 0 for the gallery and 1 for the camera; itemListonClick1
			// maps those indexes to request codes 12 and 11.
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("选择头像");
			final String[] photoSources1 = {"从相册中获取", "拍照获取"};
			builder1.setItems(photoSources1, new itemListonClick1());
			builder1.show();
			break;
		case R.id.pic2:
			AlertDialog.Builder builder2= new AlertDialog.Builder(this);
			builder2.setTitle("选择头像");
			final String[] photoSources2 = {"从相册中获取", "拍照获取"};
			builder2.setItems(photoSources2, new itemListonClick2());
			builder2.show();
			break;
		case R.id.pic3:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setTitle("选择头像");
			final String[] photoSources3 = {"从相册中获取", "拍照获取"};
			builder3.setItems(photoSources3, new itemListonClick3());
			builder3.show();
			break;
		case R.id.pic4:
			AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
			builder4.setTitle("选择头像");
			final String[] photoSources4 = {"从相册中获取", "拍照获取"};
			builder4.setItems(photoSources4, new itemListonClick4());
			builder4.show();
			break;
		// Checks run in order phone, code, password, name, ID number, inviter, then photos 1 to 4,
		// and only the first failure is reported.
		case R.id.post_bt:
			if(Utils.verifyPhoneNumber(phone.getText().toString().trim())==1){
				if(yzm_num.getText().toString().trim().equals("")){
					createToast(getApplicationContext(), "请输入验证码!");
				}else {
					if(psw.getText().toString().trim().equals("")){
						createToast(getApplicationContext(), "请输入密码!");
					}else if(psw.getText().toString().length()<6){
						createToast(getApplicationContext(), "密码为6-16个数字或字符!");
					}else {
						if(name.getText().toString().trim().equals("")){
							createToast(getApplicationContext(), "请输入姓名!");
						}else{
							if(id_card.getText().toString().trim().equals("")){
								createToast(getApplicationContext(), "请输入身份证号!");
							}else {
								// The inviter phone is optional: an empty field passes, but any
								// text must verify as a phone number.
								if(!invite.getText().toString().trim().equals("")&&
										Utils.verifyPhoneNumber(invite.getText().toString().trim())!=1){
									createToast(getApplicationContext(), "请输入合法的邀请人电话!");
								}else {
									// When an inviter name is entered, the inviter phone field
									// must verify as a phone number, so a name cannot be submitted
									// with an empty or invalid inviter phone.
									if(!invite_name.getText().toString().trim().equals("")&&
											Utils.verifyPhoneNumber(invite.getText().toString().trim())!=1){
										createToast(getApplicationContext(), "请输入合法的邀请人电话!");
									}else{
										// The order of these checks matches the order of the file
										// names joined in driverRegist: ID front, ID back,
										// handheld ID, then the headshot.
										if(path1.equals("")){
											createToast(getApplicationContext(), "请上传身份证正面照片");
										}else if(path2.equals("")){
											createToast(getApplicationContext(), "请上传身份证反面照片");
										}else if(path3.equals("")){
											createToast(getApplicationContext(), "请上传手持身份证正面照片");
										}else if(path4.equals("")){
											createToast(getApplicationContext(), "请上个人头像");
										}else {
											driverRegist(phone.getText().toString().trim(),yzm_num.getText().toString().trim()
													,name.getText().toString().trim(),psw.getText().toString().trim(),
													id_card.getText().toString().trim());
										}
									}
								}
							}
						}
					}
				}
			}else{
				createToast(getApplicationContext(), "请输入正确的手机号!");
			}
			break;
		default:
			break;
		}
	}
	/**
	 * One Toast object is reused, so a new message replaces the one on screen instead of queuing
	 * behind it.
	 */
	private void createToast(Context context,String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	
	/**
	 * Posts the phone number as a JSON action to the base URL; the reply is read as
	 * {"result":{"code":..,"msg":..,"smsSecret":..}}.
	 */
	private void getSmsCodeForRegist(String num){
		String swtjson=Utils.getJson("getSmsCodeForRegist","driverPhone", num);
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(swtjson,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.SongLog("swtlogin", msg);
						createToast(getApplicationContext(), "服务器出错.管理员正在处理..");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Utils.SongLog("swtlogin", responseInfo.result);
						try {
							JSONObject object=new JSONObject(responseInfo.result);
							JSONObject object2=object.getJSONObject("result");
							// The server message is shown for every reply that parses, whether it
							// reports success or not.
							createToast(RegistActivity.this,object2.getString("msg"));
							if(object2.getInt("code")==200){
								smsSecret=object2.getString("smsSecret");
							}
							// Re-enabling here is overridden on the next countdown tick, because
							// onTick sets the button unclickable every second until the timer
							// finishes.
							yzm.setClickable(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						
					}
				});
	}
	
	/**
	 * Sends every form field plus the stored smsSecret and the four uploaded file names in one
	 * JSON body to the base URL.
	 */
	private void driverRegist(String num1,String yzm_num1,String name1,String psw1,String idcard) {
		// Joins the server file names with semicolons, for example "a.jpg;b.jpg;c.jpg;d.jpg", in
		// the order front, back, handheld, headshot.
		String imgname=path1+";"+path2+";"+path3+";"+path4;
		String	json = Utils.getJson("driverRegist", "driverPhone",num1,
				"smscode",yzm_num1,
				"driverName",name1,
				"driverCardCode",idcard,
				"password",psw1,
				"smsSecret",smsSecret,
				"imgName",imgname,
				"inviterName",invite_name.getText().toString().trim(),
				"inviterPhone",invite.getText().toString().trim());
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json,"UTF-8"));
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.SongLog("register", msg);
					createToast(RegistActivity.this, "注册失败,请稍候重试.");

				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					Utils.SongLog("register", responseInfo.result);
					try {
						JSONObject jsonObject=new JSONObject(responseInfo.result);
						JSONObject jsonObject2=jsonObject.getJSONObject("result");
						createToast(RegistActivity.this, jsonObject2.getString("msg"));
						// Only code 200 closes the screen; any other code leaves the form filled
						// in so the user can correct it and submit again.
						if(jsonObject2.getInt("code")==200){
							RegistActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}



	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown would otherwise run on and hold this closed screen.
		time.cancel();
	}

	/**
	 * Drives the SMS button label: each tick writes the remaining whole seconds, for example 42
	 * 500 ms / 1000 = "42秒", and finish restores the send label and the click.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			yzm.setText("发送验证码");
			yzm.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			yzm.setClickable(false);
			yzm.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	/**
	 * Request codes follow a pattern per photo slot n: n1 is a camera capture, n2 a gallery pick
	 * and n3 a crop result, so 11, 12 and 13 all belong to the first photo.
	 */
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		switch (requestCode) {  
		case 11:  
			// A cancelled capture leaves no usable photo, so nothing is cropped.
			if (resultCode != RESULT_OK) break;
			if (SdCardUtil.hasSdcard()) {
				// The camera was told to write to this file by itemListonClick1, so it is reopened
				// here rather than read from the returned intent.
				tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME1);
				crop1(Uri.fromFile(tempFile));
			}else{  
				Utils.CreateToast(toast, getApplicationContext(), "未找到存储卡，无法存储照片！！");  
			}  
			break;  
		case 12:  
			// No break follows, so after starting the crop this case continues into case 13 with
			// the picker's intent, and the upload there runs only if that intent carries a "data"
			// bitmap.
			if(data != null){
				Uri uri = data.getData();
				crop1(uri);
			}
		case 13:  
			if(data != null){  
				// The crop screen returns the image as a "data" extra because crop1 asked for
				// return-data.
				bitmap = data.getParcelableExtra("data");  
				if(bitmap != null){  
					pic1.setImageBitmap(bitmap);  
					FinalHttp http=new FinalHttp(); 
					AjaxParams params=new AjaxParams(); 
					try {
						// Every slot saves to the same file name, so each save overwrites the
						// previous photo's file before it is posted.
						File f1 = saveFile(bitmap,"mss_register_photo.jpg");
						params.put("file", f1);
						http.post(Utils.UPLOAD_PIC,params, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Log.e("swtload", t);
								try {
									JSONObject object = new JSONObject(t);
									// A code of 200 records the server file name for the ID front;
									// any other code shows the server message and leaves path1 as
									// it was.
									switch (object.getInt("code")) {
									case 200:
										path1=object.getString("filename");
										break;

									default:
										Utils.CreateToast(toast, getApplicationContext(), object.getString("msg"));
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								// A failed upload is only logged, so path1 stays unchanged and the
								// submit check keeps asking for this photo if none was uploaded
								// before.
								Log.e("swtload", strMsg);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}  
			}
			break;  	
		// Same flow as slot 1, for the ID back: capture file PHOTO_FILE_NAME2, crop via crop2,
		// result stored in path2.
		case 21:  
			if (resultCode != RESULT_OK) break;
			if (SdCardUtil.hasSdcard()) {    
				tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME2);  
				crop2(Uri.fromFile(tempFile));  
			}else{  
				Utils.CreateToast(toast, getApplicationContext(), "未找到存储卡，无法存储照片！！");  
			}  
			break;  
		// As with case 12, there is no break, so the picker's intent also reaches the case 23
		// code.
		case 22:  
			if(data != null){
				Uri uri = data.getData();
				crop2(uri);
			}
		case 23:  
			if(data != null){  
				bitmap = data.getParcelableExtra("data");  
				if(bitmap != null){  
					pic2.setImageBitmap(bitmap);  
					FinalHttp http=new FinalHttp(); 
					AjaxParams params=new AjaxParams(); 
					try {
						File f1 = saveFile(bitmap,"mss_register_photo.jpg");
						params.put("file", f1);
						http.post(Utils.UPLOAD_PIC,params, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Log.e("swtload", t);
								try {
									JSONObject object = new JSONObject(t);
									switch (object.getInt("code")) {
									case 200:
										path2=object.getString("filename");
										break;

									default:
										Utils.CreateToast(toast, getApplicationContext(), object.getString("msg"));
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								Log.e("swtload", strMsg);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}  
			}
			break;
		// Same flow for the handheld ID photo: capture file PHOTO_FILE_NAME3, crop via crop3,
		// result stored in path3.
		case 31:  
			if (resultCode != RESULT_OK) break;
			if (SdCardUtil.hasSdcard()) {    
				tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME3);  
				crop3(Uri.fromFile(tempFile));  
			}else{  
				Utils.CreateToast(toast, getApplicationContext(), "未找到存储卡，无法存储照片！！");  
			}  
			break;  
		// No break here either; the picker's intent also reaches the case 33 code.
		case 32:  
			if(data != null){
				Uri uri = data.getData();
				crop3(uri);
			}
		case 33:  
			if(data != null){  
				bitmap = data.getParcelableExtra("data");  
				if(bitmap != null){  
					pic3.setImageBitmap(bitmap);  
					FinalHttp http=new FinalHttp(); 
					AjaxParams params=new AjaxParams(); 
					try {
						File f1 = saveFile(bitmap,"mss_register_photo.jpg");
						params.put("file", f1);
						http.post(Utils.UPLOAD_PIC,params, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Log.e("swtload", t);
								try {
									JSONObject object = new JSONObject(t);
									switch (object.getInt("code")) {
									case 200:
										path3=object.getString("filename");
										break;

									default:
										Utils.CreateToast(toast, getApplicationContext(), object.getString("msg"));
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								Log.e("swtload", strMsg);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}  
			}
			break;
		// Same flow for the headshot: capture file PHOTO_FILE_NAME4, crop via crop4, result stored
		// in path4.
		case 41:  
			if (resultCode != RESULT_OK) break;
			if (SdCardUtil.hasSdcard()) {    
				tempFile = new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME4);  
				crop4(Uri.fromFile(tempFile));  
			}else{  
				Utils.CreateToast(toast, getApplicationContext(), "未找到存储卡，无法存储照片！！");  
			}  
			break;  
		// No break; the picker's intent also reaches the case 43 code.
		case 42:  
			if(data != null){
				Uri uri = data.getData();
				crop4(uri);
			}
		case 43:  
			if(data != null){  
				bitmap = data.getParcelableExtra("data");  
				if(bitmap != null){  
					pic4.setImageBitmap(bitmap);  
					FinalHttp http=new FinalHttp(); 
					AjaxParams params=new AjaxParams(); 
					try {
						File f1 = saveFile(bitmap,"mss_register_photo.jpg");
						params.put("file", f1);
						http.post(Utils.UPLOAD_PIC,params, new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								Log.e("swtload", t);
								try {
									JSONObject object = new JSONObject(t);
									switch (object.getInt("code")) {
									case 200:
										path4=object.getString("filename");
										break;

									default:
										Utils.CreateToast(toast, getApplicationContext(), object.getString("msg"));
										break;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);
								Log.e("swtload", strMsg);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}  
			}
			break;	       
		default:  
			break;  
		}  
	}

	//向服务器提交头像地址
	protected void upload(String filename,String path){

		String json=Utils.getJson("editHeadImgAddr", "secretStrForDriver",MyApplication.userSecret,"filename", filename,"path",path);
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json,"UTF-8"));
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.SongLog("upload", msg);
					Utils.CreateToast(toast, getApplicationContext(),"上传失败!");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Utils.SongLog("upload", responseInfo.result);

					try {
						JSONObject object=new JSONObject(responseInfo.result);
						JSONObject object2=object.getJSONObject("result");
						Utils.CreateToast(toast, getApplicationContext(), object2.getString("msg"));
						if(object2.getInt("code")==200){
							RegistActivity.this.onResume();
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

	/*图像裁切*/
	protected void crop(Uri uri){  
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 3);  
		intent.putExtra("aspectY", 4);  
		intent.putExtra("outputX", 600);  
		intent.putExtra("outputY", 800);  
		intent.putExtra("outputFormat", "JPEG");  
		intent.putExtra("noFaceDetection", false);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, 3);  
	}  
	/**
	 * Asks the system crop screen for a 3:4 JPEG of 300 by 400 pixels returned in the result
	 * intent, under request code 13 so it lands in slot 1's upload branch.
	 */
	protected void crop1(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 3);  
		intent.putExtra("aspectY", 4);  
		intent.putExtra("outputX", 300);  
		intent.putExtra("outputY", 400);  
		intent.putExtra("outputFormat", "JPEG");  
		intent.putExtra("noFaceDetection", false);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, 13);  
	}
	/**
	 * Same crop settings as crop1; only the request code 23 differs, which routes the result to
	 * slot 2.
	 */
	protected void crop2(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 3);  
		intent.putExtra("aspectY", 4);  
		intent.putExtra("outputX", 300);  
		intent.putExtra("outputY", 400);  
		intent.putExtra("outputFormat", "JPEG");  
		intent.putExtra("noFaceDetection", false);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, 23);  
	}
	/**
	 * Same crop settings; request code 33 routes the result to slot 3.
	 */
	protected void crop3(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 3);  
		intent.putExtra("aspectY", 4);  
		intent.putExtra("outputX", 300);  
		intent.putExtra("outputY", 400);  
		intent.putExtra("outputFormat", "JPEG");  
		intent.putExtra("noFaceDetection", false);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, 33);  
	}
	/**
	 * Same crop settings; request code 43 routes the result to slot 4.
	 */
	protected void crop4(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 3);  
		intent.putExtra("aspectY", 4);  
		intent.putExtra("outputX", 300);  
		intent.putExtra("outputY", 400);  
		intent.putExtra("outputFormat", "JPEG");  
		intent.putExtra("noFaceDetection", false);  
		intent.putExtra("return-data", true);  
		startActivityForResult(intent, 43);  
	}

	//图像文件保存
	public File saveFile(Bitmap bm, String fileName) throws IOException {
		String path = getSDPath()+"/revoeye/";
		File dirFile = new File(path);
		// mkdir creates only this one level, which is enough because its parent is the storage
		// root returned by getSDPath.
		if(!dirFile.exists()){
			dirFile.mkdir();
		}
		File myCaptureFile = new File(path + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// The finally block closes the stream even if compress or flush throws, and the exception
		// still reaches the caller.
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
		Log.e("swtfile11", path + fileName);
		return myCaptureFile;
	}
	/**
	 * Returns the external storage root as a string only when it is mounted; otherwise the
	 * IOException lets the caller's catch skip the upload.
	 */
	public static String getSDPath() throws IOException { 
		File sdDir = null; 
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
		if   (sdCardExist)   
		{                               
			sdDir = Environment.getExternalStorageDirectory();//获取根目录 
		}
		if (sdDir == null) {
			throw new IOException("external storage is not mounted");
		}
		return sdDir.toString(); 
	}
	/**
	 * Starts the gallery (code 12) or the camera (code 11) for the ID front; the camera gets an
	 * output file only when SdCardUtil reports a card.
	 */
	class itemListonClick1 implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				intent = new Intent(Intent.ACTION_PICK);  
				intent.setType("image/*");  
				startActivityForResult(intent, 12);  
				break;
			case 1:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				if (SdCardUtil.hasSdcard()) {  
					intent.putExtra(MediaStore.EXTRA_OUTPUT,  
							Uri.fromFile(new File(Environment  
									.getExternalStorageDirectory(), PHOTO_FILE_NAME1)));  
				}
				startActivityForResult(intent, 11);
				break;
			}		
		}
	}
	/**
	 * Same choice for the ID back, using codes 22 and 21 and the file PHOTO_FILE_NAME2.
	 */
	class itemListonClick2 implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				intent = new Intent(Intent.ACTION_PICK);  
				intent.setType("image/*");  
				startActivityForResult(intent, 22);  
				break;
			case 1:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				if (SdCardUtil.hasSdcard()) {  
					intent.putExtra(MediaStore.EXTRA_OUTPUT,  
							Uri.fromFile(new File(Environment  
									.getExternalStorageDirectory(), PHOTO_FILE_NAME2)));  
				}
				startActivityForResult(intent, 21);
				break;
			}		
		}
	}
	/**
	 * Same choice for the handheld ID photo, using codes 32 and 31 and the file PHOTO_FILE_NAME3.
	 */
	class itemListonClick3 implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				intent = new Intent(Intent.ACTION_PICK);  
				intent.setType("image/*");  
				startActivityForResult(intent, 32);  
				break;
			case 1:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				if (SdCardUtil.hasSdcard()) {  
					intent.putExtra(MediaStore.EXTRA_OUTPUT,  
							Uri.fromFile(new File(Environment  
									.getExternalStorageDirectory(), PHOTO_FILE_NAME3)));  
				}
				startActivityForResult(intent, 31);
				break;
			}		
		}
	}
	/**
	 * Same choice for the headshot, using codes 42 and 41 and the file PHOTO_FILE_NAME4.
	 */
	class itemListonClick4 implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				intent = new Intent(Intent.ACTION_PICK);  
				intent.setType("image/*");  
				startActivityForResult(intent, 42);  
				break;
			case 1:
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				if (SdCardUtil.hasSdcard()) {  
					intent.putExtra(MediaStore.EXTRA_OUTPUT,  
							Uri.fromFile(new File(Environment  
									.getExternalStorageDirectory(), PHOTO_FILE_NAME4)));  
				}
				startActivityForResult(intent, 41);
				break;
			}		
		}
	}


}
