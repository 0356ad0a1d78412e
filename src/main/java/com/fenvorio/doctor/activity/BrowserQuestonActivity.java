/*
 * Shows either the "about" page or a questionnaire page in a WebView, and lets the page report a
 * questionnaire submission back to the caller. onCreate reads the source and path extras and
 * builds the views through initView, which also sets up the WebView. For the about page it adds
 * the app's version name and channel to the query before loading. The page calls onHandleResult on
 * the injected JavaScript object: success finishes with RESULT_OK, and failure shows a retry
 * toast.
 */
package com.fenvorio.doctor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;

public class BrowserQuestonActivity extends BaseActivity {
	private TextView title;
	private ImageView iv_title_right;
	private ImageView title_bar_left;
	private WebView mWebView;
	private RelativeLayout rootLayout;

	private String fromSource;
	private String url;
	/**
	 * Set only for the two known sources. The progress callback shows it once loading reaches 100.
	 */
	private String titleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		fromSource = getIntent().getStringExtra("KEY_FROM_SOURCE");
		url = getIntent().getStringExtra("KEY_URL");
		initView();
		// If the package lookup fails, versionName and channel stay empty but are still added to
		// the query.
		if ("ABOUT_ECON".equals(fromSource)) {
			titleStr = getString(R.string.set_tv_about);
			String versionName = "";
			String channel = "";
			PackageManager packageManager = this.getPackageManager();
			try {
				PackageInfo e = packageManager.getPackageInfo(
						getPackageName(), 0);
				versionName = e.versionName;
				ApplicationInfo appInfo = this.getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				// The channel is read from the manifest meta-data key "UMENG_CHANNEL".
				channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			url = url + "?versionNum=" + versionName + "&&channelNum="
					+ channel;
			iv_title_right.setVisibility(View.GONE);
		} else if ("QUESTION_LIST_ITEM".equals(fromSource)) {
			titleStr = getString(R.string.questionStr);
			iv_title_right.setVisibility(View.GONE);
		}
		
		// The url extra must be a path, since it is appended to a fixed host prefix.
		mWebView.loadUrl("http://s.health.example" +  url);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		title.setText(getString(R.string.pleaseLaterStr));
		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		iv_title_right.setVisibility(View.VISIBLE);
		iv_title_right.setImageResource(R.drawable.share);
		iv_title_right.setOnClickListener(clickListener);
		title_bar_left = (ImageView) findViewById(R.id.iv_title_back);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setImageResource(R.drawable.back);
		title_bar_left.setOnClickListener(clickListener);
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		mWebView = (WebView) findViewById(R.id.mWebView);
		setWebViewSettings();
	}

	/**
	 * 方法描述：装载webview参数
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebViewSettings() {
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link, whatever its scheme, is loaded in this same WebView.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				title.setText(getString(R.string.pleaseLaterStr));
				// Converts WebView's 0–100 progress to the activity's 0–10000 scale, for example
				// 30 becomes 3000.
				setProgress(progress * 100);
				if (progress == 100) {
					title.setText(titleStr);
				}
			}
		});
		// Page scripts reach onHandleResult through the global object "questionnaireListener".
		mWebView.addJavascriptInterface(new JavascriptInterfaces(), "questionnaireListener");//添加随访接口
	}

	@Override
	public void changTatle() {
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Steps back through page history first. Only with no history does it leave, going to
			// MainActivity when back_main is set.
			if (v == title_bar_left) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					if (getIntent().getBooleanExtra("back_main", false)
							&& !mWebView.canGoBack()) {
						Intent intent = new Intent(BrowserQuestonActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public void onDestroy() {
		// Detaches the WebView before destroying it, so it is no longer in the view tree during
		// teardown.
		rootLayout.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key ignores page history and leaves the screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (getIntent().getBooleanExtra("back_main", false)) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
			}
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 与web交互接口类
	 * 
	 */
	class JavascriptInterfaces{

		@JavascriptInterface
		public void onHandleResult(String success){
			if ("1".equals(success)) {//提交成功
				Intent intent = new Intent();
				setResult(RESULT_OK,intent);
				finish();
			} else {
				showToast(BrowserQuestonActivity.this, "提交失败,请重试", 0);
			}
		}
	}
}
