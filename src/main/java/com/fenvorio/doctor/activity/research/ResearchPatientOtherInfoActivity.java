/*
 * Shows a research-project patient's basic information as a form and, when allowed, sends edited
 * values back to the server. onCreate first requests the four option lists: education, nation,
 * occupation and marriage. Only inside that request's callback does it start loading the patient,
 * because PutPatientData matches the patient's ids against those lists. Loaded values go into the
 * string fields and then into the views. On save, the views are read back into the same fields,
 * validated and sent by the update task; on success they are written into the held patient, which
 * is broadcast and returned as the activity result. The ID_ fields carry the chosen option ids
 * between the dropdowns, loading and saving, and mYear, mMonth and mDay carry the birthday between
 * the date dialog and the age display.
 */
package com.fenvorio.doctor.activity.research;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.adapter.SelectAdapter;
import com.fenvorio.doctor.asynctask.PatientItemAsyncTask;
import com.fenvorio.doctor.asynctask.ReqPatientSelectAsyncTask;
import com.fenvorio.doctor.asynctask.ResearchPatientUpdateAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 科研患者综合信息
 * 
 * @Class ResearchPatientOtherInfoActivity
 */
public class ResearchPatientOtherInfoActivity extends BaseActivity {

	private TextView title, right;
	private ImageView back;

	/**
	 * Read from the launching intent and passed unchanged to the update request; nothing else in
	 * this class reads it.
	 */
	private String projectOwnType;

	/**
	 * When true, initView locks most inputs and the options callback hides both the title-bar and
	 * form save actions; defaults to false when the extra is absent.
	 */
	private boolean isAuthorizePatiengFlag;

	// 项目患者id
	private String projectPatientId;
	/**
	 * Sent with projectPatientId and doctorid to the patient load task; save uses the ids of the
	 * loaded patient instead.
	 */
	private String patientId;
	private String doctorid;
	/**
	 * Patient returned by the load task. Save returns early while it is still null, and a
	 * successful save writes the edited values into this same object before broadcasting it.
	 */
	private Patient patient;
	/**
	 * Working copies of the patient's values: filled from the loaded patient, overwritten from the
	 * views on save, then sent and copied back into patient.
	 */
	private String groupNumber, patientNumber, patientName, nameAbc, DrugNumber, caseRandom, doctorName,
			communityHospital, joinProjectDateStr, cellphone, marriageId, province, city, sex, age, birthday,
			fixedCellPhone, height, weight, temperature, address, degreeId, occupationId, nationId, clinicNum, sickNum,
			bedNum, idCardNum;
	// 更多个人信息是否显示
	private boolean isShowGengduo = false;
	// 高级权限电话号码
	private boolean PublicCellphoneFlag;

	private ScrollView patient_scll_patient;
	private RelativeLayout patient_rl_genduo;
	private EditText patient_et_zxbh, patient_et_hzbh, patient_et_reqname, patient_et_nameABC, patient_et_drugCode,
			patient_et_blsjh, patient_et_doctor, patient_et_danwei, patient_et_jixian, patient_et_phone, patient_et_age,
			patient_et_dhh, patient_et_SG, patient_et_TZ, patient_et_TW, patient_et_addres, patient_et_MZH,
			patient_et_ZYH, patient_et_BCH, patient_et_SSQ, patient_et_SXQ, patient_et_sfz;

	/**
	 * Rows that are hidden, together with their icons, after loading when PublicCellphoneFlag is
	 * false.
	 */
	private LinearLayout ll_patient_et_dhh, ll_patient_et_phone, ll_patient_et_addres, ll_sfz;
	private ImageView iv_dhh, iv_addres, iv_phone, iv_sfz;

	private RadioButton boy, girl;
	private ImageView patient_iv_genduo;
	private LinearLayout patient_ll_gengduo_info;
	private TextView patient_et_birthday, patient_tv_XL, patient_tv_MZ, patient_tv_ZY, patient_tv_M;

	private Button patient_bt_save;

	/**
	 * Ids of the current education, nation, occupation and marriage choices. They start empty and
	 * are set either by PutPatientData, when the patient's id is found in its list, or by a
	 * dropdown pick. Whatever they hold at save time is what gets sent.
	 */
	private String ID_XL = "", ID_MZ = "", ID_ZY = "", ID_M = "";
	/***** 选择 ***/
	private PopupWindow popWin;
	/**
	 * One ListView per option list, created once in the options callback and swapped into the
	 * shared popup when its text view is tapped.
	 */
	private ListView XLlistView, MZlistView, ZYlistView, MlistView;
	private List<ReqPatientSelect> XLList, MZList, ZYList, MList;

	// 出生日期变量
	private int mYear;
	/**
	 * Zero-based as in Calendar and DatePicker, so 0 is January; the one is added only when the
	 * date is formatted as text.
	 */
	private int mMonth;
	private int mDay;
	/**
	 * Created on first use and then reused, with its date reset before each show.
	 */
	private DatePickerDialog dateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before initView so its findViewById calls find the form's
		// views.
		setContentView(R.layout.activity_research_patient_info);

		projectOwnType = getIntent().getStringExtra("projectOwnType");

		isAuthorizePatiengFlag = getIntent().getBooleanExtra("isAuthorizePatiengFlag", false);

		projectPatientId = getIntent().getStringExtra("projectPatientId");
		patientId = getIntent().getStringExtra("patientId");

		// Defaults to true, which keeps the phone, fixed-phone, address and ID-card rows visible.
		PublicCellphoneFlag = getIntent().getBooleanExtra("PublicCellphoneFlag", true);

		doctorid = getIntent().getStringExtra("doctorid");
		// 初始化控件
		initView();

		// The option lists are requested first. Every later step, including the patient load, runs
		// in this request's callback, so the lists exist before PutPatientData iterates them.
		ReqPatientSelectAsyncTask selectAsyncTask = new ReqPatientSelectAsyncTask(this);
		selectAsyncTask.setShowProgressDialog(false);
		selectAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				super.onComplete(bean);
				ReqPatientList patientList = (ReqPatientList) bean;
				/**** 选择 **/
				// 学历
				if (XLList == null) {
					// Each list and ListView is only created while still null, so a repeated
					// callback keeps the first lists and views instead of appending duplicates.
					XLList = new ArrayList<>();
					XLList.addAll(patientList.getEducationalLis());
				}
				if (XLlistView == null) {
					XLlistView = new ListView(ResearchPatientOtherInfoActivity.this);
				}
				// Binds the list to its ListView so that a pick writes the name into patient_tv_XL
				// and the id into ID_XL.
				SelectPopWin(XLList, patient_tv_XL, XLlistView);
				// 民族
				if (MZList == null) {
					MZList = new ArrayList<>();
					MZList.addAll(patientList.getNationlList());
				}
				if (MZlistView == null) {
					MZlistView = new ListView(ResearchPatientOtherInfoActivity.this);
				}
				SelectPopWin(MZList, patient_tv_MZ, MZlistView);
				// 职业
				if (ZYList == null) {
					ZYList = new ArrayList<>();
					ZYList.addAll(patientList.getOccupationList());
				}
				if (ZYlistView == null) {
					ZYlistView = new ListView(ResearchPatientOtherInfoActivity.this);
				}
				SelectPopWin(ZYList, patient_tv_ZY, ZYlistView);
				// 婚姻
				if (MList == null) {
					MList = new ArrayList<>();
					MList.addAll(patientList.getMarriageList());
				}
				if (MlistView == null) {
					MlistView = new ListView(ResearchPatientOtherInfoActivity.this);
				}
				SelectPopWin(MList, patient_tv_M, MlistView);

				// 加载患者信息
				PatientItemAsyncTask asyncTask = new PatientItemAsyncTask(ResearchPatientOtherInfoActivity.this,
						patientId, projectPatientId, doctorid);
				asyncTask.setShowProgressDialog(false);
				asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean bean) {
						// A null bean leaves the form empty and patient null, so save later does
						// nothing.
						if (bean != null) {
							Patient patientbean = (Patient) bean;
							// Kept so save can send its ids and update it after success.
							patient = patientbean;
							PutPatientData(patientbean);

							// Without the public-phone permission the contact and ID-card rows and
							// their icons are hidden; their text is still filled from the patient
							// and still sent on save.
							if (!PublicCellphoneFlag) {
								ll_patient_et_dhh.setVisibility(View.GONE);
								ll_patient_et_phone.setVisibility(View.GONE);
								ll_patient_et_addres.setVisibility(View.GONE);
								ll_sfz.setVisibility(View.GONE);
								iv_dhh.setVisibility(View.GONE);
								iv_addres.setVisibility(View.GONE);
								iv_phone.setVisibility(View.GONE);
								iv_sfz.setVisibility(View.GONE);
							}
						}
					}
				});
				// Started from inside the options callback so the option lists already exist when
				// the patient arrives.
				asyncTask.execute();

				// Authorised patients are shown without the title-bar and form save actions.
				if (isAuthorizePatiengFlag) {
					right.setVisibility(View.GONE);
					patient_bt_save.setVisibility(View.GONE);
				} else {
					right.setVisibility(View.VISIBLE);
				}
			}
		});
		selectAsyncTask.execute();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initSingleLogic() {
	}

	/**
	 * Looks up every view and wires the title bar, the more-info toggle, the birthday and the four
	 * dropdowns to the shared clickListener. It wires weight, height and temperature to
	 * textWatcher, and for authorised patients it locks most personal inputs.
	 */
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (TextView) findViewById(R.id.tv_title_right);
		// 保存
		right.setText("保存");
		right.setTextSize(16);

		title.setText("基础信息");
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);

		back.setVisibility(View.VISIBLE);

		patient_iv_genduo = (ImageView) this.findViewById(R.id.patient_iv_genduo);
		patient_rl_genduo = (RelativeLayout) this.findViewById(R.id.patient_rl_genduo);
		patient_ll_gengduo_info = (LinearLayout) this.findViewById(R.id.patient_ll_gengduo_info);
		patient_scll_patient = (ScrollView) this.findViewById(R.id.patient_scll_patient);
		// --------------编辑框
		patient_et_zxbh = (EditText) this.findViewById(R.id.patient_et_zxbh);// 中心编号
		patient_et_hzbh = (EditText) this.findViewById(R.id.patient_et_hzbh);// 患者编号
		patient_et_reqname = (EditText) this.findViewById(R.id.patient_et_reqname);// 姓名
		patient_et_nameABC = (EditText) this.findViewById(R.id.patient_et_nameABC);// 姓名拼音
		patient_et_drugCode = (EditText) this.findViewById(R.id.patient_et_drugCode);// 药物编码
		patient_et_blsjh = (EditText) this.findViewById(R.id.patient_et_blsjh);// 病例随机号
		patient_et_doctor = (EditText) this.findViewById(R.id.patient_et_doctor);// 医生
		patient_et_danwei = (EditText) this.findViewById(R.id.patient_et_danwei);// 单位
		patient_et_jixian = (EditText) this.findViewById(R.id.patient_et_jixian);// 入组日期
		patient_et_phone = (EditText) this.findViewById(R.id.patient_et_phone);// 手机号码
		// ---------性别
		boy = (RadioButton) this.findViewById(R.id.boy);
		girl = (RadioButton) this.findViewById(R.id.girl);

		patient_et_age = (EditText) this.findViewById(R.id.patient_et_age);// 年龄
		patient_et_birthday = (TextView) this.findViewById(R.id.patient_et_birthday);// 生日

		patient_et_dhh = (EditText) this.findViewById(R.id.patient_et_dhh);// 电话号码
		patient_et_sfz = (EditText) this.findViewById(R.id.patient_et_sfz);// 身份证
		patient_et_SG = (EditText) this.findViewById(R.id.patient_et_SG);// 身高
		patient_et_TZ = (EditText) this.findViewById(R.id.patient_et_TZ);// 体重
		patient_et_TW = (EditText) this.findViewById(R.id.patient_et_TW);// 体温
		// One watcher serves all three fields and uses the focused view to tell them apart.
		patient_et_TZ.addTextChangedListener(textWatcher);
		patient_et_SG.addTextChangedListener(textWatcher);
		patient_et_TW.addTextChangedListener(textWatcher);
		patient_et_addres = (EditText) this.findViewById(R.id.patient_et_addres);// 地址
		patient_tv_XL = (TextView) this.findViewById(R.id.patient_tv_XL);// 学历
		patient_tv_MZ = (TextView) this.findViewById(R.id.patient_tv_MZ);// 民族
		patient_tv_ZY = (TextView) this.findViewById(R.id.patient_tv_ZY);// 职业
		patient_tv_M = (TextView) this.findViewById(R.id.manage_tv_M);// 婚姻
		patient_et_MZH = (EditText) this.findViewById(R.id.patient_et_MZH);// 门诊号
		patient_et_ZYH = (EditText) this.findViewById(R.id.patient_et_ZYH);// 住院号
		patient_et_BCH = (EditText) this.findViewById(R.id.patient_et_BCH);// 病床号
		patient_et_SSQ = (EditText) this.findViewById(R.id.patient_et_SSQ);// 所属省
		patient_et_SXQ = (EditText) this.findViewById(R.id.patient_et_SXQ);// 所属市

		patient_bt_save = (Button) this.findViewById(R.id.patient_bt_save);
		// ------------布局
		ll_patient_et_dhh = (LinearLayout) this.findViewById(R.id.ll_patient_et_dhh);
		ll_patient_et_phone = (LinearLayout) this.findViewById(R.id.ll_patient_et_phone);
		ll_patient_et_addres = (LinearLayout) this.findViewById(R.id.ll_patient_et_addres);
		ll_sfz = (LinearLayout) this.findViewById(R.id.ll_sfz);
		// ---------------图片
		iv_dhh = (ImageView) this.findViewById(R.id.iv_dhh);
		iv_addres = (ImageView) this.findViewById(R.id.iv_addres);
		iv_phone = (ImageView) this.findViewById(R.id.iv_phone);
		iv_sfz = (ImageView) this.findViewById(R.id.iv_sfz);

		// -----------监听
		patient_rl_genduo.setOnClickListener(clickListener);
		patient_et_birthday.setOnClickListener(clickListener);
		patient_tv_XL.setOnClickListener(clickListener);
		patient_tv_MZ.setOnClickListener(clickListener);
		patient_tv_ZY.setOnClickListener(clickListener);
		patient_bt_save.setOnClickListener(clickListener);
		patient_tv_M.setOnClickListener(clickListener);

		// For authorised patients the personal fields cannot take focus and lose their hints, the
		// sex buttons are disabled and the four dropdowns stop being clickable. The centre number,
		// patient number, doctor, unit and join-date fields are not changed here.
		if (isAuthorizePatiengFlag) {
			// 患者姓名
			patient_et_reqname.setFocusable(false);
			patient_et_reqname.setHint("");
			patient_et_reqname.setFocusableInTouchMode(false);
			// 姓名首字母
			patient_et_nameABC.setFocusable(false);
			patient_et_nameABC.setHint("");
			patient_et_nameABC.setFocusableInTouchMode(false);
			// 药品编号
			patient_et_drugCode.setFocusable(false);
			patient_et_drugCode.setHint("");
			patient_et_drugCode.setFocusableInTouchMode(false);
			// 病例随机号
			patient_et_blsjh.setFocusable(false);
			patient_et_blsjh.setHint("");
			patient_et_blsjh.setFocusableInTouchMode(false);
			// 患者联系电话
			patient_et_phone.setFocusable(false);
			patient_et_phone.setHint("");
			patient_et_phone.setFocusableInTouchMode(false);
			// 性别选择
			boy.setEnabled(false);
			girl.setEnabled(false);
			// 学历
			patient_tv_XL.setClickable(false);
			// 民族
			patient_tv_MZ.setClickable(false);
			// 职业
			patient_tv_ZY.setClickable(false);
			// 婚否
			patient_tv_M.setClickable(false);
			// 年龄
			patient_et_age.setFocusable(false);
			patient_et_age.setHint("");
			patient_et_age.setFocusableInTouchMode(false);
			// 出生日期
			patient_et_birthday.setFocusable(false);
			patient_et_birthday.setHint("");
			patient_et_birthday.setFocusableInTouchMode(false);
			// 固定电话
			patient_et_dhh.setFocusable(false);
			patient_et_dhh.setHint("");
			patient_et_dhh.setFocusableInTouchMode(false);
			// 身份证号
			patient_et_sfz.setFocusable(false);
			patient_et_sfz.setHint("");
			patient_et_sfz.setFocusableInTouchMode(false);
			// 身高
			patient_et_SG.setFocusable(false);
			patient_et_SG.setHint("");
			patient_et_SG.setFocusableInTouchMode(false);
			// 体重
			patient_et_TZ.setFocusable(false);
			patient_et_TZ.setHint("");
			patient_et_TZ.setFocusableInTouchMode(false);
			// 体温
			patient_et_TW.setFocusable(false);
			patient_et_TW.setHint("");
			patient_et_TW.setFocusableInTouchMode(false);
			// 地址
			patient_et_addres.setFocusable(false);
			patient_et_addres.setHint("");
			patient_et_addres.setFocusableInTouchMode(false);
			// 门诊号
			patient_et_MZH.setFocusable(false);
			patient_et_MZH.setHint("");
			patient_et_MZH.setFocusableInTouchMode(false);
			// 住院号
			patient_et_ZYH.setFocusable(false);
			patient_et_ZYH.setHint("");
			patient_et_ZYH.setFocusableInTouchMode(false);
			// 病床号
			patient_et_BCH.setFocusable(false);
			patient_et_BCH.setHint("");
			patient_et_BCH.setFocusableInTouchMode(false);
			// 所属省
			patient_et_SSQ.setFocusable(false);
			patient_et_SSQ.setFocusableInTouchMode(false);
			// 所属市
			patient_et_SXQ.setFocusable(false);
			patient_et_SXQ.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Copies each patient value into its field and then into its view, so the fields hold the
	 * loaded state until save reads the views again. Sex checks a radio button only for the two
	 * exact strings; any other value leaves both unchecked. Each option list is scanned for the
	 * stored id; an empty or unmatched id leaves the text view and its ID_ field as they were.
	 */
	private void PutPatientData(Patient patient) {
		groupNumber = patient.getGroupNumber();
		patientNumber = patient.getPatientNumber();
		patientName = patient.getPatientName();
		nameAbc = patient.getNameAbc();
		DrugNumber = patient.getDrugNumber();
		caseRandom = patient.getCaseRandom();
		doctorName = patient.getDoctorName();
		communityHospital = patient.getCommunityHospital();
		joinProjectDateStr = patient.getJoinProjectDateStr();
		cellphone = patient.getCellphone();
		marriageId = patient.getMarriageId();
		province = patient.getProvince();
		city = patient.getCity();
		sex = patient.getSex();
		age = patient.getAge();
		birthday = patient.getBirthday();
		fixedCellPhone = patient.getFixedCellPhone();
		idCardNum = patient.getIdCardNum();
		height = patient.getHeight();
		weight = patient.getWeight();
		temperature = patient.getTemperature();
		address = patient.getAddress();
		clinicNum = patient.getClinicNum();
		sickNum = patient.getSickNum();
		bedNum = patient.getBedNum();
		degreeId = patient.getDegreeId();
		nationId = patient.getNationId();
		occupationId = patient.getOccupationId();

		patient_et_SSQ.setText(province);
		patient_et_SXQ.setText(city);
		patient_et_zxbh.setText(groupNumber);
		patient_et_hzbh.setText(patientNumber);
		patient_et_reqname.setText(patientName);
		patient_et_nameABC.setText(nameAbc);
		patient_et_drugCode.setText(DrugNumber);
		patient_et_blsjh.setText(caseRandom);
		patient_et_doctor.setText(doctorName);
		patient_et_danwei.setText(communityHospital);
		patient_et_jixian.setText(joinProjectDateStr);
		patient_et_phone.setText(cellphone);
		if ("男".equals(sex)) {
			boy.setChecked(true);
		} else if ("女".equals(sex)) {
			girl.setChecked(true);
		}
		patient_et_age.setText(age);
		patient_et_birthday.setText(birthday);
		patient_et_dhh.setText(fixedCellPhone);
		patient_et_sfz.setText(idCardNum);
		patient_et_SG.setText(height);
		patient_et_TZ.setText(weight);
		patient_et_TW.setText(temperature);
		patient_et_addres.setText(address);
		patient_et_MZH.setText(clinicNum);
		patient_et_ZYH.setText(sickNum);
		patient_et_BCH.setText(bedNum);
		// 学历
		for (ReqPatientSelect select : XLList) {
			if (!TextUtils.isEmpty(degreeId) && degreeId.equals(select.getId())) {
				patient_tv_XL.setText(select.getName());
				ID_XL = select.getId();
			}
		}
		// 民族
		for (ReqPatientSelect select : MZList) {
			if (!TextUtils.isEmpty(nationId) && nationId.equals(select.getId())) {
				patient_tv_MZ.setText(select.getName());
				ID_MZ = select.getId();
			}
		}
		// 职业
		for (ReqPatientSelect select : ZYList) {
			if (!TextUtils.isEmpty(occupationId) && occupationId.equals(select.getId())) {
				patient_tv_ZY.setText(select.getName());
				ID_ZY = select.getId();
			}
		}
		// 婚否
		for (ReqPatientSelect select : MList) {
			if (!TextUtils.isEmpty(marriageId) && marriageId.equals(select.getId())) {
				patient_tv_M.setText(select.getName());
				ID_M = select.getId();
			}
		}
		// Must come after birthday is assigned above. When a birthday is present, the date text
		// and age are recomputed, replacing the age just set from the patient.
		setDateTime();
	}

	/** ------------获得出生日期---------------- **/
	@SuppressLint("SimpleDateFormat")
	private void setDateTime() {
		// With no birthday the picker starts at year 1970, month 0, day 1, and the displayed
		// birthday and age stay as loaded. Otherwise the text is parsed as yyyy-MM-dd; if parsing
		// throws, date keeps its initial value, the current time, and the fields are taken from
		// that instead.
		if (TextUtils.isEmpty(birthday)) {
			mYear = 1970;
			mMonth = 0;
			mDay = 1;
		} else {

			// A parsed "1985-03-07" ends as mYear 1985, mMonth 2, mDay 7, since Calendar months
			// count from 0.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();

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
			// Only this branch reformats the birthday text and recomputes the age.
			updateDateDisplay();
		}
	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// The month is shifted to one-based, and the month and day are zero-padded to two digits,
		// so mMonth 2 and mDay 7 print as 03-07.
		patient_et_birthday.setText(new StringBuilder()
				.append(mYear).append("-")
				// 月
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
				// 日
				.append((mDay < 10) ? "0" + mDay : mDay));
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int mY_ear = c.get(Calendar.YEAR); // 获取当前年份
		// The years are subtracted, and one is taken off when this year's birthday has not yet
		// been reached.
		int age = mY_ear - mYear;
		// The month and day are compared with zero-based months on both sides. Example: years
		// differing by 39, with today at month 2 day 6 and a birthday of month 2 day 7, gives same
		// month and 6 < 7, so 38 is shown.
		if (c.get(Calendar.MONTH) < mMonth
				|| (c.get(Calendar.MONTH) == mMonth && c.get(Calendar.DAY_OF_MONTH) < mDay)) {
			age--;
		}
		patient_et_age.setText(age + "");
	}

	/**
	 * 弹出日期对话框
	 */
	private void showDateDialog() {
		// Built once with the values current at that time; later calls only move it to mYear,
		// mMonth and mDay, which may have changed since the load or a previous pick.
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	/**
	 * 日期设置监听
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Formats the pick as yyyy-MM-dd and compares DateUtil.getDate of that text with
			// Date.getTime. A larger value is rejected with a toast and leaves the fields
			// unchanged; otherwise the pick becomes the birthday and the text and age are
			// refreshed.
			StringBuilder newbuilder = new StringBuilder()
					.append(year).append("-")
					.append(monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-")
					.append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
			long newdata = DateUtil.getDate(newbuilder.toString());
			Date date = new Date();
			long oldedata = date.getTime();
			if (newdata > oldedata) {
				PromptManager.showToast(ResearchPatientOtherInfoActivity.this, "请选择大于当日的日期");
			} else {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDateDisplay();
			}
		}
	};

	/**
	 * 选择监听
	 */
	private void SelectPopWin(final List<ReqPatientSelect> list, final TextView v, ListView listView) {
		// Styles the list view and binds the options. The item listener tells its target by
		// reference against the four text views and stores the picked id in the matching ID_
		// field.
		listView.setBackgroundResource(R.drawable.listview_background);
		listView.setDivider(null);
		listView.setSelector(getResources().getDrawable(R.drawable.list_selector));
		listView.setVerticalScrollBarEnabled(false);
		listView.setAdapter(new SelectAdapter(this, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				v.setText(list.get(position).getName());
				String ID = list.get(position).getId();
				if (v == patient_tv_XL) {
					ID_XL = ID;
				} else if (v == patient_tv_MZ) {
					ID_MZ = ID;
				} else if (v == patient_tv_ZY) {
					ID_ZY = ID;
				} else if (v == patient_tv_M) {
					ID_M = ID;
				}
				// popWin is the single popup shared by all four lists; a pick can only happen
				// while ShowPopWin has it showing.
				popWin.dismiss();
			}
		});
	}

	/**
	 * 下拉框
	 */
	private void ShowPopWin(TextView v, ListView listView) {
		// The popup is created on the first tap, taking that view's width and a height of 300
		// pixels. Later taps reuse it with the same size and only swap in the tapped view's list.
		if (popWin == null) {
			popWin = new PopupWindow(this);
			popWin.setWidth(v.getWidth());
			popWin.setHeight(300);
			popWin.setOutsideTouchable(true);
			popWin.setFocusable(true);
		}
		popWin.setContentView(listView);
		// Shown directly below the tapped text view with no offset.
		popWin.showAsDropDown(v, 0, 0);
	}

	@Override
	public void changTatle() {
	}

	/**
	 * Single handler for every clickable view, chosen by comparing references.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == right || v == patient_bt_save) {
				// If neither button is checked, sex keeps the value loaded from the patient.
				if (boy.isChecked()) {
					sex = "男";
				}
				if (girl.isChecked()) {
					sex = "女";
				}
				// Every editable value is read back from its view, so unedited fields are sent
				// exactly as displayed.
				patientName = patient_et_reqname.getText().toString();
				nameAbc = patient_et_nameABC.getText().toString();
				DrugNumber = patient_et_drugCode.getText().toString();
				caseRandom = patient_et_blsjh.getText().toString();
				cellphone = patient_et_phone.getText().toString();
				birthday = patient_et_birthday.getText().toString();
				age = patient_et_age.getText().toString();
				fixedCellPhone = patient_et_dhh.getText().toString();
				idCardNum = patient_et_sfz.getText().toString();
				height = patient_et_SG.getText().toString();
				weight = patient_et_TZ.getText().toString();
				temperature = patient_et_TW.getText().toString();
				address = patient_et_addres.getText().toString();
				clinicNum = patient_et_MZH.getText().toString();
				sickNum = patient_et_ZYH.getText().toString();
				bedNum = patient_et_BCH.getText().toString();
				// Display names are kept only to store on the patient after success; the request
				// itself sends the ids.
				final String degree = patient_tv_XL.getText().toString();
				final String nation = patient_tv_MZ.getText().toString();
				final String occupation = patient_tv_ZY.getText().toString();
				// The province and city here are locals that hide the fields. They go to the
				// update request and, once it succeeds, into the returned patient.
				final String province = patient_et_SSQ.getText().toString();
				final String city = patient_et_SXQ.getText().toString();
				// These come from the ID_ fields, set either by loading or by a dropdown pick.
				degreeId = ID_XL;
				nationId = ID_MZ;
				occupationId = ID_ZY;
				marriageId = ID_M;
				// Only the name is required. An empty phone skips the mobile-number check; a
				// non-empty one must pass CharUtil.isMobileNO or save stops with a toast.
				if (TextUtils.isEmpty(patientName)) {
					PromptManager.showToast(ResearchPatientOtherInfoActivity.this, "请输入患者名称");
				} else {
					if (!TextUtils.isEmpty(cellphone)) {
						boolean isphone = CharUtil.isMobileNO(cellphone);
						if (!isphone) {
							PromptManager.showToast(ResearchPatientOtherInfoActivity.this, "请输入正确的手机号");
							return;
						}
					}
					// Until the patient load has delivered a bean, save stops silently here, after
					// validation.
					if (patient == null) {
						return;
					}
					// The project-patient id and patient id come from the loaded patient, not from
					// the intent extras.
					ResearchPatientUpdateAsyncTask asyncTask = new ResearchPatientUpdateAsyncTask(
							ResearchPatientOtherInfoActivity.this, projectOwnType, patient.getProjectPatientId(),
							patient.getId(), patientName, nameAbc, DrugNumber, caseRandom, cellphone, sex, age,
							birthday, fixedCellPhone, idCardNum, height, weight, temperature, address, degreeId,
							nationId, occupationId, clinicNum, sickNum, bedNum, marriageId, province, city);
					asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							// A failed request hands over no bean; its toast was already shown.
							if (bean == null) {
								return;
							}
							// The server message is shown whatever the outcome; only a success
							// value of exactly "true" updates the patient and closes the screen.
							showToast(ResearchPatientOtherInfoActivity.this, bean.getContent(), 0);
							if ("true".equals(bean.getSuccess())) {
								// Mirrors the sent values and the display names into the held
								// patient, so receivers get the edited state without reloading it.
								patient.setPatientName(patientName);
								patient.setNameAbc(nameAbc);
								patient.setDrugNumber(DrugNumber);
								patient.setCaseRandom(caseRandom);
								patient.setCellphone(cellphone);
								patient.setSex(sex);
								patient.setAge(age);
								patient.setBirthday(birthday);
								patient.setFixedCellPhone(fixedCellPhone);
								patient.setIdCardNum(idCardNum);
								patient.setHeight(height);
								patient.setWeight(weight);
								patient.setTemperature(temperature);
								patient.setAddress(address);
								patient.setDegreeId(degreeId);
								patient.setNationId(nationId);
								patient.setOccupationId(occupationId);
								patient.setDegree(degree);
								patient.setNation(nation);
								patient.setOccupation(occupation);
								patient.setClinicNum(clinicNum);
								patient.setSickNum(sickNum);
								patient.setBedNum(bedNum);
								patient.setMarriageId(marriageId);
								patient.setProvince(province);
								patient.setCity(city);

								// The same intent is sent as a broadcast limited to this package
								// with action PROJECT_PATIENT_ITEM, and is also set as the result
								// with code 0 before the activity finishes.
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putSerializable("patient", patient);
								intent.putExtras(bundle);
								intent.setAction("PROJECT_PATIENT_ITEM");
								intent.setPackage(getPackageName());
								sendBroadcast(intent);

								setResult(0, intent);
								finish();
							}
						}
					});
					asyncTask.execute();
				}
			} else if (v == patient_rl_genduo) {
				// Each tap flips the flag, swaps the arrow image and shows or hides the extra
				// block, scrolling 700 pixels down when opening and back up when closing.
				isShowGengduo = !isShowGengduo;
				if (isShowGengduo) {
					patient_iv_genduo.setBackgroundResource(R.drawable.up_yerlow);

					patient_ll_gengduo_info.setVisibility(View.VISIBLE);
					patient_scll_patient.smoothScrollBy(0, 700);
				} else {
					patient_iv_genduo.setBackgroundResource(R.drawable.down_yerlow);

					patient_ll_gengduo_info.setVisibility(View.GONE);
					patient_scll_patient.smoothScrollBy(0, -700);
				}
			} else if (v == patient_et_birthday) {
				showDateDialog();
			} else if (v == patient_tv_XL) {
				ShowPopWin(patient_tv_XL, XLlistView);
			} else if (v == patient_tv_MZ) {
				ShowPopWin(patient_tv_MZ, MZlistView);
			} else if (v == patient_tv_ZY) {
				ShowPopWin(patient_tv_ZY, ZYlistView);
			} else if (v == patient_tv_M) {
				ShowPopWin(patient_tv_M, MlistView);
			}
		}
	};
	/**
	 * Keeps weight, height and temperature to at most two digits after the first dot by deleting
	 * the third decimal as soon as it appears.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable edt) {
			// The watcher doesn't know which field fired, so the focused view decides which field
			// is trimmed. Text set from code while another view or no view has focus is not trimmed.
			int currentID = getCurrentFocus() == null ? View.NO_ID : getCurrentFocus().getId();

			int TZID = patient_et_TZ.getId();
			int SGID = patient_et_SG.getId();
			int TWID = patient_et_TW.getId();

			String tz = patient_et_TZ.getText().toString();
			String sg = patient_et_SG.getText().toString();
			// An empty height or weight becomes "0", which has no dot and so is never trimmed.
			if (TextUtils.isEmpty(sg)) {
				sg = "0";
			}
			if (TextUtils.isEmpty(tz)) {
				tz = "0";
			}

			if (currentID == TZID) {
				String temp = tz.toString();
				int posDot = temp.indexOf(".");
				// posDot > 0 skips text that starts with a dot, so ".123" is left alone. Example:
				// "65.123" gives posDot 2 and length 6, so 6 - 2 - 1 = 3 > 2 and the character at
				// index 5 is deleted, leaving "65.12". The deletion fires the watcher again, so a
				// pasted "65.1234" loses one character per pass until two decimals remain.
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			} else if (currentID == SGID) {
				String temp = sg.toString();
				int posDot = temp.indexOf(".");
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			} else if (currentID == TWID) {
				// Temperature is read straight from its field without the "0" default, but it is
				// trimmed the same way.
				String tw = patient_et_TW.getText().toString();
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
}
