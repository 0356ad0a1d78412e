/*
 * Shows a doctor's profile for the user id passed in the launching intent under "userId". onCreate
 * reads the id, inflates the layout, binds the views in initView and then starts a background
 * fetch. The fetch's listener fills in the name, department, hospital and info fields, a badge
 * image and the portrait. The views must be bound before the fetch starts, because the listener
 * writes straight into them.
 */
package com.fenvorio.doctor.activity.research;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.asynctask.CommentDoctorInfoAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.CommentDoctorBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ImageLoaderUtil;

public class CommentDoctorInfoActivity extends BaseActivity {
	private TextView title;
	private ImageView iv_tongtong;
	private TextView tv_name;
	private TextView tv_hospital;
	private TextView tv_keshi;
	private TextView tv_info;
	private TextView tv_deptname;
	private ImageView iv_doctoricon;
	private View back;
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra("userId");
		setContentView(R.layout.activity_research_comment_doctorinfo);
		initView();
		DoctorInfoAsyncTask();
	}

	private void DoctorInfoAsyncTask() {
		CommentDoctorInfoAsyncTask asyncTask = new CommentDoctorInfoAsyncTask(this , userId);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				super.onComplete(bean);
				// The cast happens before the null check, so a null result skips the whole update
				// and the views keep their layout defaults.
				CommentDoctorBean doctorBean=(CommentDoctorBean) bean;
				if (doctorBean!=null) {
					String url=doctorBean.getDoctorPic();
					String name=doctorBean.getDoctorName();
					String hospitalname=doctorBean.getHospitalName();
					String  info=doctorBean.getInfo();
					String deptname=doctorBean.getDeptName();
					boolean issing=doctorBean.isSing();
					tv_name.setText(name);
					tv_deptname.setText(deptname);
					tv_info.setText(info);
					tv_hospital.setText(hospitalname);
					// The badge image is shown only when the bean reports isSing true, and is
					// removed from the layout otherwise.
					if (issing) {
						iv_tongtong.setVisibility(View.VISIBLE);
					}else {
						iv_tongtong.setVisibility(View.GONE);
					}
					// A non-empty picture path is treated as relative and prefixed with a fixed
					// image host before loading, with default_doctor as the placeholder; an empty
					// or null path shows that drawable directly.
					if (!TextUtils.isEmpty(url)) {
						url="http://img.example"+url;
						ImageLoaderUtil.displayImageFromNet(url,iv_doctoricon,R.drawable.default_doctor);
					}else {
						iv_doctoricon.setImageResource(R.drawable.default_doctor);
					}
				}
			}
			

		});
		asyncTask.execute();
		
	}

	@Override
	protected void initView() {
		title=(TextView) findViewById(R.id.tv_cernn_text);
		back = findViewById(R.id.iv_title_back);
		title.setText(R.string.title_tv_research_docinfo);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		
		tv_info=(TextView) findViewById(R.id.comment_doctor_info);
		tv_name=(TextView) findViewById(R.id.comment_doctor_tv_name);
		iv_tongtong=(ImageView) findViewById(R.id.comment_iv_tongtong);
		tv_hospital=(TextView)findViewById(R.id.comment_doctor_tv_hospital);
		tv_deptname=(TextView) findViewById(R.id.comment_doctor_tv_deptName);
		iv_doctoricon=(ImageView) findViewById(R.id.comment_doctor_iv_doctoricon);
	}
	
	/**
	 * 点击监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the back view is given this listener, so finishing is the one action here.
			if (v == back) {
				finish();
			}
		}
	};
	
	/**
	 *  处理个人业务
	 */
	@Override
	protected void initSingleLogic() {
		
	}
	@Override
	public void changTatle() {
		
		
	}
	
}
