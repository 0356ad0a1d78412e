/*
 * Shows a web page inside the app, with a title bar, a back button, a share button and an optional
 * project entry. onCreate() reads the intent extras, builds the views through initView(), and then
 * picks the title and visible controls from the KEY_FROM_SOURCE value. It finally loads the
 * KEY_URL path appended to a fixed host. The WebView keeps link navigation inside itself, hands
 * tel: links to the dialer, and shows a loading title until progress reaches 100. Back handling
 * can return to MainActivity when the back_main extra is set. The WebView follows the activity
 * lifecycle and is detached before it is destroyed.
 */
package com.fenvorio.doctor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.research.EconConversationProjectActivity;
import com.fenvorio.doctor.fragment.ResearchFragment;
import com.fenvorio.doctor.util.ShareUtil;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Browser
 */
public class BrowserActivity extends BaseActivity {

	private ImageView title_bar_left;
	private ImageView iv_title_right;

	/**
	 * Assigned in initView(); every later method assumes it is non-null.
	 */
	private WebView mWebView;
	/**
	 * A path relative to the host added in onCreate(). For the about page it also carries version
	 * and channel query parameters.
	 */
	private String url;
	private String key_title;
	private String key_info;
	private String key_picurl;
	private String projectid;
	/**
	 * Compared only with "1" and "0" in the PROJECT_INFO branch; any other value leaves the
	 * project controls as the layout defines them.
	 */
	private String flag;
	//用于判断当前病例是否有更新并且是否查看病例
	private boolean point;

	private TextView title;
	private TextView project_tall;
	private ImageView iv_point;
	private String fromSource;
	/**
	 * Shown once the page reaches 100% progress. It stays null if fromSource matches no branch.
	 */
	private String titleStr;
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Portrait lock and initSingleLogic(), which is empty here, run before setContentView(),
		// so no view exists yet at that point.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		fromSource = getIntent().getStringExtra("KEY_FROM_SOURCE");
		url = getIntent().getStringExtra("KEY_URL");
		key_title = getIntent().getStringExtra("key_title");
		key_info = getIntent().getStringExtra("key_info");
		key_picurl = getIntent().getStringExtra("key_picurl");
		projectid = getIntent().getStringExtra("KEY_ID");
		flag = getIntent().getStringExtra("KEY_BOOLEAN");
		point = getIntent().getBooleanExtra("point", false);

		// Must run before the branches below, because they change the visibility of views it looks
		// up.
		initView();
		if ("ABOUT_ECON".equals(fromSource)) {
			titleStr = getString(R.string.set_tv_about);
			PackageManager pm = getPackageManager();
			String versionName = "";
			String channel = "";
			try {
				versionName = pm.getPackageInfo(this.getPackageName(), 0).versionName;
				ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
				// Only NameNotFoundException is caught, so missing meta-data or a missing
				// UMENG_CHANNEL key would throw NullPointerException here.
				channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// With versionName V and channel C, "/about" becomes
			// "/about?versionNum=V&&channelNum=C". If the lookup failed, both values stay empty.
			url = url + "?versionNum=" + versionName + "&&channelNum=" + channel;
			iv_title_right.setVisibility(View.GONE);
		} else if ("SERVICE_LIST_ITEM".equals(fromSource)) {
			titleStr = getString(R.string.set_tv_servicelist);
			iv_title_right.setVisibility(View.GONE);
		} else if ("DOCTOR_CARD".equals(fromSource)) {
			titleStr = getString(R.string.doctor_card);
			// A visibility of 0 is View.VISIBLE, so the share button stays shown for doctor cards.
			iv_title_right.setVisibility(0);
		}else if ("SET_HELP".equals(fromSource)) {
			titleStr = getString(R.string.setting_help);
			iv_title_right.setVisibility(View.GONE);
		}else if ("QUESTION_HELP".equals(fromSource)) {
			titleStr = getString(R.string.setting_help);
			iv_title_right.setVisibility(View.GONE);
		}else if ("ECON_HELP".equals(fromSource)) {
			titleStr = getString(R.string.setting_help);
			iv_title_right.setVisibility(View.GONE);
		}else if ("ECON_OTHERDOCTOR".equals(fromSource)) {
			titleStr = getString(R.string.setting_otherdoctor);
			iv_title_right.setVisibility(0);
		}else if ("PROJECT_HELP".equals(fromSource)) {
			titleStr = getString(R.string.title_tv_project_help);
			iv_title_right.setVisibility(View.GONE);
		}else if ("RESEARCH_HELP".equals(fromSource)) {
			titleStr = getString(R.string.title_tv_comment_help);
			iv_title_right.setVisibility(View.GONE);
		}else if ("PROJECT_INFO".equals(fromSource)) {
			titleStr = getString(R.string.title_tv_project_info);
			iv_title_right.setVisibility(View.GONE);
			// With flag "1", the project entry is shown and the update dot appears only when point
			// is true. With flag "0", both are hidden.
			if("1".equals(flag)){
				project_tall.setVisibility(View.VISIBLE);
				if (point) {
					iv_point.setVisibility(View.VISIBLE);
				}else {
					iv_point.setVisibility(View.GONE);
				}
			}else if("0".equals(flag)){
				project_tall.setVisibility(View.GONE);
				iv_point.setVisibility(View.GONE);
			}
		}else if ("FOLLOWUP".equals(fromSource)) {
			titleStr = key_title;
			iv_title_right.setVisibility(View.GONE);
		}else if ("SING".equals(fromSource)) {
			titleStr = getString(R.string.clinic_sing);
			iv_title_right.setVisibility(View.GONE);
		}
		// url is appended to the host string without a check, so a missing KEY_URL loads the host
		// followed by "null".
		mWebView.loadUrl("http://s.app.example" + url);
	}
	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		// The title shows a "please wait" text until the first page finishes loading.
		title = (TextView) this.findViewById(R.id.tv_cernn_text);
		title.setText(getString(R.string.pleaseLaterStr));
		// Share is visible by default; onCreate() hides it for most sources.
		iv_title_right = (ImageView) this.findViewById(R.id.iv_title_right);
		iv_title_right.setVisibility(View.VISIBLE);
		iv_title_right.setImageResource(R.drawable.share);
		iv_title_right.setOnClickListener(clickListener);

		title_bar_left = (ImageView) this.findViewById(R.id.iv_title_back);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setImageResource(R.drawable.back);
		title_bar_left.setOnClickListener(clickListener);
		
		mWebView = (WebView) findViewById(R.id.mWebView);
		// Requires mWebView to be assigned first, since it configures that instance.
		setWebViewSettings();

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		project_tall = (TextView) findViewById(R.id.project_tall);
		iv_point = (ImageView) findViewById(R.id.iv_point_select);
		project_tall.setOnClickListener(clickListener);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setWebViewSettings(){
		//不支持本地缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// JavaScript and automatic window opening are on for every page loaded in this view.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		//打开网页时不调用系统浏览器， 而是在本WebView中显示
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for all URLs means tel: links open the dialer without loading
				// anything, and every other link loads in this same WebView.
				if(url.startsWith("tel:")){//如果是电话，WebView不处理电话，调至系统拨号功能，再进行WebView拦截
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				}else{
					view.loadUrl(url);
				}
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Resets the title on each progress event and restores titleStr only at 100.
				title.setText(getString(R.string.pleaseLaterStr));//相当于Window  Title
				// The activity progress scale runs 0 to 10000, so 45% becomes 4500.
				BrowserActivity.this.setProgress(newProgress*100);//0-10000
				if (newProgress == 100) {
					title.setText(titleStr);
				}
			}
		});
	}

	@Override
	public void changTatle() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the WebView's own activity, such as timers and media, after the base class
		// resume.
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public void onDestroy() {
		// The WebView is removed from its parent and its children before destroy(), and this
		// happens before the base class removes the activity from the application list.
		rootLayout.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share library's single sign-on handler for this request code,
		// if one is registered.
		UMSsoHandler ssoHandler = ShareUtil.mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 返回键绑定
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				//带有back_main标记时返回主页
				if (getIntent().getBooleanExtra("back_main",false)){
					// Opens MainActivity first only when the back_main extra is true; the hardware
					// back button does not step back through web history.
					Intent intent = new Intent(BrowserActivity.this,MainActivity.class);
					startActivity(intent);
				}
				finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The title-bar back button steps back through web history first. It leaves the
			// activity only when there is no history left, opening MainActivity first when
			// back_main is set.
			if (v == title_bar_left) {//返回
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					if (getIntent().getBooleanExtra("back_main",false) && !mWebView.canGoBack()){
						Intent intent = new Intent(BrowserActivity.this,MainActivity.class);
						startActivity(intent);
						finish();
					}else{
						finish();
					}
				}
			}else if(v == iv_title_right){//分享
				// Shares the stored relative url, not the host-prefixed address that was loaded.
				ShareUtil.openShare(BrowserActivity.this, key_title, key_info, key_picurl, url,1);
			}else if (v == project_tall){
				// Hides the update dot and calls the research list's static refresh before opening
				// the conversation screen for projectid.
				iv_point.setVisibility(View.GONE);
				ResearchFragment.updateList();
				Intent intent = new Intent(BrowserActivity.this,EconConversationProjectActivity.class);
				intent.putExtra("KEY_PROJECT_ID", projectid);
				startActivity(intent);
			}
		}
	};
}
