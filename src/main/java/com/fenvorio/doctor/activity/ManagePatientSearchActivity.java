/*
 * Collects patient search criteria (name, an endity text, an age range, sex, tags and a project)
 * and hands them back to the calling activity as result extras. Tags and project come from
 * LableActivity and ClassProjectActivity through startActivityForResult with request codes 140 and
 * 150, and onActivityResult handles both replies. The two age fields are filled from one shared
 * PopupWindow whose content is swapped between two ListViews holding 5 to 100 in steps of 5.
 * Submitting validates the age range, returns result code 1 and finishes.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.SelectAdapter;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.util.PromptManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理我的患者搜索界面
 */
public class ManagePatientSearchActivity extends BaseActivity{

	private ImageView back;
	private TextView title,search_tv_bigin,search_tv_end,search_tv_lablelist,search_tv_classproject;
	private RelativeLayout search_rl_lable ,search_rl_classproject;
	private EditText manage_et_reqname,search_et_reqendity;
	private RadioButton search_boy,search_girl;
	private Button search_bt_patient,search_bt_patientOUT;
	private PopupWindow popWin;
	private List<ReqPatientSelect> list_Bigin;
	private ReqPatientSelect select;
	private List<ReqPatientSelect> list_end;
	private ListView listview_Bigin,listview_end;
	/**
	 * Fields not filled before submit, such as search_tasgId or projectid when no tag or project
	 * was chosen, stay null and go into the result as null extras.
	 */
	private java.lang.String paitentname,endity,beginage,endage,search_sex="",search_tasgId,search_lableName,projectname;
	protected java.lang.String projectid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_reqpatient);
		initView();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.manage_patient_search);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		search_tv_bigin = (TextView) findViewById(R.id.search_tv_bigin);
		search_tv_end = (TextView) findViewById(R.id.search_tv_end);
		search_boy = (RadioButton) findViewById(R.id.register_boy);
		search_girl = (RadioButton) findViewById(R.id.register_girl);
		search_rl_lable = (RelativeLayout) findViewById(R.id.search_rl_lable);
		search_tv_lablelist = (TextView) findViewById(R.id.search_tv_lablelist);
		
		search_rl_classproject = (RelativeLayout) findViewById(R.id.search_rl_classproject);
		search_tv_classproject = (TextView) findViewById(R.id.search_tv_classproject);
		
		search_bt_patient = (Button) findViewById(R.id.search_bt_patient);
		search_bt_patientOUT = (Button) findViewById(R.id.search_bt_patientOUT);
		manage_et_reqname = (EditText) findViewById(R.id.manage_et_reqname);
		search_et_reqendity = (EditText) findViewById(R.id.search_et_reqendity);

		search_rl_lable.setOnClickListener(clickListener);
		search_rl_classproject.setOnClickListener(clickListener);
		
		search_bt_patient.setOnClickListener(clickListener);
		search_tv_bigin.setOnClickListener(clickListener);
		search_tv_end.setOnClickListener(clickListener);
		search_bt_patientOUT.setOnClickListener(clickListener);
		// 获得年龄list
		list_Bigin = new ArrayList<ReqPatientSelect>();
		select = new ReqPatientSelect();
		// Keeps only multiples of five from 1 to 100, giving 20 entries: 5, 10, and so on up to
		// 100.
		for (int i = 1; i <= 100; i++) {
			if (i % 5 == 0) {
				select = new ReqPatientSelect();
				select.setName(i + "");
				list_Bigin.add(select);
			}
		}

		// Each age field gets its own list and ListView, so the two selections stay independent
		// even though both show in the same popup.
		listview_Bigin = new ListView(this);
		SelectPopWin(list_Bigin, search_tv_bigin, listview_Bigin);
		list_end = new ArrayList<ReqPatientSelect>();
		for (int i = 1; i <= 100; i++) {
			if (i % 5 == 0) {
				select = new ReqPatientSelect();
				select.setName(i + "");
				list_end.add(select);
			}
		}
		listview_end = new ListView(this);
		SelectPopWin(list_end, search_tv_end, listview_end);
	}

	@Override
	public void changTatle() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == search_rl_lable) {
				// 跳转到标签
				Intent intent = new Intent(ManagePatientSearchActivity.this, LableActivity.class);
				// A previous tag choice is passed on to the tag screen; the extra is left out when
				// there is none.
				if(!TextUtils.isEmpty(search_tasgId)){
					intent.putExtra("tagids", search_tasgId);
				}
				intent.putExtra("activity", "ManageReqPatientActivity");
				// Request code 140 routes the reply to the tag branch of onActivityResult; 150 is
				// used for the project.
				startActivityForResult(intent, 140);
			} else if (v == search_rl_classproject) {
				// 跳转到项目
				Intent intent = new Intent(ManagePatientSearchActivity.this, ClassProjectActivity.class);
				if(!TextUtils.isEmpty(projectid)){
					intent.putExtra("projectid", projectid);
				}
				startActivityForResult(intent, 150);
			}
			else if (v == search_tv_bigin){
				// bitinSelect
				ShowPopWin(search_tv_bigin, listview_Bigin);
				}else if (v == search_tv_end) {
				// endSelect
				ShowPopWin(search_tv_end, listview_end);
			}else if (v == search_bt_patient) {
				// 发送请求并返回
					paitentname = manage_et_reqname.getText().toString();
					endity = search_et_reqendity.getText().toString();
					beginage = search_tv_bigin.getText().toString();
					endage = search_tv_end.getText().toString();
					// The girl check runs second, so it would win if both were checked; with
					// neither checked, search_sex stays at its initial empty string.
					if (search_boy.isChecked()) {
						search_sex="男";
					}
					if (search_girl.isChecked()) {
						search_sex="女";
					}
					// A range with only one bound set is rejected, and so is one with begin above
					// end, e.g. 30 and 20; both empty passes and returns empty strings. parseInt
					// needs both texts to be numeric.
					if(TextUtils.isEmpty(beginage)&&!TextUtils.isEmpty(endage)){
         				PromptManager.showToast(ManagePatientSearchActivity.this, "请选择年龄范围");
         			 return;
         			 }else if(!TextUtils.isEmpty(beginage)&&TextUtils.isEmpty(endage)){
         				 PromptManager.showToast(ManagePatientSearchActivity.this, "请选择年龄范围");
         	         			 return;
         	         			 }else if(!TextUtils.isEmpty(beginage)&&!TextUtils.isEmpty(endage)&& Integer.parseInt(beginage)>Integer.parseInt(endage)){
         	         				PromptManager.showToast(ManagePatientSearchActivity.this, "请重新选择年龄范围");
         	         			 return;
         	         			 }
                        Intent intent = new Intent();
						intent.putExtra("tagIds", search_tasgId);
						intent.putExtra("tagNames", search_lableName);
						intent.putExtra("paitentname",paitentname );
						intent.putExtra("endity",endity);
                        intent.putExtra("biginage", beginage);
                        intent.putExtra("endage", endage);
                        intent.putExtra("sex", search_sex);
                        intent.putExtra("projectid", projectid);
                        intent.putExtra("projectname", projectname);
                        // These extra keys, including the spelling biginage, are what the starting
                        // activity receives under result code 1.
                        setResult(1, intent);
                        finish();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies without data are ignored, and resultCode itself is never checked.
		if(data!=null){
			if (requestCode == 140) {
				search_tasgId = data.getStringExtra("tasgID");
				search_lableName = data.getStringExtra("lableName");
				// A missing or empty label name is shown as an empty string, while the project
				// name is displayed as received.
				if(TextUtils.isEmpty(search_lableName)){
					search_lableName = "";
				}
				search_tv_lablelist.setText(search_lableName);
			}else if (requestCode == 150) {
				projectid = data.getStringExtra("projectid");
				projectname = data.getStringExtra("projectname");
				search_tv_classproject.setText(projectname);
			}
		}
	}
	/**
	 * 显示年龄PopWindow
	 * 
	 * @param v
	 * @param listView
	 */
	private void ShowPopWin(TextView v, ListView listView) {
		// The popup is created once and reused, so its width comes from whichever age field opened
		// it first; the height is a fixed 300 pixels.
		if (popWin == null) {
			popWin = new PopupWindow(this);
			popWin.setWidth(v.getWidth());
			popWin.setHeight(300);
			popWin.setOutsideTouchable(true);
			popWin.setFocusable(true);
		}
		// Swapping the content view lets one window serve both age lists.
		popWin.setContentView(listView);
		popWin.showAsDropDown(v, 0, 0);
	}
	/**
	 * 填入年龄数据
	 * 
	 * @param list
	 * @param v
	 * @param listView
	 */
	private void SelectPopWin(final List<ReqPatientSelect> list, final TextView v, ListView listView) {
		// 设置popwindow的样式
		listView.setBackgroundResource(R.drawable.listview_background);
		listView.setDivider(null);
		listView.setSelector(getResources().getDrawable(R.drawable.list_selector));
		listView.setVerticalScrollBarEnabled(false);
		// 设置adapter
		listView.setAdapter(new SelectAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Writes the chosen value into the field this list belongs to; popWin is non-null
				// here because the list only appears after ShowPopWin has created it.
				v.setText(list.get(position).getName());
				popWin.dismiss();
			}
		});
	}
}
