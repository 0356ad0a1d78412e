/*
 * Shows one research-project patient: a header with avatar, name, sex and age, and phone, plus a
 * list of that patient's plans or records fetched by ProjectChildAsyncTask. The extras are read
 * first because initView uses HavePlanFlag to pick labels. initView then builds the shared plans
 * list, its adapter and the top-right popup before the first fetch appends into them. Tapping a
 * list row, the add button, the header or a popup row starts another screen. onActivityResult
 * reacts to request codes 100, 101 and 110 by reloading the list or by copying the edited patient
 * back and redrawing the header.
 */
package com.fenvorio.doctor.activity.research;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.ProjectPlanQuestionActivity;
import com.fenvorio.doctor.activity.econindex.DifficultCaseStartActivity;
import com.fenvorio.doctor.activity.econindex.GroupConsultationStartActivity;
import com.fenvorio.doctor.activity.econindex.PatientCaseItemActivity;
import com.fenvorio.doctor.activity.econindex.ReferralStartActivity;
import com.fenvorio.doctor.adapter.ClassProjectChildAdapter;
import com.fenvorio.doctor.asynctask.ProjectChildAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 *   类描述：项目患者信息
 */
public class ResearchPatientInfoActivity extends BaseActivity {
	/**
	 * Built once in ShowPopupWindow; the right title icon toggles it, and each popup row dismisses
	 * it before acting.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	private ListView lv_Child;
	/**
	 * Backs ChildAdapter and is changed in place (added to or cleared), never replaced, so the
	 * adapter keeps seeing the same list after each reload.
	 */
	private List<Plan> plans;
	private ClassProjectChildAdapter ChildAdapter;
	/**
	 * Rows of the popup menu; clickListener tells them apart by reference, so they must be the
	 * instances inflated in ShowPopupWindow.
	 */
	private RelativeLayout One,two,thre,four;
	private TextView tv_One,tv_two,tv_thre;
	private ImageView iv_one,iv_two,iv_thre,iv_four;
	private Patient patient;
	private String doctorid;
	private String patientId,patientname;
	private String projectId;
	private View titleView;
	private TextView title;
	private ImageView back;
	private ImageView right;
	public RelativeLayout rl_patient_info;
	public TextView tv_manage_icon;
	public ImageView iv_manage_icon;
	public ImageView iv_manage_phoneicon;
	public TextView tv_manage_nick;
	public TextView tv_manage_shuoming;
	public RelativeLayout rl_manage_phone;
	public TextView tv_manage_phone;
	private TextView tv_plan_add;
	private String projectOwnType;
	private boolean isAuthorizePatiengFlag;//为true时只能修改本人添加的患者信息
	private String HavePlanFlag;//"1"：日常随访，"0"：患者病程记录
	/**
	 * Sent with most child screens and passed to every list fetch; it stays null if no patient
	 * extra arrived.
	 */
	private String ProjectPatientId;
	private String FinishStatus;  //为"0"时隐藏添加按钮
	/**
	 * Vertical offset of the popup under the title bar: 50 dp converted to pixels by DataTools
	 * plus the status bar height. For example, if 50 dp came to 100 px and the status bar were 48
	 * px, the popup would sit 148 px from the top.
	 */
	private int popY;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_listview);
        popY=DataTools.dip2px(ResearchPatientInfoActivity.this, 50)+DataTools.getStatusHeight(ResearchPatientInfoActivity.this);
        patient=(Patient) getIntent().getSerializableExtra("patient");
        projectId=getIntent().getStringExtra("projectId");
        doctorid=getIntent().getStringExtra("doctorid");
        projectOwnType=getIntent().getStringExtra("projectOwnType");
        if(patient!=null){
        	patientId=patient.getId();
        	patientname=patient.getPatientName();
        	ProjectPatientId=patient.getProjectPatientId();
        	HavePlanFlag=patient.getHavePlanFlag();
        	isAuthorizePatiengFlag=patient.isAuthorizePatiengFlag();
        	FinishStatus=patient.getFinishStatus();
        }
        // Must run before the FinishStatus check, PutPatientData and the fetch, because it assigns
        // tv_plan_add, the header views, plans and ChildAdapter.
        initView();
        if("0".equals(FinishStatus)){
        	tv_plan_add.setVisibility(View.GONE);
        }
        PutPatientData();
        // The first load only appends to plans, which is still empty at this point, so there is no
        // need to clear it.
        ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(ResearchPatientInfoActivity.this, patientId, projectId,ProjectPatientId);
		ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				PatientPlan plan=(PatientPlan) result;
				if(plan!=null){
					plans.addAll(plan.getPlans());
					ChildAdapter.notifyDataSetChanged();
				}
			}
		});
		ChildAsyncTask.execute();
    }
	
	@Override
	protected void initView() {
		titleView = findViewById(R.id.TitleBar);
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setBackgroundResource(R.drawable.tool);
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		//患者信息
		rl_patient_info=(RelativeLayout) findViewById(R.id.rl_patient_info);
		rl_patient_info.setVisibility(View.VISIBLE);
		tv_manage_icon=(TextView) findViewById(R.id.tv_manage_icon);
		iv_manage_icon=(ImageView) findViewById(R.id.iv_manage_icon);
		tv_manage_nick=(TextView) findViewById(R.id.tv_manage_nick);
		tv_manage_shuoming=(TextView) findViewById(R.id.tv_manage_shuoming);
		rl_manage_phone=(RelativeLayout) findViewById(R.id.rl_manage_phone);
		tv_manage_phone=(TextView) findViewById(R.id.manage_tv_phone);
		//患者计划添加
		tv_plan_add=(TextView) findViewById(R.id.tv_plan_add);
		tv_plan_add.setOnClickListener(clickListener);
		rl_patient_info.setOnClickListener(clickListener);
		// Any value other than "1" or "0" leaves the layout's default button text and title.
		if("1".equals(HavePlanFlag)){
			tv_plan_add.setText("+日常随访");
			title.setText("项目阶段");
		}else if("0".equals(HavePlanFlag)){
			tv_plan_add.setText("+添加记录");
			title.setText("患者病程");
		}
		
		lv_Child = (ListView) findViewById(R.id.listview);
		plans=new ArrayList<Plan>();
		// The adapter also gets HavePlanFlag, so each row can be drawn for either follow-up plans
		// or course records.
		ChildAdapter=new ClassProjectChildAdapter(ResearchPatientInfoActivity.this, plans,HavePlanFlag);
		lv_Child.setAdapter(ChildAdapter);
		lv_Child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Plan plan=plans.get(position);
				// Plans of type "2" open a summary screen that only needs projectPatientId. Every
				// other plan opens PatientCaseItemActivity for the result code 110.
				if("2".equals(plan.getPlanType())){
					Intent intent=new Intent(ResearchPatientInfoActivity.this,PatientCaseItemOverActivity.class);
					intent.putExtra("projectPatientId", ProjectPatientId);
					startActivity(intent);
				}else{
					// Maps the four known Chinese stage names to short codes. Any other name
					// passes through unchanged, and an empty name stays empty.
					String name=plan.getProjectName();
					if(!TextUtils.isEmpty(name)){
						if("首诊".equals(name)){
							name="sz";
						}else if("复诊".equals(name)){
							name="fz";
						}else if("随访".equals(name)){
							name="sf";
						}else if("住院".equals(name)){
							name="zy";
						}
					}
					// Strips the dashes so the date can be joined to the code. For example, a name
					// of 复诊 with a dashed date yields "fz" followed by the date's digits alone.
					String date=plan.getExecuteDate();
					if(TextUtils.isEmpty(date)){
						date="";
					}else{
						date=date.replace("-", "");
					}
					Intent intent=new Intent(ResearchPatientInfoActivity.this,PatientCaseItemActivity.class);
					// With flag "1" the infoId is the bare ProjectPatientId plus a followUpDate
					// marker. With "0" it becomes ProjectPatientId, then "|", then the code and
					// the date digits, which picks out one record.
					if("1".equals(HavePlanFlag)){
						intent.putExtra("infoId", ProjectPatientId);
						intent.putExtra("followUpDate", true);
					}else if("0".equals(HavePlanFlag)){
						intent.putExtra("infoId", ProjectPatientId+"|"+name+date);
					}
					intent.putExtra("projectId", projectId);
					intent.putExtra("patientname", patientname);
					intent.putExtra("PatientId", patientId);
					intent.putExtra("have", HavePlanFlag);
					intent.putExtra("isAuthorizePatiengFlag", isAuthorizePatiengFlag);
					intent.putExtra("Actions", "1");
					Bundle bundle=new Bundle();
					bundle.putSerializable("plan", plan);
					intent.putExtras(bundle);
					startActivityForResult(intent, 110);
				}
			}
		});
		// Runs last in initView, so the popup rows exist and carry clickListener before any click
		// can arrive.
		ShowPopupWindow();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}else if (v == right) {
				// The same icon both opens and closes the popup. Opening also dims the window to
				// 0.7 alpha, and the dismiss listener restores it.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(titleView, Gravity.RIGHT
							| Gravity.TOP, 20, popY);
					backgroundAlpha(0.7f);
				}
			}else if(v==One){
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// In authorized-only mode each popup action is blocked with a toast. The popup is
				// still dismissed first.
				if(isAuthorizePatiengFlag){
					showToast(ResearchPatientInfoActivity.this, "授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);
				}else{
					//申请转诊
					Intent intent=new Intent(ResearchPatientInfoActivity.this,ReferralStartActivity.class);
					intent.putExtra("patientId", patientId);
					intent.putExtra("projectId", projectId);
					startActivity(intent);
				}
			}else if(v==two){
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if(isAuthorizePatiengFlag){
					showToast(ResearchPatientInfoActivity.this, "授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);
				}else{
					//申请会诊
					Intent intent=new Intent(ResearchPatientInfoActivity.this,GroupConsultationStartActivity.class);
					intent.putExtra("patientId", patientId);
					intent.putExtra("projectId", projectId);
					startActivity(intent);
				}
			}else if(v==thre){
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if(isAuthorizePatiengFlag){
					showToast(ResearchPatientInfoActivity.this, "授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);
				}else{
					//疑难病例
					Intent intent=new Intent(ResearchPatientInfoActivity.this,DifficultCaseStartActivity.class);
					intent.putExtra("patientId", patientId);
					intent.putExtra("projectId", projectId);
					intent.putExtra("ProjectPatientId", ProjectPatientId);
					startActivity(intent);
				}
			}else if(v==tv_plan_add){
				// The target screen depends on HavePlanFlag. Flag "1" opens the plan-add screen
				// with the patient's ProjectPlanMainId. Flag "0" opens the question screen with an
				// empty ProjectMainId and the flag itself.
				Intent intent =null;
				if("1".equals(HavePlanFlag)){
					intent=new Intent(ResearchPatientInfoActivity.this, ProjectPlanAddActivity.class);
					intent.putExtra("projectId", projectId);
					intent.putExtra("PatientId", patientId);
					intent.putExtra("ProjectMainId", patient.getProjectPlanMainId());
			    }else if("0".equals(HavePlanFlag)){
			    	intent=new Intent(ResearchPatientInfoActivity.this,ProjectPlanQuestionActivity.class);
			    	intent.putExtra("PatientId", patientId);
					intent.putExtra("ProjectMainId", "");
					intent.putExtra("projectId", projectId);
					intent.putExtra("have", HavePlanFlag);
			    }
				// The intent is built before the permission check, but it is launched only outside
				// authorized-only mode, with request code 100 so the list reloads afterwards.
				if(isAuthorizePatiengFlag){
					showToast(ResearchPatientInfoActivity.this, "授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);
				}else{
					startActivityForResult(intent, 100);
				}
			}else if(v==rl_patient_info){
				Intent intent=new Intent(ResearchPatientInfoActivity.this,ResearchPatientOtherInfoActivity.class);
				intent.putExtra("projectOwnType",projectOwnType);
				intent.putExtra("isAuthorizePatiengFlag", isAuthorizePatiengFlag);
				intent.putExtra("projectPatientId", ProjectPatientId);
				intent.putExtra("patientId", patientId);
				intent.putExtra("doctorid", doctorid);
				Bundle bundle=new Bundle();
				bundle.putSerializable("patient",patient);
				intent.putExtras(bundle);
				// Code 101 makes onActivityResult copy the returned patient's fields into this
				// patient and redraw the header.
				startActivityForResult(intent, 101);
			}
		}
	};
	
	// 右上角菜单弹窗
	private void ShowPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(
				Activity.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_menu_layout, null);
		One=(RelativeLayout) popupView.findViewById(R.id.rl_managepatient_One);
		two=(RelativeLayout) popupView.findViewById(R.id.rl_managepatient_two);
		thre=(RelativeLayout) popupView.findViewById(R.id.rl_managepatient_thre);
		four=(RelativeLayout) popupView.findViewById(R.id.rl_managepatient_four);
		// The fourth row and all four icons are hidden, so the menu shows only the three text rows
		// labelled below.
		four.setVisibility(View.GONE);
		tv_One=(TextView) popupView.findViewById(R.id.tv_managepatient_One);
		tv_two=(TextView) popupView.findViewById(R.id.tv_managepatient_two);
		tv_thre=(TextView) popupView.findViewById(R.id.tv_managepatient_thre);
		iv_one=(ImageView) popupView.findViewById(R.id.iv_managepatient_One);
		iv_two=(ImageView) popupView.findViewById(R.id.iv_managepatient_two);
		iv_thre=(ImageView) popupView.findViewById(R.id.iv_managepatient_thre);
		iv_four=(ImageView) popupView.findViewById(R.id.iv_managepatient_four);
		
		iv_one.setVisibility(View.GONE);
		iv_two.setVisibility(View.GONE);
		iv_thre.setVisibility(View.GONE);
		iv_four.setVisibility(View.GONE);
		
		tv_One.setText("申请转诊");
		tv_two.setText("申请会诊");
		tv_thre.setText("分享病历");
		One.setOnClickListener(clickListener);
		two.setOnClickListener(clickListener);
		thre.setOnClickListener(clickListener);
		
		// The width is fixed at 150 dp converted to pixels and the height wraps the three visible
		// rows. The final true makes the popup focusable when it is created.
		popupWindow = new PopupWindow(popupView,
				DataTools.dip2px(ResearchPatientInfoActivity.this, 150), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true); // 添加外部点击动作
		popupWindow.setTouchable(true); // 设置为可点击
		// Consumes every event except ACTION_UP. On ACTION_UP it dismisses the popup when x is
		// less than v.getLeft() or y is greater than v.getBottom(), and it returns false so the
		// event is not consumed.
		popupView.setOnTouchListener(new View.OnTouchListener() { // 设置外部消失
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int height = v.getLeft();
						int width = v.getBottom();
						int downinheight = (int) event.getX();
						int down_in_heaight = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (downinheight < height || down_in_heaight > width) {
								popupWindow.dismiss();
							}
							return false;
						}
						return true;
					}
				});

		// 响应backpress键事件
		ColorDrawable dw = new ColorDrawable(getResources()
				.getColor(R.color.transparent));
		// A non-null background is what lets an outside touch or the back key dismiss the popup,
		// and either way the dismiss listener runs.
		popupWindow.setBackgroundDrawable(dw);
		// 设置动画效果
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		// 关闭时恢复背景透明度
		popupWindow.setOnDismissListener(new poponDismissListener());
	}
	/**
	 * 设置窗口背景透明度
	 * @param bgAlpha 透明度
	 */
	public void backgroundAlpha(float bgAlpha){
	    // Alpha below 1 dims the whole activity window behind the popup. 0.7 is used while it is
	    // open and 1 after it closes.
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
	        lp.alpha = bgAlpha;
	        getWindow().setAttributes(lp);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}
	/**
	 * 弹窗关闭的事件，将背景透明度改回来
	 */

	class poponDismissListener implements PopupWindow.OnDismissListener {
	    @Override
	    public void onDismiss() {
	                // Runs on every dismissal, whether from a row tap, an outside touch, the back
	                // key or the toggle, so the window never stays dimmed.
	                backgroundAlpha(1f);
	    }

	}
	
	/**
	 * Redraws the header from the current patient fields. It is called again after code 101 copies
	 * edits into the same object.
	 */
	private void PutPatientData() {
		 String nick =patient.getPatientName();
		 String sex=patient.getSex();
		 String age=patient.getAge();
		 String phone=patient.getCellphone();
		 String subname;
		 // The avatar letter is the first character of the name, or the placeholder 患 when the
		 // name is empty.
		 if(TextUtils.isEmpty(patient.getPatientName())){
			 subname="患";
		 }else{
			 subname=nick.substring(0, 1);
		 }
		 if(TextUtils.isEmpty(phone)){
			 rl_manage_phone.setVisibility(View.GONE);
		 }else{
			 rl_manage_phone.setVisibility(View.VISIBLE);
			 tv_manage_phone.setText(phone);
		 }
		 // The 岁 suffix is added only when an age exists, so an empty age shows just the sex and a
		 // space.
		 if(!TextUtils.isEmpty(age)){
			 age=age+"岁";
		 }
		 tv_manage_shuoming.setText(sex+" "+age);
		 tv_manage_nick.setText(nick);
		 // A final copy of the letter, needed because the anonymous loading listener below
		 // captures it.
		 final String s=subname;
		 String imgUrl=patient.getLocalPic();
		 if(!TextUtils.isEmpty(imgUrl)){
			iv_manage_icon.setVisibility(View.VISIBLE);
			tv_manage_icon.setVisibility(View.GONE);
			// A stored path that does not start with "http" gets a fixed host prefixed. Full URLs
			// are used as they are.
			if (!imgUrl.startsWith("http")) {
				imgUrl="http://img.example"+imgUrl;
			}
			// Cached in memory and on disk. RGB_565 uses two bytes per pixel instead of four, at
			// the cost of alpha.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(imgUrl,iv_manage_icon, options,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							@Override
							public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
										// If the image cannot be loaded, the header falls back to
										// the same text avatar used when no picture is stored.
										iv_manage_icon.setVisibility(View.GONE);
										tv_manage_icon.setVisibility(View.VISIBLE);
										tv_manage_icon.setText(s);
								}
							@Override
							public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
							}
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
				});
		 }else{
			//不显示图片
			iv_manage_icon.setVisibility(View.GONE);
			tv_manage_icon.setVisibility(View.VISIBLE);
			tv_manage_icon.setText(subname);
		 }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Codes 100 and 101 are handled only when the child screen returned data. Code 110 below
		// reloads whether or not data came back.
		if(intent!=null){
			if(requestCode==100){
				ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(ResearchPatientInfoActivity.this, patientId, projectId,ProjectPatientId);
				ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						PatientPlan plan=(PatientPlan) result;
						if(plan!=null){
							// Clears the old rows only when the fetch returned any plans. If it
							// returned none, the old rows stay, and addAll of an empty list
							// changes nothing.
							if(plan.getPlans().size()>0){
								plans.clear();
							}
							plans.addAll(plan.getPlans());
							ChildAdapter.notifyDataSetChanged();
						}
					}
				});
				ChildAsyncTask.execute();
			}else if(requestCode==101){
				// Copies the edited fields one by one into the existing patient, so the reference
				// held here, and the one sent to later screens, keeps its ids and flags.
				Patient reqpatient = (Patient) intent.getSerializableExtra("patient");
				 patient.setPatientName(reqpatient.getPatientName());
				 patient.setNameAbc(reqpatient.getNameAbc());
				 patient.setCaseRandom(reqpatient.getCaseRandom());
				 patient.setCellphone(reqpatient.getCellphone());
				 patient.setSex(reqpatient.getSex());
				 patient.setAge(reqpatient.getAge());
				 patient.setBirthday(reqpatient.getBirthday());
				 patient.setFixedCellPhone(reqpatient.getFixedCellPhone());
				 patient.setIdCardNum(reqpatient.getIdCardNum());
				 patient.setHeight(reqpatient.getHeight());
				 patient.setWeight(reqpatient.getWeight());
				 patient.setTemperature(reqpatient.getTemperature());
				 patient.setAddress(reqpatient.getAddress());
				 patient.setDegreeId(reqpatient.getDegreeId());
				 patient.setNationId(reqpatient.getNationId());
				 patient.setOccupationId(reqpatient.getOccupationId());
				 patient.setDegree(reqpatient.getDegree());
				 patient.setNation(reqpatient.getNation());
				 patient.setOccupation(reqpatient.getOccupation());
				 
				 patient.setClinicNum(reqpatient.getClinicNum());
				 patient.setSickNum(reqpatient.getSickNum());
				 patient.setBedNum(reqpatient.getBedNum());
				PutPatientData();
			}
		}
		if(requestCode==110){//填写患者病程
			ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(ResearchPatientInfoActivity.this, patientId, projectId,ProjectPatientId);
			ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean result) {
					PatientPlan plan=(PatientPlan) result;
					if(plan!=null){
						// Unlike code 100, this clears unconditionally, so an empty fetch leaves
						// the list empty.
						plans.clear();
						plans.addAll(plan.getPlans());
						ChildAdapter.notifyDataSetChanged();
					}
				}
			});
			ChildAsyncTask.execute();
		}
	}
	@Override
	protected void initSingleLogic() {
	}

	@Override
	public void changTatle() {
	}
}
