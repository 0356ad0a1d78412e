/*
 * Renames one existing label. It receives the label's current name and id as extras from the label
 * list and prefills the text field with the name. The right-hand title button sends the id and
 * edited name through an update task. The screen closes with result code 0 only when the reply's
 * success field is "true"; otherwise it stays open showing the server message. It reuses the
 * add-label layout, so the field id matches the add screen.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.LableUpdateAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

/**
 * @Description :设置-编辑标签
 */
public class SetLableUpdateActivity extends BaseActivity {

    private TextView title;
    private TextView right;
    private ImageView back;
    private EditText set_et_mouldadd;

    /**
     * Filled from the "lablename" extra and used only to prefill the field.
     */
    private String labname;
    /**
     * Filled from the "lableid" extra and passed unchanged to the update task to say which label
     * is renamed.
     */
    private String lableid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mouldadd);
        
        labname = getIntent().getStringExtra("lablename");
        lableid = getIntent().getStringExtra("lableid");

        initView();

        // initView has to run first so set_et_mouldadd exists; a missing or empty name leaves the
        // field blank.
        if (!TextUtils.isEmpty(labname)) {
            set_et_mouldadd.setText(labname);
        }
    }

    @Override
    protected void initSingleLogic() {


    }

    @Override
    protected void initView() {
        title = (TextView)findViewById(R.id.tv_cernn_text);
        right = (TextView)findViewById(R.id.tv_title_right);
        back = (ImageView)findViewById(R.id.iv_title_back);
        title.setText("修改标签");
        right.setText("完成");
        right.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        right.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        set_et_mouldadd = (EditText)findViewById(R.id.set_et_mouldadd);
    }

    // 按钮点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == right) {
                // The text is not trimmed here, so a name of only spaces passes the empty check
                // and is sent.
                String lablename = set_et_mouldadd.getText().toString();

                if (TextUtils.isEmpty(lablename)) {
                    showToast(SetLableUpdateActivity.this, "请输入内容", Toast.LENGTH_SHORT);
                }
                else {

                    LableUpdateAsyncTask lableUpdateAsyncTask = new LableUpdateAsyncTask(SetLableUpdateActivity.this, lableid, lablename);
                    // A progress dialog is shown while the update request runs.
                    lableUpdateAsyncTask.setShowProgressDialog(true);
                    lableUpdateAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {

                            showToast(SetLableUpdateActivity.this, bean.getContent(), Toast.LENGTH_SHORT);

                            if ("true".equals(bean.getSuccess())) {

                                Intent intent = new Intent();

                                // The label list refetches on the request code alone, so this
                                // result code does not change what happens there.
                                SetLableUpdateActivity.this.setResult(0, intent);

                                finish();
                            }
                        }
                    });

                    lableUpdateAsyncTask.execute();

                }

            }
            else if (v == back) {
                finish();
            }
        }
    };

    @Override
    public void changTatle() {


    }

}
