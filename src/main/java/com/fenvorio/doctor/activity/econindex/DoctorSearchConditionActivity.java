/*
 * Collects advanced doctor-search criteria and hands them back to the calling screen as result
 * extras. Department, province and disease are picked in child activities started for result with
 * request codes 100, 110 and 130, and onActivityResult copies each returned name into its
 * TextView. The professional rank comes from a drop-down popup whose list is loaded asynchronously
 * in onCreate. Pressing search reads the two edit boxes and four TextViews, so the result carries
 * displayed names, and then finishes with RESULT_OK.
 */
package com.fenvorio.doctor.activity.econindex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.DeptListActivity;
import com.fenvorio.doctor.activity.ProvinceListActivity;
import com.fenvorio.doctor.adapter.SelectAdapter;
import com.fenvorio.doctor.asynctask.ReqDeptAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class DoctorSearchConditionActivity extends BaseActivity{
	private TextView title;
	// 返回按钮
	private ImageView back;
	
	//所选科室的id和名称
	protected java.lang.String deptID,deptname;
	//所选职称的id
	protected java.lang.String rankID;
	/**
	 * 编辑框 昵称
	 * 编辑框 医院
	 */
	private EditText et_nick,et_hospital;
	//ll_dept 所在科室，ll_province 所在省份
	private LinearLayout ll_dept,ll_province;
	//选择职称时的popupWindow
	private PopupWindow popWin;
	//显示所选科室、职称、省份、病种的TextView
	private TextView tv_dept,tv_ZC,tv_SF,tv_bingzhong;
	//搜索按钮
	private Button bt_search;
	// 接收职称ListView
	private ListView RankslistView;
	protected ArrayList<ReqPatientSelect> ProvinceList;
	/**
	 * Disease ids returned under the "tityid" key. They are sent back to the disease picker on the
	 * next visit and returned with the search; the field is null until a disease is chosen.
	 */
	private java.lang.String Entityids;	
	//点击事件
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_bingzhong) {
				Intent intent = new Intent(DoctorSearchConditionActivity.this,SearchEntityNameActivity.class);
				intent.putExtra("Entityids", Entityids);
				startActivityForResult(intent, 130);
			} else if (v == ll_dept) {
				Intent intent = new Intent(DoctorSearchConditionActivity.this,DeptListActivity.class);
				startActivityForResult(intent, 100);		
				} else if (v==ll_province){
					Intent intent = new Intent(DoctorSearchConditionActivity.this,ProvinceListActivity.class);
					intent.putExtra("TITLE", "选择省份");					
					startActivityForResult(intent, 110);
					} else if (v==tv_ZC) {
						// Reached only after the rank request has returned a non-empty list,
						// because only then is RankslistView built and this listener set on tv_ZC.
						ShowPopWin(tv_ZC, RankslistView);
			} else if (v == bt_search) {
				// Every criterion is taken from on-screen text, so an untouched picker sends
				// whatever its layout shows and an empty edit box sends "". The stored deptID and
				// rankID are not part of the result.
				java.lang.String doctorName = et_nick.getText().toString();
				java.lang.String province =tv_SF.getText().toString();
				java.lang.String hospitalName =et_hospital.getText().toString();
				java.lang.String deptName = tv_dept.getText().toString();
				java.lang.String professionalRanksName = tv_ZC.getText().toString();
				java.lang.String docEntityName = tv_bingzhong.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("doctorName", doctorName);
				intent.putExtra("deptName", deptName);
				intent.putExtra("hospitalName", hospitalName);
				intent.putExtra("province", province);
				intent.putExtra("docEntityName", docEntityName);
				// Turns a null id into "" so the docEntityids extra is always a string; with no
				// disease chosen it is "".
				if(TextUtils.isEmpty(Entityids)){
					Entityids=""; 
				}
				intent.putExtra("docEntityids", Entityids);
				intent.putExtra("professionalRanksName", professionalRanksName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound before the rank request starts, because its completion callback uses
		// tv_ZC.
		setContentView(R.layout.activity_doctor_condition_search);
		initView();
        //初始医生职称
        ReqDeptAsyncTask reqDeptAsyncTask = new ReqDeptAsyncTask(this,2);
        // The request runs without a progress dialog, and the callback reads only the rank list
        // from the returned ReqPatientList.
        reqDeptAsyncTask.setShowProgressDialog(false);
        reqDeptAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            private ArrayList<ReqPatientSelect> RanksList;
            @Override
            public void onComplete(BaseBean bean) {
                super.onComplete(bean);
                ReqPatientList respatientList = (ReqPatientList)bean;
                // A null result or an empty rank list leaves tv_ZC without a click listener, so
                // tapping the rank field does nothing.
                if(respatientList != null && respatientList.getRanksList() != null && respatientList.getRanksList().size()>0){
                    RanksList = new ArrayList<ReqPatientSelect>();
                    RankslistView = new ListView(DoctorSearchConditionActivity.this);
                    RanksList.addAll(respatientList.getRanksList());
                    // Fills the ListView now; the popup itself is created on the first tap of
                    // tv_ZC.
                    SelectPopWin(RanksList, tv_ZC, RankslistView);
                    tv_ZC.setOnClickListener(clickListener);

                }
            }
        });
        reqDeptAsyncTask.execute();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText("高级搜索");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		et_nick =		(EditText) findViewById(R.id.et_nick);	//昵称
		et_hospital =	(EditText)findViewById(R.id.et_hospital);	//医院
		ll_dept = (LinearLayout) findViewById(R.id.ll_dept);		// ll_dept 所在科室
		ll_province = (LinearLayout) findViewById(R.id.ll_province);// ll_province 所在省份
		tv_dept = (TextView)findViewById(R.id.tv_dept);  //ll_dept 所在科室布局的控件 选择跳转
		tv_ZC = (TextView) findViewById(R.id.tv_ZC);
		tv_SF = (TextView) findViewById(R.id.tv_SF);
		tv_bingzhong = (TextView)findViewById(R.id.tv_bingzhong);
		bt_search = (Button) findViewById(R.id.bt_search); //搜索按钮
		tv_bingzhong.setOnClickListener(clickListener);
		bt_search.setOnClickListener(clickListener);
		ll_dept.setOnClickListener(clickListener);
		ll_province.setOnClickListener(clickListener);
	}
	@Override
	protected void initSingleLogic() {
	}

	/**
	 * 职称pop选择
	 * 
	 * @param list 传入的集合
	 * @param v 显示所选项的TextView
	 * @param listView 弹窗中的列表
	 */
	private void SelectPopWin(final List<ReqPatientSelect> list,
			final TextView v,ListView listView) {
		// Only configures the list, and ShowPopWin puts it into the popup. An item can be tapped
		// only after that, so popWin already exists when dismiss is called below.
		listView.setBackgroundResource(R.drawable.listview_background);
		listView.setDivider(null);
		listView.setSelector(getResources().getDrawable(
				R.drawable.list_selector));
		listView.setVerticalScrollBarEnabled(false);
		SelectAdapter adapter = new SelectAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					v.setText(list.get(position).getName());
					rankID =list.get(position).getId();
			popWin.dismiss();
				}
			});
	}
	
	private void ShowPopWin(TextView v,ListView listView) {
		// The popup is built once and reused. Its width is the anchor's width at the first tap and
		// its height is a fixed 300 pixels.
		if (popWin == null) {
			popWin = new PopupWindow(this);
			popWin.setWidth(v.getWidth());
			popWin.setHeight(300);
			popWin.setOutsideTouchable(true);
			popWin.setFocusable(true);
		}
		// Content is set on every show, and the drop-down appears directly under the anchor with
		// no offset.
		popWin.setContentView(listView);
		popWin.showAsDropDown(v, 0, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result without data leaves the current selections unchanged.
		if (resultCode == Activity.RESULT_OK && null != data) {
			// 病种
			if (requestCode == 130) {
				// The ids are remembered so the next trip to the disease picker passes them back
				// in.
				Entityids = data.getStringExtra("tityid");
				java.lang.String entityname = data.getStringExtra("entityname");
				tv_bingzhong.setText(entityname);
			} else if (requestCode == 100) {
				// 所在科室
				deptID = data.getStringExtra("ID");
				deptname = data.getStringExtra("deptname");
                tv_dept.setText(deptname);
			}else if (requestCode==110){
				// Only the province name is kept; no id is stored for it.
				java.lang.String Provincename = data.getStringExtra("Provincename");
				tv_SF.setText(Provincename);
			}
		}
	}
	@Override
	public void changTatle() {

	}

}
