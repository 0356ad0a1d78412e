/*
 * Collects a new referral form (patient details, subject, first-visit date, diagnosis, opinion,
 * remarks, target doctor, photos) and submits it with ReferralNewAsyncTask. initView finds the
 * views and routes every tap to the single clickListener, which validates and submits, or opens
 * child screens with startActivityForResult. onActivityResult feeds their results back into fields
 * by request code. Photos live in PicList, whose last entry is always a placeholder bean that acts
 * as the "add" cell. Album picks are uploaded one task per picture behind a counting progress
 * dialog. On submit, the ids of all non-placeholder beans are joined into one string.
 */
package com.fenvorio.doctor.activity.econindex;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.DoctorSearchActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.adapter.WriterFileDCPicAddAdapter;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.ReferralNewAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ListViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReferralAddActivity extends BaseActivity {
	protected String ID;
	private TextView tv_first_date, tv_entity, tv_referral_docname;
	private EditText et_apply_name, et_apply_age, et_first_referral,
			et_first_referralID, et_first_referral_remak;
	private LinearLayout ll_add_referral_doctor, ll_bingzhong, ll_manage;
	private ImageView back, iv_manage_open, iv_manage_white_open;
	private TextView title;
	private ImageView right;
	private GridView gv_image;

	/**
	 * Starts as an empty string and is replaced by the "tityid" extra of a request-130 result; it
	 * is sent to the subject search screen and to the submit task.
	 */
	private String Entityids = "";
	/**
	 * Set only from the first doctor of a request-120 result; stays null until a doctor is picked,
	 * and is passed to the submit task as is.
	 */
	private String doctorIds;
	private RadioButton boy, girl;

	// 上传图片
	private List<HealthFileDCPicBean> PicList;
	/**
	 * Holds only the latest album batch: it is cleared and refilled on each album result, so
	 * uploadDCPic loops over just the new pictures.
	 */
	private List<SysAlbumPicBean> selectedDCPicList;
	/**
	 * Counts finished upload callbacks, whether or not they returned a bean; the progress dialog
	 * closes once it reaches uploadPicTotalSize.
	 */
	private int uploadedPicSize;// 上传图片的张数
	private WriterFileDCPicAddAdapter PicAdapter;
	// 上传图片的进度
	private TextView uploadedSize;
	private TextView totalSize;
	private int uploadPicTotalSize;
    private Dialog progressDialog;
    
    //选择图片的请求码
    private final int REQUEST_CODE_ALBUM = 100;
	private final int REQUEST_CODE_CAMERA = 101;

	private Dialog sendImgDialog;
	private View dialogView;
	private TextView dialogtitle;
	private Button albumSelectBtn, takePictureBtn, cancelBtn;
	
	/**
	 * Starts true and flips on each tap of the knob; ChangBut redraws the switch from it, and its
	 * value at submit time is sent with the referral.
	 */
	private boolean changbut = true;// 管理患者的开关

	protected int positions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and views are looked up before the base class's onCreate runs, so the
		// views already exist when that code executes.
		setContentView(R.layout.activity_referral_new);
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setBackgroundResource(R.drawable.finish);
		title.setText(R.string.referral_new);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.tv_doctor_name)).setText("转诊名称");
		et_apply_name = (EditText) findViewById(R.id.et_apply_name);// 姓名
		boy = (RadioButton) findViewById(R.id.boy);// 男
		girl = (RadioButton) findViewById(R.id.girl);// 女
		et_apply_age = (EditText) findViewById(R.id.et_apply_age);// 年龄
		ll_bingzhong = (LinearLayout) findViewById(R.id.ll_bingzhong);// 病种
		tv_entity = (TextView) findViewById(R.id.tv_entity);// 病种
		tv_first_date = (TextView) findViewById(R.id.tv_first_date);// 初诊时间
		et_first_referral = (EditText) findViewById(R.id.et_first_referral);// 初诊诊断
		et_first_referralID = (EditText) findViewById(R.id.et_first_referralID);// 初诊意见
		et_first_referral_remak = (EditText) findViewById(R.id.et_first_referral_remak);// 其他信息
		ll_add_referral_doctor = (LinearLayout) findViewById(R.id.ll_add_referral_doctor);// 专家
		tv_referral_docname = (TextView) findViewById(R.id.tv_referral_docname);// 转诊对象
		ll_manage = (LinearLayout) findViewById(R.id.ll_manage);// 开关
		iv_manage_open = (ImageView) findViewById(R.id.iv_manage_open);
		iv_manage_white_open = (ImageView) findViewById(R.id.iv_manage_white);

		// Both rows are made visible here, whatever their visibility is in the layout.
		ll_add_referral_doctor.setVisibility(View.VISIBLE);
		ll_manage.setVisibility(View.VISIBLE);

		tv_first_date.setOnClickListener(clickListener);
		ll_add_referral_doctor.setOnClickListener(clickListener);
		ll_bingzhong.setOnClickListener(clickListener);
		iv_manage_white_open.setOnClickListener(clickListener);

		// 初诊日期设置
		setDateTime();

		// 上传图片初始化
		gv_image = (GridView) findViewById(R.id.gv_image);
		PicList = new ArrayList<>();
		// 添加一个空白的Imagebean，作为添加图案使用
		HealthFileDCPicBean bean = new HealthFileDCPicBean();
		// The "addSmallImage" marker identifies the placeholder: the submit loop skips it, and
		// every insertion goes at size() - 1 so it stays last.
		bean.setSmallImage("addSmallImage");
		PicList.add(bean);
		PicAdapter = new WriterFileDCPicAddAdapter(PicList, this);
		gv_image.setAdapter(PicAdapter);
		// Called again after each change to PicList, because the grid's height is recomputed from
		// its current children.
		ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);

		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last position is the placeholder, so tapping it opens the photo-source
				// dialog; tapping a photo only leaves delete mode and does nothing else.
				if (position == PicList.size() - 1) {
					showDialog();
				} else {
					HealthFileDCPicBean bean = PicList.get(position);
					if (bean.isShowDelete()) {
						// 处于可编辑状态，点击时候将图标恢复正常
						bean.setShowDelete(false);
						PicAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false for the placeholder leaves that long press unconsumed; for a
				// photo it toggles delete mode and consumes the event.
				if (position == PicList.size() - 1) {
					return false;
				}
				HealthFileDCPicBean bean = PicList.get(position);
				if (bean.isShowDelete()) {
					bean.setShowDelete(false);
				} else {
					bean.setShowDelete(true);
				}
				PicAdapter.notifyDataSetChanged();
				return true;
			}
		});
		selectedDCPicList = new ArrayList<>();
		//上传诊断照片的进度提示框
		createUploadPicDialogProgress();
	}

	
	private void createUploadPicDialogProgress(){
		// Not cancelable by back or outside touch, so it stays up until the upload callbacks count
		// every picture.
		progressDialog = new Dialog(this, R.style.econLittleProgressBar);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_prograss_upload_pic, null);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		// 位置
		Window window = progressDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// 宽度
		float density = getResources().getDisplayMetrics().density;
		// Sizes are raw pixels: screens with density 3.0 or more get 600x200, and all others, such
		// as density 2.0, get 400x120.
		if (density >= 3.0) {
			window.setLayout(600, 200);
		} else {
			window.setLayout(400, 120);
		}

		uploadedSize = (TextView)view.findViewById(R.id.uploadedSize);
		totalSize = (TextView)view.findViewById(R.id.totalSize);
	}
	private void showDialog() {
		// Created on first use only; until then albumSelectBtn, takePictureBtn and cancelBtn are
		// null, so clickListener's identity checks for them cannot match.
		if (sendImgDialog == null) {
			dialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_conversation_image_select, null);
			sendImgDialog = EconDialogUtil.createSlideDownUpDialog(this,
					dialogView);

			dialogtitle = (TextView) dialogView.findViewById(R.id.titleText);
			dialogtitle.setText("选择照片");

			albumSelectBtn = (Button) dialogView
					.findViewById(R.id.albumSelectBtn);
			takePictureBtn = (Button) dialogView
					.findViewById(R.id.takePictureBtn);
			cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);

			albumSelectBtn.setOnClickListener(clickListener);
			takePictureBtn.setOnClickListener(clickListener);
			cancelBtn.setOnClickListener(clickListener);
		}
		sendImgDialog.show();
	}

	/**
	 * Reads changbut after the click handler has flipped it: true gives the green track with the
	 * knob aligned right, false the gray track with the knob aligned left. ALIGN_TOP keeps the
	 * knob's vertical position in both cases.
	 */
	private void ChangBut() {

		if (changbut) {
			iv_manage_open.setBackgroundResource(R.drawable.switch_bg_green);
			RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT,
					R.id.iv_manage_open);
			imageViewParams.addRule(RelativeLayout.ALIGN_TOP,
					R.id.iv_manage_open);
			iv_manage_white_open.setLayoutParams(imageViewParams);

		} else {

			iv_manage_open.setBackgroundResource(R.drawable.switch_bg_gray);

			RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageViewParams.addRule(RelativeLayout.ALIGN_LEFT,
					R.id.iv_manage_open);
			imageViewParams.addRule(RelativeLayout.ALIGN_TOP,
					R.id.iv_manage_open);
			iv_manage_white_open.setLayoutParams(imageViewParams);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// The doctor, album and subject results are read only when the intent is non-null.
		if (resultCode == RESULT_OK && intent != null) {
			if (requestCode == 120) {
				List<DoctorForZZ> doctors = (List<DoctorForZZ>) intent
						.getSerializableExtra("doctors");
				// Only the first returned doctor is used, even if the list holds several.
				if (doctors != null && doctors.size() > 0) {

					doctorIds = doctors.get(0).getDoctorId();
					String doctorNames = doctors.get(0).getDoctorName();
					tv_referral_docname.setText(doctorNames);
				}

			} else if (requestCode == REQUEST_CODE_ALBUM) {
				SysAlbumPicListBean bean = (SysAlbumPicListBean) intent
						.getSerializableExtra("KEY_SYSALBUM");
				if (bean != null) {
					// Clearing first keeps pictures from an earlier batch from being uploaded
					// again.
					selectedDCPicList.clear();
					selectedDCPicList.addAll(bean.getAlbumPicList());
					uploadDCPic();
				}
			} else if (requestCode == 130) {
				Entityids = intent.getStringExtra("tityid");
				String entityname = intent.getStringExtra("entityname");
				tv_entity.setText(entityname);
			}
		}

		// Camera results are handled outside the intent check above; the returned pictures go in
		// before the placeholder and are not uploaded here.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			HealthFileDCBean bean = (HealthFileDCBean) intent
					.getSerializableExtra("dcBean");
			PicList.addAll(PicList.size() - 1, bean.getDcPicList());
			PicAdapter.notifyDataSetChanged();
			ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
		}

		super.onActivityResult(requestCode, resultCode, intent);

	}

	private void uploadDCPic() {
		// A dialog still showing from an earlier batch is closed before the counters are reset for
		// this batch.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
			uploadPicTotalSize = selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(String.valueOf(uploadedPicSize));
			totalSize.setText(String.valueOf(uploadPicTotalSize));
			progressDialog.show();
			// Each picture gets its own task and all are started in this loop, so callbacks arrive
			// in completion order and pictures are inserted in that order.
			for (int i = 0; i < uploadPicTotalSize; i++) {
				SysAlbumPicBean bean = selectedDCPicList.get(i);
				DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this,
						bean.getPicPath());
				task.setShowProgressDialog(false);
				task.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						HealthFileDCPicUploadBean bean = (HealthFileDCPicUploadBean) result;
						if (bean != null) {
							HealthFileDCPicBean dcPicBean = bean.getPicBean();
							// The picId field is copied from id, and id is what the submit loop
							// reads.
							dcPicBean.setPicId(dcPicBean.getId());
							PicList.add(PicList.size() - 1,
									bean.getPicBean());
							PicAdapter.notifyDataSetChanged();
							gv_image.setSelection(PicAdapter.getCount() - 1);// 定位到末尾
							ListViewUtil
									.setGridViewHeightBasedOnChildren(gv_image);
						}
						// Nulls are counted too, so for example 3 picks with one failure still
						// close the dialog on the third callback, with 2 pictures added.
						uploadedPicSize++;
						uploadedSize.setText(String.valueOf(uploadedPicSize));
						if (uploadedPicSize >= uploadPicTotalSize) {// 所有的图片都已处理完
							progressDialog.dismiss();
						}
					}
				});
				task.execute();
			}
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Views are told apart by identity against the fields, so every view given this
			// listener needs a branch here.
			if (v == back) {
				finish();
			} else if (v == right) {// 创建新的转诊
				String patientName = et_apply_name.getText().toString();
				String sex = "";
				// If neither radio button is checked, sex stays empty and validation below rejects
				// the form.
				if (boy.isChecked()) {
					sex = "男";
				} else if (girl.isChecked()) {
					sex = "女";
				}
				String age = et_apply_age.getText().toString();
				String FirstTime = tv_first_date.getText().toString();
				String FirstReferralDiagnosis = et_first_referral.getText()
						.toString();
				String FirstReferralIdea = et_first_referralID.getText()
						.toString();
				String FirstReferralTitle = et_first_referral_remak.getText()
						.toString();

				// Fields are checked in this order and only the first empty one is reported;
				// remarks, subject, doctor and photos are not required.
				if (TextUtils.isEmpty(patientName)) {
					showToast(getApplicationContext(), "请输入转诊名称", 0);
				} else if (TextUtils.isEmpty(sex)) {
					showToast(getApplicationContext(), "请选择性别", 0);
				} else if (TextUtils.isEmpty(age)) {
					showToast(getApplicationContext(), "请输入年龄", 0);
				} else if (TextUtils.isEmpty(FirstTime)) {
					showToast(getApplicationContext(), "请选择初诊日期", 0);
				} else if (TextUtils.isEmpty(FirstReferralDiagnosis)) {
					showToast(getApplicationContext(), "请输入初诊诊断", 0);
				} else if (TextUtils.isEmpty(FirstReferralIdea)) {
					showToast(getApplicationContext(), "请输入初诊意见", 0);
				} else {

					// Ids are comma-joined and the trailing comma is cut, so ids 12 and 15 give
					// "12,15"; with only the placeholder left, files stays empty.
					StringBuffer file = new StringBuffer();
					for (HealthFileDCPicBean dcPicBean : PicList) {
						if (!"addSmallImage".equals(dcPicBean.getSmallImage())) {
							file.append(dcPicBean.getId()).append(",");
						}
					}
					String files = "";
					if (file.length() > 0) {
						files = file.substring(0, file.length() - 1)
								.toString();
					}

					ReferralNewAsyncTask startAsyncTask = new ReferralNewAsyncTask(
							ReferralAddActivity.this, patientName, sex, age,
							Entityids, FirstTime, FirstReferralDiagnosis,
							FirstReferralIdea, FirstReferralTitle, files,
							doctorIds, changbut);
					
					startAsyncTask.setShowProgressDialog(true);
					startAsyncTask
							.setCompleteListener(new AsyncTaskCompleteListener() {

								@Override
								public void onComplete(BaseBean result) {
									showToast(getApplicationContext(),
											result.getContent(), 0);
									// Success is the exact string "true"; the result is then
									// marked OK for the caller and the screen closes. On any other
									// value the form stays open with the server message shown.
									if ("true".equals(result.getSuccess())) {// 通知列表界面更新
										Intent intent = new Intent();
										setResult(RESULT_OK, intent);
										finish();
									}
								}
							});
					startAsyncTask.execute();

				}
			} else if (v == ll_add_referral_doctor) {
				Intent intent = new Intent(ReferralAddActivity.this,
						DoctorSearchActivity.class);
				intent.putExtra("dialog_show", "util");
				// The code 120 here is the one onActivityResult matches to read the chosen
				// doctors.
				startActivityForResult(intent, 120);
			} else if (v == iv_manage_white_open) {
                //管理患者
				changbut = !changbut;
				ChangBut();

			} else if (v == tv_first_date) {// 初诊日期
				showDateDialog();
			} else if (v == albumSelectBtn) {// 从相册中选择
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Both the album and camera paths ask for the same three permissions through
					// the base class helper, and open their screen only from granted().
					requestPermissions(ReferralAddActivity.this, new String[] {
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE },
							new RequestPermissionCallBack() {
								@Override
								public void granted() {
									Intent intent = new Intent(
											ReferralAddActivity.this,
											SysAlbumShowActivity.class);
									startActivityForResult(intent,
											REQUEST_CODE_ALBUM);
								}

								@Override
								public void denied() {
									Toast.makeText(ReferralAddActivity.this, "部分权限获取失败，正常功能受到影响",
											Toast.LENGTH_LONG).show();

								}
							});
				} else {// 从相册中选择
					Intent intent = new Intent(ReferralAddActivity.this,
							SysAlbumShowActivity.class);
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
			} else if (v == takePictureBtn) {// 拍照
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(ReferralAddActivity.this, new String[] {
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE },
							new RequestPermissionCallBack() {
								@Override
								public void granted() {
									Intent intent = new Intent(
											ReferralAddActivity.this,
											EconCameraActivity.class);
									startActivityForResult(intent,
											REQUEST_CODE_CAMERA);
								}

								@Override
								public void denied() {
									Toast.makeText(ReferralAddActivity.this, "部分权限获取失败，正常功能受到影响",
											Toast.LENGTH_LONG).show();

								}
							});
				} else {// 拍照
					Intent intent = new Intent(ReferralAddActivity.this,
							EconCameraActivity.class);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			} else if (v == cancelBtn) {
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
			}else if (v == ll_bingzhong) {
				Intent intent = new Intent(ReferralAddActivity.this,
						SearchEntityNameActivity.class);
				// The current Entityids goes along so the search screen receives the present
				// selection; its answer comes back under code 130.
				intent.putExtra("Entityids", Entityids);// 学科id
				intent.putExtra("cheakOnly", false);
				intent.putExtra("TITLE", "学科");
				startActivityForResult(intent, 130);

			} 
		}
	};

	/**
	 * The last accepted date; mMonth is zero-based like Calendar.MONTH.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private DatePickerDialog dateDialog;

	/**
	 * The form starts with today's date.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void showDateDialog() {
		// Built once, then reset with updateDate on every show so it reopens on the last accepted
		// date, not on a rejected pick.
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	/**
	 * Formats as year-MM-dd with zero padding: month index 2 and day 5 give "-03-05" after the
	 * year.
	 */
	private void updateDateDisplay() {
		tv_first_date
				.setText(new StringBuilder()
						.append(mYear)
						.append("-")
						.append(((mMonth + 1) < 10) ? "0" + (mMonth + 1)
								: (mMonth + 1))
						.append("-")
						.append((mDay < 10) ? "0" + mDay : mDay));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Builds the picked date in the same form as updateDateDisplay so DateUtil.getDate can
			// parse it for the comparison below.
			StringBuilder newbuilder = new StringBuilder().append(year)
					.append("-")
					.append((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1))
							: (monthOfYear + 1)).append("-");
			if(dayOfMonth<10){
			newbuilder.append( "0"+dayOfMonth);
			}else {
				newbuilder.append(dayOfMonth);
			}
			long newdata = DateUtil.getDate(newbuilder.toString());
			Date date = new Date();
			long oldedata = date.getTime();
			// A date parsed later than the current instant is rejected with a toast, and the
			// stored date and label stay unchanged.
			if (newdata > oldedata) {
				showToast(getApplicationContext(), "请选择今日之前的日期", Toast.LENGTH_LONG);
			} else {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
			}
		}
	};


	@Override
	public void changTatle() {
	}

}
