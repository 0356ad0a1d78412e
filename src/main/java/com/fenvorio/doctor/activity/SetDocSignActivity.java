/*
 * Edits the doctor's signature. initView shows the cached value from the application's doctor bean
 * with the cursor at its end, and the right title button sends the edited text through
 * SetDoctorSignAsyncTask. Only when the server reports success is the cached signature replaced
 * and the screen closed; the toast shows the server message either way.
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
import com.fenvorio.doctor.asynctask.SetDoctorSignAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

public class SetDocSignActivity extends BaseActivity{
	private TextView title;
	private View back;
	private TextView right;
	private java.lang.String sign;
	private EditText set_et_sign;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_sign);
		initView();
	}
	

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		right = (TextView) findViewById(R.id.tv_title_right);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.set_tv_sign);
		right.setText(R.string.set_tv_rightwanc);
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		set_et_sign = (EditText) findViewById(R.id.set_et_sign);
		sign = EconApplication.getInstance().getDoctorbean()
				.getSign();
		set_et_sign.setText(sign);
		//设置光标到字符串末尾
		set_et_sign.setSelection(sign.length());
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			if (v == right) {
			java.lang.String Sign = set_et_sign.getText().toString();
			// Empty text is sent as "", which clears the signature rather than being rejected.
			if(TextUtils.isEmpty(Sign)){
				SetSignTask("");
			}else{
				SetSignTask(Sign);
			}
			} else if (v == back) {
				finish();
			}
		}
		private void SetSignTask(final java.lang.String Sign) {
			SetDoctorSignAsyncTask asyncTask=new SetDoctorSignAsyncTask(SetDocSignActivity.this, Sign);
			asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

				@Override
				public void onComplete(BaseBean result) {
					showToast(SetDocSignActivity.this, result.getContent(),Toast.LENGTH_SHORT);
					if("true".equals(result.getSuccess())){
						// Sign is the value that was sent, so the cached copy matches what the
						// server accepted.
						EconApplication.getInstance().getDoctorbean().setSign(Sign);
						finish();
					}
				}
			});
			asyncTask.execute();
		}
	};

	@Override
	public void changTatle() {
		
	}

	@Override
	protected void initSingleLogic() {
		
	}
}
