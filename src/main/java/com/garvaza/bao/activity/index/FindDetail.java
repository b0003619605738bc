/*
 * Opens the "Uri" extra in an embedded WebView with JavaScript and DOM storage turned on; the back
 * button finishes the screen.
 */
package com.garvaza.bao.activity.index;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.garvaza.bao.base.BaseActivity;
import com.garvaza.step.R;

/** 发现详情: 打开发现频道条目的链接(Uri) **/
public class FindDetail extends BaseActivity {
	private ImageButton btnBack;
	private WebView toWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_detail);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		toWeb = (WebView) findViewById(R.id.toWeb);
	}

	@Override
	protected void initView() {
		WebSettings websettings = toWeb.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setDomStorageEnabled(true);// 开启DOM存储功能
		// A WebChromeClient lets pages show JavaScript dialogs and report progress, which a bare
		// WebView does not handle.
		toWeb.setWebChromeClient(new WebChromeClient());
		// Without a WebViewClient, link taps would be handed to an external browser.
		toWeb.setWebViewClient(new WebViewClient());// 链接在本页打开

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle = getIntent().getExtras();
		// With no extras nothing is loaded and the page stays blank.
		if (bundle != null)
			toWeb.loadUrl(bundle.getString("Uri"));
	}
}
