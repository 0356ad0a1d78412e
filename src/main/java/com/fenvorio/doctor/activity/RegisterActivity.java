/*
 * Runs the doctor registration form. An image captcha is fetched on a background thread under a
 * fresh random id; the handler then shows the image and keeps the id, which the SMS code request
 * sends along with the typed image code. A successful SMS request starts a 60-second countdown
 * driven by delayed handler messages. A failed SMS or registration request, or the end of the
 * countdown, fetches a new captcha. Department and disease come back from picker screens through
 * onActivityResult. A successful registration returns the phone number to the caller with result
 * code 1.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.GetVerificationCodeAsyncTask;
import com.fenvorio.doctor.asynctask.RegisterAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.util.SmsContentObserver;

import java.util.UUID;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    private EditText nick;//昵称
    private EditText phone;//电话
    private TextView postcode;//获取验证码txt
    private EditText YZnumber;//验证码
    private EditText econ;//医院
    private TextView lesion;//病种
    private TextView dept;//科室
    private EditText zhicheng;//职称
    private Button regater_button;

    private EditText password;
    private EditText email;//邮箱
    private EditText wechatNo;//微信号

    private TextView title;
    private ImageView leftBtn;
    private RelativeLayout rl_dept;
    private RelativeLayout rl_lesion;

    /**
     * Handler what-code for countdown ticks; it is unrelated to request code 100, which is used
     * for the department picker.
     */
    private int getVerificationCode = 100;//获取验证码请求
    /**
     * Bundle key holding the seconds left in each countdown message.
     */
    private java.lang.String KEY_TIME = "KEY_TIME";//定时器key
    /**
     * Handler what-code for messages that carry a freshly loaded captcha bitmap.
     */
    private int getImgCode = 200;//获取图形码

    /**
     * Registration never checks this, so it can still be null when passed to RegisterAsyncTask.
     */
    protected java.lang.String lesionID;// 疾病ID
    /**
     * Set only from the department picker's result; registration refuses to proceed while it is
     * empty.
     */
    protected java.lang.String deptID;// 科室ID
    private java.lang.String deptname;// 科室名称

    protected java.lang.String lesionname;// 病种名称

    private SmsContentObserver smsObserver;
    private ImageView register_iv_YZ;//验证码图形
    /**
     * Id of the captcha currently shown. It is null until the first captcha message arrives and is
     * replaced each time a new captcha loads.
     */
    private java.lang.String uuid;
    private EditText regaster_et_YZ;//输入的图形验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_regaster);
        initView();
        setListener();
    }

    /**
     * 初始化界面控件
     */
    @Override
    protected void initView() {

        title = (TextView)findViewById(R.id.tv_cernn_text);
        title.setText("注册");

        leftBtn = (ImageView)findViewById(R.id.iv_title_back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.drawable.btn_back_selector);
        leftBtn.setOnClickListener(clickListener);

        nick = (EditText)findViewById(R.id.regaster_et_nick);
        phone = (EditText)findViewById(R.id.regaster_et_phone);
        postcode = (TextView)findViewById(R.id.register_tv_code);
        YZnumber = (EditText)findViewById(R.id.regaster_et_YZnumber);
        econ = (EditText)findViewById(R.id.regaster_et_econ);
        dept = (TextView)findViewById(R.id.tv_dept);
        lesion = (TextView)findViewById(R.id.tv_lesion);
        rl_lesion = (RelativeLayout)findViewById(R.id.rl_lesion);
        rl_dept = (RelativeLayout)findViewById(R.id.rl_dept);
        password = (EditText)findViewById(R.id.regaster_password);
        email = (EditText)findViewById(R.id.regaster_email);
        wechatNo = (EditText)findViewById(R.id.regaster_wechatNo);
        zhicheng = (EditText)findViewById(R.id.regaster_et_zhicheng);
        //声明图形验证码
        register_iv_YZ = (ImageView)findViewById(R.id.register_iv_YZ);
        //input输入的图形验证码
        regaster_et_YZ = (EditText)findViewById(R.id.regaster_et_YZ);
        regater_button = (Button)findViewById(R.id.regaster_bt_regaster);
        postcode.setOnClickListener(this);
        regater_button.setOnClickListener(this);
        register_iv_YZ.setOnClickListener(clickListener);
        //监听短信（短信到来后自动填充）
        smsObserver = new SmsContentObserver(this, new Handler(), YZnumber);
        // Loads the first captcha as soon as the screen opens; network work stays off the main
        // thread.
        new Thread(runnable).start();

        rl_dept.setOnClickListener(clickListener);
        rl_lesion.setOnClickListener(clickListener);

    }

    /**
     * 按钮点击监听器
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == leftBtn){
                finish();
            }else if (view == register_iv_YZ){
                // Tapping the image fetches a new captcha under a new id.
                new Thread(runnable).start();
            }else if (view == rl_dept){
                Intent intent = new Intent(RegisterActivity.this, DeptListActivity.class);
                // The department result comes back under request code 100 in onActivityResult.
                startActivityForResult(intent, 100);
            }else if (view == rl_lesion){
                java.lang.String econtext = econ.getText().toString();
                java.lang.String depttext = dept.getText().toString();
                // The disease picker opens only after both hospital and department are filled in,
                // and each missing field gets its own toast.
                if (TextUtils.isEmpty(econtext)) {
                    PromptManager.showToast(RegisterActivity.this, "请输入医院名称");
                } else if (TextUtils.isEmpty(depttext)) {
                    PromptManager.showToast(RegisterActivity.this, "请输入科室名称");
                } else {
                    Intent intent = new Intent(RegisterActivity.this, LesionListActivity.class);
                    intent.putExtra("TODO_TASK","bq");
                    startActivityForResult(intent, 101);
                }
            }
        }
    };


    /**
     * 开启线程、拼接url，获取图形验证码
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            //拼URL
            java.lang.String id = UUID.randomUUID().toString();
            java.lang.String imgUrl = "http://captcha.example/client/messageAuthentication/captcha.do?captchaId="+id;

            // Runs on the worker thread, so the bitmap is handed to the handler instead of being
            // set on the view here.
            Bitmap bitmap = EconHttpUtil.getNetPic(imgUrl);
            // 交给handler显示图形验证码
            Message message = handler.obtainMessage(getImgCode, bitmap);
            message.getData().putString("uuid", id);
            message.sendToTarget();
        }
    };


    /**
     * 用handler机制ui控件可以动态刷新
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the remaining seconds and posts the next tick one second later with
            // the count lowered by one. Starting from 60, the label reads 60 one second after the
            // SMS request succeeds, then 59, and so on down to 1. The next tick, at 0, about 61
            // seconds in, re-enables the label and fetches a new captcha.
            if (msg.what == getVerificationCode){
                int time = msg.getData().getInt(KEY_TIME);
                if (time <= 0) {
                    postcode.setClickable(true);
                    postcode.setText(getString(R.string.bt_login_getyznumber));
                    new Thread(runnable).start();
                } else {
                    postcode.setClickable(false);
                    postcode.setText("剩余" + time + "秒");
                    time = time - 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt(KEY_TIME, time);

                    Message message = new Message();
                    message.what = getVerificationCode;
                    message.setData(bundle);
                    handler.sendMessageDelayed(message, 1000);
                }
            }else if (msg.what == getImgCode){
                Bitmap bitmap = (Bitmap) msg.obj;
                // Kept so the next SMS code request sends the id of the image now on screen.
                uuid = msg.getData().getString("uuid");

                register_iv_YZ.setImageBitmap(bitmap);
            }

        }
    };

    /**
     * 根据获取验证码的返回来决定图形验证码是否刷新
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_tv_code://获取验证码
                java.lang.String tell = phone.getText().toString();
                java.lang.String ImageCode = regaster_et_YZ.getText().toString();
                if (!TextUtils.isEmpty(tell)) {

                    // Checks run in order: the phone must be valid, then the image code must be
                    // present and exactly 4 characters long. Only then is the request sent.
                    boolean isphone = CharUtil.isMobileNO(tell.trim());
                    if (!isphone){
                        showToast(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
                    }else if (TextUtils.isEmpty(ImageCode)){
                        showToast(getApplicationContext(), "请输入图形码", Toast.LENGTH_SHORT);
                    }else if (ImageCode.length()!=4){
                        showToast(getApplicationContext(), "请输入4位有效图形码", Toast.LENGTH_SHORT);
                    }else{
                        // Pairs the typed image code with uuid, the id of the captcha it was read
                        // from.
                        GetVerificationCodeAsyncTask codeAsyncTask = new GetVerificationCodeAsyncTask(this, tell.trim(),ImageCode,uuid);
                        codeAsyncTask.setShowProgressDialog(false);
                        codeAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                            @Override
                            public void onComplete(BaseBean result) {
                                super.onComplete(result);
                                java.lang.String sucees = result.getSuccess();
                                //每次获取验证码都弹一次提示
                                showToast(RegisterActivity.this,result.getContent(), Toast.LENGTH_SHORT);
                                // Success is compared as text. Any value other than "true" or
                                // "false" produces only the toast.
                                if ("true".equals(sucees)){
                                    //发送消息，启动60秒定时器。
                                    postcode.setClickable(false);
                                    // Clears any pending tick, so a repeated success restarts the
                                    // countdown instead of running two at once.
                                    handler.removeMessages(getVerificationCode);
                                    Message msg = new Message();
                                    msg.what = getVerificationCode;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt(KEY_TIME, 60);
                                    msg.setData(bundle);
                                    handler.sendMessageDelayed(msg, 1000);
                                }else if ("false".equals(sucees)){
                                    // After a failed request, a new captcha replaces the old one.
                                    new Thread(runnable).start();
                                }
                            }
                        });
                        codeAsyncTask.execute();

                    }
                } else {
                    showToast(this, getString(R.string.tv_logintel_number_tixing),Toast.LENGTH_LONG);
                }
                break;
            case R.id.regaster_bt_regaster:
                java.lang.String nicktext = nick.getText().toString();
                final java.lang.String phonetext = phone.getText().toString();
                java.lang.String YZnumbertext = YZnumber.getText().toString();
                java.lang.String econtext = econ.getText().toString();
                java.lang.String depttext = dept.getText().toString();
                java.lang.String zhichengtext = zhicheng.getText().toString();
                java.lang.String passwordtext = password.getText().toString();
                java.lang.String wechat = wechatNo.getText().toString();
                java.lang.String emails = email.getText().toString();
                // "||" 双竖线（短路或）其中一个条件成立，整个表达式也成立
                // "&&"  双&号（短路与），其中一个条件不成立，整个表达式都不成立
                if (TextUtils.isEmpty(nicktext)){
                    showToast(this, "请输入姓名", Toast.LENGTH_SHORT);
                }else if(TextUtils.isEmpty(phonetext)){
                    showToast(this,"请输入手机号",Toast.LENGTH_SHORT);
                }else if (!CharUtil.isMobileNO(phonetext)){
                    showToast(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
                }else if(TextUtils.isEmpty(YZnumbertext)){
                    showToast(this, "请输入验证码", Toast.LENGTH_SHORT);
                }else if(TextUtils.isEmpty(econtext)){
                    showToast(this, "请输入医院名称", Toast.LENGTH_SHORT);
                }else if(TextUtils.isEmpty(depttext)){
                    showToast(this, "请输入科室名称", Toast.LENGTH_SHORT);
                }else if(TextUtils.isEmpty(deptID)){
                    showToast(this, "请重新选择科室", Toast.LENGTH_SHORT);
                }else if(TextUtils.isEmpty(zhichengtext)){
                    showToast(this, "请输入医生职称", Toast.LENGTH_SHORT);
                }else if(TextUtils.isEmpty(passwordtext)){
                    showToast(this, "请设置密码", Toast.LENGTH_SHORT);
                }else if (!TextUtils.isEmpty(emails) && !CharUtil.checkEmail(emails)){
                    showToast(this, "请输入正确邮箱",Toast.LENGTH_SHORT);
                }else{
                    RegisterAsyncTask asyncTask = new RegisterAsyncTask(this, nicktext, phonetext,YZnumbertext,econtext,depttext,
                            deptID, zhichengtext, passwordtext, wechat, emails,lesionID,lesionname);
                    asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean result) {
                            super.onComplete(result);
                            java.lang.String sucees = result.getSuccess();
                            showToast(RegisterActivity.this,result.getContent(), Toast.LENGTH_SHORT);
                            // On success, the caller gets the phone number under result code 1
                            // rather than RESULT_OK. phonetext is final so this callback can read
                            // it.
                            if ("true".equals(sucees)){
                                Intent intent = new Intent();
                                intent.putExtra("phone",phonetext);
                                setResult(1,intent);
                                finish();
                            }else if ("false".equals(sucees)){
                                // A failed registration also loads a new captcha.
                                new Thread(runnable).start();
                               }
                            }
                        });
                    asyncTask.execute();
                }
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The department branch accepts any result code as long as data is present, while the
        // disease branch also requires RESULT_OK.
        if (data != null && requestCode == 100) {//科室
             deptID = data.getStringExtra("ID");
             deptname = data.getStringExtra("deptname");
             dept.setText(deptname);
        }else if (data != null && resultCode == RESULT_OK
                && requestCode == 101) {//病种
            lesionID = data.getStringExtra("ID");
            lesionname = data.getStringExtra("name");
            lesion.setText(lesionname);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        if (smsObserver != null){
            smsObserver.unregisterContentObserver();
        }
        // Drops pending countdown ticks and captcha messages so none reach the views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void changTatle() {

    }

    @Override
    protected void initSingleLogic() {

    }
}
