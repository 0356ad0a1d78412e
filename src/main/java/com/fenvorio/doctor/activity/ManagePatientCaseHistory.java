/*
 * Shows a patient's course-of-illness records in a pull-down list and lets the doctor open, delete
 * or add records and edit the base-illness and diagnosis texts on other screens. The Patient
 * passed in the "patient" extra supplies the ids and starting texts. Every list load runs
 * HealthCaseHistoryDcListAsyncTask with the shared start value, and on completion goes through
 * onStopListView and then updateView. updateView reads isRefresh to choose between replacing and
 * appending rows, so each caller sets start and isRefresh before creating the task. Returning from
 * the add/edit screen (request 101), or a successful text write (request 150), triggers a full
 * reload from start 0.
 */
package com.fenvorio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ManagePatientCaseHistoryAdapter;
import com.fenvorio.doctor.asynctask.HealthCaseHistoryDcListAsyncTask;
import com.fenvorio.doctor.asynctask.WriterCaseHistoryDeleteAsyckTask;
import com.fenvorio.doctor.asynctask.WriterCaseTXTAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthCaseHistoryBean;
import com.fenvorio.doctor.bean.HealthCaseHistoryListBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.PulldownListView;
import com.fenvorio.doctor.view.PulldownListView.PulldownListViewListener;

import java.util.ArrayList;

public class ManagePatientCaseHistory extends BaseActivity
{
	private TextView title;

	private ImageView back;

	/**
	 * True while the diagnosis section ll_patient_zdbq is expanded; each click on rl_patient_zdbq
	 * flips it, so the first click collapses the section.
	 */
	private boolean is_zdbq = true;
	
	private RelativeLayout rl_patient_zdbq;
	
	private LinearLayout ll_patient_zdbq;

	private ImageView iv_patient_updown;

	private EditText ev_caseinfo;

	private EditText ev_zhenduan;

	private TextView tv_addcase;

	private PopupWindow popupWindow;

	private View popupView;

	private RelativeLayout One, two, thre, four;

	private PulldownListView case_pull_history;

	private ImageView emptyView_history;

	/**
	 * Backing list shared with CaseHistoryAdapter. List-view positions are one higher than indices
	 * here, so the click handlers subtract one before indexing.
	 */
	private ArrayList<HealthCaseHistoryBean> CaseHistoryBean;

	private ManagePatientCaseHistoryAdapter CaseHistoryAdapter;
	
	/**
	 * Paging value given to the list task. A refresh resets it to 0, and updateView replaces it
	 * with the response's page after each load, so load-more sends whatever the last response
	 * returned.
	 */
	private int start = 0;

	/**
	 * Read by updateView: true replaces the rows, false appends them.
	 */
	private boolean isRefresh = true;

	private int records = 0;

	/**
	 * Load-more is enabled only when the total record count is larger than this.
	 */
	private final int countOfPage = 10;

	private TextView tv_One, tv_two, tv_thre, tv_four;
	
	private java.lang.String id;

	/**
	 * Data index of the long-pressed row, stored so the delete confirmation can use it after the
	 * dialog closes.
	 */
	protected int historypositions;

	/**
	 * Initial texts taken from the Patient, forced to "" when empty so the EditTexts never receive
	 * null.
	 */
	private java.lang.String caseinfo;
	
	private java.lang.String casezhengd;
	
	private Patient patient;

	protected java.lang.String patientId;

	/**
	 * Message 10 runs a full reload from start 0 with a progress dialog; it is posted one second
	 * after a successful text write in onActivityResult.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 10)
			{
				start = 0;
				isRefresh = true;
				HealthCaseHistoryDcListAsyncTask caseHistoryTask = new HealthCaseHistoryDcListAsyncTask(id, ManagePatientCaseHistory.this, start, patient.getPatientId());
				caseHistoryTask.setShowProgressDialog(true);
				caseHistoryTask.setCompleteListener(new AsyncTaskCompleteListener()
				{
					@Override
					public void onComplete(BaseBean bean)
					{
						// In this handler the list's refresh indicators are stopped only when a
						// result arrives; the pull-to-refresh callbacks below stop them either
						// way.
						if (bean != null)
						{
							onStopListView();
							if (bean != null)
							{
								HealthCaseHistoryListBean dcList = (HealthCaseHistoryListBean) bean;
								updateView(dcList);
							}
						}
					}
				});
				caseHistoryTask.execute();
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_manage_patient_casehistory);

		// Fills id and the two texts only when the extra is present; both texts then default to
		// "".
		patient = (Patient) getIntent().getSerializableExtra("patient");
		
		if(patient != null)
		{
			id = patient.getId();
			casezhengd = patient.getDiagnose();
			caseinfo = patient.getBaseIllness();
		}
		if(TextUtils.isEmpty(caseinfo))
		{
			caseinfo = "";
		}
		
		if(TextUtils.isEmpty(casezhengd))
		{
			casezhengd = "";
		}
		
		// initView must run before the load, because completion uses case_pull_history and
		// CaseHistoryAdapter, which are created there.
		initView();

		HealthCaseHistoryDcListAsyncTask caseHistoryTask = new HealthCaseHistoryDcListAsyncTask(id, this, start, patient.getPatientId());
		caseHistoryTask.setShowProgressDialog(true);
		caseHistoryTask.setCompleteListener(new AsyncTaskCompleteListener()
		{
			@Override
			public void onComplete(BaseBean bean)
			{
				if (bean != null)
				{
					onStopListView();
					if (bean != null)
					{
						HealthCaseHistoryListBean dcList = (HealthCaseHistoryListBean) bean;
						updateView(dcList);
					}
				}
			}
		});
		caseHistoryTask.execute();
	}

	@Override
	protected void initView()
	{
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText("病程管理");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		/* 诊断病情 */
		rl_patient_zdbq = (RelativeLayout) findViewById(R.id.rl_patient_zdbq);
		ll_patient_zdbq = (LinearLayout) findViewById(R.id.ll_patient_zdbq);
		iv_patient_updown = (ImageView) findViewById(R.id.iv_patient_updown);
		ev_caseinfo = (EditText) findViewById(R.id.casehistory_ev_caseinfo);
		ev_zhenduan = (EditText) findViewById(R.id.casehistory_ev_zhenduan);
		tv_addcase = (TextView) findViewById(R.id.casehistory_tv_addcase);
		
		ev_caseinfo.setText(caseinfo);
		ev_zhenduan.setText(casezhengd);
		

		case_pull_history = (PulldownListView) findViewById(R.id.case_pull_history);
		emptyView_history = (ImageView) findViewById(R.id.no_research_history);
		// When the adapter has no rows, the list shows the no_research_history image.
		case_pull_history.setEmptyView(emptyView_history);
		case_pull_history.setVisibility(View.VISIBLE);
		case_pull_history.setPullRefreshEnable(true);
		case_pull_history.setOnItemLongClickListener(new OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Converts the list position to a CaseHistoryBean index; the delete itself waits
				// for the dialog's OK.
				historypositions = position - 1;
				CheckLoginOffDialog("history");
				return true;
			}
		});

		case_pull_history.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId)
			{
				// Position 0 does not map to a record, so only positions from 1 open the editor.
				if (position >= 1)
				{
					HealthCaseHistoryBean bean = CaseHistoryBean.get(position - 1);
					Intent intent = new Intent(ManagePatientCaseHistory.this, WriterCaseAddHistoryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("HealthCaseHistoryBean", bean);
					intent.putExtras(bundle);
					intent.putExtra("title", bean.getCourseDiseaseType());
					intent.putExtra("id", patient.getId());
					intent.putExtra("patientid", patient.getPatientId());
					// Opens the record in "update" mode; request 101 makes onActivityResult reload
					// the list, whatever result comes back.
					intent.putExtra("viewShowType", "update");
					startActivityForResult(intent, 101);
				}
			}
		});

		CaseHistoryBean = new ArrayList<HealthCaseHistoryBean>();
		CaseHistoryAdapter = new ManagePatientCaseHistoryAdapter(this, CaseHistoryBean, patient.getPatientId());
		case_pull_history.setAdapter(CaseHistoryAdapter);

		ev_caseinfo.setOnClickListener(clickListener);
		ev_zhenduan.setOnClickListener(clickListener);
		tv_addcase.setOnClickListener(clickListener);
		rl_patient_zdbq.setOnClickListener(clickListener);
		
		// Builds the add-record popup once; tv_addcase clicks then show or dismiss that same
		// instance.
		ShowPopupWindow();
		
		case_pull_history.setPulldownListViewListener(new PulldownListViewListener()
		{
			@Override
			public void onRefresh()
			{
				// Pull-down restarts from start 0 and replaces the list; load-more below keeps the
				// current start and appends.
				start = 0;
				isRefresh = true;
				HealthCaseHistoryDcListAsyncTask caseHistoryTask = new HealthCaseHistoryDcListAsyncTask(id, ManagePatientCaseHistory.this, start, patient.getPatientId());
				caseHistoryTask.setShowProgressDialog(false);
				caseHistoryTask.setCompleteListener(new AsyncTaskCompleteListener()
				{
					@Override
					public void onComplete(BaseBean bean)
					{
						onStopListView();
						if (bean != null)
						{
							HealthCaseHistoryListBean dcList = (HealthCaseHistoryListBean) bean;
							updateView(dcList);
						}
					}
				});
				caseHistoryTask.execute();
			}

			@Override
			public void onLoadMore()
			{
				isRefresh = false;
				HealthCaseHistoryDcListAsyncTask caseHistoryTask = new HealthCaseHistoryDcListAsyncTask(id,ManagePatientCaseHistory.this, start ,patient.getPatientId());
				caseHistoryTask.setShowProgressDialog(false);
				caseHistoryTask.setCompleteListener(new AsyncTaskCompleteListener()
				{
					@Override
					public void onComplete(BaseBean bean)
					{
						onStopListView();
						if (bean != null)
						{
							HealthCaseHistoryListBean dcList = (HealthCaseHistoryListBean) bean;
							updateView(dcList);
						}
					}
				});
				caseHistoryTask.execute();
			}
		});
	}


	/**
	 * Inflates the four-item menu used to pick the type of record to add ("首诊", "复诊", "住院/出院",
	 * "随访"), 205 dp wide. Each row is wired to clickListener, which opens the editor with that
	 * type as the title.
	 */
	private void ShowPopupWindow()
	{
		LayoutInflater mLayoutInflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = mLayoutInflater.inflate(R.layout.popup_menu_case_layout, null);

		One = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_One);
		two = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_two);
		thre = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_thre);
		four = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_four);
		tv_One = (TextView) popupView.findViewById(R.id.tv_managepatient_One);
		tv_two = (TextView) popupView.findViewById(R.id.tv_managepatient_two);
		tv_thre = (TextView) popupView.findViewById(R.id.tv_managepatient_thre);
		tv_four = (TextView) popupView.findViewById(R.id.tv_managepatient_four);
		tv_One.setText("首诊");
		tv_two.setText("复诊");
		tv_thre.setText("住院/出院");
		tv_four.setText("随访");

		One.setOnClickListener(clickListener);
		two.setOnClickListener(clickListener);
		thre.setOnClickListener(clickListener);
		four.setOnClickListener(clickListener);

		popupWindow = new PopupWindow(popupView, DataTools.dip2px(this, 205), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);

		// Dismiss the popup when a touch is released outside its content
		popupView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// getLeft and getBottom are in the parent's coordinates, while getX and getY are
				// relative to the view. On release, a point left of the view's left edge or below
				// its bottom dismisses the popup; for example, with bottom 400, releasing at y 420
				// dismisses it.
				int x = v.getLeft();
				int y = v.getBottom();
				int ex = (int) event.getX();
				int ey = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (ex < x || ey > y)
					{
						popupWindow.dismiss();
					}
					// Release events pass through, and all other touch events are consumed here.
					return false;
				}
				return true;
			}
		});

		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow.setBackgroundDrawable(dw);
		// The dismiss listener restores full window opacity after showAtLocation dimmed it to 0.7.
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * One listener serves every clickable view and branches on view identity. The current texts of
	 * both EditTexts are read on every click, whichever view was tapped.
	 */
	OnClickListener clickListener = new OnClickListener()
	{
		java.lang.String infotext;
		java.lang.String zhenduantext;

		@Override
		public void onClick(View v)
		{
			infotext = ev_caseinfo.getText().toString();
			zhenduantext = ev_zhenduan.getText().toString();

			if (v == back)
			{
				finish();
			} else if (v == ev_caseinfo)
			{
				Intent intent = new Intent(ManagePatientCaseHistory.this, CaseHistoryCaseInfoActivity.class);
				intent.putExtra("todo", "1");
				intent.putExtra("caseinfo", infotext);
				intent.putExtra("casezhengd", zhenduantext);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
			} else if (v == ev_zhenduan)
			{
				Intent intent = new Intent(ManagePatientCaseHistory.this, CaseHistoryCaseInfoActivity.class);
				intent.putExtra("todo", "2");
				intent.putExtra("caseinfo", infotext);
				intent.putExtra("casezhengd", zhenduantext);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
			} else if (v == tv_addcase)
			{
				if (popupWindow.isShowing())
				{
					popupWindow.dismiss();
				} else
				{
					// Centered over the screen with the window dimmed; poponDismissListener undoes
					// the dimming, whichever path dismisses the popup.
					popupWindow.showAtLocation(tv_addcase, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.7f);
				}
			} 
			else if (v == One)
			{
				if (popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}

				Intent intent = new Intent(ManagePatientCaseHistory.this, WriterCaseAddHistoryActivity.class);
				intent.putExtra("title", "首诊");
				intent.putExtra("id", id);
				intent.putExtra("patientid", patient.getPatientId());
				// Each menu row opens the same editor in "ADD" mode and differs only in the title
				// string; request 101 reloads the list afterwards.
				intent.putExtra("viewShowType", "ADD");
				startActivityForResult(intent, 101);

			} else if (v == two)
			{
				if (popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
				Intent intent = new Intent(ManagePatientCaseHistory.this, WriterCaseAddHistoryActivity.class);
				intent.putExtra("title", "复诊");
				intent.putExtra("id", id);
				intent.putExtra("patientid", patient.getPatientId());
				intent.putExtra("viewShowType", "ADD");
				startActivityForResult(intent, 101);

			} else if (v == four)
			{

				if (popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
				Intent intent = new Intent(ManagePatientCaseHistory.this, WriterCaseAddHistoryActivity.class);
				intent.putExtra("title", "随访");
				intent.putExtra("id", id);
				intent.putExtra("patientid", patient.getPatientId());
				intent.putExtra("viewShowType", "ADD");
				startActivityForResult(intent, 101);

			} else if (v == thre)
			{
				if (popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
				Intent intent = new Intent(ManagePatientCaseHistory.this, WriterCaseAddHistoryActivity.class);
				intent.putExtra("title", "住院/出院");
				// Uses patient.getId(), which holds the same value onCreate copied into id.
				intent.putExtra("id", patient.getId());
				intent.putExtra("patientid", patient.getPatientId());
				intent.putExtra("viewShowType", "ADD");
				startActivityForResult(intent, 101);
			} 
			else if(v == rl_patient_zdbq)
			{
				// Flips the expanded state, then shows or hides the section and swaps the arrow
				// icon to match.
				is_zdbq = is_zdbq ? false : true;
				if(is_zdbq)
				{
					ll_patient_zdbq.setVisibility(View.VISIBLE);
					iv_patient_updown.setImageResource(R.drawable.project_down);
				}else
				{
					ll_patient_zdbq.setVisibility(View.GONE);
					iv_patient_updown.setImageResource(R.drawable.project_up);
				}
				
			}
		}
	};

	@Override
	protected void initSingleLogic()
	{
	}

	@Override
	public void changTatle()
	{

	}

	public void backgroundAlpha(float bgAlpha)
	{
		// Changes the alpha of the whole activity window: 1 is opaque, lower values dim the
		// content behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements OnDismissListener
	{

		@Override
		public void onDismiss()
		{
			backgroundAlpha(1f);
		}
	}

	/**
	 * Both ids are passed to WriterCaseTXTAsyckTask when a request-150 result arrives; this class
	 * never assigns them.
	 */
	public java.lang.String casehistoryID;

	public java.lang.String quesstionId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 1 needs a returned intent. Request 101 reloads even without one, and request 150
		// needs both an intent and RESULT_OK.
		if (intent != null)
		{
			if (requestCode == 1)
			{
				// These locals shadow the fields of the same names, so only the EditTexts take the
				// new values.
				java.lang.String caseinfo = intent.getStringExtra("caseinfo");
				java.lang.String casezhengd = intent.getStringExtra("casezhengd");
				ev_caseinfo.setText(caseinfo);
				ev_zhenduan.setText(casezhengd);
			}
		}

		if (requestCode == 101)
		{
			start = 0;
			isRefresh = true;
			HealthCaseHistoryDcListAsyncTask caseHistoryTask = new HealthCaseHistoryDcListAsyncTask(id, this, start, patient.getPatientId());
			caseHistoryTask.setShowProgressDialog(true);
			caseHistoryTask.setCompleteListener(new AsyncTaskCompleteListener()
			{
				@Override
				public void onComplete(BaseBean bean)
				{
					if (bean != null)
					{
						onStopListView();
						if (bean != null)
						{
							HealthCaseHistoryListBean dcList = (HealthCaseHistoryListBean) bean;
							updateView(dcList);
						}
					}
				}
			});
			caseHistoryTask.execute();
		} else if (requestCode == 150)
		{
			if (intent != null)
			{
				if (resultCode == RESULT_OK)
				{
					java.lang.String contentStr = intent.getStringExtra("KEY_STRING");
					WriterCaseTXTAsyckTask asyckTask = new WriterCaseTXTAsyckTask(this, casehistoryID, quesstionId, contentStr);
					asyckTask.setShowProgressDialog(false);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener()
					{
						@Override
						public void onComplete(BaseBean bean)
						{
							// On success, the reload goes through the handler with a one-second
							// delay instead of running at once; the server's message is shown as a
							// toast in either case.
							java.lang.String sucees = bean.getSuccess();
							showToast(ManagePatientCaseHistory.this, bean.getContent(), 0);
							if ("true".equals(sucees))
							{
								Message msg = new Message();
								msg.what = 10;
								handler.sendMessageDelayed(msg, 1000);
							}
							super.onComplete(bean);
						}
					});
					asyckTask.execute();
				}
			}
		}
	}

	private void CheckLoginOffDialog(final java.lang.String todo)
	{
		DialogUtil dialogUtil = new DialogUtil(this);
		dialogUtil.ShowDialog("是否删除?");
		dialogUtil.setLinstionner(new DialogLinstionner()
		{
			@Override
			public void DialogOk()
			{
				if ("history".equals(todo))
				{
					HealthCaseHistoryBean bean = CaseHistoryBean.get(historypositions);
					java.lang.String HistoryId = bean.getId();
					WriterCaseHistoryDeleteAsyckTask asyckTask = new WriterCaseHistoryDeleteAsyckTask(HistoryId);
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener()
					{
						@Override
						public void onComplete(BaseBean basebean)
						{
							PromptManager.showToast(ManagePatientCaseHistory.this, basebean.getContent());
							java.lang.String success = basebean.getSuccess();
							if ("true".equals(success))
							{
								// Removal uses the stored index, so it assumes the list has not
								// been reloaded since the long press.
								CaseHistoryBean.remove(historypositions);
								CaseHistoryAdapter.notifyDataSetChanged();
							}
							super.onComplete(basebean);
						}
					});
					asyckTask.execute();
				}

			}

			@Override
			public void DialogOUT()
			{

			}
		});
	}

	private void onStopListView()
	{
		// Both indicators are stopped whichever kind of load finished.
		case_pull_history.stopRefresh();
		case_pull_history.stopLoadMore();
	}

	/**
	 * On refresh, replaces all rows, stores the total record count and the returned page, and
	 * turns load-more on only when the total is above countOfPage. For example, 23 records enables
	 * it and 8 disables it. On load-more, appends the rows and updates start, leaving the
	 * load-more setting as it was. A null bean changes nothing.
	 */
	private void updateView(HealthCaseHistoryListBean bean)
	{
		if (bean != null)
		{
			if (isRefresh)
			{
				CaseHistoryBean.clear();
				CaseHistoryBean.addAll(bean.getRows());
				CaseHistoryAdapter.notifyDataSetChanged();
				// Integer.valueOf parses the response's string fields; a non-numeric value would
				// throw NumberFormatException here.
				records = Integer.valueOf(bean.getRecords());
				start = Integer.valueOf(bean.getPage());
				if (records > countOfPage)
				{
					case_pull_history.setPullLoadEnable(true);
				} else
				{
					case_pull_history.setPullLoadEnable(false);
				}

			} else
			{
				CaseHistoryBean.addAll(bean.getRows());
				CaseHistoryAdapter.notifyDataSetChanged();
				start = Integer.valueOf(bean.getPage());
			}
		}
	}

}
