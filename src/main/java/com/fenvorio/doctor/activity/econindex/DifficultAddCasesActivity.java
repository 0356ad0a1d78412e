package com.fenvorio.doctor.activity.econindex;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.adapter.WriterFileDCPicAddAdapter;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.DifficultCasesDetailsAsyncTask;
import com.fenvorio.doctor.asynctask.DifficultCasesSaveAsyncTask;
import com.fenvorio.doctor.asynctask.DifficultCasesUpdateAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DifficultCasesDetailsBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 难点及问题
 */

public class DifficultAddCasesActivity extends BaseActivity {
	private TextView title;
	private ImageView back;
	private LinearLayout rl_bingzhong;
	private TextView tv_entity;
	private EditText et_case_title;
	private EditText doctorName;
	private EditText casesDesc;
	private Button bt_open;
	private Button bt_save;
	/**
	 * The real pictures come first and the "addSmallImage" placeholder is always kept as the last
	 * entry, which is why every insertion uses size() - 1 and click handlers treat the last
	 * position specially.
	 */
	private List<HealthFileDCPicBean> PicList;
	/**
	 * Starts as the "ID" intent extra and is replaced by the loaded record's id, which is what the
	 * update tasks receive.
	 */
	private String ID;
	private WriterFileDCPicAddAdapter PicAdapter;
	/**
	 * Non-null only after a successful load in UPDATE mode, and that is what makes both buttons
	 * choose the update task instead of the save task.
	 */
	private DifficultCasesDetailsBean detailsBean;
	/**
	 * Filled from the loaded record or from the entity picker result, and passed unchanged to
	 * every save and update task.
	 */
	private String Entityids;
	private GridView gv_image;
	/**
	 * Holds only the latest album selection, because onActivityResult clears it before adding the
	 * new batch.
	 */
	private List<SysAlbumPicBean> selectedDCPicList;
	/**
	 * Together with uploadedPicSize, this tracks upload progress: the progress dialog closes once
	 * the completed count reaches this total.
	 */
	private int uploadPicTotalSize;
	private int uploadedPicSize;
	private Dialog progressDialog;
	private TextView uploadedSize;
	private TextView totalSize;
	private final int REQUEST_CODE_ALBUM = 100;
	private final int REQUEST_CODE_CAMERA = 101;
	// 弹出框
	private Dialog sendImgDialog;
	private Dialog sendPutDialog;
	private View dialogView;
	private TextView dialogtitle;
	private Button albumSelectBtn;
	private Button takePictureBtn;
	private Button cancelBtn;
	private Button cancelBottom;
	/**
	 * True when the loaded record is already published, in which case initView greys out the open
	 * button and attaches no listener to it.
	 */
	private boolean publishStatus = false;
	private String TODO;
	private Button PTBtn;
	private Button KSBtn;
	private Button BQBtn;
	/**
	 * Set by the range dialog buttons ("1", "2" or "3") or forced to "1" for doctor types "3" and
	 * "4", then passed to PutOpen's tasks.
	 */
	private String visibleRange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView runs, since initView looks up every view with
		// findViewById.
		setContentView(R.layout.activity_add_difficultcase);
		TODO = getIntent().getStringExtra("TODO");
		ID = getIntent().getStringExtra("ID");
		// In UPDATE mode initView waits for the details, so publishStatus is known before initView
		// decides whether the open button gets a listener.
		if ("UPDATE".equals(TODO)) {
			DifficultCasesDetailsAsyncTask getDetailsAsyncTask = new DifficultCasesDetailsAsyncTask(
					this, ID);
			getDetailsAsyncTask.setShowProgressDialog(true);
			getDetailsAsyncTask
					.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							detailsBean = (DifficultCasesDetailsBean) bean;
							if (detailsBean != null) {
								publishStatus = detailsBean.isPublishStatus();
								visibleRange = detailsBean.getVisibleRange();
								ID = detailsBean.getId();
							}
							// Views are built even when the load returned null, so the screen
							// still opens; the form then stays empty and the save path creates a
							// new record.
							initView();
							if (detailsBean != null) {
								bt_save.setText("更新");
								// PutData needs the views and PicList that initView just created,
								// so the order of these two calls matters.
								PutData();
							}
							super.onComplete(bean);
						}
					});
			getDetailsAsyncTask.execute();
		} else if ("SAVE".equals(TODO)) {
			initView();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.clinic_difficult_case);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		rl_bingzhong = (LinearLayout) findViewById(R.id.rl_bingzhong);
		tv_entity = (TextView) findViewById(R.id.tv_entity);
		et_case_title = (EditText) findViewById(R.id.et_case_title);
		doctorName = (EditText) findViewById(R.id.doctorName);
		casesDesc = (EditText) findViewById(R.id.casesDesc);
		bt_open = (Button) findViewById(R.id.bt_open);
		bt_save = (Button) findViewById(R.id.bt_save);
		rl_bingzhong.setOnClickListener(clickListener);

		// An already published case cannot be opened again from here: the button is only restyled
		// and never receives the click listener.
		if (publishStatus) {
			bt_open.setBackgroundResource(R.drawable.button_gray_shape);
		} else {
			bt_open.setOnClickListener(clickListener);
		}
		bt_save.setOnClickListener(clickListener);
		gv_image = (GridView) findViewById(R.id.gv_image);
		// Starts the list with only the placeholder, so a new case shows a single "add" cell.
		PicList = new ArrayList<HealthFileDCPicBean>();
		HealthFileDCPicBean dcPic = new HealthFileDCPicBean();
		dcPic.setSmallImage("addSmallImage");
		PicList.add(dcPic);
		PicAdapter = new WriterFileDCPicAddAdapter(PicList, this);
		gv_image.setAdapter(PicAdapter);
		// The grid's height is recomputed after each content change so that it shows all rows.
		ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);

		gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last position is always the placeholder, so a tap there opens the
				// album/camera choice instead of acting on a picture.
				if (position == PicList.size() - 1) {
					// 查询本地相册、拍照
					showDialog();
				} else {
					HealthFileDCPicBean dcPic = PicList
							.get(position);
					// A tap on a picture only hides its delete marker if one is shown; it never
					// turns the marker on.
					if (dcPic.isShowDelete()) {
						dcPic.setShowDelete(false);
						PicAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press on a picture toggles its delete marker; for the placeholder it
				// returns false, leaving the long press unconsumed.
				if (position != PicList.size() - 1) {
					HealthFileDCPicBean dcPic = PicList
							.get(position);
					if (dcPic.isShowDelete()) {
						dcPic.setShowDelete(false);
					} else {
						dcPic.setShowDelete(true);
					}
					PicAdapter.notifyDataSetChanged();
					return true;
				} else {
					return false;
				}
			}
		});
		selectedDCPicList = new ArrayList<SysAlbumPicBean>();
		// The upload progress dialog is built once here, and uploadDCPic depends on it and its two
		// counters already existing.
		createUploadPicDialogProgress();
	}

	/**
	 * Builds a progress dialog that cannot be cancelled by the back key or an outside touch, so it
	 * stays up until uploadDCPic's callbacks dismiss it.
	 */
	private void createUploadPicDialogProgress() {
		progressDialog = new Dialog(this, R.style.econLittleProgressBar);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.dialog_prograss_upload_pic, null);
		progressDialog.setContentView(v);
		// 设置在点击Dialog外是否取消Dialog进度条
		progressDialog.setCanceledOnTouchOutside(false);
		// 设置是否可以按退回按键取消
		progressDialog.setCancelable(false);
		Window window = progressDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// 设置宽度和高度
		float density = this.getResources().getDisplayMetrics().density;
		// The sizes are raw pixels picked by screen density: a density of 3.0 gives 600×200, and a
		// density of 2.0 gives 400×120.
		if (density >= 3) {
			window.setLayout(600, 200);
		} else {
			window.setLayout(400, 120);
		}
		// The counter views are kept in fields so the upload callbacks can update "uploaded /
		// total" as each task finishes.
		uploadedSize = (TextView) v.findViewById(R.id.uploadedSize);
		totalSize = (TextView) v.findViewById(R.id.totalSize);
	}

	/**
	 * Copies the loaded record into the form. It must run after initView, because it writes into
	 * PicList and PicAdapter.
	 */
	private void PutData() {
		String source = detailsBean.getSource();
		String caseContent = detailsBean.getCaseContent();
		String titles = detailsBean.getTitle();
		String goodEntityName = detailsBean.getGoodEntityName();
		Entityids = detailsBean.getGoodEntityIds();
		String files = detailsBean.getFiles();
		tv_entity.setText(goodEntityName);
		et_case_title.setText(titles);
		doctorName.setText(source);
		casesDesc.setText(caseContent);
		// "files" is a JSON array of picture beans. When it is empty, the placeholder-only list
		// created by initView stays as is.
		if (!TextUtils.isEmpty(files)) {
			List<HealthFileDCPicBean> beans = JSON
					.parseArray(files, HealthFileDCPicBean.class);
			// Clearing also removes the placeholder, so one is re-appended at the end to keep the
			// last-entry rule.
			PicList.clear();
			PicList.addAll(beans);
			// 加上图片添加控件
			HealthFileDCPicBean picBean = new HealthFileDCPicBean();
			picBean.setSmallImage("addSmallImage");
			PicList.add(PicList.size(), picBean);
			PicAdapter.notifyDataSetChanged();
			ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
		}

	}

	/**
	 * The photo-source dialog is inflated once and reused on later taps; its three buttons are
	 * told apart in clickListener by identity.
	 */
	private void showDialog() {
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
			cancelBtn = (Button) dialogView
					.findViewById(R.id.cancelBtn);
			albumSelectBtn.setOnClickListener(clickListener);
			takePictureBtn.setOnClickListener(clickListener);
			cancelBtn.setOnClickListener(clickListener);
		}
		sendImgDialog.show();
	}

	/**
	 * Reuses the same dialog layout as showDialog, but relabels its three buttons as the platform,
	 * department and ward choices and shows the extra bottom cancel button. These are new button
	 * objects, so clickListener can tell them apart from the photo buttons.
	 */
	private void showPutDialog() {
		if (sendPutDialog == null) {
			dialogView = LayoutInflater.from(this).inflate(
					R.layout.dialog_conversation_image_select, null);
			sendPutDialog = EconDialogUtil.createSlideDownUpDialog(this,
					dialogView);
			dialogtitle = (TextView) dialogView.findViewById(R.id.titleText);
			dialogtitle.setText("可见范围");
			PTBtn = (Button) dialogView.findViewById(R.id.albumSelectBtn);
			PTBtn.setText("平台");

			KSBtn = (Button) dialogView.findViewById(R.id.takePictureBtn);
			KSBtn.setText("科室");

			BQBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
			BQBtn.setText("病区");
			cancelBottom = (Button) dialogView.findViewById(R.id.cancelBottom);
			cancelBottom.setVisibility(View.VISIBLE);
			PTBtn.setOnClickListener(clickListener);
			KSBtn.setOnClickListener(clickListener);
			BQBtn.setOnClickListener(clickListener);
			cancelBottom.setOnClickListener(clickListener);
			DoctorBean doctorbean = EconApplication.getInstance()
					.getDoctorbean();
			// Doctor types "3" and "4" only get the platform choice. Other types lose the ward
			// choice when they have no patient area id.
			if ("3".equals(doctorbean.getType())
					|| "4".equals(doctorbean.getType())) {
				KSBtn.setVisibility(View.GONE);
				BQBtn.setVisibility(View.GONE);
			} else {
				if (TextUtils.isEmpty(doctorbean.getPatientAreaId())) {
					BQBtn.setVisibility(View.GONE);
				}
			}
		}
		sendPutDialog.show();
	}

	/**
	 * Publishes the case with open status "1" and the chosen visibleRange, updating when a record
	 * was loaded and creating one otherwise.
	 */
	protected void PutOpen() {
		String title = et_case_title.getText().toString();
		String source = doctorName.getText().toString();
		String caseContent = casesDesc.getText().toString();
		StringBuffer bf = new StringBuffer();
		// Joins the ids of every real picture, skipping the placeholder. For example, ids 11 and
		// 12 followed by the placeholder give "11,12", and with no pictures the result stays "".
		if (PicList != null && PicList.size() > 0) {
			for (HealthFileDCPicBean dcPic : PicList) {
				if (!"addSmallImage".equals(dcPic
						.getSmallImage())) {
					bf.append(dcPic.getId()).append(
							",");
				}
			}
		}
		String filee = "";
		if (bf.length() > 0) {
			// Drops the trailing comma left by the loop above.
			filee = bf.substring(0, bf.length() - 1).toString();
		}
		if (detailsBean != null) {
			DifficultCasesUpdateAsyncTask asyncTask = new DifficultCasesUpdateAsyncTask(
					this, ID, title, Entityids, caseContent, source, filee, "1",
					visibleRange);
			asyncTask.setShowProgressDialog(true);
			asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean bean) {
					// The server message is shown whether or not the request succeeded; only
					// success closes the screen.
					showToast(DifficultAddCasesActivity.this,
							bean.getContent(), Toast.LENGTH_SHORT);
					if ("true".equals(bean.getSuccess())) {
						Intent intent = new Intent();
						// Only the update path adds the "open" extra. Both paths send the same
						// broadcast action, so listeners of that action learn that the list
						// changed.
						intent.putExtra("open", "true");
						intent.setAction("ACTION_UPDATE_MYDIFFICULT_LIST_ITEM");
						sendBroadcast(intent);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
			asyncTask.execute();
		} else {
			DifficultCasesSaveAsyncTask saveAsyncTask = new DifficultCasesSaveAsyncTask(
					this, title, Entityids, caseContent, source, filee, "1",
					visibleRange);
			saveAsyncTask.setShowProgressDialog(true);
			saveAsyncTask
					.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							showToast(DifficultAddCasesActivity.this,
									bean.getContent(), Toast.LENGTH_SHORT);
							if ("true".equals(bean.getSuccess())) {
								Intent intent = new Intent();
								intent.setAction("ACTION_UPDATE_MYDIFFICULT_LIST_ITEM");
								sendBroadcast(intent);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					});
			saveAsyncTask.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Album and entity-picker results are read only when data is present and the result is OK.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_CODE_ALBUM) {
				SysAlbumPicListBean sysAlbumPicListBean = (SysAlbumPicListBean) data
						.getSerializableExtra("KEY_SYSALBUM");
				if (sysAlbumPicListBean != null) {
					// The previous batch is discarded, so uploadDCPic only sends the pictures just
					// picked.
					selectedDCPicList.clear();
					selectedDCPicList.addAll(sysAlbumPicListBean
							.getAlbumPicList());
					uploadDCPic();
				}
			} else if (requestCode == 130) {
				// The keys "tityid" and "entityname" must match the extras that the entity picker
				// puts in its result.
				Entityids = data.getStringExtra("tityid");
				String entityname = data.getStringExtra("entityname");
				tv_entity.setText(entityname);
			}
		}
		// Camera results arrive as ready picture beans and are inserted before the placeholder
		// without going through uploadDCPic.
		if (requestCode == REQUEST_CODE_CAMERA) {
			if (resultCode == RESULT_OK) {
				HealthFileDCBean dcBean = (HealthFileDCBean) data
						.getSerializableExtra("dcBean");
				PicList.addAll(PicList.size() - 1, dcBean.getDcPicList());
				PicAdapter.notifyDataSetChanged();
				ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads every picture in selectedDCPicList and appends each returned picture before the
	 * placeholder, counting finished tasks in the progress dialog.
	 */
	private void uploadDCPic() {
		// Closes any dialog left over from an earlier batch before resetting its counters.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
			uploadPicTotalSize = selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(String.valueOf(uploadedPicSize));
			totalSize.setText(String.valueOf(uploadPicTotalSize));
			progressDialog.show();
			// All tasks are started in this loop rather than one after another. Each callback
			// appends its picture and bumps the counter.
			for (int i = 0; i < uploadPicTotalSize; i++) {
				final SysAlbumPicBean sysAlbumPicBean = selectedDCPicList.get(i);
				DCPicUploadAsyncTask uploadAsyncTask = new DCPicUploadAsyncTask(
						this, sysAlbumPicBean.getPicPath());
				uploadAsyncTask.setShowProgressDialog(false);
				uploadAsyncTask
						.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean bean) {
								HealthFileDCPicUploadBean uploadBean = (HealthFileDCPicUploadBean) bean;
								// A null result adds no picture but still counts as finished
								// below. For example, with 3 picked and 1 failing, 2 pictures are
								// added, the counter still reaches 3, and the dialog closes.
								if (uploadBean != null) {
									PicList.add(
											PicList.size() - 1,
											uploadBean.getPicBean());
									PicAdapter.notifyDataSetChanged();
									// Scrolls the grid to its last cell so that newly added
									// pictures are in view.
									gv_image.setSelection(PicAdapter.getCount() - 1);
									ListViewUtil
											.setGridViewHeightBasedOnChildren(gv_image);
								}
								uploadedPicSize++;
								uploadedSize.setText(String
										.valueOf(uploadedPicSize));
								if (uploadedPicSize >= uploadPicTotalSize) {
									progressDialog.dismiss();
								}
							}
						});
				uploadAsyncTask.execute();
			}
		}
	}

	/**
	 * Routes every click by comparing the view with the stored fields. Dialog buttons are null
	 * until their dialog is first built, so those branches cannot match before then.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (view == back) {
				finish();
			} else if (view == rl_bingzhong) {
				Intent intent = new Intent(DifficultAddCasesActivity.this,
						SearchEntityNameActivity.class);
				// The current entity ids are passed along, and the result comes back to
				// onActivityResult under request code 130.
				intent.putExtra("Entityids", Entityids);
				intent.putExtra("cheakOnly", false);
				intent.putExtra("TITLE", "学科");
				startActivityForResult(intent, 130);
			} else if (view == bt_open) {
				final String title = et_case_title.getText().toString();
				final String caseContent = casesDesc.getText().toString();
				// Title and description are both required. The toast duration 1 equals
				// Toast.LENGTH_LONG.
				if (TextUtils.isEmpty(title)) {
					showToast(DifficultAddCasesActivity.this, "请输入标题", 1);
				} else if (TextUtils.isEmpty(caseContent)) {
					showToast(DifficultAddCasesActivity.this, "请输入病情描述", 1);
				} else {
					DoctorBean doctorbean = EconApplication.getInstance()
							.getDoctorbean();
					// Doctor types "3" and "4" skip the range dialog and publish straight away
					// with range "1"; every other type chooses a range first.
					if ("3".equals(doctorbean.getType())
							|| "4".equals(doctorbean.getType())) {
						visibleRange = "1";
						PutOpen();
					} else {
						showPutDialog();
					}
				}

			} else if (view == bt_save) {
				final String title = et_case_title.getText().toString();
				final String source = doctorName.getText().toString();
				final String caseContent = casesDesc.getText().toString();
				if (TextUtils.isEmpty(title)) {
					showToast(DifficultAddCasesActivity.this, "请输入标题", 1);
				} else if (TextUtils.isEmpty(caseContent)) {
					showToast(DifficultAddCasesActivity.this, "请输入病情描述", 1);
				} else {
					// Builds the same comma-joined picture id list as PutOpen.
					StringBuffer bf = new StringBuffer();
					if (PicList != null && PicList.size() > 0) {
						for (HealthFileDCPicBean dcPic : PicList) {
							if (!"addSmallImage".equals(dcPic
									.getSmallImage())) {
								bf.append(dcPic.getId()).append(
										",");
							}
						}
					}
					String filee = "";
					if (bf.length() > 0) {
						filee = bf.substring(0, bf.length() - 1).toString();
					}
					String openstatus = "0";// 0 未公开 1 公开
					// Saving keeps the current publish state, so an already published case stays
					// published after an edit.
					if (publishStatus) {
						openstatus = "1";
					} else {
						openstatus = "0";
					}
					// An update sends the stored visibleRange. A new record is always created
					// unpublished ("0") with an empty range.
					if (detailsBean != null) {
						DifficultCasesUpdateAsyncTask asyncTask = new DifficultCasesUpdateAsyncTask(
								DifficultAddCasesActivity.this, ID, title,
								Entityids, caseContent, source, filee,
								openstatus, visibleRange);
						asyncTask.setShowProgressDialog(true);
						asyncTask
								.setCompleteListener(new AsyncTaskCompleteListener() {
									@Override
									public void onComplete(BaseBean bean) {
										showToast(
												DifficultAddCasesActivity.this,
												bean.getContent(),
												Toast.LENGTH_SHORT);
										if ("true".equals(bean.getSuccess())) {
											Intent intent = new Intent();
											// Unlike PutOpen, this path sends no broadcast; the
											// caller only gets RESULT_OK.
											setResult(RESULT_OK, intent);
											finish();
										}
									}
								});
						asyncTask.execute();
					} else {
						DifficultCasesSaveAsyncTask saveAsyncTask = new DifficultCasesSaveAsyncTask(
								DifficultAddCasesActivity.this, title,
								Entityids, caseContent, source, filee,
								"0", "");
						saveAsyncTask.setShowProgressDialog(true);
						saveAsyncTask
								.setCompleteListener(new AsyncTaskCompleteListener() {
									@Override
									public void onComplete(BaseBean bean) {
										showToast(
												DifficultAddCasesActivity.this,
												bean.getContent(),
												Toast.LENGTH_SHORT);
										if ("true".equals(bean.getSuccess())) {
											Intent intent = new Intent();
											setResult(RESULT_OK, intent);
											finish();
										}
									}
								});
						saveAsyncTask.execute();
					}
				}
			} else if (view == albumSelectBtn) {
				// The chooser is closed first so that it is not left showing behind the album
				// screen.
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
				// On Android 6.0 and later, storage permissions are requested at runtime and the
				// album opens only in granted(); older versions launch it directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(
							DifficultAddCasesActivity.this,
							new String[] {
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE },
							new BaseActivity.RequestPermissionCallBack() {
								@Override
								public void granted() {
									Intent intent = new Intent(
											DifficultAddCasesActivity.this,
											SysAlbumShowActivity.class);
									startActivityForResult(intent,
											REQUEST_CODE_ALBUM);
								}

								@Override
								public void denied() {
									Toast.makeText(DifficultAddCasesActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
								}
							});

				} else {
					Intent intent = new Intent(DifficultAddCasesActivity.this,
							SysAlbumShowActivity.class);
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
			} else if (view == takePictureBtn) {
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
				// The camera also needs the camera permission on Android 6.0 and later; its result
				// returns under REQUEST_CODE_CAMERA.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					requestPermissions(
							DifficultAddCasesActivity.this,
							new String[] { Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE, },
							new BaseActivity.RequestPermissionCallBack() {
								@Override
								public void granted() {
									Intent intent = new Intent(
											DifficultAddCasesActivity.this,
											EconCameraActivity.class);
									startActivityForResult(intent,
											REQUEST_CODE_CAMERA);
								}

								@Override
								public void denied() {
									Toast.makeText(DifficultAddCasesActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
								}
							});
				} else {
					Intent intent = new Intent(DifficultAddCasesActivity.this,
							EconCameraActivity.class);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			} else if (view == cancelBtn) {
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
			} else if (view == cancelBtn) {
				if (sendImgDialog.isShowing()) {
					sendImgDialog.dismiss();
				}
			} else if (view == PTBtn) {
				// Each range button acts only while its dialog is showing. It records the range,
				// starts PutOpen's request, then dismisses the dialog.
				if (sendPutDialog.isShowing()) {
					visibleRange = "1";
					PutOpen();
					sendPutDialog.dismiss();
				}
			} else if (view == KSBtn) {
				if (sendPutDialog.isShowing()) {
					visibleRange = "2";
					PutOpen();
					sendPutDialog.dismiss();
				}
			} else if (view == BQBtn) {
				if (sendPutDialog.isShowing()) {
					visibleRange = "3";
					PutOpen();
					sendPutDialog.dismiss();
				}
			} else if (view == cancelBottom) {
				if (sendPutDialog.isShowing()) {
					sendPutDialog.dismiss();
				}
			}
		}
	};

	/**
	 * Overrides the BaseActivity hook with no action.
	 */
	@Override
	public void changTatle() {

	}

	/**
	 * Overrides the BaseActivity hook with no action.
	 */
	@Override
	protected void initSingleLogic() {

	}
}
