/*
 * Edits the text of one quick-reply template, creating a new one when it is opened with no extras.
 * When the list screen opens it with "content" and "mouldid", the text is prefilled and saving
 * posts to the update endpoint. Otherwise saving posts to the save endpoint. Done validates the
 * trimmed text, builds `ValueParams` from the doctor id, the content and an optional id, then runs
 * `AddMouldSyck`. A non-empty reply closes the screen, and the list reloads when it resumes.
 */
package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SetMouldAddActivity extends BaseActivity {
	private TextView title;
	private EditText set_et_mouldadd;
	private TextView right;
	private ImageView back;
	/**
	 * Null when creating; it picks the title and, when present, prefills the editor.
	 */
	private String content;
	private String mouldid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1、指定布局
		setContentView(R.layout.activity_set_mouldadd);
		//获取传递过来的数据
		content = getIntent().getStringExtra("content");
		mouldid = getIntent().getStringExtra("mouldid");
		// 1.1 指定按钮
		// 1.3 填充值
		initView();
	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void initView() {
		set_et_mouldadd = (EditText) findViewById(R.id.set_et_mouldadd);
		title = (TextView) findViewById(R.id.tv_cernn_text);
		right = (TextView) findViewById(R.id.tv_title_right);
		back = (ImageView) findViewById(R.id.iv_title_back);
		if (TextUtils.isEmpty(content)) {
			title.setText(R.string.set_response_create);
		} else {
			title.setText(R.string.set_response_update);
			set_et_mouldadd.setText(content);
			// Places the cursor after the existing text, for example at index 12 for a
			// 12-character template.
			set_et_mouldadd.setSelection(content.length());
		}
		right.setText(R.string.set_response_wancheng);
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initSingleLogic() {

	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == right) {
				// 添加到数据
				String mouldtext = set_et_mouldadd.getText().toString().trim();
				// Because the text is trimmed, input made only of spaces is rejected like empty
				// input.
				if (TextUtils.isEmpty(mouldtext)) {
					PromptManager.showErrorDialog(SetMouldAddActivity.this,"请输入快捷回复内容");
				} else {// 网络请求添加数据
					ValueParams = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair doctorPair = new BasicNameValuePair("doctorId",EconApplication.getInstance().getDoctorbean().getId());
					ValueParams.add(doctorPair);
					BasicNameValuePair contentPair = new BasicNameValuePair("content", mouldtext);
					ValueParams.add(contentPair);
					// The id pair marks the request as an edit; `AddMouldSyck` tests the same
					// field again to choose its endpoint.
					if (mouldid != null) {
						BasicNameValuePair idPair = new BasicNameValuePair("id", mouldid);
						ValueParams.add(idPair);
					}
					// 网络请求添加
					AddMouldSyck();
				}
			} else if (v == back) {
				finish();
			}
		}
	};

	// 网络请求添加模板
	protected void AddMouldSyck() {
		new MyHttpTask<String>(){
			@Override
			protected String doInBackground(String... params) {
				if (TextUtils.isEmpty(mouldid)) {// 判断是否是新建模板
					responseInfo =EconHttpUtil.post("https://api.example/client/answerTemplate/save.do", ValueParams);	
				} else {
					responseInfo =EconHttpUtil.post("https://api.example/client/answerTemplate/update.do", ValueParams);
				}
				// Any reply that is not a network error counts as "SUCCESS", including an empty
				// one; the post step checks for emptiness separately.
				return EconHttpUtil.isNetWorkError(responseInfo)?"ERROR":"SUCCESS";
			}
			@Override
			protected void onPostExecute(String result) {
				if(progressDialog != null &&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if("ERROR".equals(result)){
					showToast(SetMouldAddActivity.this,getString(R.string.netErrorMsgStr),1);
				}else{// 成功的情况
					if(!TextUtils.isEmpty(responseInfo)){
						// The screen closes whenever the reply body is non-empty; whatever
						// `BaseShowResponseData` does with the body does not affect this.
						BaseShowResponseData(responseInfo);
						finish();// 跳转回到那边页面
					}else{
						PromptManager.showToast(getApplicationContext(), getString(R.string.netErrorMsgStr));	
					}
				}
			}
		}.execute();
	}

}
