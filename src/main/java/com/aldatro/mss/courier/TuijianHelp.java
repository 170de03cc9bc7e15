/*
 * Shows a fixed help page in a WebView with JavaScript and built-in zoom enabled, and keeps link
 * navigation inside the view; the back button finishes the activity.
 */
package com.aldatro.mss.courier;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.aldatro.mss.util.Utils;

public class TuijianHelp extends Activity implements View.OnClickListener {
 WebView web;
 ImageButton back;
 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijianhelp);
		web=(WebView) findViewById(R.id.wb);
		back=(ImageButton)findViewById(R.id.helpback);
		back.setOnClickListener(this);
		WebSettings webset=web.getSettings();
		webset.setJavaScriptEnabled(true);
		webset.setBuiltInZoomControls(true);
		web.loadUrl(Utils.SERVER + "/about/?147.html");
		// Loading the URL in the same view and returning true keeps clicked links inside this
		// WebView instead of passing them to another app.
		web.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		
		
	}

	@Override
	public void onClick(View arg0) {
		// Only helpback is handled; any other id falls to default and does nothing.
		switch (arg0.getId()) {
		case R.id.helpback:
			this.finish();
			break;


		default:
			break;
		}
	}

	
}
