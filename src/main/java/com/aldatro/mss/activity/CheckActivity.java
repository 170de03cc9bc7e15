/*
 * Shows a round progress view and, as soon as the screen is created, starts downloading the URL
 * held by the UpdataInfo passed in the "info" extra. It hands the progress view and handler1 to
 * UpdateInfoService.downLoadFile. Any message later delivered to handler1 makes that same service
 * instance run isNeedUpdate.
 */
package com.aldatro.mss.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.aldatro.mss.bean.UpdataInfo;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.update.UpdateInfoService;
import com.aldatro.mss.view.RoundProgressBar;

public class CheckActivity extends Activity{
	UpdataInfo info;
	private Context ctx;
	private RoundProgressBar progressBar;
	UpdateInfoService updateInfoService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check);
		ctx=this;
	    progressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar);
	    info=new UpdataInfo();
	    Intent intent=getIntent();
	    if(intent!=null)
	    info=(UpdataInfo)intent.getSerializableExtra("info");
	   
	    // The download starts at once, without any user action, using the URL taken from the
	    // extra.
	    downFile(info.getUrl());
	}
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg){
			updateInfoService.isNeedUpdate();
		}
	};
	
	public void downFile(String url){
	   updateInfoService = new UpdateInfoService(ctx);
	   progressBar.setVisibility(View.VISIBLE);
	   updateInfoService.downLoadFile(url, progressBar,handler1);
	}
	
}
