package com.fenvorio.doctor.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.ApplyCopyOfActivity;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.ManagePatientElvItemActivity;
import com.fenvorio.doctor.activity.econindex.DifficultCasesActivity;
import com.fenvorio.doctor.activity.econindex.GroupConsultationActivity;
import com.fenvorio.doctor.activity.econindex.OpenClassActivity;
import com.fenvorio.doctor.activity.econindex.ReferralActivity;
import com.fenvorio.doctor.activity.econindex.SingListActivity;
import com.fenvorio.doctor.adapter.ClinicServiceAdapter;
import com.fenvorio.doctor.adapter.SingAdapter;
import com.fenvorio.doctor.asynctask.ClinicServiceListAsynckTask;
import com.fenvorio.doctor.asynctask.GetMyServiceUnReadMsgAsyncTask;
import com.fenvorio.doctor.asynctask.SingAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ClinicServiceBean;
import com.fenvorio.doctor.bean.ClinicServiceListBean;
import com.fenvorio.doctor.bean.MyServiceUnReadMsgBean;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.bean.SingBeanList;
import com.fenvorio.doctor.bean.Singbean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.util.SysIntentUtil;
import com.fenvorio.doctor.view.PulldownListView;
import com.fenvorio.doctor.view.datedialog.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyEconFragment extends BaseFragment {
  private PulldownListView clinicPulldown;
  private LinearLayout contentLayout;
  private RelativeLayout main_rl_patient ,main_rl_iconsult,main_rl_telsult,main_rl_openclass,main_rl_referral,main_rl_group_consultation,main_rl_difficult_case ;
  private ImageView redpoint,point_iv_one,point_iv_two,point_iv_referral;
  private Calendar calendar;
  private ImageView clinic_iv_left, clinic_iv_right, iv_nosearch;
  private TextView clinic_tv_center,openecon;
  private DialogUtil dialogUtil;
  private String selectedDate;
  private DatePickerDialog datePickerDialog;
  private List<ClinicServiceBean> servicebeanlist;
  private ListView serviceitem,lv_sing;
  private ClinicServiceAdapter adapter;
  private SingAdapter singadapter;
  private ImageView iv_title_right;
  private RelativeLayout rl_sing,ll_open;
  private TextView tv_more;
  private List<Singbean> singlist;
  
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
    	if(v == ll_open){
    		if(EconApplication.getInstance().getHelperDoctorbean()==null){
    			Intent intent = new Intent(getActivity(), ApplyCopyOfActivity.class);
    			if("3".equals(EconApplication.getInstance().getDoctorbean().getType())){
    				if("1".equals(EconApplication.getInstance().getDoctorbean().getRegisterType())){
    					intent.putExtra("todo", "notClick");
    				}
    			}else if("4".equals(EconApplication.getInstance().getDoctorbean().getType())){
    				intent.putExtra("todo", "registerDoctor");
    			}
    			startActivityForResult(intent, 2);
    		}else{
    			PromptManager.showToast(getActivity(), "您已成为主任助手，暂时不能操作此功能");
    		}
    	}else if (v == main_rl_referral) {
    		Intent intent = new Intent(getActivity(), ReferralActivity.class);
    		startActivity(intent);
    	}else if (v == main_rl_group_consultation) {
    		Intent intent = new Intent(getActivity(), GroupConsultationActivity.class);
    		startActivity(intent);
    	}else if (v == main_rl_difficult_case) {
    		Intent intent = new Intent(getActivity(), DifficultCasesActivity.class);
    		startActivity(intent);
    	}else if (v == iv_title_right) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("KEY_FROM_SOURCE", "ECON_HELP");
        intent.putExtra("KEY_URL", "/help/help_zhensuo.html");
        startActivity(intent);
      } else if (v == clinic_iv_left) {
        calendar.add(Calendar.DATE, -1);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        selectedDate = year + "-" + formatInt(month + 1) + "-" + formatInt(day);
        clinic_tv_center.setText(year + "年" + formatInt(month + 1) + "月" + formatInt(day) + "日");
        ServiceListAsynckTask(selectedDate, true);
      } else if (v == clinic_tv_center) {
        datePickerDialog.initialize(dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH), true);
        datePickerDialog.show(getFragmentManager(), "dateDialog");
      } else if (v == clinic_iv_right) {
        calendar.add(Calendar.DATE, 1);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        selectedDate = year + "-" + formatInt(month + 1) + "-" + formatInt(day);
        clinic_tv_center.setText(year + "年" + formatInt(month + 1) + "月" + formatInt(day) + "日");
        ServiceListAsynckTask(selectedDate, true);
      }else if(v == main_rl_patient){
          ((MainActivity)getActivity()).showDetails("MyDepartments");
          ((MainActivity)getActivity()).changeBtnFocusBg();
      }else if(v== tv_more){
    	  Intent intent = new Intent(getActivity(), SingListActivity.class);
    	  getActivity().startActivity(intent);
      }else if(v==main_rl_iconsult){
    	  ((MainActivity)getActivity()).showDetails("Chat");
    	  ((MainActivity)getActivity()).changeBtnFocusBg();
      }else if(v==main_rl_telsult){
    	  ((MainActivity)getActivity()).showDetails("research");
          ((MainActivity)getActivity()).changeBtnFocusBg();
      }else if(v==main_rl_openclass){
    	  startActivity(new Intent(getActivity(), OpenClassActivity.class));
      }
    }
  };

  private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
      clinic_tv_center.setText(year + "年" + formatInt(monthOfYear + 1) + "月" + formatInt(dayOfMonth) + "日");
      selectedDate = year + "-" + formatInt(monthOfYear + 1) + "-" + formatInt(dayOfMonth);
      calendar.set(Calendar.YEAR, year);
      calendar.set(Calendar.MONTH, monthOfYear);
      calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
      ServiceListAsynckTask(selectedDate, true);

    }
  };

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_clinic_main, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void initView() {
    clinicPulldown = (PulldownListView) getActivity().findViewById(R.id.clinicPulldown);
    openecon = (TextView) getActivity().findViewById(R.id.main_tv_openecon);
    ll_open = (RelativeLayout) getActivity().findViewById(R.id.main_ll_open);
    clinicPulldown.setPullLoadEnable(false);
    clinicPulldown.setPullRefreshEnable(false);
    contentLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_clinic, null);
    main_rl_patient = (RelativeLayout) contentLayout.findViewById(R.id.main_rl_patient);
    main_rl_iconsult = (RelativeLayout) contentLayout.findViewById(R.id.main_rl_iconsult);
    main_rl_telsult= (RelativeLayout) contentLayout.findViewById(R.id.main_rl_telsult);
    main_rl_openclass= (RelativeLayout) contentLayout.findViewById(R.id.main_rl_openclass);
    main_rl_referral= (RelativeLayout) contentLayout.findViewById(R.id.main_rl_referral);
    point_iv_referral = (ImageView) contentLayout.findViewById(R.id.point_iv_referral);
    main_rl_group_consultation= (RelativeLayout) contentLayout.findViewById(R.id.main_rl_group_consultation);
    main_rl_difficult_case= (RelativeLayout) contentLayout.findViewById(R.id.main_rl_difficult_case);
    point_iv_one = (ImageView) contentLayout.findViewById(R.id.point_iv_one);
    point_iv_two = (ImageView) contentLayout.findViewById(R.id.point_iv_two);
    clinic_iv_left = (ImageView) contentLayout.findViewById(R.id.clinic_iv_left);
    clinic_tv_center = (TextView) contentLayout.findViewById(R.id.clinic_tv_center);
    clinic_iv_right = (ImageView) contentLayout.findViewById(R.id.clinic_iv_right);
    iv_nosearch = (ImageView) contentLayout.findViewById(R.id.clinic_iv_nosearch);
    serviceitem = (ListView)contentLayout.findViewById(R.id.clinic_lv_servicelist);
    rl_sing = (RelativeLayout)contentLayout.findViewById(R.id.rl_sing);
    tv_more = (TextView)contentLayout.findViewById(R.id.tv_more);
    lv_sing = (ListView)contentLayout.findViewById(R.id.lv_sing);
    singlist = new ArrayList<Singbean>();
    singadapter = new SingAdapter(getActivity(), singlist);
    lv_sing.setAdapter(singadapter);
    singadapter.notifyDataSetChanged();
    serviceitem.setEmptyView(iv_nosearch);
    servicebeanlist = new ArrayList<ClinicServiceBean>();
    clinicPulldown.addHeaderView(contentLayout);
    clinicPulldown.setAdapter(null);
    tv_more.setOnClickListener(clickListener);
    main_rl_patient.setOnClickListener(clickListener);
    main_rl_iconsult.setOnClickListener(clickListener);
    main_rl_telsult.setOnClickListener(clickListener);
    main_rl_openclass.setOnClickListener(clickListener);
    main_rl_referral.setOnClickListener(clickListener);
    main_rl_group_consultation.setOnClickListener(clickListener);
    main_rl_difficult_case.setOnClickListener(clickListener);
    clinic_iv_left.setOnClickListener(clickListener);
    clinic_iv_right.setOnClickListener(clickListener);
    clinic_tv_center.setOnClickListener(clickListener);
     serviceitem.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		  @Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			  ClinicServiceBean bean = servicebeanlist.get(position);
			  String type = bean.getType();
			  if("question".equals(type)){
				  String projectId = bean.getProjectId();
				  String patientname = bean.getPatientName();
				  String PatientId = bean.getPatientId();
				  String ProjectPatientId =  bean.getProjectPatientId();
				  	Plan plan = new Plan();
				  	plan.setProjectMainId(bean.getProjectMainId());
				  	plan.setProjectName(bean.getPlanName());
				  	plan.setCycleMark(bean.getCycleMark());
				  	plan.setExecuteDate(bean.getExecuteDate());
				  	plan.setFollowUpDate(bean.getFollowUpDate());
			        Intent intent=new Intent(getActivity(), ManagePatientElvItemActivity.class);
			        intent.putExtra("projectId", projectId);
			        intent.putExtra("patientname", patientname);
			        intent.putExtra("PatientId", PatientId);
			        intent.putExtra("ProjectPatientId", ProjectPatientId);
			        intent.putExtra("have", "1");
			        intent.putExtra("isShow", "1");
			        intent.putExtra("followUpDate", true);
			        Bundle bundle = new Bundle();
			        bundle.putSerializable("plan", plan);
			        intent.putExtras(bundle);
			        startActivityForResult(intent, 100);
			}
		}
	  }
    );
    clinicPulldown.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
      @Override
      public void onRefresh() {
      }

      @Override
      public void onLoadMore() {
      }
    });

    calendar = Calendar.getInstance();
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int month = calendar.get(Calendar.MONTH);
    int year = calendar.get(Calendar.YEAR);
    selectedDate = year + "-" + formatInt(month + 1) + "-" + formatInt(day);
    datePickerDialog = DatePickerDialog.newInstance(dateListener, calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
    datePickerDialog.setVibrate(true);
    datePickerDialog.setYearRange(2015, 2028);
    datePickerDialog.setCloseOnSingleTapDay(false);
    ChageOpenEcon();
    CheckRed();
    clinic_tv_center.setText(year + "年" + formatInt(month + 1) + "月" + formatInt(day) + "日");
    ServiceListAsynckTask(selectedDate, true);
    SingAsync();
    lv_sing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
	      Singbean v = singlist.get(position);
	      boolean read = v.getIsRead();
	      if (!read) {
	        v.setIsRead(true);
	        singadapter.notifyDataSetChanged();
	      }
	      Intent intent = new Intent(getActivity(), BrowserActivity.class);
	      intent.putExtra("KEY_FROM_SOURCE", "SING");//消息公告
	      intent.putExtra("KEY_URL", "/announcement/announcement.html?" + v.getId()
	          + "&" + EconApplication.getInstance().getDoctorbean().getId());
	      intent.putExtra("key_title", v.getTitle());
	      getActivity().startActivity(intent);
		}});
      dialogUtil = new DialogUtil(getActivity());
      dialogUtil.setLinstionner(new DialogLinstionner() {
			
			@Override
			public void DialogOUT() {
				
			}
			
			@Override
			public void DialogOk() {
				if (Build.VERSION.SDK_INT >= 23) {
					if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
		            	requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
		            	return;
		            }
		            SysIntentUtil.callPhone(getActivity(),  "400-000-0000");
				}else{
					SysIntentUtil.callPhone(getActivity(),  "400-000-0000");
				}
			}
		});
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      if (grantResults == null || grantResults.length <= 0) {
          return;
      }
      switch (requestCode) {
          case 1:
              if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	  SysIntentUtil.callPhone(getActivity(),  "400-000-0000");
              }
              break;

          default:
              break;
      }
  }

  
  
  private void SingAsync(){
  	SingAsyncTask task = new SingAsyncTask(getActivity());
  	task.setShowProgressDialog(false);
  	task.setCompleteListener(new AsyncTaskCompleteListener(){

		@Override
		public void onComplete(BaseBean result) {
			if (result != null) {
				SingBeanList mSingBean = (SingBeanList) result;
				List<Singbean> list = mSingBean.getLIST();
				if (list!=null && list.size()>0) {
					singlist.addAll(list);
					singadapter.notifyDataSetChanged();
					//判断公告列表高度
					ListViewUtil.setListViewHeight(lv_sing);
				}else {
					rl_sing.setVisibility(View.GONE);
					lv_sing.setVisibility(View.GONE);
				}
			}
			
		}});
  	task.execute();
  }
  
  public void ServiceListAsynckTask(String dateinfo, boolean show) {
    ClinicServiceListAsynckTask asynckTask = new ClinicServiceListAsynckTask(getActivity(), dateinfo, dateinfo);
    asynckTask.setShowProgressDialog(show);
    asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
      @Override
      public void onComplete(BaseBean result) {
        ClinicServiceListBean listbean = (ClinicServiceListBean) result;
        if (listbean != null) {
        	if("true".equals(result.getSuccess())){
        		if(servicebeanlist!=null&&servicebeanlist.size()>0){
        			servicebeanlist.clear();
        			servicebeanlist = new ArrayList<ClinicServiceBean>();
        		}
        		if(listbean.getBeans()!=null&&listbean.getBeans().size()>0){
        			List<ClinicServiceBean> list = new ArrayList<ClinicServiceBean>();
        			list.addAll(listbean.getBeans());
        			for(int i=0;i<list.size();i++){
        				String type = list.get(i).getType();
        				if("question".equals(type)){
        						servicebeanlist.add(list.get(i));
        				}
        			}
        		}
        		adapter = new ClinicServiceAdapter(getActivity(), servicebeanlist);
           	 	serviceitem.setAdapter(adapter);
           	 	adapter.notifyDataSetChanged();
           	 	//判断服务列表高度
           	 	ListViewUtil.setListViewHeight(serviceitem);
        	}else{
        		 PromptManager.showToast(getActivity(), result.getContent());
        	}
        }
        super.onComplete(result);
      }
    });
    asynckTask.execute();
  }
  
 public static Date getDate(Date date,int i){
	  Calendar calendar = Calendar.getInstance();  
	    calendar.setTime(date);  
	    calendar.add(Calendar.DAY_OF_MONTH, i);
	    Date dateback = new Date(calendar.getTimeInMillis());  
	    return dateback;
  }
  
  public void EconCheckpoint() {
	  MyServiceUnReadMsgBean unReadMsgBean = EconApplication.getInstance().getUnReadMsgBean();
	    if (unReadMsgBean != null) {
	      int imagesize = unReadMsgBean.getImgTextConsultUnReadSize();
	      int referralNum = unReadMsgBean.getReferralNum();
	      int ProjectReleaseNum = unReadMsgBean.getProjectReleaseNum();
	      if (imagesize > 0) {
	        point_iv_one.setVisibility(View.VISIBLE);
	      } else {
	        point_iv_one.setVisibility(View.GONE);
	      }
	      if (referralNum > 0) {
	        point_iv_referral.setVisibility(View.VISIBLE);
	      } else {
	        point_iv_referral.setVisibility(View.GONE);
	      }
	      if (ProjectReleaseNum > 0) {
	        point_iv_two.setVisibility(View.VISIBLE);
	      } else {
	        point_iv_two.setVisibility(View.GONE);
	      }
	    } 
	  }
  
  /*
   * 显示红点
   */
 public void showRedPoint(MyServiceUnReadMsgBean unReadMsgBean) {
    redpoint.setVisibility(View.VISIBLE);
  }
  
	 private void CheckRed(){
		 if(!TextUtils.isEmpty(EconApplication.getInstance().getDoctorbean().getId())){
			 GetMyServiceUnReadMsgAsyncTask task = new GetMyServiceUnReadMsgAsyncTask();
			  task.setShowProgressDialog(false);
			  task.setCompleteListener(new AsyncTaskCompleteListener() {
			    @Override
			    public void onComplete(BaseBean result) {
			      if (result != null) {
			        MyServiceUnReadMsgBean unReadMsgBean = (MyServiceUnReadMsgBean) result;
			        if (unReadMsgBean != null) {
			          EconApplication.getInstance().setUnReadMsgBean(unReadMsgBean);
			          EconCheckpoint();
					  MainActivity.showBottomRedPoint();
			        }
			      }
			    }
			  });

			  task.execute();
		 }
	  }
	 
	  @Override
	  public void onHandleVisible() {
	    ChageOpenEcon();
	  }

	  @Override
	  public void onHandleHide() {

	  }
	 
	   @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == 2) {
	    	ChageOpenEcon();
	    }else if(requestCode==100){
	    	ServiceListAsynckTask(selectedDate, false);
	    }
	  }
	   
	   public void ChageOpenEcon() {
		    if (ll_open != null) {
		      if ("3".equals(EconApplication.getInstance().getDoctorbean().getType())) {
		        ll_open.setVisibility(View.VISIBLE);
		        if("1".equals(EconApplication.getInstance().getDoctorbean().getRegisterType())){
		        	 openecon.setText("您的资料已成功提交,后台审核中");
		             ll_open.setOnClickListener(clickListener);
		        }else{
		        	openecon.setText("您尚未通过实名认证，现在去认证");
		        	ll_open.setOnClickListener(clickListener);
		        }
		      } else if("4".equals(EconApplication.getInstance().getDoctorbean().getType())){
		    	  ll_open.setVisibility(View.VISIBLE);
		    	  openecon.setText("您提交的信息审核未通过,请重新提交");
		          ll_open.setOnClickListener(clickListener);
		      }else {
		          ll_open.setVisibility(View.GONE);
		      }
		      
		    }
		  }

  private String formatInt(int i) {
    return i < 10 ? "0" + i : "" + i;
  }


}
