/*
 * Lets the user write a comment and post it for a research item. The launching intent supplies the
 * title, research id, user id and user name. Tapping the right title button sends the text through
 * a background task, and a "true" success flag returns RESULT_OK to the caller and closes the
 * screen. Back closes without a result.
 */
package com.fenvorio.doctor.activity.research;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.asynctask.CommentRelpayAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

public class CommentInputEditActivity extends BaseActivity {
	private EditText content;
	private TextView title;
	private ImageView back;
	private ImageView right;
	/**
	 * This default is overwritten in onCreate by the KEY_TITLE extra, even when that extra is
	 * absent.
	 */
	private String titleStr = "发表评论";
	private String research_id;
	private String userid;
	private String username;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_edit);
		titleStr = getIntent().getStringExtra("KEY_TITLE");
		research_id=getIntent().getStringExtra("researchid");
		userid=getIntent().getStringExtra("id");
	    username=getIntent().getStringExtra("name");
		initView();
	}

	@Override
	protected void initView() {
		content = (EditText) findViewById(R.id.et_content);
		title = (TextView) findViewById(R.id.tv_cernn_text);
		right = (ImageView) findViewById(R.id.iv_title_right);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(titleStr);
		right.setImageResource(R.drawable.finish_selector);
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == right) {
				final String comment = content.getText().toString();
				// Empty input shows a prompt and sends nothing; text made only of spaces is not
				// empty and is sent.
				if (TextUtils.isEmpty(comment)) {
					showToast(CommentInputEditActivity.this, "请输入评论内容",Toast.LENGTH_SHORT);
				}else {
					CommentRelpayAsyncTask asyncTask=new CommentRelpayAsyncTask(CommentInputEditActivity.this, research_id, userid ,  username, comment);
					asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							// The server message is shown whether or not the post worked; only the
							// success string "true" ends the screen, so on failure the text stays
							// in the box and the user can try again.
							showToast(CommentInputEditActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
							if("true".equals(bean.getSuccess())){
								Intent intent=new Intent();
								// The empty intent carries no data; the caller only learns that
								// the comment was posted.
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					});
					asyncTask.execute();
				}
			}
		}

	};

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void changTatle() {
		
	}
	
}
