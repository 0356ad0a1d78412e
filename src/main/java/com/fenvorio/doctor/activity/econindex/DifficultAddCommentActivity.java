/*
 * Lets the user write a comment on the difficult case named by the "ID" intent extra and send it,
 * either anonymously or not. Tapping the title bar's right-hand send text first checks that the
 * comment is not empty. It then turns the checkbox into "1" or "0" and runs
 * DifficultCasesCommentAsyncTask with a progress dialog. The result's message is always shown as a
 * toast, and the screen closes only when the success field equals "true".
 */
package com.fenvorio.doctor.activity.econindex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.asynctask.DifficultCasesCommentAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

public class DifficultAddCommentActivity extends BaseActivity {
	private ImageView back;
	private TextView right;
	private TextView title;
	/**
	 * 是否匿名
	 */
	private CheckBox cb_comment;
	/**
	 * 内容
	 */
	private EditText et_comment;


	private String ID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_difficult_comment);
		// getStringExtra returns null when the launcher left out "ID", and that null is passed to
		// the task unchanged.
		ID = getIntent().getStringExtra("ID");
		initView();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化View
	 */
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView)findViewById(R.id.iv_title_back);
		right = (TextView)findViewById(R.id.tv_title_right);
		title.setText(R.string.difficult_case_comment);
		right.setText(R.string.send);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		cb_comment = (CheckBox)findViewById(R.id.cb_comment);
		et_comment = (EditText)findViewById(R.id.et_comment);
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back and send views share this one listener, so the clicked view is told apart
			// by comparing it with the fields bound in initView.
			if(v == back){//返回
				finish();
			}else if(v == right){//发送
				boolean ischecked = cb_comment.isChecked();
				String content = et_comment.getText().toString();
				// isEmpty does not trim, so text made only of spaces passes this check and is
				// sent.
				if(TextUtils.isEmpty(content)){
					showToast(DifficultAddCommentActivity.this, "请输入评论内容", Toast.LENGTH_LONG);
				}else {
					// Anonymity is sent as a string flag: a checked box gives "1" and an unchecked
					// box gives "0".
					String isanonymous = "0";
					if(ischecked){
						isanonymous= "1";
					}
					DifficultCasesCommentAsyncTask task = new DifficultCasesCommentAsyncTask(DifficultAddCommentActivity.this, ID
							,isanonymous, content);
					task.setShowProgressDialog(true);
					task.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							showToast(DifficultAddCommentActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
							// Only the exact string "true" closes the screen; on failure the typed
							// text stays, so the user can send again.
							if("true".equals(bean.getSuccess())) {
								finish();
							}
						}
					});
					task.execute();
				}
			}
		}
	};

	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}
}
