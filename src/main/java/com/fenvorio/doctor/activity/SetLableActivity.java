/*
 * Shows the doctor's patient labels in a grid and lets the doctor add, rename or delete them. A
 * search task fills the shared lables list, which the inner adapter reads directly, so each change
 * to that list is followed by notifyDataSetChanged. Tapping a label either hides its delete icon
 * or opens the rename screen. A long press toggles the delete icon, but only for labels with no
 * patients. Clicking that icon sends a delete request and removes the item on success. The add and
 * rename screens both start with request code 1, and returning from either refetches the whole
 * list.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.LableDeleteAsyncTask;
import com.fenvorio.doctor.asynctask.LableSearchAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.LableBean;
import com.fenvorio.doctor.bean.LableListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :设置-标签
 */
public class SetLableActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    private ImageView set_iv_addlable;
    private GridView set_lv_lable;
    private DialogUtil dialogUtil;
    private MyLableAdapter myLableAdapter;
    /**
     * Backing list for the grid, shared with MyLableAdapter; it is cleared and refilled in place
     * rather than replaced, so the adapter always reads the same object.
     */
    private List<LableBean> lables = new ArrayList<LableBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lable);

        // 获取标签列表
        GetLableinfo();
        // The fetch above is started before this call, yet its callback uses myLableAdapter, which
        // only exists once initView has run; the order relies on the reply arriving after onCreate
        // returns.
        initView();
    }
    
    /**
     * Fetches all labels and replaces the grid's contents; called at start and again whenever a
     * screen started with request code 1 returns.
     */
    private void GetLableinfo() {

        LableSearchAsyncTask lableSearchAsyncTask = new LableSearchAsyncTask(SetLableActivity.this);
        lableSearchAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                super.onComplete(bean);
                
                LableListBean listBean = (LableListBean)bean;
                // A null reply leaves the current list untouched, so a failed refresh keeps
                // showing the old labels.
                if (listBean != null) {
                    // 清除已有的标签数据
                    if (lables != null && lables.size() > 0) {
                        lables.clear();
                    }
                    // Clearing then adding keeps the list instance the adapter reads; for example,
                    // 3 shown labels refreshed with a reply of 2 leave exactly those 2.
                    lables.addAll(listBean.getLableBeans());
                    
                    if (lables != null) {
                        myLableAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        lableSearchAsyncTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        title = (TextView)findViewById(R.id.tv_cernn_text);
        back = (ImageView)findViewById(R.id.iv_title_back);

        title.setText(R.string.set_lable_wancheng);

        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);

        set_lv_lable = (GridView)findViewById(R.id.setlist_gv_lable);
        set_iv_addlable = (ImageView)findViewById(R.id.set_iv_addlable);

        myLableAdapter = new MyLableAdapter();
        set_lv_lable.setAdapter(myLableAdapter);
        setListener();
        dialogUtil = new DialogUtil(SetLableActivity.this);
        // In this dialog listener, OK only dismisses the dialog and the other callback does
        // nothing.
        dialogUtil.setLinstionner(new DialogLinstionner() {
            @Override
            public void DialogOk() {
                dialogUtil.DialogDismiss();
            }

            @Override
            public void DialogOUT() {

            }
        });
    }

    // 按钮点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            }
        }
    };

    @Override
    public void setListener() {
        // 添加标签
        set_iv_addlable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent addintent = new Intent(SetLableActivity.this, SetLableAddActivity.class);
                // Request code 1 is what onActivityResult checks before refetching, so a label
                // added on that screen appears on return.
                startActivityForResult(addintent, 1);
            }
        });
        // 标签列表点击
        set_lv_lable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LableBean bean = lables.get(position);// 获取点击位置的标签Bean

                boolean flag = bean.isShow();
                // isShow marks a label whose delete icon is visible; in that state a tap only
                // hides the icon again instead of opening the editor.
                if (flag) {

                    bean.setShow(false);
                    myLableAdapter.notifyDataSetChanged();

                }
                else {
                    Intent intent = new Intent(SetLableActivity.this, SetLableUpdateActivity.class);
                    // The rename screen reads these two extras back under the same keys,
                    // "lablename" and "lableid".
                    intent.putExtra("lablename", bean.getLabelName());

                    intent.putExtra("lableid", bean.getId());
                    startActivityForResult(intent, 1);

                }

            }
        });

        set_lv_lable.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                LableBean bean = lables.get(position);

                // The patient count arrives as a string and is parsed here; for example "2" shows
                // the toast and leaves isShow unchanged, while "0" toggles it.
                int num = Integer.parseInt(bean.getLabelPatientNum());
                boolean flag = bean.isShow();

                if (num > 0) {
                    showToast(SetLableActivity.this, "此标签中已有患者，不能删除", Toast.LENGTH_SHORT);
                }
                else {
                    // Toggles isShow, so a second long press on the same label hides its delete
                    // icon again.
                    if (flag) {
                        flag = false;
                    }
                    else {
                        flag = true;
                    }

                    bean.setShow(flag);
                }

                myLableAdapter.notifyDataSetChanged();
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

        super.setListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; resultCode and data are ignored, so closing the add or
        // rename screen without saving still triggers a refetch.
        if (requestCode == 1) {
         // 获取标签列表,
            GetLableinfo();
        }
    }

    /**
     * Adapter with no data of its own: every method reads the activity's lables list, so it shows
     * whatever that list holds once notified.
     */
    class MyLableAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lables.size();
        }

        @Override
        public Object getItem(int position) {
            return lables.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no view state
            // carries over between labels.
            View view = View.inflate(getApplicationContext(), R.layout.list_item_set_lable, null);

            TextView setlableitem_tv_number = (TextView)view.findViewById(R.id.setlableitem_tv_number);
            ImageView setlableitem_iv_icon = (ImageView)view.findViewById(R.id.setlableitem_iv_icon);

            final LableBean bean = lables.get(position);

            // 标签内已有患者时显示人数且不可删除
            int num = Integer.parseInt(bean.getLabelPatientNum());
            // Rows with patients show the count and hide the delete icon whatever isShow holds;
            // for example label A with count "3" reads "A(3人)".
            if (num > 0) {
                setlableitem_tv_number.setText(bean.getLabelName() + "(" + bean.getLabelPatientNum() + "人)");
                setlableitem_iv_icon.setVisibility(View.GONE);
            }
            else {
                setlableitem_tv_number.setText(bean.getLabelName());
                boolean flag = bean.isShow();

                if (!flag) {
                    setlableitem_iv_icon.setVisibility(View.GONE);
                }
                else {
                    setlableitem_iv_icon.setVisibility(View.VISIBLE);
                }
            }

            // 删除
            setlableitem_iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // bean and position are captured when this row is built; the delete request
                    // uses that label's id.
                    LableDeleteAsyncTask lableDeleteAsyncTask = new LableDeleteAsyncTask(SetLableActivity.this, bean.getId());
                    // A progress dialog is shown while the delete request runs.
                    lableDeleteAsyncTask.setShowProgressDialog(true);
                    lableDeleteAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            // Inside this callback bean is the server reply, not the label,
                            // because the parameter shadows the captured label.
                            PromptManager.showToast(SetLableActivity.this, bean.getContent());

                            if ("true".equals(bean.getSuccess())) {
                                // On success the label is removed locally and the grid redrawn
                                // without a refetch; on failure only the server message is shown
                                // and the list is unchanged.
                                lables.remove(position);
                                notifyDataSetChanged();
                            }
                            super.onComplete(bean);
                        }
                    });

                    lableDeleteAsyncTask.execute();
                

                }
            });
            return view;
        }


    }

    @Override
    protected void initSingleLogic() {


    }

    @Override
    public void changTatle() {


    }

}
