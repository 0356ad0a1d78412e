/*
 * Shows a doctor and a patient side by side and asks the server, through
 * DoctorCallPatientAsyncTask, to set up a call to the patient. Patient data arrive as the intent
 * extras picurl, pantientid, pantientname and phone; doctor data come from the bean held by
 * EconApplication. On a successful reply the dial button is disabled, a calling animation starts,
 * and a PhoneStateListener closes the screen once the phone rings; onDestroy unregisters that
 * listener. Both avatars load from the network with a fallback: the patient gets a drawing of the
 * first character of their name, and the doctor gets a default image.
 */
package com.fenvorio.doctor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.DoctorCallPatientAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.view.ImageCanvasText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 拨打电话的类
 */
public class ManageGoToPhoneActivity extends BaseActivity
{
    /**
     * 标签
     */
    private TextView title;
    /**
     * 返回箭头
     */
    private ImageView back;
    /**
     * 医生 患者
     */
    private TextView tv_doctor, tv_patient;
    /**
     * 医生 患者
     */
    private ImageView iv_doctor, iv_patient;
    /**
     * 患者的电话
     */
    private TextView tv_callphone;
    /**
     * 拨号
     */
    private Button bt_goto;
    /**
     * 信息
     */
    private String picurl, pantientid, pantientname, phone;
    /**
     * 动画
     */
    private AnimationDrawable animationDrawable;
    /**
     * Carries the calling animation as its background while a request is under way, and is reset
     * to the callphone4 image on failure.
     */
    private ImageView iv_callphone;
    /**
     * 电话状态监听
     */
    private PhoneStateListener phoneStateListener;

    /**
     * 标准的oncreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_gotophone);
        // The extras are read before initView, because changPatientimage, called from initView,
        // already uses pantientname and picurl.
        picurl = getIntent().getStringExtra("picurl");
        pantientid = getIntent().getStringExtra("pantientid");
        pantientname = getIntent().getStringExtra("pantientname");
        phone = getIntent().getStringExtra("phone");
        initView();
        // PutView runs after initView, because it writes into the text views that initView looks
        // up.
        PutView();

    }

    @Override
    protected void initView()
    {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText("免费电话呼叫");
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        iv_callphone = (ImageView) findViewById(R.id.manage_iv_gotophone);
        iv_patient = (ImageView) findViewById(R.id.patient_iv_icon);
        iv_doctor = (ImageView) findViewById(R.id.doctor_iv_icon);
        // 医生和 患者的姓名
        tv_doctor = (TextView) findViewById(R.id.doctor_tv_name);
        tv_patient = (TextView) findViewById(R.id.patient_tv_name);
        tv_callphone = (TextView) findViewById(R.id.patient_tv_callphone);
        // 拨号按钮
        bt_goto = (Button) findViewById(R.id.gotophone_bt_goto);
        bt_goto.setOnClickListener(clickListener);
        // 患者和医生头像的设置
        changPatientimage();
        DocterImageSet();
    }

    /**
     * As a field initializer, this listener exists before onCreate runs, so initView can attach it
     * to both back and bt_goto.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            if (v == back)
            {
                finish();
            } else if (v == bt_goto)
            {
                // The animation background is installed and captured on every tap, before the
                // request, so both completion branches can reach animationDrawable.
                iv_callphone.setBackgroundResource(R.anim.callphone);
                animationDrawable = (AnimationDrawable) iv_callphone.getBackground();
                // 网络请求
                DoctorCallPatientAsyncTask asyncTask = new DoctorCallPatientAsyncTask(ManageGoToPhoneActivity.this,
                        pantientid);
                // 设置是否显示提示框
                asyncTask.setShowProgressDialog(false);
                // 设置完成时候的监听
                asyncTask.setCompleteListener(new AsyncTaskCompleteListener()
                {
                    @Override
                    public void onComplete(BaseBean bean)
                    {
                        // The constant-first comparison sends a null success value to the failure
                        // branch instead of throwing.
                        if ("true".equals(bean.getSuccess()))
                        {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("bodaxingming", pantientname);
                            // The analytics event carries the patient name and is recorded only on
                            // a successful call request.
                            MobclickAgent.onEvent(ManageGoToPhoneActivity.this, "bodadianhua", map);
                            animationDrawable.start();
                            //不能点击再拨打电话了
                            bt_goto.setBackgroundResource(R.color.gray);
                            // Only bt_goto loses the shared listener, so the back arrow keeps
                            // working after a call has been placed.
                            bt_goto.setOnClickListener(null);
                            // 获得电话管理器(系统管理器)
                            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            // 开启监听
                            PhoneStateListener listener = new PhoneStateListener()
                            {
                                // 当电话呼叫状态改变的时候,回调此方法
                                @Override
                                public void onCallStateChanged(int state, String incomingNumber)
                                {
                                    // state: 状态(响铃,摘机,空闲)
                                    // incomingNumber: 如果是响铃,来电电话号码
                                    switch (state)
                                    {
                                        // Only the ringing state closes the screen. Off-hook and
                                        // idle fall through to the default case and change
                                        // nothing.
                                        case TelephonyManager.CALL_STATE_RINGING:
                                            // 响铃时关闭页面
                                            finish();
                                            break;
                                        default:
                                            break;
                                    }
                                    super.onCallStateChanged(state, incomingNumber);
                                }
                            };
                            // 参1.电话监听器,参2:监听的事件
                            telManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                            // The listener is kept in a field so onDestroy can unregister it; it
                            // is set only on the success path.
                            phoneStateListener = listener;
                        } else
                        {
                            //后台请求失败
                            showToast(ManageGoToPhoneActivity.this, bean.getContent(), 0);
                            
                            // On failure the animation stops and the static image returns. The
                            // button keeps its listener, so the user can tap again to retry.
                            animationDrawable.stop();
                            iv_callphone.setBackgroundResource(R.drawable.callphone4);
                        }
                    }

                });
                asyncTask.execute();
            }

        }
    };

    /**
     * 赋值
     */
    private void PutView()
    {
        // Relies on EconApplication already holding a doctor bean; the family name is read from it
        // directly.
        tv_patient.setText(pantientname);
        tv_callphone.setText(phone);
        tv_doctor.setText(EconApplication.getInstance().getDoctorbean().getFamilyname());
    }

    /**
     * 显示图片
     */
    private void changPatientimage()
    {
        // Takes the first character of the patient name as a text avatar. This needs a name of at
        // least one character, because substring(0, 1) on an empty string throws.
        final String subname = pantientname.substring(0, 1);
        if (!TextUtils.isEmpty(picurl))
        {
            // A relative path is prefixed with the image host; for example "/p/1.jpg" becomes the
            // host followed by "/p/1.jpg". Because the check looks for the "http" prefix, https
            // URLs are also left untouched.
            if (!picurl.startsWith("http"))
            {
                picurl = "http://img.clinic-images.example" + picurl;
            }
            // Images are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes
            // per pixel instead of the 4 used by ARGB_8888 and has no alpha channel.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(android.graphics.Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(picurl, iv_patient, options, new ImageLoadingListener()
            {

                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    // A failed load falls back to the same first-character avatar that is used
                    // when no URL is given.
                    ImageCanvasText.makeMessageOnImage(ManageGoToPhoneActivity.this, iv_patient, subname);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                }
            });
        } else
        {
            ImageCanvasText.makeMessageOnImage(ManageGoToPhoneActivity.this, iv_patient, subname);
        }
    }

    /**
     * 设置头像
     */
    private synchronized void DocterImageSet()
    {
        String url = EconApplication.getInstance().getDoctorbean().getPicUrl();
        if (!TextUtils.isEmpty(url))
        {
            // Unlike the patient URL, this one is prefixed with the host every time, with no
            // "http" check.
            url = "http://img.clinic-images.example" + url;
            // default_doctor is handed to ImageLoaderUtil together with the URL, and the same
            // drawable is used directly when there is no URL.
            ImageLoaderUtil.displayImageFromNet(url, iv_doctor, R.drawable.default_doctor);

        } else
        {
            iv_doctor.setImageResource(R.drawable.default_doctor);
        }
    }

    @Override
    public void onDestroy()
    {
        // A listener exists only after a successful call request. Passing LISTEN_NONE stops the
        // telephony service from calling back into a destroyed activity.
        if (phoneStateListener != null)
        {
            TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化单例
     */
    @Override
    protected void initSingleLogic()
    {

    }

    @Override
    public void changTatle()
    {

    }

}
