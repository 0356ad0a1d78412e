/*
 * Shows one large image in a zoomable view. onCreate inflates the layout, binds the title bar,
 * zoom view and progress bar, reads a message id and an image URL from the launching Intent, and
 * then starts an ImageBrowseAsyncTask with them. When the task completes, its listener puts the
 * returned bitmap into the TouchImageView and hides the progress bar, or shows an error toast if
 * no bitmap came back. initView has to run before loadImage because the listener writes to the
 * views that initView binds.
 */
package com.fenvorio.doctor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.ImageBrowseAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ImageHandleBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.TouchImageView;

public class ImageBrowseActivity extends BaseActivity{

    private TextView title;
    private ImageView back;
    private TouchImageView mImageView;
    private ProgressBar progressBar;
    private String msgId,url;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        initView();
        msgId = this.getIntent().getStringExtra("KEY_MESSAGE_ID");
        url = this.getIntent().getStringExtra("KEY_IMG_MESSAGE_URL");
        loadImage();
    }
    
    /**
     * 加载大图
     */
    private void loadImage(){
        // The id and URL are passed exactly as read in onCreate. Either one is null if the Intent
        // had no such extra.
        ImageBrowseAsyncTask task = new ImageBrowseAsyncTask(this, msgId, url);
        task.setCompleteListener(new AsyncTaskCompleteListener(){
            
            @Override
            public void onComplete(BaseBean bean) {
                // A null result does nothing here, so the progress bar stays visible and no
                // message appears.
                if(bean != null){
                    // The cast relies on this task handing back an ImageHandleBean.
                    ImageHandleBean imgBean = (ImageHandleBean)bean;
                    Bitmap bitmap = imgBean.getBitmap();
                    if(bitmap != null){
                        mImageView.setImageBitmap(bitmap);
                        // The bar is hidden only on success. On the error path it keeps showing
                        // under the toast.
                        progressBar.setVisibility(View.INVISIBLE);
                    }else{
                        showToast(ImageBrowseActivity.this, getString(R.string.imgErrorMsgStr), Toast.LENGTH_LONG);
                    }
                }
            }
        });
        task.execute();
    }

    @Override
    protected void initView() {
        title = (TextView)findViewById(R.id.tv_cernn_text);
        back = (ImageView)findViewById(R.id.iv_title_back);
        title.setText(R.string.big_image);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        mImageView = (TouchImageView)findViewById(R.id.zoomImageView);
        // MATRIX scale type draws the bitmap through the view's image matrix, so zoom and pan
        // transforms applied to that matrix take effect instead of a fixed fit.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        
    }

    @Override
    public void changTatle() {
        
    }

    @Override
    protected void initSingleLogic() {
        
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Only the back arrow uses this listener, and it closes the screen.
            if(v == back){
                finish();
            }
        }
    };
}
