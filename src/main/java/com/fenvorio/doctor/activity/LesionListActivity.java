package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.LesionAdapter;
import com.fenvorio.doctor.asynctask.ReqSeleteAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

public class LesionListActivity extends BaseActivity {

    private TextView title, tv_gosearch;
    private ImageView back, resultId, iv_clear;
    private PulldownListView pull_list;
    /**
     * The adapter is given this same instance, which is only cleared and refilled afterwards.
     */
    public List<ReqPatientSelect> lists;
    private LesionAdapter deptadapter;
    private EditText et_searchname;
    private RelativeLayout rl_search;
    /**
     * It stays null until the user searches or clears, so the first request from onCreate passes
     * null.
     */
    protected String hospitalName;
    private String TODO_TASK;
    /**
     * The "" default is overwritten in onCreate by the extra, which is null when the extra is
     * absent.
     */
    private String province = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        TODO_TASK = getIntent().getStringExtra("TODO_TASK");
        province = getIntent().getStringExtra("province");
        initView();
        ListAsyncTask();
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        tv_gosearch = (TextView) findViewById(R.id.tv_gosearch);
        et_searchname = (EditText) findViewById(R.id.et_searchname);
        et_searchname.addTextChangedListener(watcher);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        pull_list = (PulldownListView) findViewById(R.id.lv_pulldown);
        resultId = (ImageView) findViewById(R.id.no_resultId);
        tv_gosearch.setOnClickListener(clickListener);
        iv_clear.setOnClickListener(clickListener);
        lists = new ArrayList<ReqPatientSelect>();
        deptadapter = new LesionAdapter(this, lists);
        pull_list.setAdapter(deptadapter);
        // With pull-to-refresh and load-more both off, the list behaves as a plain list and
        // reloads only through ListAsyncTask.
        pull_list.setPullLoadEnable(false);// 去掉上拉
        pull_list.setPullRefreshEnable(false);// 去掉下拉
        pull_list.setEmptyView(resultId);
        pull_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing, so position 1 selects
                // lists.get(0).
                ReqPatientSelect bean = lists.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("ID", bean.getId());
                intent.putExtra("name", bean.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        if ("sf".equals(TODO_TASK)) {
            title.setText("选择省份");
        } else if ("yy".equals(TODO_TASK)) {
            title.setText("选择医院");
            rl_search.setVisibility(View.VISIBLE);
            resultId.setImageResource(R.drawable.hos_no_resultid);
        } else if ("bq".equals(TODO_TASK)) {
            title.setText("选择病区");
        } else if ("zc".equals(TODO_TASK)) {
            title.setText("选择职称");
        }
    }

    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            } else if (v == tv_gosearch) {
                // After trimming, blank input searches with "" rather than leaving the previous
                // name.
                hospitalName = et_searchname.getText().toString().trim();
                if (TextUtils.isEmpty(hospitalName)) {
                    hospitalName = "";
                }
                ListAsyncTask();
            } else if (v == iv_clear) {
                // setText("") fires the watcher, which makes iv_clear visible. Hiding it
                // afterwards is what keeps it hidden.
                et_searchname.setText("");
                iv_clear.setVisibility(View.GONE);
                hospitalName = "";
                ListAsyncTask();
            }
        }
    };

    /**
     * 
     * 功能描述: 异步请求获取可选项列表
     */
    private void ListAsyncTask() {
        final ReqSeleteAsyncTask asyncTask = new ReqSeleteAsyncTask(this, TODO_TASK, hospitalName, province);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

            @Override
            public void onComplete(BaseBean bean) {
                ReqPatientList listBean = (ReqPatientList) bean;
                if (listBean != null) {
                    List<ReqPatientSelect> beans = listBean.getContentList();
                    // A non-empty result replaces the list. An empty or null list clears it so the
                    // empty view shows. A null listBean leaves the list untouched.
                    if (beans != null && beans.size() > 0) {
                        lists.clear();
                        lists.addAll(beans);
                        deptadapter.notifyDataSetChanged();
                    } else {
                        lists.clear();
                        deptadapter.notifyDataSetChanged();
                    }
                }
                super.onComplete(bean);
            }
        });
        asyncTask.execute();
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any change, including deleting all the text, shows the clear button. Only the clear
            // button's own click hides it again.
            iv_clear.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    protected void initSingleLogic() {
        
    }

    @Override
    public void changTatle() {
        
    }

}
