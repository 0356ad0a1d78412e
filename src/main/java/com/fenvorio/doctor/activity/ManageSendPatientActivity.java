/*
 * Composes a text message to one patient or to a tag group. The title-bar button opens the history
 * screen for a result, and onActivityResult takes back a patient or tag and builds display labels.
 * Sending requires non-empty text and runs the four-argument ManageSendMessageAsyncTask. On
 * success it logs an analytics event carrying the patient or tag label, then closes.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.ManageSendMessageAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送短信
 */
public class ManageSendPatientActivity extends BaseActivity {
	private TextView			title;
	private ImageView			right;						// 群发历史
	private ImageView			back;						// 返回

	private EditText			et_content;					// 输入内容
	private Button				bt_send;					// 发送
	/**
	 * Starts empty and is only replaced by onActivityResult.
	 */
	private java.lang.String	tagId			= "";		// 标签id
	private java.lang.String	patientid		= "";		// 患者id
	private java.lang.String	cellphone;
	private java.lang.String	tagIdName;					// 标签名
	private java.lang.String	patientname;				// 患者姓名

	@Override
	protected void initSingleLogic() {

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		patientid = getIntent().getStringExtra("patientid");
		cellphone = getIntent().getStringExtra("cellphone");
		setContentView(R.layout.activity_manage_patient_send);
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		right = (ImageView) findViewById(R.id.iv_title_right);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.patient_send_meanage);
		right.setImageResource(R.drawable.send_message_history);
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		et_content = (EditText) findViewById(R.id.send_et_content);
		bt_send = (Button) findViewById(R.id.send_bt);
		bt_send.setOnClickListener(clickListener);
	}

	private View.OnClickListener	clickListener	= new View.OnClickListener() {
												@Override
												public void onClick(View clickedView) {
													if (clickedView == right) {
														Intent intent = new Intent(ManageSendPatientActivity.this, ManageSendMessageHistory.class);
														intent.putExtra("cellphone", cellphone);
														intent.putExtra("patientid", patientid);
														// onActivityResult does not check the request or
														// result code. Any returned intent overwrites the
														// target fields.
														startActivityForResult(intent, 0);
													} else if (clickedView == back) {
														finish();
													} else if (clickedView == bt_send) {
														final java.lang.String content = et_content.getText().toString();
														// The text is not trimmed, so whitespace-only
														// content passes this check.
														if (TextUtils.isEmpty(content)) {
															showToast(ManageSendPatientActivity.this, "请填写短信内容", 0);
														} else {
															ManageSendMessageAsyncTask asyncTask = new ManageSendMessageAsyncTask(ManageSendPatientActivity.this,
																	patientid, tagId, content);
															asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
																@Override
																public void onComplete(BaseBean bean) {
																	showToast(ManageSendPatientActivity.this, bean.getContent(), 0);
																	if ("true".equals(bean.getSuccess())) {
																		Map<java.lang.String, java.lang.String> map = new HashMap<java.lang.String, java.lang.String>();
																		// The patient label takes precedence, and the tag
																		// label is used only when there is no patient name.
																		// If both are empty, the event is logged with an
																		// empty map. The values carry the prefixed labels
																		// built in onActivityResult.
																		if(!TextUtils.isEmpty(patientname)){
																			map.put("fasongxingming", patientname);
																		}else if(!TextUtils.isEmpty(tagIdName)){
																			map.put("fasongbiaoqian", tagIdName);
																		}
																		MobclickAgent.onEvent(ManageSendPatientActivity.this, "fasongduanxin", map);
																		finish();
																	}
																}
															});
															asyncTask.execute();
														}
													}
												}
											};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (intent != null) {
			// Every field is overwritten, and an absent extra becomes null, including patientid.
			patientid = intent.getStringExtra("patientid");
			patientname = intent.getStringExtra("patientname");
			tagId = intent.getStringExtra("tagId");
			tagIdName = intent.getStringExtra("tagIdName");
			// The label depends on tagId, not on the name. For example, tagId "12" with name "A"
			// becomes "  标签:A", while an empty tagId gives "" even if a name arrived.
			if(TextUtils.isEmpty(tagId)){
				tagIdName ="";
			}else{
				tagIdName = "  标签:"+tagIdName;
			}
			if(TextUtils.isEmpty(patientname)){
				patientname ="";
			}else{
				patientname = "  名称:"+patientname;
			}
			
		}
	}

	@Override
	public void changTatle() {
		
	}
}
