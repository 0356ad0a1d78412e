/*
 * Runs the launch screen: it asks the server whether the installed version needs an update, then
 * decides where the app goes. If an update is needed, a non-cancelable dialog offers the store
 * listing or exit, and nothing else is scheduled. Otherwise it starts analytics, requests common
 * data using versions stored in the local `common_version` table, and after 2.5 seconds runs
 * `runnable`. That runnable sends first-run users to the guide, logged-out users to login, and
 * logged-in users through a silent re-login. After re-login the user goes to the main screen, or
 * to the target named in notification extras. Each navigation path ends by finishing this
 * activity.
 */
package com.fenvorio.doctor.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.research.EconConversationProjectActivity;
import com.fenvorio.doctor.asynctask.CommonDataAsyncTask;
import com.fenvorio.doctor.asynctask.GetVersionAsyncTask;
import com.fenvorio.doctor.asynctask.LoginAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.BooleanBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconSharedPreference;
import com.umeng.analytics.MobclickAgent;

/**
 *  描    述: 欢迎界面
 */

public class SplashActivity extends BaseActivity {
    /**
     * Holds the server's update flag from `checkUpdate`.
     */
    private boolean isNeedUpdate = false;
    private View dialogView;
    private Button dialogOk;
    private Button dialogCancel;
    private TextView dialogContent;
    private Dialog dialog;
    private WebView runWebView;
    /**
     * Main-thread handler used only to delay `runnable`; `onDestroy` removes that callback from
     * it.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        initView();
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
            // The installed `versionCode` is sent as a string for the server to compare.
            final String versionCode = String.valueOf(info.versionCode);
            GetVersionAsyncTask getVersionAsyncTask = new GetVersionAsyncTask(
                    this, versionCode, "1", "0");
            getVersionAsyncTask.setShowProgressDialog(false);
            getVersionAsyncTask
                    .setCompleteListener(new AsyncTaskCompleteListener() {

                        @Override
                        public void onComplete(BaseBean bean) {
                            // The result is cast to `BooleanBean`; a null result is handled inside
                            // `checkUpdate`.
                            checkUpdate((BooleanBean) bean);
                        }
                    });
            getVersionAsyncTask.execute();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bean is treated the same as "no update needed", so startup continues.
     */
    protected void checkUpdate(BooleanBean bean) {
        if (bean != null) {
            isNeedUpdate = bean.isFlag();
            updateVersion(isNeedUpdate);
        } else {
            updateVersion(false);
        }
    }

    /**
     * The parameter shadows the field of the same name; only the argument decides the branch.
     */
    private void updateVersion(boolean isNeedUpdate) {
        if (isNeedUpdate) {
            // Only the dialog buttons move on from here: Cancel finishes the activity, and OK
            // opens the store listing without leaving this screen.
            dialog.show();
        } else {
            // ===============友盟=================
            MobclickAgent.setDebugMode(true);
            MobclickAgent.updateOnlineConfig(this);
            // ===============友盟===================
            checkCommonData();
            // The common-data request runs in the background alongside this 2500 ms wait;
            // navigation does not wait for it.
            handler.postDelayed(runnable, 2500);
        }
    }

    @Override
    protected void initSingleLogic() {
    }

    @Override
    public void changTatle() {
    }

    @Override
    protected void initView() {
        runWebView = (WebView) findViewById(R.id.runWebView);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float density = dm.density;
        //适配图片底高
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) runWebView.getLayoutParams();
        // The web view's height is set to the full screen height in pixels.
        linearParams.height = screenHeight;
        runWebView.setLayoutParams(linearParams);


        //show_init_notValid
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        dialogOk = (Button) dialogView.findViewById(R.id.dialogOk);
        dialogCancel = (Button) dialogView.findViewById(R.id.dialogCancel);
        dialogContent = (TextView) dialogView.findViewById(R.id.dialogContent);
        dialogContent.setText(R.string.viotion);
        dialog = EconDialogUtil.createEconDialog(this, dialogView);
        // Not cancelable, so the back key can't dismiss the update prompt; the user must pick a
        // button.
        dialog.setCancelable(false);

        dialogCancel.setOnClickListener(clickListener);
        dialogOk.setOnClickListener(clickListener);
    }

    /**
     * 延迟线程，看是否有欢迎页面
     */
    boolean isNotifyStart = false;  //通过通知进入界面

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // A missing `is_first` flag counts as a first run, so a fresh install always sees the
            // guide page.
            boolean isFirst = EconSharedPreference.getInstance(SplashActivity.this).getBoolean("is_first", true);

            // 判断程序是否第一次运行，如果是第一次运行则跳转到引导界面，否则检查登录
            if (isFirst) {

                Intent intent = new Intent(SplashActivity.this,
                        GuidePageActivity.class);
                startActivity(intent);
                finish();
            } else {

                checkLogin();
            }

        }
    };

    /**
     * 使用保存的账号重新登录获取医生信息
     */
    private void checkLogin() {
        // The stored user name and password are used only when the `login` flag is true; otherwise
        // the login screen opens.
        boolean login = EconSharedPreference.getInstance(this).getBoolean(
                "login", false);
        String phoneNumber = EconSharedPreference.getInstance(this).getString(
                "userName", "");
        String password = EconSharedPreference.getInstance(this).getString(
                "pwd", "");
        if (login) {
            LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this,
                    phoneNumber, "", password);
            loginAsyncTask.setShowProgressDialog(false);
            loginAsyncTask
                    .setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            // The result is stored as the app-wide doctor record before any
                            // navigation, so the next screen can read it.
                            DoctorBean doctorBean = (DoctorBean) bean;
                            EconApplication.getInstance().setDoctorbean(
                                    doctorBean);
                            isNotifyStart = getIntent().getBooleanExtra("notify_start", false);
                            Intent intent;
                            if (isNotifyStart) {

                                // `KEY_CONSULT_WAY` selects the destination. For example, "plus"
                                // or "phone" opens the main screen, and an unknown or missing
                                // value falls through to the main screen as well.
                                String consultWay = getIntent().getStringExtra("KEY_CONSULT_WAY");

                                //如果是图文的通知过来的
                                if ("chat".equals(consultWay)) {

                                    gotoImgTextDetails();

                                } else if ("plus".equals(consultWay)|| "phone".equals(consultWay)) {

                                    // 加号和电话的通知不跳转详情，进入主界面
                                    intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);

                                } else if ("quession".equals(consultWay)) {

                                    gotoQuestionDetails();

                                    /**
                                     * 这里是新闻
                                     */
                                } else if ("article".equals(consultWay)) {
                                    gotoNewsDetails();


                                    /**
                                     * 跳转到准入项目的聊天界面界面
                                     */
                                } else if ("projectChat".equals(consultWay)) {
                                    gotoProjectConversation();

                                } else if ("registerDoctor".equals(consultWay)) {

                                    gotoClinicConversation();


                                } else {

                                    intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            }
                            else
                            {
                                intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                            // Runs after every branch, so the splash screen never stays under the
                            // opened screen.
                            finish();
                        }


                    });
            loginAsyncTask.execute();
        } else {
            Intent intentlogin = new Intent(SplashActivity.this,
                    LoginActivity.class);
            startActivity(intentlogin);
            finish();
        }
    }

    /**
     * 从新闻通知进入界面
     */
    private void gotoNewsDetails() {
        // For news notifications, `KEY_CONSULT_ID` carries the article id.
        String consultId = getIntent().getStringExtra("KEY_CONSULT_ID");

        Intent intent = new Intent(this, NewsInfoDetailsBrowserActivity.class);
        intent.putExtra("newsID", consultId);
        intent.putExtra("back_main", true);
        startActivity(intent);

    }

    /**
     * 从提问权限通知进入界面
     */

    private void gotoQuestionDetails() {

        String consultId = getIntent().getStringExtra("KEY_CONSULT_ID");
        String data = getIntent().getStringExtra("notify_data");
        String url = "";
        // `KEY_CONSULT_ID` is expected as two ';'-separated parts, and only the first becomes the
        // push id. For example, "12;34" gives `pushId=12`. "12;" splits to a single element, so
        // the URL is not built.
        if (!TextUtils.isEmpty(consultId) && consultId.contains(";")) {
                String[] ids = consultId.split(";");
            if (ids != null && ids.length >= 2) {
                consultId = ids[0];

                if(!TextUtils.isEmpty(data))
                {
                    // When `notify_data` is present, it becomes the path segment of the
                    // questionnaire URL.
                    url =  "/client/specilaQuesstionnaire/" + data + "&pushId=" + consultId;
                }else{

                    url = "/quession/quessionPage/quesstionDetailDoctor4App.html" + "?pushId=" + consultId;
                }
            }
        }
        Intent intent = new Intent(this, BrowserQuestonActivity.class);
        intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
        // `&type=1` is appended to whatever URL was built above.
        intent.putExtra("KEY_URL", url +"&type=1");
        intent.putExtra("back_main", true);

        startActivity(intent);
    }

    private void gotoImgTextDetails() {
        Intent intent = new Intent(SplashActivity.this, EconConversationActivity.class);
        // The new-task flag lets the conversation screen start as its own task from this launch
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_CONSULT_ID", getIntent().getStringExtra("KEY_CONSULT_ID"));
        // Here `notify_data` carries the patient id; for project chats it carries the project id,
        // and for questions a URL segment.
        intent.putExtra("KEY_PATIENT_ID", getIntent().getStringExtra("notify_data"));

        intent.putExtra("back_main", true);

        startActivity(intent);

    }

    /**
     * 项目通知进入会话界面
     */
    private void gotoProjectConversation() {

        String data = getIntent().getStringExtra("notify_data");

        Intent intent = new Intent(this,EconConversationProjectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_PROJECT_ID",data);
        intent.putExtra("back_main", true);

        startActivity(intent);
    }


    private void gotoClinicConversation() {


        Intent intent = new Intent(this,ApplyCopyOfActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("todo","registerDoctor");
        startActivity(intent);

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == dialogCancel) {
                finish();
            } else if (v == dialogOk) {
                // Opens this app's store listing by package name; if no app can handle the link, a
                // toast is shown instead of crashing.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast(SplashActivity.this, "Couldn't launch the market !",0);
                }

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The push library is told about foreground and background changes; `onResume` and
        // `onPause` keep these calls paired.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Stops the delayed navigation if the screen is destroyed within the 2.5 second wait.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Both versions default to "0" when the table has no matching row; with duplicate rows, the
     * last one read wins.
     */
    private void checkCommonData() {

        String newsTypeDate = "0";
        String entityDate = "0";

        Cursor cursor = EconApplication.getInstance().getEconSQLiteOpenHelper().query("common_version", new String[]{"type_name", "type_version"}, null, null, null, null, null);
        if (cursor != null) {

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String typeName = cursor.getString(cursor.getColumnIndex("type_name"));
                if ("articleType".equals(typeName)) {
                    newsTypeDate = cursor.getString(cursor.getColumnIndex("type_version"));
                } else if ("entityTags".equals(typeName)) {
                    entityDate = cursor.getString(cursor.getColumnIndex("type_version"));
                }

            }
        }
        if (cursor != null) {
            cursor.close();
        }


        // Sends the stored article-type and entity-tag versions to the server.
        CommonDataAsyncTask task = new CommonDataAsyncTask(newsTypeDate, entityDate, this);

        task.setShowProgressDialog(false);
        task.execute();
    }


}
