/*
 * Edits one patient's record in a form and sends the result to the server. It reads a Patient and
 * a Demographic from the launching intent and fills the basic fields, the dates and the occupation
 * choice from them. The collapsible "more" section first fetches dictionary lists (education,
 * nation, occupation, marriage) with ReqPatientSelectAsyncTask, then fills its fields from the
 * Demographic once. Date pickers, drop-down popups, a shared BMI text watcher, and results from
 * label, disease and contact pickers all write into fields held on the activity. Those fields are
 * collected on save and posted with ManagePatientInfoAsyncTask.
 */
package com.fenvorio.doctor.activity;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.SelectAdapter;
import com.fenvorio.doctor.asynctask.ManagePatientInfoAsyncTask;
import com.fenvorio.doctor.asynctask.ReqPatientSelectAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Demographic;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity state is kept mostly in fields: the bound views, the y/m/d triples behind each date
 * picker, the strings copied from the patient, and the ID_* values chosen in the popups. The save
 * handler reads these fields as well as the views.
 */
public class ManagePatientInfoUpdataActivity extends BaseActivity {
	private ScrollView scll_manage_patient;
	private LinearLayout patient_rl_lable;
	private TextView patient_tv_lablelist;
	private LinearLayout patient_rl_bingzhong;
	private TextView patient_tv_bingzhongitem;
	private LinearLayout managerpatient_rl_birsday;
	private EditText patient_et_tell,patient_et_cellPhone,patient_et_name;
	private TextView patient_tv_birthday;
	/**
	 * 开启手机通讯录
	 */
	private TextView patient_tv_phonepeople;
	/**
	 * 性别 男 女
	 */
	private RadioButton boy, girl;
	private EditText patient_et_age;
	/**
	 * 完成按钮
	 */
	private Button managerpatient_bt_patient;

	/**
	 * 取消按钮
	 */
	private Button managerpatient_bt_patient_out;
	/**
	 * 患者的基本信息
	 */
	private Patient patient;
	/**
	 * 患者的信息更多
	 */
	private Demographic demographic;
	/**
	 * 病发症
	 */
	private TextView patient_et_bingfazheng;
	/**
	 * 更多
	 */
	private RelativeLayout manage_rl_genduo;
	private LinearLayout manage_ll_gengduo_info;
	/**
	 * Each dialog is built lazily on first use and then reused. Its shown date is refreshed from
	 * the matching y/m/d triple every time it opens.
	 */
	private DatePickerDialog dateDialog,QZdateDialog,ZYdateDialog,CYdateDialog;
	/**
	 * Date texts are in yyyy-MM-dd form; patient_tv_ZYDate holds the day count between admission
	 * and discharge, not a date.
	 */
	private TextView patient_tv_quezhen_time,patient_tv_ZYtime,patient_tv_CYtime,patient_tv_ZYDate;
	private EditText patient_et_BCyear, patient_et_BCmonth, patient_et_BCday,
			patient_et_SG, patient_et_TZ, patient_et_TW, patient_et_LXR,
			patient_et_LXR_phone, patient_et_SFZ, patient_et_adress,
			patient_et_DW, patient_et_doctorname, patient_et_MZH,patient_et_BZ,patient_et_CYZD,patient_et_SSQ,patient_et_SXQ,patient_et_ZYH,patient_et_BCH;
	private TextView patient_et_YX,patient_et_WXH,patient_et_QQH;
	private TextView manage_tv_LXR, manage_tv_XL, manage_tv_MZ, manage_tv_ZY, manage_tv_M;
	private TextView title;
	/**
	 * bmi
	 */
	private TextView patient_tv_bmi;
	private ImageView manage_iv_genduo, back;
	private LinearLayout manager_rl_quezhen;
	/**
	 * 确诊时间是否还需初始化
	 */
	private boolean isShowQZTime  = true;
	/**
	 * 是否显示更多
	 */
	private boolean isShowGengduo = false;
	/**
	 * Birthday picker state; months are zero-based as in Calendar, so January is 0. The QZ, ZY and
	 * CY triples below follow the same rule for diagnosis, admission and discharge dates.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int QZmYear;
	private int QZmMonth;
	private int QZmDay;
	private int ZYmYear;
	private int ZYmMonth;
	private int ZYmDay;
	private int CYmYear;
	private int CYmMonth;
	private int CYmDay;

	/**
	 * 患者更多信息
	 */
	private String patientname, age, phone, cellphone, address,
			birthday, otherInfo, certificateCode,
			email, tags, complication, degreeId, contactPerson,
			communityHospital, clinicNum, sickNum, nationId,
			occupationId, courseTimeYear, courseTimeMonth,
			courseTimeDay,hospitalDay,province,city,qq,tasgID,Entityids,wechat;
	private String hospitalStartDate, hospitalEndDateStr, OutHospitalDiagnostic, bedNum,doctorName;
	/**
	 * The ID_* strings hold what the popups last chose and default to empty so the save call never
	 * gets null for them; ID_LXR stores the relation name rather than an id.
	 */
	private String height, weight, bmi, temperature, linkName,
			linkCellPhone, linkRelation,
			goodentityname, sex,
			sureTime, ID_LXR = "",ID_XL = "",ID_MZ = "",ID_ZY = "",ID_M = "";
	private String idCardNum;

	/**
	 * 选择按钮 学历
	 */
	private List<ReqPatientSelect> XLList;
	private List<ReqPatientSelect> MZList;
	private List<ReqPatientSelect> ZYList;
	private List<ReqPatientSelect> MList;
	private List<ReqPatientSelect> LXRList;
	private SelectAdapter Selectadapter;
	/**
	 * One popup is shared by all five selectors; its content view is swapped to the relevant
	 * ListView each time it opens.
	 */
	private PopupWindow popWin;

	private ListView XLlistView, MZlistView, ZYlistView,MlistView,LXRlistView;
	/**
	 * Marriage id from the Demographic, later overwritten with ID_M before saving.
	 */
	private String marriageId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate runs, so the base class finds the views already
		// in place.
		setContentView(R.layout.activity_manage_pantientinfo);
		
		// Both extras are expected to be Serializable beans; demographic is read unconditionally
		// by PutDataText, so it must be present whenever patient is.
		patient = (Patient) getIntent().getSerializableExtra("patient");

		demographic = (Demographic) getIntent().getSerializableExtra(
				"demographic");
		// Without a patient no view is bound and no listener set, so the screen shows the bare
		// layout.
		if (patient != null) {
			initView();
			PutDataText();
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText("患者信息");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		scll_manage_patient = (ScrollView) findViewById(R.id.scll_manage_patient);
		patient_rl_lable = (LinearLayout) findViewById(R.id.patient_rl_lable);
		patient_tv_lablelist = (TextView) findViewById(R.id.patient_tv_lablelist);
		patient_rl_bingzhong = (LinearLayout) findViewById(R.id.patient_rl_bingzhong);
		managerpatient_rl_birsday = (LinearLayout) findViewById(R.id.managerpatient_rl_birsday);
		patient_et_tell = (EditText) findViewById(R.id.patient_et_tell);
		patient_et_cellPhone = (EditText) findViewById(R.id.patient_cellPhone);
		patient_et_name = (EditText) findViewById(R.id.patient_et_name);
		patient_tv_phonepeople = (TextView) findViewById(R.id.patient_tv_phonepeople);
		boy = (RadioButton) findViewById(R.id.boy);
		girl = (RadioButton) findViewById(R.id.girl);
		patient_tv_birthday = (TextView) findViewById(R.id.patient_et_birthday);
		patient_et_age = (EditText) findViewById(R.id.et_age);
		managerpatient_bt_patient = (Button) findViewById(R.id.managerpatient_bt_patient);
		managerpatient_bt_patient_out = (Button) findViewById(R.id.managerpatient_bt_patient_out);
		patient_tv_bingzhongitem = (TextView) findViewById(R.id.patient_tv_bingzhongitem);
		patient_et_bingfazheng = (TextView) findViewById(R.id.patient_et_bingfazheng);
		manage_rl_genduo = (RelativeLayout) findViewById(R.id.manage_rl_genduo);
		manage_iv_genduo = (ImageView) findViewById(R.id.manage_iv_genduo);
		manage_ll_gengduo_info = (LinearLayout) findViewById(R.id.manage_ll_gengduo_info);
		manager_rl_quezhen = (LinearLayout) findViewById(R.id.manager_rl_quezhen);
		patient_tv_quezhen_time = (TextView) findViewById(R.id.patient_tv_quezhen_time);
		patient_et_BCyear = (EditText) findViewById(R.id.patient_et_BCyear);
		patient_et_BCmonth = (EditText) findViewById(R.id.patient_et_BCmonth);
		patient_et_BCday = (EditText) findViewById(R.id.patient_et_BCday);
		patient_et_SG = (EditText) findViewById(R.id.patient_et_SG);
		patient_et_TZ = (EditText) findViewById(R.id.patient_et_TZ);
		patient_et_TW = (EditText) findViewById(R.id.patient_et_TW);
		// All three numeric fields share one watcher, which tells them apart by which view has
		// focus.
		patient_et_TZ.addTextChangedListener(textWatcher);
		patient_et_SG.addTextChangedListener(textWatcher);
		patient_et_TW.addTextChangedListener(textWatcher);
		patient_tv_bmi = (TextView) findViewById(R.id.patient_tv_bmi);
		patient_et_LXR = (EditText) findViewById(R.id.patient_et_LXR);
		patient_et_LXR_phone = (EditText) findViewById(R.id.patient_et_LXR_phone);
		patient_et_SFZ = (EditText) findViewById(R.id.patient_et_SFZ);
		patient_et_adress = (EditText) findViewById(R.id.patient_et_adress);
		patient_et_DW = (EditText) findViewById(R.id.patient_et_DW);
		patient_et_doctorname = (EditText) findViewById(R.id.patient_et_doctorname);
		patient_et_MZH = (EditText) findViewById(R.id.patient_et_MZH);
		patient_et_BZ = (EditText) findViewById(R.id.patient_et_BZ);
		patient_et_CYZD = (EditText) findViewById(R.id.patient_et_CYZD);
		patient_et_SSQ = (EditText) findViewById(R.id.patient_et_SSQ);
		patient_et_SXQ = (EditText) findViewById(R.id.patient_et_SXQ);
		patient_et_ZYH = (EditText) findViewById(R.id.patient_et_ZYH);
		patient_et_BCH = (EditText) findViewById(R.id.patient_et_BCH);
		patient_tv_ZYtime = (TextView) findViewById(R.id.patient_tv_ZYtime);
		patient_tv_CYtime = (TextView) findViewById(R.id.patient_tv_CYtime);
		patient_tv_ZYDate = (TextView) findViewById(R.id.patient_tv_ZYDate);
		patient_et_YX = (TextView) findViewById(R.id.patient_et_YX);
		patient_et_WXH = (TextView) findViewById(R.id.patient_et_WXH);
		patient_et_QQH = (TextView) findViewById(R.id.patient_et_QQH);
		
		manage_tv_LXR = (TextView) findViewById(R.id.manage_tv_LXR);
		manage_tv_XL = (TextView) findViewById(R.id.manage_tv_XL);
		manage_tv_MZ = (TextView) findViewById(R.id.manage_tv_MZ);
		manage_tv_ZY = (TextView) findViewById(R.id.manage_tv_ZY);
		manage_tv_M = (TextView) findViewById(R.id.manage_tv_M);
		
		
		
		// Every clickable element routes through the single clickListener, which branches on view
		// identity.
		manage_rl_genduo.setOnClickListener(clickListener);
		manager_rl_quezhen.setOnClickListener(clickListener);
		manage_tv_LXR.setOnClickListener(clickListener);
		manage_tv_XL.setOnClickListener(clickListener);
		manage_tv_MZ.setOnClickListener(clickListener);
		manage_tv_ZY.setOnClickListener(clickListener);
		manage_tv_M.setOnClickListener(clickListener);
		
		managerpatient_bt_patient.setOnClickListener(clickListener);
		managerpatient_bt_patient_out.setOnClickListener(clickListener);
		managerpatient_rl_birsday.setOnClickListener(clickListener);
		patient_rl_bingzhong.setOnClickListener(clickListener);
		patient_tv_phonepeople.setOnClickListener(clickListener);
		patient_rl_lable.setOnClickListener(clickListener);
		patient_tv_CYtime.setOnClickListener(clickListener);
		patient_tv_ZYtime.setOnClickListener(clickListener);
	}

	/**
	 * 根据传入的数据来耦合点击条目病种及c赋值
	 */
	private void PutDataText() {
		// Copies patient fields into activity fields so that later steps (dialogs, save) can read
		// and change them.
		patientname = patient.getPatientName();
		address = patient.getAddress();
		birthday = patient.getBirthday();
		
		certificateCode = patient.getCertificateCode();
		contactPerson = patient.getContactPerson();
		otherInfo = patient.getOtherInfo();
		complication	 = patient.getComplication();
		goodentityname = patient.getGoodEntityName();
		sex = patient.getSex();
		age = patient.getAge();
		
		// An empty age is shown and kept as "0".
		if (TextUtils.isEmpty(age)) {
			age = "0";
		}
		// The patient's cellphone goes into patient_et_tell, which save validates as a mobile
		// number; the fixed phone goes into patient_et_cellPhone.
		phone = patient.getCellphone();
		cellphone= patient.getFixedCellPhone();;
		
		doctorName = patient.getCommunityDoctor();
		communityHospital = patient.getCommunityHospital();
		tags = patient.getTags();
		tasgID = patient.getTagIds();
		Entityids = patient.getGoodEntityIds();
		
		patient_et_doctorname.setText(doctorName);
		patient_et_DW.setText(communityHospital);
		// ASCII commas in the joined disease names and labels are shown as full-width commas; for
		// example "a,b" is displayed as "a，b".
		if (!TextUtils.isEmpty(goodentityname)) {
			if(goodentityname.contains(",")){
				goodentityname = goodentityname.replace(",", "，");
			}
		}
		if (!TextUtils.isEmpty(tags)) {
			if(tags.contains(",")){
				tags = tags.replace(",", "，");
			}
		}
		// Sex values other than these two leave both radio buttons unchecked.
		if ("男".equals(sex)) {
			boy.setChecked(true);
		} else if ("女".equals(sex)) {
			girl.setChecked(true);
		}

		// The dates must be assigned before the setXXDateTime calls below, which parse these
		// fields.
		hospitalStartDate = demographic.getHospitalStartDateStr();
		
		hospitalEndDateStr = demographic.getHospitalEndDateStr();
		sureTime = demographic.getSureTime();
		
		// Each setter fills its picker triple and, if the source date is present, writes the
		// formatted text into its view; setDateTime also derives the age, and the explicit age
		// text set a few lines below then replaces it.
		setDateTime();
		setQZDateTime();
		setZYDateTime();
		setCYDateTime();
		
		patient_et_name.setText(patientname);
		patient_et_age.setText(age);
		patient_et_bingfazheng.setText(complication);
		patient_tv_lablelist.setText(tags);
		patient_tv_bingzhongitem.setText(goodentityname);
		patient_et_tell.setText(phone);
		patient_et_cellPhone.setText(cellphone);
		patient_et_adress.setText(address);
		patient_et_LXR.setText(contactPerson);
		patient_et_SFZ.setText(certificateCode);
		patient_et_BZ.setText(otherInfo);
		// The occupation choices come from the patient's dictionary list, so the "more" loader
		// later finds ZYList already set and keeps these items.
		ZYList = new ArrayList<ReqPatientSelect>();
		ZYList.addAll(patient.getDictionaryList());
		ZYlistView = new ListView(this);
		Selectadapter = new SelectAdapter(this, ZYList);
		ZYlistView.setBackgroundResource(R.drawable.listview_background);
		ZYlistView.setDivider(null);
		ZYlistView.setSelector(getResources().getDrawable(R.drawable.list_selector));
		ZYlistView.setVerticalScrollBarEnabled(false);
		ZYlistView.setAdapter(Selectadapter);
		// Picking an item shows its name, keeps its id for saving and closes the shared popup.
		ZYlistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				manage_tv_ZY.setText(ZYList.get(position).getName());
				ID_ZY = ZYList.get(position).getId();
				popWin.dismiss();
			}
		});
		// Preselects the flagged item; if several are flagged, the last one wins.
		for (ReqPatientSelect select : ZYList) {
			if (select.isFlag()) {
				manage_tv_ZY.setText(select.getName());
				ID_ZY = select.getId();
			}
		}
		
	}

	/**
	 * 基 	本	信	息 	：邮箱 、	微信号  	门诊号 	 住院号	、床号、出院诊断 
	 * 专业信息	：学历、民族  、职业、婚姻 关系人		、身高	体重	 等
	 */
	private void PutMoreData() {
		
		// Fills the "more" section from the Demographic; it must run after XLList, LXRList, MZList
		// and MList are built because the loops below iterate them.
		courseTimeYear = demographic.getCourseTimeYear();
		courseTimeMonth = demographic.getCourseTimeMonth();
		courseTimeDay = demographic.getCourseTimeDay();
		height = demographic.getHeight();
		weight = demographic.getWeight();
		bmi = demographic.getBmi();
		temperature = demographic.getTemperature();
		linkName = demographic.getLinkName();
		linkCellPhone = demographic.getLinkCellPhone();
		linkRelation = demographic.getLinkRelation();
		
		// linkName and idCardNum below overwrite the contact and ID views that PutDataText filled
		// from the patient.
		idCardNum = demographic.getIdCardNum();
		degreeId = demographic.getDegreeId();
		nationId = demographic.getNationId();
		marriageId = demographic.getMarriageId();
		province = demographic.getProvince();
		city = demographic.getCity();
		occupationId = demographic.getOccupationId();
		clinicNum = demographic.getClinicNum();
		sickNum = demographic.getSickNum();
		bedNum = demographic.getBedNum();
		OutHospitalDiagnostic = demographic.getOutHospitalDiagnostic();
		qq = demographic.getQq();
		wechat = demographic.getWechat();
		email = demographic.getEmail();
		hospitalDay= demographic.getHospitalDay();
		// Hospital-day count is shown as given; it is recomputed only when a valid
		// admission/discharge pair is picked.
		patient_tv_ZYDate.setText(hospitalDay);
		patient_et_YX.setText(email);
		patient_et_WXH.setText(wechat);
		patient_et_QQH.setText(qq);
		patient_et_BCyear.setText(courseTimeYear);
		patient_et_BCmonth.setText(courseTimeMonth);
		patient_et_BCday.setText(courseTimeDay);
		patient_et_SG.setText(height);
		patient_et_TZ.setText(weight);
		patient_tv_bmi.setText(bmi);
		patient_et_TW.setText(temperature);
		// Setting weight and height text fires the shared watcher, but with no view focused it
		// skips the BMI recompute, so the stored bmi stays displayed.
		patient_et_LXR.setText(linkName);
		patient_et_LXR_phone.setText(linkCellPhone);
		patient_et_SFZ.setText(idCardNum);
		patient_et_MZH.setText(clinicNum);
		patient_et_ZYH.setText(sickNum);
		patient_et_BCH.setText(bedNum);
		patient_et_CYZD.setText(OutHospitalDiagnostic);
		patient_et_SSQ.setText(province);
		patient_et_SXQ.setText(city);
		// Education, nation and marriage are matched by id; the relation is matched by name
		// because the relation items carry only names.
		for (ReqPatientSelect select : XLList) {  //学历
			if (!TextUtils.isEmpty(degreeId)) {
				if (degreeId.equals(select.getId())) {
					manage_tv_XL.setText(select.getName());
					ID_XL = select.getId();
				}
			}
		}
		// A linkRelation that matches none of the six fixed names leaves the relation label and
		// ID_LXR unchanged.
		for (ReqPatientSelect select : LXRList) {  //关系人
			if (!TextUtils.isEmpty(linkRelation)) {
				if (linkRelation.equals(select.getName())) {
					manage_tv_LXR.setText(select.getName());
					ID_LXR = select.getName();
				}
			}
		}
		for (ReqPatientSelect select : MZList) {  //民族
			if (!TextUtils.isEmpty(nationId)) {
				if (nationId.equals(select.getId())) {
					manage_tv_MZ.setText(select.getName());
					ID_MZ = select.getId();
					
				}
			}
		}
		// On a match the label shows the item name and ID_M keeps the id that will be saved.
		for (ReqPatientSelect select : MList) {  //婚姻
			if (!TextUtils.isEmpty(marriageId)) {
				if (marriageId.equals(select.getId())) {
					manage_tv_M.setText(select.getName());
					ID_M = select.getId();
				}
			}
		}
	}

	@Override
	public void changTatle() {

	}
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back and cancel both close the screen without saving or setting a result.
			if (v == back) {
				finish();
			}else if (v == patient_rl_lable) {   //标签
				
				Intent intent = new Intent(ManagePatientInfoUpdataActivity.this,  LableActivity.class);
				intent.putExtra("activity", "ManageReqPatientActivity");
				// The current tag ids are passed so the label screen can preselect them; its
				// answer comes back under request code 120.
				if (!"".equals(tasgID)) {
					intent.putExtra("tagids", tasgID);
				}
				startActivityForResult(intent, 120);
			}else if (v == manage_rl_genduo) {  //更多
				// Each tap toggles the section; the task below runs on every expand, not only the
				// first.
				isShowGengduo = !isShowGengduo;
				if (isShowGengduo) {
					manage_iv_genduo.setBackgroundResource(R.drawable.up_yerlow);
					manage_ll_gengduo_info.setVisibility(View.VISIBLE);
					scll_manage_patient.smoothScrollBy(500, 500);
					// Loads the dictionary lists silently (no progress dialog); results arrive in
					// onComplete on the listener.
					ReqPatientSelectAsyncTask selectAsyncTask = new ReqPatientSelectAsyncTask(ManagePatientInfoUpdataActivity.this);
					selectAsyncTask.setShowProgressDialog(false);
					selectAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean result) {
							super.onComplete(result);
							ReqPatientList patientList = (ReqPatientList) result;
							// Recorded before the lists are created, so firstLoad is true only for
							// the first completed load.
							boolean firstLoad = XLList == null;
							
							//学历
							if (XLList == null) {
								// Lists are created once and kept; later loads reuse them and
								// ignore the new server data.
								XLList = new ArrayList<ReqPatientSelect>();
								XLList.addAll(patientList.getEducationalLis());
							}
							if (XLlistView == null) {
								XLlistView = new ListView(ManagePatientInfoUpdataActivity.this);
							}
							SelectPopWin(XLList, manage_tv_XL, XLlistView);
							
							//民族
							if (MZList == null) {
								MZList = new ArrayList<ReqPatientSelect>();
								MZList.addAll(patientList.getNationlList());
							}
							if (MZlistView == null) {
								MZlistView = new ListView(ManagePatientInfoUpdataActivity.this);
							}
							SelectPopWin(MZList, manage_tv_MZ, MZlistView);
							
							//职业
							if (ZYList == null) {
								// ZYList is already set by PutDataText, so this branch keeps the
								// patient's occupation list instead of the server one.
								ZYList = new ArrayList<ReqPatientSelect>();
								ZYList.addAll(patientList.getOccupationList());
							}
							if (ZYlistView == null) {
								ZYlistView = new ListView(ManagePatientInfoUpdataActivity.this);
							}
							SelectPopWin(ZYList, manage_tv_ZY, ZYlistView);
							
							//婚姻 
							if (MList == null) {
								MList = new ArrayList<ReqPatientSelect>();
								MList.addAll(patientList.getMarriageList());
							}
							if (MlistView == null) {
								MlistView = new ListView(ManagePatientInfoUpdataActivity.this);
							}
							SelectPopWin(MList, manage_tv_M, MlistView);
							
							//关系人
							if (LXRList == null) {
								// The relation choices are a fixed local list of names with no
								// ids, which is why relation selection stores names.
								LXRList = new ArrayList<ReqPatientSelect>();
								ReqPatientSelect select = new ReqPatientSelect();
								select.setName("夫妻");
								LXRList.add(select);
								ReqPatientSelect select1 = new ReqPatientSelect();
								select1.setName("父子");
								LXRList.add(select1);
								ReqPatientSelect select2 = new ReqPatientSelect();
								select2.setName("父女");
								LXRList.add(select2);
								ReqPatientSelect select3 = new ReqPatientSelect();
								select3.setName("母子");
								LXRList.add(select3);
								ReqPatientSelect select4 = new ReqPatientSelect();
								select4.setName("母女");
								LXRList.add(select4);
								ReqPatientSelect select5 = new ReqPatientSelect();
								select5.setName("其他");
								LXRList.add(select5);
							}
							// Unlike the other list views, this one is rebuilt on every load
							// before it is bound again.
							LXRlistView = new ListView(ManagePatientInfoUpdataActivity.this);
							SelectPopWin(LXRList, manage_tv_LXR, LXRlistView);
							// Runs only after the lists above exist, because PutMoreData walks
							// XLList, LXRList, MZList and MList. It fills every field of the
							// "more" section from the demographic data on the first load only.
							if (firstLoad) {
								PutMoreData();
							}
						}
					});
					selectAsyncTask.execute();
						
				} else {
					manage_iv_genduo.setBackgroundResource(R.drawable.down_yerlow);
					manage_ll_gengduo_info.setVisibility(View.GONE);
					scll_manage_patient.smoothScrollBy(-500, 0);
				}
			}else if (v == patient_tv_phonepeople) {
				// Opens the system contact picker; the chosen contact comes back to
				// onActivityResult under 2001.
				Intent i = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(i, 2001);
				return;
			} else if (v == managerpatient_rl_birsday) {  //生日
				showDateDialog();
			} else if (v == patient_rl_bingzhong) { //专业疾病
				Intent intent = new Intent(ManagePatientInfoUpdataActivity.this, SetDocEntityNameActivity.class);
				intent.putExtra("Entityids", Entityids);
				intent.putExtra("forresult", "SetDocEntityNameActivity");
				startActivityForResult(intent, 130);
			}else if (v == manager_rl_quezhen) {  //确诊时间
				// The flag was already cleared by setQZDateTime during PutDataText, so this reset
				// normally does not run again.
				if (isShowQZTime) {
					setQZDateTime();
				}
				showQZDateDialog();
			}else if (v == manage_tv_LXR) {  //关系人
				ShowPopWin(manage_tv_LXR, LXRlistView);
			}else if (v == manage_tv_XL) {  //学历
				ShowPopWin(manage_tv_XL, XLlistView);
			}else if (v == manage_tv_MZ) {  //民族
				ShowPopWin(manage_tv_MZ, MZlistView);
			}else if (v == manage_tv_ZY) {  //职业
				ShowPopWin(manage_tv_ZY, ZYlistView);
			}else if (v == manage_tv_M) {  //婚姻
				ShowPopWin(manage_tv_M, MlistView);
			}else if (v == patient_tv_ZYtime) {  //住院时间
				showZYDateDialog();
			}else if (v == patient_tv_CYtime) {  //出院时间
				showCYDateDialog();
			}else if (v == managerpatient_bt_patient) {  //保存患者信息
				
				// Reads the edited values; several of them shadow fields with the same names for
				// the rest of this branch.
				String tell = patient_et_tell.getText().toString();
				String cellphone = patient_et_cellPhone.getText().toString();
				String name = patient_et_name.getText().toString();
				String birthday = patient_tv_birthday.getText().toString();
				String bingfazheng = patient_et_bingfazheng.getText().toString();
				
				//住院天数
				hospitalDay = patient_tv_ZYDate.getText().toString();
				goodentityname = patient_tv_bingzhongitem.getText().toString();
				// An empty age field is sent as "0", matching how it was shown on load.
				String age = patient_et_age.getText().toString();
				if (TextUtils.isEmpty(age)) {
					age = "0";
				}
				// Checks run in order, and only the first failing check shows a toast; the phone
				// must be non-empty and pass CharUtil.isMobileNO before anything is sent.
				if (TextUtils.isEmpty(name)) {
					PromptManager.showToast(ManagePatientInfoUpdataActivity.this, "请输入患者名称");
				} else if (TextUtils.isEmpty(tell)) {
					PromptManager.showToast(ManagePatientInfoUpdataActivity.this, "请输入手机号");
				} else if (!CharUtil.isMobileNO(tell)) {
					PromptManager.showToast(ManagePatientInfoUpdataActivity.this, "请输入正确的手机号");
				} else {
					// If neither button is checked, sex is sent as an empty string.
					String sex = "";
					if (boy.isChecked()) {
						sex = "男";
					}if (girl.isChecked()) {
						sex = "女";
					}
					/**
					 * 空值统一置为空字符串
					 */
					if (TextUtils.isEmpty(tasgID)) {
						// Null or empty ids and names are all sent as empty strings.
						tasgID = ""; 
					}
					if (TextUtils.isEmpty(Entityids)) {
						Entityids = "";
					}
					if (TextUtils.isEmpty(goodentityname)) {
						goodentityname = "";
					}
					// Dates are read back from their text views, so a date that was never set goes
					// as an empty string.
					sureTime = patient_tv_quezhen_time.getText().toString();
					if (TextUtils.isEmpty(sureTime)) {
						sureTime = "";
					}
					hospitalStartDate = patient_tv_ZYtime.getText().toString();
					if (TextUtils.isEmpty(hospitalStartDate)) {
						hospitalStartDate = "";
					}
					hospitalEndDateStr = patient_tv_CYtime.getText().toString();
					if (TextUtils.isEmpty(hospitalEndDateStr)) {
						hospitalEndDateStr = "";
					}
					
					
					//详细信息
					 String courseTimeYear = patient_et_BCyear.getText().toString(); //病程
					 String courseTimeMonth = patient_et_BCmonth.getText().toString();
					 String courseTimeDay = patient_et_BCday.getText().toString();
					 String height = patient_et_SG.getText().toString();   //身高
					 String weight = patient_et_TZ.getText().toString();   //体重
					 String bmi = patient_tv_bmi.getText().toString();
					 String temperature = patient_et_TW.getText().toString();   //体温
					 String linkName = patient_et_LXR.getText().toString();   //关系人名称
					 String linkCellPhone = patient_et_LXR_phone.getText().toString();  //关系人手机号
					  String idCardNum = patient_et_SFZ.getText().toString();    //身份证号
					 String address = patient_et_adress.getText().toString(); //地址
					 String communityHospital = patient_et_DW.getText().toString();   //工作单位
					  String doctorName = patient_et_doctorname.getText().toString();   //主管医生
					 String clinicNum = patient_et_MZH.getText().toString(); //门诊号
					 String otherInfo = patient_et_BZ.getText().toString(); //备注
					 String sickNum = patient_et_ZYH.getText().toString(); //住院号
					 String bedNum = patient_et_BCH.getText().toString(); //床号
					 String outHospitalDiagnostic = patient_et_CYZD.getText().toString();  //出院诊断
					 String province = patient_et_SSQ.getText().toString();  //省
					 String city = patient_et_SXQ.getText().toString();  //市
					 email = patient_et_YX.getText().toString();  //邮箱
					 wechat = patient_et_WXH.getText().toString();  //微信号
					 qq = patient_et_QQH.getText().toString();   //qq号
				
					 // The popup choices override the values loaded from the Demographic; a
					 // selector never opened keeps its empty default or the value PutMoreData
					 // matched.
					 linkRelation= ID_LXR;// 关系人选择
					 degreeId= ID_XL;// 学历
					 nationId= ID_MZ;// 民族
					 occupationId= ID_ZY;// 职业
					 marriageId= ID_M;
					//保存患者信息
					ManagePatientInfoAsyncTask asyncTask = new ManagePatientInfoAsyncTask(ManagePatientInfoUpdataActivity.this,patient.getId(),patient.getPatientId(),
							name, sex, birthday, age, 
							Entityids, goodentityname, bingfazheng, sureTime, certificateCode, 
							tell, cellphone, contactPerson, address, occupationId, 
							otherInfo, courseTimeYear, courseTimeMonth, courseTimeDay, height, 
							weight, bmi, temperature, linkName, linkCellPhone,
							linkRelation, idCardNum,degreeId, nationId, communityHospital,
							doctorName, clinicNum, tasgID, sickNum, bedNum,
							hospitalStartDate, hospitalEndDateStr, outHospitalDiagnostic, email,
							wechat, qq, marriageId, province, city, hospitalDay);
					// The server message is shown either way; only a success value of "true"
					// returns result code 0 and closes the screen.
					asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean result) {
							showToast(ManagePatientInfoUpdataActivity.this,
									result.getContent(), Toast.LENGTH_SHORT);
							// A failed save leaves the form open with all edits in place.
							if ("true".equals(result.getSuccess())) {
								Intent intent = new Intent();
								setResult(0, intent);
								finish();
							}
						}
					});
					asyncTask.execute();
				}
			}else if (v == managerpatient_bt_patient_out) {
				finish();
			}
		}
	};
	/**
	 * 输入框 监听
	 */
		private TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable edt) {
				// The watcher is shared by height, weight and temperature, so the focused view's
				// id is how it tells which field changed. Only the weight and height branches
				// recompute BMI; text set by the code while no view has focus recomputes nothing.
				int currentID = getCurrentFocus() == null ? View.NO_ID : getCurrentFocus().getId();
				int TZID = patient_et_TZ.getId();
				int SGID = patient_et_SG.getId();
				int TWID = patient_et_TW.getId();
				String sg = patient_et_SG.getText().toString();
				String tz = patient_et_TZ.getText().toString();
				String tw = patient_et_TW.getText().toString();
				// An empty field or a lone dot is treated as 0 so parseDouble does not throw on
				// it.
				if (TextUtils.isEmpty(sg) || ".".equals(sg)) {
					sg = "0";
				}
				if (TextUtils.isEmpty(tz) || ".".equals(tz)) {
					tz = "0";
				}
				
				// Pattern "#.##" drops trailing zeros, so a value of 22.50 is shown as 22.5.
				DecimalFormat df = new DecimalFormat("#.##");
				
				if (currentID == TZID) {
					double hight = Double.parseDouble(sg);
					double width = Double.parseDouble(tz);
					// BMI is weight in kg over height in metres squared, rounded to two decimals.
					// Height 170 and weight 65 give 65 / (1.7 × 1.7) = 22.4913…, which becomes
					// round(2249.13) / 100 = 22.49. An empty height was turned into "0" above, so
					// the double division yields Infinity instead of throwing, and no BMI is shown.
					double bmi = width / (((hight / 100) * (hight / 100)));
					long round = Math.round(bmi * 100);
					double i = (double) round / 100;
					patient_tv_bmi.setText(hight > 0 ? "" + df.format(i) : "");

					// Keeps at most two decimals: for "65.123" the dot is at 2, three digits
					// follow, so the character at index 5 is deleted, giving "65.12". The deletion
					// fires this watcher again, and the text then passes the check.
					String temp = tz.toString();
					int posDot = temp.indexOf(".");
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							edt.delete(posDot + 3, posDot + 4);
						}
					}

				} else if (currentID == SGID) {
					// tz was already replaced with "0" when empty, so this branch always computes,
					// and an empty weight yields a BMI of 0.
					if (TextUtils.isEmpty(tz)) {

					} else {
						double hight = Double.parseDouble(sg);
						double width = Double.parseDouble(tz);
						double bmi = width / (((hight / 100) * (hight / 100)));
						long round = Math.round(bmi * 100);
						double i = (double) round / 100;
						patient_tv_bmi.setText(hight > 0 ? "" + df.format(i) : "");
					}
					// Same two-decimal trim for height; "170.555" loses its last digit and becomes
					// "170.55".
					String temp = sg.toString();
					int posDot = temp.indexOf(".");
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							edt.delete(posDot + 3, posDot + 4);
						}
					}
				} else if (currentID == TWID) {

					// Temperature gets only the decimal trim and does not affect BMI.
					String temp = tw.toString();
					int posDot = temp.indexOf(".");
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							edt.delete(posDot + 3, posDot + 4);
						}
					}
				}
			}
		};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The label and disease results are handled only when data came back; a cancelled picker
		// leaves the current values.
		if (data != null) {
			if (requestCode == 130) {
				// SetDocEntityNameActivity returns the chosen ids under "tityid" and the display
				// names under "entityname".
				Entityids = data.getStringExtra("tityid");
				String entityname = data
						.getStringExtra("entityname");
				patient_tv_bingzhongitem.setText(entityname);
			}else if (requestCode == 120) {  //标签
				// An empty label name clears the label text, while tasgID takes whatever id string
				// came back.
				tasgID = data.getStringExtra("tasgID");
				String lablename = data.getStringExtra("lableName");
				if (!TextUtils.isEmpty(lablename)) {
					if(lablename.contains(",")){
						lablename = lablename.replace(",", "，");
					}
					patient_tv_lablelist.setText(lablename);
				}else {
					patient_tv_lablelist.setText("");
				}
			} 
		}
		// -1 is the value of RESULT_OK; the contact URI in data is queried, and its first row is
		// used.
		if (2001 == requestCode) {
			if (resultCode == -1) {
				// The cursor is positioned on the first row before getContactPhone reads columns
				// from it.
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
				cursor.moveToFirst();
				getContactPhone(cursor);
				cursor.close();
			}
		}
	}
	/**
	 * 创建下拉框
	 * @param list
	 * @param v
	 * @param listView
	 */
	private void SelectPopWin(List<ReqPatientSelect> list, TextView v,ListView listView) {
		// Styles the list like the occupation list in PutDataText and binds a fresh adapter over
		// the given items.
		listView.setBackgroundResource(R.drawable.listview_background);
		listView.setDivider(null);
		listView.setSelector(getResources().getDrawable(R.drawable.list_selector));
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(new SelectAdapter(ManagePatientInfoUpdataActivity.this, list));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The anchor view decides which ID_* gets the selection, so each list must be
				// bound with its own label view.
				v.setText(list.get(position).getName());
				String ID = list.get(position).getId();
				// Relation items have no id, so the name is stored instead.
				if (v == manage_tv_LXR) {
					ID_LXR = list.get(position).getName();
				}
				if (v == manage_tv_XL) {  
					ID_XL = ID;
				}
				if (v == manage_tv_MZ) {
					ID_MZ = ID;
				}
				if (v == manage_tv_ZY) {
					ID_ZY = ID;
				}
				if (v == manage_tv_M) {
					ID_M = ID;
				}
				// Closes the shared popup after any pick.
				popWin.dismiss();
			}
		});
	}
	/**
	 * 打开PopWin
	 * @param v
	 */
	private void ShowPopWin(TextView v,ListView listView) {
		// The popup is created on first use with the width of that first anchor and a fixed height
		// of 300 pixels; later anchors reuse that size.
		if (popWin == null) {
			popWin = new PopupWindow(this);
			popWin.setWidth(v.getWidth());
			popWin.setHeight(300);
			popWin.setOutsideTouchable(true);
			popWin.setFocusable(true);
		}
		// Swaps in the selector's list view and drops the popup below the tapped label.
		popWin.setContentView(listView);
		popWin.showAsDropDown(v, 0, 0);
	}

	private void showQZDateDialog() {
		// The first opening seeds the dialog; updateDate then resets it to the stored triple on
		// every opening, so a date rejected in the listener is not remembered.
		if (QZdateDialog == null) {
			QZdateDialog = new DatePickerDialog(this, QZmDateSetListener, QZmYear,
					QZmMonth, QZmDay);
		}
		// Shows the last accepted diagnosis date, or the default when none was set.
		QZdateDialog.updateDate(QZmYear, QZmMonth, QZmDay);
		QZdateDialog.show();
	}

	private OnDateSetListener mDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// Builds a yyyy-MM-dd string from the picker's zero-based month; for example,
			// monthOfYear 2 and day 5 become "-03-05".
			StringBuilder newbuilder = new StringBuilder()
					.append(year)
					.append("-")
					.append(
							(monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
									: (monthOfYear + 1))
					.append("-")
					.append((dayOfMonth < 10) ? "0" + dayOfMonth
							: dayOfMonth);
			// DateUtil.getDate turns the string into a long that is compared with Date.getTime()
			// of now; a later date is refused with a toast.
			long newdata = DateUtil.getDate(newbuilder.toString());
			Date date = new Date();
			long oldedata = date.getTime();
			if (newdata > oldedata) {
				PromptManager.showToast(ManagePatientInfoUpdataActivity.this,
						"请选择大于当日的日期");
			}else {
				// Only an accepted date updates the triple and the birthday text, which also
				// recomputes the age.
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDateDisplay();
			}
		}
	};

	private OnDateSetListener QZmDateSetListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			StringBuilder newbuilder = new StringBuilder()
					.append(year)
					.append("-")
					.append(
							(monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
									: (monthOfYear + 1))
					.append("-")
					.append((dayOfMonth < 10) ? "0" + dayOfMonth
							: dayOfMonth);
			long newdata = DateUtil.getDate(newbuilder.toString());
			Date date = new Date();
			long oldedata = date.getTime();
			if (newdata > oldedata) {
				PromptManager.showToast(ManagePatientInfoUpdataActivity.this,
						"请选择大于当日的日期");
			}else {
				QZmYear = year;
				QZmMonth = monthOfYear;
				QZmDay = dayOfMonth;
				updateQZDateDisplay();
			}
		}
	};
	private OnDateSetListener ZYmDateSetListener = new OnDateSetListener() {  //住院时间
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The discharge text is read fresh so the check uses what the screen currently shows.
			hospitalEndDateStr = patient_tv_CYtime.getText().toString();
			StringBuilder newbuilder = new StringBuilder()
					.append(year)
					.append("-")
					.append(
							(monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
									: (monthOfYear + 1))
					.append("-")
					.append((dayOfMonth < 10) ? "0" + dayOfMonth
							: dayOfMonth);
			// Both strings are converted first; the discharge value is only used when that text is
			// non-empty.
			long zydata = DateUtil.getDate(newbuilder.toString());
			long cydata = DateUtil.getDate(hospitalEndDateStr.toString());
			// With no discharge date yet, any admission date is accepted and no day count is
			// computed.
			if (TextUtils.isEmpty(hospitalEndDateStr)) {
				hospitalEndDateStr = "";
				ZYmYear = year;
				ZYmMonth = monthOfYear;
				ZYmDay = dayOfMonth;
				updateZYDateDisplay();
			}else if (zydata > cydata ) {
				PromptManager.showToast(ManagePatientInfoUpdataActivity.this,
						"出院时间应大于住院时间！");
			}else {
				// For admission on day 3 and discharge on day 10 of the same month, the day count
				// comes from DateUtil.getDaysBetween and is written to patient_tv_ZYDate.
				ZYmYear = year;
				ZYmMonth = monthOfYear;
				ZYmDay = dayOfMonth;
				updateZYDateDisplay();
				try {
					// A failure in computing the day count is only logged, and the admission date
					// stays accepted.
					long day = DateUtil.getDaysBetween(newbuilder.toString(), hospitalEndDateStr.toString());
					patient_tv_ZYDate.setText(""+day+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	private OnDateSetListener CYmDateSetListener = new OnDateSetListener() {  //出院时间
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			StringBuilder newbuilder = new StringBuilder()
					.append(year)
					.append("-")
					.append(
							(monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
									: (monthOfYear + 1))
					.append("-")
					.append((dayOfMonth < 10) ? "0" + dayOfMonth
							: dayOfMonth);
			// Mirrors the admission listener: the admission text is read from the screen, and the
			// new date is the discharge date.
			hospitalStartDate = patient_tv_ZYtime.getText().toString();
			long cydata = DateUtil.getDate(newbuilder.toString());
			long zydata = DateUtil.getDate(hospitalStartDate.toString());
			// Without an admission date the discharge date is taken as is and no day count is
			// computed.
			if (TextUtils.isEmpty(hospitalStartDate)) {
				hospitalStartDate = "";
				CYmYear = year;
				CYmMonth = monthOfYear;
				CYmDay = dayOfMonth;
				updateCYDateDisplay();
			}else if (zydata > cydata ) {
				PromptManager.showToast(ManagePatientInfoUpdataActivity.this,
						"出院时间应大于住院时间！");
			}else {
				// An accepted discharge on or after admission stores the triple and then
				// recomputes the day count from admission to discharge.
				CYmYear = year;
				CYmMonth = monthOfYear;
				CYmDay = dayOfMonth;
				updateCYDateDisplay();
				try {
					// Arguments are admission then discharge, the same order the admission
					// listener uses.
					long day = DateUtil.getDaysBetween(hospitalStartDate.toString(), newbuilder.toString());
					patient_tv_ZYDate.setText(""+day+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	};
	/**
	 * 根据生日初始化日期
	 */
	private void setDateTime() {
		// An empty birthday seeds the picker with the first day of 1970 but does not write the
		// birthday text or the age.
		if(TextUtils.isEmpty(birthday)){
			mYear = 1970;
			mMonth = 0;
			mDay = 1;
		}else {
			// The stored birthday is parsed as yyyy-MM-dd; when parsing fails, date stays at the
			// current time and the picker opens on today.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date();
			// Only ParseException is caught; a string that parses leniently is accepted as the
			// calendar interprets it.
			try {
				date = sdf.parse(birthday);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			// Writes the birthday text and the age derived from it.
			updateDateDisplay();
		}
	}
	/**
	 * 根据确诊时间初始化日期
	 */
	private void setQZDateTime() {
		// Clearing the flag makes the diagnosis click skip this re-initialisation from then on.
		isShowQZTime = false;
		// An empty sureTime seeds the picker at the first day of 1970 and leaves the diagnosis
		// text as it is.
		if(TextUtils.isEmpty(sureTime)){
			QZmYear = 1970;
			QZmMonth = 0;
			QZmDay = 1;
		}else {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date();
			try {
				date = sdf.parse(sureTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			QZmYear = c.get(Calendar.YEAR);
			QZmMonth = c.get(Calendar.MONTH);
			QZmDay = c.get(Calendar.DAY_OF_MONTH);
			updateQZDateDisplay();
		}
	}
	/**
	 * 根据住院时间初始化日期，无则取当日
	 */
	private void setZYDateTime() {
		// Admission defaults to today for the picker only; the admission text stays empty until a
		// date is picked.
		if(TextUtils.isEmpty(hospitalStartDate)){
			Calendar c = Calendar.getInstance();
			Date date = new Date();
			c.setTime(date);
			ZYmYear = c.get(Calendar.YEAR);
			ZYmMonth = c.get(Calendar.MONTH);
			ZYmDay = c.get(Calendar.DAY_OF_MONTH);
		}else {
			// Same parse-or-today fallback as the birthday; a parsed date is written to the
			// admission text.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date();
			try {
				date = sdf.parse(hospitalStartDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			ZYmYear = c.get(Calendar.YEAR);
			ZYmMonth = c.get(Calendar.MONTH);
			ZYmDay = c.get(Calendar.DAY_OF_MONTH);
			updateZYDateDisplay();
		}
	}
	/**
	 * 根据出院时间初始化日期，无则取当日
	 */
	private void setCYDateTime() {
		// Discharge also defaults to today for the picker only, so the admission listener still
		// sees an empty discharge text.
		if(TextUtils.isEmpty(hospitalEndDateStr)){
			Calendar c = Calendar.getInstance();
			Date date = new Date();
			c.setTime(date);
			CYmYear = c.get(Calendar.YEAR);
			CYmMonth = c.get(Calendar.MONTH);
			CYmDay = c.get(Calendar.DAY_OF_MONTH);
		}else {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date();
			try {
				date = sdf.parse(hospitalEndDateStr);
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
	}
	/**
	 * 显示年龄 及时间
	 */
	private void updateDateDisplay() {
		// Formats the stored triple as yyyy-MM-dd with zero-padded month and day.
		patient_tv_birthday
				.setText(new StringBuilder()
						.append(mYear)
						.append("-")
						.append(
								(mMonth + 1) < 10 ? "0" + (mMonth + 1)
										: (mMonth + 1))
						.append("-")
						.append((mDay < 10) ? "0" + mDay : mDay));
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int mY_ear = c.get(Calendar.YEAR);
		// The years are subtracted, and one is taken off when this year's birthday has not yet
		// been reached.
		int age = mY_ear - mYear;
		if (c.get(Calendar.MONTH) < mMonth
				|| (c.get(Calendar.MONTH) == mMonth && c.get(Calendar.DAY_OF_MONTH) < mDay)) {
			age--;
		}
		patient_et_age.setText("" + age + "");
	}

	private void updateQZDateDisplay() {
		// Writes the diagnosis date in the same padded yyyy-MM-dd form the save handler reads
		// back.
		patient_tv_quezhen_time.setText(new StringBuilder().append(QZmYear).append("-")
				.append((QZmMonth + 1) < 10 ? "0" + (QZmMonth + 1) : (QZmMonth + 1)).append("-")
				.append((QZmDay < 10) ? "0" + QZmDay : QZmDay));
		
	}
	/**
	 * 显示生日选择框
	 */
	private void showDateDialog() {
		// Created on first use, then refreshed from mYear/mMonth/mDay on each opening so it shows
		// the last accepted birthday.
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		}
		// Rejected picks do not change the triple, so the dialog reopens on the previous date.
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}
	private void showZYDateDialog() {
		// The admission dialog is seeded from ZYmYear/ZYmMonth/ZYmDay, which setZYDateTime filled
		// with the stored date or today.
		if (ZYdateDialog == null) {
			ZYdateDialog = new DatePickerDialog(this, ZYmDateSetListener, ZYmYear,
					ZYmMonth, ZYmDay);
		}
		// Resets the dialog to the last accepted admission date on every opening.
		ZYdateDialog.updateDate(ZYmYear, ZYmMonth, ZYmDay);
		ZYdateDialog.show();
	}
	/**
	 * 显示住院时间
	 */
	private void updateZYDateDisplay() {
		// The padded text written here is what the discharge listener compares against and what
		// save sends.
		patient_tv_ZYtime
				.setText(new StringBuilder()
						.append(ZYmYear)
						.append("-")
						.append(
								(ZYmMonth + 1) < 10 ? "0" + (ZYmMonth + 1)
										: (ZYmMonth + 1))
						.append("-")
						.append((ZYmDay < 10) ? "0" + ZYmDay : ZYmDay));
	}
	private void showCYDateDialog() {
		// The discharge dialog is created once and reseeded from the CY triple on every opening.
		if (CYdateDialog == null) {
			CYdateDialog = new DatePickerDialog(this, CYmDateSetListener, CYmYear,
					CYmMonth, CYmDay);
		}
		CYdateDialog.updateDate(CYmYear, CYmMonth, CYmDay);
		CYdateDialog.show();
	}
	/**
	 * 显示出院时间
	 */
	private void updateCYDateDisplay() {
		// Writes the discharge date in the padded form read back by the admission listener and by
		// save.
		patient_tv_CYtime
				.setText(new StringBuilder()
						.append(CYmYear)
						.append("-")
						.append(
								(CYmMonth + 1) < 10 ? "0" + (CYmMonth + 1)
										: (CYmMonth + 1))
						.append("-")
						.append((CYmDay < 10) ? "0" + CYmDay : CYmDay));
	}
	
	/**
	 * 获取电话
	 * 
	 * @param cursor
	 */
	private void getContactPhone(Cursor cursor) {
		Cursor phone = null;
		// Reads the has-phone column from the picked contact row; a contact without numbers leaves
		// the name and phone fields untouched.
		int phoneColumn = cursor
				.getColumnIndex(PhoneLookup.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		if (phoneNum > 0) {
			int idColumn = cursor
					.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// Looks up that contact's phone rows by id and uses the first one, taking both the
			// number and the display name from it.
			phone = getContentResolver()
					.query(Phone.CONTENT_URI,null,
							Phone.CONTACT_ID+ "=" + contactId,null, null);
			if (phone != null) {
				// When no phone row is found, nothing is changed and the phone cursor stays open.
				if (phone.moveToFirst()) {
					int index = phone.getColumnIndex(Phone.NUMBER);
					int nameFieldColumnIndex = phone.getColumnIndex(PhoneLookup.DISPLAY_NAME);
					String tell = phone.getString(index);
					String name = phone.getString(nameFieldColumnIndex);
					// Spaces and dashes are stripped so the number can pass the mobile-number
					// check on save; for example, "12 34-56" becomes "123456".
					if (tell.contains(" ")) {
						tell = tell.replaceAll("\\s*", "");
					}
					if (tell.contains("-")) {
						tell = tell.replaceAll("-", "");
					}
					// Both fields are cleared and then set, replacing whatever the user had typed.
					patient_et_name.setText("");
					patient_et_tell.setText("");
					patient_et_name.setText(name);
					patient_et_tell.setText(tell);
			        // The phone cursor is closed here only in the branch that read a row; the
			        // contact cursor is closed by onActivityResult.
			        if(!phone.isClosed()){
			            phone.close();
			        }
				}
			}
		}
	}
	
}
