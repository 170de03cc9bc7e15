package com.aldatro.mss.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server addresses, request bodies, toasts, logging and input checks shared by every screen.
 */
public class Utils {

	/**
	 * The server on this machine; the system property "mss.server" overrides it.
	 */
	public static String SERVER = System.getProperty("mss.server", "http://127.0.0.1:8088");
	// 所有JSON请求
	public static String BASE_URL = SERVER + "/api";
	// 上传图片(multipart, 参数 file)
	public static String UPLOAD_PIC = SERVER + "/upload";
	// 推荐链接
	public static String URL_USER_USER = SERVER + "/share/user";
	public static String URL_USER_COURIER = SERVER + "/share/courier";

	/**
	 * Builds {"method":method,key1:value1,...} from the action name and key/value pairs. A null
	 * value is sent as JSON null.
	 */
	public static String getJson(String method, String... keyValues) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("method", method);
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				obj.put(keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * 1 for a mainland mobile number (11 digits, 13x to 19x), 0 for anything else, empty included.
	 */
	public static int verifyPhoneNumber(String phone) {
		if (phone != null && phone.matches("1[3-9]\\d{9}")) {
			return 1;
		}
		return 0;
	}

	/**
	 * Shows msg. Callers hand in a Toast field that is usually null, so a new Toast is made each
	 * time.
	 */
	public static void CreateToast(Toast toast, Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void SongLog(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void show(String msg) {
		Log.e("show", String.valueOf(msg));
	}

	public static void show(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Keeps the text a price while typing: at most two decimals, a leading "." becomes "0.", and
	 * no leading zeros ("00" becomes "0", "05" becomes "5").
	 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				String price = toPrice(text);
				if (!price.equals(text)) {
					// setText calls this watcher again, which then finds nothing to change.
					editText.setText(price);
					editText.setSelection(price.length());
				}
			}
		});
	}

	private static String toPrice(String text) {
		StringBuilder sb = new StringBuilder();
		int point = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '.') {
				if (point >= 0) {
					continue;
				}
				point = sb.length();
			} else if (point >= 0 && sb.length() - point > 2) {
				continue;
			}
			sb.append(c);
		}
		if (sb.length() > 0 && sb.charAt(0) == '.') {
			sb.insert(0, '0');
		}
		while (sb.length() > 1 && sb.charAt(0) == '0' && sb.charAt(1) != '.') {
			sb.deleteCharAt(0);
		}
		return sb.toString();
	}
}
