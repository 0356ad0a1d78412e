/*
 * Lets the user pick labels and returns the choice to whichever screen opened it. onCreate reads
 * the caller's name ("activity") and the comma-separated ids already assigned ("tagids"), binds
 * the views, sets the listeners, and loads the label list with LableSearchAsyncTask. After each
 * load, DataCheag marks the preset ids as selected. Tapping a grid cell toggles that LableBean's
 * show flag. The finish button joins the selected ids and names into comma lists and then acts per
 * caller: for ManageItemActivity it first saves them on the server for the patient, and for the
 * other callers it returns them directly. The top-right action opens SetLableActivity, and the
 * list reloads when it comes back.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.MyLableAdapter;
import com.fenvorio.doctor.asynctask.LableSearchAsyncTask;
import com.fenvorio.doctor.asynctask.SetPatientLableAsycnTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.LableBean;
import com.fenvorio.doctor.bean.LableListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 标签列表
 */
public class LableActivity extends BaseActivity {
    /**
     * The adapter shares this list object. The field is only cleared and refilled, never
     * reassigned, so notifyDataSetChanged is enough to refresh the grid.
     */
    private List<LableBean> lables = new ArrayList<LableBean>();
    public MyLableAdapter mylableadapter;
    private TextView title, right;
    private ImageView back, no_resultId;
    private Button lable_bt_finish;
    private GridView lable_lv_item;
    private RelativeLayout lable_rl_allable;
    private ImageView allable;
    /**
     * Set by the "no label" row. While true, the grid is disabled and every label has been
     * deselected.
     */
    private boolean isallable = false;
    /**
     * Matched against ManageItemActivity, ManageReqPatientActivity and MyManageFragment. Null or
     * any other value makes the finish button do nothing.
     */
    private String activity;// 用来区分 来自哪个Activity
    private String lablesId;// 用来接收要传递的数据；
    /**
     * Comma-separated ids to preselect after loading, for example "3,7".
     */
    private String tagids;// 用来接受标签的id
    private String lableName;// 用来接受标签的名称
    
    private int fromid;
    public int getFromid() {
        return fromid;
    }
    public void setFromid(int fromid) {
        this.fromid = fromid;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lable);
        activity = getIntent().getStringExtra("activity");
        tagids = getIntent().getStringExtra("tagids");
        initView();
        setListener();
        GetLableinfo();
    }

    /**
     * 
     * 功能:查询标签列表
     */
    private void GetLableinfo() {
        // The progress dialog stays up while the label list is being fetched.
        LableSearchAsyncTask asyncTask = new LableSearchAsyncTask(this);
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                super.onComplete(bean);
                // If the result is null, the current list and selections are kept as they are.
                LableListBean listBean = (LableListBean) bean;
                if (listBean != null) {
                    // The list is cleared before refilling so a reload replaces the old labels.
                    // The adapter is notified after every reload, even when no label came back.
                    if (lables != null && lables.size() > 0) {
                        lables.clear();
                    }
                    lables.addAll(listBean.getLableBeans());
                    if (lables != null && lables.size() > 0) {
                        // DataCheag only sets flags from tagids and never clears them, so
                        // reapplying it after a reload cannot undo selections.
                        DataCheag();
                    }
                    mylableadapter.notifyDataSetChanged();
                }
            }
        });
        asyncTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 
     * 功能: 标签已选择的处理，将好友已经选择的标签设为已选择
     */
    private void DataCheag() {
        if (lables != null && lables.size() > 0) {
            if (!TextUtils.isEmpty(tagids)) {
                // Example: tagids "3,7" splits into ["3","7"]. Labels with id 3 or 7 get show set
                // to true, and every other label keeps the flag it arrived with.
                String[] strings = tagids.split(",");
                for (LableBean bean : lables) {
                    String id = bean.getId();
                    for (int i = 0; i < strings.length; i++) {
                        if (id == strings[i] || id.equals(strings[i])) {
                            bean.setShow(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        right = (TextView) findViewById(R.id.tv_title_right);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText(R.string.title_tv_selectlable);
        right.setText(R.string.right_tv_set);
        right.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        right.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        lable_rl_allable = (RelativeLayout) findViewById(R.id.lable_rl_allable);
        lable_bt_finish = (Button) findViewById(R.id.lable_bt_finish);
        lable_lv_item = (GridView) findViewById(R.id.lable_lv_item);
        // The adapter is given the same list instance that the load callback refills.
        mylableadapter = new MyLableAdapter(this, lables);
        lable_lv_item.setAdapter(mylableadapter);
        // 如果有数据才显示完成按钮
        if (lables != null && lables.size() > 0) {
            lable_bt_finish.setVisibility(View.VISIBLE);
        }
        // Only the MyManageFragment caller gets the "no label" row. allable is bound only in this
        // branch, and only that row's click handler uses it.
        if ("MyManageFragment".equals(activity) || "MyManageFragment" == activity) {
            lable_rl_allable.setVisibility(View.VISIBLE);
            allable = (ImageView) findViewById(R.id.allable_iv_icon);
        } else {
            // 如果不是从好友的Fragment跳过来的，就不显示不选任何标签；
            lable_rl_allable.setVisibility(View.GONE);
            lable_lv_item.setEmptyView(no_resultId);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        lable_lv_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map directly to indexes in lables. The flag is flipped in place
                // and the adapter is told to redraw.
                LableBean bean = lables.get(position);
                if (bean.isShow()) {
                    bean.setShow(false);
                } else {
                    bean.setShow(true);
                }
                mylableadapter.notifyDataSetChanged();
            }
        });
        lable_bt_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // patientId is read at click time from the launching Intent and is used only on
                // the ManageItemActivity path.
                final String patientId = getIntent().getStringExtra("patientId");
                StringBuffer idbuffer = new StringBuffer();
                StringBuffer lablebuffer = new StringBuffer();
                // 遍历所有标签，收集已选标签的id和名称
                synchronized (lables.iterator()) {
                    // Each selected label appends "id," and "name,". For example, ids 3 and 7
                    // build "3,7,", and the trailing comma is cut off further down.
                    for (Iterator<LableBean> iter = lables.iterator(); iter.hasNext();) {
                        LableBean bean = iter.next();
                        if (bean.isShow()) {
                            idbuffer.append(bean.getId()).append(",");
                            lablebuffer.append(bean.getLabelName()).append(",");
                        }
                    }
                }
                // 给好友分组：将好友的标签设为选中的标签
                if (activity != null) {
                    if ("ManageItemActivity".equals(activity) || "ManageItemActivity" == activity) {
                        // 判断如果没有选择标签的提示
                        if (lablebuffer.length() <= 0) {
                            lablesId = "";// 设置返回id为空
                            lableName = "";// 设置返回name为空
                            showToast(LableActivity.this, "请选择标签", Toast.LENGTH_SHORT);
                        } else {
                            // substring drops the trailing comma: length 4 on "3,7," keeps
                            // characters 0 to 2, giving "3,7".
                            lablesId = idbuffer.substring(0, idbuffer.length() - 1).toString();
                            lableName = lablebuffer.substring(0, lablebuffer.length() - 1).toString();
                            // 给新患者设置标签
                            SetPatientLableAsycnTask asycnTask = new SetPatientLableAsycnTask(LableActivity.this,
                                    patientId, lablesId);
                            asycnTask.setCompleteListener(new AsyncTaskCompleteListener() {
                                @Override
                                public void onComplete(BaseBean bean) {
                                    // Success means getSuccess() equals "true". In that case
                                    // result code 1 carries the ids under "tasgID" and the names
                                    // under "lableName". The server's content message is toasted
                                    // after the success check whether it succeeded or not.
                                    boolean isTure = "true".equals(bean.getSuccess());
                                    if (isTure) {
                                        Intent intent = new Intent();
                                        intent.putExtra("tasgID", lablesId);// 返回要传送的标签的id值
                                        intent.putExtra("lableName", lableName);// 返回要传送标签的lableName
                                        setResult(1, intent);
                                        finish();
                                    }
                                    // 弹出提示信息
                                    showToast(LableActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
                                }
                            });
                            asycnTask.execute();
                        }
                    } else if ("ManageReqPatientActivity".equals(activity) || "ManageReqPatientActivity" == activity) {
                        // 判断如果没有选择标签
                        if (lablebuffer.length() <= 0) {
                            lablesId = "";// 设置返回id为空
                            lableName = "";// 设置返回name为空
                        } else {
                            lablesId = idbuffer.substring(0, idbuffer.length() - 1).toString();
                            lableName = lablebuffer.substring(0, lablebuffer.length() - 1).toString();
                        }
                        Intent intent = new Intent();
                        intent.putExtra("tasgID", lablesId);// 返回要传送的标签的id值
                        intent.putExtra("lableName", lableName);// 返回要传送标签的lableName
                        // Result code 1 means a selection is returned. The MyManageFragment path
                        // uses 10 when nothing is chosen.
                        setResult(1, intent);
                        finish();
                    } else if ("MyManageFragment".equals(activity) || "MyManageFragment" == activity) {
                        // 因为好友界面，有的好友还没有分组。所以对于没有选择的，默认将其设为空；
                        // 有选择的就返回所选标签的id和名称。
                        if (lablebuffer.length() <= 0) {
                            Intent intent = new Intent();
                            setResult(10, intent);
                            finish();
                        } else {
                            // These locals hide the fields of the same name, so lablesId and
                            // lableName on the activity are not updated on this path.
                            String lablesId = idbuffer.substring(0, idbuffer.length() - 1).toString();
                            String lableName = lablebuffer.substring(0, lablebuffer.length() - 1).toString();
                            final Intent intent = new Intent();
                            if (!TextUtils.isEmpty(lablesId)) {
                                intent.putExtra("tasgID", lablesId);// 返回要传送的标签的id值
                                intent.putExtra("lableName", lableName);
                                setResult(1, intent);
                                finish();
                            }
                        }
                    }
                }
            }
        });

        lable_rl_allable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click on the row flips the mode.
                isallable = !isallable;
                if (isallable) {
                    // Switching on disables the grid and clears every flag. Finishing then finds
                    // no selection, which returns code 10 to MyManageFragment.
                    allable.setBackgroundResource(R.drawable.lable_cheak);
                    // 将listview设为不可点击状态
                    lable_lv_item.setEnabled(false);
                    // 遍历所有标签，将其都设为未选中状态
                    if (lables != null && lables.size() > 0) {
                        for (LableBean bean : lables) {
                            bean.setShow(false);
                        }
                        mylableadapter.notifyDataSetChanged();
                    }
                } else {
                    // Switching off re-enables the grid but restores no flags, so the user has to
                    // pick labels again.
                    allable.setBackgroundResource(R.drawable.lable_cheakpressed);
                    lable_lv_item.setEnabled(true);
                }
            }
        });
    }

    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == right) {// 进入设置标签界面
                Intent intent = new Intent(LableActivity.this, SetLableActivity.class);
                // Request code 100 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 100);
            } else if (v == back) {
                finish();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads whatever result code SetLableActivity returned, so labels added or
        // edited there show up.
        if (requestCode == 100) {
            GetLableinfo();
        }
    }

    @Override
    protected void initSingleLogic() {

    }

    @Override
    public void changTatle() {

    }

}
