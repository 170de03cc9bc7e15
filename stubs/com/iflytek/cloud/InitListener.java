/*
 * Stand-in for the iFlytek speech SDK's InitListener: told when the synthesizer is ready
 * (0 = success, here TextToSpeech's init status).
 */
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
