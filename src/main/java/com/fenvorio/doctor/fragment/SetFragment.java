/*
 * Drives the settings panel of the doctor's side drawer. initView looks up each row through the
 * host activity, attaches one shared click listener and fills the profile header from the doctor
 * bean held by the application. The click listener opens the matching screen, starts sharing or
 * asks to log out. getDocterInfo reloads the bean with an async task and redraws the header, and
 * the static setDocterInfo redraws it from the current bean; both use the static views that
 * initView stores. Logging out clears the session and saved credentials, changes the push alias
 * and returns to the login screen.
 */
package com.fenvorio.doctor.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.activity.LoginActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.MyDoctorCode;
import com.fenvorio.doctor.activity.MyServiceSetActivity;
import com.fenvorio.doctor.activity.SetDocterMoneyActivity;
import com.fenvorio.doctor.activity.SetMobileSecurityActivity;
import com.fenvorio.doctor.activity.SetNewsOpenActivity;
import com.fenvorio.doctor.asynctask.SetingAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.EconLogUtil;
import com.fenvorio.doctor.util.EconSharedPreference;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.ShareUtil;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashSet;
import java.util.Set;

public class SetFragment extends BaseFragment{
	/**
	 * Rows found in initView and matched by reference in the click listener; a row not listed here
	 * gets no handling.
	 */
	private RelativeLayout fragmentset_rl_myshelf,service_set,about,service,open,otherdoctor,twocode ,help,finance;
	private RelativeLayout mypatient;
	/**
	 * Static so the static header methods can reach it, which means it holds the view from
	 * whichever instance ran initView last.
	 */
	private static ImageView setframent_iv_left;
	/**
	 * Also static for the same reason; all four stay null until initView has run.
	 */
	private static TextView tv_setitem_meddernick,set_tv_deptinfo,set_tv_deptName,set_tv_ranksname;
	private TextView logoff;
	private Intent intent;
	private DoctorBean doctorBean;
	protected static final String TAG = "SetFragment";
	/**
	 * Holds the doctor's picture path after Setinitext runs, and is replaced by the share page
	 * path when the share row is tapped.
	 */
	public static String url="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_left_set, container, false);
	}
	//加载医生头像
	private  static synchronized void DocterImageSet(String url){
		if(!TextUtils.isEmpty(url)){
			ImageLoaderUtil.displayImageFromNet("http://img.doctorapp.example"+ EconApplication.getInstance().getDoctorbean().getPicUrl(), setframent_iv_left, R.drawable.default_doctor);
		}else{
			setframent_iv_left.setImageResource(R.drawable.default_doctor);
		}
	}
	//加载医生信息
	private static void Setinitext() {
		DoctorBean doctorBean= EconApplication.getInstance().getDoctorbean();
		String nick=doctorBean.getFamilyname();
		String hospitalname= doctorBean.getHospitalName();
		String deptname= doctorBean.getDeptName();//科室
		String ranksname= doctorBean.getProfessionalRanksName();
		tv_setitem_meddernick.setText(nick);
		set_tv_deptinfo.setText(hospitalname);
		set_tv_deptName.setText(deptname);
		set_tv_ranksname.setText(ranksname);
		url=doctorBean.getPicUrl();
	}
	@Override
	protected void initView() {
		// Views are looked up through the host activity rather than this fragment's root, so these
		// ids must already be in the activity's hierarchy when initView runs.
		fragmentset_rl_myshelf = (RelativeLayout) getActivity().findViewById(R.id.fragmentset_rl_myshelf);
		twocode = (RelativeLayout) getActivity().findViewById(R.id.set_rl_twocode);
		service_set = (RelativeLayout) getActivity().findViewById(R.id.set_rl_service_set);
		mypatient = (RelativeLayout) getActivity().findViewById(R.id.set_rl_mypatient);
		service = (RelativeLayout) getActivity().findViewById(R.id.set_rl_service);
		about = (RelativeLayout) getActivity().findViewById(R.id.set_rl_about);
		open = (RelativeLayout) getActivity().findViewById(R.id.set_rl_open);
		tv_setitem_meddernick = (TextView) getActivity().findViewById(R.id.tv_setitem_meddernick);
		set_tv_deptinfo=(TextView) getActivity().findViewById(R.id.set_tv_deptinfo);
		logoff = (TextView) getActivity().findViewById(R.id.set_tv_logoff);
		set_tv_deptName=(TextView) getActivity().findViewById(R.id.set_tv_deptName);
		set_tv_ranksname=(TextView) getActivity().findViewById(R.id.set_tv_ranksname);
		setframent_iv_left=(ImageView) getActivity().findViewById(R.id.setframent_iv_left);
		help = (RelativeLayout)getActivity().findViewById(R.id.set_rl_help);
		otherdoctor = (RelativeLayout)getActivity().findViewById(R.id.set_rl_otherdoctor);
		finance = (RelativeLayout)getActivity().findViewById(R.id.set_rl_finance);
		fragmentset_rl_myshelf.setOnClickListener(listener);
		twocode.setOnClickListener(listener);
		service_set.setOnClickListener(listener);
		mypatient.setOnClickListener(listener);
		service.setOnClickListener(listener);
		about.setOnClickListener(listener);
		logoff.setOnClickListener(listener);
		help.setOnClickListener(listener);
		open.setOnClickListener(listener);
		otherdoctor.setOnClickListener(listener);
		finance.setOnClickListener(listener);
		// The bean must be present here, since its picture path is read straight away.
		doctorBean=EconApplication.getInstance().getDoctorbean();
		DocterImageSet(doctorBean.getPicUrl());
		Setinitext();
		Checkpoint();
	}
	
	/**
	 * Works on a new thread and registers the alias as the device's only tag.
	 */
	private void setJPushAlias(final String alias) {
		Runnable runalbe = new Runnable() {
			public void run() {
				/* 设置别名，并以别名作为唯一的标签 */
				final String aliasId = alias;
				Set<String> tags = new HashSet<String>();
				tags.add(aliasId);
				JPushInterface.setAliasAndTags(EconApplication.getInstance().getApplicationContext(), aliasId, tags, new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
						EconLogUtil.d("JPush", "注入ID=" + arg0); // 如果检测到code为6002时，需要重发
						EconLogUtil.d("Jpush regiID", JPushInterface.getRegistrationID(EconApplication.getInstance()));
						// Result code 6002 makes it call itself again with the same alias,
						// starting another thread, so retries continue until a different code
						// comes back.
						if (arg0 == 6002) {
							setJPushAlias(aliasId);
						}
					}
				});
			}
		};
		new Thread(runalbe).start();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 判断是否登陆
	 */
	private void CheckLoginDialog(){
		// Confirming opens the login screen and finishes the host activity; the cancel callback
		// does nothing.
		final DialogUtil dialogUtil=new DialogUtil(getActivity());
		dialogUtil.ShowDialog(getResources().getString(R.string.dialog_content));
		dialogUtil.setLinstionner(new DialogLinstionner() {
			
			@Override
			public void DialogOUT() {
			}
			
			@Override
			public void DialogOk() {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				dialogUtil.DialogDismiss();
				getActivity().finish();
			}
		});
	}
	/**
	 * 登出判断
	 */
	private void CheckLoginOffDialog() {
		final DialogUtil dialogUtil = new DialogUtil(getActivity());
		dialogUtil.ShowDialog("是否退出？");
		dialogUtil.setLinstionner(new DialogLinstionner() {
			@Override
			public void DialogOk() {
				/* 首先处理登录状态 */
				EconApplication.islogin = false;
				// The doctor, helper-doctor and unread-message beans are dropped together, so any
				// later header redraw would find no bean.
				EconApplication.getInstance().setDoctorbean(null);
				EconApplication.getInstance().setHelperDoctorbean(null);
				EconApplication.getInstance().setUnReadMsgBean(null);
				/* 推送的处理 设置停止推送的别名 */
				setJPushAlias("android_tt_stopPush");
				/* 把登录标记改为false */
				EconSharedPreference.getInstance(getActivity()).saveBoolean("login", false);
				// The saved user name, password and user id are emptied along with the login flag.
				EconSharedPreference.getInstance(getActivity()).saveString("userName", "");
				EconSharedPreference.getInstance(getActivity()).saveString("pwd", "");
				EconSharedPreference.getInstance(getActivity()).saveString("userID", "");
				/* 登入登出的处理 */
				intent = new Intent(getActivity(), LoginActivity.class);
				// The host activity is finished after the login screen starts, so back navigation
				// does not return to this drawer.
				startActivity(intent);
				getActivity().finish();
			}

			@Override
			public void DialogOUT() {
			}
		});
	}
	private View.OnClickListener listener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == fragmentset_rl_myshelf){
				 // While the isFeelinglogin flag is set, the security row shows the login prompt
				 // instead of opening its screen.
				 if(EconApplication.isFeelinglogin){
					CheckLoginDialog();
					}else{
						intent = new Intent(getActivity(), SetMobileSecurityActivity.class);
						getActivity().startActivity(intent);
					}
			}
			else if(v == finance){
				intent = new Intent(getActivity(), SetDocterMoneyActivity.class);
				startActivity(intent);
			}
			else if(v == twocode){
				intent = new Intent(getActivity(), MyDoctorCode.class);
				startActivity(intent);
			}
			else if(v == service_set){
				// This local intent shadows the field, unlike the other branches.
				Intent intent = new Intent(getActivity(), MyServiceSetActivity.class);
				startActivity(intent);
			}
			else if(v==help){
				Log.i(TAG, "使用帮助");
				// The browser screen gets a source tag and a relative page path; each of the three
				// browser rows differs only in those two extras.
				intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("KEY_FROM_SOURCE", "SET_HELP");
				intent.putExtra("KEY_URL", "/help/list.html");
				getActivity().startActivity(intent);
			}else if(v==mypatient){
				MainActivity.closeDrawers();
				Log.i(TAG, "给易康评分");
				Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
				intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "Couldn't launch the market !", Toast.LENGTH_SHORT).show();
				}
			}else if(v==service){
				Log.i(TAG, "服务条款");
				intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("KEY_FROM_SOURCE", "SERVICE_LIST_ITEM");
				intent.putExtra("KEY_URL", "/doctoragreement.html");
				getActivity().startActivity(intent);
			}else if(v==about){
				Log.i(TAG, "关于易康");
				intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("KEY_FROM_SOURCE", "ABOUT_ECON");
				intent.putExtra("KEY_URL", "/about_doctor.html");
				getActivity().startActivity(intent);
			}else if(v==open){
				 intent=new Intent(getActivity(), SetNewsOpenActivity.class);
				 startActivity(intent);
			}else if(v==otherdoctor){
				// The share link is the share page path with the doctor id appended as the query,
				// for example id 42 gives "/share/doctorshare.html?42"; the picture link passed is
				// empty.
				MainActivity.closeDrawers();
				String key_title = "易康医生";
				String key_info = "中国第一专病管理与临床研究数据平台";
				String key_picurl = "";
				url = "/share/doctorshare.html";
				ShareUtil.openShare(getActivity(), key_title, key_info, key_picurl, url+"?"+EconApplication.getInstance().getDoctorbean().getId(), 1);
			}
			else if(v==logoff){
				CheckLoginOffDialog();
			}
		}
		
	};
	@Override
	public void onHandleHide() {
	}
	@Override
	public void onHandleVisible() {
	}
	/**
	 * Does nothing when no doctor bean is held. The request runs without a progress dialog. A
	 * non-null result replaces the application's bean and redraws the header, and a null result
	 * leaves both as they were.
	 */
	public void getDocterInfo(){
		if(EconApplication.getInstance().getDoctorbean() != null){
			SetingAsyncTask asyncTask=new SetingAsyncTask(getActivity(), EconApplication.getInstance().getDoctorbean().getId());
			asyncTask.setShowProgressDialog(false);
			asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

				@Override
				public void onComplete(BaseBean bean) {
					if(bean != null){
						doctorBean=(DoctorBean)bean;
						EconApplication.getInstance().setDoctorbean(doctorBean);
						DocterImageSet(doctorBean.getPicUrl());
						 Setinitext();
					}
				}
			});
			asyncTask.execute();
		}
	}
	/**
	 * Static so it can be called without an instance. It needs a non-null bean and the static
	 * views set by initView.
	 */
	public static void setDocterInfo(){
		DoctorBean doctorBean=EconApplication.getInstance().getDoctorbean();
		DocterImageSet(doctorBean.getPicUrl());
		Setinitext();
	}
	public void Checkpoint(){
		
	}
	/**
	 * UMSsoHandler授权登录的类从某activity或某Fragment中启动
	 * 必须调用此方法在该Activity或Fragment的onActivityResult函数中
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share controller's configuration is asked for the handler matching this request
		// code; a null handler means the result does not belong to a sign-in flow and is ignored.
		UMSsoHandler ssoHandler = ShareUtil.mController.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
