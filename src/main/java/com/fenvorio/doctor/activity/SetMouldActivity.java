/*
 * Shows the doctor's quick-reply templates in a list and lets the user add, edit or delete them.
 * Each time the screen resumes, a list request fills `moulds` and a fresh `MyMouldAdapter` is set
 * on the `ListView`. Tapping a row fetches that template's full content, then opens
 * `SetMouldAddActivity` with it. A long press toggles the row's delete icon, and tapping that icon
 * runs `MouldDeleteAsyncTask`. `SetMouldSyck` and the parsers share the inherited `ValueParams`
 * and `responseInfo` fields, so the parameters must be set before each request.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.MouldDeleteAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Mould;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetMouldActivity extends BaseActivity {
	private TextView title;// 标题
	private View back;// 返回
	private ListView set_lv_mould;// 模板
	private ImageView set_iv_addmould;// 添加模板
	private MyMouldAdapter MyMouldAdapter;// 适配器
	/**
	 * Rebuilt by `ShowResponseData` on every list load and shortened by a successful delete; the
	 * adapter reads it live, so any change needs `notifyDataSetChanged` or a new adapter.
	 */
	public List<Mould> moulds;
	/**
	 * Overwritten for every parsed row, so after parsing it holds the last row of the list.
	 */
	public Mould mould;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1、指定布局
		setContentView(R.layout.activity_set_mould);
		// 1.1 指定按钮
		// 1.2 填充值
		initView();
		// 1.3 监听
		setListener();// 指定监听
	}

	@Override
	protected void onResume() {
		// `ValueParams` is rebuilt here because a row tap replaces it with an "id" pair; the
		// reload also runs after returning from the editor, so saved changes appear in the list.
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair doctorPair = new BasicNameValuePair("doctorId",EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(doctorPair);
		SetMouldSyck(1, null);
		super.onResume();
	}
	@Override
	public void changTatle() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.set_response_manage);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		set_lv_mould = (ListView) findViewById(R.id.set_lv_mould);
		set_iv_addmould = (ImageView) findViewById(R.id.set_iv_addmould);		
	}

	@Override
	protected void initSingleLogic() {

	}
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}
		}
	};

	@Override
	public void setListener() {
		super.setListener();
		set_iv_addmould.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到模板创建页面去
				Intent mouldadd = new Intent(SetMouldActivity.this,
						SetMouldAddActivity.class);
				// Request code 0 is not checked anywhere; `onActivityResult` treats every return
				// the same.
				startActivityForResult(mouldadd, 0);
				
			}
		});		
		// 模板的点击获取
		set_lv_mould.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 获取点击的id 穿过去
				Mould mould = moulds.get(position);
				ValueParams = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair idPari = new BasicNameValuePair("id",mould.getId());
				ValueParams.add(idPari);
				SetMouldSyck(2,mould);
			}
		});
		// 模板的长按显示删除
		set_lv_mould.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				//弹出删除图标
				Mould mould = moulds.get(position);
				// Flips the row's flag, which `getView` reads to show or hide the delete icon;
				// returning true consumes the long press so the normal item click does not also
				// fire.
				mould.setShwo(!mould.isShwo());
				MyMouldAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}
	// 网络请求查找模板
	private void SetMouldSyck(final int requestType,final Mould selectedMould) {
		new MyHttpTask<String>(){
			@Override
			protected void onPreExecute() {			
				progressDialog = EconDialogUtil.createProgressDialog(SetMouldActivity.this);
				progressDialog.show();
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {
				//判断时数什么网络请求
				if (requestType == 1) {
				responseInfo =EconHttpUtil.post("https://api.example/client/answerTemplate/list.do", ValueParams);	
				} else if(requestType == 2){
					responseInfo =EconHttpUtil.post("https://api.example/client/answerTemplate/get.do", ValueParams);
				}
				// Any reply that is not a network error counts as "SUCCESS", including an empty
				// one; the post step checks for emptiness separately.
				return EconHttpUtil.isNetWorkError(responseInfo)?"ERROR":"SUCCESS";
			}
			@Override
			protected void onPostExecute(String result) {
				if(progressDialog != null &&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				if("ERROR".equals(result)){
					showToast(SetMouldActivity.this,getString(R.string.netErrorMsgStr),1);
				}else{// 成功的情况
					if(!TextUtils.isEmpty(responseInfo)){
						if (requestType == 1) {// 处理第一种情况
							// `moulds` is never null after parsing, so the adapter is always set;
							// an empty "rows" array therefore gives an empty list plus the "add
							// one" toast.
							ShowResponseData();
							//判断是否搜索到了
							if (moulds != null) {
								// 设置适配器
								MyMouldAdapter = new MyMouldAdapter();
								set_lv_mould.setAdapter(MyMouldAdapter);
							}
							if (moulds == null || moulds.isEmpty()) {// 没得到
								PromptManager.showToast(getApplicationContext(), "等你来、添加快捷回复");
							}
						} else if (requestType == 2) {// 处理第二种情况
							String content = ShowResponseOneData();
							//判断是否得到
							if (TextUtils.isEmpty(content)) {
								PromptManager.showToast(getApplicationContext(), R.string.netErrorMsgStr);
							} else {
								//已经获得content跳转
								Intent mouldadd = new Intent(SetMouldActivity.this,SetMouldAddActivity.class);
								mouldadd.putExtra("content",content);
								mouldadd.putExtra("mouldid",selectedMould.getId());
								mouldadd.putExtra("doctorId",selectedMould.getDoctorId());
								startActivityForResult(mouldadd, 0);
							}
						}
						
						
					}else{
						PromptManager.showToast(getApplicationContext(), getString(R.string.netErrorMsgStr));	
					}
				}
			
			}
		}.execute();
		
	}
	
	
	//解析单个模板返回
	protected String ShowResponseOneData() {
		// Stays null when the body is not JSON or lacks "content", because `getString` throws and
		// the exception is swallowed; the caller treats null as a failure.
		String content = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(responseInfo);
			if(null !=jsonObject){
				content = jsonObject.getString("content");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}
	//解析所有模板信息
	private void ShowResponseData() {
		// A new list is created before parsing, so a parse error keeps only the rows read so far;
		// for example, if the third row lacks "doctorId", two templates are shown.
		moulds = new ArrayList<Mould>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(responseInfo);
			if(null !=jsonObject){
				JSONArray array = (JSONArray) jsonObject.get("rows");
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject object =array.getJSONObject(i);
					String content = object.getString("content");
					String id = object.getString("id");
					String doctorId = object.getString("doctorId");
					mould = new Mould();
					mould.setContent(content);
					mould.setId(id);
					mould.setDoctorId(doctorId);
					// Every freshly loaded row starts with its delete icon hidden.
					mould.setShwo(false);
					moulds.add(mould);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//创建页面返回的处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// 列表可能尚未加载成功
		if (MyMouldAdapter != null) {
			MyMouldAdapter.notifyDataSetChanged();
		}
	}
		
	// 模板适配器
	class MyMouldAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return moulds.size();
		}

		@Override
		public Object getItem(int position) {
			return moulds.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, matching the position-based lookups in the click
			// handlers.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),R.layout.list_setmould_mould, null);
				holder.mould_iv_deldte = (ImageView) convertView.findViewById(R.id.mould_iv_deldte);
				holder.mould_tv_message = (TextView) convertView.findViewById(R.id.mould_tv_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Mould mould = moulds.get(position);
			holder.mould_tv_message.setText(mould.getContent());
			if(mould.isShwo()){
				holder.mould_iv_deldte.setVisibility(View.VISIBLE);
			}else {
				holder.mould_iv_deldte.setVisibility(View.GONE);
			}
			//删除模板
			holder.mould_iv_deldte.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DeleteMould(mould.getId(),position);
				}
			});			
			return convertView;
		}
	}

	public void DeleteMould(String id, final int position) {
		
		MouldDeleteAsyncTask mouldDeleteAsyncTask=new MouldDeleteAsyncTask(this, id);
		mouldDeleteAsyncTask.setShowProgressDialog(true);//显示一个进度条
		mouldDeleteAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				if("true".equals(bean.getSuccess())){
					// Removes by the position captured when the row was bound, then redraws so the
					// following rows shift up.
					moulds.remove(position);// 快捷那边删除
					MyMouldAdapter.notifyDataSetChanged();
				}
				showToast(SetMouldActivity.this,bean.getContent(),0);
				super.onComplete(bean);
			}
		});
		mouldDeleteAsyncTask.execute();
	}
	
	class ViewHolder {
		TextView mould_tv_message;// 模板内容
		ImageView mould_iv_deldte;// 删除图标
	}

}
