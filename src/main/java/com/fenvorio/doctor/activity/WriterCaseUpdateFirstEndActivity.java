/*
 * Shows one case record's forms and attachments as two swipeable, pull-to-refresh lists, switched
 * by two tabs that move an underline drawable between them. The attachment list loads at creation,
 * and the form list loads the first time its tab is tapped. Each list has its own page counter and
 * refresh flag, and these decide whether a server result replaces the list or is appended to it.
 * Type buttons open screens that add forms or attachments, and onActivityResult reloads the
 * matching list from page 0 when they return. The save button sends the date chosen in the date
 * picker with the case update.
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
import android.widget.Toast;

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

public class WriterCaseUpdateFirstEndActivity extends BaseActivity {

	private SwipeMenuListView lvc_history_table;
	private TextView tv_history_table, tv_history_file;
	private TextView tv_type_yizhu, tv_type_chufang, tv_type_huayan, tv_type_yingxiang, tv_type_biaodan;
	private LinearLayout ll_type, ll_bdfj;
	private ImageView back;
	private Drawable drawable;

	@Override
	public void changTatle() {

	}

	// ================================表单===========================================

	private boolean Refresh = true;
	/**
	 * Page number used for the next form-list request. It is reset to 0 on refresh and then set to
	 * the page the server reports, so load-more asks with that number; Refresh decides whether
	 * updateView replaces plans or appends to it.
	 */
	private int page = 0;
	/**
	 * Threshold for both lists: load-more is enabled only when the server's total record count is
	 * above 10.
	 */
	private final int PAGE_SIZE = 10;
	private ArrayList<QuestionBean> plans;
	private WriterTableQuestionAdapter adapter;
	private TextView title;
	private DatePickerDialog dateDialog;
	private TextView tv_history_ok, tv_history_time;// 保存，时间
	/**
	 * Taken from the starting Intent in onCreate; any of them is null when its extra is missing.
	 */
	private java.lang.String id, title_text, relationId, dateinfo, patientid;
	/**
	 * Date string from the Intent, expected as yyyy-MM-dd; it becomes the saved date after a save
	 * and is passed as gatherDate when a new form is chosen.
	 */
	private java.lang.String time;
	private SwipeMenuCreator creator;
	private SwipeMenuCreator creatorfile;
	private int positions;// 列表中点击position的位置
	// ================================附件===========================================
	private WriterCaseFileAdapter FileAdapter;
	/**
	 * Attachment-list counterpart of Refresh: true makes updateDCDataView replace dcBeans, false
	 * appends to it.
	 */
	private boolean PantientConsultIsRefresh = true;
	private int currentPage = 0;// 附件列表的页码，刷新时重置
	private SwipeMenuListView lvc_history_file;
	private ArrayList<HealthFileDCBean> dcBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before initView because setDateTime inside it parses time and the
		// type buttons read relationId and patientid; initView also has to build the attachment
		// adapter before the first attachment fetch can deliver its result.
		setContentView(R.layout.activity_writer_case_add_history);
		title_text = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		relationId = getIntent().getStringExtra("relationId");
		patientid = getIntent().getStringExtra("patientid");
		time = getIntent().getStringExtra("time");

		initView();
		WriterCaseFileAsyckTask(true);// 附件加载
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) this.findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(title_text);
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

		// ----------表单--------
		lvc_history_table = (SwipeMenuListView) findViewById(R.id.lvc_history_table);
		lvc_history_table.setPullLoadEnable(false);
		plans = new ArrayList<QuestionBean>();
		adapter = new WriterTableQuestionAdapter(this, plans);
		lvc_history_table.setAdapter(adapter);
		createSwipeMenu();
		lvc_history_table.setMenuCreator(creator);
		// Position here indexes plans directly. Which action index means depends on how many items
		// createSwipeMenu put into that row's menu.
		lvc_history_table.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				final QuestionBean bean = plans.get(position);
				final java.lang.String questionid = bean.getId();
				// Rows of view type 1 get only a delete item, so index 0 means delete there. Rows
				// of view type 0 get send at index 0 and delete at index 1.
				int items = menu.getMenuItems().size();
				switch (index) {
				case 0:
					// 发送（菜单只有一项时为删除）
					if (items == 1) {
						// Only a response whose success field is the string "true" removes the
						// row. The row is removed at the position captured when the swipe
						// happened.
						QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
						asyckTask.setShowProgressDialog(true);
						asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(WriterCaseUpdateFirstEndActivity.this, basebean.getContent());
								if ("true".equals(basebean.getSuccess())) {
									plans.remove(position);
									adapter.notifyDataSetChanged();
								}
								super.onComplete(basebean);
							}

						});
						asyckTask.execute();
					} else {
						// Sends the form to patientid. On success the bean is flagged visible and
						// the adapter redraws it, while the row stays in the list.
						QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(patientid, questionid);
						SendasyckTask.setShowProgressDialog(true);
						SendasyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(WriterCaseUpdateFirstEndActivity.this, basebean.getContent());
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

				// Delete on a two-item menu; it behaves the same as the single-item delete above.
				case 1:
					QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(WriterCaseUpdateFirstEndActivity.this, basebean.getContent());
							if ("true".equals(basebean.getSuccess())) {
								plans.remove(position);
								adapter.notifyDataSetChanged();
							}
							super.onComplete(basebean);
						}
					});
					asyckTask.execute();
					break;

				default:
					break;
				}
				return false;
			}
		});
		// ----------附件--------
		lvc_history_file = (SwipeMenuListView) findViewById(R.id.lvc_history_file);
		lvc_history_file.setPullLoadEnable(true);
		dcBeans = new ArrayList<HealthFileDCBean>();
		FileAdapter = new WriterCaseFileAdapter(this, dcBeans);
		lvc_history_file.setAdapter(FileAdapter);
		createSwipeMenuFile();
		lvc_history_file.setMenuCreator(creatorfile);
		lvc_history_file.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The attachment menu always holds one delete item, so only index 0 triggers a
				// request.
				final HealthFileDCBean bean = dcBeans.get(position);
				final java.lang.String fileid = bean.getId();
				switch (index) {
				case 0:
					WriterFileDeleteAsyckTask asyckTask = new WriterFileDeleteAsyckTask(fileid);
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(WriterCaseUpdateFirstEndActivity.this, basebean.getContent());
							if ("true".equals(basebean.getSuccess())) {
								dcBeans.remove(position);
								FileAdapter.notifyDataSetChanged();
							}
							super.onComplete(basebean);
						}
					});
					asyckTask.execute();
					break;
				default:
					break;
				}
				return false;
			}
		});

		tv_history_ok.setOnClickListener(clickListener);
		tv_history_table.setOnClickListener(clickListener);
		tv_history_file.setOnClickListener(clickListener);

		tv_history_time.setOnClickListener(clickListener);

		// --------------历史表单列表--------------------------
		lvc_history_table.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down restarts form paging at page 0 and replaces the list, without a
				// progress dialog because the list shows its own refresh header.
				Refresh = true;
				page = 0;
				WriterCaseAsyckTask(false);

			}

			@Override
			public void onLoadMore() {
				// Load-more keeps page as last reported by the server and appends the result.
				Refresh = false;
				WriterCaseAsyckTask(false);

			}
		});
		// --------------历史附件列表--------------------------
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
		// -----------item点击事件----历史表单-------------
		lvc_history_table.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item positions here are offset by one from plans, so position 3 opens plans
				// index 2. positions remembers the index so the result with request code 99 can
				// mark that form.
				if (position >= 1) {
					positions = position - 1;
					QuestionBean bean = plans.get(positions);
					Intent intent = new Intent(WriterCaseUpdateFirstEndActivity.this, BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
					// "&type=1" is added to the form's URL before it is handed to the browser
					// screen.
					intent.putExtra("KEY_URL", bean.getUrl() + "&type=1");
					startActivityForResult(intent, 99);
				}

			}
		});
		// -----------item点击事件----历史附件-------------
		lvc_history_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 1) {
					HealthFileDCBean dcBean = dcBeans.get(position - 1);
					Intent intent = new Intent(WriterCaseUpdateFirstEndActivity.this,
							ManagePatientCaseHistoryUpdataInfoActivity.class);
					intent.putExtra("KEY_HEALTHFILE_DC", dcBean);
					startActivityForResult(intent, 102);
				}

			}
		});

		// 默认item
		// 赋值默认采集日期
		ll_bdfj.setVisibility(View.VISIBLE);
		// setDateTime fills mYear, mMonth, mDay and the formatted dateinfo. The label is then
		// overwritten with the raw time extra, while dateinfo keeps the formatted date that save
		// sends.
		setDateTime();
		tv_history_time.setText(time);
		// 下划线
		drawable = getResources().getDrawable(R.drawable.type_bottom);
		// Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
		// draws nothing without them. The extra pixel adds height to the underline.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
		tv_history_file.setCompoundDrawables(null, null, null, drawable);
		tv_history_table.setCompoundDrawables(null, null, null, null);

		// 默认附件
		lvc_history_table.setVisibility(View.GONE);
		// The attachment tab is shown first, which matches the attachment fetch started in
		// onCreate.
		lvc_history_file.setVisibility(View.VISIBLE);
	}

	/**
	 * True until the form tab is first opened; later taps only switch visibility and underline,
	 * and the list is refreshed by pull-down or a form result.
	 */
	protected boolean chick_table = true;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_history_ok) {// 保存按钮
				// Sends id, relationId, the picked dateinfo and title_text, with the remaining
				// arguments empty.
				CaseHistoryUpdateAsynckTask AsynckTask = new CaseHistoryUpdateAsynckTask(
						WriterCaseUpdateFirstEndActivity.this, id, relationId, dateinfo, title_text, "", "", "", "",
						"", "", "");
				AsynckTask.setShowProgressDialog(true);
				AsynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						showToast(WriterCaseUpdateFirstEndActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
						// Once the request completes, the picked date becomes time, so a form
						// chosen later gets it as gatherDate.
						time = dateinfo;
					}
				});
				AsynckTask.execute();
			} else if (v == tv_history_table) {
				// 表单
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_file.setCompoundDrawables(null, null, null, null);
				// Only the first tap fetches, and it shows a progress dialog; chick_table then
				// stays false for the life of the activity.
				if (chick_table) {
					WriterCaseAsyckTask(true);
					chick_table = false;
				}
			} else if (v == tv_history_file) {
				// 附件
				lvc_history_table.setVisibility(View.GONE);
				lvc_history_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				// This resets paging and fetches the attachment list again, so the result replaces
				// the list.
				currentPage = 0;
				PantientConsultIsRefresh = true;
				WriterCaseFileAsyckTask(false);
			} else if (v == tv_history_time) {// 时间
				showDateDialog();

			} else if (v == tv_type_biaodan) {
				// 表单
				Intent intent = new Intent(WriterCaseUpdateFirstEndActivity.this, QuestionTypeSelectedActivity.class);
				// Request code 100 is handled in onActivityResult only when the child returns no
				// data Intent.
				intent.putExtra("BCid", relationId);
				intent.putExtra("type", title_text);
				intent.putExtra("gatherDate", time);
				intent.putExtra("patientid", patientid);
				intent.putExtra("TODO", "WriterCase");
				startActivityForResult(intent, 100);
			} else if (v == tv_type_yizhu) {
				// 医嘱
				Intent intent = new Intent(WriterCaseUpdateFirstEndActivity.this,
						WriterCaseHistoryAddFileInfoActivity.class);
				// Each of the four type buttons opens the same add screen with a different type
				// string and request code 102. A result with data reloads the attachment list.
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "医嘱");
				startActivityForResult(intent, 102);
			} else if (v == tv_type_chufang) {
				// 处方
				Intent intent = new Intent(WriterCaseUpdateFirstEndActivity.this,
						WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "处方");
				startActivityForResult(intent, 102);
			} else if (v == tv_type_huayan) {
				// 化验
				Intent intent = new Intent(WriterCaseUpdateFirstEndActivity.this,
						WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "化验");
				startActivityForResult(intent, 102);
			} else if (v == tv_type_yingxiang) {
				// 影像
				Intent intent = new Intent(WriterCaseUpdateFirstEndActivity.this,
						WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "影像");
				startActivityForResult(intent, 102);
			}
		}

	};

	@Override
	protected void initSingleLogic() {

	}

	private void WriterCaseAsyckTask(boolean todo) {
		WriterCaseTableAsyckTask asyckTask = new WriterCaseTableAsyckTask(WriterCaseUpdateFirstEndActivity.this, page,
				relationId, patientid, "");
		asyckTask.setShowProgressDialog(todo);
		asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// The result is cast without a null check, so the task has to deliver a
				// QuestionListResultBean.
				QuestionListResultBean listResultBean = (QuestionListResultBean) bean;
				updateView(listResultBean);
				super.onComplete(bean);
			}
		});
		asyckTask.execute();
	}

	private void WriterCaseFileAsyckTask(boolean showDialog) {
		HealthFileDcListAsyncTask dcListTask = new HealthFileDcListAsyncTask(currentPage, relationId,
				WriterCaseUpdateFirstEndActivity.this);
		dcListTask.setShowProgressDialog(showDialog);
		dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// A null result leaves the attachment list and paging state unchanged.
				if (bean != null) {
					HealthFileDCListBean dcList = (HealthFileDCListBean) bean;
					updateDCDataView(dcList);
				}
			}
		});
		dcListTask.execute();
	}

	/** 更新档案 */
	private void updateDCDataView(HealthFileDCListBean bean) {

		// Both indicators are stopped whatever started the request, so a finished refresh or
		// load-more always clears its header or footer.
		lvc_history_file.stopLoadMore();
		lvc_history_file.stopRefresh();

		// On refresh the list is replaced and load-more is re-evaluated from the total. For
		// example, records "25" enables it because 25 > 10, and "8" disables it. Integer.valueOf
		// throws NumberFormatException if records or page is not numeric.
		if (PantientConsultIsRefresh) {
			// 刷新使用
			dcBeans.clear();
			dcBeans.addAll(bean.getDcList());
			FileAdapter.notifyDataSetChanged();
			int records = Integer.valueOf(bean.getRecords());
			currentPage = Integer.valueOf(bean.getPage());
			if (records > PAGE_SIZE) {
				lvc_history_file.setPullLoadEnable(true);
			} else {
				lvc_history_file.setPullLoadEnable(false);
			}
		} else {
			// 加载更多使用
			dcBeans.addAll(bean.getDcList());
			FileAdapter.notifyDataSetChanged();
			// Appended pages only advance currentPage and leave the load-more setting as the last
			// refresh left it.
			currentPage = Integer.valueOf(bean.getPage());
		}
	}

	/**
	 * Currently picked date, with mMonth 0-based as in Calendar. setDateTime and the picker
	 * callback both write it, and updateDateDisplay formats it.
	 */
	private int mYear, mMonth, mDay;
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {// 设置时间

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	private void showDateDialog() {// 时间控件
		// The dialog is built once and reused. updateDate makes each opening start on the current
		// mYear, mMonth and mDay.
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	private void setDateTime() {// 获取默认时间，没有则为今天
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			// Null or empty time, or a string that fails yyyy-MM-dd parsing, leaves date as the
			// current day.
			if (!TextUtils.isEmpty(time)) {
				date = sdf.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void updateDateDisplay() {// 假如月份<10.则加“0”
		// Adds 1 to the 0-based month and zero-pads month and day to two digits. For example,
		// mMonth 2 and mDay 5 produce "-03-05" after the year.
		dateinfo = new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();
		tv_history_time.setText(dateinfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 99 and 102 are handled only when the child returned a data Intent, and code 100
		// only when it returned none.
		if (data != null) {
			if (requestCode == 99) {
				// Marks the form opened from the item click as new, using the index saved in
				// positions.
				QuestionBean bean = plans.get(positions);
				bean.setNewFlag(true);
				adapter.notifyDataSetChanged();
			} else if (requestCode == 102) {
				// 附件
				lvc_history_table.setVisibility(View.GONE);
				lvc_history_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				// An attachment was added or edited, so the attachment tab is shown and its list
				// is reloaded from page 0 with a progress dialog.
				currentPage = 0;
				PantientConsultIsRefresh = true;
				WriterCaseFileAsyckTask(true);
			}
		} else {
			// Back from choosing a form type: the form tab is shown and the form list is reloaded
			// from page 0. This request goes out even if chick_table is still true, and
			// chick_table stays unchanged.
			if (requestCode == 100) {
				// 表单
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_file.setCompoundDrawables(null, null, null, null);

				Refresh = true;
				page = 0;
				WriterCaseAsyckTask(true);
			}
		}
	}

	private void updateView(QuestionListResultBean listBean) {
		lvc_history_table.stopLoadMore();
		lvc_history_table.stopRefresh();
		// Same merge rule as updateDCDataView: a refresh replaces plans and re-evaluates load-more
		// against PAGE_SIZE, while load-more appends and only updates page.
		if (Refresh) {
			plans.clear();
			plans.addAll(listBean.getQuestionList());

			adapter.notifyDataSetChanged();
			int records = Integer.valueOf(listBean.getRecords());
			page = Integer.valueOf(listBean.getPage());
			if (records > PAGE_SIZE) {
				lvc_history_table.setPullLoadEnable(true);
			} else {
				lvc_history_table.setPullLoadEnable(false);
			}
		} else {
			plans.addAll(listBean.getQuestionList());
			adapter.notifyDataSetChanged();
			page = Integer.valueOf(listBean.getPage());
		}
	}

	private void createSwipeMenu() {
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// The menu layout follows the row's view type from the adapter. Type 0 gets send
				// then delete, type 1 gets delete alone, and any other type gets an empty menu.
				// The click handler counts these items to tell send from delete.
				int type = menu.getViewType();
				switch (type) {
				case 0:
					SwipeMenuItem sendopenItem = new SwipeMenuItem(getApplicationContext());
					sendopenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.title_color)));
					// set item width
					sendopenItem.setWidth(DataTools.dip2px(WriterCaseUpdateFirstEndActivity.this, 70));
					// set item title
					sendopenItem.setTitle("发送");
					// set item title fontsize
					sendopenItem.setTitleSize(13);
					// set item title font color
					sendopenItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(sendopenItem);
					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					// set item background
					deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					// set item title
					deleteItem.setTitle("删除");
					// set item width
					deleteItem.setWidth(DataTools.dip2px(WriterCaseUpdateFirstEndActivity.this, 70));
					// set item title fontsize
					deleteItem.setTitleSize(13);
					// set item title font color
					deleteItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem);
					break;
				// Single-item menu; the click handler treats its index 0 as delete.
				case 1:
					// delete
					// create "delete" item
					SwipeMenuItem deleteItem2 = new SwipeMenuItem(getApplicationContext());
					// set item background
					deleteItem2.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					// set item title
					deleteItem2.setTitle("删除");
					// set item width
					deleteItem2.setWidth(DataTools.dip2px(WriterCaseUpdateFirstEndActivity.this, 70));
					// set item title fontsize
					deleteItem2.setTitleSize(13);
					// set item title font color
					deleteItem2.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem2);
					break;
				}
			}
		};
	}

	private void createSwipeMenuFile() {
		creatorfile = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Every attachment row gets one 70dp delete item, which the file menu handler
				// reads as index 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
				deleteItem.setTitle("删除");
				deleteItem.setWidth(DataTools.dip2px(WriterCaseUpdateFirstEndActivity.this, 70));
				deleteItem.setTitleSize(13);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	@Override
	protected void onPause() {
		// 设置按下的样式
		GradientDrawable myGrad = (GradientDrawable) getResources().getDrawable(R.drawable.button_yellow);
		// Recolors the button_yellow drawable to round_button before pausing. The cast requires
		// that resource to inflate as a GradientDrawable, or a ClassCastException is thrown.
		myGrad.setColor(getResources().getColor(R.color.round_button));
		super.onPause();
	}

}
