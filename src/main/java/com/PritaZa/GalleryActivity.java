package com.PritaZa;

import android.os.Bundle;
import android.webkit.WebView;

public class GalleryActivity extends myTrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		// The gallery page asks for the password and lists the pictures through JsInterface.
		WebView webView = findViewById(R.id.webView);
		// Without JavaScript the page could not call the bridge at all.
		webView.getSettings().setJavaScriptEnabled(true);
		// The page calls this object as "Android"; the first test checks those calls.
		webView.addJavascriptInterface(new JsInterface(this), "Android");
		webView.loadUrl("file:///android_asset/gallery.html");
	}
}
