/*
 * Shows one consultation record as a read-only screen and lets the user reach the opinion editor,
 * the video meeting, the doctor team and an image gallery from it. onCreate reads the record ID,
 * display title, status flags and meeting credentials from the launching Intent, then binds the
 * views in initView. It then starts ReferralItemAddAsyncTask, whose result becomes diagnosis and
 * is written into the views by putData. receiveStatus decides which buttons and panels appear. The
 * picture grid and the doctor list each wrap a list field that putData clears and refills in
 * place, so each adapter keeps seeing the same instance.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.adapter.GroupDoctorAdapter;
import com.fenvorio.doctor.adapter.WriterFileDCPicAddAdapter;
import com.fenvorio.doctor.asynctask.ReferralItemAddAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.QuanShiUtil;
import com.fenvorio.doctor.view.MyListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 转诊申请详情
 *
 */
public class GroupConsultationOtherAddPatientItem extends BaseActivity {
	/**
	 * View references are all assigned in initView; the click listener compares against them by
	 * identity, so they must be bound before any click can arrive.
	 */
	private TextView tv_apply_name, tv_apply_date, tv_phone, tv_first_date,
			tv_entity,tv_add_doctor, tv_consultation_time, tv_consultation_date, tv_consultation_name,
			tv_title_doctor, tv_save,tv_prics;
	private EditText et_apply_age, et_first_referral, et_first_referralID,
			et_first_referral_remak;
	private LinearLayout ll_consultation_date,ll_bingzhong;
	private RadioButton boy, girl;
	private Button bt_update;
	private Button bt_goto;
	/**
	 * TITLE, ID, receiveStatus and the meeting fields below are copied from Intent extras in
	 * onCreate and stay null when the extra is absent.
	 */
	private java.lang.String TITLE;
	private java.lang.String ID;
	private java.lang.String receiveStatus;
	protected PatientDiagnosis diagnosis;
	private ImageView back;
	private TextView title;
	/**
	 * Only "0", "1" and "2" are handled by the meeting button; any other value, including null,
	 * makes a tap do nothing.
	 */
	private java.lang.String startVideoMeetingStatus;
	private java.lang.String meetingId;
	private java.lang.String email;
	private java.lang.String password;
	private java.lang.String code;
	private GridView gv_image;
	/**
	 * The same list instance is handed to PicAdapter, so putData refills it rather than replacing
	 * it, and showDCBigImg reads it to build the gallery.
	 */
	private ArrayList<HealthFileDCPicBean> PicList;
	private WriterFileDCPicAddAdapter PicAdapter;
	private MyListView lv_add_doctors;
	protected int positions;
	private GroupDoctorAdapter groupDoctorAdapterBottom;
	/**
	 * Created as an ArrayList in initView, which is why the Serializable cast for the team screen
	 * succeeds.
	 */
	private List<DoctorForZZ> doctors;
	private RelativeLayout rl_save;
	/**
	 * mMonth holds Calendar's zero-based month, so January is 0; the display adds one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/** 保存会诊日期的年月日 */
	private int CYear;
	private int CMonth;
	private int CDay;

	/**
	 * Dispatches by comparing the clicked view with the stored fields; a view not listed here is
	 * ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v==back) {//返回按钮
				finish();
				
			} else if (v==bt_update) {//修改意见
				Intent toOpinion = new Intent(GroupConsultationOtherAddPatientItem.this,
						ReferralUpdateOpinionActivity.class);
				toOpinion.putExtra("ID", ID);
				startActivity(toOpinion);
				
			}else if(v==bt_goto) {//进入会议
				// "0" means not started and "2" ended, each only shows a toast; "1" joins with the
				// email, password, meetingId and code from the Intent.
				if ("0".equals(startVideoMeetingStatus)) {
					showToast(GroupConsultationOtherAddPatientItem.this, "会议未开始", 1);
				}else if("1".equals(startVideoMeetingStatus)){
					QuanShiUtil.enterTheMeeting(GroupConsultationOtherAddPatientItem.this, email, password, meetingId, code);
					
				}else if("2".equals(startVideoMeetingStatus)){
					showToast(GroupConsultationOtherAddPatientItem.this, "会议已结束", 1);
					
				}
			}
			else if(v==tv_save){//查看会诊团队
				Intent intentTeam = new Intent(GroupConsultationOtherAddPatientItem.this, GroupConsultationDoctorsActivity.class);
				Bundle bundle = new Bundle();
				// Passes the doctor list currently loaded; before the task completes it is the
				// empty list created in initView.
				bundle.putSerializable("doctors",(Serializable) doctors);
				intentTeam.putExtras(bundle);
				startActivity(intentTeam);
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because findViewById looks up views in it.
		setContentView(R.layout.activity_referral_update_item);
		TITLE = getIntent().getStringExtra("TITLE");
		ID = getIntent().getStringExtra("ID");
		receiveStatus = getIntent().getStringExtra("receiveStatus");
		startVideoMeetingStatus = getIntent().getStringExtra("startVideoMeetingStatus");
		meetingId = getIntent().getStringExtra("meetingId");
		email = getIntent().getStringExtra("email");
		password = getIntent().getStringExtra("password");
		code = getIntent().getStringExtra("code");
		// Views and the backing lists must exist before the task, since its callback calls
		// putData, which writes into both.
		initView();
		ReferralItemAddAsyncTask asyncTask = new ReferralItemAddAsyncTask(
				GroupConsultationOtherAddPatientItem.this, ID);
		// setGototask(2) and the progress dialog flag configure the task before execute; they must
		// be set before execution starts.
		asyncTask.setGototask(2);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener(){

			@Override
			public void onComplete(BaseBean task) {
				// A null result skips putData, leaving the screen with the empty fields and
				// defaults from initView.
				if (task != null) {
					diagnosis = (PatientDiagnosis) task;
					putData();
				}
				super.onComplete(task);
			}
			
		});
		asyncTask.execute();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(TITLE);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		bt_update = (Button) findViewById(R.id.bt_update);
		bt_goto = (Button) findViewById(R.id.bt_goto);
		tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
		tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_first_date = (TextView) findViewById(R.id.tv_first_date);
		tv_first_date = (TextView) findViewById(R.id.tv_first_date);
		boy = (RadioButton) findViewById(R.id.boy);
		girl = (RadioButton) findViewById(R.id.girl);
		et_apply_age = ((EditText) findViewById(R.id.et_apply_age));
		ll_bingzhong = ((LinearLayout) findViewById(R.id.ll_bingzhong));
		tv_entity = (TextView) findViewById(R.id.tv_entity);
		tv_consultation_date = (TextView) findViewById(R.id.tv_consultation_date);
		tv_consultation_time = (TextView) findViewById(R.id.tv_consultation_time);
		et_first_referral = ((EditText) findViewById(R.id.et_first_referral));
		et_first_referralID = ((EditText) findViewById(R.id.et_first_referralID));
		et_first_referral_remak = ((EditText) findViewById(R.id.et_first_referral_remak));
		tv_add_doctor = (TextView) findViewById(R.id.tv_add_doctor);
		ll_consultation_date = ((LinearLayout) findViewById(R.id.ll_consultation_date));
		ll_consultation_date.setVisibility(View.VISIBLE);
		tv_title_doctor = (TextView) findViewById(R.id.tv_title_doctor);
		rl_save = (RelativeLayout) findViewById(R.id.rl_save);
		tv_consultation_name = (TextView) findViewById(R.id.tv_name);
		gv_image = (GridView) findViewById(R.id.gv_image);
		PicList = new ArrayList<HealthFileDCPicBean>();
		PicAdapter = new WriterFileDCPicAddAdapter(PicList,
				GroupConsultationOtherAddPatientItem.this);
		gv_image.setAdapter(PicAdapter);
		// Sizes the grid while it is still empty; putData recomputes the height after images
		// arrive.
		ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
		bt_update = (Button) findViewById(R.id.bt_update);
		bt_goto = (Button) findViewById(R.id.bt_goto);
		tv_prics = (TextView) findViewById(R.id.tv_prics);
		tv_save = (TextView) findViewById(R.id.tv_save);
		lv_add_doctors = (MyListView) findViewById(R.id.lv_add_doctors);
		// Pull-to-load and pull-to-refresh are switched off, so the doctor list is a plain, fixed
		// list.
		lv_add_doctors.setPullLoadEnable(false);
		lv_add_doctors.setPullRefreshEnable(false);
		doctors = new ArrayList<DoctorForZZ>();
		groupDoctorAdapterBottom = new GroupDoctorAdapter(GroupConsultationOtherAddPatientItem.this, doctors);
		lv_add_doctors.setAdapter(groupDoctorAdapterBottom);
		tv_add_doctor.setVisibility(View.GONE);
		lv_add_doctors.setVisibility(View.VISIBLE);
		et_first_referral.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		et_first_referralID.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		
		bt_update.setOnClickListener(clickListener);
		bt_goto.setOnClickListener(clickListener);
		tv_save.setOnClickListener(clickListener);
		
		// Asking the parent not to intercept keeps a scrolling container from taking vertical
		// drags, so this multi-line text can scroll itself through its ScrollingMovementMethod;
		// returning false leaves the event to the EditText.
		et_first_referral.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		et_first_referralID.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// "0" hides the opinion, meeting and team controls; "1", "2" and "3" show the opinion and
		// meeting buttons. Both pass a show ID to the doctor adapter. Any other value, including
		// null, keeps the layout's own visibility for these views.
		if ("0".equals(receiveStatus)) {
			groupDoctorAdapterBottom.setShowID(0);
			rl_save.setVisibility(View.VISIBLE);
			tv_title_doctor.setVisibility(View.VISIBLE);
			tv_prics.setVisibility(View.GONE);
			tv_save.setVisibility(View.GONE);
			bt_update.setVisibility(View.GONE);
			bt_goto.setVisibility(View.GONE);
		}else if("1".equals(receiveStatus)||"2".equals(receiveStatus)||"3".equals(receiveStatus)){
			groupDoctorAdapterBottom.setShowID(1);
			rl_save.setVisibility(View.VISIBLE);
			tv_title_doctor.setVisibility(View.VISIBLE);
			tv_prics.setVisibility(View.GONE);
			tv_save.setVisibility(View.GONE);
			bt_update.setVisibility(View.VISIBLE);
			bt_goto.setVisibility(View.VISIBLE);
		}
	}

	private void putData() {
		java.lang.String applyDate = diagnosis.getApplyDate();
		java.lang.String doctorName = diagnosis.getApplyName();
		java.lang.String cellphone = diagnosis.getApplyCellphone();
		java.lang.String newlyReferralDate =diagnosis.getNewlyReferralDate();
		java.lang.String initialReferral = diagnosis.getInitialReferral();
		java.lang.String initialSuggest = diagnosis.getInitialSuggest();
		java.lang.String appointDateStr = diagnosis.getAppointDateStr();
		java.lang.String sex = diagnosis.getSex();
		java.lang.String age = diagnosis.getAge();
		java.lang.String goodEntityName = diagnosis
				.getGoodEntityName();
		java.lang.String Remark =diagnosis.getRemark();
		java.lang.String PicMap = diagnosis.getPicMap();
		java.lang.String PatientName = diagnosis.getPatientName();
		// An empty or null PicMap leaves the grid as it was, which is empty on the first load.
		if (!TextUtils.isEmpty(PicMap)) {
			// PicMap is a JSON array string; each element becomes a HealthFileDCPicBean through
			// fastjson.
			java.util.List<HealthFileDCPicBean> beans = JSON.parseArray(PicMap,HealthFileDCPicBean.class);
			PicList.clear();
			PicList.addAll(beans);
			PicAdapter.notifyDataSetChanged();
			ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
		}
		// "男" checks the boy button and "女" the girl button; an empty or unknown value checks
		// neither.
		if ("男".equals(sex)) {
			boy.setChecked(true);
		}
		else if ("女".equals(sex)) {
			girl.setChecked(true);
		}
		else if (TextUtils.isEmpty(sex)) {
			;
		}
		// A non-empty age gets the unit appended, so "35" becomes "35岁"; an empty or null age
		// becomes "".
		if (TextUtils.isEmpty(age)) {
			age = "";
		}
		else {
			age = age + "岁";
		}
		List<DoctorForZZ> forZZs = diagnosis.getForZZs();
		// The doctor list is replaced only when the record has at least one doctor; otherwise the
		// previous list stays.
		if (forZZs!=null&&forZZs.size()>0) {
			doctors.clear();
			doctors.addAll(forZZs);
			ListViewUtil.setListViewHeight(lv_add_doctors);
			groupDoctorAdapterBottom.notifyDataSetChanged();
		}

		
		// Turning off focus and clearing hints makes these EditTexts display-only, so the record
		// cannot be edited here.
		et_apply_age.setFocusable(false);
		et_apply_age.setHint("");
		et_apply_age.setFocusableInTouchMode(false);
		et_first_referral.setFocusable(false);
		et_first_referral.setHint("");
		et_first_referral.setFocusableInTouchMode(false);
		et_first_referralID.setFocusable(false);
		et_first_referralID.setHint("");
		et_first_referralID.setFocusableInTouchMode(false);
		et_first_referral_remak.setFocusable(false);
		et_first_referral_remak.setHint("");
		et_first_referral_remak.setFocusableInTouchMode(false);
		// Removing these listeners switches off the pickers that the shared layout could attach.
		ll_bingzhong.setOnClickListener(null);
		tv_consultation_date.setOnClickListener(null);
		tv_consultation_time.setOnClickListener(null);
		tv_add_doctor.setOnClickListener(null);
		
		boy.setEnabled(false);
		girl.setEnabled(false);
		// setDateTime writes a padded date into tv_first_date, but the setText of the raw
		// newlyReferralDate further down runs later, so the raw string is what stays shown.
		setDateTime(newlyReferralDate);
		// Both helpers parse the same appointDateStr: the date helper reads only the leading
		// "yyyy-MM-dd" part, while the time helper needs "yyyy-MM-dd HH:mm" and falls back to the
		// current time when the string carries no time.
		setConsultationDateTime(appointDateStr);
		setHourTime(appointDateStr);
		tv_apply_name.setText(doctorName);
		tv_phone.setText(cellphone);
		tv_apply_date.setText(applyDate);
		et_apply_age.setText(age);
		tv_entity.setText(goodEntityName);
		et_first_referral_remak.setText(Remark);
		tv_apply_name.setText(doctorName);
		tv_phone.setText(cellphone);
		tv_apply_date.setText(applyDate);
		tv_first_date.setText(newlyReferralDate);
		et_first_referral.setText(initialReferral);
		et_first_referralID.setText(initialSuggest);
		tv_consultation_name.setText(PatientName);
		
		// The listener is attached only after data arrives, so taps before then do nothing.
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HealthFileDCPicBean bean = PicList.get(position);
				showDCBigImg(bean);

			}
		});
	}
	
	
	/**
	 * An empty string gives today's date. A string that fails to parse leaves mYear, mMonth and
	 * mDay at their previous values, which start at 0.
	 */
	private void setDateTime(java.lang.String newlyReferralDate) {
		if (TextUtils.isEmpty(newlyReferralDate)) {
			Date date = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		} else {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = sdf.parse(newlyReferralDate);
				Calendar c = Calendar.getInstance();
				c.setTime(date);
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		updateDateDisplay();
	}
	
	private void updateDateDisplay() {
		// Month and day are zero-padded to two digits: mMonth 3 with mDay 9 gives "04-09", and
		// mMonth 10 with mDay 15 gives "11-15".
		tv_first_date.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}
	
	/**
	 * date starts as the current time, so both an empty string and a parse failure fall back to
	 * today.
	 */
	private void setConsultationDateTime(java.lang.String appointDateStr) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		if (TextUtils.isEmpty(appointDateStr)) {
			date = new Date();
		}
		else {
			try {
				date = dateFormat.parse(appointDateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		CYear = c.get(Calendar.YEAR);
		CMonth = c.get(Calendar.MONTH);
		CDay = c.get(Calendar.DAY_OF_MONTH);
		updateConsultationDateDisplay();
	}
	
	private void updateConsultationDateDisplay() {
		tv_consultation_date.setText(new StringBuilder().append(CYear)
				.append("-")
				.append((CMonth + 1) < 10 ? "0" + (CMonth + 1) : (CMonth + 1))
				.append("-").append((CDay < 10) ? "0" + CDay : CDay));
	}
	
	/**
	 * Hour and minute of the appointment, filled by setHourTime.
	 */
	private int hour_day, minute_day;
	private void setHourTime(java.lang.String appointDateStr) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date time = new Date();
		if (TextUtils.isEmpty(appointDateStr)) {
			time = new Date();
		}
		else {
			try {
				time = timeFormat.parse(appointDateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		hour_day = c.get(Calendar.HOUR_OF_DAY);
		minute_day = c.get(Calendar.MINUTE);
		// Both parts are padded: hour 7 and minute 5 give "07:05", and hour 14 with minute 30
		// gives "14:30".
		StringBuilder newbuilder = new StringBuilder()
				.append(hour_day < 10 ? "0" + hour_day : hour_day).append(":")
				.append(minute_day < 10 ? "0" + minute_day : minute_day);
		tv_consultation_time.setText(newbuilder);
	}
	
	/**
	 * Builds the gallery from every picture except those whose small image is the "addSmallImage"
	 * marker. The start index is the position of the tapped bean's big image in that filtered
	 * list, not its grid position. With no match, or an empty list, the gallery opens at index 0.
	 */
	private void showDCBigImg(HealthFileDCPicBean bean){
		GalleryBean gallery = new GalleryBean();
		java.util.List<BaseBean> list = new ArrayList<BaseBean>();
		int currentImgIndex = 0;
		java.lang.String currentImgUrl = bean.getBigImage();
		if(PicList!=null&&PicList.size()>0){
			for(HealthFileDCPicBean picBean:PicList){
				BaseBean imgBean = new BaseBean();
				imgBean.setId(picBean.getId());
				imgBean.setContent(picBean.getBigImage());
				if (!"addSmallImage".equals(picBean.getSmallImage())) {
					list.add(imgBean);
				}
			}
			if(list.size()>0){
				for(int i = 0;i<list.size();i++){
					BaseBean img = list.get(i);
					// The first entry with an equal URL wins, so duplicate images open at the
					// earlier one.
					if(currentImgUrl.equals(img.getContent())){
						currentImgIndex = i;
						break;
					}
				}
			}
		}
		
		gallery.setImgList(list);
		gallery.setCurrentItemIndex(currentImgIndex);
		Intent intent  = new Intent(this,EconConversationGalleryActivity.class);
		intent.putExtra("galleryBean", gallery);
		startActivity(intent);
		
		
	}

	@Override
	protected void initSingleLogic() {
		
	}

	@Override
	public void changTatle() {
		
	}
}
