/*
 * Shows one news item: a web page in a WebView, plus an optional video thumbnail and an optional
 * PDF entry, with share and back buttons in the title bar. The item's data comes from one of two
 * sources: a background fetch by news ID, or intent extras when no ID is passed. Both paths fill
 * the same key_* fields and url, then call loadWebView, which reads those fields to build the
 * page. One click listener serves all tappable views, and the lifecycle methods pass pause, resume
 * and destroy on to the WebView.
 */
package com.fenvorio.doctor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.GetNewsDetailsAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.NewsBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ShareUtil;
import com.fenvorio.doctor.util.SysIntentUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 新闻资讯详情页面组件
 */
public class NewsInfoDetailsBrowserActivity extends BaseActivity
{
    /**
     * Relative page path. loadWebView prefixes it with a fixed host, but sharing passes it on
     * unprefixed.
     */
    private java.lang.String url;
    private java.lang.String key_title;
    private java.lang.String key_info;
    private java.lang.String key_picurl;
    private java.lang.String key_ptfUrl;
    private java.lang.String key_videoUrl;
    /**
     * Starts as a relative image path. loadWebView overwrites it with the full host-prefixed
     * address before loading the image.
     */
    private java.lang.String key_videoImageUrl;
    private ImageView iv_title_right;
    
    private WebView mWebView;
    private LinearLayout rootLayout;
    private TextView title;
    private ImageView title_bar_left;
    
    private RelativeLayout pdfLayout;
    private TextView pdfDesc;
    
    private FrameLayout videoLayout;
    private ImageView videoImg;
    
    /**
     * getStringExtra returns null when the extra is absent, so this can become null;
     * TextUtils.isEmpty treats null and "" alike.
     */
    private java.lang.String id = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_details);
        
        // Views must be bound before any loading, because loadWebView and the WebView callbacks
        // use the title, layouts and image fields set here.
        initView();
        
        id = getIntent().getStringExtra("newsID");
        
        if (!TextUtils.isEmpty(id))
        {
            //根据新闻ID加载详情
            GetNewsDetailsAsyncTask task = new GetNewsDetailsAsyncTask(this, id);
            // No progress dialog is shown; the title's "please wait" text and the activity
            // progress act as the loading indicator instead.
            task.setShowProgressDialog(false);
            task.setCompleteListener(new AsyncTaskCompleteListener()
            {
                
                @Override
                public void onComplete(BaseBean result)
                {
                    // The cast assumes this task always delivers a NewsBean; the fields set below
                    // are read later by loadWebView and the click listener.
                    NewsBean bean = (NewsBean)result;
                    
                    url = bean.getSingleUrl();
                    key_title = bean.getNewsTitle();
                    key_info = bean.getContent();
                    key_picurl = bean.getImgUrl();
                    key_ptfUrl = bean.getPdfUrl();
                    key_videoUrl = bean.getVideoUrl();
                    key_videoImageUrl = bean.getVideoImgUrl();
                    
                    loadWebView();
                }
            });
            task.execute();
        }
        else
        {
            //从Intent参数中读取
            url = getIntent().getStringExtra("KEY_URL");
            key_title = getIntent().getStringExtra("key_title");
            key_info = getIntent().getStringExtra("key_info");
            key_picurl = getIntent().getStringExtra("key_picurl");
            key_ptfUrl = getIntent().getStringExtra("key_ptfUrl");
            key_videoUrl = getIntent().getStringExtra("key_videoUrl");
            key_videoImageUrl = getIntent().getStringExtra("key_videoImageUrl");
            
            loadWebView();
        }
    }
    
    @Override
    protected void initSingleLogic()
    {
        
    }
    
    @Override
    protected void initView()
    {
        title = (TextView)findViewById(R.id.tv_cernn_text);
        title.setText(getString(R.string.pleaseLaterStr));
        iv_title_right = (ImageView)findViewById(R.id.iv_title_right);
        iv_title_right.setVisibility(View.VISIBLE);
        iv_title_right.setImageResource(R.drawable.share);
        iv_title_right.setOnClickListener(clickListener);
        title_bar_left = (ImageView)findViewById(R.id.iv_title_back);
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_left.setImageResource(R.drawable.back);
        title_bar_left.setOnClickListener(clickListener);
        
        mWebView = (WebView)findViewById(R.id.mWebView);
        setWebViewSettings();
        rootLayout = (LinearLayout)findViewById(R.id.rootLayout);
        
        videoLayout = (FrameLayout)findViewById(R.id.videoLayout);
        videoImg = (ImageView)findViewById(R.id.videoImg);
        
        pdfLayout = (RelativeLayout)findViewById(R.id.pdfLayout);
        pdfDesc = (TextView)findViewById(R.id.pdfDesc);
    }
    
    private void loadWebView()
    {
        // The page address is the fixed host followed by url; nothing is loaded until one of the
        // two data paths has set url.
        mWebView.loadUrl("http://s.doctor-app.example" + url);
        
        // The video block is shown only when a video URL exists; the thumbnail is optional within
        // it.
        if (!TextUtils.isEmpty(key_videoUrl))
        {
            videoLayout.setVisibility(View.VISIBLE);
            videoImg.setOnClickListener(clickListener);
            
            if (!TextUtils.isEmpty(key_videoImageUrl))
            {
                // A value such as "/v/1.jpg" becomes the image host followed by "/v/1.jpg", and
                // the field keeps that full address.
                key_videoImageUrl = "http://img.doctor-app.example" + key_videoImageUrl;
                
                // Disk cache only, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888,
                // which halves thumbnail memory.
                DisplayImageOptions imageOptions =
                    new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                ImageLoader.getInstance().displayImage(key_videoImageUrl, videoImg, imageOptions);
            }
        }
        
        if (!TextUtils.isEmpty(key_ptfUrl))
        {
            pdfLayout.setVisibility(View.VISIBLE);
            pdfLayout.setOnClickListener(clickListener);
            
            java.lang.String pdfName;
            try
            {
                // For ".../docs/guide.pdf" this yields "guide.pdf". With no slash, lastIndexOf
                // gives -1, so +1 gives 0 and the whole string is kept.
                pdfName = key_ptfUrl.substring(key_ptfUrl.lastIndexOf("/") + 1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                
                // A fixed display name is used if extracting the name fails.
                pdfName = "医苑-PDF文件";
            }
            pdfDesc.setText(pdfName);
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    public void setWebViewSettings()
    {
        // LOAD_NO_CACHE makes every load go to the network, so the article is never served stale
        // from the WebView cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, java.lang.String url)
            {
                // Links open inside this WebView rather than being handed to another app.
                // Returning true marks the navigation as handled here.
                view.loadUrl(url);
                return true;
            }
            
        });
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                title.setText(getString(R.string.pleaseLaterStr));
                // Activity progress runs from 0 to 10000, so WebView's 0–100 is scaled; 50 becomes
                // 5000.
                setProgress(newProgress * 100);
                // The title is reset to the loading text on every callback and switches to the
                // news label only at 100.
                if (newProgress == 100)
                {
                    title.setText(getString(R.string.newsStr));
                }
            }
        });
    }
    
    @Override
    public void changTatle()
    {
        
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Views are matched by identity against the fields bound in initView, so those fields
            // must not be reassigned.
            if (v == title_bar_left)
            {
                // When "back_main" is true, the main screen is started before finishing so that
                // leaving does not drop the user out of the app.
                if (getIntent().getBooleanExtra("back_main", false))
                {
                    Intent intent = new Intent(NewsInfoDetailsBrowserActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
            else if (v == iv_title_right)
            {
                // Shares the title, content, picture and the unprefixed url; the last argument is
                // passed as 0.
                ShareUtil.openShare(NewsInfoDetailsBrowserActivity.this,
                    key_title,
                    key_info,
                    key_picurl,
                    url,
                    0);
            }
            else if (v == videoImg)
            {
                SysIntentUtil.openVideo(NewsInfoDetailsBrowserActivity.this, key_videoUrl);
            }
            else if (v == pdfLayout)
            {
                // The PDF URL goes to an external browser instead of this WebView.
                SysIntentUtil.openBrowser(NewsInfoDetailsBrowserActivity.this, key_ptfUrl);
            }
        }
    };
    
    @Override
    public void onResume()
    {
        super.onResume();
        mWebView.onResume();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        mWebView.onPause();
    }
    
    @Override
    public void onDestroy()
    {
        // The WebView is detached from its parent before destroy, so the destroyed view is not
        // left attached in the layout.
        rootLayout.removeView(mWebView);
        mWebView.removeAllViews();
        mWebView.destroy();
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag;
        // The back key repeats the title back button's logic. Returning true consumes the event,
        // so the base class does not handle it a second time.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            if (getIntent().getBooleanExtra("back_main", false))
            {
                Intent intent = new Intent(NewsInfoDetailsBrowserActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
            flag = true;
        }
        else
        {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The share controller returns an SSO handler for this request code, or null when the
        // result did not come from a share login; only a non-null handler receives the result.
        UMSsoHandler umSsoHandler = ShareUtil.mController.getConfig().getSsoHandler(requestCode);
        if (umSsoHandler != null)
        {
            umSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
