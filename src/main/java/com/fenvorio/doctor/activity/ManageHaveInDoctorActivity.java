/*
 * Lists the doctors linked to one organisation. onCreate reads orgId from the intent, and initView
 * builds an empty list bound to a HaveInDoctorAdapter. HaveInDoctorAsyncTask then runs with a
 * progress dialog, and on completion the entries of a non-empty DoctorListBean are appended to
 * that same list before the adapter is told to redraw.
 */
package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.HaveInDoctorAdapter;
import com.fenvorio.doctor.asynctask.HaveInDoctorAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.DoctorListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;

/**
 * 联合医生的申请
 * 
 */
public class ManageHaveInDoctorActivity extends BaseActivity
{
    /**
     * 标题
     */
    private TextView title;
    /**
     * 返回箭头
     */
    private ImageView back;
    /**
     * 列表框
     */
    private ListView lv_doctors;

    /**
     * 存储请求的数据
     */
    private ArrayList<DoctorForZZ> lists;
    /**
     * 列表的数据
     */
    private HaveInDoctorAdapter doctorAdapter;
    /**
     * 机构的 信息
     * 
     */
    private String orgId;

    /**
     * 标准的结构方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctorjoin);
        orgId = getIntent().getStringExtra("orgId");
        // initView must come before the task is created, so that lists and doctorAdapter already
        // exist when onComplete fills them.
        initView();
        HaveInDoctorAsyncTask asyncTask = new HaveInDoctorAsyncTask(this, orgId);
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener()
        {
            @Override
            public void onComplete(BaseBean bean)
            {
                super.onComplete(bean);
                // 加入机构的医生列表
                DoctorListBean listBean = (DoctorListBean) bean;
                // A null bean or an empty result leaves the list empty. Results are appended
                // rather than replacing what is there, so each run of the task adds to the list.
                if (listBean != null && listBean.getList().size() > 0)
                {
                    lists.addAll(listBean.getList());
                    doctorAdapter.notifyDataSetChanged();
                }
            }
        });
        asyncTask.execute();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView()
    {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText(R.string.manage_title_join_doctor);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        lv_doctors = (ListView) findViewById(R.id.doc_lv_join);
        lists = new ArrayList<DoctorForZZ>();
        // The adapter holds the same ArrayList instance that onComplete fills, which is why addAll
        // followed by notifyDataSetChanged is enough to refresh the view.
        doctorAdapter = new HaveInDoctorAdapter(this, lists, lv_doctors);
        lv_doctors.setAdapter(doctorAdapter);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == back)
            {
                finish();
            }
        }
    };

    /**
     * 初始化单例
     */
    @Override
    protected void initSingleLogic()
    {

    }

    /**
     * 标题的改变
     */
    @Override
    public void changTatle()
    {

    }
}
