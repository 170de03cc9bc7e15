/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (a cloud speech service): hands the text
 * on to Android's own TextToSpeech. The parameters speed and pitch (50 = normal), volume (0-100)
 * and stream_type are applied to it; the others are kept only. startSpeaking returns 0 when the
 * text was queued and then calls onSpeakBegin; the end of speech comes to onCompleted on the main
 * looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private final TextToSpeech tts;
	private final Map<String, String> params = new HashMap<String, String>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int utterances;

	private SpeechSynthesizer(Context context, final InitListener listener) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (listener != null) {
					listener.onInit(status);
				}
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context, listener);
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		tts.setSpeechRate(number("speed", 50) / 50f);
		tts.setPitch(number("pitch", 50) / 50f);
		Bundle speakParams = new Bundle();
		speakParams.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number("volume", 100) / 100f);
		speakParams.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, (int) number("stream_type", 3));
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				completed(listener, null);
			}

			@Override
			public void onError(String utteranceId) {
				completed(listener, new SpeechError(TextToSpeech.ERROR));
			}

			@Override
			public void onError(String utteranceId, int errorCode) {
				completed(listener, new SpeechError(errorCode));
			}
		});
		int code = tts.speak(text, TextToSpeech.QUEUE_FLUSH, speakParams, "utterance" + (++utterances));
		if (code == TextToSpeech.SUCCESS && listener != null) {
			listener.onSpeakBegin();
		}
		return code;
	}

	public void stopSpeaking() {
		tts.stop();
	}

	public void destroy() {
		tts.shutdown();
	}

	private float number(String key, float fallback) {
		try {
			return params.containsKey(key) ? Float.parseFloat(params.get(key)) : fallback;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private void completed(final SynthesizerListener listener, final SpeechError error) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(error);
			}
		});
	}
}
