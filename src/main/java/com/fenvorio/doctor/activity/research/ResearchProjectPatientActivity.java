/*
 * Shows the patients of one research project in a pull-to-refresh list, with sorting from a popup
 * menu, a quick name search, and conditions returned by a separate advanced-search screen.
 * onCreate reads the project and the optional ADD extra, resets the search conditions, builds the
 * views, registers a receiver that replaces an edited row, and loads the first page. Every load
 * goes through researchPatientSyck, which tidies the condition fields, runs
 * ResearchPantientAsyncTask and hands the result to updateDCDataView. The Refresh flag and the
 * page field decide whether that result replaces the list or is appended to it. When ADD is set,
 * tapping a patient opens a referral, consultation or difficult-case screen, and a successful
 * result from it is passed back before this screen finishes.
 */
package com.fenvorio.doctor.activity.research;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.activity.ManageSendPatientActivity;
import com.fenvorio.doctor.activity.econindex.DifficultCaseStartActivity;
import com.fenvorio.doctor.activity.econindex.GroupConsultationStartActivity;
import com.fenvorio.doctor.activity.econindex.ReferralStartActivity;
import com.fenvorio.doctor.adapter.ResearchPatientAdapter;
import com.fenvorio.doctor.asynctask.ResearchPantientAsyncTask;
import com.fenvorio.doctor.asynctask.ResearchPatientDeleteAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.PatientListBean;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.fragment.ResearchFragment;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 科研项目
 * 
 */
public class ResearchProjectPatientActivity extends BaseActivity{
	
	private ImageView back;
	private TextView title,tv_desc,tv_gosearch,tv_search,tv_One,tv_two,tv_thre;
	private View v_one,v_thre;
	//下拉列表
	private PulldownListView researchPulldown;
	/**
	 * Read from the "project" extra; it supplies the id, owner type, URL and unread count used
	 * throughout the screen.
	 */
	private  ResearchProject project;
	/**
	 * The same list instance is given to the adapter, so it is only changed in place (clear,
	 * addAll, set, remove) and then followed by notifyDataSetChanged.
	 */
	private List<Patient> patients;
	private ResearchPatientAdapter researchAdapter;
	 
	//弹出菜单
	private PopupWindow popupWindow;
	private View popupView;
	
	private RelativeLayout research_rl_request_patient,research_rl_serch_patient,one,two,thre,four;
	private RelativeLayout research_rl_project_log;
	//搜索框
	private RelativeLayout research_rl_searchname;
	private EditText ev_searchname;
	private ImageView research_iv_clear;
	
	private LinearLayout research_ll_service;
	/**
	 * Names the feature that opened this screen ("referral", "GroupConsultation" or "Difficult");
	 * when empty, taps open the patient's own detail screen.
	 */
	private String ADD;
	
	private TextView dialog_send,dialog_delete;
	private Dialog dialog;

	private View dialogView;
	private RelativeLayout research_rl_project_tall;
	/**
	 * This instance's own dot view.
	 */
	private ImageView iv_point;
	/**
	 * Taken from the project; a value above zero shows the red dot on the project call entry.
	 */
	private int UnReadNum;
	private ImageView emptyView;
	/**
	 * True means the next result replaces the list; false means it is appended. It is set to true
	 * before each fresh load and to false only by onLoadMore.
	 */
	private boolean Refresh=true;
	
	/**
	 * Sent with each request. It is reset to 0 before a fresh load and overwritten with the page
	 * number in each non-empty response, so load-more requests the page the server last reported.
	 */
	private int page=0;
	/**
	 * Compared with the total record count after a refresh: 25 records is more than 10 and enables
	 * load-more, while 8 records disables it.
	 */
	private final int PAGE_SIZE=10;
	//封装搜索条件
	private String ProjectName, groupNumber,patientNumber, projectPlanMainId,
			projectPlanMainName, patientName, sex, minAge, maxAge, caseRandom,
			nameAbc, address, communityHospital, doctorName, typeName,
			projectId, startDate, endDate,finishStatus="1";
	//排序字段
	private String orderParam="";
	
	/**
	 * Id of the last tapped or long-pressed patient; the dialog actions and the launched screens
	 * use it.
	 */
	private String patientId;
	/**
	 * List index of the last tapped row; the broadcast receiver replaces the patient at this
	 * index.
	 */
	private int Item_position;
	private String Cellphone;//患者手机号
	/**
	 * Readable summary of the active search conditions, rebuilt by PutStringToText and shown in
	 * tv_search.
	 */
	private StringBuffer  retultext=new StringBuffer();
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_research_patients);
		project=(ResearchProject) getIntent().getSerializableExtra("project");
		ADD=(String) getIntent().getSerializableExtra("ADD");
		if(project!=null){
			projectId=project.getId();
			ProjectName=project.getProjectName();
			UnReadNum=project.getUnReadNum();
		}
		// Sets every condition to "" and finishStatus to "1" before the first load, so the first
		// request carries no leftover filters.
		ClearSelect();
		initView();
		// Opened from another feature to pick a patient, so the project service bar is hidden.
		if(!TextUtils.isEmpty(ADD)){//点击从其它功能跳转进来的
			 research_ll_service.setVisibility(View.GONE);
		}
		initBroadcastReceiver();
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, intentFilter);
        if(UnReadNum>0){//显示红点
        	iv_point.setVisibility(View.VISIBLE);
        	}
        // First load with a progress dialog; Refresh starts as true and page as 0, so the result
        // replaces the empty list.
        researchPatientSyck(true);
		super.onCreate(savedInstanceState);
	}
	
	private   BroadcastReceiver receiver;
	private   IntentFilter intentFilter;
	/**
	 * The receiver handles "PROJECT_PATIENT_ITEM" by replacing the row at Item_position with the
	 * "patient" extra. This updates one edited row without reloading the list, and it depends on
	 * Item_position still pointing at the row that was tapped.
	 */
	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("PROJECT_PATIENT_ITEM");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context paramContext, Intent paramIntent) {
				String action = paramIntent.getAction();
				if ("PROJECT_PATIENT_ITEM".equals(action)) {
					//项目浏览返回
					Patient reqpatient = (Patient)paramIntent.getSerializableExtra("patient");
					patients.set(Item_position, reqpatient);
					researchAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	@Override
	protected void initView() {
		title=(TextView) findViewById(R.id.tv_cernn_text);
		back=(ImageView) findViewById(R.id.iv_title_back);
		// Uses a default title when the project has no name or no project was passed.
		if(TextUtils.isEmpty(ProjectName)){
			ProjectName="科研项目";
		}
		title.setText(ProjectName);
		title.setTextSize(16);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		research_ll_service=(LinearLayout) findViewById(R.id.research_ll_service);
		tv_desc=(TextView) findViewById(R.id.tv_desc);
		tv_gosearch=(TextView) findViewById(R.id.research_tv_gosearch);
		research_rl_searchname=(RelativeLayout) findViewById(R.id.research_rl_et_searchname);
		ev_searchname=(EditText) findViewById(R.id.research_et_searchname);
		ev_searchname.addTextChangedListener(watcher);
		research_iv_clear=(ImageView) findViewById(R.id.research_iv_clear);
		tv_search=(TextView) findViewById(R.id.research_tv_search);
		// 项目日志
		research_rl_project_log=(RelativeLayout) findViewById(R.id.research_rl_project_log);
		research_rl_project_tall=(RelativeLayout) findViewById(R.id.research_rl_project_tall);
		iv_point=(ImageView) findViewById(R.id.iv_point);
		//下拉刷新
		researchPulldown=(PulldownListView) findViewById(R.id.research_Pulldown);
		emptyView=(ImageView) findViewById(R.id.no_fragment_resultId);
		// Load-more stays off until a refreshed result reports more records than PAGE_SIZE.
		researchPulldown.setPullLoadEnable(false);
		researchPulldown.setEmptyView(emptyView);
		patients=new ArrayList<Patient>();
		researchAdapter=new ResearchPatientAdapter(this, patients);
		researchPulldown.setAdapter(researchAdapter);
		
		research_rl_request_patient=(RelativeLayout) findViewById(R.id.research_rl_request_patient);
		// Shared projects do not allow requesting more patients, so that entry is hidden.
		if("sharecooperation".equals(project.getProjectOwnType())){
			research_rl_request_patient.setVisibility(View.GONE);//授权项目不允许申请
		}
		research_rl_project_log=(RelativeLayout) findViewById(R.id.research_rl_project_log);
		research_rl_serch_patient=(RelativeLayout) findViewById(R.id.research_rl_serch_patient);
		research_rl_request_patient.setOnClickListener(clickListener);
		research_rl_serch_patient.setOnClickListener(clickListener);
		research_iv_clear.setOnClickListener(clickListener);
		research_rl_project_log.setOnClickListener(clickListener);
		research_rl_project_tall.setOnClickListener(clickListener);
		tv_desc.setOnClickListener(clickListener);
		tv_gosearch.setOnClickListener(clickListener);
		
//		研究项目 加载更多
		researchPulldown.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				Refresh=true;
				page = 0;
				researchPatientSyck(false);
			}
			@Override
			public void onLoadMore() {
				Refresh=false;
				researchPatientSyck(false);
			}
		});
		researchPulldown.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List position 0 is not a patient row, so rows map to position minus 1; for
				// example, position 1 maps to patients[0].
				if (position >=1) {
					Item_position=position-1;
					Patient patient=patients.get(position - 1);
					patientId=patient.getId();//点击患者ID用于唯一确定患者
					// In normal mode the tapped patient, project id, owner type and the patient's
					// doctor id go to the detail screen.
					if(TextUtils.isEmpty(ADD)){//点击进入自己的详情页面(反之进入其它功能页面)
						Intent intent=new Intent(ResearchProjectPatientActivity.this,ResearchPatientInfoActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("patient", patient);
						intent.putExtras(bundle);
						intent.putExtra("projectId", project.getId());
						intent.putExtra("projectOwnType", project.getProjectOwnType());
						intent.putExtra("doctorid", patient.getDoctorId());
						startActivityForResult(intent, 101);
					}else{
						// In pick mode, patients carrying the authorize flag and every patient of
						// a shared project are refused with a toast. Otherwise ADD selects the
						// target screen, always with request 120 so onActivityResult can pass its
						// result back. An ADD value that matches none of the three does nothing.
						isAuthorizePatiengFlag=patient.isAuthorizePatiengFlag();
						if(isAuthorizePatiengFlag){
							showToast(ResearchProjectPatientActivity.this, "授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);//不允许修改授权项目其它人的信息
						}else if("sharecooperation".equals(project.getProjectOwnType())){
							showToast(ResearchProjectPatientActivity.this, "授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);	
						}else if("referral".equals(ADD)){//转诊
							Intent intent =new Intent(ResearchProjectPatientActivity.this,ReferralStartActivity.class);
							intent.putExtra("patientId", patientId);
							intent.putExtra("projectId", projectId);
							startActivityForResult(intent, 120);
						}else if("GroupConsultation".equals(ADD)){//会诊
							Intent intent =new Intent(ResearchProjectPatientActivity.this,GroupConsultationStartActivity.class);
							intent.putExtra("patientId", patientId);
							intent.putExtra("projectId", projectId);
							startActivityForResult(intent, 120);
						}else if("Difficult".equals(ADD)){//疑难病例
							Intent intent =new Intent(ResearchProjectPatientActivity.this,DifficultCaseStartActivity.class);
							intent.putExtra("patientId", patientId);
							intent.putExtra("projectId", projectId);
							intent.putExtra("ProjectPatientId", patient.getProjectPatientId());
							startActivityForResult(intent, 120);
						}
					}
				}
			}
		});
		//长按患者操作选项
		researchPulldown.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> paramAdapterView,
					View paramView, int position, long paramLong) {
				// Stores the raw position, including the offset; the delete handler subtracts 1.
				// Position 0 still returns true, which consumes the long press without opening the
				// dialog.
				positions=position;
				if(position>0){
					Patient patient=patients.get(position - 1);
					patientId=patient.getId();
					isAuthorizePatiengFlag=patient.isAuthorizePatiengFlag();
					Cellphone=patient.getCellphone();
					// The dialog is built by DialogItemUtil during initView, before any long press
					// can arrive.
					if(dialog!=null){//项目类型 可能不同处理 （发送短信不同 授权项目不能删除）
						dialog.show();
					}
				}
				return true;
			}
		});
		DialogItemUtil();
		ShowPopupWindow();//显示条目
		
	}
	
	//动态加载两个条目
	private void ShowPopupWindow() {
		LayoutInflater inflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		popupView=inflater.inflate(R.layout.popup_menu_case_layout, null);
		one=(RelativeLayout) popupView.findViewById(R.id.rl_managepatient_One);
		two=(RelativeLayout) popupView.findViewById(R.id.rl_managepatient_two);
		thre=(RelativeLayout) popupView.findViewById(R.id.rl_managepatient_thre);
		four=(RelativeLayout) popupView.findViewById(R.id.rl_managepatient_four);
		
		four.setVisibility(View.GONE);
		tv_One=(TextView) popupView.findViewById(R.id.tv_managepatient_One);
		tv_two=(TextView) popupView.findViewById(R.id.tv_managepatient_two);
		tv_thre=(TextView) popupView.findViewById(R.id.tv_managepatient_thre);
		
		 v_one=(View) popupView.findViewById(R.id.v_one);
		 v_thre=(View) popupView.findViewById(R.id.v_thre);
		 
		 v_one.setVisibility(View.GONE);
		 v_thre.setVisibility(View.GONE);
		 
		tv_One.setTextColor(getResources().getColor(R.color.big_gray));//不能点
		one.setVisibility(View.GONE);
		tv_two.setText("按时间");
		 tv_thre.setText("按姓名");
		 two.setOnClickListener(clickListener);
		 thre.setOnClickListener(clickListener);
		 four.setOnClickListener(clickListener);
		 
		 // The width is 205dp converted to pixels; the last argument makes the popup focusable.
		 popupWindow=new PopupWindow(popupView, DataTools.dip2px(ResearchProjectPatientActivity.this, 205), LayoutParams.WRAP_CONTENT,true);
		 popupWindow.setFocusable(true);
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.setTouchable(true);
		 // On ACTION_UP the popup closes if the touch point is left of the view's left edge or
		 // below its bottom edge. The listener returns false for the up event and true for every
		 // other action.
		 popupView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int x=v.getLeft();
					int y=v.getBottom();
				    int ex=(int)event.getX();
				    int ey=(int)event.getY();
					if(event.getAction()==MotionEvent.ACTION_UP){
						if(ex<x||ey>y){//点在菜单外关闭
							popupWindow.dismiss();
						}
						return false;
					}
					return true;
				}
			});
		 ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		 popupWindow.setAnimationStyle(R.style.zoomStyle);
		 popupWindow.setBackgroundDrawable(dw);
		 // Dismissing the popup brings the window alpha back to 1.0, undoing the dimming applied
		 // when it was shown.
		 popupWindow.setOnDismissListener(new poponDismissListener());
		
	}
	//操作患者选择弹出
	public void DialogItemUtil(){
		dialogView=LayoutInflater.from(this).inflate(R.layout.dialog_item_alert, null);
		dialog_send=(TextView) dialogView.findViewById(R.id.dialog_send);
		View line=(View) dialogView.findViewById(R.id.line);
		dialog_delete=(TextView) dialogView.findViewById(R.id.dialog_delete);
		if("sharecooperation".equals(project.getProjectOwnType())){
			dialog_delete.setVisibility(View.GONE);//授权项目 不能删除
			line.setVisibility(View.GONE);
		}
		dialog_send.setOnClickListener(clickListener);
		dialog_delete.setOnClickListener(clickListener);
		dialog=EconDialogUtil.createEconDialog(this, dialogView);
	}
	private int positions;
	private boolean isAuthorizePatiengFlag;
	
	/**
	 * One listener serves every clickable view on the screen and the popup, and picks the branch
	 * by comparing the view's identity.
	 */
	private View.OnClickListener clickListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v==back){
				finish();
			}else if(v==tv_desc){
				// tv_desc toggles the sort popup; showing it dims the window to alpha 0.7.
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					popupWindow.showAtLocation(tv_desc, Gravity.CENTER,0, 0);
					backgroundAlpha(0.7f);
				}
			}else if(v==two){//按时间
				if(popupWindow.isShowing()){
             		popupWindow.dismiss();
				}
				// A new sort starts from page 0 in replace mode so the reordered first page is not
				// appended to the old order.
				page=0;
				Refresh=true;
				orderParam="createDate";
				researchPatientSyck(true);
			}else if(v==thre){//按姓名
				if(popupWindow.isShowing()){
             		popupWindow.dismiss();
				}
					page=0;
					Refresh=true;
					orderParam="patientName";
					researchPatientSyck(true);
					
			}else if(v==tv_gosearch){//搜索
				// The button text is the state. "搜索" runs a name-only search; ClearSelect runs
				// first, so any advanced conditions are dropped. "取消" reloads with the conditions
				// just cleared and brings back the search box.
				ClearSelect(); 
				page=0;
				Refresh=true;
				if("搜索".equals(tv_gosearch.getText())){//按输入的姓名搜索
					patientName=ev_searchname.getText().toString().trim();
					if(TextUtils.isEmpty(patientName)){
						patientName="";
					}
					researchPatientSyck(true);
				}else if("取消".equals(tv_gosearch.getText())){
					researchPatientSyck(true);//刷新页面
					tv_search.setVisibility(View.GONE);//取消条件搜索
					research_rl_searchname.setVisibility(View.VISIBLE);
					tv_gosearch.setText("搜索");
				}
				
			}else if(v==research_iv_clear){//清空搜索
				// setText("") fires the watcher, which shows the clear icon, so the icon is hidden
				// again on the next line.
				ev_searchname.setText("");
				research_iv_clear.setVisibility(View.GONE);
				patientName="";
				ClearSelect();
				page=0;
				Refresh=true;
				researchPatientSyck(true);
			}else if(v==research_rl_request_patient){//申请更多患者
				Intent intent=new Intent(ResearchProjectPatientActivity.this,ResearchReqPatientActivity.class);
				intent.putExtra("projectId", project.getId());
				intent.putExtra("ProjectOwnType", project.getProjectOwnType());
				// Request 110: when data comes back, onActivityResult clears the conditions and
				// reloads page 0.
				startActivityForResult(intent, 110);
			}else if(v==research_rl_project_log){//项目浏览
				String url=project.getUrl();
				Intent intent=new Intent(ResearchProjectPatientActivity.this,BrowserActivity.class);
				intent.putExtra("KEY_FROM_SOURCE", "PROJECT_INFO");
				intent.putExtra("KEY_URL", url);
				intent.putExtra("KEY_ID",project.getId());
				intent.putExtra("KEY_BOOLEAN","0");
				// Tells the browser whether the project still has unread items, through the
				// boolean "point" extra.
				if(project.getUnReadNum()>0){//如果项目浏览小红点显示 进项目浏览表示已经阅读未读数 显示为0
					 intent.putExtra("point", true);
				 }else{
					 intent.putExtra("point", false);
				 }
				startActivityForResult(intent,99);
			}else if(v==research_rl_serch_patient){//搜索
				Intent intent=new Intent(ResearchProjectPatientActivity.this,ResearchProjectSearchPatientActivity.class);
				intent.putExtra("projectId", project.getId());
				// Request 100: onActivityResult copies the returned conditions and reloads.
				startActivityForResult(intent, 100);
			}else if(v==research_rl_project_tall){//项目通话 
				Intent intent=new Intent(ResearchProjectPatientActivity.this, EconConversationProjectActivity.class);
				intent.putExtra("KEY_PROJECT_ID",project.getId());
				int v1=iv_point.getVisibility();
				// View.VISIBLE is 0, so a visible dot is hidden and ResearchFragment.updateList()
				// is called before the call screen opens.
				if(v1==0){//小点是否显示，我显示变不显示的时候需要刷新一下界面--再次返回数值为0
					iv_point.setVisibility(View.INVISIBLE);
					ResearchFragment.updateList();
				}
				startActivity(intent);
			}else if(v==dialog_send){//发送短信 
				// Cellphone comes from the last long-pressed patient; without a number, the SMS
				// screen is not opened.
				if(TextUtils.isEmpty(Cellphone)){
					showToast(ResearchProjectPatientActivity.this, "无电话号码,不能发送短信",Toast.LENGTH_SHORT);
				}else{
					Intent intent=new Intent(ResearchProjectPatientActivity.this,ManageSendPatientActivity.class);
					intent.putExtra("patientid", patientId);
					intent.putExtra("cellphone", Cellphone);
					startActivity(intent);
				}
			}else if(v==dialog_delete){//删除患者
				// Patients flagged as authorized cannot be deleted. For the others, the server
				// message is always shown as a toast; on success ("true") the dialog closes and
				// patients[positions-1] is removed locally without reloading.
				if(isAuthorizePatiengFlag){
					showToast(ResearchProjectPatientActivity.this, "授权项目中只能删除本人添加的患者信息",Toast.LENGTH_SHORT);
				}else{
					ResearchPatientDeleteAsyncTask asyncTask = new ResearchPatientDeleteAsyncTask(ResearchProjectPatientActivity.this, projectId, patientId);
					asyncTask.setShowProgressDialog(true);
					asyncTask.setCompleteListener(new AsyncTaskCompleteListener(){
						@Override
						public void onComplete(BaseBean bean) {
							super.onComplete(bean);
							PromptManager.showToast(ResearchProjectPatientActivity.this, bean.getContent());
							if("true".equals(bean.getSuccess())){
								if(dialog!=null&&dialog.isShowing()){
									dialog.dismiss();
								}
								patients.remove(positions-1);
								researchAdapter.notifyDataSetChanged();
							}
						}
					});
					asyncTask.execute();
				}
			}
		}
	};
	
	//输入内容时显示清空按钮
	private TextWatcher watcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			research_iv_clear.setVisibility(View.VISIBLE);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * Sets the whole window's alpha and adds the dim-behind flag; it is called with 0.7 when the
	 * popup opens and 1.0 when it closes.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;

		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
	}
	//pop消失监听 
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			 backgroundAlpha(1.0f);
		}
	}
		
	
	/**
	 * The parameter only controls the progress dialog. PutStringToText runs first, so null
	 * condition strings other than projectPlanMainId and finishStatus are sent as "". The sort,
	 * owner type and finish status are sent with every request.
	 */
	public void researchPatientSyck(boolean dialog){
		PutStringToText();//合并搜索条件
		ResearchPantientAsyncTask asyncTask=new  ResearchPantientAsyncTask(this, page,groupNumber, patientNumber, projectPlanMainId, patientName, sex, minAge, maxAge, caseRandom, nameAbc, address, communityHospital, doctorName,typeName, startDate, endDate, projectId,orderParam,project.getProjectOwnType(),finishStatus);
		asyncTask.setShowProgressDialog(dialog);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener(){
			@Override
			public void onComplete(BaseBean bean) {
				// A null bean skips the update, but the pull-down indicators are still stopped.
				if (bean != null) {
					PatientListBean patientlistbean = (PatientListBean) bean;
				  updateDCDataView(patientlistbean);
				} else {
					researchPulldown.stopLoadMore();
					researchPulldown.stopRefresh();
				}
				super.onComplete(bean);
			}
		});
		asyncTask.execute();
	}
	
	/**
	 * Both pull indicators are stopped before the result is applied. The load-more setting is
	 * changed only by a refresh that returns rows, so appending or an empty result leaves it as it
	 * was.
	 */
	private void updateDCDataView(PatientListBean patientlistbean) {
		researchPulldown.stopLoadMore();
		researchPulldown.stopRefresh();
		String size;
		int isize;
		if(patientlistbean!=null){
			if(patientlistbean.getList()!=null&&patientlistbean.getList().size()>0){
				if (Refresh) {
					patients.clear();
					patients.addAll(patientlistbean.getList());
					researchAdapter.notifyDataSetChanged();
					size=patientlistbean.getRecords();
					// The record count and page arrive as strings. For example, records "23" with
					// page "1" set page to 1 and enable load-more because 23 > 10.
					isize=Integer.valueOf(size);
					page = Integer.valueOf(patientlistbean.getPage());
					if (isize > PAGE_SIZE) {
						researchPulldown.setPullLoadEnable(true);
					} else {
						researchPulldown.setPullLoadEnable(false);
					}
				} else {
					patients.addAll(patientlistbean.getList());
					researchAdapter.notifyDataSetChanged();
					page=Integer.valueOf(patientlistbean.getPage());
				}
			}else{
				// An empty result clears the list only when page is 0, as on a refresh or a new
				// search. An empty load-more leaves the rows already shown in place.
				if(page==0){
					patients.clear();
					researchAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Turns null conditions into "" and appends each non-empty one to retultext. Ages are joined
	 * with a dash: minAge "20" and maxAge "40" give "20-40, ". Fields from address onward end with
	 * ". ". projectPlanMainId and finishStatus never appear in the summary.
	 */
	private void PutStringToText() {
		retultext=new StringBuffer();
		if(TextUtils.isEmpty(patientName)){
			patientName="";
		}else{
			retultext.append(patientName+", ");
		}
		if(TextUtils.isEmpty(groupNumber)){
			groupNumber="";
		}else{
			retultext.append(groupNumber+", ");
		}
		if(TextUtils.isEmpty(patientNumber)){
			patientNumber="";
		}else{
			retultext.append(patientNumber+", ");
		}
		if(TextUtils.isEmpty(projectPlanMainName)){
			projectPlanMainName="";
		}else{
			retultext.append(projectPlanMainName+", ");
		}
		if(TextUtils.isEmpty(sex)){//性别
			sex="";
		}else{
			retultext.append(sex+", ");
		}
		if(TextUtils.isEmpty(minAge)){//年龄
			minAge="";
		}else{
			retultext.append(minAge+"-");
		}
		if(TextUtils.isEmpty(maxAge)){//年龄
			maxAge="";
		}else{
			retultext.append(maxAge+", ");
		}
		if(TextUtils.isEmpty(caseRandom)){
			caseRandom="";
		}else{
			retultext.append(caseRandom+", ");
		}
		if(TextUtils.isEmpty(nameAbc)){
			nameAbc="";
		}else{
			retultext.append(nameAbc+", ");
		}
		if(TextUtils.isEmpty(address)){
			address="";
		}else{
			retultext.append(address+". ");
		}
		if(TextUtils.isEmpty(communityHospital)){
			communityHospital="";
		}else{
			retultext.append(communityHospital+". ");
		}
		if(TextUtils.isEmpty(doctorName)){
			doctorName="";
		}else{
			retultext.append(doctorName+". ");
		}
		if(TextUtils.isEmpty(typeName)){
			typeName="";
		}else{
			retultext.append(typeName+". ");
		}
		if(TextUtils.isEmpty(startDate)){
			startDate="";
		}else{
			retultext.append(startDate+". ");
		}
		if(TextUtils.isEmpty(endDate)){
			endDate="";
		}else{
			retultext.append(endDate+". ");
		}
	}
	/**
	 * Resets only the search conditions; orderParam, page, Refresh and the search box text are
	 * left unchanged.
	 */
	private void ClearSelect() {
		groupNumber="";
		patientNumber = "";
	    projectPlanMainId="";
		projectPlanMainName="";
		 patientName="";
		 sex="";
		 minAge="";
		 maxAge="";
		 caseRandom="";
		 nameAbc="";
		 address="";
		 communityHospital="";
		 doctorName="";
		 typeName="";
		 startDate="";
		 endDate="";
		 finishStatus="1";
	}
	@Override
	public void changTatle() {
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful referral, consultation or difficult-case submission, the returned
		// data goes back to the caller. The code below still runs, but request 120 matches neither
		// of its branches.
		if (requestCode == 120 && resultCode == RESULT_OK) {// 转诊、会诊、疑难病例已提交：交回选择它的界面
			setResult(RESULT_OK, data);
			finish();
		}
		// 100 搜索
		if(data!=null){
			if(requestCode==100){
				// Extras missing from the advanced-search result come back as null;
				// PutStringToText turns most of them into "", while finishStatus from "Status" is
				// kept as returned.
				groupNumber=data.getStringExtra("groupNumber");
				patientNumber=data.getStringExtra("patientNumber");
				projectPlanMainId=data.getStringExtra("projectPlanMainId");
				projectPlanMainName=data.getStringExtra("projectPlanMainName");
				patientName=data.getStringExtra("patientName");
				minAge=data.getStringExtra("minAge");
				maxAge=data.getStringExtra("maxAge");
				sex=data.getStringExtra("sex");
				caseRandom=data.getStringExtra("caseRandom");
				nameAbc=data.getStringExtra("nameAbc");
				address=data.getStringExtra("address");
				communityHospital=data.getStringExtra("communityHospital");
				doctorName=data.getStringExtra("doctorName");
				typeName=data.getStringExtra("typeName");
				startDate=data.getStringExtra("startDate");
				endDate=data.getStringExtra("endDate");
				finishStatus=data.getStringExtra("Status");
				PutStringToText();
				// An empty summary means no conditions were chosen, so the name box returns.
				// Otherwise the summary replaces the box and the button becomes "取消".
				if(TextUtils.isEmpty(retultext.toString())){
					tv_search.setVisibility(View.GONE);
					research_rl_searchname.setVisibility(View.VISIBLE);
					tv_gosearch.setText("搜索");
				}else{//执行搜索 得出结果
					tv_search.setVisibility(View.VISIBLE);
					research_rl_searchname.setVisibility(View.GONE);
					tv_search.setText(retultext.toString());
					tv_gosearch.setText("取消");
				}
				page=0;
				Refresh=true;
				researchPatientSyck(true);
			}else if(requestCode==110){//申请更多患者
				ClearSelect();
				page=0;
				Refresh=true;
				researchPatientSyck(true);
			}
			
		}
	}
	@Override
	protected void initSingleLogic() {
		
	}
	@Override
	public void onDestroy() {
		// The receiver is created in onCreate, so it is normally present and registered here.
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
