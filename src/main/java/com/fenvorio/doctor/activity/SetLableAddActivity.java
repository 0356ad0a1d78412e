/*
 * Collects a new label name and posts it to the server together with the doctor id and user id
 * held by the application object. The click handler fills the inherited ValueParams field and then
 * calls AddLableSyck, whose background task posts it. Filling must come first, because the task
 * reads the field when it runs. The reply text is shown and the screen closes on any non-empty
 * response; the label list that started this screen then refetches on return.
 */
package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description :设置-标签-添加新标签
 */
public class SetLableAddActivity extends BaseActivity {
    private TextView title;
    private TextView right;
    private ImageView back;
    private EditText set_et_mouldadd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mouldadd);

        initView();
    }

    @Override
    protected void initSingleLogic() {


    }

    @Override
    protected void initView() {
        title = (TextView)findViewById(R.id.tv_cernn_text);
        right = (TextView)findViewById(R.id.tv_title_right);
        back = (ImageView)findViewById(R.id.iv_title_back);
        title.setText(R.string.set_addlable_wancheng);
        right.setText(R.string.set_response_wancheng);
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
            if (v == back) {

                finish();
            }else if(v== right){
                
                // The input is trimmed, so text of only spaces counts as empty and shows the error
                // dialog instead of being sent.
                String mouldtext=set_et_mouldadd.getText().toString().trim();
                if(TextUtils.isEmpty(mouldtext)){
                    
                    PromptManager.showErrorDialog(SetLableAddActivity.this,"请输入标签内容");
                }else{
                    
                    // ValueParams is an inherited field shared with the background task; a fresh
                    // list is built on each submit, so earlier attempts add nothing.
                    ValueParams = new ArrayList<NameValuePair> ();

                    // 医师ID
                    NameValuePair doctorId = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
                    ValueParams.add(doctorId);

                    // 用户ID
                    NameValuePair userId = new BasicNameValuePair("userId", EconApplication.getInstance().getDoctorbean().getUserId());
                    ValueParams.add(userId);

                    // 标签名
                    NameValuePair username = new BasicNameValuePair("labelName", mouldtext);
                    ValueParams.add(username);

                    // Must run after ValueParams is filled, since doInBackground reads the field
                    // rather than receiving the parameters.
                    AddLableSyck();
                }
            }
        }
    };

    // 提交 标签
    protected void AddLableSyck() {
        new MyHttpTask<String> () {
            @Override
            protected String doInBackground(String... params) {

                // Runs off the main thread; the outcome is reduced to "ERROR" or "SUCCESS", and
                // the raw reply stays in the inherited responseInfo for onPostExecute.
                responseInfo = EconHttpUtil.post("http://api.clinic.example/client/labelSet/save.do", ValueParams);

                if (EconHttpUtil.isNetWorkError(responseInfo)) {
                    return "ERROR";
                }
                else {
                    return "SUCCESS";
                }
            }

            @Override
            protected void onPostExecute(String result) {

                // Dismisses the inherited progress dialog if one is showing, before either outcome
                // is reported.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if ("ERROR".equals(result)) {
                    
                    showToast(SetLableAddActivity.this, getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
                }
                else {

                    // Any non-empty reply closes the screen after showing the text
                    // BaseShowResponseData takes from it; an empty reply shows the network error
                    // text and keeps the screen open.
                    if (!TextUtils.isEmpty(responseInfo)) {
                        
                        String content = BaseShowResponseData(responseInfo);
                        PromptManager.showToast(getApplicationContext(), content);
 
                        finish();

                    }
                    else {
                        PromptManager.showToast(getApplicationContext(), getString(R.string.netErrorMsgStr));
                    }
                }
            }
        }.execute();
    }
    
    @Override
    public void changTatle() {


    }

}
