/*
 * Shows a health-education or follow-up page in a WebView and lets the doctor add or send that
 * item. onCreate reads the item's extras, builds the title bar through initView, picks the title
 * and action button from the source extra, then loads the page. While the page loads, the title
 * reads "please wait" and switches to the stored title when progress reaches 100. The action
 * button either broadcasts the item to the quick-consult manager list or broadcasts it as a new
 * chat message, and then finishes.
 */
package com.fenvorio.doctor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.util.EconBroadcastContent;
import com.fenvorio.doctor.util.ShareUtil;
import com.umeng.socialize.sso.UMSsoHandler;

public class BrowserPatientTeachActivity extends BaseActivity{
	private TextView title;
	private TextView project_tall;
	private ImageView iv_title_right;
	private ImageView title_bar_left;
	private WebView mWebView;
	private RelativeLayout rootLayout;

	private String ComeActivity;//从哪里来
	/**
	 * Chooses the screen mode: "PATIENT_TEACH" shows the add/send button and "FOLLOWUP" only hides
	 * share; any other value leaves the share icon showing and titleStr unset.
	 */
	private String fromSource;
	private String url;
	private String key_title;
	private String content;
	private String patienteachid;
	/**
	 * Only "1" makes sending also broadcast a refresh of the patient-teach list.
	 */
	private String adapterid;
	/**
	 * Shown in the title bar once loading reaches 100 percent; until then the loading string is
	 * shown.
	 */
	private String titleStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		ComeActivity = getIntent().getStringExtra("ComeActivity");
		fromSource = getIntent().getStringExtra("KEY_FROM_SOURCE");
		url = getIntent().getStringExtra("KEY_URL");
		key_title = getIntent().getStringExtra("key_title");
		content = getIntent().getStringExtra("content");
		patienteachid = getIntent().getStringExtra("id");
		adapterid = getIntent().getStringExtra("adapterid");
		// Must run before the source checks below, because they change views that initView looks
		// up.
		initView();
		if ("PATIENT_TEACH".equals(fromSource)) {//健康教育列表
			titleStr = key_title;
			iv_title_right.setVisibility(View.GONE);
			project_tall.setVisibility(View.VISIBLE);
			// The button label depends on the caller: the quick-consult manager gets "add" and
			// every other caller gets "send", and onClick uses the same check.
			if ("ManageSendMessageContextActivity".equals(ComeActivity)) {//管理快捷咨询
			project_tall.setText("添   加");//有添加按钮
			} else {
			project_tall.setText("发    放");//有发放按钮
			}
		} else if ("FOLLOWUP".equals(fromSource)) {//随访提醒
			titleStr = key_title;
			iv_title_right.setVisibility(View.GONE);
		}
		// The url extra is a path appended to a fixed host prefix, so it must start with the path,
		// not a full address.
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
		mWebView = (WebView) findViewById(R.id.mWebView);
		setWebViewSettings();
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		project_tall = (TextView) findViewById(R.id.project_tall);
		project_tall.setOnClickListener(clickListener);
	}

	/**
	 * 方法描述：装载webview参数
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebViewSettings() {
		// LOAD_NO_CACHE makes every load fetch from the network, so edited content shows up at
		// once.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing "tel:" opens the dialer with that number filled in, and the
				// call is left to the user; other links stay in this WebView. Returning true means
				// the WebView does not load the URL itself.
				if (url.contains("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				title.setText(getString(R.string.pleaseLaterStr));
				// WebView reports 0–100, and Activity.setProgress expects 0–10000, so 50 becomes
				// 5000.
				setProgress(progress * 100);
				if (progress == 100) {
					title.setText(titleStr);
				}
			}
		});
	}

	@Override
	public void changTatle() {
	}

	@Override
	protected void initSingleLogic() {
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The title-bar back first steps back through the page history and leaves the screen
			// only when there is none. With back_main set, it returns to MainActivity.
			if (v == title_bar_left) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					if (getIntent().getBooleanExtra("back_main", false)
							&& !mWebView.canGoBack()) {
						Intent intent = new Intent(BrowserPatientTeachActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				}
			} else if (v == project_tall) {//添加  发放
				if ("ManageSendMessageContextActivity".equals(ComeActivity) ) {
					// The quick-consult manager list receives the item's title, url and id and
					// adds them as a "patientteach" entry.
					Intent intent = new Intent("ACTION_UPDATE_PATIENT_SENDMANAGE_LIST");
					intent.putExtra("type", "patientteach");
					intent.putExtra("title", key_title);
					intent.putExtra("url", url);
					intent.putExtra("id", patienteachid);
					BrowserPatientTeachActivity.this.sendBroadcast(intent);
					finish();
				} else {//发放到聊天界面
					//外加更新列表
					if ("1".equals(adapterid)) {
						Intent intent = new Intent("ACTION_UPDATE_PATIENTTEACH_LIST");//更新列表
						BrowserPatientTeachActivity.this.sendBroadcast(intent);
					}
					// Limited to this app's package and to receivers holding PERMISSION_NEW_MSG.
					// The chat it targets comes from the app-wide current consult id, which must
					// already be set.
					Intent intent = new Intent("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY");
					intent.setPackage(getPackageName());
					intent.putExtra("KEY_CONSULT_ID", EconApplication.currentMasterConsultId);
					intent.putExtra("KEY_CONSULT_WAY", "chat");
					intent.putExtra("TODO", "patientteach");
					intent.putExtra("title", key_title);
					intent.putExtra("content", content);
					intent.putExtra("url", url);
					intent.putExtra("id", patienteachid);
					BrowserPatientTeachActivity.this.sendBroadcast(intent, EconBroadcastContent.PERMISSION_NEW_MSG);
					finish();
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
		// The WebView is detached from its parent before destroy so it is no longer in the view
		// tree when it is torn down.
		rootLayout.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share controller's sign-on handler for this request code, if
		// one exists, so a share login can finish.
		UMSsoHandler ssoHandler = ShareUtil.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the title-bar back, the hardware back key skips page history and leaves at once.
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
}
