/*
 * Lists questionnaire templates and turns a tap on a row's add icon into a broadcast carrying the
 * question's title, URL and id. ComeActivity, fixed at construction, picks the path. For
 * "ManageSendMessageContextActivity" the icon gets the tianjia background and a tap sends
 * ACTION_UPDATE_PATIENT_SENDMANAGE_LIST. In any other case a tap either opens a login prompt or
 * sends a new-message broadcast addressed to this app's package. Both broadcast paths finish the
 * host activity.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.LoginActivity;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.EconBroadcastContent;

import java.util.List;

public class QuestionLibraryListAdapter extends BaseAdapter {

	private List<QuestionBean> questionLIst;
	private Activity activity;
	private String patientId;
	/**
	 * Name of the host screen. It is only ever compared with "ManageSendMessageContextActivity".
	 */
	private String ComeActivity;

	public QuestionLibraryListAdapter(List<QuestionBean> questionList,
			Activity activity, String ComeActivity, String patientId) {
		super();
		this.questionLIst = questionList;
		this.activity = activity;
		this.patientId = patientId;
		this.ComeActivity = ComeActivity;
	}

	@Override
	public int getCount() {

		return questionLIst.size();
	}

	@Override
	public Object getItem(int prostion) {
		return questionLIst.get(prostion);
	}

	@Override
	public long getItemId(int prostion) {
		return prostion;
	}

	@Override
	public View getView(int prostion, View convertView, ViewGroup arg2) {
		QuestionListItemHolder holder;
		if (convertView == null) {
			holder = new QuestionListItemHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_item_question_library, null);
			TextView questionTitle = (TextView) convertView
					.findViewById(R.id.questionTitle);
			TextView questionDate = (TextView) convertView
					.findViewById(R.id.questionDate);
			ImageView questionAdd = (ImageView) convertView
					.findViewById(R.id.questionAdd);
			ImageView questionMarkImg = (ImageView) convertView
					.findViewById(R.id.questionMarkImg);
			TextView question_tv_info = (TextView) convertView
					.findViewById(R.id.question_tv_info);

			holder.questionAdd = questionAdd;
			// Set only at inflation. ComeActivity never changes for this adapter, so a recycled
			// row already carries this background.
			if ("ManageSendMessageContextActivity".equals(ComeActivity)) {
				holder.questionAdd.setBackgroundResource(R.drawable.tianjia);
			}
			holder.questionMarkImg = questionMarkImg;
			holder.questionTitle = questionTitle;
			holder.questionDate = questionDate;
			holder.question_tv_info = question_tv_info;
			convertView.setTag(holder);
		} else {
			holder = (QuestionListItemHolder) convertView.getTag();
		}
		// Set on every bind, so new and recycled rows both show the questionaire_mine mark.
		holder.questionMarkImg
				.setBackgroundResource(R.drawable.questionaire_mine);
		final QuestionBean bean = questionLIst.get(prostion);
		holder.questionTitle.setText(bean.getQuestionTitle());
		holder.questionDate.setText(bean.getSendNum() + "次使用");
		holder.question_tv_info.setText(bean.getInstruction());
		// A new listener is attached on each bind and replaces the one from the row's previous
		// position, so the captured bean matches the row now shown.
		holder.questionAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("ManageSendMessageContextActivity".equals(ComeActivity)) {
					Intent intentMessage = new Intent(
							"ACTION_UPDATE_PATIENT_SENDMANAGE_LIST");
					intentMessage.putExtra("type", "question");
					intentMessage.putExtra("title", bean.getQuestionTitle());
					// "&type=1" is appended to the stored URL, so a URL ending in "?q=1" is sent
					// ending in "?q=1&type=1".
					intentMessage.putExtra("url", bean.getUrl() + "&type=1");
					intentMessage.putExtra("id", bean.getId());
					activity.sendBroadcast(intentMessage);
					activity.finish();
				} else {
					// When EconApplication.isFeelinglogin is true, nothing is sent and the host
					// stays open; only the login prompt appears.
					if (EconApplication.isFeelinglogin) {
						// 去登陆操作---跳转到登陆页面
						CheckLoginDialog();
					} else {
						// Besides the question fields, the broadcast carries the current master
						// consult id from EconApplication, the patient id given at construction,
						// and "chat" as the consult way.
						Intent intentNewMsg = new Intent(
								"com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY");
						intentNewMsg.putExtra(
								"KEY_CONSULT_ID",
								EconApplication.currentMasterConsultId);
						intentNewMsg.putExtra("KEY_CONSULT_WAY", "chat");
						intentNewMsg
								.putExtra("KEY_PATIENT_ID", patientId);
						intentNewMsg.putExtra("TODO", "question");
						intentNewMsg.putExtra("title", bean.getQuestionTitle());
						intentNewMsg.putExtra("content", bean.getContent());
						intentNewMsg.putExtra("url", bean.getUrl() + "&type=1");
						intentNewMsg.putExtra("id", bean.getId());
						// setPackage limits delivery to receivers in this app. The send also
						// requires receivers to hold EconBroadcastContent.PERMISSION_NEW_MSG.
						intentNewMsg.setPackage(activity.getPackageName());
						activity.sendBroadcast(intentNewMsg, EconBroadcastContent.PERMISSION_NEW_MSG);
						activity.finish();
					}
				}

			}
		});
		return convertView;
	}

	class QuestionListItemHolder {
		public TextView questionTitle;
		public ImageView questionMarkImg;
		public TextView questionDate;
		public ImageView questionAdd;
		public TextView question_tv_info;
	}

	/** 去登陆对话框 **/
	private void CheckLoginDialog() {
		// Shows the dialog_content text. DialogOk opens LoginActivity and then dismisses the
		// dialog, while DialogOUT has an empty body.
		final DialogUtil dialogUtil = new DialogUtil(activity);
		dialogUtil.ShowDialog(activity.getResources().getString(
				R.string.dialog_content));
		dialogUtil.setLinstionner(new DialogLinstionner() {

			@Override
			public void DialogOk() {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
				dialogUtil.DialogDismiss();
			}

			@Override
			public void DialogOUT() {
			}
		});
	}

}
