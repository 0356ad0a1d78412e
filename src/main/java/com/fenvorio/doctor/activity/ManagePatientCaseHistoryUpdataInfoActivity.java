/*
 * Shows one disease-course record passed in the intent as a serialized HealthFileDCBean, and lets
 * the user change its date, remark and pictures and submit the result. onCreate copies the bean's
 * fields into activity fields through initData, and only then does initView build the screen from
 * them. Pictures from the album are uploaded one task per picture, with a shared counter driving a
 * progress dialog; camera results and server-side deletions edit the same dcPicList that the grid
 * adapter shows. Saving sends the shown date and remark text plus a JSON array of picture ids.
 * When the "ShowOnclick" extra is "false", the editing listeners are cleared so the same screen
 * becomes view-only.
 */
package com.fenvorio.doctor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.HealthFileDCPicUPAdapter;
import com.fenvorio.doctor.asynctask.DCAddOrUpdateAsyncTask;
import com.fenvorio.doctor.asynctask.DCPicDelAsyncTask;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * 修改或者查看病程界面
 * 
 */
public class ManagePatientCaseHistoryUpdataInfoActivity extends BaseActivity{
	private TextView title ;// title 的文本
	private GridView gv_image;//照片展示
	/**
	 * Created on first use in showDateDialog, then reused and re-synced to mYear/mMonth/mDay each
	 * time it opens.
	 */
	private DatePickerDialog dateDialog;
	private ImageView back;//左按钮
	private TextView tv_day;//日期
	private TextView tv_remark;//备注
	private TextView tv_selectpic;//选择照片
	private ImageView right;// 右按钮
	private LinearLayout ll_price ;  //选择图片布局
	private LinearLayout ll_paiz ;  	//拍照
	private LinearLayout ll_xiangc ;	//相册
	
	private HealthFileDCBean bean;
	
	
	/**
	 * Both codes must stay distinct from the literal 1 that onActivityResult uses for the remark
	 * editor.
	 */
	private final int REQUEST_CODE_ALBUM = 2000;	// 相册
	private final int REQUEST_CODE_CAMERA = 2001;	// 拍照
	private File dir;	//拍照回来的图片信息保存目录
	private File mCameraPicture;	//拍照回来的图片信息保存
	/**
	 * Holds only the latest album selection; it is cleared before each new selection is uploaded.
	 */
	private List<SysAlbumPicBean>selectedDCPicList;//选择上传照片
	private String  Remark;//备注
	private String  time;//时间
	private String  RelationId;//受众主键
	private String  Id;//病情主键
	/**
	 * Month is zero-based as in Calendar and DatePicker; only updateDateDisplay adds 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Counts finished upload tasks, including ones that returned no picture, so the progress
	 * dialog can close.
	 */
	private int uploadedPicSize;
	private int uploadPicTotalSize;
	private TextView uploadedSize;
	private TextView totalSize;
	private Dialog progressDialog;
	private HealthFileDCPicUPAdapter dcPicAdapter;
	/**
	 * The same list object is shared by the adapter, saving and deletion, so any change needs
	 * notifyDataSetChanged to reach the grid.
	 */
	private List<HealthFileDCPicBean>dcPicList;
	/**
	 * Only the exact string "false" makes the screen read-only; a missing extra leaves it
	 * editable.
	 */
	private String ShowOnclick;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_patient_casehistory_info);
		// Required: initData reads this bean without a null check.
		bean = (HealthFileDCBean) getIntent().getSerializableExtra("KEY_HEALTHFILE_DC");
		ShowOnclick = getIntent().getStringExtra("ShowOnclick");
		dcPicList = new ArrayList<HealthFileDCPicBean>();
		// Must run before initView, because PutViewContent reads time, Remark and dcPicList.
		initData();

		
		
		 
		 
		initView();
	}
	
	
	private void initData() {
		  time = bean.getCourseDiseaseTime();
		  Remark = bean.getRemark();
		  // Replaces the empty list created in onCreate with the bean's own list.
		  dcPicList = bean.getDcPicList();
		  Id = bean.getId();
		  RelationId = bean.getRelationId();
		  
	}
	@Override
	protected void initSingleLogic() {
	}
	

	// 初始化UI
	@Override
	protected void initView() {
		
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		title.setText(R.string.title_tv_casehistoryinfo);
		right.setImageResource(R.drawable.finish_selector);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		
		
		tv_day =(TextView)findViewById(R.id.caseinfo_tv_day);
		tv_remark =(TextView)findViewById(R.id.caseinfo_tv_remark);
		tv_selectpic =(TextView)findViewById(R.id.casehistory_tv_selectpic);
		gv_image = (GridView) findViewById(R.id.caseinfo_gv_image);
		ll_price = (LinearLayout) findViewById(R.id.casehistory_ll_price);
		ll_paiz = (LinearLayout) findViewById(R.id.caseinfo_ll_paiz);
		ll_xiangc = (LinearLayout) findViewById(R.id.caseinfo_ll_xiangc);
		
		tv_day.setOnClickListener(clickListener);
		tv_remark.setOnClickListener(clickListener);
		tv_selectpic.setOnClickListener(clickListener);
		ll_paiz.setOnClickListener(clickListener);
		ll_xiangc.setOnClickListener(clickListener);
		
		
		// Runs after the lookups above because it writes into tv_day, tv_remark and gv_image.
		PutViewContent();
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on an item showing its delete mark only hides the mark; any other tap
				// opens the full-size gallery.
				HealthFileDCPicBean bean = dcPicList.get(position);
				if (bean.isShowDelete()) {
					bean.setShowDelete(false);
					dcPicAdapter.notifyDataSetChanged();
				} else {
					showDCBigImg(bean);
				}
			}
		});
		
		gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press toggles the delete mark for that item alone.
				HealthFileDCPicBean bean = dcPicList.get(position);
				if (bean.isShowDelete()) {
					bean.setShowDelete(false);
				} else {
					bean.setShowDelete(true);
				}
				dcPicAdapter.notifyDataSetChanged();
				return true;
			}
		});
		
		
		selectedDCPicList = new ArrayList<SysAlbumPicBean>();
		// Built once here; uploadDCPic reuses this dialog and its two counter views.
		createUploadPicDialogProgress();
		
		//因为 查看页面和编辑页面其实是一个页面 所以  当只进行查看的时候   不需要有点击的操作，所以置空。
		if ("false".equals(ShowOnclick)) {
			// Tapping a picture to view it stays active, because only the long-press listener is
			// removed.
			tv_day.setOnClickListener(null);
			tv_remark.setOnClickListener(null);
			tv_selectpic.setOnClickListener(null);
			right.setVisibility(View.GONE);
			gv_image.setOnItemLongClickListener(null);
		}
	}
	
	private void PutViewContent() {
		setDateTime(time);
		tv_remark.setText(Remark);
		// The adapter is handed dcPicList itself, not a copy made here.
		dcPicAdapter = new HealthFileDCPicUPAdapter(dcPicList, this, gv_image);
		gv_image.setAdapter(dcPicAdapter);
		
	}

	private void createUploadPicDialogProgress(){
		progressDialog = new Dialog(this,R.style.econLittleProgressBar);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_prograss_upload_pic, null);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		Window window = progressDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;	//屏幕密度
		// setLayout takes pixels, so screens with density 3 or more get the larger 600x200 box and
		// others get 400x120.
		if (density >= 3) {
			window.setLayout(600, 200);
		} else {
			window.setLayout(400, 120);
		}

		uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
		totalSize = (TextView) view.findViewById(R.id.totalSize);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A camera or album result flips the picture-source panel, so coming back from the camera or
		// album hides the panel that tv_selectpic opened; a result from the remark editor leaves it
		// as it was.
		if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
			// A camera or album result flips the picture-source panel, so returning from either
			// hides the panel that tv_selectpic opened.
			if(ll_price.getVisibility() == View.VISIBLE){
				ll_price.setVisibility(View.GONE);
			}else if(ll_price.getVisibility() == View.GONE){
				ll_price.setVisibility(View.VISIBLE);
			}
		}
		
		// Code 1 is the remark editor; the result code is not checked, so any returned data
		// replaces the remark text.
		if (requestCode == 1 && data!= null) {
			String remark = data.getStringExtra("KEY_STRING");
			tv_remark.setText(remark);
		}else if (requestCode == REQUEST_CODE_ALBUM) {
			if (resultCode == Activity.RESULT_OK && data != null){
				SysAlbumPicListBean bean = (SysAlbumPicListBean) data.getSerializableExtra("KEY_SYSALBUM");
				if (bean != null) {
					// Clearing first means only the newly picked pictures are uploaded.
					selectedDCPicList.clear();
					selectedDCPicList.addAll(bean.getAlbumPicList());
					uploadDCPic();
				}
			}
		} else if (requestCode == REQUEST_CODE_CAMERA) {
			// The result code is not checked; pictures carried in the returned dcBean are appended
			// directly, without running an upload here.
			if (data != null) {
				HealthFileDCBean dcBean = (HealthFileDCBean) data.getSerializableExtra("dcBean");
				dcPicList.addAll(dcBean.getDcPicList());
				dcPicAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void changTatle() {}
	private OnClickListener clickListener = new OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}else if(v == tv_day){
				showDateDialog();
			}else if(v == tv_remark){
				String remark = tv_remark.getText().toString();
				Intent intent = new Intent(ManagePatientCaseHistoryUpdataInfoActivity.this, InputEditActivity.class);
				intent.putExtra("KEY_TITLE", "\u5907 \u6ce8");
				intent.putExtra("KEY_STRING", remark);
				startActivityForResult(intent, 1);
			}else if (v == right) {// 完成。提交数据
				// Submits the record with whatever date, remark and pictures are currently shown.
				saveDiseaseCourse();
			}else if(v == tv_selectpic){
				if(ll_price.getVisibility() == View.VISIBLE){
					ll_price.setVisibility(View.GONE);
				}else if(ll_price.getVisibility() == View.GONE){
					ll_price.setVisibility(View.VISIBLE);
				}
			}else if(v == ll_paiz){
				// On Android 6.0 and later, the camera opens only from the granted callback;
				// denial just shows a toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(ManagePatientCaseHistoryUpdataInfoActivity.this,
							new String[]{
									Manifest.permission.CAMERA,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
							},
							new RequestPermissionCallBack() {
								@Override
								public void granted() {
									// 调用相机
									Intent intent = new Intent(ManagePatientCaseHistoryUpdataInfoActivity.this, EconCameraActivity.class);
									startActivityForResult(intent, REQUEST_CODE_CAMERA);
								}

								@Override
								public void denied() {
									Toast.makeText(ManagePatientCaseHistoryUpdataInfoActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
								}
							});
				} else {
					// 调用相机
					Intent intent = new Intent(ManagePatientCaseHistoryUpdataInfoActivity.this, EconCameraActivity.class);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			}else if(v == ll_xiangc){

				// Same flow as the camera, but the album only needs storage permissions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(ManagePatientCaseHistoryUpdataInfoActivity.this,
							new String[]{
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE
							},
							new RequestPermissionCallBack() {
								@Override
								public void granted() {
									//相册
									Intent intent = new Intent(ManagePatientCaseHistoryUpdataInfoActivity.this, SysAlbumShowActivity.class);
									startActivityForResult(intent, REQUEST_CODE_ALBUM);
								}

								@Override
								public void denied() {
									Toast.makeText(ManagePatientCaseHistoryUpdataInfoActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
								}
							});
				} else {
					//相册
					Intent intent = new Intent(ManagePatientCaseHistoryUpdataInfoActivity.this, SysAlbumShowActivity.class);
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}

			}
		}
	};
	
	//保存病程
	private void saveDiseaseCourse(){
		// The date text is in yyyy-MM-dd form, as written by updateDateDisplay.
		String dateStr = tv_day.getText().toString();
		String remarkStr = tv_remark.getText().toString();
		// Collects picture ids into a JSON array; ids "12" and "15" give ["12","15"], and an empty
		// list gives "[]".
		JSONArray array = new JSONArray();
		if (dcPicList != null && dcPicList.size() > 0) {
			for (int i = 0; i < dcPicList.size(); i++) {
				array.put(dcPicList.get(i).getId());
			}
		}
		String picIds = array.toString();
		
		// Id and RelationId come from the original bean, so the request updates that record; the
		// course type is read from the bean unchanged.
		DCAddOrUpdateAsyncTask task = new DCAddOrUpdateAsyncTask(this, Id, RelationId, dateStr, bean.getCourseDiseaseType(), remarkStr, picIds);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				if(bean != null){
					showToast(ManagePatientCaseHistoryUpdataInfoActivity.this, bean.getContent(), 0);
					// Only a success value of "true" returns RESULT_OK with KEY_BOOLEAN true and
					// closes the screen; otherwise it stays open after the toast.
					if ("true".equals(bean.getSuccess())) {
						Intent intent = new Intent();
						intent.putExtra("KEY_BOOLEAN", true);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
		task.setShowProgressDialog(true);
		task.execute();
	}
	
	/**
	 * 显示大图
	 */
	private void showDCBigImg(HealthFileDCPicBean bean){
		// Builds a gallery of id and full-size URL pairs in grid order and opens it at the tapped
		// picture.
		GalleryBean gallery = new GalleryBean();
		List<BaseBean> list = new ArrayList<BaseBean>();
		int currentImgIndex = 0;
		String currentImgUrl = bean.getBigImage();
		if(dcPicList != null && dcPicList.size() > 0){
			for (HealthFileDCPicBean picBean : dcPicList) {
				BaseBean imgBean = new BaseBean();
				imgBean.setId(picBean.getId());
				imgBean.setContent(picBean.getBigImage());
				list.add(imgBean);
			}
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					BaseBean img = list.get(i);
					// Picks the first entry whose URL matches: the third of three distinct
					// pictures gives index 2, duplicates resolve to the earliest, and no match
					// stays at 0.
					if (currentImgUrl.equals(img.getContent())) {
						currentImgIndex = i;
						break;
					}
				}
			}
		}
		gallery.setImgList(list);
		gallery.setCurrentItemIndex(currentImgIndex);
		Intent intent = new Intent(this, EconConversationGalleryActivity.class);	
		intent.putExtra("galleryBean", gallery);
		startActivity(intent);
	}
	
	/**
	 *  删除照片
	 * @param position
	 */
	public void deleteDCPic(final int position){
		// The picture leaves the list only after the server reports success, so a failed delete
		// keeps it on screen.
		HealthFileDCPicBean bean = dcPicList.get(position);
		if (bean != null) {
			DCPicDelAsyncTask task = new DCPicDelAsyncTask(this, bean.getId());
			task.setShowProgressDialog(true);
			task.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean bean) {
					if (bean != null) {
						showToast(ManagePatientCaseHistoryUpdataInfoActivity.this, bean.getContent(), 0);
						if ("true".equals(bean.getSuccess())) {
							dcPicList.remove(position);
							dcPicAdapter.notifyDataSetChanged();
						}
					}
				}
			});
			task.execute();
		}
	}
	
	/**上传病历中的图片*/
	private void uploadDCPic() {

		// Closes any earlier progress dialog before the counters are reset for the new batch.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
			uploadPicTotalSize = selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(String.valueOf(uploadedPicSize));
			totalSize.setText(String.valueOf(uploadPicTotalSize));
			progressDialog.show();
			// All tasks start together and may finish in any order; each completion bumps the
			// shared counter. With 3 pictures the counter goes 1, 2, 3, and the dialog closes on
			// the third, even if some tasks returned nothing.
			for (int i = 0; i < uploadPicTotalSize; i++) {
				SysAlbumPicBean bean = selectedDCPicList.get(i);
				DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath());
				task.setShowProgressDialog(false);
				task.setCompleteListener(new AsyncTaskCompleteListener(){
					@Override
					public void onComplete(BaseBean bean) {
						HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) bean;
						if(picUploadBean!= null){
							dcPicList.add(picUploadBean.getPicBean());
							dcPicAdapter.notifyDataSetChanged();
							// Scrolls the grid to the newly appended picture.
							gv_image.setSelection(dcPicAdapter.getCount()-1);
						}
						uploadedPicSize++;
						uploadedSize.setText(String.valueOf(uploadedPicSize));
						if (uploadedPicSize >= uploadPicTotalSize) {
							progressDialog.dismiss();
						}
					}
				});
				task.execute();
			}
		}
	}
	
	private void showDateDialog() {
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		}
		// Re-syncs the reused dialog with the current fields, which may have changed since it was
		// built.
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}
	
	/**
	 * Parses a yyyy-MM-dd string into the three date fields; if parsing fails, the current date is
	 * used instead.
	 */
	private void setDateTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// Adds 1 to the zero-based month and pads month and day to two digits; mMonth 2 and mDay 5
		// give "-03-05".
		tv_day.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	
}
