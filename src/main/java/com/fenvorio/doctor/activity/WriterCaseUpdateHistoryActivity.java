/*
 * Edits one hospital-stay record, found through the intent's "relationId", and manages two lists
 * attached to it: questions and files. The record is loaded into the form, start and end dates are
 * picked with two DatePickerDialogs, and the "确认" header button checks the dates and then submits
 * every field through CaseHistoryUpdateAsynckTask. A tab header is shown twice: an inner copy,
 * plus a pinned copy that onScrollView keeps at the top while scrolling. Both copies switch
 * between the swipe-menu lists, and each list pages through its own pair of fields: page/Refresh
 * for questions, currentPage/PantientConsultIsRefresh for files. Child screens report back through
 * onActivityResult on request codes 100, 99 and 102, which reload or mark the lists.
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
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.WriterCaseFileAdapter;
import com.fenvorio.doctor.adapter.WriterTableQuestionAdapter;
import com.fenvorio.doctor.asynctask.CaseHistoryUpdateAsynckTask;
import com.fenvorio.doctor.asynctask.HealthFileDcListAsyncTask;
import com.fenvorio.doctor.asynctask.QuestionDeleteAsyckTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyckTask;
import com.fenvorio.doctor.asynctask.WriterCaseHistoryShowAsyckTask;
import com.fenvorio.doctor.asynctask.WriterCaseTableAsyckTask;
import com.fenvorio.doctor.asynctask.WriterFileDeleteAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCListBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.MyScrollView;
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

public class WriterCaseUpdateHistoryActivity extends BaseActivity implements MyScrollView.OnScrollViewListener {
	/**
	 * Intent "title". It is shown as the header text, sent as a field of the update request, and
	 * passed as the "type" extra to QuestionTypeSelectedActivity.
	 */
	private String title_text;
	/**
	 * Intent "id". It is used only as an argument of CaseHistoryUpdateAsynckTask.
	 */
	private String id;
	/**
	 * Intent "relationId". It is the key for loading the record and both lists, and it is
	 * forwarded to every child screen this activity opens.
	 */
	private String relationId;
	private String patientid;
	/**
	 * Intent "time", a yyyy-MM-dd start date parsed by setDateTime. It is replaced by the
	 * submitted start date once an update completes, and it is passed on as "gatherDate".
	 */
	private String time;
	private TextView title;
	private LinearLayout ll_type;
	private TextView tv_type_biaodan;
	private TextView tv_type_yizhu;
	private View tv_type_chufang;
	private View tv_type_huayan;
	private TextView tv_type_yingxiang;
	private ImageView back;
	private TextView right;
	private MyScrollView myScrollView;
	private LinearLayout by_writer_case;
	/**
	 * Second copy of the tab header. onScrollView lays it out again on each scroll so that it
	 * stays visible.
	 */
	private LinearLayout by_writer_case_top;
	/**
	 * The two tab labels inside by_writer_case. The top pair below has the same ids, looked up
	 * within by_writer_case_top, and every tab switch updates all four labels together.
	 */
	private TextView tv_history_table;
	private TextView tv_history_file;
	private TextView tv_history_top_table;
	private TextView tv_history_top_file;
	/** 住院时间 */
	private TextView patient_tv_ZYtime;
	/**
	 * Last start date written to patient_tv_ZYtime by updateDateDisplay.
	 */
	private java.lang.String dateinfo;
	private DatePickerDialog dateDialog;
	/**
	 * mYear, mMonth and mDay seed the start-date dialog. mMonth is zero-based, as Calendar.MONTH
	 * is.
	 */
	private int mMonth;
	private int mDay;
	private int mYear;
	/** 出院时间 */
	private TextView patient_tv_CYtime;
	private java.lang.String CYdateinfo;
	private DatePickerDialog CYdateDialog;
	/**
	 * True until setCYDateTime has run once. While it is true, the first tap on the end-date field
	 * seeds the dialog from CYtime, or from today.
	 */
	private boolean isCYtime = true;
	private int CYmMonth;
	private int CYmDay;
	private int CYmYear;
	/** 住院天数 */
	private EditText patient_et_ZYTS;
	/** 住院号 */
	private EditText patient_et_ZYH;
	/** 病床号 */
	private EditText patient_et_BCH;
	/** 出院诊断 */
	private EditText patient_et_CYZD;
	/** 诊断级别 */
	private RadioButton patient_rb_QZ;
	/**
	 * Together with patient_rb_QZ, this maps to the diagnosticLevel string that is sent. If
	 * neither button is checked, an empty string is sent.
	 */
	private RadioButton patient_rb_LCZD;
	/** 问题单 */
	private SwipeMenuListView lvc_history_table;
	private WriterTableQuestionAdapter adapter;
	/**
	 * Backing list of the question adapter. It is changed in place and followed by
	 * notifyDataSetChanged, so the adapter sees each change.
	 */
	private ArrayList<QuestionBean> plans;
	private SwipeMenuCreator creator;
	/** 文字单 */
	private SwipeMenuListView lvc_history_file;
	private WriterCaseFileAdapter FileAdapter;
	private ArrayList<HealthFileDCBean> dcBeans;
	private SwipeMenuCreator creatorfile;
	/**
	 * Underline marker drawn under the active tab label. One instance is shared by all four
	 * labels.
	 */
	private Drawable drawable;
	/**
	 * When true, the next question result replaces plans; when false, it is appended. onLoadMore
	 * sets it to false, and request 100 sets it back to true.
	 */
	private boolean Refresh = true;
	/**
	 * Page value sent to WriterCaseTableAsyckTask. It is overwritten with the page reported in
	 * each response.
	 */
	private int page = 0;
	/**
	 * Compared with the total record count to decide whether pull-up loading is enabled. For
	 * example, 25 records is more than 10, so more pages can load; 8 records disables it.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Index into plans of the question last opened. Request 99 uses it to mark that row when it
	 * returns.
	 */
	private int positions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and intent extras must be in place before initView looks up views and uses
		// title_text. The two loads run asynchronously and fill the views later.
		setContentView(R.layout.activity_writer_case_add_hospital);
		title_text = this.getIntent().getStringExtra("title");
		id = this.getIntent().getStringExtra("id");
		relationId = this.getIntent().getStringExtra("relationId");
		patientid = this.getIntent().getStringExtra("patientid");
		time = this.getIntent().getStringExtra("time");
		this.initView();
		WriterCaseShowDataAsyckTask();
		// Only the file list is fetched at start, with a progress dialog. The question list is
		// fetched the first time a question tab is tapped (see chick_table).
		WriterCaseFileAsyckTask(true);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) this.findViewById(R.id.tv_cernn_text);
		back = (ImageView) this.findViewById(R.id.iv_title_back);
		title.setText(title_text);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		// The header's right button submits the form. Its handling is the v == right branch of
		// clickListener.
		right = (TextView) this.findViewById(R.id.tv_title_right);
		right.setText("确认");
		right.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
		ll_type = (LinearLayout) this.findViewById(R.id.ll_type);
		// Row of five buttons. Each opens a child screen whose result comes back through
		// onActivityResult.
		ll_type.setVisibility(View.VISIBLE);
		tv_type_biaodan = (TextView) this.findViewById(R.id.tv_type_biaodan);
		tv_type_biaodan.setOnClickListener(clickListener);
		tv_type_yizhu = (TextView) this.findViewById(R.id.tv_type_yizhu);
		tv_type_yizhu.setOnClickListener(clickListener);
		tv_type_chufang = (TextView) this.findViewById(R.id.tv_type_chufang);
		tv_type_chufang.setOnClickListener(clickListener);
		tv_type_huayan = (TextView) this.findViewById(R.id.tv_type_huayan);
		tv_type_huayan.setOnClickListener(clickListener);
		tv_type_yingxiang = (TextView) this.findViewById(R.id.tv_type_yingxiang);
		tv_type_yingxiang.setOnClickListener(clickListener);
		myScrollView = (MyScrollView) this.findViewById(R.id.scrollView);
		by_writer_case = (LinearLayout) this.findViewById(R.id.by_writer_case);
		by_writer_case_top = (LinearLayout) this.findViewById(R.id.by_writer_case_top);
		by_writer_case.setVisibility(View.VISIBLE);
		tv_history_table = (TextView) by_writer_case.findViewById(R.id.tv_history_table);
		tv_history_file = (TextView) by_writer_case.findViewById(R.id.tv_history_file);
		tv_history_top_table = (TextView) by_writer_case_top.findViewById(R.id.tv_history_table);
		tv_history_top_file = (TextView) by_writer_case_top.findViewById(R.id.tv_history_file);
		patient_tv_ZYtime = (TextView) this.findViewById(R.id.patient_tv_ZYtime);
		patient_tv_CYtime = (TextView) this.findViewById(R.id.patient_tv_CYtime);
		patient_et_ZYTS = (EditText) this.findViewById(R.id.patient_et_ZYTS);
		patient_et_ZYH = (EditText) this.findViewById(R.id.patient_et_ZYH);
		patient_et_BCH = (EditText) this.findViewById(R.id.patient_et_BCH);
		patient_et_CYZD = (EditText) this.findViewById(R.id.patient_et_CYZD);
		patient_rb_QZ = (RadioButton) this.findViewById(R.id.patient_rb_QZ);
		patient_rb_LCZD = (RadioButton) this.findViewById(R.id.patient_rb_LCZD);
		lvc_history_table = (SwipeMenuListView) this.findViewById(R.id.lvc_history_table);
		// Pull loading stays off until updateView learns from the first result that there are more
		// records than PAGE_SIZE.
		lvc_history_table.setPullLoadEnable(false);
		lvc_history_table.setPullRefreshEnable(false);
		plans = new ArrayList<QuestionBean>();
		adapter = new WriterTableQuestionAdapter(this, plans);
		lvc_history_table.setAdapter(adapter);
		// createSwipeMenu assigns the creator field, so it must run before setMenuCreator reads
		// it.
		createSwipeMenu();
		lvc_history_table.setMenuCreator(creator);
		lvc_history_table.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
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
								PromptManager.showToast(WriterCaseUpdateHistoryActivity.this, basebean.getContent());
								// Success is the string "true". The row is removed only then, and
								// the response content is shown as a toast in every case.
								if ("true".equals(basebean.getSuccess())) {
									plans.remove(position);
									adapter.notifyDataSetChanged();// 刷新数据
								}
								super.onComplete(basebean);
							}
						});
						asyckTask.execute();
					} else {
						QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(patientid, questionid);
						SendasyckTask.setShowProgressDialog(true);
						SendasyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(WriterCaseUpdateHistoryActivity.this, basebean.getContent());
								if ("true".equals(basebean.getSuccess())) {
									// On a successful send, the bean is flagged and the adapter
									// redraws it; the row stays in the list.
									bean.setVisibleAble(true);
									adapter.notifyDataSetChanged();// 刷新数据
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
							PromptManager.showToast(WriterCaseUpdateHistoryActivity.this, basebean.getContent());
							if ("true".equals(basebean.getSuccess())) {
								plans.remove(position);
								adapter.notifyDataSetChanged();// 刷新数据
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
		lvc_history_file = (SwipeMenuListView) findViewById(R.id.lvc_history_file);
		lvc_history_file.setPullLoadEnable(false);
		lvc_history_file.setPullRefreshEnable(false);
		dcBeans = new ArrayList<HealthFileDCBean>();
		FileAdapter = new WriterCaseFileAdapter(this, dcBeans);
		lvc_history_file.setAdapter(FileAdapter);
		createSwipeMenuFile();
		lvc_history_file.setMenuCreator(creatorfile);
		lvc_history_file.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// File rows have a single delete item at index 0. A row is removed from dcBeans
				// only after the server reports success.
				final HealthFileDCBean bean = dcBeans.get(position);
				final String fileid = bean.getId();
				switch (index) {
				case 0:
					WriterFileDeleteAsyckTask asyckTask = new WriterFileDeleteAsyckTask(fileid);
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(WriterCaseUpdateHistoryActivity.this, basebean.getContent());
							if ("true".equals(basebean.getSuccess())) {
								dcBeans.remove(position);
								FileAdapter.notifyDataSetChanged();// 刷新数据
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
		tv_history_table.setOnClickListener(clickListener);
		tv_history_file.setOnClickListener(clickListener);
		tv_history_top_table.setOnClickListener(clickListener);
		tv_history_top_file.setOnClickListener(clickListener);
		patient_tv_ZYtime.setOnClickListener(clickListener);
		patient_tv_CYtime.setOnClickListener(clickListener);
		lvc_history_table.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Appends the next result. The request reuses the page value from the last
				// response.
				Refresh = false;
				WriterCaseAsyckTask(false);
			}
		});
		lvc_history_file.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Same append mode for files, reusing currentPage from the last file response.
				PantientConsultIsRefresh = false;
				WriterCaseFileAsyckTask(false);
			}
		});
		lvc_history_table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is ignored, and the other positions are shifted down by one to index
				// plans.
				if (position >= 1) {
					positions = position - 1;
					QuestionBean bean = plans.get(positions);
					Intent intent = new Intent(WriterCaseUpdateHistoryActivity.this, BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
					// "&type=1" is appended directly, so the bean's URL is expected to already
					// contain a query string.
					intent.putExtra("KEY_URL", bean.getUrl() + "&type=1");
					// Request 99 brings control back to onActivityResult, which marks
					// plans[positions].
					startActivityForResult(intent, 99);
				}
			}
		});
		lvc_history_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 1) {
					HealthFileDCBean dcBean = dcBeans.get(position - 1);
					Intent intent = new Intent(WriterCaseUpdateHistoryActivity.this, ManagePatientCaseHistoryUpdataInfoActivity.class);
					intent.putExtra("KEY_HEALTHFILE_DC", dcBean);
					// Request 102 is shared with the four add-file buttons. Any result with data
					// reloads the file list from page 0.
					startActivityForResult(intent, 102);
				}
			}
		});
		myScrollView.setOnScrollViewListener(this);
		// Runs after each layout pass, for example after a list grows on load, so that the pinned
		// header is placed again without waiting for a scroll.
		findViewById(R.id.ll_writer_case_hospital).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollView(myScrollView.getScrollY());
			}
		});
		// setCompoundDrawables draws with the bounds as given, so the bounds must be set first.
		// The file tab starts out marked, which matches the file list loaded in onCreate.
		drawable = getResources().getDrawable(R.drawable.type_bottom);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
		tv_history_file.setCompoundDrawables(null, null, null, drawable);
		tv_history_table.setCompoundDrawables(null, null, null, null);
		tv_history_top_file.setCompoundDrawables(null, null, null, drawable);
		tv_history_top_table.setCompoundDrawables(null, null, null, null);
	}

	@Override
	public void onScrollView(int scrollY) {
		// The pinned copy sits at the original header's top or at the scroll offset, whichever is
		// lower on the page. With the header top at 400: scrollY 150 places it at 400, over the
		// original; scrollY 600 places it at 600, the top of the visible area.
		int mBuyLayout2ParentTop = Math.max(scrollY, by_writer_case.getTop());
		by_writer_case_top.layout(0, mBuyLayout2ParentTop, by_writer_case_top.getWidth(), mBuyLayout2ParentTop + by_writer_case_top.getHeight());
	}

	@Override
	public void scrollBottom(boolean down) {
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Chooses the branch by view identity. The tab labels and the type buttons share this
			// one listener.
			if (v == back) {
				finish();
			} else if (v == right) {
				// Declared final so that the completion callback can copy it into time.
				final String hospitalStartDateStr = patient_tv_ZYtime.getText().toString();
				String hospitalEndDateStr = patient_tv_CYtime.getText().toString();
				String sickNum = patient_et_ZYH.getText().toString();
				String bedNum = patient_et_BCH.getText().toString();
				String hospitalDay = patient_et_ZYTS.getText().toString();
				String outHospitalDiagnostic = patient_et_CYZD.getText().toString();
				String diagnosticLevel = "";
				if (patient_rb_QZ.isChecked()) {
					diagnosticLevel = "确诊";
				} else if (patient_rb_LCZD.isChecked()) {
					diagnosticLevel = "临床诊断";
				}
				if (TextUtils.isEmpty(hospitalStartDateStr)) {
					showToast(WriterCaseUpdateHistoryActivity.this, "请选择住院时间", Toast.LENGTH_SHORT);
				} else if (!TextUtils.isEmpty(hospitalStartDateStr) && !TextUtils.isEmpty(hospitalEndDateStr)
						&& Integer.parseInt(hospitalStartDateStr.replace("-", "")) > Integer.parseInt(hospitalEndDateStr.replace("-", ""))) {
					PromptManager.showToast(WriterCaseUpdateHistoryActivity.this, "出院时间应大于住院时间！");
				} else {
					if (TextUtils.isEmpty(hospitalEndDateStr)) {
						hospitalEndDateStr = "";
					}
					if (TextUtils.isEmpty(sickNum)) {
						sickNum = "";
					}
					if (TextUtils.isEmpty(bedNum)) {
						bedNum = "";
					}
					if (TextUtils.isEmpty(hospitalDay)) {
						hospitalDay = "";
					}
					if (TextUtils.isEmpty(outHospitalDiagnostic)) {
						outHospitalDiagnostic = "";
					}
					// Every form value goes in one request, the empty diagnostic level included.
					CaseHistoryUpdateAsynckTask AsynckTask = new CaseHistoryUpdateAsynckTask(WriterCaseUpdateHistoryActivity.this, id, relationId, "",
							title_text, sickNum, bedNum, hospitalDay, outHospitalDiagnostic, diagnosticLevel, hospitalStartDateStr, hospitalEndDateStr);
					AsynckTask.setShowProgressDialog(true);
					AsynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							showToast(WriterCaseUpdateHistoryActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
							// time is set in the callback whatever the response says. Later opens
							// of the question-type screen send it as "gatherDate".
							time = hospitalStartDateStr;
						}
					});
					AsynckTask.execute();
				}
			} else if (v == tv_history_table) {
				// The first tap on either question tab loads with a progress dialog, then clears
				// chick_table, so later taps only switch visibility.
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_file.setCompoundDrawables(null, null, null, null);
				tv_history_top_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_top_file.setCompoundDrawables(null, null, null, null);
				if (chick_table) {
					WriterCaseAsyckTask(true);
					chick_table = false;
				}
			} else if (v == tv_history_file) {
				lvc_history_table.setVisibility(View.GONE);
				lvc_history_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				tv_history_top_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_top_table.setCompoundDrawables(null, null, null, null);
				// Resets paging and loads the files again, so the result replaces the list rather
				// than appending.
				currentPage = 0;
				PantientConsultIsRefresh = true;
				// No progress dialog on this reload, unlike the reload after request 102.
				WriterCaseFileAsyckTask(false);
			} else if (v == tv_history_top_table) {
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_file.setCompoundDrawables(null, null, null, null);
				tv_history_top_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_top_file.setCompoundDrawables(null, null, null, null);
				if (chick_table) {
					WriterCaseAsyckTask(true);
					chick_table = false;
				}
			} else if (v == tv_history_top_file) {
				// Unlike the inner file tab, the pinned copy switches the view without reloading
				// the files.
				lvc_history_table.setVisibility(View.GONE);
				lvc_history_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				tv_history_top_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_top_table.setCompoundDrawables(null, null, null, null);
			} else if (v == tv_type_biaodan) {
				// The result comes back as request 100, which shows the question tab and reloads
				// from page 0.
				Intent intent = new Intent(WriterCaseUpdateHistoryActivity.this, QuestionTypeSelectedActivity.class);
				intent.putExtra("BCid", relationId);
				intent.putExtra("type", title_text);
				intent.putExtra("gatherDate", time);
				intent.putExtra("patientid", patientid);
				intent.putExtra("TODO", "WriterCase");
				startActivityForResult(intent, 100);
			} else if (v == tv_type_yizhu) {
				// The four add-file buttons differ only in their "type" extra, and all of them
				// return on request 102.
				Intent intent = new Intent(WriterCaseUpdateHistoryActivity.this, WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "医嘱");
				startActivityForResult(intent, 102);
			} else if (v == tv_type_chufang) {
				Intent intent = new Intent(WriterCaseUpdateHistoryActivity.this, WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "处方");
				startActivityForResult(intent, 102);
			} else if (v == tv_type_huayan) {
				Intent intent = new Intent(WriterCaseUpdateHistoryActivity.this, WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "化验");
				startActivityForResult(intent, 102);
			} else if (v == tv_type_yingxiang) {
				Intent intent = new Intent(WriterCaseUpdateHistoryActivity.this, WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "影像");
				startActivityForResult(intent, 102);
			} else if (v == patient_tv_ZYtime) {
				showDateDialog();
			} else if (v == patient_tv_ZYtime) {
				showDateDialog();
			} else if (v == patient_tv_CYtime) {
				// The first open seeds the dialog from CYtime, or from today if CYtime is empty.
				// After that, the dialog keeps the last picked values.
				if (isCYtime) {
					setCYDateTime();
				}
				showDateCYDialog();
			}
		}
	};
	/** 表单 */
	protected boolean chick_table = true;

	private void WriterCaseAsyckTask(boolean todo) {
		WriterCaseTableAsyckTask asyckTask = new WriterCaseTableAsyckTask(this, page, relationId, patientid, "");
		asyckTask.setShowProgressDialog(todo);
		asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// The cast assumes the task delivers a QuestionListResultBean. This callback has
				// no null check, unlike the file-list one.
				QuestionListResultBean listResultBean = (QuestionListResultBean) bean;
				updateView(listResultBean);
				super.onComplete(bean);
			}
		});
		asyckTask.execute();
	}

	/** 文字 */
	private int currentPage = 0;
	/**
	 * When true, the next file result replaces dcBeans; when false, it is appended. Reloads set it
	 * to true, and onLoadMore sets it to false.
	 */
	private boolean PantientConsultIsRefresh = true;

	private void WriterCaseFileAsyckTask(boolean todo) {
		HealthFileDcListAsyncTask dcListTask = new HealthFileDcListAsyncTask(currentPage, relationId, WriterCaseUpdateHistoryActivity.this);
		dcListTask.setShowProgressDialog(todo);
		dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// A null result leaves the file list as it is.
				if (bean != null) {
					HealthFileDCListBean dcList = (HealthFileDCListBean) bean;
					updateDCDataView(dcList);
				}
			}
		});
		dcListTask.execute();
	}

	private void WriterCaseShowDataAsyckTask() {
		WriterCaseHistoryShowAsyckTask asyckTask = new WriterCaseHistoryShowAsyckTask(this, relationId);
		asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				Patient patient = (Patient) bean;
				String hospitalEndDate = patient.getHospitalEndDateStr();
				String hospitalDay = patient.getHospitalDay();
				String sickNum = patient.getSickNum();
				String bedNum = patient.getBedNum();
				String outHospitalDiagnostic = patient.getOutHospitalDiagnostic();
				String diagnosticLevel = patient.getDiagnosticLevel();
				// Stores the end date in CYtime and lets setCYDateTime parse and redisplay it.
				// That also clears isCYtime, so a first tap does not reseed the dialog.
				if (!TextUtils.isEmpty(hospitalEndDate)) {
					patient_tv_CYtime.setText(hospitalEndDate);
					CYtime = hospitalEndDate;
					setCYDateTime();
				}
				if (!TextUtils.isEmpty(sickNum)) {
					patient_et_ZYH.setText(sickNum);
				}
				if (!TextUtils.isEmpty(bedNum)) {
					patient_et_BCH.setText(bedNum);
				}
				if (!TextUtils.isEmpty(hospitalDay)) {
					patient_et_ZYTS.setText(hospitalDay);
				}
				if (!TextUtils.isEmpty(outHospitalDiagnostic)) {
					patient_et_CYZD.setText(outHospitalDiagnostic);
				}
				// Only these two exact strings check a radio button. Any other value leaves both
				// unchecked.
				if ("确诊".equals(diagnosticLevel)) {
					patient_rb_QZ.setChecked(true);
				} else if ("临床诊断".equals(diagnosticLevel)) {
					patient_rb_LCZD.setChecked(true);
				}
				// Always runs, so the start-date field shows the "time" extra, or today when it is
				// empty or cannot be parsed.
				setDateTime();
				super.onComplete(bean);
			}
		});
		asyckTask.execute();
	}

	/**
	 * The dialog is built once and reused. updateDate re-syncs it with the fields before each
	 * show, so dates picked or loaded since then appear.
	 */
	private void showDateDialog() {
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	private void setDateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			// On an empty time or a ParseException, date keeps its initial value: the current
			// moment.
			if (!TextUtils.isEmpty(time)) {
				date = sdf.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		this.mYear = c.get(Calendar.YEAR);
		this.mMonth = c.get(Calendar.MONTH);
		this.mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// The month is shifted to one-based and both parts are zero-padded. For example, mYear Y,
		// mMonth 2 and mDay 7 give "Y-03-07".
		this.dateinfo = new StringBuilder().append(mYear).append("-").append(((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay).toString();
		this.patient_tv_ZYtime.setText(dateinfo);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// When data came back, each request code reloads or marks its own list. When there is no
		// data, only request 100 reloads.
		if (intent != null) {
			if (requestCode == 100) {
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_file.setCompoundDrawables(null, null, null, null);
				tv_history_top_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_top_file.setCompoundDrawables(null, null, null, null); 
				Refresh = true; 
				page = 0;
				WriterCaseAsyckTask(true);
			} else if (requestCode == 99) {
				// Relies on positions having been set when the question row was opened.
				QuestionBean bean = plans.get(positions);
				bean.setNewFlag(true);
				adapter.notifyDataSetChanged();// 刷新数据
			} else if (requestCode == 102) {
				lvc_history_table.setVisibility(View.GONE);
				lvc_history_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				tv_history_top_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_top_table.setCompoundDrawables(null, null, null, null);
				currentPage = 0;
				PantientConsultIsRefresh = true;
				WriterCaseFileAsyckTask(true);
			}
		} else {
			// Without result data, only the question-type screen still triggers a reload. Requests
			// 99 and 102 do nothing here.
			if (requestCode == 100) {
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_file.setCompoundDrawables(null, null, null, null);
				tv_history_top_table.setCompoundDrawables(null, null, null, drawable);
				tv_history_top_file.setCompoundDrawables(null, null, null, null);
				Refresh = true;
				page = 0;
				WriterCaseAsyckTask(true);
			}
		}
	}

	/**
	 * End date in yyyy-MM-dd, set from the loaded record. setCYDateTime parses it.
	 */
	private String CYtime;

	/**
	 * Same parsing as setDateTime, applied to the CY fields. It also clears isCYtime so that later
	 * taps keep what the user picked.
	 */
	private void setCYDateTime() {
		isCYtime = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			if (!TextUtils.isEmpty(CYtime)) {
				date = sdf.parse(CYtime);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		this.CYmYear = c.get(Calendar.YEAR);
		this.CYmMonth = c.get(Calendar.MONTH);
		this.CYmDay = c.get(Calendar.DAY_OF_MONTH);
		updateCYDateDisplay();
	}

	private void updateCYDateDisplay() {
		// Same zero-padded yyyy-MM-dd format as the start date, which the numeric comparison on
		// submit depends on.
		this.CYdateinfo = new StringBuilder().append(CYmYear).append("-").append(((CYmMonth + 1) < 10 ? "0" + (CYmMonth + 1) : (CYmMonth + 1))).append("-")
				.append((CYmDay < 10) ? "0" + CYmDay : CYmDay).toString();
		this.patient_tv_CYtime.setText(CYdateinfo);
	}

	/**
	 * Built once with the CY fields, and synced by updateDate before each show.
	 */
	private void showDateCYDialog() {
		if (CYdateDialog == null) {
			CYdateDialog = new DatePickerDialog(this, mDateSetCYListener, CYmYear, CYmMonth, CYmDay);
		}
		CYdateDialog.updateDate(CYmYear, CYmMonth, CYmDay);
		CYdateDialog.show();
	}

	private DatePickerDialog.OnDateSetListener mDateSetCYListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			CYmYear = year;
			CYmMonth = monthOfYear;
			CYmDay = dayOfMonth;
			updateCYDateDisplay();
		}
	};
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * In replace mode, the list is refilled and pull loading is enabled only when records exceed
	 * PAGE_SIZE. Append mode just adds items and keeps the current pull setting. Both modes store
	 * the page from the response.
	 */
	private void updateView(QuestionListResultBean listBean) {
		lvc_history_table.stopLoadMore();
		lvc_history_table.stopRefresh();
		if (Refresh) {
			plans.clear();
			plans.addAll(listBean.getQuestionList());
			adapter.notifyDataSetChanged();// 刷新数据
			// records and page arrive as strings, and Integer.valueOf converts them.
			int records = Integer.valueOf(listBean.getRecords());
			page = Integer.valueOf(listBean.getPage());
			if (records > PAGE_SIZE) {
				lvc_history_table.setPullLoadEnable(true);
			} else {
				lvc_history_table.setPullLoadEnable(false);
			}
		} else {
			plans.addAll(listBean.getQuestionList());
			adapter.notifyDataSetChanged();// 刷新数据
			page = Integer.valueOf(listBean.getPage());
		}
		// Runs after both branches, so it works on the list's final contents.
		ListViewUtil.setListViewHeight(lvc_history_table);
	}

	private void updateDCDataView(HealthFileDCListBean bean) {
		lvc_history_file.stopLoadMore();
		lvc_history_file.stopRefresh();
		if (PantientConsultIsRefresh) {
			dcBeans.clear();
			dcBeans.addAll(bean.getDcList());
			FileAdapter.notifyDataSetChanged();// 刷新数据
			// Same replace-or-append logic as updateView, driven by PantientConsultIsRefresh.
			int records = Integer.valueOf((bean.getRecords()));
			currentPage = Integer.valueOf(bean.getPage());
			if (records > PAGE_SIZE) {
				lvc_history_file.setPullLoadEnable(true);
			} else {
				lvc_history_file.setPullLoadEnable(false);
			}
		} else {
			dcBeans.addAll(bean.getDcList());
			FileAdapter.notifyDataSetChanged();// 刷新数据
			currentPage = Integer.valueOf(bean.getPage());
		}
		ListViewUtil.setListViewHeight(lvc_history_file);
		lvc_history_table.requestDisallowInterceptTouchEvent(false);
	}

	// 创建侧滑view
	private void createSwipeMenu() {
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 0:
					SwipeMenuItem sendopenItem = new SwipeMenuItem(getApplicationContext());
					sendopenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.title_color)));
					sendopenItem.setWidth(DataTools.dip2px(WriterCaseUpdateHistoryActivity.this, 70));
					sendopenItem.setTitle("发送");
					sendopenItem.setTitleSize(13);
					sendopenItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(sendopenItem);
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					deleteItem.setTitle("删除");
					deleteItem.setWidth(DataTools.dip2px(WriterCaseUpdateHistoryActivity.this, 70));
					deleteItem.setTitleSize(13);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					break;
				case 1:
					SwipeMenuItem deleteItem2 = new SwipeMenuItem(getApplicationContext());
					deleteItem2.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					deleteItem2.setTitle("删除");
					deleteItem2.setWidth(DataTools.dip2px(WriterCaseUpdateHistoryActivity.this, 70));
					deleteItem2.setTitleSize(13);
					deleteItem2.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem2);
					break;
				}
			}
		};
	}

	// 创建侧滑view
	private void createSwipeMenuFile() {
		// Every file row gets a single delete item, so the file handler only handles index 0.
		creatorfile = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
				deleteItem.setTitle("删除");
				deleteItem.setWidth(DataTools.dip2px(WriterCaseUpdateHistoryActivity.this, 70));
				deleteItem.setTitleSize(13);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	@Override
	protected void onPause() {
		// Sets the color of the GradientDrawable from button_yellow to round_button before the
		// pause is passed on to the base class.
		GradientDrawable myGrad = (GradientDrawable) getResources().getDrawable(R.drawable.button_yellow);
		myGrad.setColor(this.getResources().getColor(R.color.round_button));
		super.onPause();
	}
}
