package com.fenvorio.doctor.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ApplyPicAdapter;
import com.fenvorio.doctor.asynctask.ApplyForAsyncTask;
import com.fenvorio.doctor.asynctask.ApplyForInfoAsyncTask;
import com.fenvorio.doctor.asynctask.GetVerificationCodeAsyncTask;
import com.fenvorio.doctor.asynctask.IconAsyncTask;
import com.fenvorio.doctor.asynctask.ImageHandleAsyncTask;
import com.fenvorio.doctor.bean.ApplyForBean;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.ImageHandleBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.ImageOperUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.util.SmsContentObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 认证&注册-申请加入医联
 * 
 */
public class ApplyCopyOfActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Target file for the camera's output, set by getMediaFileUri or get24MediaFileUri before the
	 * camera starts and read by IconUp afterwards. It is saved in onSaveInstanceState and restored
	 * in onCreate, so the path survives if the activity is recreated while the camera app is in
	 * front.
	 */
	private File mCameraPicture;
	/**
	 * 申请加入医联-性别
	 **/
	private String sex;
	/** 申请加入医联-科室ID 科室名称 病区ID 病区名称 **/
	protected String deptID,deptname,lesionID,lesionname;
	/** 申请加入医联-执业证书编号  **/
	protected String certicode;
	/** 申请加入医联-是否选择服务条款 **/
	private CheckBox fuwucheck;
	private Button regater_button;
	private ImageView leftBtn;
	private TextView dept,lesion;
	private TextView cernn;
	private TextView fuwu;
	private RelativeLayout rl_dept,rl_lesion;
	/**
	 * 区分进入该界面的来源：
	 * registerDoctor 审核未通过后修改资料；
	 * notClick 资料已提交，正在等待审核
	 */
	private String registerDoctor;
	/**
	 * Picture ids gathered from PicList at submit time, then serialized as a JSON array string for
	 * ApplyForAsyncTask.
	 */
	private ArrayList<Object> listid;
	private Dialog sendImgDialog;
	private View dialogView;
	private TextView dialogtitle;
	private Button albumSelectBtn;
	private Button takePictureBtn;
	private Button cancelBtn;
	/**
	 * Request codes for the album picker and the camera; the department and ward pickers use the
	 * literal codes 110 and 111 in onActivityResult.
	 */
	private final int REQUEST_CODE_ALBUM = 100;
	private final int REQUEST_CODE_CAMERA = 101;
	/**
	 * 申请加入医联-性别
	 **/
	private RadioButton boy;
	private RadioButton girl;
	/**
	 * 申请加入医联-姓名 手机 验证码 医院 职称 执业证书 图形验证码
	 */
	private EditText nick, phone, YZnumber, econ, zhicheng, zhicheng_number, regaster_et_YZ;
	private TextView postcode;
	private LinearLayout ll_sex;
	// 验证码bitmap
	private ImageView register_iv_YZ, iv_yanzheng;
	// 提示框
	private Dialog dialog;
	private TextView dialogTitle;
	private TextView dialogContent;
	private Button dialogOk;
	private Button dialogCancel;
	private GridView gv_image;
	private ApplyPicAdapter PicAdapter;
	private ArrayList<HealthFileDCPicBean> PicList;
	private LinearLayout ll_image_code;
	private LinearLayout ll_yanzheng;
	/**
	 * Id of the captcha image now on screen, set only by the handler together with the bitmap. It
	 * is sent with the typed image code when an SMS code is requested, and it stays null until the
	 * first captcha arrives.
	 */
	private String uuid;
	// 提示信息
	private RelativeLayout rl_notopen;
	private TextView tv_notopeninfo;
	// 内容观察者
	private SmsContentObserver smsObserver;
	/**
	 * The two "what" values that let the handler tell countdown ticks (100) from captcha bitmaps
	 * (200); they are separate from the request codes even though one shares the value 100.
	 */
	private int getVerificationCode = 100;
	private String KEY_TIME = "KEY_TIME";
	private int getImgCode = 200;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == getVerificationCode) {
				int time = msg.getData().getInt(KEY_TIME);
				// Countdown finished: the "get code" text becomes clickable again and a new
				// captcha is fetched, so the user must type a fresh image code before asking
				// again.
				if (time <= 0) {
					postcode.setClickable(true);
					postcode.setText(getString(R.string.bt_login_getyznumber));
					new Thread(runnable).start();
				} else {
					postcode.setClickable(false);
					postcode.setText("剩余" + time + "秒");
					// Example: a tick holding 60 shows "剩余60秒" and schedules 59. The tick holding
					// 0 ends the loop, so the text is locked for about 60 seconds after the first
					// tick.
					time = time - 1;
					Bundle bundle = new Bundle();
					bundle.putInt(KEY_TIME, time);
					Message message = new Message();
					message.what = getVerificationCode;
					message.setData(bundle);
					handler.sendMessageDelayed(message, 1000);
				}
			} else if (msg.what == getImgCode) {
				// Captcha result from the worker thread: the bitmap and the id it was fetched with
				// arrive in one message, so uuid always matches the image shown.
				Bitmap bitmap = (Bitmap) msg.obj;
				uuid = msg.getData().getString("KEY_UUID");
				register_iv_YZ.setImageBitmap(bitmap);
			}

		}
	};
	/**
	 * Builds a new random captchaId on each run and fetches that image with a blocking network
	 * call, which is why it runs on a new Thread each time. It runs when the form opens, when the
	 * image is tapped, after the countdown ends, and after a failed SMS request or a failed
	 * submit.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			String captchaId = UUID.randomUUID().toString();
			String imgUrl = "http://s.clinic-app.example/client/messageAuthentication/captcha.do?captchaId=" + captchaId;
			Bitmap bitmap = EconHttpUtil.getNetPic(imgUrl);
			// obtainMessage puts the bitmap in obj; getData lazily creates the Bundle that carries
			// the matching id.
			Message imgMsg = handler.obtainMessage(getImgCode, bitmap);
			imgMsg.getData().putString("KEY_UUID", captchaId);
			imgMsg.sendToTarget();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file saved by onSaveInstanceState, so a camera result after
		// recreation still finds its picture.
		if (savedInstanceState != null) {
			String cameraPath = savedInstanceState.getString("KEY_CAMERA_PICTURE");
			if (cameraPath != null) {
				mCameraPicture = new File(cameraPath);
			}
		}
		setContentView(R.layout.activity_new_applyfor);
		registerDoctor = getIntent().getStringExtra("todo");
		// initView must run before the code below, because it creates PicList and PicAdapter,
		// which both branches use.
		initView();
		// Both resubmission modes reload the earlier application from the server and display it.
		if("registerDoctor".equals(registerDoctor) || "notClick".equals(registerDoctor)){
			ApplyForInfoAsyncTask infoAsyncTask = new ApplyForInfoAsyncTask(ApplyCopyOfActivity.this);
			infoAsyncTask.setShowProgressDialog(true);
			infoAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean bean) {
					super.onComplete(bean);
					// The cast relies on ApplyForInfoAsyncTask delivering an ApplyForBean; a null
					// bean leaves the form as initView filled it.
					ApplyForBean forBean = (ApplyForBean) bean;						
					if(forBean != null){
						certicode = forBean.getCertificateCode();
						final List<HealthFileDCPicBean> forImages = forBean.getPicMap();
						// The server pictures replace the list contents. A placeholder is appended
						// only when fewer than three came back. Example: two pictures give a list
						// of three with the placeholder last, and three pictures give no add tile.
						PicList.clear();
						PicList.addAll(forImages);
						if(forImages.size() < 3){
							HealthFileDCPicBean dcPicBean = new HealthFileDCPicBean();
							dcPicBean.setSmallImage("addSmallImage");
							PicList.add(PicList.size(), dcPicBean);
						}
						PicAdapter.notifyDataSetChanged();
						// The grid's height is recomputed from its children after every change to
						// PicList, here and in the upload and new-form paths.
						ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
						zhicheng_number.setText(certicode);
						lesionID = forBean.getPatientAreaId();
						lesionname = forBean.getPatientAreaName();
						lesion.setText(lesionname);
						
						// Only a rejected application shows the reject reason; in "notClick" mode
						// initView has already hidden the banner.
						if("registerDoctor".equals(registerDoctor)){
							rl_notopen.setVisibility(View.VISIBLE);
							tv_notopeninfo.setText(forBean.getRejectReason());
						}
					}
				}
			});
			infoAsyncTask.execute();
		}else{
			// New application: the grid starts with only the placeholder tile, which opens the
			// photo source dialog.
			rl_notopen.setVisibility(View.GONE);
			HealthFileDCPicBean dcPicBean = new HealthFileDCPicBean();
			dcPicBean.setSmallImage("addSmallImage");
			PicList.add(PicList.size(), dcPicBean);
			PicAdapter.notifyDataSetChanged();
			ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
		}
	}
	
	/**
	 * Shows a server picture by prefixing the relative url with the image host, falling back to
	 * the default add-picture background when the url is empty.
	 */
	public void ImageSet(String url , ImageView image ,String id){
		if (!TextUtils.isEmpty(url)) {
			ImageLoaderUtil.displayImageFromNet("http://img.clinic-app.example" + url, image, R.drawable.login_add_pic);
		}else{
			image.setBackgroundResource(R.drawable.login_add_pic);
		}
		
	}
	
	@Override
	protected void initSingleLogic() {}

	/**
	 * Finds the views and wires two click routes. clickListener handles back, the captcha image,
	 * the department and ward rows and the alert dialog. The activity's own onClick handles the
	 * SMS code, the terms link, submit and the photo source buttons, and it is attached only in
	 * the editable modes.
	 */
	@Override
	protected void initView() {		
		leftBtn = (ImageView) findViewById(R.id.iv_title_back);
		cernn = (TextView)findViewById(R.id.tv_cernn_text);
		cernn.setText(R.string.myecon_applyfor);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(clickListener);
		//姓名
		nick = (EditText) findViewById(R.id.regaster_et_nick);
		boy = (RadioButton) findViewById(R.id.register_boy);
		girl = (RadioButton) findViewById(R.id.register_girl);
		ll_sex = (LinearLayout) findViewById(R.id.regaster_ll_sex);
		//手机
		phone = (EditText) findViewById(R.id.regaster_et_phone);
		postcode = (TextView) findViewById(R.id.register_tv_code);
		YZnumber = (EditText) findViewById(R.id.regaster_et_YZnumber);
		//医院
		econ = (EditText) findViewById(R.id.regaster_et_econ);
		//科室
		lesion = (TextView) findViewById(R.id.tv_lesion);
		rl_lesion = (RelativeLayout) findViewById(R.id.rl_lesion);	
		dept = (TextView) findViewById(R.id.tv_dept);
		rl_dept = (RelativeLayout) findViewById(R.id.rl_dept);
		//执业证
		zhicheng = (EditText) findViewById(R.id.regaster_et_zhicheng);
		zhicheng_number = (EditText) findViewById(R.id.regaster_et_zhicheng_number);
		//验证码
		register_iv_YZ = (ImageView) findViewById(R.id.register_iv_YZ);		
		regaster_et_YZ = (EditText) findViewById(R.id.regaster_et_YZ);
		//服务条款
		fuwu = (TextView) findViewById(R.id.regaster_tv_fuwu);
		fuwucheck = (CheckBox) findViewById(R.id.regaster_cb_check);
		regater_button = (Button) findViewById(R.id.regaster_bt_regaster);
		//审核未通过
		rl_notopen = (RelativeLayout)findViewById(R.id.rl_apply_notopen);
		tv_notopeninfo = (TextView)findViewById(R.id.tv_apply_notopeninfo);
		//验证码
		ll_yanzheng = (LinearLayout) findViewById(R.id.ll_yanzheng);
		ll_image_code = (LinearLayout) findViewById(R.id.ll_image_code);
		iv_yanzheng = (ImageView) findViewById(R.id.iv_yanzheng);

		register_iv_YZ.setOnClickListener(clickListener);
		rl_dept.setOnClickListener(clickListener);
		rl_lesion.setOnClickListener(clickListener);
		
		gv_image = (GridView)findViewById(R.id.gv_image);
		PicList = new ArrayList<HealthFileDCPicBean>();
		PicAdapter = new ApplyPicAdapter(PicList, this);
		gv_image.setAdapter(PicAdapter);			
		ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
		// Fills the fields from the cached doctor bean; this must come after the findViewById
		// calls above.
		PutViewData();
		// The observer is given the code field; it is unregistered in onDestroy.
		smsObserver = new SmsContentObserver(this, new Handler(), YZnumber);

		// Read-only mode: the inputs are disabled and the captcha, department and ward listeners
		// are detached. Submit, the SMS code and the grid never get listeners, so the button only
		// shows the waiting status.
		if ("notClick".equals(registerDoctor)) {
			rl_notopen.setVisibility(View.GONE);			
			regater_button.setText("您的资料已提交，正在等待审核");
			nick.setEnabled(false);
			phone.setEnabled(false);
			econ.setEnabled(false);
			dept.setEnabled(false);
			zhicheng.setEnabled(false);
			zhicheng_number.setEnabled(false);
			YZnumber.setEnabled(false);
			fuwucheck.setEnabled(false);
			boy.setEnabled(false);
			girl.setEnabled(false);
			postcode.setVisibility(View.GONE);
			ll_yanzheng.setVisibility(View.GONE);
			ll_image_code.setVisibility(View.GONE);
			iv_yanzheng.setVisibility(View.GONE);
			regater_button.setBackgroundResource(R.drawable.button_gray_shape);
			register_iv_YZ.setOnClickListener(null);
			rl_dept.setOnClickListener(null);
			rl_lesion.setOnClickListener(null);

		} 
		//审核不通过回来修信息
		else if ("registerDoctor".equals(registerDoctor)) {
			//手机号不能修改
			phone.setEnabled(false); 
			postcode.setOnClickListener(this);
			fuwu.setOnClickListener(this);
			ll_sex.setOnClickListener(this);
			regater_button.setOnClickListener(this);
			// Tapping the placeholder opens the photo source dialog. Tapping a real picture whose
			// delete marker is showing only hides the marker.
			gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String imgUrl = PicList.get(position).getSmallImage();
					if ("addSmallImage".equals(imgUrl)){
						showDialog();
					}else{
						HealthFileDCPicBean bean = PicList.get(position);
						if(bean.isShowDelete()){
							bean.setShowDelete(false);
							PicAdapter.notifyDataSetChanged();	
						}
						
					}
					
				}
			});
			
			// A long press on a real picture toggles its delete marker and consumes the event. On
			// the placeholder it returns false, so the press is not consumed.
			gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					String imgUrl = PicList.get(position).getSmallImage();
					if ("addSmallImage".equals(imgUrl)){
						return false;
					}else{
						HealthFileDCPicBean bean = PicList.get(position);
						if(bean.isShowDelete()){
							bean.setShowDelete(false);
						}else{
							bean.setShowDelete(true);
						}
						PicAdapter.notifyDataSetChanged();	
						return true;
					}
				}
				
			});
		} else {
			postcode.setOnClickListener(this);
			fuwu.setOnClickListener(this);
			ll_sex.setOnClickListener(this);
			regater_button.setOnClickListener(this);	
			
			gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String imgUrl = PicList.get(position).getSmallImage();
					if ("addSmallImage".equals(imgUrl)){
						showDialog();
					}else{
						HealthFileDCPicBean bean = PicList.get(position);
						if(bean.isShowDelete()){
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
					String imgUrl = PicList.get(position).getSmallImage();
					if ("addSmallImage".equals(imgUrl)){
						return false;
					}else{
						HealthFileDCPicBean bean = PicList.get(position);
						if(bean.isShowDelete()){
							bean.setShowDelete(false);
						}else{
							bean.setShowDelete(true);
						}
						PicAdapter.notifyDataSetChanged();	
						return true;
					}
				}
				
			});
		}
		// The first captcha is fetched in every mode, including read-only mode where its row is
		// hidden.
		new Thread(runnable).start();	
	}

	/**
	 * Copies the cached doctor profile into the form. Sex checks a radio button only for the two
	 * exact values. deptID is taken from the bean so a submit works without opening the department
	 * picker.
	 */
	private void PutViewData() {
		DoctorBean bean = EconApplication.getInstance().getDoctorbean();
		if (bean != null) {
			// 手机号
			phone.setText(bean.getContactway());
			// 姓名
			nick.setText(bean.getFamilyname());
			// 性别
			sex = bean.getSexual();
			if ("男".equals(sex))
				boy.setChecked(true);
			else if ("女".equals(sex))
				girl.setChecked(true);
			// 医院
			econ.setText(bean.getHospitalName());
			// 科室名称
			dept.setText(bean.getDeptName());
			// 科室ＩＤ
			deptID = bean.getDeptId();
			// 职称
			zhicheng.setText(bean.getProfessionalRanksName());
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// SMS code request. Checks run in order: phone present, phone format, image code present,
		// image code exactly 4 characters. Only then are the trimmed phone, the image code and
		// uuid sent.
		if (id == R.id.register_tv_code) { // 获取验证码
			String tell = phone.getText().toString();
			String ImageCode = regaster_et_YZ.getText().toString();
			if (TextUtils.isEmpty(tell)) {
				showToast(ApplyCopyOfActivity.this, getString(R.string.tv_logintel_number_tixing), Toast.LENGTH_LONG);
			} else {
				boolean isphone = CharUtil.isMobileNO(tell.trim());
				if (!isphone) {
					showToast(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
				} else {
					// 图形验证码
					if (TextUtils.isEmpty(ImageCode)) {
						showToast(getApplicationContext(), "请输入图形码", Toast.LENGTH_SHORT);
					} else if(ImageCode.length() != 4){
						showToast(getApplicationContext(), "请输入4位有效图形码", Toast.LENGTH_SHORT);
					} else{
						GetVerificationCodeAsyncTask codeAsyncTask = new GetVerificationCodeAsyncTask(ApplyCopyOfActivity.this, 
								tell.trim(), ImageCode, uuid);
					codeAsyncTask.setShowProgressDialog(false);
					codeAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							super.onComplete(bean);
							String sucees = bean.getSuccess();
							showToast(ApplyCopyOfActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
							// On success the 60-second countdown starts one second later. On
							// "false" a new captcha is fetched; any other value changes nothing
							// beyond the toast.
							if ("true".equals(sucees)) {
								Message msg = new Message();
								msg.what = getVerificationCode;
								Bundle bundle = new Bundle();
								bundle.putInt(KEY_TIME, 60);
								msg.setData(bundle);
								handler.sendMessageDelayed(msg, 1000);
							} else if ("false".equals(sucees)) {
								new Thread(runnable).start();
							}
						}
					});
					codeAsyncTask.execute();
				}
			}
		}

		} else if (id == R.id.albumSelectBtn) { // 从相册选取
			// Opens the gallery picker and closes the source dialog at once; the chosen image
			// comes back under REQUEST_CODE_ALBUM.
			Intent showImgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(showImgIntent, REQUEST_CODE_ALBUM);
			if (sendImgDialog.isShowing()) {
				sendImgDialog.dismiss();
			}
		} else if (id == R.id.takePictureBtn) { // 拍照获取，并设置图片

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {

					@Override
					public void granted() {
						Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri photoUri = get24MediaFileUri();// 获取拍摄图片的uri
						takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(takeIntent, REQUEST_CODE_CAMERA);
					}

					@Override
					public void denied() {
						Toast.makeText(ApplyCopyOfActivity.this,"部分权限获取失败，正常功能受到影响",Toast.LENGTH_LONG).show();
					}
				});
			}else{
				getMediaFileUri();
			}
			if (sendImgDialog.isShowing()) {
				sendImgDialog.dismiss();
			}
		} else if (id == R.id.cancelBtn) { // 取消
			if (sendImgDialog.isShowing()) {
				sendImgDialog.dismiss();
			}
		} else if (id == R.id.regaster_bt_regaster) { // 点击注册按钮

			// Submit. This local sex shadows the field and is rebuilt from the radio buttons. The
			// checks stop at the first empty or invalid value, in the on-screen order, with the
			// terms checkbox checked last.
			String nicktext = nick.getText().toString(); // 姓名
			String sex = "";
			if (boy.isChecked()) { // 性别
				sex = "男";
			}
			if (girl.isChecked()) { // 性别
				sex = "女";
			}
			String phonetext = phone.getText().toString(); // 手机号
			String YZnumbertext = YZnumber.getText().toString(); // 验证码
			String econtext = econ.getText().toString(); // 医院
			final String depttext = dept.getText().toString(); // 科室
			String zhichengtext = zhicheng.getText().toString(); // 职称
			String zhichengnumbertext = zhicheng_number.getText().toString(); // 职称号

			if (TextUtils.isEmpty(nicktext)) { // 判断姓名是否填写
				showToast(ApplyCopyOfActivity.this, "请输入姓名", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(sex)) { // 判断性别是否选择
				showToast(ApplyCopyOfActivity.this, "请选择性别", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(phonetext)) { // 判断手机号是否填写
				showToast(ApplyCopyOfActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
			} else if (CharUtil.isMobileNO(phonetext)==false) { // 判断手机号码是否正确
				showToast(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(YZnumbertext)) { // 判断验证码是否填写
				showToast(ApplyCopyOfActivity.this, "请输入验证码", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(econtext)) { // 判断医院是否填写
				showToast(ApplyCopyOfActivity.this, "请输入医院名称", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(depttext)) { // 判断科室是否选择
				showToast(ApplyCopyOfActivity.this, "请输入科室名称", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(zhichengtext)) { // 判断职称是否填写
				showToast(ApplyCopyOfActivity.this, "请输入职称", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(zhichengnumbertext)) { // 判断职称号是否填写
				showToast(ApplyCopyOfActivity.this, "请输入职业证书号", Toast.LENGTH_SHORT);
			} else if (fuwucheck.isChecked() == false) { // 判断服务条款是否已勾选
				showToast(ApplyCopyOfActivity.this, "请勾选服务条款", Toast.LENGTH_SHORT);
			} else {
				// Any remaining placeholder blocks the submit. Since the placeholder disappears
				// only when a third picture is added, exactly three pictures are required.
				// Example: two pictures plus the placeholder produce the upload toast.
				boolean canSubmit = true;											
				for(HealthFileDCPicBean bean : PicList){
					if("addSmallImage".equals(bean.getSmallImage())){
						canSubmit = false;
						break;
					}
				}
				if(canSubmit){
					// Collects each real picture's picId; IconUpAsyncTask copies the server id
					// into picId for new uploads, and the ids in this list are what the server
					// receives.
					listid = new ArrayList<Object>();
					if (PicList != null && PicList.size() > 0) {
						for (HealthFileDCPicBean healthFiledata : PicList) {
							if(!"addSmallImage".equals(healthFiledata.getSmallImage())){
								listid.add(healthFiledata.getPicId());
							}
						}
					}		
					JSONArray ids = new JSONArray(listid);
					ApplyForAsyncTask asyncTask = new ApplyForAsyncTask(this,
							nicktext, sex, phonetext, econtext, depttext,deptID,
							zhichengtext, zhichengnumbertext, ids.toString(),
							YZnumbertext,lesionID,lesionname);
						asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean bean) {
								super.onComplete(bean);
	
								// The server message is always shown in the alert dialog. On
								// success the cached doctor bean takes the chosen department; on
								// "false" a new captcha is fetched for the next attempt.
								String content = bean.getContent().toString();
								ShowDialogView(content);
								if ("true".equals(bean.getSuccess())) {
									DoctorBean doctorBean = EconApplication.getInstance().getDoctorbean();
									doctorBean.setDeptId(deptID);
									doctorBean.setDeptName(depttext);
								} else if ("false".equals(bean.getSuccess())) {
									new Thread(runnable).start();
								}
							}
						});
					asyncTask.execute();
				}else{
					showToast(this, "请上传证件图片，以便快速加入我们", Toast.LENGTH_SHORT);
				}
			}


		} else if (id == R.id.regaster_tv_fuwu) {
			// 服务条款
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("KEY_FROM_SOURCE", "SERVICE_LIST_ITEM");
			intent.putExtra("KEY_URL", "/doctoragreement.html");
			startActivity(intent);
		}
	}

	/**
	 * 获取图片存储的路径(设置文件和文件所在文件夹的名称)
	 * 
	 */
	private void getMediaFileUri() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/econ/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mCameraPicture = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
		cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);

	}

	/**
	 * Builds a new alert dialog on each call; both buttons go to clickListener, where OK finishes
	 * the activity.
	 */
	private void ShowDialogView(String content) {
		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
		dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
		dialogContent = (TextView) dialogView.findViewById(R.id.dialogContent);
		dialogOk = (Button) dialogView.findViewById(R.id.dialogOk);
		dialogCancel = (Button) dialogView.findViewById(R.id.dialogCancel);
		dialogTitle.setText(getString(R.string.dialogTitleStr));
		dialogContent.setText(content);
		dialogOk.setOnClickListener(clickListener);
		dialogCancel.setOnClickListener(clickListener);
		dialog = EconDialogUtil.createEconDialog(this, dialogView);
		dialog.show();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		if(requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {

					@Override
					public void granted() {
						URImageHandle(data);
					}

					@Override
					public void denied() {
						Toast.makeText(ApplyCopyOfActivity.this,"部分权限获取失败，正常功能受到影响",Toast.LENGTH_LONG).show();
					}
				});
			}else{
				URImageHandle(data);
			}
		}else if(requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK){
			if (mCameraPicture != null) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {

						@Override
						public void granted() {
							IconUp();
						}

						@Override
						public void denied() {
							Toast.makeText(ApplyCopyOfActivity.this,"部分权限获取失败，正常功能受到影响",Toast.LENGTH_LONG).show();
						}
					});
				}else{
					IconUp();
				}
			}
		}else if(data != null && requestCode == 110 ){
			deptID = data.getStringExtra("ID");
			deptname = data.getStringExtra("deptname");
			dept.setText(deptname);
		}else if(data != null && resultCode == RESULT_OK && requestCode == 111){
			lesionID = data.getStringExtra("ID");
			lesionname = data.getStringExtra("name");
			lesion.setText(lesionname);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Uploads the camera picture. It is compressed within 720x1080, re-encoded as JPEG at quality
	 * 80 and Base64 encoded. The name is the text after the last slash and the suffix the text
	 * after the last dot, so "/x/123.jpg" gives "123.jpg" and "jpg".
	 */
	private void IconUp() {
		String picturePath = mCameraPicture.getAbsolutePath();
		Bitmap bitmap = ImageOperUtil.compressImage(picturePath, 720F, 1080F);
		String fileName = picturePath.substring(picturePath.lastIndexOf("/")+1);
		String picsuf = picturePath.substring(picturePath.lastIndexOf(".")+1, picturePath.length());
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
		String toppic = Base64.encodeToString(bStream.toByteArray(),Base64.DEFAULT);
		IconUpAsyncTask(null, toppic , bitmap, fileName ,picsuf);
	}
	
	/**
	 * Gallery upload: ImageHandleAsyncTask scales the chosen image within 720x1280 and supplies
	 * its name and suffix. The bitmap is then re-encoded as JPEG at quality 80 and Base64 encoded
	 * like the camera path; a null result uploads nothing.
	 */
	private void URImageHandle(Intent data) {
		Uri selectedImage = data.getData();
		ImageHandleAsyncTask task = new ImageHandleAsyncTask(this, selectedImage, 720F, 1280F,"", false);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				if (null != bean) {
					ImageHandleBean handleBean = (ImageHandleBean) bean;
					final Bitmap bitmap = handleBean.getBitmap();
					//转码Base64
					ByteArrayOutputStream bStream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
					byte[] bytes = bStream.toByteArray();
					Log.e("size", "" + bytes.length);
					String toppic = Base64.encodeToString(bytes,Base64.DEFAULT);
					IconUpAsyncTask(null, toppic, handleBean.getBitmap(), handleBean.getPicname(), handleBean.getPicsuf());
				}
			}
		});
		task.execute();
	}

	/**
	 * Uploads one picture and, on success, inserts it just before the placeholder, keeping the
	 * local bitmap for display. Example: [A, add] becomes [A, B, add]. From [A, B, add] the list
	 * becomes [A, B, C, add]; size 4 then drops index 3, the placeholder, leaving no add tile. The
	 * server message is shown as a toast in every case.
	 */
	private void IconUpAsyncTask(String note ,String data, final Bitmap bitmap, String picname ,String picsuffix) {
		IconAsyncTask asyncTask = new IconAsyncTask(ApplyCopyOfActivity.this, null, picname, picsuffix, data);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				super.onComplete(bean);
				HealthFileDCPicUploadBean uploadBean = (HealthFileDCPicUploadBean)bean;
				HealthFileDCPicBean dcPicBean = uploadBean.getPicBean();
				showToast(ApplyCopyOfActivity.this, bean.getContent(), Toast.LENGTH_LONG);
				String sucees = bean.getSuccess();
				if ("true".equals(sucees)) {
					// The server id is copied into picId because submit collects picId.
					dcPicBean.setPicId(dcPicBean.getId());
					dcPicBean.setBitmap(bitmap);
					PicList.add(PicList.size()-1, dcPicBean);
					PicAdapter.notifyDataSetChanged();
					if(PicList.size() == 4){
						PicList.remove(3);
						PicAdapter.notifyDataSetChanged();
					}
					ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
				} 
			}
		});
		asyncTask.execute();
	}

	@Override
	public void changTatle() {
	}

	/**
	 * The photo source dialog is built once and reused; its three buttons are routed to the
	 * activity's onClick.
	 */
	private void showDialog() {
		if (sendImgDialog == null) {
			dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_conversation_image_select, null);
			sendImgDialog = EconDialogUtil.createSlideDownUpDialog(this, dialogView);
			dialogtitle = (TextView) dialogView.findViewById(R.id.titleText);
			dialogtitle.setText("选择照片");
			albumSelectBtn = (Button) dialogView.findViewById(R.id.albumSelectBtn);
			takePictureBtn = (Button) dialogView.findViewById(R.id.takePictureBtn);
			cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
			albumSelectBtn.setOnClickListener(this);
			takePictureBtn.setOnClickListener(this);
			cancelBtn.setOnClickListener(this);
		}
		sendImgDialog.show();
	}

	/**
	 * 获取图片存储的路径(设置文件和文件所在文件夹的名称)
	 * 
	 */
	public Uri get24MediaFileUri() {
		File outputImage = new File(getExternalCacheDir().getPath(),".");
		if(outputImage.exists())
			outputImage.delete();
		outputImage.mkdirs();
		mCameraPicture = new File(outputImage.getPath() + File.separator + System.currentTimeMillis() + ".jpg");
		return FileProvider.getUriForFile(getApplicationContext(),"com.fenvorio.doctor.FileProvider",mCameraPicture);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCameraPicture != null) {
			outState.putString("KEY_CAMERA_PICTURE", mCameraPicture.getAbsolutePath());
		}
	}

	@Override
	public void onDestroy() {
		// The SMS observer created in initView() is unregistered here so it does not outlive the
		// activity. Pending countdown and captcha messages are removed as well.
		handler.removeCallbacksAndMessages(null);
		if (smsObserver != null) {
			smsObserver.unregisterContentObserver();
		}
		super.onDestroy();
	}
	
	 /**
	  * Handles the views wired in initView and the alert dialog built by ShowDialogView; these
	  * views are compared by identity, not by id.
	  */
	 View.OnClickListener clickListener = new View.OnClickListener() { 
	    	@Override 
	    	public void onClick(View v) {   	
	    		// After the submit result is confirmed, the cached doctor bean is marked with type
	    		// "3" and register type "1", RESULT_OK is set and the activity closes; this runs
	    		// for success and failure alike.
	    		if(v == dialogOk){
	    			dialog.dismiss();
	    			EconApplication.getInstance().getDoctorbean().setType("3");
					EconApplication.getInstance().getDoctorbean().setRegisterType("1");
	    			setResult(RESULT_OK);
					finish();
	    		}else if(v == dialogCancel){   			
	    			if (dialog.isShowing()) {
	    				dialog.dismiss();
	    			}
	    		}else if(v == leftBtn){
	    			finish();
	    		}else if(v == register_iv_YZ){
	    			new Thread(runnable).start();	
	    		}else if(v == rl_dept){
	    			Intent intent = new Intent(ApplyCopyOfActivity.this,DeptListActivity.class);
					startActivityForResult(intent, 110);
	    		}else if(v == rl_lesion){
	    			String econtext = econ.getText().toString(); // 医院
	    			String depttext = dept.getText().toString(); 
	    			if (TextUtils.isEmpty(econtext)) { // 判断医院是否填写
						PromptManager.showToast(ApplyCopyOfActivity.this, "请输入医院名称");
					} else if (TextUtils.isEmpty(depttext)) { // 判断科室是否选择
						PromptManager.showToast(ApplyCopyOfActivity.this, "请输入科室名称");
					}else{
						Intent intent = new Intent(ApplyCopyOfActivity.this,LesionListActivity.class);
		    			intent.putExtra("TODO_TASK", "bq");
		    			startActivityForResult(intent, 111);
					}
	    		}
	    	}
	    };
}
