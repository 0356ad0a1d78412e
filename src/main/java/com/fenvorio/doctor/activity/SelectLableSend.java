/*
 * Label picker that loads labels from the server into a list, lets the user select at most one,
 * and returns that label's id and name to the caller. onCreate must call initView before starting
 * the load, because the completion listener fills the list and notifies the adapter that initView
 * creates.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.QuestionLableAdapter;
import com.fenvorio.doctor.asynctask.LableSearchAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.LableBean;
import com.fenvorio.doctor.bean.LableListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择下发
 */
public class SelectLableSend extends BaseActivity implements View.OnClickListener {

	private TextView cernn_text, tv_title_right;
	private ImageView iv_title_back;
	private ListView lable_list_view;
	private ImageView no_resultId;
	private QuestionLableAdapter lableadapter;
	private List<LableBean> lablelist;
	/**
	 * Id and name of the selected label. Both are empty strings after a deselect and null before
	 * any tap.
	 */
	private java.lang.String tagIdName, tagId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_lable);
		initView();
		setListener();
		LableSearchAsyncTask asyncTask = new LableSearchAsyncTask(this);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				super.onComplete(result);

				// The result is cast to LableListBean, and a null result leaves the list as it
				// was. Each load replaces the existing labels rather than appending to them.
				LableListBean bean = (LableListBean) result;
				if (bean != null) {
					if (lablelist != null && lablelist.size() > 0) {
						lablelist.clear();
					}
					lablelist.addAll(bean.getLableBeans());
					if (lablelist != null && lablelist.size() > 0) {
						lableadapter.notifyDataSetChanged();
					}
				}
			}
		});
		asyncTask.execute();

	}

	@Override
	protected void initView() {
		lable_list_view = (ListView) findViewById(R.id.question_lv_lable);
		no_resultId = (ImageView) findViewById(R.id.no_research_resultId);
		lablelist = new ArrayList<LableBean>();
		lableadapter = new QuestionLableAdapter(this, lablelist);
		lable_list_view.setAdapter(lableadapter);
		// While the list is empty, the no-result image is shown in its place.
		lable_list_view.setEmptyView(no_resultId);

		// ====title_bar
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
		int id = v.getId();
		if (id == R.id.iv_title_back) {
			finish();
		} else if (id == R.id.tv_title_right) {
			// Confirming with no label selected only shows a toast and keeps the screen open.
			if (TextUtils.isEmpty(tagId)) {
				showToast(getApplicationContext(), "请选择标签", Toast.LENGTH_SHORT);
			}

			else {
				Intent intent = new Intent();
				intent.putExtra("tagId", tagId);
				intent.putExtra("tagIdName", tagIdName);
				// The result code is 1, not RESULT_OK, so the caller must check for 1 before
				// reading tagId and tagIdName.
				setResult(1, intent);
				finish();
			}
		}

	}

	@Override
	public void setListener() {
		super.setListener();
		lable_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the selected label deselects it and clears tagId and tagIdName. Tapping
				// any other label selects it and unselects every other item, so at most one label
				// is marked. Example: with B selected, tapping A turns A on and B off and sets
				// tagId to A's id.
				LableBean onclickbean = lablelist.get(position);
				for (LableBean lablebean : lablelist) {
					if (lablebean.equals(onclickbean)) {
						if (onclickbean.isShow()) {
							onclickbean.setShow(false);
							tagId = "";
							tagIdName = "";

						} else {
							onclickbean.setShow(true);
							tagId = onclickbean.getId();
							tagIdName = onclickbean.getLabelName();
						}
					} else {
						lablebean.setShow(false);
					}
					lableadapter.notifyDataSetChanged();
				}

			}

		});

	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}

}
