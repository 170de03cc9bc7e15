/*
 * Wraps an iFlytek SpeechSynthesizer that speaks text aloud. init creates the synthesizer and
 * applies fixed cloud-engine settings. play applies the settings again and starts speaking through
 * one shared listener, which records buffering and playback percentages and prints the completion
 * result. destroy stops speech and releases the synthesizer.
 */
package com.aldatro.mss.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音播报工具类。
 * 	使用说明：
	第一步 ，在需要使用到语音播报的地方定义YuyinUtil变量：
	 YuyinUtil yu;
	第二步，初始化： yu=new YuyinUtil(this);
	第三步，使用播报方法，yu.play();传入内容参数，直接播报。
	第四步，在执行onDestroy方法时要执行yu.destroy()方法。
 * 
 *
 */
public class YuyinUtil {

	private SpeechSynthesizer mts;//文件转语音对象

	/**
	 * Leaves mts null, so init(Context) must run before play or destroy, or a NullPointerException
	 * follows.
	 */
	public YuyinUtil() {
		super();
	}

	public YuyinUtil(Context con) {
		super();
		this.init(con);
	}

	/**
	 * Overwritten by onBufferProgress with the latest percent; both progress fields start at 0.
	 */
	private int mPercentForBuffering = 0;// //合成进度

	private int mPercentForPlaying = 0;// /播放进度

	

	
	public void init(Context con) {
		mts = SpeechSynthesizer.createSynthesizer(con, null);
		setParam();
	}

	public void destroy() {
		mts.stopSpeaking();
		// 退出时释放连接
		mts.destroy();
	}
	//参数是播报的内容。
	public void play(String content) {
		// The settings are applied again on every call, so each utterance uses the same voice,
		// speed, pitch and volume.
		setParam();
		int code = mts.startSpeaking(content, mTtsListener);

		// startSpeaking returns 0 on success; any other code is only printed, with no retry.
		if (code != 0) {
			System.out.println("start speak error : " + code);
		} else {
			System.out.println("start speak success.");
		}
	}

	

private void setParam() {
	// 根据合成引擎设置相应参数
		mts.setParameter("engine_type", "cloud");
		// 设置在线合成发音人
		
		mts.setParameter("voice_name", "xiaoyan");
		//设置合成语速
		mts.setParameter("speed", "50"); 
		//设置合成音调
		mts.setParameter("pitch", "50");
		//设置合成音量
		mts.setParameter("volume", "90");
				//设置播放器音频流类型
		mts.setParameter("stream_type","3");
		//设置播放合成音频打断音乐播放
		mts.setParameter( "request_audio_focus", "true" );

}
	/**
	 * One listener instance serves every play call, so the progress fields reflect whichever
	 * utterance reported last.
	 */
	SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			
		}
		@Override
		public void onSpeakPaused() {
		}
		
		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			mPercentForBuffering = percent;
		}
		
		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			mPercentForPlaying = percent;
		}

		@Override
		public void onCompleted(SpeechError error) {
			if (error == null) {
				System.out.println("播放完成");
			} else if (error != null) {
				System.out.println(error.toString());
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// 会话ID事件
			if(20001 == eventType){
				String sid=obj.getString("session_id");
				Log.e("dingbj", "session id ="+sid);
			}
		}
	};
}
