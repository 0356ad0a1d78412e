/*
 * Shows a difficult case's detail page in a WebView and lets the page's script ask the app for
 * photos. The page calls onHandleResult through the "difficultListener" bridge. On success,
 * showDialog is posted to the main thread, where it opens a photo-source dialog and resets the
 * photo lists. Album or camera results return to onActivityResult. Album pictures are uploaded one
 * task per picture by uploadDCPic. Each returned picture id and thumbnail is passed to the page's
 * hello_android function, and camera pictures are passed to it directly. The title bar edits the
 * case, shares it or opens the patient record.
 */
package com.fenvorio.doctor.activity.econindex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.asynctask.DCPicUploadWebAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DifficultCasesBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 疑难病例详情页面
 */
public class DifficultCasesDetailsActivity extends BaseActivity {

	private TextView title;
	private ImageView back;
	private TextView right, fenxiang;
	/**
	 * Copied from the case bean in onCreate and sent as the "ID" extra when opening the edit
	 * screen.
	 */
	private String ID; // 疑难病例ID
	private String url;// 详情url
	private DifficultCasesBean difficultCases; // 疑难病例对象
	private WebView detailsWeb; // 疑难病例webview
	private Dialog sendImgDialog; // 发送照片dialog
	private View dialogView; // 发送对话框
	private Button albumSelectBtn, takePictureBtn, cancelBtn;
	private TextView dialogtitle;
	private RelativeLayout rootLayout;
	/**
	 * "my" shows the edit button and shows share only for a published case; any other value,
	 * including null, hides edit and shows share.
	 */
	private String checkdifficult;// 查看类型
	private RelativeLayout casesFileLayout;
	
	private Dialog progressDialog; // 上传图片接口提示框
	/**
	 * Compared with uploadedPicSize in each upload callback to decide when the progress dialog
	 * closes.
	 */
	private int uploadPicTotalSize; // 上传图片总数量
	private int uploadedPicSize; // 上传图片已完成数量
	private TextView uploadedSize;// 上传文件已完成数
	private TextView totalSize;// 上传文件总数
	/**
	 * Collects the picture beans returned by uploads; recreated empty on each showDialog call.
	 */
	private List<HealthFileDCPicBean> dcPicList;//上传图片返回的dc对象
	/**
	 * Filled from the album result; it is created in showDialog, so the dialog must have been
	 * shown before an album result arrives.
	 */
	private List<SysAlbumPicBean> selectedDCPicList;
	
	/**
	 * Set by the page through onHandleResult and forwarded as the "maxpics" extra to the album and
	 * camera screens; null until the page reports a value.
	 */
	private String maxpics;// 照片上传数量
	
	/**
	 * Created with the activity on the main thread, so runnables posted from the bridge thread run
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_difficultcases_details);
		super.onCreate(savedInstanceState);
		// The launching intent must carry a DifficultCasesBean under "KEY_DIFFICULT_CASES"; its id
		// is read right away.
		difficultCases = (DifficultCasesBean) getIntent().getSerializableExtra(
				"KEY_DIFFICULT_CASES");
		checkdifficult = getIntent().getStringExtra("checkdifficult");
		ID = this.difficultCases.getId();
		initView();
		// The uid is appended with '&', so the detail path is expected to carry its own query
		// part. For example, path "/c?id=5" and doctor id 9 end in "/c?id=5&uid=9".
		url = "http://s.cases-host.example" + this.difficultCases.getDetailUrl()+"&uid="+EconApplication.getInstance().getDoctorbean().getId();
		// Loaded only after initView, so the clients and the JavaScript bridge are already
		// installed.
		detailsWeb.loadUrl(url);
	}
	
	@Override
	protected void initSingleLogic() {
		
	}
	
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (TextView) findViewById(R.id.tv_title_right);
		fenxiang = (TextView) findViewById(R.id.tv_title_fenxiang);
		right.setText(R.string.set_edit);
		right.setOnClickListener(clickListener);
		fenxiang.setOnClickListener(clickListener);
		title.setText(R.string.clinic_difficult_case);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		if ("my".equals(checkdifficult)) {
			right.setVisibility(View.VISIBLE);
			if(difficultCases.isPublishStatus()){
				fenxiang.setVisibility(View.VISIBLE);
			}else{
				fenxiang.setVisibility(View.GONE);
			}
		}else {
			right.setVisibility(View.GONE);
			fenxiang.setVisibility(View.VISIBLE);
		}
		rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
		
		casesFileLayout = (RelativeLayout)findViewById(R.id.casesFileLayout);
		casesFileLayout.setOnClickListener(clickListener);
		// The patient-record entry is made visible only for intract type "1"; otherwise it keeps
		// its layout default.
		if(difficultCases!=null&&"1".equals(difficultCases.getIntractType())){
			casesFileLayout.setVisibility(View.VISIBLE);
		}
		
		detailsWeb = (WebView) findViewById(R.id.detailsWeb);
		setWebViewSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setWebViewSettings() {
		// Disabling the cache makes the reload after an edit fetch the updated page.
		detailsWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailsWeb.getSettings().setJavaScriptEnabled(true);
		detailsWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		detailsWeb.getSettings().setSupportZoom(true);
		detailsWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing "tel:" goes to the dialer, and every other URL loads in this
				// WebView; returning true stops the WebView's own handling.
				if (url.contains("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});

		detailsWeb.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// While loading, the title shows a wait text, and it is restored once progress
				// reaches 100.
				title.setText(getString(R.string.pleaseLaterStr));
				// Maps WebView progress 0–100 onto the window progress scale 0–10000, e.g. 50
				// becomes 5000.
				setProgress(newProgress * 100);
				if (newProgress == 100) {
					title.setText(R.string.clinic_difficult_case);
				}
			}
		});
		
		// Page script reaches onHandleResult as difficultListener.onHandleResult(success,
		// maxPics).
		detailsWeb.addJavascriptInterface(new JavascriptInterfaces(), "difficultListener");
	}
	
	@Override
	public void changTatle() {
		
	}

	/**
	 * Dispatches by comparing view identity; the album, camera and cancel buttons stay null until
	 * showDialog builds them.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == right) {
				Intent difficultCasesIntent = new Intent(
						DifficultCasesDetailsActivity.this,
						DifficultAddCasesActivity.class);
				difficultCasesIntent.putExtra("TODO", "UPDATE");
				difficultCasesIntent.putExtra("ID", ID);
				// Request code 101 is handled in onActivityResult to update share visibility and
				// reload the page.
				startActivityForResult(difficultCasesIntent, 101);
			} else if (v == fenxiang) {
				// The share title starts with the doctor's family name, and the share path appends
				// the case id as a bare query string.
				String key_title = EconApplication.getInstance().getDoctorbean().getFamilyname()
						+ "医生邀请您来讨论病例!";
				String key_info = difficultCases.getTitle();
				String key_picurl = "";
				ShareUtil.openShare(DifficultCasesDetailsActivity.this,
						key_title, key_info, key_picurl,
						"/share/intractablecaseshare.html?"+difficultCases.getId(), 1);
			} else if (v==casesFileLayout) {//查看病历
				if(difficultCases!=null){
					Intent intent = new Intent(DifficultCasesDetailsActivity.this,PatientCaseActivity.class);
					intent.putExtra("projectId", difficultCases.getProjectId());
					Patient patient = new Patient();
					patient.setId(difficultCases.getPatientId());
					patient.setProjectPatientId(difficultCases.getProjectPatientId());
					patient.setHavePlanFlag(difficultCases.getHavePlanFlag());
					intent.putExtra("patient", patient);
					startActivity(intent);
				}
			} else if (v == albumSelectBtn) {//从相册选择
				if(sendImgDialog != null){
					sendImgDialog.dismiss();
				}
				// On API 23 and above, camera and storage permissions are requested through the
				// base class before the album opens; below that, it opens directly.
				if (Build.VERSION.SDK_INT >= 23) {
					requestPermissions(
							DifficultCasesDetailsActivity.this,
							new String[] { Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
							new RequestPermissionCallBack() {
								@Override
								public void granted() {
									Intent intent = new Intent(
											DifficultCasesDetailsActivity.this,
											SysAlbumShowActivity.class);
									intent.putExtra("maxpics", maxpics);
									startActivityForResult(intent, REQUEST_CODE_ALBUM);
								}
								@Override
								public void denied() {
									Toast.makeText(DifficultCasesDetailsActivity.this,
											"部分权限获取失败，正常功能受到影响",
											Toast.LENGTH_LONG).show();
								}
							});
				} else {
					Intent intent = new Intent(DifficultCasesDetailsActivity.this,
							SysAlbumShowActivity.class);
					intent.putExtra("maxpics", maxpics);
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
			}else if (v == takePictureBtn) {//照相
				if(sendImgDialog != null){
					sendImgDialog.dismiss();
				}
				// Same permission set and API split as the album branch, but starts the camera
				// screen in its "WebViewPic" mode.
				if (Build.VERSION.SDK_INT >= 23) {
					requestPermissions(
						DifficultCasesDetailsActivity.this,
						new String[] { Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
						new RequestPermissionCallBack() {
							@Override
							public void granted() {
								Intent intent = new Intent(DifficultCasesDetailsActivity.this, EconCameraActivity.class);
								intent.putExtra("todo", "WebViewPic");//webview上传照片
								intent.putExtra("maxpics", maxpics);//最大可添加照片数
								intent.putExtra("infoId", "");//webview上传照片,不用传
								startActivityForResult(intent, REQUEST_CODE_CAMERA);
							}
							@Override
							public void denied() {
								Toast.makeText(DifficultCasesDetailsActivity.this,
										"部分权限获取失败，正常功能受到影响",
										Toast.LENGTH_LONG).show();
							}
						});
				} else {
					Intent intent = new Intent(DifficultCasesDetailsActivity.this, EconCameraActivity.class);
					intent.putExtra("todo", "WebViewPic");//webview上传照片
					intent.putExtra("maxpics", maxpics);//最大可添加照片数
					intent.putExtra("infoId", "");//webview上传照片,不用传
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			}else if(v == cancelBtn){//取消
				if(sendImgDialog!=null){
					sendImgDialog.dismiss();
				}
			}
		}
	};
	
	/**
	 * Bridge methods are called on a WebView thread rather than the UI thread, which is why the
	 * dialog is posted through mHandler.
	 */
	class JavascriptInterfaces{
		
		@JavascriptInterface
		public void onHandleResult(String success,String max_pics){
			// Only "1" opens the photo dialog and stores the page's picture limit; any other value
			// shows a failure toast.
			if("1".equals(success)){
				mHandler.post(updateThread);
				maxpics = max_pics;
			}else{
				showToast(DifficultCasesDetailsActivity.this, "提交失败,请重试", 0);
			}
		}
	}
	
	Runnable updateThread = new Runnable(){
		public void run() {
			showDialog();
		}
	};
	
	private final int REQUEST_CODE_ALBUM = 120;
	private final int REQUEST_CODE_CAMERA = 130;
	private void showDialog(){
		// The dialog and its buttons are built once and reused on later calls.
		if (sendImgDialog == null) {
			dialogView = LayoutInflater.from(DifficultCasesDetailsActivity.this).inflate(
					R.layout.dialog_conversation_image_select, null);
			sendImgDialog = EconDialogUtil.createSlideDownUpDialog(
					DifficultCasesDetailsActivity.this, dialogView);
			dialogtitle = (TextView) dialogView.findViewById(R.id.titleText);
			dialogtitle.setText("选择照片");
			albumSelectBtn = (Button) dialogView.findViewById(R.id.albumSelectBtn);
			takePictureBtn = (Button) dialogView.findViewById(R.id.takePictureBtn);
			cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
			albumSelectBtn.setOnClickListener(clickListener);
			takePictureBtn.setOnClickListener(clickListener);
			cancelBtn.setOnClickListener(clickListener);
		}
		sendImgDialog.show();
		// Each call starts fresh picture lists and a new progress dialog, replacing earlier ones.
		this.dcPicList = new ArrayList<HealthFileDCPicBean>();
		this.selectedDCPicList = new ArrayList<SysAlbumPicBean>();
		this.createUploadPicDialogProgress();
	}
	
	/**
	 * Needs showDialog to have run first so progressDialog and the lists exist. It shows an
	 * uploaded/total counter and starts one upload task per selected picture.
	 */
	private void uploadDCPic() {
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
		if (this.selectedDCPicList != null && this.selectedDCPicList.size() > 0) {
			uploadPicTotalSize = this.selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(String.valueOf(uploadedPicSize));
			totalSize.setText(String.valueOf(uploadPicTotalSize));
			this.progressDialog.show();
			for (int i = 0; i < uploadPicTotalSize; i++) {
				SysAlbumPicBean picBean = this.selectedDCPicList.get(i);
				DCPicUploadWebAsyncTask dcPicUploadWebAsyncTask = new DCPicUploadWebAsyncTask(
						DifficultCasesDetailsActivity.this, picBean.getPicPath(), "","IntractableCaseComment");
				// Per-task progress is off, so only the shared counter dialog is shown.
				dcPicUploadWebAsyncTask.setShowProgressDialog(false);
				dcPicUploadWebAsyncTask
						.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean bean) {
								HealthFileDCPicUploadBean picBean = (HealthFileDCPicUploadBean) bean;
								if(picBean!=null){
									dcPicList.add(picBean.getPicBean());
									String picIds = picBean.getPicBean().getId();
									String imageurl = picBean.getPicBean().getSmallImage();
									if(!TextUtils.isEmpty(picIds)){
										// Hands the id and small-image URL to the page as two
										// quoted string arguments; a picture without an id is not
										// sent.
										detailsWeb.loadUrl("javascript:hello_android('"+picIds+"','"+imageurl+"')");
									}
								}
								// Counted even when the result bean is null, so the dialog still
								// closes. For 3 pictures it reads 0/3 and closes after the third
								// callback reaches 3/3.
								uploadedPicSize++;
								uploadedSize.setText(String.valueOf(uploadedPicSize));
								if (uploadedPicSize >= uploadPicTotalSize
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
				dcPicUploadWebAsyncTask.execute();
			}
		}
	}

	private void createUploadPicDialogProgress() {
		// Cannot be cancelled by the user, so it stays until the uploads finish.
		progressDialog = new Dialog(this, R.style.econLittleProgressBar);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_prograss_upload_pic, null);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		Window dialogWindow = progressDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are in pixels: 600x200 at density 3 or more, otherwise 400x120.
		if (density >= 3) {
			dialogWindow.setLayout(600, 200);
		} else {
			dialogWindow.setLayout(400, 120);
		}
		uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
		totalSize = (TextView) view.findViewById(R.id.totalSize);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// After an edit, "open" equal to "true" shows the share button, and any other value
			// leaves it unchanged; the page reloads either way.
			if(requestCode == 101&&data!=null){
				String open = data.getStringExtra("open");//open=false不显示分享按钮,直接展示内容
				if(!TextUtils.isEmpty(open)){
					if("true".equals(open)){
						fenxiang.setVisibility(View.VISIBLE);
					}
				}
				detailsWeb.reload();
			}
			// The album result replaces the current selection and starts uploading at once.
			if(requestCode == REQUEST_CODE_ALBUM && resultCode == Activity.RESULT_OK&&data!=null){//相册添加照片
				SysAlbumPicListBean picbean = (SysAlbumPicListBean) data.getSerializableExtra("KEY_SYSALBUM");
				if(picbean!=null){
					this.selectedDCPicList.clear();
					selectedDCPicList.addAll(picbean.getAlbumPicList());
					uploadDCPic();
				}
			}else if(requestCode == REQUEST_CODE_CAMERA&&data!=null){//照相添加照片
				if(resultCode == Activity.RESULT_OK){
					HealthFileDCBean dc = (HealthFileDCBean)data.getSerializableExtra("dcBean");
					List<HealthFileDCPicBean> dcPicBeans = dc.getDcPicList();
					if(dcPicBeans!=null&&dcPicBeans.size()>0){
						for(HealthFileDCPicBean picBean:dcPicBeans){
							String picIds = picBean.getId();
							String imageurl = picBean.getSmallImage();
							if(!TextUtils.isEmpty(picIds)){
								detailsWeb.loadUrl("javascript:hello_android('"+picIds+"','"+imageurl+"')");
							}
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		detailsWeb.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		detailsWeb.onPause();
	}

	@Override
	public void onDestroy() {
		// The WebView is detached from its parent before being destroyed.
		rootLayout.removeView(detailsWeb);
		detailsWeb.removeAllViews();
		detailsWeb.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// When started with "back_main" true, Back opens MainActivity before finishing; the
			// Back key is always consumed here.
			if (getIntent().getBooleanExtra("back_main", false)) {
				Intent mainIntent = new Intent(DifficultCasesDetailsActivity.this,
						MainActivity.class);
				startActivity(mainIntent);
			}
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
		
}
