/*
 * Lets the doctor pick one label and send the questionnaire named by the "question_id" extra to
 * it. onCreate loads the labels with LableAsyncTask into the adapter. Tapping a row toggles that
 * label's isShow flag, clears the flag on every other label and keeps the chosen id in tagId. The
 * right title button checks that question_id and tagId are both non-empty. It then runs
 * QuestionSendAsyncTask with a null patient list and that tag id.
 */
package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.QuestionLableAdapter;
import com.fenvorio.doctor.asynctask.LableAsyncTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.LableBean;
import com.fenvorio.doctor.bean.LableListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class QuestionRequestLable extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_title_back, no_resultId;
	private TextView tv_title_right, cernn_text;

	private ListView lable_list_view;
	
	private List<LableBean> lablelist;
	
	private QuestionLableAdapter lableadapter;
	
	/**
	 * tagId is null until a label is chosen and "" after the chosen label is tapped again;
	 * TextUtils.isEmpty treats both as no selection.
	 */
	private String question_id, tagId; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read even before super.onCreate; it is only used later by the send button.
		question_id = getIntent().getStringExtra("question_id");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_lable);
		initView();
		setListener();
		LableAsyncTask asyncTask = new LableAsyncTask(this);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			
			@Override
			public void onComplete(BaseBean bean) {
				super.onComplete(bean);
				LableListBean lable = (LableListBean)bean;
				// The field is replaced by the server's list and that same list is handed to the
				// adapter, so later taps index into exactly the rows on screen.
				lablelist = lable.getLableBeans();
				lableadapter.setList(lablelist);
				lableadapter.notifyDataSetChanged();
			}
		});
		asyncTask.execute();
	}
	
	@Override
	protected void initSingleLogic() {

	}
	@Override
	protected void initView() {
		lable_list_view = (ListView)findViewById(R.id.question_lv_lable);
		no_resultId = (ImageView)findViewById(R.id.no_research_resultId);
		lablelist = new ArrayList<LableBean>();
		lableadapter=new QuestionLableAdapter(this, lablelist);
		lable_list_view.setAdapter(lableadapter);
		// no_resultId is shown instead of the list while there are no labels.
		lable_list_view.setEmptyView(no_resultId);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		cernn_text = (TextView) findViewById(R.id.tv_cernn_text);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		cernn_text.setText(getString(R.string.question_lable_fafang));
		
		tv_title_right.setVisibility(View.VISIBLE);
		iv_title_back.setVisibility(View.VISIBLE);
		
		tv_title_right.setText(getString(R.string.question_request_fafang));
		
		iv_title_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;

		case R.id.tv_title_right:
			// The questionnaire id is checked before the label, so a missing questionnaire is
			// reported first and no request is sent in either case.
			if (TextUtils.isEmpty(question_id)) {
				showToast(getApplicationContext(), "请重新选择问卷", 0);
			}else if(TextUtils.isEmpty(tagId)){
				showToast(getApplicationContext(), "请选择标签", 0);
			}else{
				// Patient ids are passed as null and the tag id is set, the reverse of the call in
				// QuestionSendActivity.
				QuestionSendAsyncTask asyncTask = new QuestionSendAsyncTask(this, question_id, null, tagId);
				asyncTask.setShowProgressDialog(true);
				asyncTask.execute();
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	public void changTatle() {

	}
	
	@Override
	public void setListener() {
		super.setListener();
		lable_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// single selection: toggle the clicked label, clear all others
				LableBean bean = lablelist.get(position);
				for (LableBean lableBean : lablelist) {
					if (lableBean.equals(bean)) {
						// For example, with label A selected and B tapped, A is cleared and B
						// becomes selected with tagId set to B's id; tapping B again clears it and
						// sets tagId to "".
						if (bean.isShow()) {
							bean.setShow(false);
							tagId ="";
						}else{
							bean.setShow(true);
							tagId = bean.getId();
						}
					}else{
						lableBean.setShow(false);
					}
					lableadapter.notifyDataSetChanged();
				}
			}
		});
	}

}
