/*
 * Screen for adding one case-history entry to a patient record: the user picks a date (today by
 * default), edits a remark on a separate input screen, and attaches pictures from the camera or
 * the album. Each batch of pictures is uploaded as soon as it comes back. The server's picture
 * beans are collected in dcPicList, which backs the grid. Saving sends the date, remark, intent id
 * and type, and the picture ids as a JSON array, then returns RESULT_OK with KEY_BOOLEAN on
 * success. mCameraPicture is the state shared between launching the camera and handling its
 * result, and it is kept across activity recreation through the saved instance state.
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
import android.text.TextUtils;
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
import com.fenvorio.doctor.adapter.HealthFileDCPicAddAdapter;
import com.fenvorio.doctor.asynctask.DCAddOrUpdateAsyncTask;
import com.fenvorio.doctor.asynctask.DCPicDelAsyncTask;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;

/**
 * Views are found and the list, adapter, date and upload dialog are created in initView, which
 * onCreate calls after reading the intent extras.
 */
public class ManagePatientCaseHistoryAddInfoActivity extends BaseActivity{
    private TextView title;
    private ImageView back;
    private ImageView right;

    private TextView tv_day,tv_remark,tv_selectpic;
    private LinearLayout ll_paiz,ll_xiangc,ll_price;

    /**
     * Target file for the camera shot, assigned by getMediaFileUri or get24MediaFileUri just
     * before the camera starts and read back in onActivityResult; its path is saved under
     * "camera_picture" so it survives recreation while the camera app is in front.
     */
    private File mCameraPicture;
    /**
     * These two request codes, plus 250 for the remark editor, are how onActivityResult tells the
     * returning screens apart.
     */
    private final int REQUEST_CODE_ALBUM = 100;
    private final int REQUEST_CODE_CAMERA = 101;

    private GridView gv_image;

    /**
     * Record id taken from the "id" extra; the finish button saves only when it is non-empty, and
     * type is passed unchanged to the save task.
     */
    private String id;
    private String type;

    /**
     * Local pictures of the current batch only; each camera or album result clears it before
     * refilling, while already uploaded pictures stay in dcPicList.
     */
    private List<SysAlbumPicBean> selectedDCPicList;
    private HealthFileDCPicAddAdapter dcPicAdapter;
    /**
     * Uploaded pictures as returned by the server, in grid order, so grid positions index straight
     * into this list; their ids are what saveDiseaseCourse sends.
     */
    private List<HealthFileDCPicBean> dcPicList;

    /**
     * Progress counters for the upload dialog; uploadedPicSize counts every finished task,
     * including ones that returned null, so the dialog still closes when an upload fails.
     */
    private int uploadPicTotalSize;
    private int uploadedPicSize;
    private Dialog progressDialog;
    private TextView uploadedSize;
    private TextView totalSize;

    private DatePickerDialog dateDialog;

    /**
     * mMonth is zero-based as in Calendar, which is why the display adds one.
     */
    private int mYear;
    private int mMonth;
    private int mDay;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_patient_casehistory_info);
        // Restores the camera target when the activity was recreated while the camera was open, so
        // the result can still find the file.
        if (savedInstanceState != null && savedInstanceState.getString("camera_picture") != null) {
            mCameraPicture = new File(savedInstanceState.getString("camera_picture"));
        }
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraPicture != null) {
            outState.putString("camera_picture", mCameraPicture.getAbsolutePath());
        }
    }

    @Override
    protected void initSingleLogic() {

    }

    /**
     * Order matters: the list and adapter exist before the grid listeners can fire, setDateTime
     * needs tv_day already found, and createUploadPicDialogProgress must run so uploadDCPic has
     * the dialog and its two counter views.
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

        tv_day = (TextView) findViewById(R.id.caseinfo_tv_day);
        tv_remark = (TextView) findViewById(R.id.caseinfo_tv_remark);
        tv_selectpic = (TextView) findViewById(R.id.casehistory_tv_selectpic);
        gv_image = (GridView) findViewById(R.id.caseinfo_gv_image);

        tv_selectpic = (TextView) findViewById(R.id.casehistory_tv_selectpic);
        ll_price = (LinearLayout) findViewById(R.id.casehistory_ll_price);
        ll_paiz = (LinearLayout) findViewById(R.id.caseinfo_ll_paiz);
        ll_xiangc = (LinearLayout) findViewById(R.id.caseinfo_ll_xiangc);

        tv_day.setOnClickListener(clickListener);
        tv_remark.setOnClickListener(clickListener);
        tv_selectpic.setOnClickListener(clickListener);
        ll_paiz.setOnClickListener(clickListener);
        ll_xiangc.setOnClickListener(clickListener);

        dcPicList = new ArrayList<>();
        dcPicAdapter = new HealthFileDCPicAddAdapter(dcPicList, this, gv_image);
        gv_image.setAdapter(dcPicAdapter);
        // A tap on a picture showing its delete mark only hides the mark; otherwise it opens the
        // full-size viewer.
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HealthFileDCPicBean bean = dcPicList.get(position);
                if (bean.isShowDelete()) {
                    bean.setShowDelete(false);
                    dcPicAdapter.notifyDataSetChanged();
                } else {
                    showDCBigImg(bean);
                }
            }
        });
        // Long press toggles the delete mark; returning true consumes the gesture so no item click
        // follows it.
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
                return true;
            }
        });

        //设置病史日期
        setDateTime();

        selectedDCPicList = new ArrayList<>();

        //图片上传时候的Dialog 视图
        createUploadPicDialogProgress();
    }

    @Override
    public void changTatle() {

    }

    /**
     * Dispatches by comparing the clicked view against the fields, so one listener serves every
     * clickable view set in initView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back){
                finish();
            }else if(v == tv_day){
                //选择日期
                showDateDialog();
            }else if(v == tv_remark){
                String remark = tv_remark.getText().toString();
                Intent intent = new Intent(ManagePatientCaseHistoryAddInfoActivity.this, InputEditActivity.class);
                intent.putExtra("KEY_TITLE", "备 注");
                intent.putExtra("KEY_STRING", remark);
                // The code 250 pairs with the branch in onActivityResult that reads KEY_STRING
                // back into tv_remark.
                startActivityForResult(intent, 250);
            }else if(v == right){
                //保存数据
                if(!TextUtils.isEmpty(id)){
                    saveDiseaseCourse();
                }
            }else if(v == tv_selectpic){
                // Toggles the picture-source panel; a panel in any state other than VISIBLE or
                // GONE is left as it is.
                if(ll_price.getVisibility()==View.VISIBLE){
                    ll_price.setVisibility(View.GONE);
                }else if(ll_price.getVisibility()==View.GONE){
                    ll_price.setVisibility(View.VISIBLE);
                }
            }else if(v == ll_paiz){
                // On API 23 and up the camera needs runtime permission first and gets a
                // FileProvider content URI; older versions skip the request and use a file URI
                // from getMediaFileUri.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(ManagePatientCaseHistoryAddInfoActivity.this,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new RequestPermissionCallBack() {
                                @Override
                                public void granted() {
                                    Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    Uri photoUri = get24MediaFileUri();
                                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                    startActivityForResult(takeIntent,REQUEST_CODE_CAMERA);
                                }
                                @Override
                                public void denied() {
                                    Toast.makeText(ManagePatientCaseHistoryAddInfoActivity.this,
                                            "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    getMediaFileUri();
                }

            }else if(v == ll_xiangc){
                // The album path asks only for storage permission, then opens
                // SysAlbumShowActivity, whose result arrives under REQUEST_CODE_ALBUM.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(ManagePatientCaseHistoryAddInfoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            new RequestPermissionCallBack() {
                                @Override
                                public void granted() {
                                    Intent intent = new Intent(ManagePatientCaseHistoryAddInfoActivity.this,
                                            SysAlbumShowActivity.class);
                                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                                }

                                @Override
                                public void denied() {
                                    Toast.makeText(ManagePatientCaseHistoryAddInfoActivity.this,
                                            "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    Intent intent = new Intent(ManagePatientCaseHistoryAddInfoActivity.this,
                            SysAlbumShowActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                }

            }

        }
    };


    /**
     * The dialog cannot be cancelled by touch or back, so it stays up until uploadDCPic counts
     * every task as done.
     */
    private void createUploadPicDialogProgress(){
        progressDialog = new Dialog(this, R.style.econLittleProgressBar);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_prograss_upload_pic, null);
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        Window window = progressDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        float scale = getResources().getDisplayMetrics().density;
        // Window size in pixels is chosen by screen density: a density of 3.0 or more gives 600 by
        // 200, anything lower, for example 2.0, gives 400 by 120.
        if (scale >= 3.0){
            window.setLayout(600, 200);
        } else {
            window.setLayout(400, 120);
        }
        uploadedSize = (TextView)view.findViewById(R.id.uploadedSize);
        totalSize = (TextView)view.findViewById(R.id.totalSize);
    }

    /** 在外部存储中创建照片文件并启动相机拍照 */
    private void getMediaFileUri() {
        //创建并获取文件目录
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/econ/");
        if(!dir.exists()) {
            dir.mkdirs();
        }

        // The file name is the current time in milliseconds plus ".jpg", which keeps successive
        // shots from sharing a name.
        mCameraPicture = new File(dir, String.valueOf(System.currentTimeMillis())+".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
        startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * Besides returning the URI, this sets mCameraPicture as a side effect, which the camera
     * result branch depends on. FileProvider only resolves the file if the authority string
     * matches a provider declared for the app.
     */
    public Uri get24MediaFileUri() {
        File outputImage = new File(getExternalCacheDir().getPath(),
                ".");
        if (outputImage.exists()) {
            outputImage.delete();
        }
        outputImage.mkdirs();
        mCameraPicture = new File(outputImage.getPath() + File.separator + System.currentTimeMillis() + ".jpg");
        // The camera app writes to this content URI rather than to a raw file path.
        return FileProvider.getUriForFile(getApplicationContext(), "com.fenvorio.doctor.FileProvider", mCameraPicture);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This flips the picture-source panel on every result from the camera or album, and also
        // on cancel. Because the panel is open when the camera or album is launched, a
        // return from either closes it.
        if(requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA){
            if(ll_price.getVisibility()==View.VISIBLE){
                ll_price.setVisibility(View.GONE);
            }else if(ll_price.getVisibility()==View.GONE){
                ll_price.setVisibility(View.VISIBLE);
            }
        }

        // The remark branch accepts any result code as long as data is present, whereas the album
        // and camera branches need RESULT_OK.
        if (requestCode == 250 && data != null) {
            String remark = data.getStringExtra("KEY_STRING");
            tv_remark.setText(remark);
        } else if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK) {
            if (data != null) {
                // The album screen returns all chosen pictures in one serializable bean; a null
                // bean leaves the current selection and uploads untouched.
                SysAlbumPicListBean bean = (SysAlbumPicListBean)data.getSerializableExtra("KEY_SYSALBUM");
                if (bean != null){
                    selectedDCPicList.clear();
                    selectedDCPicList.addAll(bean.getAlbumPicList());
                    uploadDCPic();
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            // The shot is read from the path set before launch, since the camera writes to
            // EXTRA_OUTPUT and the returned intent is not used here.
            if (mCameraPicture != null){
                String path = mCameraPicture.getAbsolutePath();
                SysAlbumPicBean bean = new SysAlbumPicBean();
                bean.setPicPath(path);
                selectedDCPicList.clear();
                selectedDCPicList.add(bean);
                uploadDCPic();
            }
        }
    }

    /**保存疾病记录*/
    private void saveDiseaseCourse(){
        // The date string is sent exactly as displayed, in the year-month-day form built by
        // updateDateDisplay.
        String dateStr = tv_day.getText().toString();
        String remarkStr = tv_remark.getText().toString();
        JSONArray array = new JSONArray();
        if (dcPicList != null && dcPicList.size() > 0){
            for (int i = 0; i < dcPicList.size(); i++){
                array.put(dcPicList.get(i).getId());
            }
        }
        // The ids become a JSON array string, "[]" when no pictures were uploaded.
        String picIds = array.toString();
        DCAddOrUpdateAsyncTask task = new DCAddOrUpdateAsyncTask(this, "", id, dateStr, type, remarkStr, picIds);
        task.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                if (bean != null){
                    showToast(ManagePatientCaseHistoryAddInfoActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
                    // Only a success value of exactly "true" closes the screen with a result; any
                    // other reply just shows its message and keeps the form open.
                    if ("true".equals(bean.getSuccess())){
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
     * 查看大图
     */
    private void showDCBigImg(HealthFileDCPicBean bean) {
        // The gallery gets every uploaded picture, and the start index is the first one whose
        // big-image URL equals the tapped picture's. If none matches, the index stays 0.
        GalleryBean gallery = new GalleryBean();
        int currentImgIndex = 0;
        String currentImgUrl = bean.getBigImage();
        List<BaseBean> list = new ArrayList<>();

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
     * 删除照片
     * @param position
     */
    public void deleteDCPic(final int position){
        // The picture is removed locally only after the server confirms the delete, and the
        // position captured at call time is the index removed then.
        HealthFileDCPicBean bean = dcPicList.get(position);
        if (bean != null) {
            DCPicDelAsyncTask task = new DCPicDelAsyncTask(this, bean.getId());
            task.setShowProgressDialog(true);
            task.setCompleteListener(new AsyncTaskCompleteListener() {
                @Override
                public void onComplete(BaseBean bean) {
                    if (bean != null) {
                        showToast(ManagePatientCaseHistoryAddInfoActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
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

    /**
     * 多图片上传
     */
    private void uploadDCPic(){
        // Any dialog still shown from an earlier batch is closed before the counters are reset.
        if (progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        if (selectedDCPicList != null && selectedDCPicList.size() > 0){
            uploadPicTotalSize = selectedDCPicList.size();
            uploadedPicSize = 0;
            uploadedSize.setText(String.valueOf(uploadedPicSize));
            totalSize.setText(String.valueOf(uploadPicTotalSize));
            progressDialog.show();
            // All tasks start at once and finish in any order, so the counter, not the loop index,
            // tracks progress. For example, with 3 pictures the total is 3 and the dialog closes
            // on the third completion, since 3 >= 3.
            for(int i = 0; i < uploadPicTotalSize; i++){
                final SysAlbumPicBean bean = selectedDCPicList.get(i);
                DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath());
                task.setShowProgressDialog(false);
                task.setCompleteListener(new AsyncTaskCompleteListener() {
                    @Override
                    public void onComplete(BaseBean bean) {
                        // A null result adds nothing to the grid but is still counted below.
                        HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean)bean;
                        if (picUploadBean != null) {
                            dcPicList.add(picUploadBean.getPicBean());
                            dcPicAdapter.notifyDataSetChanged();
                            // Scrolls to the newest picture, which was just appended at the end.
                            gv_image.setSelection(dcPicAdapter.getCount() - 1);
                        }
                        uploadedPicSize++;
                        uploadedSize.setText(String.valueOf(uploadedPicSize));
                        if (uploadedPicSize >= uploadPicTotalSize){
                            progressDialog.dismiss();
                        }
                    }
                });
                task.execute();
            }
        }
    }


    private void showDateDialog() {
        // The dialog is built once and reused; updateDate brings it in line with the fields, which
        // onDateSet may have changed since.
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }

    /**
     * 获取当前日期
     */
    private void setDateTime(){
        // Starts the fields at today's date so a record saved without picking a date still has
        // one.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }

    /**
     * 显示所选日期
     */
    private void updateDateDisplay(){
        // The month is shifted from zero-based and padded to two digits, so month index 0 shows as
        // "01" and index 9 as "10". A day of 7 shows as "07".
        tv_day.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10?"0"+(mMonth + 1):(mMonth + 1)).append("-")
                .append((mDay < 10)?"0"+mDay : mDay));
    }

    /**
     * Stores the picked date in the fields that both showDateDialog and the save read, then
     * refreshes the text.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

}
