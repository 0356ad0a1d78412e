package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.CaseHistoryCaseAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

public class CaseHistoryCaseInfoActivity extends BaseActivity{
	
	private TextView title;
	private ImageView back;
	private ImageView right;
	private String id;
	private String todo;//1 病情   2诊断
	private EditText et_content;
	private String caseinfo;
	private String casezhengd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_info);
		id = getIntent().getStringExtra("id");
		todo = getIntent().getStringExtra("todo");
		caseinfo = getIntent().getStringExtra("caseinfo");
		casezhengd = getIntent().getStringExtra("casezhengd");
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setImageResource(R.drawable.finish_selector);
		right.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
		if ("1".equals(todo)) {
			title.setText("病情");
		} else if ("2".equals(todo)) {
			title.setText("诊断");
		}
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		et_content = (EditText) findViewById(R.id.case_et_content);
		if ("1".equals(todo)) {
			et_content.setText(caseinfo);
			// Moves the cursor to the end of the existing text so typing continues after it.
			et_content.setSelection(caseinfo.length());
		} else if ("2".equals(todo)) {
			et_content.setText(casezhengd);
			et_content.setSelection(casezhengd.length());
		}
	}

	@Override
	public void changTatle() {
	}

	@Override
	protected void initSingleLogic() {
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == right) {
				final String content = et_content.getText().toString();
				// Empty input is refused with a toast, so a field can't be saved blank.
				if (TextUtils.isEmpty(content)) {
					showToast(CaseHistoryCaseInfoActivity.this, "请输入内容", 0);
				} else {
					if ("1".equals(todo)) {
						caseinfo = content;
					} else if ("2".equals(todo)) {
						casezhengd = content;
					}
					// The unedited field is sent unchanged, so the whole record is written each
					// time.
					CaseHistoryCaseAsyncTask casehistory = new CaseHistoryCaseAsyncTask(CaseHistoryCaseInfoActivity.this, id,caseinfo, casezhengd);
					casehistory.setCompleteListener(new AsyncTaskCompleteListener() {
						
						@Override
						public void onComplete(BaseBean result) {
							// The server's message is shown either way; the screen closes only on
							// success, so a failed save can be retried.
							showToast(CaseHistoryCaseInfoActivity.this, result.getContent(), 0);
							if ("true".equals(result.getSuccess())) {
								Intent intent = new Intent();
								intent.putExtra("caseinfo", caseinfo);
								intent.putExtra("casezhengd", casezhengd);
								// The caller gets both fields under result code 1, not RESULT_OK,
								// whichever field was edited.
								setResult(1, intent);
								finish();
							}
						}
					});
					casehistory.execute();
					
				}
			}
		}
	};
}
