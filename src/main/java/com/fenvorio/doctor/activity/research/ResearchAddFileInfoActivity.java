/*
 * Builds one record for the item given by the "infoId" extra: the user adds pictures from the
 * camera or the album, writes a remark, and saves. dcPicList backs the grid adapter and is shared
 * by every step. Camera results arrive as picture beans and are appended directly. Album picks are
 * uploaded with one task per picture, each result is appended, and a counter dialog tracks the
 * batch. Saving sends the remark and every grid picture's id, and on success the screen returns
 * RESULT_OK to its caller. Tapping a grid cell either hides its delete mark or opens a gallery.
 */
package com.fenvorio.doctor.activity.research;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.activity.InputEditActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.adapter.ResearchFileDCPicAddAdapter;
import com.fenvorio.doctor.asynctask.DCAddOrUpdateAsyncTask;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 科研档案编辑界面
 * 
 */
public class ResearchAddFileInfoActivity extends BaseActivity {
	private ImageView back,right;
	private TextView title, tv_remark,uploadedSize,totalSize;
	private TextView tv_add_pic;
	private GridView gv_image;
	private LinearLayout ll_price;
	private LinearLayout ll_paiz,ll_xiangc;
	/**
	 * Backs the grid adapter, so every change to it must be followed by notifyDataSetChanged for
	 * the grid to redraw.
	 */
	private List<HealthFileDCPicBean> dcPicList;
	private ResearchFileDCPicAddAdapter dcPicAdapter;
	/**
	 * Request code for the album; onActivityResult also matches 250 for the remark editor and 999
	 * for the camera, the codes those screens are started with.
	 */
	private final int REQUEST_CODE_ALBUM = 100;
	private List<SysAlbumPicBean> selectedDCPicList;
	/**
	 * Counters for the current upload batch: the total is set when the batch starts, and the
	 * uploaded count rises once per finished task until it reaches the total.
	 */
	private int uploadPicTotalSize, uploadedPicSize;
	private Dialog progressDialog;
	/**
	 * Read once in onCreate and passed to the camera screen, to each upload task and to the save
	 * task.
	 */
	private String infoId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_research_add_file);
		infoId = getIntent().getStringExtra("infoId");
		initView();
	}
	/**
	 * 初始化布局
	 */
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

		tv_remark = (TextView) findViewById(R.id.caseinfo_tv_remark);
		tv_add_pic = (TextView) findViewById(R.id.tv_add_pic);
		gv_image = (GridView) findViewById(R.id.caseinfo_gv_image);
		ll_price = (LinearLayout) findViewById(R.id.casehistory_ll_price);
		ll_paiz = (LinearLayout) findViewById(R.id.caseinfo_ll_paiz);
		ll_xiangc = (LinearLayout) findViewById(R.id.caseinfo_ll_xiangc);
		tv_remark.setOnClickListener(clickListener);
		tv_add_pic.setOnClickListener(clickListener);
		ll_paiz.setOnClickListener(clickListener);
		ll_xiangc.setOnClickListener(clickListener);

		dcPicList = new ArrayList<HealthFileDCPicBean>();
		dcPicAdapter = new ResearchFileDCPicAddAdapter(dcPicList, this, gv_image);
		gv_image.setAdapter(dcPicAdapter);
		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// While a cell's delete mark is showing, a tap only hides the mark and does not
				// open the picture.
				HealthFileDCPicBean bean = dcPicList.get(index);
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
			public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
				// A long press toggles the delete mark. Returning true marks the press as handled,
				// so the click listener does not also run.
				HealthFileDCPicBean bean = dcPicList.get(index);
				if (bean.isShowDelete()) {
					bean.setShowDelete(false);
				} else {
					bean.setShowDelete(true);
				}
				dcPicAdapter.notifyDataSetChanged();
				return true;
			}
		});
		
		//初始化上传照片的进度条
		selectedDCPicList = new ArrayList<SysAlbumPicBean>();
		// The dialog is built once here and reused by every upload batch; uploadDCPic relies on
		// uploadedSize and totalSize already being found.
		createUploadPicDialogProgress();
	}
	
	/**
	 * 上传照片进度
	 */
	private void createUploadPicDialogProgress() {
		progressDialog = new Dialog(this, R.style.econLittleProgressBar);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_prograss_upload_pic, null);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		
		Window window = progressDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		
		float d= getResources().getDisplayMetrics().density;
		// The sizes are raw pixels picked by screen density: at density 3.0 the dialog is 600x200,
		// and at 2.0 it is 400x120.
		if (d >= 3.0) {
	        window.setLayout(600, 200);
	    }else{
	        window.setLayout(400, 120);
	    }
		
		//进度条数据
		uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
		totalSize = (TextView) view.findViewById(R.id.totalSize);
	}

	@Override
	protected void initSingleLogic() {
		
	}

	@Override
	public void changTatle() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, and results with no data, are ignored for every request code.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 250) {
				String remark = data.getStringExtra("KEY_STRING");
				tv_remark.setText(remark);
			}else if (requestCode == REQUEST_CODE_ALBUM) {
				SysAlbumPicListBean bean = (SysAlbumPicListBean)data.getSerializableExtra("KEY_SYSALBUM");
				if (bean != null) {
					// Each album result replaces the previous selection, so a batch uploads only
					// the latest pick. Pictures already uploaded stay in dcPicList.
					selectedDCPicList.clear();
					selectedDCPicList.addAll(bean.getAlbumPicList());
					
					//开始上传
					uploadDCPic();
				}
			} else if (requestCode == 999) {
				HealthFileDCBean dcBean = (HealthFileDCBean)data.getSerializableExtra("dcBean");
				// The camera screen returns a bean holding its pictures, and they are appended
				// without another upload; an empty list changes nothing.
				if (dcBean != null && dcBean.getDcPicList().size() > 0) {
					dcPicList.addAll(dcBean.getDcPicList());
					dcPicAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_remark) {
				String remark = tv_remark.getText().toString();
				Intent intent = new Intent(ResearchAddFileInfoActivity.this, InputEditActivity.class);
				intent.putExtra("KEY_TITLE", "备注");
				intent.putExtra("KEY_STRING", remark);
				startActivityForResult(intent, 250);
			} else if (v == right) {
				// Saving needs at least one picture; the remark may be empty.
				if (dcPicList != null && dcPicList.size() > 0) {
					saveDiseaseCourse();
				} else {
					showToast(ResearchAddFileInfoActivity.this, "请选择照片", Toast.LENGTH_SHORT);
				}
			} else if (v == tv_add_pic) {
				// The first tap on the add label swaps it for the row holding the camera and album
				// choices.
				tv_add_pic.setVisibility(View.GONE);
				ll_price.setVisibility(View.VISIBLE);
			} else if (v == ll_paiz) {//拍照
				//动态适配权限
				if (Build.VERSION.SDK_INT >= 23) {
					requestPermissions(ResearchAddFileInfoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
						@Override
						public void granted() {
							//跳到相机
							Intent intent = new Intent(ResearchAddFileInfoActivity.this, EconCameraActivity.class);
							intent.putExtra("todo", "ProjectNotPlan");
							intent.putExtra("infoId", infoId);
							startActivityForResult(intent, 999);
						}
						
						@Override
						public void denied() {
							Toast.makeText(ResearchAddFileInfoActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
						}
					});
				}else {
					//跳到相机
					Intent intent = new Intent(ResearchAddFileInfoActivity.this, EconCameraActivity.class);
					intent.putExtra("todo", "ProjectNotPlan");
					intent.putExtra("infoId", infoId);
					startActivityForResult(intent, 999);
				}
			} else if (v == ll_xiangc) {//相册
				//动态适配权限
				if (Build.VERSION.SDK_INT >= 23) {
					requestPermissions(ResearchAddFileInfoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
						@Override
						public void granted() {
							//跳到相册
							Intent intent = new Intent(ResearchAddFileInfoActivity.this, SysAlbumShowActivity.class);
							intent.putExtra("todoTask", "todoTask");
							startActivityForResult(intent, REQUEST_CODE_ALBUM);
						}
						
						@Override
						public void denied() {
							Toast.makeText(ResearchAddFileInfoActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
						}
					});
				}else {
					//跳到相册
					Intent intent = new Intent(ResearchAddFileInfoActivity.this, SysAlbumShowActivity.class);
					intent.putExtra("todoTask", "todoTask");
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
			}
		}
	};
	/**
	 *保存就诊记录
	 */
	private void saveDiseaseCourse() {
		String remarkStr = tv_remark.getText().toString();
		// Ids are collected in grid order; for example, two pictures with ids A and B give the
		// string ["A","B"].
		JSONArray array = new JSONArray();
		for (int i = 0; i < dcPicList.size(); i++) {
			array.put(dcPicList.get(i).getId());
		}
		String picIds = array.toString();
		DCAddOrUpdateAsyncTask task = new DCAddOrUpdateAsyncTask(this, infoId, remarkStr, picIds);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// The server message is shown for any reply, but only a success value of the
				// string "true" returns RESULT_OK with KEY_BOOLEAN set and closes the screen.
				if (bean != null) {
					showToast(ResearchAddFileInfoActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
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
	 *显示大图浏览
	 */
	private void showDCBigImg(HealthFileDCPicBean bean) {
		GalleryBean gallery = new GalleryBean();
		List<BaseBean> list = new ArrayList<BaseBean>();
		// Stays 0 if no picture's big image URL matches the tapped one.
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
				for (int i = 0; i < list.size(); i++) {
					BaseBean img = list.get(i);
					// The first picture with an equal big image URL wins, so equal URLs resolve to
					// the earliest. Tapping the third of three distinct pictures gives index 2.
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
	 * 图片上传
	 */
	private void uploadDCPic() {
		// Closes a dialog left open by an earlier batch before the counters are reset.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
			uploadPicTotalSize = selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(String.valueOf(uploadedPicSize));
			totalSize.setText(String.valueOf(uploadPicTotalSize));
			progressDialog.show();
			// Every task of the batch is started in this loop, and pictures are appended in the
			// order their tasks complete.
			for (int i = 0; i < uploadPicTotalSize; i++) {
				SysAlbumPicBean bean = selectedDCPicList.get(i);
				DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath(), infoId, "ProjectNotPlan");
				task.setShowProgressDialog(false);
				task.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						// A null result is still counted, so the dialog closes once every task has
						// reported. For example, if one of three uploads returns nothing, the
						// count still reaches 3.
						HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean)bean;
						if (picUploadBean != null) {
							dcPicList.add(picUploadBean.getPicBean());
							dcPicAdapter.notifyDataSetChanged();
							// Scrolls the grid to the picture just added.
							gv_image.setSelection(dcPicAdapter.getCount() - 1);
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
}
