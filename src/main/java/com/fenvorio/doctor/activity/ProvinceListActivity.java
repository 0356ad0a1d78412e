/*
 * Shows provinces from ReqProvinceAsyncTask, filtered by a search name, and returns the tapped
 * province's name to the caller. The first load uses an empty search name. Tapping the search
 * button reloads with the typed text, and the clear icon empties the field and reloads everything.
 * A tap on a row finishes with RESULT_OK and the name in the "Provincename" extra. The title comes
 * from the "TITLE" extra.
 */
package com.fenvorio.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ProvinceAdapter;
import com.fenvorio.doctor.asynctask.ReqProvinceAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份列表
 */
public class ProvinceListActivity extends BaseActivity {

	/** 标题 */
	private TextView title;
	/** 返回键 */
	private ImageView back;
	private PulldownListView pull_list;
	private EditText et_searchname;
	private TextView tv_gosearch;
	private ProvinceAdapter adapter;
	private ImageView resultId;
	/** 标题 */
	private String TITLE;

	/**
	 * Shared with ProvinceAdapter, so results are copied into this list rather than assigned.
	 */
	public List<ReqPatientSelect> lists;

	private ImageView iv_clear;

	private RelativeLayout rl_search;

	/**
	 * Holds the last submitted search text, which can differ from what the field currently shows
	 * until search is tapped again.
	 */
	private String searchname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		TITLE = getIntent().getStringExtra("TITLE");
		initView();
		ListAsyncTask();
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setVisibility(View.VISIBLE);

		pull_list = (PulldownListView) findViewById(R.id.lv_pulldown);
		// Paging and pull-to-refresh are both turned off, so every query is shown whole in a
		// single load.
		pull_list.setPullLoadEnable(false);
		pull_list.setPullRefreshEnable(false);
		resultId = (ImageView) findViewById(R.id.no_resultId);
		pull_list.setEmptyView(resultId);

		et_searchname = (EditText) findViewById(R.id.et_searchname);
		et_searchname.addTextChangedListener(watcher);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);

		title.setText(TITLE);

		et_searchname.setHint("请输入省份名称");

		tv_gosearch = (TextView) findViewById(R.id.tv_gosearch);
		tv_gosearch.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);

		pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions run one ahead of list indexes, so position 1 is lists.get(0).
				ReqPatientSelect bean = lists.get(position - 1);

				Intent intent = new Intent();
				intent.putExtra("Provincename", bean.getName());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});

		lists = new ArrayList<ReqPatientSelect>();
		adapter = new ProvinceAdapter(ProvinceListActivity.this, lists);
		pull_list.setAdapter(adapter);
	}

	private void ListAsyncTask() {
		ReqProvinceAsyncTask PatientAsyncTask = new ReqProvinceAsyncTask(this, searchname);
		PatientAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {

				ReqPatientList bean = (ReqPatientList) result;
				// A null result leaves the shown list untouched, while a null or empty province
				// list clears it so the empty view appears.
				if (bean != null) {
					List<ReqPatientSelect> listB = bean.getProviceList();
					if (listB == null || listB.size() <= 0) {
						lists.clear();
						adapter.notifyDataSetChanged();
					} else {
						lists.clear();
						lists.addAll(listB);
						adapter.notifyDataSetChanged();
					}
				}
				super.onComplete(result);
			}
		});
		PatientAsyncTask.execute();
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit shows the clear icon, even one that leaves the field empty; only tapping
			// the icon hides it again.
			iv_clear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_gosearch) {
				// Typing alone never queries; the text is read and sent only when this button is
				// tapped.
				searchname = et_searchname.getText().toString();
				ListAsyncTask();

			} else if (v == iv_clear) {
				et_searchname.setText("");
				searchname = "";
				iv_clear.setVisibility(View.GONE);
				ListAsyncTask();

			}
		}
	};

	@Override
	public void changTatle() {

	}

}
