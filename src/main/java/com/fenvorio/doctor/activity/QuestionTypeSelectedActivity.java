package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.QuestionTypeListAdapter;
import com.fenvorio.doctor.adapter.QuestionTypeParentListAdapter;
import com.fenvorio.doctor.asynctask.QuestionTypeListAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionTypeBean;
import com.fenvorio.doctor.bean.QuestionTypeListResultBean;
import com.fenvorio.doctor.bean.QuestionTypeParentBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class QuestionTypeSelectedActivity extends BaseActivity{

    private ListView questionTypeParent;
    private ListView questionType;
    private TextView title;
    private ImageView title_bar_left;
    private QuestionTypeListAdapter adapter;
    private QuestionTypeParentListAdapter parentAdapter;

    private List<QuestionTypeParentBean>typeParentList;
    private List<QuestionTypeBean>typeList;
    /**
     * Starts at 0 because, after loading, the right list shows the children of the first parent,
     * which is the added all-categories entry.
     */
    private int parentindex = 0;//记录选择问题目录

    protected java.lang.String TODO;//判断点击问题后 要做的事情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_type_selected);
        TODO = this.getIntent().getStringExtra("TODO");
        // initView must run before the task starts so the lists and adapters exist when updateView
        // fills them.
        initView();
        //请求数据
        QuestionTypeListAsyncTask task = new QuestionTypeListAsyncTask("0", this);
        task.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean result) {
                // The cast assumes the task reports a QuestionTypeListResultBean; a null result
                // leaves the lists empty because updateView does nothing then.
                updateView((QuestionTypeListResultBean)result);
            }
        });
        task.execute();
    }

    @Override
    protected void initSingleLogic() {

    }

    /**
     * 请求到数据后更新界面，父目录修改，加上一个父id是0的条目(name是“全部目录”)，加上top的条目
     * 子目录修改，第一个条目(位于top)是父目录名+"全部目录"
     */
    private void updateView(QuestionTypeListResultBean re){

        if (re!=null){
            //父目录
            QuestionTypeParentBean t = new QuestionTypeParentBean();
            t.setId("0");
            t.setQuestionTypeParentName("全部目录");

            //该父目录下的子目录列表
            List<QuestionTypeBean> tempTypeBeans = new ArrayList<QuestionTypeBean>();
            List<QuestionTypeParentBean> q = re.getQuestionTypeParentList();

            // Each real parent becomes a child row of the all-categories entry and keeps the
            // parent's id, so picking that row selects a whole parent.
            for (QuestionTypeParentBean typename : q) {
                java.lang.String typenames = typename.getQuestionTypeParentName();
                QuestionTypeBean bean = new QuestionTypeBean();
                bean.setId(typename.getId());
                bean.setQuestionTypeName(typenames);
                tempTypeBeans.add(bean);
            }
            t.setQuestionTypeList(tempTypeBeans);

            // Inserted after the loop so the loop does not copy the new entry into its own child
            // list; the result bean's list is changed in place.
            re.getQuestionTypeParentList().add(0,t);

            //列表的top(第一个)加上父目录名字
            List<QuestionTypeParentBean> tempList = re.getQuestionTypeParentList();

            // For parents A (id 5) and B (id 7), the left list becomes [全部目录, A, B]. 全部目录's
            // children become [全部目录(0), A(5), B(7)], and A's become [A全部目录(5), then A's own
            // children]. The name check keeps the added entry's header from reading 全部目录全部目录.
            for (int i = 0; i < tempList.size(); i++) {
                QuestionTypeBean typebean = new QuestionTypeBean();
                typebean.setId(tempList.get(i).getId());
                if (TextUtils.equals(tempList.get(i).getQuestionTypeParentName(), "全部目录")){
                    typebean.setQuestionTypeName(tempList.get(i).getQuestionTypeParentName());
                }else{
                    typebean.setQuestionTypeName(tempList.get(i).getQuestionTypeParentName()+"全部目录");
                }
                tempList.get(i).getQuestionTypeList().add(0,typebean);
            }

            // Clear-and-add instead of assigning new lists, because the adapters hold these same
            // list objects and would keep showing the old ones otherwise.
            typeParentList.clear();
            typeParentList.addAll(tempList);
            parentAdapter.notifyDataSetChanged();
            // Fills the right list with the first parent's children, matching the initial value of
            // parentindex.
            if (tempList!=null&&tempList.size()>0){
                typeList.clear();
                typeList.addAll(tempList.get(0).getQuestionTypeList());
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    protected void initView() {

        title = (TextView)findViewById(R.id.tv_cernn_text);
        title.setText(getString(R.string.questionTypeSelectedStr));
        title_bar_left = (ImageView)findViewById(R.id.iv_title_back);
        title_bar_left.setVisibility(View.VISIBLE);
        title_bar_left.setImageResource(R.drawable.back);
        title_bar_left.setOnClickListener(clickListener);

        questionTypeParent = (ListView) findViewById(R.id.questionTypeParent);
        questionType = (ListView)findViewById(R.id.questionType);

        questionTypeParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parentAdapter.setSelectedIndex(position);
                parentAdapter.notifyDataSetChanged();

                typeList.clear();
                typeList.addAll(typeParentList.get(position).getQuestionTypeList());
                adapter.notifyDataSetChanged();

                parentindex = position;
            }
        });

        questionType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Under the all-categories parent (index 0), every row stands for a whole parent,
                // so its id is copied into the tag id. Under a specific parent, only row 0 gets
                // it: that is the added header carrying the parent's id. Ordinary children leave
                // the tag id untouched.
                QuestionTypeBean typeBean = typeList.get(position);
                if(parentindex == 0){
                    typeBean.setQuessionTagId(typeBean.getId());
                }else{
                    if(position == 0){
                        typeBean.setQuessionTagId(typeBean.getId());
                    }
                }
                if ("WriterCase".equals(TODO)){
                    Intent intent = new Intent(QuestionTypeSelectedActivity.this,WriterCaseQuestionActivity.class);
                    intent.putExtra("BCid",getIntent().getStringExtra("BCid"));
                    intent.putExtra("type",getIntent().getStringExtra("type"));
                    intent.putExtra("gatherDate",getIntent().getStringExtra("gatherDate"));
                    intent.putExtra("patientid",getIntent().getStringExtra("patientid"));
                    intent.putExtra("KEY_QUESTION_TYPE",typeBean);
                    // With this flag, the result WriterCaseQuestionActivity sets is delivered to
                    // whoever started this picker, which is why this picker finishes right away.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                }else if ("EconConvers".equals(TODO)){
                    Intent intent1 = new Intent(getApplicationContext(),QuestionLibraryActivity.class);
                    intent1.putExtra("Activity",getIntent().getStringExtra("Activity"));
                    intent1.putExtra("patientId",getIntent().getStringExtra("patientId"));
                    intent1.putExtra("KEY_QUESTION_TYPE",typeBean);
                    // Unlike the other branches, this picker stays open under the library screen.
                    startActivity(intent1);
                }else if ("SendMessage".equals(TODO)){
                    Intent intent2 = new Intent(getApplicationContext(),QuestionLibraryActivity.class);
                    intent2.putExtra("Activity",getIntent().getStringExtra("Activity"));
                    intent2.putExtra("KEY_QUESTION_TYPE",typeBean);
                    startActivity(intent2);
                }else {
                    // Default case: hand the chosen bean back to the caller with RESULT_OK and
                    // close.
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QUESTION_TYPE",typeBean);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        typeParentList = new ArrayList<QuestionTypeParentBean>();
        typeList = new ArrayList<QuestionTypeBean>();
        // The adapters get these exact list objects; updateView and the parent tap handler change
        // them in place and then call notifyDataSetChanged.
        parentAdapter = new QuestionTypeParentListAdapter(typeParentList,this);
        questionTypeParent.setAdapter(parentAdapter);
        adapter = new QuestionTypeListAdapter(typeList,this);
        questionType.setAdapter(adapter);

    }


    /**
     * 按钮点击监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == title_bar_left){
                finish();
            }
        }
    };


    @Override
    public void changTatle() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
