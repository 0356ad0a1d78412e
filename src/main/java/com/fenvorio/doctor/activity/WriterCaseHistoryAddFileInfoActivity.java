/*
 * Collects one disease-course record (a date, a remark and a set of pictures) and saves it against
 * the record id passed in the launching intent. Pictures reach dcPicList, which backs the grid
 * adapter, in two ways. Camera results are appended directly. Album picks are uploaded one by one
 * through async tasks, and each upload result is appended. Tapping a grid item opens a full-screen
 * gallery, and a long press toggles its delete marker. Saving sends the date, the remark, the type
 * and a JSON array of picture ids, and on success returns a true KEY_BOOLEAN result and closes the
 * screen.
 */
package com.fenvorio.doctor.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.WriterFileDCPicAddAdapter;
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
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

/**
 * 病程---编辑自定义病程记录信息
 */
public class WriterCaseHistoryAddFileInfoActivity extends BaseActivity {
    private TextView title, tv_day, tv_remark, tv_selectpic;
    private ImageView back, right;
    private GridView gv_image;
    /**
     * ll_price is shown and hidden by tv_selectpic and by returning camera or album results.
     * ll_paiz opens the camera and ll_xiangc opens the album.
     */
    private LinearLayout ll_price, ll_paiz, ll_xiangc;

    /**
     * 记录所有病程图片数据的集合
     */
    private List<HealthFileDCPicBean> dcPicList;
    /**
     * The adapter reads dcPicList directly, so every change to that list must be followed by
     * notifyDataSetChanged for the grid to refresh.
     */
    private WriterFileDCPicAddAdapter dcPicAdapter;

    /**
     * 病历id
     */
    private String relationId;

    /**
     * 类型
     */
    private String type;

    /**
     * Request codes for the album and camera screens. The remark editor uses the literal code 250
     * instead.
     */
    private final int REQUEST_CODE_ALBUM = 100;
    private final int REQUEST_CODE_CAMERA = 101;

    /**
     * 保存系统图库里选中的图片集合数据
     */
    private List<SysAlbumPicBean> selectedDCPicList;

    // 日期型数据初始化
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear is zero-based like Calendar.MONTH and is stored unchanged; updateDateDisplay
        // adds one when formatting.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };
    /**
     * Created lazily on the first showDateDialog call and reused afterwards.
     */
    private DatePickerDialog dateDialog;
    /**
     * mYear, mMonth and mDay are the only source of the date shown in tv_day and sent on save.
     * setDateTime starts them at today.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * 上传图像的进度框
     */
    private TextView uploadedSize, totalSize;
    /**
     * Built once in createUploadPicDialogProgress, so it must exist before uploadDCPic runs.
     * uploadedSize and totalSize are the counters inside it.
     */
    private Dialog progressDialog;

    /**
     * 上传图片数量--记录
     */
    private int uploadPicTotalSize, uploadedPicSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenvorio.doctor.R.layout.activity_manage_patient_casehistory_info);
        // relationId may be absent, and saving is skipped while it is null or empty. type becomes
        // the screen title and is also sent with the save.
        relationId = getIntent().getStringExtra("relationId");
        type = getIntent().getStringExtra("type");
        initView();
    }

    @Override
    public void changTatle() {

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(com.fenvorio.doctor.R.id.tv_cernn_text);
        back = (ImageView) findViewById(com.fenvorio.doctor.R.id.iv_title_back);
        right = (ImageView) findViewById(com.fenvorio.doctor.R.id.iv_title_right);
        title.setText(type);
        right.setImageResource(com.fenvorio.doctor.R.drawable.finish_selector);
        back.setOnClickListener(clickListener);
        right.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);

        tv_day = (TextView) findViewById(com.fenvorio.doctor.R.id.caseinfo_tv_day);
        tv_remark = (TextView) findViewById(com.fenvorio.doctor.R.id.caseinfo_tv_remark);
        tv_selectpic = (TextView) findViewById(com.fenvorio.doctor.R.id.casehistory_tv_selectpic);

        gv_image = (GridView) findViewById(com.fenvorio.doctor.R.id.caseinfo_gv_image);
        tv_selectpic = (TextView) findViewById(com.fenvorio.doctor.R.id.casehistory_tv_selectpic);
        ll_price = (LinearLayout) findViewById(com.fenvorio.doctor.R.id.casehistory_ll_price);
        ll_paiz = (LinearLayout) findViewById(com.fenvorio.doctor.R.id.caseinfo_ll_paiz);
        ll_xiangc = (LinearLayout) findViewById(com.fenvorio.doctor.R.id.caseinfo_ll_xiangc);

        tv_day.setOnClickListener(clickListener);
        tv_remark.setOnClickListener(clickListener);
        tv_selectpic.setOnClickListener(clickListener);
        ll_paiz.setOnClickListener(clickListener);
        ll_xiangc.setOnClickListener(clickListener);

        // The list must be created before the adapter, which keeps a reference to this same list
        // rather than a snapshot.
        dcPicList = new ArrayList<HealthFileDCPicBean>();
        dcPicAdapter = new WriterFileDCPicAddAdapter(dcPicList, this);
        gv_image.setAdapter(dcPicAdapter);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on an item whose delete marker is showing only hides the marker. Otherwise
                // the tap opens the gallery at that picture.
                HealthFileDCPicBean bean = dcPicList.get(position);
                if (bean.isShowDelete()) {
                    bean.setShowDelete(false);
                    dcPicAdapter.notifyDataSetChanged();
                } else {
                    showDCBigImg(bean);
                }
            }
        });

        // 长按删除的处理
        gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                HealthFileDCPicBean bean = dcPicList.get(position);
                if (bean.isShowDelete()) {
                    bean.setShowDelete(false);
                } else {
                    bean.setShowDelete(true);
                }
                dcPicAdapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the item click listener does not also
                // fire for the same gesture.
                return true;
            }
        });

        // Fills tv_day with today's date so that a save without opening the date picker still
        // sends a date.
        setDateTime();

        selectedDCPicList = new ArrayList<SysAlbumPicBean>();
        // The upload dialog and its counter views are prepared here so that the album result path
        // can show it immediately.
        createUploadPicDialogProgress();
    }

    private void createUploadPicDialogProgress() {
        progressDialog = new Dialog(this, com.fenvorio.doctor.R.style.econLittleProgressBar);
        View view = LayoutInflater.from(this).inflate(com.fenvorio.doctor.R.layout.dialog_prograss_upload_pic, null);
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes the dialog; it stays until every upload in the
        // batch has reported back.
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density; // 屏幕密度（0.75/1.0/1.5/2/3）
        // Sizes are raw pixels chosen by density: 3.0 or higher gives 600x200, and anything lower,
        // such as 2.0, gives 400x120.
        if (density >= 3) {
            window.setLayout(600, 200);
        } else {
            window.setLayout(400, 120);
        }

        uploadedSize = (TextView) view.findViewById(com.fenvorio.doctor.R.id.uploadedSize);
        totalSize = (TextView) view.findViewById(com.fenvorio.doctor.R.id.totalSize);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are dispatched by comparing the clicked view with each stored view reference.
            if (v == back) {
                finish();
            } else if (v == tv_day) {
                showDateDialog();
            } else if (v == tv_remark) {
                // The current remark is handed to InputEditActivity, and its edited text comes
                // back under KEY_STRING with request code 250.
                String remark = tv_remark.getText().toString();
                Intent intent = new Intent(WriterCaseHistoryAddFileInfoActivity.this, InputEditActivity.class);
                intent.putExtra("KEY_TITLE", "备注");
                intent.putExtra("KEY_STRING", remark);
                startActivityForResult(intent, 250);
            } else if (v == right) {// 保存
                // With no relationId the save button silently does nothing.
                if (!TextUtils.isEmpty(relationId)) {
                    saveDiseaseCourse();
                }
            } else if (v == tv_selectpic) {
                // Only VISIBLE and GONE are toggled; a panel left INVISIBLE stays as it is.
                if (ll_price.getVisibility() == View.VISIBLE) {
                    ll_price.setVisibility(View.GONE);
                } else if (ll_price.getVisibility() == View.GONE) {
                    ll_price.setVisibility(View.VISIBLE);
                }
            } else if (v == ll_paiz) {

                /**
                 * Android 6.0 相机判断动态权限
                 */
                if (Build.VERSION.SDK_INT >= 23) {
                    // The camera needs camera and storage access. If any is refused, the user only
                    // sees a toast and the camera screen is not opened.
                    requestPermissions(WriterCaseHistoryAddFileInfoActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            Intent intent = new Intent(WriterCaseHistoryAddFileInfoActivity.this, EconCameraActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(WriterCaseHistoryAddFileInfoActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Below API 23 permissions are granted at install time, so the camera screen
                    // is opened directly.
                    Intent intent = new Intent(WriterCaseHistoryAddFileInfoActivity.this, EconCameraActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }

            } else if (v == ll_xiangc) {
                /**
                 * Android 6.0 相册判断动态权限
                 */
                if (Build.VERSION.SDK_INT >= 23) {
                    // The album needs only the storage permissions.
                    requestPermissions(WriterCaseHistoryAddFileInfoActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            Intent intent = new Intent(WriterCaseHistoryAddFileInfoActivity.this, SysAlbumShowActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_ALBUM);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(WriterCaseHistoryAddFileInfoActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    Intent intent = new Intent(WriterCaseHistoryAddFileInfoActivity.this, SysAlbumShowActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning album or camera result, even a cancel, flips the picture-source panel.
        if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
            if (ll_price.getVisibility() == View.VISIBLE) {
                ll_price.setVisibility(View.GONE);
            } else if (ll_price.getVisibility() == View.GONE) {
                ll_price.setVisibility(View.VISIBLE);
            }
        }
        // The remark branch checks only that data is non-null, not resultCode, so any returned
        // intent replaces the shown remark with its KEY_STRING extra.
        if (requestCode == 250 && data != null) {
            String remark = data.getStringExtra("KEY_STRING");
            tv_remark.setText(remark);
        } else if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null) {// 从选择图片界面返回
            // A new album selection replaces the previous one and starts uploading immediately;
            // the pictures reach dcPicList only as each upload completes.
            SysAlbumPicListBean bean = (SysAlbumPicListBean) data.getSerializableExtra("KEY_SYSALBUM");
            if (bean != null) {
                selectedDCPicList.clear();
                selectedDCPicList.addAll(bean.getAlbumPicList());
                uploadDCPic();
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && data != null && resultCode == RESULT_OK) {
            // Camera results already carry finished picture beans, so they are appended as they
            // are, with no upload step here.
            HealthFileDCBean dcBean = (HealthFileDCBean) data.getSerializableExtra("dcBean");
            dcPicList.addAll(dcBean.getDcPicList());
            dcPicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存某个具体的电子病程对象--更新或新建，根据id来确定是保存还是更新
     */
    private void saveDiseaseCourse() {
        // The date is read back from tv_day in its year-month-day form and sent as shown.
        String dateStr = tv_day.getText().toString();
        String remarkStr = tv_remark.getText().toString();
        // Picture ids are sent in grid order as a JSON array string. For example ids a and b
        // become ["a","b"], and an empty list becomes [].
        JSONArray array = new JSONArray();
        if (dcPicList != null && dcPicList.size() > 0) {
            for (int i = 0; i < dcPicList.size(); i++) {
                array.put(dcPicList.get(i).getId());
            }
        }
        String picIds = array.toString();
        //id为空，新增病程记录
        DCAddOrUpdateAsyncTask task = new DCAddOrUpdateAsyncTask(this, "", relationId, dateStr, type, remarkStr, picIds, 0);
        task.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                // A null response does nothing. A response whose success field is not "true" only
                // shows its message, leaving the screen open for another attempt.
                if (bean != null) {
                    showToast(WriterCaseHistoryAddFileInfoActivity.this, bean.getContent(), 0);
                    String success = bean.getSuccess();
                    if ("true".equals(success)) {
                        Intent intent = new Intent();
                        // KEY_BOOLEAN true together with RESULT_OK is how the caller learns that a
                        // record was saved.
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
     * 显示图片浏览器
     */
    private void showDCBigImg(HealthFileDCPicBean bean) {

        GalleryBean gallery = new GalleryBean();
        List<BaseBean> list = new ArrayList<BaseBean>();
        // Stays 0 if no picture matches, so the gallery then opens at the first picture.
        int currentImgIndex = 0;

        // 获取当前点击的图片地址
        String currentImgUrl = bean.getBigImage();
        if (dcPicList != null && dcPicList.size() > 0) {
            // Every picture in dcPicList is passed to the gallery, with its id and its big-image
            // address in the content field.
            for (HealthFileDCPicBean picBean : dcPicList) {
                BaseBean imgBean = new BaseBean();
                imgBean.setId(picBean.getId());
                imgBean.setContent(picBean.getBigImage());
                list.add(imgBean);
            }

            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    BaseBean img = list.get(i);
                    // Matching is by big-image address, so if two pictures share an address the
                    // first one is chosen.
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
     * 开始上传图片--多张--异步上传
     */
    private void uploadDCPic() {

        // Clears any dialog still showing from an earlier batch before the counters are reset.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
            // The counters restart for each batch. For example, three selected pictures show 0 of
            // 3 at first.
            uploadPicTotalSize = selectedDCPicList.size();
            uploadedPicSize = 0;

            uploadedSize.setText(String.valueOf(uploadedPicSize));
            totalSize.setText(String.valueOf(uploadPicTotalSize));
            progressDialog.show();
            // All uploads are started together, and their callbacks may arrive in any order.
            for (int i = 0; i < uploadPicTotalSize; i++) {
                SysAlbumPicBean bean = selectedDCPicList.get(i);
                DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath());
                task.setShowProgressDialog(false);
                task.setCompleteListener(new AsyncTaskCompleteListener() {
                    @Override
                    public void onComplete(BaseBean bean) {
                        // A null result is skipped, but it still counts as reported below, so the
                        // dialog closes even when some uploads fail.
                        HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) bean;
                        if (picUploadBean != null) {
                            dcPicList.add(picUploadBean.getPicBean());
                            dcPicAdapter.notifyDataSetChanged();
                            // Scrolls the grid to the newest picture.
                            gv_image.setSelection(dcPicAdapter.getCount() - 1);
                        }
                        uploadedPicSize++;
                        uploadedSize.setText(String.valueOf(uploadedPicSize));
                        // With three pictures, the third callback makes uploadedPicSize 3, which
                        // reaches the total and dismisses the dialog.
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
        // Reusing one dialog requires updateDate below, so that it reopens on the currently chosen
        // date rather than the one it was built with.
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }

    private void setDateTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }

    private void updateDateDisplay() {
        // Month and day are zero-padded to two digits after the month is shifted to one-based. For
        // example, month index 2 and day 5 give -03-05, while month index 11 and day 23 give
        // -12-23.
        tv_day.setText(new StringBuilder().append(mYear).append("-").append(((mMonth + 1) < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }

    @Override
    protected void initSingleLogic() {
    }
}
