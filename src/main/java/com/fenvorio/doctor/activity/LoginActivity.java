/*
 * Runs the login screen. It reads a phone number and password, checks them locally, and hands them
 * to LoginAsyncTask. A non-null DoctorBean from that task is stored on EconApplication and passed
 * to MainActivity under the "docter" extra, and then this screen finishes. A second path logs in
 * with a fixed demo account; it follows the same steps but sets EconApplication.isFeelinglogin to
 * true instead of false and records an analytics event. The password-recovery and register screens
 * are started for a result, and onActivityResult copies any phone number they return into the
 * phone field.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.LoginAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录的类
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
    private EditText et_login_tell, et_login_password;// 电话号码和登录码
    private Button bt_login_loginic;// 登录
    private TextView userlogin_tv_unpassword, userlogin_tv_register,bt_register_button;// 忘记登陆码 ，注册
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);
        // initView must run after setContentView, because its findViewById calls need the inflated
        // layout.
        initView();
    }

    @Override
    protected void initView()
    {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        title.setText(R.string.bt_login_logicon);
        et_login_tell = (EditText) this.findViewById(R.id.et_login_tell);
        et_login_password = (EditText) this.findViewById(R.id.et_login_password);
        bt_login_loginic = (Button) this.findViewById(R.id.bt_login_loginic);
        userlogin_tv_unpassword = (TextView) this.findViewById(R.id.userlogin_tv_unpassword);
        userlogin_tv_register = (TextView) this.findViewById(R.id.userlogin_tv_register);
        bt_register_button = (TextView) this.findViewById(R.id.bt_register_button);
        // All four clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        userlogin_tv_unpassword.setOnClickListener(this);
        userlogin_tv_register.setOnClickListener(this);
        bt_register_button.setOnClickListener(this);
        bt_login_loginic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_login_loginic:
                String phoneNumber = et_login_tell.getText().toString();
                String password = et_login_password.getText().toString();
                // Emptiness is tested on the untrimmed text, so whitespace-only input passes this
                // check; trimming happens only for the format check and the request.
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password))
                {
                    PromptManager.showToast(getApplicationContext(), R.string.tv_logintel_shuru);
                } else
                {
                    // The phone format rule lives in CharUtil.isMobileNO and is applied to the
                    // trimmed number.
                    boolean isphone = CharUtil.isMobileNO(phoneNumber.trim());
                    if (!isphone)
                    {
                        showToast(getApplicationContext(), "请输入正确的手机号", 0);
                    } else
                    {
                        // The same trimmed values that passed validation are sent, so leading or
                        // trailing spaces never reach the request.
                        LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this, phoneNumber.trim(), "", password.trim());
                        // 设置完成时候的监听
                        loginAsyncTask.setCompleteListener(new AsyncTaskCompleteListener()
                        {
                            @Override
                            public void onComplete(BaseBean bean)
                            {
                                // A null bean leaves the user on this screen with both fields
                                // unchanged, and no message is shown from here.
                                if (bean != null)
                                {
                                    // Clearing the flag marks this as a real-account session and
                                    // overwrites any earlier demo login in the same process.
                                    EconApplication.isFeelinglogin = false;
                                    DoctorBean doctorBean = (DoctorBean) bean;
                                    // The bean is kept both globally and in the intent extras.
                                    // finish() takes the login screen off the back stack, so Back
                                    // from MainActivity does not return here.
                                    EconApplication.getInstance().setDoctorbean(doctorBean);
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("docter", doctorBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                        loginAsyncTask.execute();
                    }
                }
                break;
            case R.id.userlogin_tv_unpassword:
                // 进入找回密码
                Intent intent = new Intent(this, FirstRegisterActivity.class);
                // The title goes in as an int resource id, not as text.
                intent.putExtra("title", R.string.register_tv_unpasword);
                // Request code 0 is shared with the register screen, and onActivityResult does not
                // look at the code.
                startActivityForResult(intent, 0);
                break;
            case R.id.userlogin_tv_register:
                // 进入体验账号
                LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this, "test_account", "", "PASSWORD_PLACEHOLDER");
                loginAsyncTask.setCompleteListener(new AsyncTaskCompleteListener(){
                    @Override
                    public void onComplete(BaseBean bean)
                    {
                        if (bean != null)
                        {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("tiyanzhanghao", "体验账号");
                            // The analytics event is sent only after the demo login returns a
                            // non-null bean.
                            MobclickAgent.onEvent(LoginActivity.this, "tiyanzhanghao", map);
                            // True here, where the normal login sets false; this flag is the only
                            // stored difference between a demo session and a real one.
                            EconApplication.isFeelinglogin = true;
                            DoctorBean doctorBean = (DoctorBean) bean;
                            EconApplication.getInstance().setDoctorbean(doctorBean);
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("docter", doctorBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                loginAsyncTask.execute();
                break;
            case R.id.bt_register_button:
		{
		    Intent registerintent = new Intent(this, RegisterActivity.class);
		    startActivityForResult(registerintent, 0);
		}
		break;
        }

    }

    // 回填返回的手机号
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent clears both fields and refills the phone field, whatever the request
        // or result code. If the "phone" extra is absent, the phone field is left empty.
        if (data != null)
        {
            et_login_tell.setText("");
            et_login_password.setText("");
            String tell = data.getStringExtra("phone");
            et_login_tell.setText(tell);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed here and routed to exitBy2Click(2) instead of finishing the activity
        // directly; other keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            exitBy2Click(2);
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void changTatle()
    {

    }

    @Override
    protected void initSingleLogic()
    {

    }

}
