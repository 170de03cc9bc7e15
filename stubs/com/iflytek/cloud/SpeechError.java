/*
 * Stand-in for the iFlytek speech SDK's SpeechError: why speaking failed (here Android
 * TextToSpeech's error code).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	public SpeechError(int errorCode) {
		super("语音合成失败 (TextToSpeech " + errorCode + ")");
	}
}
