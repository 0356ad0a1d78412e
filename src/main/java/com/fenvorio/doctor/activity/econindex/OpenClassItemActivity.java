/*
 * Shows the details of one open-class project and lets the doctor share it, apply to it or open
 * network collaboration. onCreate reads the project name, ids, reject reason and status flag from
 * the launching Intent, then calls initView and then PutData. initView picks the button text and
 * which panels show from flag, and PutData runs OpenClassItemAsyncTask to fill the text fields and
 * the attachment list. One shared click listener handles back, share, apply and the collaboration
 * panel. The apply and collaboration screens start with request codes 10 and 2, and
 * onActivityResult uses those codes to update the screen.
 */
package com.fenvorio.doctor.activity.econindex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.ApplyCopyOfActivity;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.adapter.FileAdapter;
import com.fenvorio.doctor.asynctask.OpenClassItemAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.KeyValueBean;
import com.fenvorio.doctor.bean.OpenClassBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.util.ShareUtil;
import com.fenvorio.doctor.util.SysIntentUtil;

import java.util.ArrayList;

/**
 * 公开班项目详情
 */
public class OpenClassItemActivity extends BaseActivity {
	private RelativeLayout rl_open;
	private TextView title;
	private TextView right;
	private ImageView back;
	private String projectId;
	/**
	 * All three come from the launching Intent; rejectReason fills tv_outinfo, which stays visible
	 * only when flag is "3".
	 */
	private String ProjectName,projectReleaseId,rejectReason;
	private TextView tv_openecon,tv_apply,tv_project_code,tv_project_type,tv_begin_time,tv_end_time,tv_sbdw,
	tv_zzdw,tv_fzr,tv_bls,tv_code_rule,tv_project_info,tv_project_ask,tv_outtitle,tv_outinfo;
	private LinearLayout ll_apply;
	private ListView lv_file;
	private FileAdapter adapter;
	private ArrayList<KeyValueBean> KeyValueList;
//	状态信息：1->非申请或未知关系者("公开班"和此参数以及自己id三者确定申请或与自己关系的状态）；2->已申请(申请成功)；3->未通过；4->可申请
	private String flag="4";
	/**
	 * Works out which view was tapped by comparing identity with the view fields set in initView,
	 * so those fields must be assigned before any click arrives.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == back){
				OpenClassItemActivity.this.finish();
			}else if(v == right){
				String key_title = EconApplication.getInstance().getDoctorbean().getFamilyname()+"医生邀请您加入研究!";
				String key_info = ProjectName;
				String key_picurl = "";
				// The share path is relative, with projectId appended straight after "?" as the
				// whole query.
				String key_url = "/share/projectshare.html?"+projectId;
				ShareUtil.openShare(OpenClassItemActivity.this, key_title,key_info,key_picurl,key_url,1);
			}else if (v==tv_apply) {//申请
				Intent intent = new Intent(OpenClassItemActivity.this,OpenClassApplyActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("projectReleaseId", projectReleaseId);
				intent.putExtra("flag",flag);
				// Request code 10 is matched in onActivityResult, which switches the screen to the
				// under-review state after a successful apply.
				startActivityForResult(intent, 10);
			}else if (v==rl_open) {//开通网络协作
				// Collaboration can start only while no helper doctor bean is set; otherwise a
				// toast explains why it is blocked.
				if (EconApplication.getInstance().getHelperDoctorbean()==null) {
					Intent intent = new Intent(OpenClassItemActivity.this,ApplyCopyOfActivity.class);
					// A type "3" doctor gets "notClick" only when registerType is "1"; a type "4"
					// doctor always gets "registerDoctor"; any other type starts the screen with
					// no extra.
					if ("3".equals(EconApplication.getInstance().getDoctorbean().getType())) {
						// 3 合作医生  4注册医生
						if ("1".equals(EconApplication.getInstance().getDoctorbean().getRegisterType())) {//实名认证 1已认证0未认证
							intent.putExtra("todo", "notClick");
						}
					}else if ("4".equals(EconApplication.getInstance().getDoctorbean().getType())) {
						intent.putExtra("todo", "registerDoctor");
					}
					// Request code 2 is handled in onActivityResult, which then updates the
					// tv_openecon message.
					startActivityForResult(intent, 2);

				}else{
					PromptManager.showToast(OpenClassItemActivity.this, "您已成为主任助手，暂时不能操作此功能");
				}
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Intent is read before initView because initView uses ProjectName and flag; PutData
		// runs after initView because its callback writes into the views and KeyValueList that
		// initView creates.
		setContentView(R.layout.activity_openclass_item);
		ProjectName = getIntent().getStringExtra("ProjectName");
		projectId = getIntent().getStringExtra("projectId");	
		projectReleaseId = getIntent().getStringExtra("projectReleaseId");	
		rejectReason=getIntent().getStringExtra("rejectReason");
		flag=getIntent().getStringExtra("flag");
		initView();
		PutData();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Loads the project by projectId with a progress dialog; a null result leaves every field
	 * empty.
	 */
	private void PutData() {
		OpenClassItemAsyncTask getAsyncTask = new OpenClassItemAsyncTask(OpenClassItemActivity.this, projectId);
		getAsyncTask.setShowProgressDialog(true);
		getAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				if(result != null){
					OpenClassBean openClass = (OpenClassBean) result;
					String AttMap = openClass.getAttMap();
					tv_project_code.setText(openClass.getProjectNumber());
					tv_project_type.setText(openClass.getProjectType());
					tv_begin_time.setText(openClass.getStartDate());
					tv_end_time.setText(openClass.getEndDate());
					tv_sbdw.setText(openClass.getBidUnit());
					tv_zzdw.setText(openClass.getLeaderUnit());
					tv_fzr.setText(openClass.getCharger());
					tv_bls.setText(openClass.getCaseNumber());
					tv_code_rule.setText(openClass.getProjectFlag());
					tv_project_info.setText(openClass.getTopicSummary());
					tv_project_ask.setText(openClass.getContent());
					
					// The reject reason comes from the Intent, not from the server result.
					tv_outinfo.setText(rejectReason);

					
					// AttMap is a JSON array string; each element's fileName and filePath become
					// the name and value of one row, so
					// [{"fileName":"a.pdf","filePath":"/d/a.pdf"}] adds one row titled a.pdf whose
					// click opens /d/a.pdf.
					if(!TextUtils.isEmpty(AttMap)){
						JSONArray array = JSON.parseArray(AttMap);
						if(array != null && array.size() > 0){
							for(int i = 0;i<array.size();i++){
								KeyValueBean keyValueBean = new KeyValueBean();
								keyValueBean.setName(array.getJSONObject(i).getString("fileName"));
								keyValueBean.setValue(array.getJSONObject(i).getString("filePath"));
								KeyValueList.add(keyValueBean);
							}
						}			
						// The list height was first set in initView while the list was empty, so
						// it is set again after rows are added.
						adapter.notifyDataSetChanged();
						ListViewUtil.setListViewHeight(lv_file);
					}
				}			

				// Hands the result on to the base listener after the fields are filled.
				super.onComplete(result);
			}
		});
		getAsyncTask.execute();

	}

	@Override
	protected void initSingleLogic() {


	}

	@Override
	protected void initView() {
		title = (TextView) this.findViewById(R.id.tv_cernn_text);
		right = (TextView) this.findViewById(R.id.tv_title_right);
		back = (ImageView) this.findViewById(R.id.iv_title_back);
		title.setText(ProjectName);
		right.setText("分享");
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		ll_apply=(LinearLayout) findViewById(R.id.ll_apply);
		rl_open=(RelativeLayout) findViewById(R.id.rl_open);
		tv_openecon=(TextView) findViewById(R.id.tv_openecon);
		tv_apply=(TextView) findViewById(R.id.tv_apply);
		tv_project_code=(TextView) findViewById(R.id.tv_project_code);
		tv_project_type=(TextView) findViewById(R.id.tv_project_type);
		tv_begin_time=(TextView) findViewById(R.id.tv_begin_time);
		tv_end_time=(TextView) findViewById(R.id.tv_end_time);
		tv_sbdw=(TextView) findViewById(R.id.tv_sbdw);
		tv_zzdw=(TextView) findViewById(R.id.tv_zzdw);
		tv_fzr=(TextView) findViewById(R.id.tv_fzr);
		tv_bls=(TextView) findViewById(R.id.tv_bls);
		tv_code_rule=(TextView) findViewById(R.id.tv_code_rule);
		tv_project_info=(TextView) findViewById(R.id.tv_project_info);
		tv_project_ask=(TextView) findViewById(R.id.tv_project_ask);
		tv_outtitle=(TextView) findViewById(R.id.tv_outtitle);
		tv_outinfo=(TextView) findViewById(R.id.tv_outinfo);
		//状态信息：1->非申请或未知关系者("公开班"和此参数以及自己id三者确定申请或与自己关系的状态）；
		//2->已申请(申请成功)；3->未通过；4->可申请
		if ("1".equals(flag)) {
			ll_apply.setVisibility(View.GONE);
			tv_outtitle.setVisibility(View.GONE);
			tv_outinfo.setVisibility(View.GONE);
		}else if ("2".equals(flag)) {
			// The collaboration panel shows only for doctor types "3" and "4".
			if ("3".equals(EconApplication.getInstance().getDoctorbean().getType())||"4".equals(EconApplication.getInstance().getDoctorbean().getType())) {
				//合作 注册 入组邀请码展示  
				rl_open.setVisibility(View.VISIBLE);
			}else {
				rl_open.setVisibility(View.GONE);
			}
			ll_apply.setVisibility(View.VISIBLE);
			tv_apply.setText("审 核 中");
			tv_outtitle.setVisibility(View.GONE);
			tv_outinfo.setVisibility(View.GONE);
		}else if ("3".equals(flag)) {
			ll_apply.setVisibility(View.VISIBLE);
			tv_outtitle.setVisibility(View.VISIBLE);
			tv_outinfo.setVisibility(View.VISIBLE);
			tv_apply.setText("继 续 申 请");
		}else if ("4".equals(flag)) {
			ll_apply.setVisibility(View.VISIBLE);
			tv_outtitle.setVisibility(View.GONE);
			tv_outinfo.setVisibility(View.GONE);
			tv_apply.setText("申     请");
		}
		
		// The adapter and the PutData callback share this one list instance, so rows added later
		// appear once notifyDataSetChanged is called.
		KeyValueList =  new ArrayList<KeyValueBean>();
		lv_file=(ListView) findViewById(R.id.lv_file);
		adapter = new FileAdapter(OpenClassItemActivity.this,KeyValueList);
		lv_file.setAdapter(adapter);
		ListViewUtil.setListViewHeight(lv_file);
		lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row value holds the file path, which is appended to a fixed base address and
				// opened in the browser.
				KeyValueBean keyValueBean=KeyValueList.get(position);
				String path =keyValueBean.getValue();
				SysIntentUtil.openBrowser(OpenClassItemActivity.this,"http://files.example"+path);
			}
		});
		tv_apply.setOnClickListener(clickListener);
		rl_open.setOnClickListener(clickListener);
	}

	@Override
	public void changTatle() {

	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		//开通网络协作
		if(requestCode==2&&resultCode==Activity.RESULT_OK){
			// Only type "3" doctors get the panel and a message after returning from
			// collaboration; registerType "1" means the details are under review, and anything
			// else prompts real-name verification.
			if ("3".equals(EconApplication.getInstance().getDoctorbean().getType())) {
				rl_open.setVisibility(View.VISIBLE);
				// 3 合作医生  4注册医生
				if ("1".equals(EconApplication.getInstance().getDoctorbean().getRegisterType())) {//1已认证0未认证
					tv_openecon.setText("您的资料已成功提交,后台审核中");
				}else {
					tv_openecon.setText("您尚未通过实名认证，现在去认证");
				}
			}

		}
		//申请
		if (requestCode==10&&resultCode==Activity.RESULT_OK) {
			// Repeats the flag "2" layout from initView, and sets flag to "2" so a later apply
			// click passes the new state.
			if ("3".equals(EconApplication.getInstance().getDoctorbean().getType())||"4".equals(EconApplication.getInstance().getDoctorbean().getType())) {
				//合作 注册 入组邀请码展示  
				rl_open.setVisibility(View.VISIBLE);
			}else {
				rl_open.setVisibility(View.GONE);
			}
			ll_apply.setVisibility(View.VISIBLE);
			tv_apply.setText("审 核 中");
			tv_outtitle.setVisibility(View.GONE);
			tv_outinfo.setVisibility(View.GONE);
			flag="2";
		}

	};		

}
