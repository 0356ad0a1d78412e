/*
 * Edits the doctor's self-introduction text. The editor is prefilled from the cached doctor bean.
 * Done sends the text through `SetDoctorSelfAsyncTask`; when the server reports success, the
 * cached bean gets the new text and the screen closes.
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
import com.fenvorio.doctor.asynctask.SetDoctorSelfAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

public class SetMyselfActivity extends BaseActivity {
	private TextView title;
	private EditText set_et_myselfmessage;
	private TextView right;
	private ImageView back;
	private String myshelfolde;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1、指定布局
		setContentView(R.layout.activity_set_myselfmessage);
		// 1.1 指定按钮
		// 1.3 填充值
		initView();
	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		right = (TextView) findViewById(R.id.tv_title_right);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.set_tv_myself);
		right.setText(R.string.set_tv_rightwanc);
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		set_et_myselfmessage = (EditText) findViewById(R.id.set_et_myselfmessage);
		// Prefilled from the in-memory doctor bean rather than from a server request, with the
		// cursor placed at the end.
		myshelfolde = EconApplication.getInstance().getDoctorbean().getSelfInfo();
		set_et_myselfmessage.setText(myshelfolde);
		set_et_myselfmessage.setSelection(myshelfolde.length());
	}

	@Override
	protected void initSingleLogic() {

	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == right) {// 网络请求添加数据
				final String myself = set_et_myselfmessage.getText().toString();
				// Empty input is still submitted, as "", so the doctor can clear the introduction;
				// both branches send the same value.
				if (TextUtils.isEmpty(myself)) {// 判断是否输入了信息
					SetMyselfTask("");
				} else {
					SetMyselfTask(myself);
				}
			} else if (v == back) {
				finish();
			}
		}

		private void SetMyselfTask(final String myself) {
			 SetDoctorSelfAsyncTask mSetDoctorSelfAsyncTask = new SetDoctorSelfAsyncTask(SetMyselfActivity.this,myself);
			 mSetDoctorSelfAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean bean) {
					showToast(SetMyselfActivity.this, bean.getContent(), 0);
					 // The server's message is always toasted; only when success is the string
					 // "true" is the cached bean updated and the screen closed, so a failed save
					 // stays open for another try.
					 if("true".equals(bean.getSuccess())){
						 EconApplication.getInstance().getDoctorbean().setSelfInfo(myself);
						 finish();
					 }
				}
			});
			 mSetDoctorSelfAsyncTask.execute();
		}
	};

}
