/*
 * Shows one hospital-stay entry of a patient's case history in read-only form, with a list of
 * question forms and a list of case files below it. onCreate reads the ids from the intent and
 * builds the views in initView. It then starts two async loads: the stay fields, which fill the
 * text boxes and date fields, and the first page of files. The question list loads the first time
 * its tab is tapped. Each list pages through the server using a page field plus a
 * replace-or-append flag that its load callback reads, and its swipe menu sends or deletes
 * entries. A second copy of the tab header is laid out again on every scroll so it stays pinned at
 * the top of the visible area.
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
import android.widget.RadioGroup;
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

/**
 * Implements the scroll listener so onScrollView can pin the header copy. The fields below are
 * shared between the click listener, the async completion callbacks and onActivityResult.
 */
public class WriterCaseSeeHistoryActivity extends BaseActivity implements MyScrollView.OnScrollViewListener{
	private DatePickerDialog dateDialog;
	private ImageView back;
	private EditText patient_et_ZYTS,patient_et_ZYH,patient_et_BCH,patient_et_CYZD;
	private TextView tv_history_file,tv_history_table,title, right,tv_history_top_table,tv_history_top_file;
	private LinearLayout by_writer_case,by_writer_case_top,ll_type;
	private MyScrollView myScrollView;
	private TextView tv_type_yizhu,tv_type_biaodan,tv_type_yingxiang;
	private View tv_type_chufang,tv_type_huayan;
	private TextView patient_tv_ZYtime,patient_tv_CYtime;
	private RadioButton patient_rb_QZ,patient_rb_LCZD;
	private RadioGroup rg_hospital;
	/**
	 * Stays true until setCYDateTime has filled the discharge calendar fields, so the first tap on
	 * the discharge date seeds them from CYtime or today and later taps keep the last pick.
	 */
	private  boolean isCYtime=true;
	/**
	 * Admission (m*) and discharge (CYm*) date parts in Calendar form, with months zero-based, so
	 * mMonth 0 is shown as "01".
	 */
	private int mYear,mMonth, mDay,CYmYear,CYmMonth, CYmDay;
	/**
	 * time holds the admission date as a yyyy-MM-dd string. It comes from the intent, is replaced
	 * after a successful save, and is passed on as gatherDate when a question form is opened.
	 */
	private String title_text,id,relationId,patientid,dateinfo,doctorid,time,CYdateinfo,CYtime;
	private SwipeMenuListView lvc_history_table,lvc_history_file;
	private WriterTableQuestionAdapter adapter;
	private WriterCaseFileAdapter FileAdapter;
	private ArrayList<QuestionBean> plans;
	/**
	 * True means the next question-list result replaces plans, and false means it is appended;
	 * onLoadMore clears it and request code 100 sets it again.
	 */
	private boolean Refresh = true;
	/**
	 * List index of the question last opened from the list, kept so the result for request 99 can
	 * flag the same bean.
	 */
	private int positions;
	/**
	 * Page value sent with the next question request; updateView overwrites it with whatever page
	 * the server reports.
	 */
	private int page = 0;
	/**
	 * Record count above which pull-to-load-more is turned on after a fresh load.
	 */
	private final int PAGE_SIZE=10;
	private SwipeMenuCreator creator;
	private SwipeMenuCreator creatorfile;
	/**
	 * Replace-or-append flag for the file list, playing the same role as Refresh does for
	 * questions.
	 */
	private boolean PantientConsultIsRefresh = true;
	private ArrayList<HealthFileDCBean> dcBeans;
	/**
	 * Page value sent with the next file request, reset to 0 before each full reload and
	 * overwritten by updateDCDataView.
	 */
	private int currentPage = 0;
	/**
	 * One underline drawable is moved among the four tab labels; a label shows it only while its
	 * list is the visible one.
	 */
	private Drawable drawable;
	/**
	 * Cleared after the first question-list fetch so later taps on a question tab only switch
	 * views.
	 */
	protected boolean chick_table=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_writer_case_add_hospital);
		title_text = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		relationId = getIntent().getStringExtra("relationId");
		patientid = getIntent().getStringExtra("patientid");
		doctorid = getIntent().getStringExtra("doctorid");
		time = getIntent().getStringExtra("time");
		// initView must run before the two loads because their completion callbacks write into the
		// views it looks up.
		initView();
		WriterCaseShowDataAsyckTask();
		// Loads the first file page with a progress dialog; the file tab is the one initially
		// underlined, so this fills the list shown first.
		WriterCaseFileAsyckTask(true);
		super.onCreate(savedInstanceState);
	}



	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(title_text);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right = (TextView) findViewById(R.id.tv_title_right);
		right.setText("确认");
		right.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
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
		myScrollView = (MyScrollView) findViewById(R.id.scrollView);
		by_writer_case = (LinearLayout) findViewById(R.id.by_writer_case);
		by_writer_case_top = (LinearLayout) findViewById(R.id.by_writer_case_top);
		by_writer_case.setVisibility(View.VISIBLE);
		tv_history_table =(TextView) by_writer_case.findViewById(R.id.tv_history_table);
		tv_history_file =(TextView) by_writer_case.findViewById(R.id.tv_history_file);
		tv_history_top_table =(TextView) by_writer_case_top.findViewById(R.id.tv_history_table);
		tv_history_top_file =(TextView) by_writer_case_top.findViewById(R.id.tv_history_file);
		patient_tv_ZYtime = (TextView) findViewById(R.id.patient_tv_ZYtime);
		patient_tv_CYtime = (TextView) findViewById(R.id.patient_tv_CYtime);
		patient_et_ZYTS = (EditText) findViewById(R.id.patient_et_ZYTS);
		patient_et_ZYH = (EditText) findViewById(R.id.patient_et_ZYH);
		patient_et_BCH = (EditText) findViewById(R.id.patient_et_BCH);
		patient_et_CYZD = (EditText) findViewById(R.id.patient_et_CYZD);
		rg_hospital = (RadioGroup) findViewById(R.id.rg_hospital);
		patient_rb_QZ = (RadioButton) findViewById(R.id.patient_rb_QZ);
		patient_rb_LCZD = (RadioButton) findViewById(R.id.patient_rb_LCZD);
		lvc_history_table = (SwipeMenuListView) findViewById(R.id.lvc_history_table);
		// Both lists start with paging off; updateView and updateDCDataView turn load-more on only
		// when a fresh result reports more than PAGE_SIZE records.
		lvc_history_table.setPullLoadEnable(false);
		lvc_history_table.setPullRefreshEnable(false);
		plans = new ArrayList<QuestionBean>();
		adapter = new WriterTableQuestionAdapter(this, plans);
		lvc_history_table.setAdapter(adapter);
		lvc_history_table.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,int index) {
				// The menu position indexes plans directly, while the row click handler below
				// subtracts one for the list header.
				final QuestionBean bean = plans.get(position);
				final String questionid = bean.getId();
				// The item count tells the two menu shapes apart: a one-item menu has only delete
				// at index 0, while a two-item menu has send at 0 and delete at 1.
				int items = menu.getMenuItems().size();
				switch (index) {
				case 0://发送或删除
					if (items == 1) {// 菜单只有一项时为删除
						// delete
						QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(
								questionid);
						asyckTask.setShowProgressDialog(true);
						asyckTask
								.setCompleteListener(new AsyncTaskCompleteListener() {
									@Override
									public void onComplete(BaseBean basebean) {
										PromptManager.showToast(
												WriterCaseSeeHistoryActivity.this,
												basebean.getContent());
										if ("true".equals(basebean.getSuccess())) {
											// The row is removed only when the server answers with
											// the string "true", using the position captured when
											// the menu was tapped.
											plans.remove(position);
											adapter.notifyDataSetChanged();
										}
										super.onComplete(basebean);
									}
								});
						asyckTask.execute();
					} else {
						// send
						QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(
								patientid, questionid);
						SendasyckTask.setShowProgressDialog(true);
						SendasyckTask
								.setCompleteListener(new AsyncTaskCompleteListener() {
									@Override
									public void onComplete(BaseBean basebean) {
										PromptManager.showToast(
												WriterCaseSeeHistoryActivity.this,
												basebean.getContent());
										if ("true".equals(basebean.getSuccess())) {
											// A successful send only marks the bean visible and
											// redraws; the row stays in the list.
											bean.setVisibleAble(true);
											adapter.notifyDataSetChanged();
										}
										super.onComplete(basebean);
									}
								});
						SendasyckTask.execute();
					}
					break;
				// Index 1 exists only in the two-item menu, where it is delete.
				case 1:
					//删除
					QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(
							questionid);
					asyckTask.setShowProgressDialog(true);
					asyckTask
							.setCompleteListener(new AsyncTaskCompleteListener() {
								@Override
								public void onComplete(BaseBean basebean) {
									PromptManager.showToast(
											WriterCaseSeeHistoryActivity.this,
											basebean.getContent());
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
				// Returning false leaves closing the menu to the list's default handling.
				return false;
			}
		});
		
		lvc_history_file = (SwipeMenuListView) findViewById(R.id.lvc_history_file);
		lvc_history_file.setPullLoadEnable(false);
		lvc_history_file.setPullRefreshEnable(false);
		dcBeans = new ArrayList<HealthFileDCBean>();
		FileAdapter = new WriterCaseFileAdapter(WriterCaseSeeHistoryActivity.this, dcBeans);
		lvc_history_file.setAdapter(FileAdapter);
		lvc_history_file.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,int index) {
				// As in the question menu, the position indexes dcBeans without the header offset;
				// the file menu has one item, so only index 0 is handled.
				final HealthFileDCBean bean = dcBeans.get(position);
				final String fileid = bean.getId();
				switch (index) {
				case 0:
					WriterFileDeleteAsyckTask asyckTask = new WriterFileDeleteAsyckTask(fileid);
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(WriterCaseSeeHistoryActivity.this,basebean.getContent());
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
		
		
		tv_history_table.setOnClickListener(clickListener);
		tv_history_file.setOnClickListener(clickListener);
		tv_history_top_table.setOnClickListener(clickListener);
		tv_history_top_file.setOnClickListener(clickListener);
		patient_tv_ZYtime.setOnClickListener(clickListener);
		patient_tv_CYtime.setOnClickListener(clickListener);
		// onRefresh is empty because pull-to-refresh was switched off above; only load-more
		// reaches the server.
		lvc_history_table.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				// Clearing Refresh before the request makes updateView append the next page
				// instead of replacing the list.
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
				PantientConsultIsRefresh = false;
				WriterCaseFileAsyckTask(false);
			}
		});
		lvc_history_table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the list header, so data rows start at position 1 and map to plans
				// index position minus one.
				if(position>=1){
					// Saved for onActivityResult, which marks this bean once the browser screen
					// returns with request code 99.
					positions = position-1;
					QuestionBean bean = plans.get(positions);				
					Intent intent = new Intent(WriterCaseSeeHistoryActivity.this,BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE","QUESTION_LIST_ITEM");
					// The question URL gets "&type=1" appended before being handed to the browser
					// screen.
					intent.putExtra("KEY_URL", bean.getUrl()+"&type=1");
					startActivityForResult(intent, 99);
				}
			}
		});
		
		lvc_history_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position>=1){
					HealthFileDCBean dcBean = dcBeans.get(position-1);
					Intent intent = new Intent(WriterCaseSeeHistoryActivity.this,
							ManagePatientCaseHistoryUpdataInfoActivity.class);
					// The selected file bean travels as an extra with "ShowOnclick" set to
					// "false"; the result comes back under request code 102, which reloads the
					// files.
					intent.putExtra("KEY_HEALTHFILE_DC", dcBean);
					intent.putExtra("ShowOnclick", "false");
					startActivityForResult(intent,102);
				}
			}
		});
		
		myScrollView.setOnScrollViewListener(this);
		// A layout pass puts the header copy back at its XML position, so after every global
		// layout it is pinned again at the current scroll offset.
		findViewById(R.id.ll_writer_case_hospital).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				onScrollView(myScrollView.getScrollY());
			}
		});
		
		drawable = WriterCaseSeeHistoryActivity.this.getResources().getDrawable(R.drawable.type_bottom);
		// The height is the drawable's minimum plus one pixel, and the same bounds are set again
		// before every tab switch.
		drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
		// Both the inline and the pinned header underline the same tab so the two copies always
		// agree.
		tv_history_file.setCompoundDrawables(null,null,null,drawable);
		tv_history_table.setCompoundDrawables(null,null,null,null);
		tv_history_top_file.setCompoundDrawables(null,null,null,drawable);
		tv_history_top_table.setCompoundDrawables(null,null,null,null);
		
		// The screen is made read-only here: fields are disabled and the listeners attached
		// earlier to the date labels and type buttons are removed again, so those branches of
		// clickListener are not reached from these views.
		patient_et_ZYTS.setEnabled(false);
		patient_et_ZYH.setEnabled(false);
		patient_et_BCH.setEnabled(false);
		patient_et_CYZD.setEnabled(false);
		rg_hospital.setOnCheckedChangeListener(null);
		patient_tv_ZYtime.setOnClickListener(null);
		patient_tv_CYtime.setOnClickListener(null);
		tv_type_yizhu.setOnClickListener(null);
		tv_type_chufang.setOnClickListener(null);
		tv_type_huayan.setOnClickListener(null);
		tv_type_yingxiang.setOnClickListener(null);
		tv_type_biaodan.setOnClickListener(null);
		// Hiding the confirm button leaves no tap path to the save branch of clickListener.
		right.setVisibility(View.GONE);
		

	}
private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatch compares the clicked view by identity; each tab exists twice, inline and
			// pinned, and the two copies of a tab have their own branches below.
			if (v == back) {
				finish();
			}else if (v == right) {
				String hospitalStartDateStr = patient_tv_ZYtime.getText()
						.toString();
				String hospitalEndDateStr = patient_tv_CYtime.getText().toString();
				String sickNum = patient_et_ZYH.getText().toString();
				String bedNum = patient_et_BCH.getText().toString();
				String hospitalDay = patient_et_ZYTS.getText().toString();
				String outHospitalDiagnostic = patient_et_CYZD.getText().toString();
				// Stays an empty string when neither radio button is checked, and is sent that
				// way.
				String diagnosticLevel = "";
				if (patient_rb_QZ.isChecked()) {
					diagnosticLevel = "确诊";
				} else if (patient_rb_LCZD.isChecked()) {
					diagnosticLevel = "临床诊断";
				}
				// An empty admission date blocks the save. With both dates set, dashes are
				// stripped and the results compared as integers, so yyyy-MM-dd becomes yyyyMMdd
				// and day order equals numeric order. Both texts must therefore be digit-only
				// dates, as the two display methods produce.
				if(TextUtils.isEmpty(hospitalStartDateStr)){
					showToast(WriterCaseSeeHistoryActivity.this,"请选择住院时间",Toast.LENGTH_SHORT);
				}else if(!TextUtils.isEmpty(hospitalStartDateStr)&&!TextUtils.isEmpty(hospitalEndDateStr)
						&&Integer.parseInt(hospitalStartDateStr.replace("-", ""))>Integer.parseInt(hospitalEndDateStr.replace("-", ""))){
					PromptManager.showToast(WriterCaseSeeHistoryActivity.this,"出院时间应大于住院时间！");
				}else{
					
					if(TextUtils.isEmpty(hospitalEndDateStr)){
						hospitalEndDateStr="";
					}
					if(TextUtils.isEmpty(sickNum)){
						sickNum="";
					}
					if(TextUtils.isEmpty(bedNum)){
						bedNum="";
					}
					if(TextUtils.isEmpty(hospitalDay)){
						hospitalDay="";
					}
					if(TextUtils.isEmpty(outHospitalDiagnostic)){
						outHospitalDiagnostic="";
					}
					// Sends the edited stay fields, with the title text as the type and an empty
					// third argument, plus both date strings.
					CaseHistoryUpdateAsynckTask AsynckTask =new CaseHistoryUpdateAsynckTask(WriterCaseSeeHistoryActivity.this, id,relationId,"",title_text, sickNum, bedNum, hospitalDay, outHospitalDiagnostic, diagnosticLevel, hospitalStartDateStr,hospitalEndDateStr);
					AsynckTask.setShowProgressDialog(true);
					final String hospitalStartDate= hospitalStartDateStr;
					AsynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
						
						@Override
						public void onComplete(BaseBean bean) {
							showToast(WriterCaseSeeHistoryActivity.this,bean.getContent(),Toast.LENGTH_SHORT);
							// Later question forms are opened with the saved admission date as
							// gatherDate.
							time = hospitalStartDate;
							
						}
						
					});
					AsynckTask.execute();
				}
			}else if (v == tv_history_table){
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
				tv_history_table.setCompoundDrawables(null,null,null,drawable);
				tv_history_file.setCompoundDrawables(null,null,null,null);
				tv_history_top_table.setCompoundDrawables(null,null,null,drawable);
				tv_history_top_file.setCompoundDrawables(null,null,null,null);
				// The first tap fetches page 0 with a progress dialog; later taps only swap the
				// visible list.
				if(chick_table){
					 WriterCaseAsyckTask(true);   // 数据只请求一次
					 chick_table=false;
				} 
			}else if (v == tv_history_file){
				lvc_history_table.setVisibility(View.GONE);
				lvc_history_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
				tv_history_file.setCompoundDrawables(null,null,null,drawable);
				tv_history_table.setCompoundDrawables(null,null,null,null);
				tv_history_top_file.setCompoundDrawables(null,null,null,drawable);
				tv_history_top_table.setCompoundDrawables(null,null,null,null);
                // Resets the paging state and fetches again, so the file list is replaced from page
                // 0.
                currentPage = 0;
				PantientConsultIsRefresh = true;
				WriterCaseFileAsyckTask(true);
			}else if (v == tv_history_top_table){
				lvc_history_table.setVisibility(View.VISIBLE);
				lvc_history_file.setVisibility(View.GONE);
				drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
				tv_history_table.setCompoundDrawables(null,null,null,drawable);
				tv_history_file.setCompoundDrawables(null,null,null,null);
				tv_history_top_table.setCompoundDrawables(null,null,null,drawable);
				tv_history_top_file.setCompoundDrawables(null,null,null,null);
				if(chick_table){
					 WriterCaseAsyckTask(true);   // 数据只请求一次
					 chick_table=false;
				} 
			}else if (v == tv_history_top_file){
				lvc_history_table.setVisibility(View.GONE);
				lvc_history_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
				tv_history_file.setCompoundDrawables(null,null,null,drawable);
				tv_history_table.setCompoundDrawables(null,null,null,null);
				tv_history_top_file.setCompoundDrawables(null,null,null,drawable);
				tv_history_top_table.setCompoundDrawables(null,null,null,null);
			}else if (v==tv_type_biaodan) {
					Intent intent = new Intent(WriterCaseSeeHistoryActivity.this,
					WriterCaseQuestionActivity.class);
					intent.putExtra("BCid", relationId);			
					intent.putExtra("type", title_text);
					intent.putExtra("gatherDate", time);
					intent.putExtra("patientid", patientid);
					startActivityForResult(intent, 100);		
			}else if (v==tv_type_yizhu) {
				Intent intent = new Intent(WriterCaseSeeHistoryActivity.this,
						WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);			
				intent.putExtra("type", "医嘱");
				startActivityForResult(intent, 102);		
			
			}else if (v==tv_type_chufang) {		
				Intent intent = new Intent(WriterCaseSeeHistoryActivity.this,
						WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "处方");
				startActivityForResult(intent, 102);
			}else if (v==tv_type_huayan) {
				Intent intent = new Intent(WriterCaseSeeHistoryActivity.this,
						WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "化验");
				startActivityForResult(intent, 102);
			}else if (v==tv_type_yingxiang) {
				Intent intent = new Intent(WriterCaseSeeHistoryActivity.this,
						WriterCaseHistoryAddFileInfoActivity.class);
				intent.putExtra("relationId", relationId);
				intent.putExtra("type", "影像");
				startActivityForResult(intent, 102);
			}else if (v==patient_tv_ZYtime) {
				showDateDialog();
			}else if (v==patient_tv_ZYtime) {
			 showDateDialog();
		    }else if (v == patient_tv_CYtime) {
					// After the first tap, or after the loaded stay supplied a discharge date, the
					// dialog reuses the last picked values.
					if(isCYtime){// 点击过后不再初始化
						setCYDateTime();
					}
					showDateCYDialog();
			}
			
		}
}; 
private void WriterCaseAsyckTask(boolean todo) {
	WriterCaseTableAsyckTask asyckTask =new WriterCaseTableAsyckTask(WriterCaseSeeHistoryActivity.this,page,relationId,patientid,doctorid);
	asyckTask.setShowProgressDialog(todo);
	asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {	
		@Override
		public void onComplete(BaseBean bean) {
			QuestionListResultBean listResultBean = (QuestionListResultBean) bean;
			updateView(listResultBean);
			super.onComplete(bean);
		}	
	});
	asyckTask.execute();

}
/**
 * Requests the file page held in currentPage for this stay; PantientConsultIsRefresh decides
 * replace or append in updateDCDataView.
 */
private void WriterCaseFileAsyckTask(boolean todo) {
	HealthFileDcListAsyncTask dcListTask = new HealthFileDcListAsyncTask(currentPage,relationId,WriterCaseSeeHistoryActivity.this);
	dcListTask.setShowProgressDialog(todo);
	dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {
		@Override
		public void onComplete(BaseBean bean) {
			// A null result leaves the list and its loading indicators untouched.
			if(bean != null){
				HealthFileDCListBean dcList = (HealthFileDCListBean)bean;
				updateDCDataView(dcList);
			}
		}
	});
	dcListTask.execute();
}

/**
 * Loads the stored stay fields by relationId and copies each non-empty value into its view,
 * leaving the others as they are.
 */
private void WriterCaseShowDataAsyckTask() {
	WriterCaseHistoryShowAsyckTask asyckTask =new WriterCaseHistoryShowAsyckTask(WriterCaseSeeHistoryActivity.this, relationId);
	asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
		@Override
		public void onComplete(BaseBean bean) {
		 Patient patient =(Patient) bean;
		 String  hospitalEndDate=patient.getHospitalEndDateStr();
		 String hospitalDay=patient.getHospitalDay();
		 String sickNum=patient.getSickNum();
		 String bedNum=patient.getBedNum();
		 String outHospitalDiagnostic=patient.getOutHospitalDiagnostic();
		 String diagnosticLevel=patient.getDiagnosticLevel();
		 
		 // A stored discharge date also seeds the discharge calendar fields and clears isCYtime,
		 // so the picker opens on that date.
		 if(!TextUtils.isEmpty(hospitalEndDate)){
			 patient_tv_CYtime.setText(hospitalEndDate);
			 CYtime = hospitalEndDate;
		 	 setCYDateTime();
		 }
		 if(!TextUtils.isEmpty(sickNum)){
			 patient_et_ZYH.setText(sickNum);
		 }
		 if(!TextUtils.isEmpty(bedNum)){
			 patient_et_BCH.setText(bedNum);
		 }
		 if(!TextUtils.isEmpty(hospitalDay)){
			 patient_et_ZYTS.setText(hospitalDay);
		 }
		 if(!TextUtils.isEmpty(outHospitalDiagnostic)){
			 patient_et_CYZD.setText(outHospitalDiagnostic);
		 }
		 
		 // Only the two known level texts check a radio button; any other value leaves both
		 // unchecked.
		 if("确诊".equals(diagnosticLevel)){
			 patient_rb_QZ.setChecked(true);
		 }else if("临床诊断".equals(diagnosticLevel)){
			 patient_rb_LCZD.setChecked(true);
		 }
		 
		 // The admission date shown comes from time (the intent extra), not from the loaded
		 // record.
		 setDateTime();
		super.onComplete(bean);
		
		}
	
	});
	asyckTask.execute();

}
// 展示弹出框
@SuppressWarnings("deprecation")
private void showDateDialog() {
	// 月份从0开始
	if (dateDialog == null) {
		// The dialog is built once and then only refreshed, so each opening starts from the
		// current mYear, mMonth and mDay.
		dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
				mMonth, mDay);
	}
	dateDialog.updateDate(mYear, mMonth, mDay);
	dateDialog.show();
}
/**
 * Parses time as yyyy-MM-dd; when time is empty or fails to parse, date keeps its value of now, so
 * the field shows today.
 */
private void setDateTime() {
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	Date date = new Date();
	try {
		if(!TextUtils.isEmpty(time)){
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
private void updateDateDisplay() {
	// Zero-pads month and day. For example, mMonth 2 and mDay 7 produce "-03-07", and mMonth 11
	// and mDay 25 produce "-12-25".
	dateinfo = new StringBuilder().append(mYear).append("-")
			.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
			.append("-").append((mDay < 10) ? "0" + mDay : mDay).toString();
	patient_tv_ZYtime.setText(dateinfo);

}

/**
 * Picking a date only updates the label; nothing is saved until the save branch runs.
 */
private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		mYear = year;
		mMonth = monthOfYear;
		mDay = dayOfMonth;
		updateDateDisplay();
	}
};

/**
 * The result code is ignored; a result is handled only when the returning screen set a non-null
 * intent.
 */
@Override
protected void onActivityResult(int requestCode, int arg1, Intent intent) {
	super.onActivityResult(requestCode, arg1, intent);
	if (intent != null) {
		if (requestCode == 100) {
			lvc_history_table.setVisibility(View.VISIBLE);
			lvc_history_file.setVisibility(View.GONE);
			drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
			tv_history_table.setCompoundDrawables(null,null,null,drawable);
			tv_history_file.setCompoundDrawables(null,null,null,null);
			tv_history_top_table.setCompoundDrawables(null,null,null,drawable);
			tv_history_top_file.setCompoundDrawables(null,null,null,null);
			Refresh = true;
			// Resetting page and Refresh makes the fetch replace the whole question list starting
			// from page 0.
			page = 0;
			WriterCaseAsyckTask(true);
		} else if (requestCode == 99) {
			// Uses the index saved when the row was opened and flags that bean as new.
			QuestionBean bean = plans.get(positions);
			bean.setNewFlag(true);
			adapter.notifyDataSetChanged();
		}else if(requestCode ==102) {
			lvc_history_table.setVisibility(View.GONE);
			lvc_history_file.setVisibility(View.VISIBLE);
			drawable.setBounds(0,0, drawable.getMinimumWidth(),drawable.getMinimumHeight()+1);
			tv_history_file.setCompoundDrawables(null,null,null,drawable);
			tv_history_table.setCompoundDrawables(null,null,null,null);
			tv_history_top_file.setCompoundDrawables(null,null,null,drawable);
			tv_history_top_table.setCompoundDrawables(null,null,null,null);
			// Any return under 102, whether from a file screen or the file details screen, reloads
			// the files from page 0.
			currentPage = 0;
			PantientConsultIsRefresh = true;
			 WriterCaseFileAsyckTask(true);   // 每次返回都重新请求
		}
	}
}
@Override
protected void initSingleLogic() {
}
private DatePickerDialog.OnDateSetListener mDateSetCYListener = new DatePickerDialog.OnDateSetListener() {
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		CYmYear = year;
		CYmMonth = monthOfYear;
		CYmDay = dayOfMonth;
		updateCYDateDisplay();
	}
};
/**
 * isCYtime is cleared first so the click handler stops calling this once the fields are set; with
 * no CYtime it falls back to today.
 */
private void setCYDateTime() {
	isCYtime=false;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	Date date = new Date();
	try {
		 if(!TextUtils.isEmpty(CYtime)){
			 date = sdf.parse(CYtime);
		 }
	} catch (ParseException e) {
		e.printStackTrace();
	}
	Calendar c = Calendar.getInstance();
	c.setTime(date);
	CYmYear = c.get(Calendar.YEAR);
	CYmMonth = c.get(Calendar.MONTH);
	CYmDay = c.get(Calendar.DAY_OF_MONTH);
	updateCYDateDisplay();
}
private void updateCYDateDisplay() {
	CYdateinfo = new StringBuilder().append(CYmYear).append("-")
			.append((CYmMonth + 1) < 10 ? ("0" + (CYmMonth + 1)) : (CYmMonth + 1))
			.append("-").append((CYmDay < 10) ? "0" + CYmDay : CYmDay).toString();
	patient_tv_CYtime.setText(CYdateinfo);

}
private DatePickerDialog CYdateDialog;
// 展示弹出框
@SuppressWarnings("deprecation")
private void showDateCYDialog() {
	// 月份从0开始
	if (CYdateDialog == null) {
		// Like the admission dialog, this one is created once and then refreshed with the current
		// CYm* values before each show.
		CYdateDialog = new DatePickerDialog(this, mDateSetCYListener, CYmYear,
				CYmMonth, CYmDay);
	}
	CYdateDialog.updateDate(CYmYear, CYmMonth, CYmDay);
	CYdateDialog.show(); 
}
/**
 * The header copy is placed at the larger of the scroll offset and the inline header's top. With
 * the inline header at 300 and scrollY 100 it sits on the inline header at 300; at scrollY 500 it
 * moves to 500, the top edge of the visible area.
 */
@Override
public void onScrollView(int scrollY) {  
	int mBuyLayout2ParentTop = Math.max(scrollY, by_writer_case.getTop());
	by_writer_case_top.layout(0, mBuyLayout2ParentTop, by_writer_case_top.getWidth(), mBuyLayout2ParentTop + by_writer_case_top.getHeight());  
	} 
/**
 * Part of the scroll listener contract; this screen reacts only to onScrollView.
 */
@Override
public void changTatle() {
	}
@Override
public void scrollBottom(boolean todo) {
 
}
/**
 * Stops both list indicators and then merges the result according to Refresh; the server's page
 * value is stored for the next request.
 */
private void updateView(QuestionListResultBean listBean) {
	lvc_history_table.stopLoadMore();
	lvc_history_table.stopRefresh();
	if (Refresh) {
		plans.clear();
		plans.addAll(listBean.getQuestionList());
		adapter.notifyDataSetChanged();
		// records and page arrive as strings and are parsed with Integer.valueOf.
		int records = Integer.valueOf(listBean.getRecords());
		page = Integer.valueOf(listBean.getPage());
		// With PAGE_SIZE 10, a total of 25 records enables load-more, while exactly 10 keeps it
		// off.
		if (records > PAGE_SIZE) {
			lvc_history_table.setPullLoadEnable(true);
		} else {
			lvc_history_table.setPullLoadEnable(false);
		}
		
	} else {
		// The append path leaves load-more as it is; it is decided only by a fresh load.
		plans.addAll(listBean.getQuestionList());
		adapter.notifyDataSetChanged();
		page  = Integer.valueOf(listBean.getPage());			
	}
	// Runs after both branches so the helper sees the final item count.
	ListViewUtil.setListViewHeight(lvc_history_table);
}

/**
 * Same replace-or-append logic as updateView, driven by PantientConsultIsRefresh and currentPage.
 */
private void updateDCDataView(HealthFileDCListBean bean){
	lvc_history_file.stopLoadMore();
	lvc_history_file.stopRefresh();
	if (PantientConsultIsRefresh) {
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
		dcBeans.addAll(bean.getDcList());
		FileAdapter.notifyDataSetChanged();
		currentPage  = Integer.valueOf(bean.getPage());			
	}
	ListViewUtil.setListViewHeight(lvc_history_file);
	// Lets the question list's parents intercept touch events again.
	lvc_history_table.requestDisallowInterceptTouchEvent(false);
}
/**
 * Builds menus by row view type: type 0 gets send and then delete, giving indexes 0 and 1, and
 * type 1 gets only delete at index 0. This matches the item-count check in the question menu
 * handler.
 */
private void createSwipeMenu() { 
	creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			int viewType = menu.getViewType();
			switch (viewType) {
			case 0:// open(发送或删除)
				// create "发送" item
				
				SwipeMenuItem sendopenItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				sendopenItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.title_color)));
				// set item width
				sendopenItem.setWidth(DataTools.dip2px(
						WriterCaseSeeHistoryActivity.this, 70));
				// set item title
				sendopenItem.setTitle("发送");
				// set item title fontsize
				sendopenItem.setTitleSize(13);
				// set item title font color
				sendopenItem.setTitleColor(Color.WHITE);
				// Adding send first makes it index 0 in the click handler.
				menu.addMenuItem(sendopenItem);
				
				// create "删除" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.red)));
				// set item title
				deleteItem.setTitle("删除");
				// set item width
				deleteItem.setWidth(DataTools.dip2px(
						WriterCaseSeeHistoryActivity.this, 70));
				// set item title fontsize
				deleteItem.setTitleSize(13);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				
				break;
			case 1:// 删除
				SwipeMenuItem deleteItem2 = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem2.setBackground(new ColorDrawable(getResources()
						.getColor(R.color.red)));
				// set item title
				deleteItem2.setTitle("删除");
				// set item width
				deleteItem2.setWidth(DataTools.dip2px(
						WriterCaseSeeHistoryActivity.this, 70));
				// set item title fontsize
				deleteItem2.setTitleSize(13);
				// set item title font color
				deleteItem2.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem2);
				break;
			default:
				break;
			}
		}
	};
}
/**
 * Every file row gets a single 70dp delete item at index 0, the only index the file menu handler
 * acts on.
 */
private void createSwipeMenuFile() { 
	creatorfile = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {

            // create "删除" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(getResources()
                    .getColor(R.color.red)));
            // set item title
            deleteItem.setTitle("删除");
            // set item width
            deleteItem.setWidth(DataTools.dip2px(
            		WriterCaseSeeHistoryActivity.this, 70));
            // set item title fontsize
            deleteItem.setTitleSize(13);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
          
		}
	};
}
@Override
protected void onPause() {
	// Sets the button_yellow drawable's color to round_button on pause. Because the drawable is
	// not mutated, the change goes into the state it shares with other views that load the same
	// resource.
	GradientDrawable myGrad = (GradientDrawable) getResources().getDrawable(R.drawable.button_yellow);
	myGrad.setColor(getResources().getColor(R.color.round_button));
	super.onPause();
}
}
