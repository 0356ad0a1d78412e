/*
 * Collects a written reason for rejecting a doctor–patient request and submits it with
 * ManagePGZAsyncTask, using the action "reject" and the doctorPatientId extra. Tapping the finish
 * icon requires non-empty text. The server's message is always shown as a toast. On success the
 * screen either returns result code 100 to its caller or, when a gotofragment extra is present,
 * opens MainActivity on the MyDepartments page, and in both cases it then finishes.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.ManagePGZAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.PromptManager;

/**
 * 输入拒绝原因
 */
public class ManageOutPantientActivity extends BaseActivity
{
    /**
     * 标题
     */
    private TextView title;
    /**
     * 标题栏后面的 图标
     */
    private ImageView back, right;
    /**
     * 内容
     */
    private EditText content;
    /**
     * 申请的doctorPatientid
     */
    private String doctorPatientId;

    /**
     * Holds the text of the most recent submit tap, and is overwritten on each tap.
     */
    protected String contentStr;
    /**
     * 二级页面 传递标识符
     */
    private String gotofragment;

    /**
     * 标准的oncreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_edit);
        doctorPatientId = getIntent().getStringExtra("doctorPatientId");
        // Only tested for emptiness later; its actual value is not used anywhere else.
        gotofragment = getIntent().getStringExtra("gotofragment");
        initView();
    }

    // 视图赋值
    @Override
    protected void initView()
    {
        content = (EditText) findViewById(R.id.et_content);
        title = (TextView) findViewById(R.id.tv_cernn_text);
        right = (ImageView) findViewById(R.id.iv_title_right);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText("拒绝原因");
        // The right-hand title icon acts as the submit button.
        right.setImageResource(R.drawable.finish_selector);
        right.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        right.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == back)
            {
                finish();
            } else if (v == right)
            {
                contentStr = content.getText().toString();
                // Only a truly empty field is rejected, so a reason made of spaces is still sent.
                if (TextUtils.isEmpty(contentStr))
                {
                    showToast(ManageOutPantientActivity.this, "请输入拒绝原因", 0);
                } else
                {
                    // 网络请求
                    ManagePGZAsyncTask asyncTask = new ManagePGZAsyncTask(ManageOutPantientActivity.this, "reject",
                            doctorPatientId, contentStr);
                    // 设置是否显示提示框
                    asyncTask.setShowProgressDialog(true);
                    // 设置完成时候的监听
                    asyncTask.setCompleteListener(new AsyncTaskCompleteListener()
                    {

                        @Override
                        public void onComplete(BaseBean bean)
                        {
                            // The toast is shown for both success and failure, using whatever
                            // content the server returned.
                            PromptManager.showToast(ManageOutPantientActivity.this, bean.getContent());
                            if ("true".equals(bean.getSuccess()))
                            {
                                if (TextUtils.isEmpty(gotofragment))
                                {
                                    Intent intent = new Intent();
                                    // Result code 100 is sent with an empty intent, so the caller
                                    // receives non-null data.
                                    setResult(100, intent);
                                } else
                                {
                                    // 改变页面
                                    Intent intent = new Intent(ManageOutPantientActivity.this, MainActivity.class);
                                    // The "StartPage" extra tells MainActivity which page to open.
                                    intent.putExtra("StartPage", "MyDepartments");
                                    startActivity(intent);
                                }
                                // The screen finishes only on success, so after a failure the
                                // typed reason stays in place for a retry.
                                finish();
                            }
                            super.onComplete(bean);
                        }
                    });
                    asyncTask.execute();
                }
            }
        }
    };

    @Override
    protected void initSingleLogic()
    {

    }

    /**
     * onStop and onDestroy only delegate to the superclass and add no cleanup of their own.
     */
    @Override
    public void onStop()
    {
        super.onStop();
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void changTatle()
    {

    }

}
