/*
 * Shows the consultation opinions that doctors wrote on a referral and lets the current doctor
 * edit their own. After the layout and views are ready, ReferralDoctorsAsyncTask loads the doctor
 * entries for the ID extra into beans. beans is the same list the popup's ReferralDoctorAdapter
 * displays. The entry at positions is then shown, and picking another row in the popup swaps the
 * shown entry. The fields are editable and the save button is visible only when the entry's isSelf
 * is "1". Saving sends the shown entry's id and the two texts through
 * ReferralUpdateOpinionAsyncTask, updates the cached entry, and sets a result that carries the
 * texts.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.adapter.ReferralDoctorAdapter;
import com.fenvorio.doctor.asynctask.ReferralDoctorsAsyncTask;
import com.fenvorio.doctor.asynctask.ReferralUpdateOpinionAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.DoctorListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/*****
 * 模块名：转诊/添加意见界面<br>
 */
public class ReferralUpdateOpinionActivity extends BaseActivity {
	private RelativeLayout TitleBar;//医生目录
	private EditText et_opinion_case, et_opinion_info;// 写意见
	private TextView title, tv_zhenduan, tv_doctorinfo;// 头
	private ImageView back, iv_details;// 右上角返回和提交键
	private RelativeLayout rl_doctor;//点击弹出层
	private Button bt_save;//添加意见提交按钮
	private List<DoctorForZZ> beans;
	/**
	 * ShowDoctorConsult overwrites these from the entry being shown, so they always describe the
	 * current entry.
	 */
	private java.lang.String ID,isSelf,DoctorName,modifyDate,ConsultDiagnosis,ConsultSuggest;
	// 下拉列表-------------------------
	protected int positions;
	private View popupView;
	private PopupWindow popupWindow;

	private int popY;
	private ReferralDoctorAdapter adapter;
	private PulldownListView lv_pulldown;
	// 下拉列表-------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ID starts as the value passed in, which is used to load the list; ShowDoctorConsult
		// later replaces it with the shown entry's own id, and that id is the one saved.
		ID = getIntent().getStringExtra("ID");
		positions = getIntent().getIntExtra("position", 0);
		setContentView(R.layout.activity_referral_updateopinion);
		//弹出层纵向位置：100dp加状态栏高度
		popY = DataTools.dip2px(ReferralUpdateOpinionActivity.this, 100.0F) 
				+ DataTools.getStatusHeight(ReferralUpdateOpinionActivity.this);
		// initView must come before the task, because ShowPopupWindow creates beans and adapter,
		// and onComplete fills them.
		initView();
		/**下面开始加载二级界面数据**/
		ReferralDoctorsAsyncTask asyncTask = new ReferralDoctorsAsyncTask(this,ID,
				"consultation_doctor_list");
		asyncTask.setShowProgressDialog(false);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// With a null bean the list stays empty and rl_doctor gets no click listener, so
				// the popup can never be opened.
				if(bean!=null){
					DoctorListBean doctorListBean = (DoctorListBean) bean;
					beans.addAll(doctorListBean.getList());
					adapter.notifyDataSetChanged();
					rl_doctor.setOnClickListener(clickListener);
					// The doctor tapped in the list is shown, or the first one when no position
					// was passed. positions matches this entry until another row is picked.
					DoctorForZZ forZZ=beans.get(positions);
					ShowDoctorConsult(forZZ);
				}
				// The superclass onComplete is called whether or not the bean was null.
				super.onComplete(bean);
			}
		});
		asyncTask.execute();

		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.referral_update_opintion);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		rl_doctor= (RelativeLayout) findViewById(R.id.rl_doctor);
		tv_doctorinfo= (TextView) findViewById(R.id.tv_doctorinfo);
		iv_details= (ImageView) findViewById(R.id.iv_details);
		tv_zhenduan= (TextView) findViewById(R.id.tv_zhenduan);//诊断
		et_opinion_info = (EditText) findViewById(R.id.et_opinion_info);// 诊断
		et_opinion_case = (EditText) findViewById(R.id.et_opinion_case);// 治疗方案
		bt_save= (Button) findViewById(R.id.bt_save);
		bt_save.setOnClickListener(clickListener);
		tv_zhenduan.setText("会诊诊断");
		// Builds the popup ahead of time, so popupWindow exists before any click on rl_doctor.
		ShowPopupWindow();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {

	}

	private void ShowDoctorConsult(DoctorForZZ forZZ) {
		ID=forZZ.getId();
		isSelf=forZZ.getIsSelf();
		modifyDate=forZZ.getModifyDate();
		// The header reads "Name | date" when a modify date exists, and just "Name" when it is
		// empty.
		if(TextUtils.isEmpty(modifyDate)){
			modifyDate="";
		}else{
			modifyDate=" | "+modifyDate;
		}
		DoctorName=forZZ.getDoctorName();
		ConsultDiagnosis=forZZ.getConsultDiagnosis();
		ConsultSuggest=forZZ.getConsultSuggest();
		tv_doctorinfo.setText(DoctorName+modifyDate);
		if(TextUtils.isEmpty(ConsultSuggest)){
			ConsultSuggest="";
		}
		if(TextUtils.isEmpty(ConsultSuggest)){
			ConsultSuggest="";
		}
		et_opinion_info.setText(ConsultDiagnosis);
		et_opinion_case.setText(ConsultSuggest);
		// Any isSelf other than "1" or "0" leaves the editable state set by the previously shown
		// entry.
		if ("1".equals(isSelf)) {//表示本人
			bt_save.setVisibility(View.VISIBLE);//可以编辑
			et_opinion_info.setFocusableInTouchMode(true);
			et_opinion_info.setFocusable(true);
			et_opinion_case.setFocusableInTouchMode(true);
			et_opinion_case.setFocusable(true);
		}else if("0".equals(isSelf)){
			bt_save.setVisibility(View.GONE);//不可编辑
			et_opinion_info.setFocusableInTouchMode(false);
			et_opinion_info.setFocusable(false);
			et_opinion_case.setFocusableInTouchMode(false);
			et_opinion_case.setFocusable(false);
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				ReferralUpdateOpinionActivity.this.finish();
			}else if(v==rl_doctor){
				// Each tap toggles the popup; the arrow is set to point up here and is reset to
				// point down by poponDismissListener.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(rl_doctor, Gravity.TOP,0,popY);
				}
				iv_details.setBackgroundResource(R.drawable.up_traffic);
			}else if(v==bt_save){
				// The texts are stored back into the fields, so the success callback can copy them
				// into the cached entry and the result.
				ConsultDiagnosis= et_opinion_info.getText().toString();
				ConsultSuggest= et_opinion_case.getText().toString();
				if(TextUtils.isEmpty(ConsultDiagnosis)){
					showToast(ReferralUpdateOpinionActivity.this, "请输入诊断信息", 0);
				}else if(TextUtils.isEmpty(ConsultSuggest)){
					showToast(ReferralUpdateOpinionActivity.this, "请输入诊断意见", 0);
				}else{
					ReferralUpdateOpinionAsyncTask asyncTask = new ReferralUpdateOpinionAsyncTask(ReferralUpdateOpinionActivity.this,ID,
							ConsultDiagnosis,ConsultSuggest);
					asyncTask.setShowProgressDialog(true);
					asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							// A null bean does nothing, not even a toast.
							if(bean!=null){
								showToast(ReferralUpdateOpinionActivity.this.getApplicationContext(), bean.getContent(), 0);
								if("true".equals(bean.getSuccess())){
									// Updating the cached entry at positions means reopening that
									// row from the popup shows the saved text; the screen stays
									// open after saving.
									DoctorForZZ forZZ=beans.get(positions);
									forZZ.setConsultDiagnosis(ConsultDiagnosis);
									forZZ.setConsultSuggest(ConsultSuggest);
									setResult(RESULT_OK, new Intent().putExtra("ConsultDiagnosis", ConsultDiagnosis).putExtra("ConsultSuggest", ConsultSuggest));
								}
							}
						}
					});
					asyncTask.execute();
				}
			}
		}
	};

	
	
	/**
	 * Inflates the popup list once, with no parent. It hides the list's title bar and turns off
	 * pull-to-load and pull-to-refresh so the list only shows the loaded doctors. It then binds
	 * the shared beans list to the adapter.
	 */
	private void ShowPopupWindow() {
		// 获取弹出层列表布局的视图
		LayoutInflater layoutInflater = (LayoutInflater) getApplication()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.activity_listview, null);
		lv_pulldown = (PulldownListView) popupView.findViewById(R.id.lv_pulldown);
		TitleBar= (RelativeLayout) popupView.findViewById(R.id.TitleBar);
		TitleBar.setVisibility(View.GONE);
		lv_pulldown.setPullLoadEnable(false);
		lv_pulldown.setPullRefreshEnable(false);
		beans = new ArrayList<DoctorForZZ>();
		adapter = new ReferralDoctorAdapter(this, beans);
		adapter.setShowId(1);
		lv_pulldown.setAdapter(adapter);
		lv_pulldown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are offset by one from beans, so list position 1 maps to
				// beans.get(0); positions is kept in sync for the later save.
				positions=position-1;
				DoctorForZZ forZZ=beans.get(position-1);
				ShowDoctorConsult(forZZ);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
		}});
		// A focusable popup with outside touches enabled closes on an outside tap, once the
		// background drawable set below is present.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// 抬起手指时若在弹出层之外则关闭弹出层
		popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
			int left=v.getLeft();
			int bottom=v.getBottom();
			int x = (int) event.getX();
			int y = (int) event.getY();
			// ACTION_UP returns false so the list still receives the lift; every other action
			// returns true and is consumed here.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (x < left || y >bottom) {
					popupWindow.dismiss();
				}
				return false;
			}
			return true;
		}
	});
		/* 必须设置好背景，否则出现取消不掉弹出窗口 生成一个颜色 */
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	// 这里用到了实现popupWindow消失时的接口OnDismisssListener
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			iv_details.setBackgroundResource(R.drawable.down_traffic);
		}
	}
	
}
