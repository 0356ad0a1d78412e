/*
 * Shows the doctor profile held in the application-wide DoctorBean and lets the doctor edit it.
 * Each row either opens another screen (password, phone) or a list picker started for a result
 * with codes 120–124. onActivityResult stores the chosen name, clears the other name fields and
 * sends one DoctorUpdateAsyncTask; its success callback copies only the non-empty name into the
 * shared bean. The avatar row opens a bottom dialog where album or camera supplies an image Uri,
 * startPhotoZoom crops it to 120×120, and the cropped bitmap is uploaded through
 * SetDoctorIconAsycnTask.
 */
package com.fenvorio.doctor.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.DoctorUpdateAsyncTask;
import com.fenvorio.doctor.asynctask.ImageHandleAsyncTask;
import com.fenvorio.doctor.asynctask.SetDoctorIconAsycnTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.bean.ImageHandleBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.ImageOperUtil;
import com.fenvorio.doctor.util.ImageUtil;

import java.io.File;

/**
 * 个人信息 填写页面
 */
public class SetMobileSecurityActivity extends BaseActivity {

	/**
	 * Profile read from EconApplication in onCreate; it stays null when the application holds
	 * none, and the rows then remain blank.
	 */
	private DoctorBean bean;
	private ImageView back, userImg;
	private TextView setuser_tv_nick, setuser_tv_tellpice;
	private RelativeLayout setuser_rl_updatepassword, setuser_rl_updatetell;
	private RelativeLayout usermeassage_rl_top;
	private TextView title;
	private ImageView userset_iv_pic;

	private View dialogView;
	private Dialog sendImgDialog;
	private Button albumSelectBtn, takePictureBtn, cancelBtn;
	/**
	 * Set only on the pre-Android 7.0 camera path to the external-storage "econ" folder that holds
	 * temp.jpg.
	 */
	private File dir;
	private Uri imageUri;
	/**
	 * Camera output file on Android 7.0 and later; onActivityResult rebuilds the content Uri from
	 * it, so it must still be set when the camera returns.
	 */
	private File mediaFile;
	private Bitmap bitmap;
	/**
	 * Codes 100, 101 and 103 route image results in onActivityResult; the list pickers use the
	 * literal codes 120–124, so new codes must not collide with either range.
	 */
	private final int REQUEST_CODE_ALBUM = 100;
	private final int REQUEST_CODE_CAMERA = 101;
	private final int REQUEST_HANDLE_PIC = 103;
	/**
	 * Message code that handleMessage checks in msg.what.
	 */
	private int takePic = 300;
	private TextView dept, lesion, tv_sf, tv_host, tv_zc;
	private RelativeLayout rl_dept, rl_lesion, rl_host;
	private LinearLayout ll_sf, ll_zc;
	/**
	 * Holds the relative picture path from the bean, then the full address once SetDocText
	 * prefixes it with the image host.
	 */
	private String deptID, lesionID, url = "";
	/**
	 * Only the field filled by the latest picker result is non-empty; UpdateAsyncTask's callback
	 * uses these to decide which bean setters run.
	 */
	private String deptname, lesionname, patientAreaName, hospitalName, professionalRanksName;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what equal to takePic are handled; the Bitmap in msg.obj is
			// scaled to 120×120 before display.
			if (msg.what == takePic) {
				Bitmap bit = (Bitmap) msg.obj;
				if (bit != null) {
					bitmap = ImageOperUtil.zoomBitmap(bit, 120, 120);
					userImg.setImageBitmap(bitmap);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_user);
		// Views must be bound before SetDocText writes into them.
		initView();
		bean = EconApplication.getInstance().getDoctorbean();
		if (bean != null) {
			SetDocText();
		} else {
			showToast(getApplicationContext(), "用户信息获取失败", 0);
		}
	}

	private void SetDocText() {
		setuser_tv_nick.setText(bean.getFamilyname());
		setuser_tv_tellpice.setText(bean.getContactway());
		url = bean.getPicUrl();
		String proviceName = bean.getProvince();
		String hostName = bean.getHospitalName();
		String deptName = bean.getDeptName();
		String lesionName = bean.getPatientAreaName();
		String zcName = bean.getProfessionalRanksName();
		tv_sf.setText(proviceName);
		tv_host.setText(hostName);
		dept.setText(deptName);
		lesion.setText(lesionName);
		tv_zc.setText(zcName);
		// An empty or null path shows the default drawable without a network load; otherwise the
		// same drawable serves as placeholder while loading.
		if (!TextUtils.isEmpty(url)) {
			url = "http://img.clinic-images.example" + bean.getPicUrl();
			ImageLoaderUtil.displayImageFromNet(url, userset_iv_pic, R.drawable.default_doctor);
		} else {
			userset_iv_pic.setImageResource(R.drawable.default_doctor);
		}
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.set_tv_myself_Mobile);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		setuser_rl_updatepassword = (RelativeLayout) findViewById(R.id.setuser_rl_updatepassword);
		setuser_rl_updatetell = (RelativeLayout) findViewById(R.id.setuser_rl_updatetell);
		usermeassage_rl_top = (RelativeLayout) findViewById(R.id.usermeassage_rl_top);
		userset_iv_pic = (ImageView) findViewById(R.id.userset_iv_pic);
		setuser_tv_nick = (TextView) findViewById(R.id.setuser_tv_nick);
		setuser_tv_tellpice = (TextView) findViewById(R.id.setuser_tv_tellpice);
		dept = (TextView) findViewById(R.id.tv_dept);
		rl_dept = (RelativeLayout) findViewById(R.id.rl_dept);
		lesion = (TextView) findViewById(R.id.tv_lesion);
		rl_lesion = (RelativeLayout) findViewById(R.id.rl_lesion);
		tv_sf = (TextView) findViewById(R.id.tv_sf);
		ll_sf = (LinearLayout) findViewById(R.id.ll_sf);
		tv_host = (TextView) findViewById(R.id.tv_host);
		rl_host = (RelativeLayout) findViewById(R.id.rl_host);
		tv_zc = (TextView) findViewById(R.id.tv_zc);
		ll_zc = (LinearLayout) findViewById(R.id.ll_zc);
		setuser_rl_updatepassword.setOnClickListener(clickListener);
		setuser_rl_updatetell.setOnClickListener(clickListener);
		usermeassage_rl_top.setOnClickListener(clickListener);
		rl_dept.setOnClickListener(clickListener);
		rl_lesion.setOnClickListener(clickListener);
		ll_sf.setOnClickListener(clickListener);
		rl_host.setOnClickListener(clickListener);
		ll_zc.setOnClickListener(clickListener);
	}

	/**
	 * One listener serves the page rows and the dialog buttons, matching the clicked view by
	 * identity; dialog buttons stay null until showDialog first runs.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				Intent intent = new Intent();
				// Result code 10 with an empty Intent tells the caller this screen was closed with
				// the back icon.
				SetMobileSecurityActivity.this.setResult(10, intent);
				finish();
			} else if (v == setuser_rl_updatepassword) {
				Intent intent = new Intent(getApplicationContext(), SetuserpasswordActivity.class);
				startActivity(intent);
			} else if (v == setuser_rl_updatetell) {
				Intent intent = new Intent(getApplicationContext(), SetusertellActivity.class);
				startActivity(intent);
			} else if (v == usermeassage_rl_top) {
				showDialog();
			} else if (v == albumSelectBtn) {
				// Android 6.0 and later ask for storage permission before opening the gallery;
				// older versions open it directly.
				if (Build.VERSION.SDK_INT >= 23) {
					requestPermissions(SetMobileSecurityActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, new RequestPermissionCallBack() {
						@Override
						public void granted() {
							Intent showImgIntent = new Intent(Intent.ACTION_PICK);
							showImgIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							SetMobileSecurityActivity.this.startActivityForResult(showImgIntent, REQUEST_CODE_ALBUM);
						}

						@Override
						public void denied() {
							Toast.makeText(SetMobileSecurityActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					Intent showImgIntent = new Intent(Intent.ACTION_PICK);
					showImgIntent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					SetMobileSecurityActivity.this.startActivityForResult(showImgIntent, REQUEST_CODE_ALBUM);
				}
				// The dialog closes right after the request is made, not after the permission
				// answer, which may arrive later.
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
			} else if (v == takePictureBtn) {
				// Android 7.0 and later hand the camera a FileProvider content Uri; older versions
				// use a plain file Uri built in MediaFileUri.
				if (Build.VERSION.SDK_INT >= 24) {// 7.0版本以上
					requestPermissions(SetMobileSecurityActivity.this, new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, new RequestPermissionCallBack() {
						@Override
						public void granted() {
							Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							Uri photoUri = get24MediaFileUri();
							takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							SetMobileSecurityActivity.this.startActivityForResult(takeIntent, REQUEST_CODE_CAMERA);
						}

						@Override
						public void denied() {
							Toast.makeText(SetMobileSecurityActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					requestPermissions(SetMobileSecurityActivity.this, new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, new RequestPermissionCallBack() {
						@Override
						public void granted() {
							MediaFileUri();
						}

						@Override
						public void denied() {
							Toast.makeText(SetMobileSecurityActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
						}
					});
				}
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
			} else if (v == cancelBtn) {
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
			} else if (v == rl_dept) {
				Intent intent = new Intent(SetMobileSecurityActivity.this, DeptListActivity.class);
				SetMobileSecurityActivity.this.startActivityForResult(intent, 120);
			} else if (v == rl_lesion) {
				Intent intent = new Intent(SetMobileSecurityActivity.this, LesionListActivity.class);
				intent.putExtra("TODO_TASK", "bq");
				SetMobileSecurityActivity.this.startActivityForResult(intent, 121);
			} else if (v == ll_sf) {
				Intent intent = new Intent(SetMobileSecurityActivity.this, LesionListActivity.class);
				intent.putExtra("TODO_TASK", "sf");
				SetMobileSecurityActivity.this.startActivityForResult(intent, 122);
			} else if (v == rl_host) {
				String province = tv_sf.getText().toString();
				// The hospital list needs the province passed as an extra, so a blank province
				// stops here with a toast.
				if (TextUtils.isEmpty(province)) {
					showToast(SetMobileSecurityActivity.this, "请选择省份", 0);
				} else {
					Intent intent = new Intent(SetMobileSecurityActivity.this, LesionListActivity.class);
					intent.putExtra("province", province);
					intent.putExtra("TODO_TASK", "yy");
					SetMobileSecurityActivity.this.startActivityForResult(intent, 123);
				}

			} else if (v == ll_zc) {
				Intent intent = new Intent(SetMobileSecurityActivity.this, LesionListActivity.class);
				intent.putExtra("TODO_TASK", "zc");
				SetMobileSecurityActivity.this.startActivityForResult(intent, 124);
			}
		}
	};

	@Override
	protected void initSingleLogic() {
	}

	@Override
	public void changTatle() {

	}

	private void MediaFileUri() {
		// Creates the "econ" folder on external storage if absent, and the camera writes temp.jpg
		// there.
		dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/econ");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// onActivityResult rebuilds this same path for the pre-7.0 crop step, so both must name
		// "econ/temp.jpg".
		imageUri = Uri.fromFile(new File(dir, "temp.jpg"));
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
	}

	// 适用于android N 以上拍照逻辑(生成输出文件Uri)
	public Uri get24MediaFileUri() {
		// The external cache directory is deleted if present and then recreated with mkdirs, so it
		// exists before temp.jpg is placed in it.
		File outputImage = new File(getExternalCacheDir().getPath(), ".");
		if (outputImage.exists()) {
			outputImage.delete();
		}
		outputImage.mkdirs();
		mediaFile = new File(outputImage.getPath() + File.separator + "temp.jpg");
		// The authority string must match the one used again in onActivityResult when the camera
		// returns.
		return FileProvider.getUriForFile(getApplicationContext(), "com.fenvorio.doctor.FileProvider", mediaFile);
	}

	/**
	 * Returns the external cache path when external storage is mounted or not removable, and the
	 * internal cache path otherwise.
	 */
	public String getDiskCacheDir(Context context) {
		String cachePath;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}

	private void showDialog() {
		// The dialog and its buttons are built once and reused; later calls only show it again.
		if (sendImgDialog == null) {
			dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_conversation_image_select, null);
			sendImgDialog = EconDialogUtil.createSlideDownUpDialog(this, dialogView);
			albumSelectBtn = (Button) dialogView.findViewById(R.id.albumSelectBtn);
			takePictureBtn = (Button) dialogView.findViewById(R.id.takePictureBtn);
			cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
			albumSelectBtn.setOnClickListener(clickListener);
			takePictureBtn.setOnClickListener(clickListener);
			cancelBtn.setOnClickListener(clickListener);
		}
		sendImgDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each image branch needs RESULT_OK; a cancelled album, camera or crop result does
		// nothing.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ALBUM) {
			SetImage(data);
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAMERA) {
			// On Android 7.0 and later the crop input is the content Uri of mediaFile set by
			// get24MediaFileUri.
			if (Build.VERSION.SDK_INT >= 24) {// 7.0版本以上
				Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.fenvorio.doctor.FileProvider", mediaFile);
				startPhotoZoom(uri);
			} else {
				// Below 7.0 the temp file is read from external storage, so Android 6.0 asks for
				// write permission again before cropping.
				if (Build.VERSION.SDK_INT >= 23) {// 6.0版本以上
					requestPermissions(SetMobileSecurityActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new RequestPermissionCallBack() {
						@Override
						public void granted() {
							File temp = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/econ/temp.jpg");
							startPhotoZoom(Uri.fromFile(temp));
						}

						@Override
						public void denied() {
							Toast.makeText(SetMobileSecurityActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					File temp = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/econ/temp.jpg");
					startPhotoZoom(Uri.fromFile(temp));
				}
			}
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_HANDLE_PIC) {
			// The crop was started with return-data true, so the cropped image comes back as the
			// "data" extra instead of a file.
			Bundle extras = data.getExtras();
			if (extras != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
				bitmap = ImageOperUtil.zoomBitmap(bitmap, 120, 120);
				TopPicAsyck(bitmap);
			}
		}

		// A null Intent, as from a cancelled picker, skips every branch below, so getStringExtra
		// is never called on null.
		if (data == null) {

		} else if (requestCode == 120) {
			deptID = data.getStringExtra("ID");
			deptname = data.getStringExtra("deptname");
			patientAreaName = "";
			hospitalName = "";
			professionalRanksName = "";
			dept.setText(deptname);
			// UpdateAsyncTask takes province, hospital, rank, patient area and department in that
			// order; only the department slot is filled here.
			UpdateAsyncTask("", "", "", "", deptID);
		} else if (resultCode == RESULT_OK && requestCode == 121) {
			lesionID = data.getStringExtra("ID");
			lesionname = data.getStringExtra("name");
			// Clearing the other three names means the success callback updates only the patient
			// area; for example, picking a ward sets patientAreaName and calls UpdateAsyncTask("",
			// "", "", id, "").
			patientAreaName = lesionname;
			deptname = "";
			hospitalName = "";
			professionalRanksName = "";
			lesion.setText(lesionname);
			UpdateAsyncTask("", "", "", lesionID, "");
		} else if (resultCode == RESULT_OK && requestCode == 122) {
			lesionID = data.getStringExtra("ID");
			lesionname = data.getStringExtra("name");
			deptname = "";
			patientAreaName = "";
			hospitalName = "";
			professionalRanksName = "";
			tv_sf.setText(lesionname);
			// The province is sent by name, not by ID, in the first argument, and the callback
			// stores that argument directly.
			UpdateAsyncTask(lesionname, "", "", "", "");
		} else if (resultCode == RESULT_OK && requestCode == 123) {
			lesionID = data.getStringExtra("ID");
			lesionname = data.getStringExtra("name");
			hospitalName = lesionname;
			deptname = "";
			patientAreaName = "";
			professionalRanksName = "";
			tv_host.setText(lesionname);
			// Example: choosing a hospital sets hospitalName and sends the ID as hospitalId; on
			// success only setHospitalName and setHospitalId run because province and the other
			// names are empty.
			UpdateAsyncTask("", lesionID, "", "", "");
		} else if (resultCode == RESULT_OK && requestCode == 124) {
			lesionID = data.getStringExtra("ID");
			lesionname = data.getStringExtra("name");
			professionalRanksName = lesionname;
			deptname = "";
			patientAreaName = "";
			hospitalName = "";
			tv_zc.setText(lesionname);
			UpdateAsyncTask("", "", lesionID, "", "");
		}
		// The parent class always receives the result after this class has handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void SetImage(Intent data) {
		final Uri selectedImage = data.getData();
		// The selected image goes through ImageHandleAsyncTask at 120×120, and a non-null result
		// starts cropping of the original Uri.
		ImageHandleAsyncTask asyncTask = new ImageHandleAsyncTask(this, selectedImage, 120, 120, "", false);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				if (bean != null) {
					ImageHandleBean handleBean = (ImageHandleBean) bean;
					startPhotoZoom(selectedImage);
				}
			}
		});
		asyncTask.execute();
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= 24) {
			// A FileProvider content Uri needs read and write grants for the crop activity to open
			// and write it.
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_HANDLE_PIC);
	}

	public void TopPicAsyck(final Bitmap bitmap) {
		// The bitmap is converted to a string for upload, and the progress dialog stays up while
		// the request runs.
		String toppic = ImageUtil.bitmaptoString(bitmap);
		SetDoctorIconAsycnTask asycnTask = new SetDoctorIconAsycnTask(this, toppic);
		asycnTask.setShowProgressDialog(true);
		asycnTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				showToast(SetMobileSecurityActivity.this, bean.getContent(), 0);
				if ("true".equals(bean.getSuccess())) {
					// On success the returned id becomes the bean's picture path, and the local
					// bitmap is shown without a reload.
					EconApplication.getInstance().getDoctorbean().setPicUrl(bean.getId());
					userset_iv_pic.setImageBitmap(bitmap);
				}
				super.onComplete(bean);
			}
		});
		asycnTask.execute();
	}

	/**
	 * The page's name fields, not the parameters, decide which bean fields are written, so callers
	 * must clear every name except the one just picked.
	 */
	private void UpdateAsyncTask(final String province, final String hospitalId, final String professionalRanksId, final String patientAreaId, final String deptId) {
		DoctorUpdateAsyncTask asyncTask = new DoctorUpdateAsyncTask(this, province, hospitalId, professionalRanksId, patientAreaId, deptId);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				showToast(SetMobileSecurityActivity.this, bean.getContent(), 0);
				if ("true".equals(bean.getSuccess())) {
					// Province is the only value checked through its own parameter, because its
					// name is what gets sent.
					if (!TextUtils.isEmpty(province)) {
						EconApplication.getInstance().getDoctorbean().setProvince(province);
					}
					if (!TextUtils.isEmpty(hospitalName)) {
						EconApplication.getInstance().getDoctorbean().setHospitalName(hospitalName);
						EconApplication.getInstance().getDoctorbean().setHospitalId(hospitalId);
					}

					if (!TextUtils.isEmpty(deptname)) {
						EconApplication.getInstance().getDoctorbean().setDeptName(deptname);
						EconApplication.getInstance().getDoctorbean().setDeptId(deptId);
					}
					if (!TextUtils.isEmpty(patientAreaName)) {
						EconApplication.getInstance().getDoctorbean().setPatientAreaName(patientAreaName);
						EconApplication.getInstance().getDoctorbean().setPatientAreaId(patientAreaId);
					}
					if (!TextUtils.isEmpty(professionalRanksName)) {
						EconApplication.getInstance().getDoctorbean().setProfessionalRanksName(professionalRanksName);
						EconApplication.getInstance().getDoctorbean().setProfessionalRanksId(professionalRanksId);

					}
				}
				super.onComplete(bean);
			}
		});
		asyncTask.execute();
	}
}
