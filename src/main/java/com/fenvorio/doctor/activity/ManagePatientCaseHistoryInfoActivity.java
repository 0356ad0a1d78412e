/*
 * Shows one disease-course record (病程) passed in through the intent and lets it be edited and
 * saved. onCreate reads the record and a "type" string, then initView binds the views and fills
 * them from the record. The chosen date lives in mYear/mMonth/mDay, and tv_day is always redrawn
 * from those fields. dcPicList is the same list object the grid adapter shows, so uploads append
 * to it, deletions remove from it, and each change is followed by notifyDataSetChanged. Saving
 * sends the date text, the remark and the ids of every listed picture, then returns RESULT_OK with
 * KEY_BOOLEAN.
 */
package com.fenvorio.doctor.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.HealthFileDCPicAdapter;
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
 * 病程添加或修改
 */
public class ManagePatientCaseHistoryInfoActivity extends BaseActivity {
	private ImageView back,right;
	private TextView title;
	private TextView tv_day,tv_remark,tv_selectpic;
	private LinearLayout ll_paiz,ll_xiangc;
	private GridView gv_image;
	
	private DatePickerDialog dateDialog;
	/**
	 * mMonth is zero-based, as Calendar.MONTH and DatePickerDialog use it; only updateDateDisplay
	 * adds one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private HealthFileDCBean bean;
	/**
	 * Same list object as the adapter's data, taken from the record in PutViewContent.
	 */
	private List<HealthFileDCPicBean> dcPicList;
	private HealthFileDCPicAdapter dcPicAdapter;
	/**
	 * Not read here; passed unchanged to the save task.
	 */
	private String type;
	
	/**
	 * Holds only the pictures of the latest camera or album pick, which uploadDCPic then uploads.
	 */
	private List<SysAlbumPicBean> selectedDCPicList;
	/**
	 * Set before the camera is launched so the camera result branch can read the path the camera
	 * wrote to.
	 */
	private File mCameraPicture;
	private final int REQUEST_CODE_ALBUM = 2000;
	private final int REQUEST_CODE_CAMERA = 2001;
	
	/**
	 * uploadPicTotalSize and uploadedPicSize count one upload batch and decide when the progress
	 * dialog closes.
	 */
	private int uploadPicTotalSize;
	private int uploadedPicSize;
	private Dialog progressDialog;
	private TextView uploadedSize;
	private TextView totalSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_patient_casehistory_info);
		
		// The record must be present, because PutViewContent reads from it during initView.
		bean=(HealthFileDCBean)getIntent().getSerializableExtra("KEY_HEALTHFILE_DC");
		type = getIntent().getStringExtra("type");
		
		initView();
	}
	
	@Override
	public void changTatle() {

	}
	@Override
	protected void initSingleLogic() {
		
	}

	@Override
	protected void initView() {
		title=(TextView) findViewById(R.id.tv_cernn_text);
		back=(ImageView) findViewById(R.id.iv_title_back);
		right=(ImageView) findViewById(R.id.iv_title_right);
		
		title.setText(R.string.title_tv_casehistoryinfo);
		right.setImageResource(R.drawable.finish_selector);
		
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		// The save button starts hidden.
		right.setVisibility(View.GONE);
		
		
		tv_day=(TextView) findViewById(R.id.caseinfo_tv_day);
		tv_remark=(TextView) findViewById(R.id.caseinfo_tv_remark);
		
		tv_selectpic=(TextView) findViewById(R.id.casehistory_tv_selectpic);
		gv_image=(GridView) findViewById(R.id.caseinfo_gv_image);
		
		ll_paiz=(LinearLayout) findViewById(R.id.caseinfo_ll_paiz);
		ll_xiangc=(LinearLayout) findViewById(R.id.caseinfo_ll_xiangc);
		
		// The camera and album rows and the select-picture text start hidden.
		ll_paiz.setVisibility(View.GONE);
		ll_xiangc.setVisibility(View.GONE);
		
		tv_selectpic.setVisibility(View.GONE);
		
		PutViewContent();
		
		gv_image.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HealthFileDCPicBean bean=dcPicList.get(position);
				showDCBigImg(bean);
			}
		});
		
		// Created here, before any activity result can arrive, because onActivityResult clears and
		// refills it.
		selectedDCPicList = new ArrayList<SysAlbumPicBean>();
	}
	
	private OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clicks are dispatched by comparing the clicked view with the stored view fields.
			if (v == back) {
				finish();
			}
			else if(v==tv_day){
				showDateDialog();
			}
			else if(v==tv_remark){
				String remark = tv_remark.getText().toString();
				Intent intent = new Intent(ManagePatientCaseHistoryInfoActivity.this, InputEditActivity.class);
				intent.putExtra("KEY_TITLE", "备注");
				intent.putExtra("KEY_STRING", remark);
				// Request code 1 matches the remark branch in onActivityResult.
				startActivityForResult(intent,1);
			}
			else if(v==right){
				saveDiseaseCourse();
			}else if(v==tv_selectpic){
				
			}else if(v==ll_paiz){
				// On Android M and later, permissions are asked for at runtime and the photo path
				// comes from FileProvider; older versions go to getMediaFileUri, which passes a
				// plain file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(ManagePatientCaseHistoryInfoActivity.this, new String[]{Manifest.permission.CAMERA
							, Manifest.permission.READ_EXTERNAL_STORAGE
							, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
						@Override
						public void granted() {
							Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							Uri photoUri = get24MediaFileUri(); // 获取文件的Uri
							takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 传递Uri参数
							startActivityForResult(takeIntent, REQUEST_CODE_CAMERA);
						}
						@Override
						public void denied() {
							// 这个地方会在失败的地方进入.
							Toast.makeText(ManagePatientCaseHistoryInfoActivity.this , "部分权限获取失败，正常功能受到影响" , Toast.LENGTH_LONG).show();
						}
					});
				} else {
					getMediaFileUri(); // 获取文件的Uri
				}
			}else if(v==ll_xiangc){
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(ManagePatientCaseHistoryInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
							, Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
						@Override
						public void granted() {
							Intent intent = new Intent(ManagePatientCaseHistoryInfoActivity.this, SysAlbumShowActivity.class);
							startActivityForResult(intent, REQUEST_CODE_ALBUM);
						}
						@Override
						public void denied() {
							// 这个地方会在失败的地方进入.
							Toast.makeText(ManagePatientCaseHistoryInfoActivity.this , "部分权限获取失败，正常功能受到影响" , Toast.LENGTH_LONG).show();
						}
					});
				} else {
					Intent intent = new Intent(ManagePatientCaseHistoryInfoActivity.this, SysAlbumShowActivity.class);
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
			}
		}
	};
	
	/**
	 * Copies the record's date, remark and picture list into the views and attaches the adapter.
	 */
	private void PutViewContent(){
		
		String time = bean.getCourseDiseaseTime();
		  
		setDateTime(time);
		tv_remark.setText(bean.getRemark());
		
		// The adapter keeps this same list, so later adds and removes show in the grid after
		// notifyDataSetChanged.
		dcPicList = bean.getDcPicList();
		
		dcPicAdapter = new HealthFileDCPicAdapter(dcPicList, this, gv_image);
		gv_image.setAdapter(dcPicAdapter);
	}
	

	/**
	 * Builds a file named from the current time in milliseconds plus ".jpg" in an "econ" folder on
	 * external storage, then starts the camera writing to it.
	 */
	private void getMediaFileUri() {
		// 1. 获取sd卡的目录
		File storageDir = new File(Environment.getExternalStorageDirectory()
				+ "/econ/");
		// 2. 检查目录： 如果目录不存在，就创建一个
		if (!storageDir.exists()) {
			storageDir.mkdirs();
			
		}
		// 3. 创建文件
		String pictureName = System.currentTimeMillis() + ".jpg";
		mCameraPicture = new File(storageDir, pictureName);
		
		// 4. 通知系统，启动一个照相的应用程序
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 5. 把前面创建好的文件和通过某种规则生成的URI传递给相机，让相机输出文件
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
		// 设置输出质量
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}
	
	/**
	 * 相机拍照输出文件，通过FileProvider返回uri
	 * @return
	 */
	public Uri get24MediaFileUri() {
		// The directory is the app's external cache directory itself; mkdirs makes sure it exists
		// before the file is named.
		File storageDir = new File(getExternalCacheDir().getPath(), ".");
		if (storageDir.exists()) {
			storageDir.delete();
		}
		storageDir.mkdirs();
		String pictureName = System.currentTimeMillis() + ".jpg";
		mCameraPicture = new File(storageDir, pictureName);
		// FileProvider throws IllegalArgumentException unless this authority and the file's
		// location are declared for it.
		return FileProvider.getUriForFile(getApplicationContext(), "com.fenvorio.doctor.FileProvider", mCameraPicture);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch below requires non-null data, the remark branch included, which does not
		// check resultCode.
		if (data != null) {
			if (requestCode == 1) {  // 修改备注
				String remark = data.getStringExtra("KEY_STRING");
				tv_remark.setText(remark);
			}
			else if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null) {
				// The album screen returns its picks as a SysAlbumPicListBean under KEY_SYSALBUM.
				SysAlbumPicListBean bean = (SysAlbumPicListBean) data.getSerializableExtra("KEY_SYSALBUM");
				if(bean != null){
					// Clearing first makes uploadDCPic send only this new pick, not earlier ones.
					selectedDCPicList.clear();
					selectedDCPicList.addAll(bean.getAlbumPicList());
					uploadDCPic();
				}
			}
			// 相机
			else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && mCameraPicture != null) {
				String path = mCameraPicture.getAbsolutePath();
				SysAlbumPicBean bean = new SysAlbumPicBean();
				bean.setPicPath(path);
				selectedDCPicList.clear();
				selectedDCPicList.add(bean);
				uploadDCPic();
			}
		}
	}
	
	// 保存病程 
	private void saveDiseaseCourse(){
		// The date is taken as displayed text, already in yyyy-MM-dd form from updateDateDisplay.
		String dateStr = tv_day.getText().toString();
		String remarkStr = tv_remark.getText().toString();
		JSONArray array = new JSONArray();
		if (dcPicList != null && dcPicList.size() > 0) {
			for (int i = 0; i < dcPicList.size(); i++) {
				array.put(dcPicList.get(i).getId());
			}
		}
		// The picture ids become JSON array text in list order, or "[]" when the list is empty or
		// null.
		String picIds = array.toString();
		DCAddOrUpdateAsyncTask task = new DCAddOrUpdateAsyncTask(ManagePatientCaseHistoryInfoActivity.this
				, bean.getId(), bean.getRelationId(), dateStr, type, remarkStr, picIds);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				if (bean != null) {
					showToast(ManagePatientCaseHistoryInfoActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
					// Success is a string compared with "true"; only then is a result set and the
					// screen closed, otherwise only the server message is shown.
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
	 * Builds the gallery from every listed picture's big-image URL and opens it at the tapped one.
	 */
	private void showDCBigImg(HealthFileDCPicBean bean) {
		GalleryBean gallery = new GalleryBean();
		List<BaseBean> list = new ArrayList<BaseBean>();
		int currentImgIndex = 0;
		String currentImgUrl = bean.getBigImage();
		if (dcPicList != null && dcPicList.size() > 0) {
			for (HealthFileDCPicBean picBean : dcPicList) {
				BaseBean imgBean = new BaseBean();
				imgBean.setId(picBean.getId());
				imgBean.setContent(picBean.getBigImage());
				list.add(imgBean);
			}
			if (list.size() > 0) {
				for (int i=0; i<list.size(); i++) {
					BaseBean img = list.get(i);
					// The first picture whose URL equals the tapped one sets the start index; if
					// none matches, the gallery starts at 0.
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
	
	// 删除图片
	public void deleteDCPic(final int position) {
		// The position is fixed when the call is made, and the entry at that position is removed
		// only after the server reports success.
		HealthFileDCPicBean bean = dcPicList.get(position);
		if (bean != null) {
			DCPicDelAsyncTask task = new DCPicDelAsyncTask(this, bean.getId());
			task.setShowProgressDialog(true);
			task.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean bean) {
					if (bean != null) {
						showToast(ManagePatientCaseHistoryInfoActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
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
	
	// 上传图片
	private void uploadDCPic() {
		// A dialog still open from an earlier batch is closed before the new batch starts.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
			// Resets both counters for this batch; for example, three picks show 0 of 3.
			uploadPicTotalSize = selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(String.valueOf(uploadedPicSize));
			totalSize.setText(String.valueOf(uploadPicTotalSize));
			progressDialog.show();
			// One task starts per picture, and their completions may come back in any order.
			for (int i=0; i<uploadPicTotalSize; i++) {
				SysAlbumPicBean bean = selectedDCPicList.get(i);
				DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath());
				task.setShowProgressDialog(false);
				task.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) bean;
						if (picUploadBean != null) {
							// Each uploaded picture is appended, and the grid scrolls to the last
							// cell to show it.
							dcPicList.add(picUploadBean.getPicBean());
							dcPicAdapter.notifyDataSetChanged();
							gv_image.setSelection(dcPicAdapter.getCount()-1);
						}
						// The count rises even when the result is null, so a failed upload still
						// counts: with three picks the dialog closes after the third completion,
						// whatever the outcomes.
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
		// 构造对话框
		if (dateDialog == null) {
			// The dialog is built once and reused.
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		}
		// Each time it opens, it is synced to the current date fields, which may have changed
		// since it was built.
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}
	
	private void setDateTime(String time) {
		// The record's date is expected as yyyy-MM-dd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			// If parsing fails, date keeps its value from new Date(), so today's date is shown.
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        mYear=c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// Pads month and day to two digits: mMonth 2 and mDay 5 give "-03-05", while mMonth 10 and
		// mDay 12 give "-11-12".
		tv_day.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
	}
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker's month is zero-based like mMonth, so it is stored unchanged.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	
}
