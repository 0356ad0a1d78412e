/*
 * Shows one record's two paged lists, keyed by relationId: question items on the table tab and
 * file entries on the file tab. The screen opens on the file tab and loads files straight away;
 * the table list loads only the first time its tab is tapped. For each list, a refresh flag and a
 * page counter are shared between the pull listeners, the fetch method and the update method: a
 * refresh clears and replaces the list, a load-more appends, and the next page number is always
 * taken from the server response. Swipe-menu deletes and sends run async tasks and change the
 * local list only when the response reports success, and returns from child screens (request codes
 * 99, 100, 102) trigger reloads or flag updates.
 */
package com.fenvorio.doctor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.WriterCaseFileAdapter;
import com.fenvorio.doctor.adapter.WriterTableQuestionAdapter;
import com.fenvorio.doctor.asynctask.CaseHistoryUpdateAsynckTask;
import com.fenvorio.doctor.asynctask.HealthFileDcListAsyncTask;
import com.fenvorio.doctor.asynctask.QuestionDeleteAsyckTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyckTask;
import com.fenvorio.doctor.asynctask.WriterCaseTableAsyckTask;
import com.fenvorio.doctor.asynctask.WriterFileDeleteAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCListBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.PulldownListView;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenu;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuCreator;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuItem;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 录入病历详情界面
 */
public class WriterCaseSeeFirstEndActivity extends BaseActivity{
	
	private TextView title;
	private ImageView back;
	private LinearLayout ll_type;
	private TextView tv_type_biaodan;
	private TextView tv_type_yizhu;
	private TextView tv_type_chufang;
	private TextView tv_type_huayan;
	private TextView tv_type_yingxiang;
	/**
	 * Read from the "title" extra; shown as the header and sent as the type to the update task and
	 * the question form.
	 */
	private String title_text;
	/**
	 * Read from the "id" extra; used only by the save request behind tv_history_ok.
	 */
	private String id;
	/**
	 * Key for both list fetches and for every child screen this activity opens.
	 */
	private String relationId;
	private String patientid;
	private String doctorid;
	private TextView tv_history_table;
	private TextView tv_history_file;
	private TextView tv_history_ok;
	private TextView tv_history_time;
	private WriterTableQuestionAdapter adapter;
	private WriterCaseFileAdapter FileAdapter;
	/**
	 * Backing list shared with adapter; each change here is followed by notifyDataSetChanged so
	 * the table list redraws.
	 */
	private ArrayList<QuestionBean> plans;
	/**
	 * Tells updateView whether the next table result replaces plans (true) or is appended (false);
	 * it is set just before each fetch.
	 */
	private boolean Refresh = true;
	/**
	 * Page sent with each table fetch; reset to 0 on refresh, then overwritten by the page number
	 * in the response.
	 */
	private int page = 0;
	/**问卷列表Item点击的项*/
	private int positions;
	private SwipeMenuCreator creator;
	private DatePickerDialog dateDialog;
	private SwipeMenuListView lvc_history_table;//表单
	private SwipeMenuListView lvc_history_file;//档案
	private LinearLayout ll_bdfj;
	/**
	 * mYear, mMonth and mDay hold the picked date in Calendar terms, so mMonth is zero-based (0 =
	 * first month).
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Date string from the "time" extra, parsed by setDateTime as yyyy-MM-dd; replaced by dateinfo
	 * once a save completes.
	 */
	private String time;
	/**
	 * Picked date formatted as yyyy-MM-dd by updateDateDisplay; this is the value sent by the save
	 * request.
	 */
	private String dateinfo;
	private SwipeMenuCreator creatorfile;
	// 档案列表
	private ArrayList<HealthFileDCBean> dcBeans;
	/**
	 * One underline drawable that is moved to whichever tab title is selected and cleared from the
	 * other.
	 */
	private Drawable drawable;
	
	/**
	 * Threshold compared with the total record count: 10 records keep load-more off, 11 turn it
	 * on.
	 */
	private final int PAGE_SIZE = 10;
	/** 档案列表是否为刷新（否则为加载更多） */
	private boolean PantientConsultIsRefresh = true;
	/** 将要显示的页码*/
	private int currentPage = 0;

	/**
	 * True until the table tab is first tapped; it makes that tap fetch the table list once.
	 */
	protected boolean chick_table = true;
	
	@Override
	protected void initSingleLogic() {
		
	}

	@Override
	public void changTatle() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_writer_case_add_history);
		this.title_text = getIntent().getStringExtra("title");
		this.id = getIntent().getStringExtra("id");
		this.relationId = getIntent().getStringExtra("relationId");
		this.patientid = getIntent().getStringExtra("patientid");
		this.doctorid = getIntent().getStringExtra("doctorid");
		// setDateTime parses this value, so it needs to match yyyy-MM-dd or today's date is used
		// instead.
		this.time = getIntent().getStringExtra("time");
		initView();
		// First file load, with a progress dialog; currentPage is 0 and PantientConsultIsRefresh
		// is true, so the result replaces the empty list.
		WriterCaseFileAsyckTask(true);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Finds the views, binds both adapters, wires the swipe-menu actions, pull listeners and item
	 * clicks, then sets the initial state: file tab selected, the date, type and ok controls
	 * disabled or hidden.
	 */
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(title_text);;
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_type.setVisibility(View.VISIBLE);
		tv_type_biaodan = (TextView) findViewById(R.id.tv_type_biaodan);
		tv_type_biaodan.setOnClickListener(clickListener);
		tv_type_yizhu = (TextView) findViewById(R.id.tv_type_yizhu);
		tv_type_yizhu.setOnClickListener(clickListener);
		tv_type_chufang = (TextView) findViewById(R.id.tv_type_chufang);
		tv_type_chufang.setOnClickListener(clickListener);
		tv_type_huayan = (TextView) findViewById(R.id.tv_type_huayan);
		tv_type_huayan.setOnClickListener(clickListener);
		tv_type_yingxiang = (TextView) findViewById(R.id.tv_type_yingxiang);
		tv_type_yingxiang.setOnClickListener(clickListener);
		tv_history_table = (TextView) findViewById(R.id.tv_history_table);
		tv_history_file = (TextView) findViewById(R.id.tv_history_file);
		tv_history_ok = (TextView) findViewById(R.id.tv_history_ok);
		tv_history_time = (TextView) findViewById(R.id.tv_history_time);
		ll_bdfj = (LinearLayout) findViewById(R.id.ll_bdfj);
		lvc_history_table = (SwipeMenuListView) findViewById(R.id.lvc_history_table);
		// Table list starts with load-more off; updateView turns it on only after a refresh
		// reports more than PAGE_SIZE records.
		lvc_history_table.setPullLoadEnable(false);
		plans = new ArrayList<QuestionBean>();
		adapter = new WriterTableQuestionAdapter(this, plans);
		lvc_history_table.setAdapter(adapter);
		// Which action index 0 means depends on how many items the swiped row's menu has: with one
		// item, index 0 deletes; with two, index 0 sends and index 1 deletes.
		lvc_history_table.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The row position is captured as final so the async callback removes the same
				// index once the request finishes.
				final QuestionBean bean = plans.get(position);
				final String questionid = bean.getId();
				int items = menu.getMenuItems().size();
				switch (index) {
					case 0:
						if (items == 1) {
							QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
							asyckTask.setShowProgressDialog(true);
							asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

								@Override
								public void onComplete(BaseBean basebean) {
									PromptManager.showToast(WriterCaseSeeFirstEndActivity.this, basebean.getContent());
									// Success is the string "true"; any other value only shows the
									// toast and leaves plans unchanged.
									if ("true".equals(basebean.getSuccess())) {
										plans.remove(position);
										adapter.notifyDataSetChanged();
									}
									super.onComplete(basebean);
								}
							});
							asyckTask.execute();
						}
						else {
							// Sends the question to the patient; on success the item stays in the
							// list and is only marked visible.
							QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(patientid, questionid);
							SendasyckTask.setShowProgressDialog(true);
							SendasyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

								@Override
								public void onComplete(BaseBean basebean) {
									PromptManager.showToast(WriterCaseSeeFirstEndActivity.this, basebean.getContent());
									if ("true".equals(basebean.getSuccess())) {
										bean.setVisibleAble(true);
										adapter.notifyDataSetChanged();
									}
									super.onComplete(basebean);
								}
							});
							SendasyckTask.execute();
						}
						break;
					case 1:
						QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
						asyckTask.setShowProgressDialog(true);
						asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(WriterCaseSeeFirstEndActivity.this, basebean.getContent());
								if ("true".equals(basebean.getSuccess())) {
									plans.remove(position);
									adapter.notifyDataSetChanged();
								}
								super.onComplete(basebean);
							}
						});
						asyckTask.execute();
						break;
				}
				// false : close the menu; true : not close the menu
				return false;
			}
		});
		lvc_history_file = (SwipeMenuListView) findViewById(R.id.lvc_history_file);
		// File list starts with load-more on; the first refresh result recalculates it from the
		// record count.
		lvc_history_file.setPullLoadEnable(true);
		dcBeans = new ArrayList<HealthFileDCBean>();
		FileAdapter = new WriterCaseFileAdapter(this, dcBeans);
		lvc_history_file.setAdapter(FileAdapter);
		// File rows have a single swipe action, so index 0 is delete and any other index does
		// nothing.
		lvc_history_file.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				HealthFileDCBean bean = dcBeans.get(position);
				final String fileid = bean.getId();
				switch (index) {
				case 0:
					WriterFileDeleteAsyckTask asyckTask = new WriterFileDeleteAsyckTask(fileid);
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
						
						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(WriterCaseSeeFirstEndActivity.this, basebean.getContent());
							if ("true".equals(basebean.getSuccess())) {
								dcBeans.remove(position);
								FileAdapter.notifyDataSetChanged();
							}
							super.onComplete(basebean);
						}
					});
					asyckTask.execute();
					break;
				}
				return false;
			}
		});
		
		tv_history_ok.setOnClickListener(clickListener);
		tv_history_table.setOnClickListener(clickListener);
		tv_history_file.setOnClickListener(clickListener);
		tv_history_time.setOnClickListener(clickListener);
		// Refresh resets page to 0 and sets the replace flag; load-more keeps the page from the
		// last response and sets append mode. Neither shows a progress dialog.
		lvc_history_table.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				Refresh = true;
				page = 0;
				WriterCaseAsyckTask(false);
			}

			@Override
			public void onLoadMore() {
				Refresh = false;
				WriterCaseAsyckTask(false);
			}
		});
		lvc_history_file.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				PantientConsultIsRefresh = true;
				currentPage = 0;
				WriterCaseFileAsyckTask(false);
			}

			@Override
			public void onLoadMore() {
				PantientConsultIsRefresh = false;
				WriterCaseFileAsyckTask(false);
			}
		});
		
		// Row 0 is not backed by plans, so clicks there are ignored and other rows map one lower:
		// position 3 opens plans.get(2).
		lvc_history_table.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 1) {
					// Stored so that the result for request 99 can flag the same item after the
					// browser screen returns.
					positions = position - 1;
					QuestionBean bean = plans.get(positions);
					Intent intent = new Intent(WriterCaseSeeFirstEndActivity.this, BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
					// The extra parameters are appended with '&', so the item's URL is expected to
					// carry a query part already.
					intent.putExtra("KEY_URL", bean.getUrl() + "&type=1" + "&transferFlag=1");
					startActivityForResult(intent, 99);
				}
			}
		});
		// Same one-row offset as the table list; the chosen file bean travels as an intent extra,
		// and request 102 reloads the file list on return.
		lvc_history_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 1) {
					HealthFileDCBean dcBean = dcBeans.get(position - 1);
					Intent intent = new Intent(WriterCaseSeeFirstEndActivity.this, ManagePatientCaseHistoryUpdataInfoActivity.class);
					intent.putExtra("KEY_HEALTHFILE_DC", dcBean);
					intent.putExtra("ShowOnclick", "false");
					startActivityForResult(intent, 102);
				}
			}
		});
		// From here on the initial state is set up: the file tab is selected and the date, type
		// and save controls are taken out of use.
		ll_bdfj.setVisibility(View.VISIBLE);
		// Fills mYear, mMonth and mDay from time and writes dateinfo to the date view; the next
		// line then replaces that text with the raw time string.
		setDateTime();
		tv_history_time.setText(time);
		drawable = getResources().getDrawable(R.drawable.type_bottom);
		// setCompoundDrawables draws nothing unless bounds are set, so the bounds are set from the
		// drawable's minimum size, one pixel taller.
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
		tv_history_file.setCompoundDrawables(null,null,null,drawable);
		tv_history_table.setCompoundDrawables(null, null, null, null);
		lvc_history_table.setVisibility(View.GONE);
		lvc_history_file.setVisibility(View.VISIBLE);
		// These listeners were attached above and are detached here, so the date view and the five
		// type buttons do not respond to taps on this screen.
		tv_history_time.setOnClickListener(null);
		tv_type_yizhu.setOnClickListener(null);
		tv_type_chufang.setOnClickListener(null);
		tv_type_huayan.setOnClickListener(null);
		tv_type_yingxiang.setOnClickListener(null);
		tv_type_biaodan.setOnClickListener(null);
		tv_history_ok.setVisibility(View.GONE);
	}
	
	private void WriterCaseAsyckTask(boolean todo){
		WriterCaseTableAsyckTask asyckTask = new WriterCaseTableAsyckTask(this, page, relationId, patientid, doctorid);
		asyckTask.setShowProgressDialog(todo);
		asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
		
			@Override
			public void onComplete(BaseBean bean) {
				QuestionListResultBean  listResultBean  = (QuestionListResultBean) bean;
				updateView(listResultBean);
				super.onComplete(bean);
			}
		});
		asyckTask.execute();
	}
	
	/**
	 * Fetches file page currentPage for relationId; a null result skips updateDCDataView and
	 * leaves the list as it is.
	 */
	private void WriterCaseFileAsyckTask(boolean showDialog){
		HealthFileDcListAsyncTask dcListTask = new HealthFileDcListAsyncTask(currentPage, relationId, this);
		dcListTask.setShowProgressDialog(showDialog);
		dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {
			
			@Override
			public void onComplete(BaseBean bean) {
				if (bean != null) {
					HealthFileDCListBean dcList = (HealthFileDCListBean) bean;
					updateDCDataView(dcList);
				}
			}
		});
		dcListTask.execute();
	}

	/**
	 * 更新档案数据
	 * @param bean
	 */
	private void updateDCDataView(HealthFileDCListBean bean) {
		lvc_history_file.stopLoadMore();
		lvc_history_file.stopRefresh();
		if (PantientConsultIsRefresh) {
			dcBeans.clear();
			dcBeans.addAll(bean.getDcList());
			FileAdapter.notifyDataSetChanged();
			int records = Integer.valueOf(bean.getRecords());//总记录数
			currentPage = Integer.valueOf(bean.getPage());//当前页
			if (records > PAGE_SIZE) {
				lvc_history_file.setPullLoadEnable(true);
			}
			else {
				lvc_history_file.setPullLoadEnable(false);
			}
		}
		else {
			dcBeans.addAll(bean.getDcList());
			FileAdapter.notifyDataSetChanged();
			currentPage = Integer.valueOf(bean.getPage());//当前页
		}
	}
	
	/**
	 * One listener serves every clickable view and dispatches by comparing the clicked view with
	 * each field.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}
			else if (v == tv_history_ok) {
				// Saves the record with the picked date and the title as type, plus seven empty
				// strings; on completion the toast shows the response content and time takes
				// dateinfo whatever the result.
				CaseHistoryUpdateAsynckTask AsynckTask = new CaseHistoryUpdateAsynckTask(WriterCaseSeeFirstEndActivity.this, 
						id, relationId, dateinfo, title_text, "", "", "", "", "", "", "");
				AsynckTask.setShowProgressDialog(true);
				AsynckTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean bean) {
						showToast(WriterCaseSeeFirstEndActivity.this, bean.getContent(), 0);
						time = dateinfo;
					}
				});
				AsynckTask.execute();
			}
			else if (v == tv_history_table) {
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
				tv_history_table.setCompoundDrawables(null,null,null,drawable);
				tv_history_file.setCompoundDrawables(null,null,null,null);
				if (chick_table) {
					WriterCaseAsyckTask(true);
					chick_table = false;
				}
			}
			else if (v == tv_history_file) {
				lvc_history_table.setVisibility(View.GONE);
				lvc_history_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
				tv_history_file.setCompoundDrawables(null,null,null,drawable);
				tv_history_table.setCompoundDrawables(null,null,null,null);
				// Switching back to files resets paging and fetches again, so the result replaces
				// the list.
				currentPage = 0;
				PantientConsultIsRefresh = true;
				WriterCaseFileAsyckTask(false);
			}
			else if (v == tv_history_time) {
				showDateDialog();
			}
			else if (v == tv_type_biaodan) {
				Intent intent = new Intent(WriterCaseSeeFirstEndActivity.this, WriterCaseQuestionActivity.class);
				intent.putExtra("BCid", relationId);
				intent.putExtra("type", title_text);
				intent.putExtra("gatherDate", time);
				intent.putExtra("patientid", patientid);
				startActivityForResult(intent, 100);
			}
			else if (v == tv_type_yizhu) {
				Intent intent = new Intent(WriterCaseSeeFirstEndActivity.this, WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "医嘱");
				startActivityForResult(intent, 102);
			}
			else if (v == tv_type_chufang) {
				Intent intent = new Intent(WriterCaseSeeFirstEndActivity.this, WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "处方");
				startActivityForResult(intent, 102);
			}
			else if (v == tv_type_huayan) {
				Intent intent = new Intent(WriterCaseSeeFirstEndActivity.this, WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "化验");
				startActivityForResult(intent, 102);
			}
			else if (v == tv_type_yingxiang) {
				Intent intent = new Intent(WriterCaseSeeFirstEndActivity.this, WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "影像");
				startActivityForResult(intent, 102);
			}
		}
	};
	/**
	 * Stores the picked date (month still zero-based) and refreshes dateinfo and the date view.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/** 显示选择时间对话框 */
	private void showDateDialog() {
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();

	}
	/**
	 * 设置时间
	 */
	private void setDateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			if (!TextUtils.isEmpty(time)) {
				date = sdf.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		mYear = c.get(Calendar.YEAR); // 获取年份
		mMonth = c.get(Calendar.MONTH);// 获取月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取月份的日期号码
		updateDateDisplay();
	}
	/**
	 * 更新选择的日期
	 */
	private void updateDateDisplay() {
		dateinfo = new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();
		tv_history_time.setText(dateinfo);
	}
	
	
	/**
	 * Acts only when the child returned an intent; the result code is ignored. 100 refreshes the
	 * table tab, 99 flags the clicked question, and 102 refreshes the file tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent intent) {
		super.onActivityResult(requestCode, arg1, intent);
		if (intent != null) {
			if (requestCode == 100) {
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
				tv_history_table.setCompoundDrawables(null,null,null,drawable);
				tv_history_file.setCompoundDrawables(null,null,null,null);
				Refresh = true;
				page = 0;
				WriterCaseAsyckTask(true);
			}
			else if (requestCode == 99) {
				// Uses the index saved by the last table item click; that item is marked new and
				// redrawn.
				QuestionBean bean = plans.get(positions);
				bean.setNewFlag(true);
				adapter.notifyDataSetChanged();
			}
			else if (requestCode == 102) {
				lvc_history_table.setVisibility(View.GONE);
				lvc_history_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
				tv_history_file.setCompoundDrawables(null,null,null,drawable);
				tv_history_table.setCompoundDrawables(null,null,null,null);
				currentPage = 0;
				PantientConsultIsRefresh = true;
				WriterCaseFileAsyckTask(true);
			}
		}
	}
	
	/**
	 * Table counterpart of updateDCDataView: stops the indicators, then replaces the list and
	 * recomputes load-more when Refresh is set, or appends and takes the new page otherwise.
	 */
	private void updateView(QuestionListResultBean listBean){
		lvc_history_table.stopLoadMore();
		lvc_history_table.stopRefresh();
		
		if (Refresh) {
			plans.clear();
			plans.addAll(listBean.getQuestionList());
			adapter.notifyDataSetChanged();
			int records = Integer.valueOf(listBean.getRecords());//总记录数
			page = Integer.valueOf(listBean.getPage());
			if (records > PAGE_SIZE) {
				lvc_history_table.setPullLoadEnable(true);
			}
			else {
				lvc_history_table.setPullLoadEnable(false);
			}
		}
		else {
			plans.addAll(listBean.getQuestionList());
			adapter.notifyDataSetChanged();
			page = Integer.valueOf(listBean.getPage());
		}
	}
	/**
	 * Builds the table menu by row view type: type 0 gets send then delete, and type 1 gets delete
	 * only. These item counts are what the table's onMenuItemClick checks to decide what index 0
	 * means. Each item width is DataTools.dip2px applied to 70.
	 */
	private void createSwipeMenu(){

		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
					case 0:
						SwipeMenuItem sendopenItem = new SwipeMenuItem(getApplicationContext());
						sendopenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.title_color)));
						sendopenItem.setWidth(DataTools.dip2px(WriterCaseSeeFirstEndActivity.this, 70));
						sendopenItem.setTitle("发送");
						sendopenItem.setTitleSize(13);
						sendopenItem.setTitleColor(Color.WHITE);
						menu.addMenuItem(sendopenItem);

						SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
						deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
						deleteItem.setTitle("删除");
						deleteItem.setWidth(DataTools.dip2px(WriterCaseSeeFirstEndActivity.this, 70));
						deleteItem.setTitleSize(13);
						deleteItem.setTitleColor(Color.WHITE);
						menu.addMenuItem(deleteItem);
						break;
					case 1:
						SwipeMenuItem deleteItem2 = new SwipeMenuItem(getApplicationContext());
						deleteItem2.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
						deleteItem2.setTitle("删除");
						deleteItem2.setWidth(DataTools.dip2px(WriterCaseSeeFirstEndActivity.this, 70));
						deleteItem2.setTitleSize(13);
						deleteItem2.setTitleColor(Color.WHITE);
						menu.addMenuItem(deleteItem2);
						break;
				}
			}
		};
	}
	
	/**
	 * Builds a one-item delete menu, matching the single index-0 case in the file list's
	 * onMenuItemClick.
	 */
	private void createSwipeMenuFile() {
		creatorfile = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
				deleteItem.setTitle("删除");
				deleteItem.setWidth(DataTools.dip2px(WriterCaseSeeFirstEndActivity.this, 70));
				deleteItem.setTitleSize(13);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				
			}
		};
	}

	@Override
	protected void onPause() {
		// The cast needs button_yellow to be a shape drawable or a ClassCastException is thrown.
		// Drawables from one resource share constant state, so this color change can also show
		// wherever else button_yellow is drawn.
		GradientDrawable myGrad = (GradientDrawable)getResources().getDrawable(R.drawable.button_yellow);
		myGrad.setColor(getResources().getColor(R.color.round_button));
		super.onPause();
	}
	
}
