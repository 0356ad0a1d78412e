/*
 * Shows an open-class application form and saves it. On creation it reads the project ids and a
 * mode flag from the launching intent. It then loads the applicant's stored details with
 * OpenClassApplyAsyncTask and fills the read-only profile fields, an editable key/value table and
 * a picture grid. The grid's list PicList is kept with one placeholder entry at its end, and
 * tapping that entry leads through a source dialog to the album or camera screen. Their results
 * return in onActivityResult: album picks are uploaded one task per picture, and camera pictures
 * are inserted as returned. The finish button checks the table, joins the picture ids and sends
 * OpenClassApplySaveAsyncTask, which broadcasts and closes the screen on success.
 */
package com.fenvorio.doctor.activity.econindex;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.adapter.OpenKeyValueAdapter;
import com.fenvorio.doctor.adapter.WriterFileDCPicAddAdapter;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.OpenClassApplyAsyncTask;
import com.fenvorio.doctor.asynctask.OpenClassApplySaveAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.KeyValueBean;
import com.fenvorio.doctor.bean.OpenClassApplyBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放课堂申请
 */
@SuppressLint("SimpleDateFormat")
public class OpenClassApplyActivity extends BaseActivity {
	
	/**
	 * right is the finish button that triggers saving; both title icons share clickListener, which
	 * tells them apart by object identity.
	 */
	private ImageView back, right;
	private TextView title;
	
	/**
	 * Profile fields that are filled only from the loaded bean and are never read back when
	 * saving.
	 */
	private TextView tv_name,tv_unit,tv_dept,tv_job_name,tv_phone,tv_entyname;
	/**
	 * Both buttons are made non-clickable in initView, so they only display the loaded sex.
	 */
	private RadioButton boy,girl;
	private ListView lv_table;
	/**
	 * The same list instance is handed to valueAdapter, so rows added here appear after
	 * notifyDataSetChanged.
	 */
	private List<KeyValueBean> KeyValueList;
	private OpenKeyValueAdapter valueAdapter;
	
	private GridView gv_image;
	/**
	 * Holds pictures followed by one entry whose small image is "addSmallImage"; the click
	 * handlers treat index size()-1 as that add cell, so every insert must go before it.
	 */
	private ArrayList<HealthFileDCPicBean> PicList;
	private WriterFileDCPicAddAdapter PicAdapter;
	
	/**
	 * Overwritten in onCreate from the "flag" extra; it is passed to the load task, and the value
	 * "3" makes saving send applyFlag "3" instead of "1".
	 */
	private String flag = "4";
	/**
	 * Application id taken from the loaded bean and sent with the save request; it stays "" until
	 * loading completes.
	 */
	protected String ID = "";
	
	private String projectReleaseId;
	
	private String projectId;
	
	/** 选取相册照片请求码 */
	private final int REQUEST_CODE_ALBUM = 100;
	/** 选取相机照片请求码 */
	private final int REQUEST_CODE_CAMERA = 101;
	
	/** 上次选择的照片集合 */
	private List<SysAlbumPicBean> selectedDCPicList;
	
	/** 是否选择照片的对话框 */
	private Dialog sendImgDialog;
	private TextView dialogtitle;
	private Button albumSelectBtn, takePictureBtn, cancelBtn;
	private View dialogView;
	
	private TextView uploadedSize;
	private TextView totalSize;
	/**
	 * Counts finished upload tasks, failed ones included, and is compared with uploadPicTotalSize
	 * to decide when progressDialog closes.
	 */
	private int uploadedPicSize;
	private int uploadPicTotalSize;
	private Dialog progressDialog;
	
	/**
	 * Left empty; this screen needs no extra setup through this hook.
	 */
	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The layout must be set before initView looks up views, and the intent extras must be
		// read before PutData, because the load task takes them.
		setContentView(R.layout.activity_openclass_apply);
		
		projectId = getIntent().getStringExtra("projectId");
		projectReleaseId = getIntent().getStringExtra("projectReleaseId");
		flag = getIntent().getStringExtra("flag");
		
		initView();
		
		PutData();
		
		super.onCreate(savedInstanceState);
	}
	
	private void PutData() {
		OpenClassApplyAsyncTask loadTask =new OpenClassApplyAsyncTask(this,projectId,projectReleaseId,flag);
		loadTask.setShowProgressDialog(true);
		loadTask.setCompleteListener(new AsyncTaskCompleteListener() {
			
			@Override
			public void onComplete(BaseBean baseBean) {
				// With a null result nothing is filled, and the table and grid keep the empty
				// state built in initView.
				if (null != baseBean) {
					OpenClassApplyBean bean =(OpenClassApplyBean) baseBean;
					ID = bean.getId();
					
					String sexual = bean.getSexual();
					String familyname = bean.getFamilyname();
					String hospitalName = bean.getHospitalName();
					String deptName = bean.getDeptName();
					String professionalRanksName = bean.getProfessionalRanksName();
					String contactway = bean.getContactway();
					String docEntityName = bean.getDocEntityName();
					
					String paramMap = bean.getParamMap();
					
					tv_name.setText(familyname);
					// Only the exact values "男" and "女" check a button; any other value leaves
					// both unchecked.
					if (!TextUtils.isEmpty(sexual)) {
						if ("男".equals(sexual)) {
							boy.setChecked(true);
						} else if("女".equals(sexual)){
							girl.setChecked(true);
						}
					}
					tv_unit.setText(hospitalName);
					tv_dept.setText(deptName);
					tv_job_name.setText(professionalRanksName);
					tv_phone.setText(contactway);
					tv_entyname.setText(docEntityName);
					
					String PicMap = bean.getPicMap();
					// A non-empty PicMap replaces the list with the parsed pictures plus a new
					// placeholder; for example, two stored pictures give size 3 with the
					// placeholder at index 2. An empty PicMap keeps initView's lone placeholder.
					if (!TextUtils.isEmpty(PicMap)) {
						List<HealthFileDCPicBean> beans = JSON.parseArray(PicMap,HealthFileDCPicBean.class);
						PicList.clear();
						PicList.addAll(beans);
						
						HealthFileDCPicBean dcPicBean = new HealthFileDCPicBean();
						dcPicBean.setSmallImage("addSmallImage");
						PicList.add(PicList.size(), dcPicBean);
						PicAdapter.notifyDataSetChanged();
						// The grid height is recomputed after every change in item count, here and
						// after each insert below.
						ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
					}
					
					
					if (!TextUtils.isEmpty(paramMap)) {
						List<KeyValueBean> beans = JSON.parseArray(paramMap, KeyValueBean.class);
						// Rows are appended, not replaced, so the table starts empty only because
						// this load runs once from onCreate.
						KeyValueList.addAll(beans);
						valueAdapter.notifyDataSetChanged();
						ListViewUtil.setListViewHeight(lv_table);
					}
				}
				
				super.onComplete(baseBean);
			}
		});
		loadTask.execute();
	}
	@Override
	protected void initView() {
		
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setBackgroundResource(R.drawable.finish);
		title.setText("申请信息");
		
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		boy = (RadioButton) findViewById(R.id.boy);
		girl = (RadioButton) findViewById(R.id.girl);
		boy.setClickable(false);
		girl.setClickable(false);
		tv_unit = (TextView) findViewById(R.id.tv_unit);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		tv_job_name = (TextView) findViewById(R.id.tv_job_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_entyname = (TextView) findViewById(R.id.tv_entyname);
		
		lv_table = (ListView) findViewById(R.id.lv_table);
		KeyValueList = new ArrayList<KeyValueBean>();
		valueAdapter = new OpenKeyValueAdapter(this, KeyValueList, lv_table);
		lv_table.setAdapter(valueAdapter);
		// The height is set while the table is empty and set again once the loaded rows arrive.
		ListViewUtil.setListViewHeight(lv_table);
		
		gv_image = (GridView) findViewById(R.id.gv_image);
		PicList = new ArrayList<HealthFileDCPicBean>();
		
		// The initial placeholder makes the grid show a single add cell before anything loads.
		HealthFileDCPicBean bean = new HealthFileDCPicBean();
		bean.setSmallImage("addSmallImage");
		PicList.add(bean);
		PicAdapter = new WriterFileDCPicAddAdapter(PicList, this);
		gv_image.setAdapter(PicAdapter);
		ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long l) {
				// For example, with three pictures the list size is 4, and tapping index 3 opens
				// the source dialog instead of the viewer.
				if (position == PicList.size() - 1) {
					// 最后一项点击是添加图片操作
					showDialog();
					return;
				} else {
					HealthFileDCPicBean bean = PicList.get(position);
					// A tap on a picture showing its delete marker only clears the marker;
					// otherwise the tap opens the full-size viewer.
					if (bean.isShowDelete()){
						bean.setShowDelete(false);
						PicAdapter.notifyDataSetChanged();
					}else {
						showDCBigImg(bean);
					}
				}
			}
		});

		// 长按切换删除标记
		gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(
					AdapterView<?> parent, View view, final int position, long id) {
				// A long press on the placeholder returns false so the event is not consumed; on a
				// picture it flips the marker and returns true.
				if (position != PicList.size() - 1) {
					HealthFileDCPicBean bean = PicList.get(position);
					if (bean.isShowDelete()){
						bean.setShowDelete(false);
					}else {
						bean.setShowDelete(true);
					}
					PicAdapter.notifyDataSetChanged();
					return true;
				}
				return false;
			}
		});	
		
		selectedDCPicList = new ArrayList<SysAlbumPicBean>();
		// The upload progress dialog is built once here, so uploadDCPic can reuse its two counter
		// text views.
		createUploadPicDialogProgress();
	}
	
	private void createUploadPicDialogProgress() {
		progressDialog = new Dialog(this, R.style.econLittleProgressBar);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_prograss_upload_pic, null);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		Window window = progressDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// Screens with density 3 or more get a 600x200 pixel window; all others get 400x120. Both
		// sizes are raw pixels.
		float scale = getResources().getDisplayMetrics().density;
		if (scale >= 3) {
			window.setLayout(600, 200);
		} else {
			window.setLayout(400, 120);
		}
		uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
		totalSize = (TextView) view.findViewById(R.id.totalSize);
	}
	
	/**
	 * 显示大图片
	 * 
	 * */
	private void showDCBigImg(HealthFileDCPicBean bean) {
		// Builds the viewer list from every real picture, skipping the placeholder, and picks the
		// tapped one by matching its big-image URL. For example, with pictures A, B, C and the
		// placeholder, tapping B gives a three-item list and index 1. If nothing matches, the
		// index stays 0.
		GalleryBean gallery = new GalleryBean();
		List<BaseBean> list = new ArrayList<BaseBean>();
		String currentImgUrl = bean.getBigImage();
		int currentImgIndex = 0;
		if (PicList != null && PicList.size() > 0) {
			for (HealthFileDCPicBean picBean: PicList) {
				BaseBean imgBean = new BaseBean();
				imgBean.setId(picBean.getId());
				imgBean.setContent(picBean.getBigImage());
				if(!"addSmallImage".equals(picBean.getSmallImage())) {
					list.add(imgBean);
				}else {
					continue;
				}
			}
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					BaseBean img = list.get(i);
					// Matching is by URL and stops at the first hit, so duplicate URLs open at the
					// earlier copy.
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
	 * 【选择相片来源对话框】
	 */
	private void showDialog() {
		// The dialog and its buttons are inflated only on the first call; before that the button
		// fields are null, so clickListener never matches them.
		if (sendImgDialog == null) {
			dialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_conversation_image_select, null);
			sendImgDialog = EconDialogUtil.createSlideDownUpDialog(this,
					dialogView);
			
			dialogtitle = (TextView)dialogView.findViewById(R.id.titleText);
			dialogtitle.setText("选择照片");
			albumSelectBtn = (Button) dialogView.findViewById(R.id.albumSelectBtn);
			takePictureBtn = (Button) dialogView.findViewById(R.id.takePictureBtn);
			cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
			
			albumSelectBtn.setOnClickListener(clickListener);
			takePictureBtn.setOnClickListener(clickListener);
			cancelBtn.setOnClickListener(clickListener);
		}
		sendImgDialog.show();
	}
	
	/**
	 * 系统回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// An album result replaces the previous selection wholesale and then starts the uploads.
		if (resultCode == RESULT_OK && intent != null
				&& requestCode == REQUEST_CODE_ALBUM) {
			SysAlbumPicListBean bean = (SysAlbumPicListBean) intent.getSerializableExtra("KEY_SYSALBUM");
			if (null != bean) {
				selectedDCPicList.clear();
				selectedDCPicList.addAll(bean.getAlbumPicList());
				// 上传图片
				uploadDCPic();
			}
		}
		// 从拍照返回的DC
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			HealthFileDCBean dcBean = (HealthFileDCBean) intent.getSerializableExtra("dcBean");
			// Camera pictures go in before the placeholder and are added without an upload task in
			// this class.
			PicList.addAll(PicList.size() - 1, dcBean.getDcPicList());
			PicAdapter.notifyDataSetChanged();
			ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
		}
	}
	
	/**
	 * 【上传相片】
	 * 所要做的任务分析：
	 * 1、上传选中的图片，所以要验证是否选中了照片
	 * 2、显示要上传的进度，所以要创建记录进度的变量，修改显示的进度
	 */
	private void uploadDCPic() {
		// Any dialog left from an earlier batch is closed before the counters are reset for the
		// new batch.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
			uploadPicTotalSize = selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(String.valueOf(uploadedPicSize));
			totalSize.setText(String.valueOf(uploadPicTotalSize));
			progressDialog.show();
			// One task per selected picture is started in this loop; each completion increments
			// the counter, so with three selected the dialog closes on the third completion,
			// whether or not it returned a picture.
			for (int i = 0; i < uploadPicTotalSize; i++) {
				//需要上传图片的本地路径
				SysAlbumPicBean bean = selectedDCPicList.get(i);
				DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath());
				task.setShowProgressDialog(false);
				task.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean baseBean) {
						HealthFileDCPicUploadBean mUploadBean = (HealthFileDCPicUploadBean) baseBean;
						if (mUploadBean != null) {
							// 加入到图片列表（显示在GridView中）
							HealthFileDCPicBean picbean = mUploadBean.getPicBean();
							// picId is copied from id because the save step joins getPicId values.
							picbean.setPicId(picbean.getId());
							PicList.add(PicList.size()-1, picbean);
							PicAdapter.notifyDataSetChanged();
							
							// Scrolls to the last cell so the newest additions near the add cell
							// stay in view.
							gv_image.setSelection(PicAdapter.getCount() - 1);
							ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);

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
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Clicks are told apart by comparing the clicked view with the stored widgets.
			if (v == back) {
				finish();
				
			} else if (v == right) {
				// The adapter builds paramMap before validation; the loop then stops at the first
				// row with an empty value and shows a toast naming that field.
				String paramMap = valueAdapter.saveOrUpdate();
				
				if (KeyValueList!=null && KeyValueList.size()>0) {
					for(int i=0;i<KeyValueList.size();i++){
						KeyValueBean bean = KeyValueList.get(i);
						String value = bean.getValue();
						String name = bean.getName();
						if (TextUtils.isEmpty(value)) {
							showToast( OpenClassApplyActivity.this, "请输入"+name+"内容",0);
							return ;
						}
					}
				}
				
				// Joins the picIds of the real pictures with commas and drops the trailing comma;
				// for example, ids 7 and 9 give "7,9", and no pictures give "".
				StringBuffer file=new StringBuffer();
				if (PicList!=null && PicList.size()>0) {
					for (HealthFileDCPicBean dcPicBean : PicList) {
						if (!"addSmallImage".equals(dcPicBean.getSmallImage())) {
							file.append(dcPicBean.getPicId())
							.append(",");
						}
					}
				}
				String files = "";
				if(file.length() > 0){
					files = file.substring(0, file.length()-1).toString();
				}
				if (TextUtils.isEmpty(files)) {
					files = "";
				}
				String applyFlag;
				//如果是修改
				if("3".equals(flag)){
					applyFlag = "3";
				}else{
					applyFlag = "1";
				}
				OpenClassApplySaveAsyncTask saveTask = new OpenClassApplySaveAsyncTask(OpenClassApplyActivity.this, ID,applyFlag,projectId,projectReleaseId, "", "", paramMap, files);
				saveTask.setShowProgressDialog(true);
				saveTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						if (null != result) {
							showToast( OpenClassApplyActivity.this, result.getContent(),0);
							// Only a success value of exactly "true" broadcasts the list-update
							// action, sets RESULT_OK and closes the screen; otherwise the toast
							// shows the content and the form stays open.
							if ("true".equals(result.getSuccess())) {
								//发广播通知上个界面数据变化
								Intent intent = new Intent();
								intent.setAction("ACTION_UPDATE_OPENCLASS_LIST_ITEM");
								sendBroadcast(intent);
								setResult(RESULT_OK, intent);
								
								finish();
							}
						}
						super.onComplete(result);
					}
				});
				saveTask.execute();

			} else if (v == albumSelectBtn) {
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
				//判断是否6.0版本
				if(Build. VERSION.SDK_INT >=Build.VERSION_CODES.M) {
					// 打开系统相册
					OpenClassApplyActivity.this.requestPermissions(OpenClassApplyActivity.this,
							new String[]{ Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
								    Manifest.permission.READ_EXTERNAL_STORAGE
									},
							new RequestPermissionCallBack() {
								@Override
								public void granted() {
									Intent intent = new Intent(OpenClassApplyActivity.this, SysAlbumShowActivity.class);
									// 直接跳转到系统相册
									startActivityForResult(intent, REQUEST_CODE_ALBUM);
								}

								@Override
								public void denied() {
									Toast.makeText(OpenClassApplyActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
								}
							});
				}else {
					// 打开系统相册
					Intent intent = new Intent(OpenClassApplyActivity.this, SysAlbumShowActivity.class);
					// 直接跳转到系统相册
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
			} else if (v == takePictureBtn) {
				// 拍照
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
				// Same permission gate as the album branch, but it leads to the camera screen with
				// REQUEST_CODE_CAMERA.
				if(Build. VERSION.SDK_INT >=Build.VERSION_CODES.M) {
					// 打开相机
					OpenClassApplyActivity.this.requestPermissions(OpenClassApplyActivity.this,
							new String[]{ Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE
							},
							new RequestPermissionCallBack() {
								@Override
								public void granted() {
									Intent intent = new Intent(OpenClassApplyActivity.this, EconCameraActivity.class);
									startActivityForResult(intent, REQUEST_CODE_CAMERA);
								}

								@Override
								public void denied() {
									Toast.makeText(OpenClassApplyActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
								}
							});
				}else {
					// 打开相机
					Intent intent = new Intent(OpenClassApplyActivity.this, EconCameraActivity.class);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			} else if (v == cancelBtn) {
				// 取消
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
			}
			
		}
	};
	
	/**
	 * Empty override; this screen adds nothing of its own here.
	 */
	@Override
	public void changTatle() {
	}
}
