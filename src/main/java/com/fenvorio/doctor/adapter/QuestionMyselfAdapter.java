/*
 * Lists the user's own questionnaire templates with the same row layout as the library list and
 * decides what a tap on the add icon does. For ComeActivity "ManageSendMessageContextActivity", a
 * tap broadcasts ACTION_UPDATE_PATIENT_SENDMANAGE_LIST and closes the host. In other cases, once
 * past the login check, the host intent's "Activity" extra decides the action.
 * "EconConversationActivity" returns the question as an activity result, an empty extra opens
 * QuestionSendActivity, and any other value does nothing.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.LoginActivity;
import com.fenvorio.doctor.activity.QuestionSendActivity;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DialogUtil;

import java.util.List;

public class QuestionMyselfAdapter extends BaseAdapter {
	private List<QuestionBean> extendedQuestions;
	private Activity activity;
	private String ComeActivity;

	public QuestionMyselfAdapter(Activity activity,
			List<QuestionBean> extendedQuestions, String ComeActivity) {
		this.activity = activity;
		this.extendedQuestions = extendedQuestions;
		this.ComeActivity = ComeActivity;
	}

	@Override
	public int getCount() {
		return extendedQuestions.size();
	}

	@Override
	public Object getItem(int position) {
		return extendedQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_item_question_library, null);
			TextView questionTitle = (TextView) convertView
					.findViewById(R.id.questionTitle);
			TextView questioninfo = (TextView) convertView
					.findViewById(R.id.question_tv_info);
			TextView questionDate = (TextView) convertView
					.findViewById(R.id.questionDate);
			ImageView questionAdd = (ImageView) convertView
					.findViewById(R.id.questionAdd);
			ImageView questionMarkImg = (ImageView) convertView
					.findViewById(R.id.questionMarkImg);
			holder.questionAdd = questionAdd;
			// This tianjia background is set only at inflation. The question_request background
			// that every bind sets below replaces it, so bound rows show question_request.
			if ("ManageSendMessageContextActivity".equals(ComeActivity)) {
				holder.questionAdd.setBackgroundResource(R.drawable.tianjia);
			}
			holder.questionTitle = questionTitle;
			holder.questioninfo = questioninfo;
			holder.questionDate = questionDate;
			holder.questionMarkImg = questionMarkImg;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so recycled rows get the same mark as new ones.
		holder.questionMarkImg
				.setBackgroundResource(R.drawable.questionaire_mine);
		final QuestionBean bean = extendedQuestions.get(position);
		holder.questionTitle.setText(bean.getQuestionTitle());
		holder.questioninfo.setText(bean.getInstruction());
		holder.questionDate.setText(bean.getSendNum() + "次使用");
		holder.questionAdd.setBackgroundResource(R.drawable.question_request);
		// The listener is rebuilt on each bind, so the captured bean matches the row's current
		// position after recycling.
		holder.questionAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("ManageSendMessageContextActivity".equals(ComeActivity)) {
					Intent intentMessage = new Intent(
							"ACTION_UPDATE_PATIENT_SENDMANAGE_LIST");
					intentMessage.putExtra("type", "question");
					intentMessage.putExtra("title", bean.getQuestionTitle());
					// "&type=1" is appended to the stored URL, so "?q=1" becomes "?q=1&type=1".
					intentMessage.putExtra("url", bean.getUrl() + "&type=1");
					intentMessage.putExtra("id", bean.getId());
					activity.sendBroadcast(intentMessage);
					activity.finish();
				} else {
					// If EconApplication.isFeelinglogin is true, only the login prompt appears and
					// the host stays open.
					if (EconApplication.isFeelinglogin) {
						// 去登陆操作---跳转到登陆页面
						CheckLoginDialog();
					} else {
						// The value comes from the host activity's launch intent, so the same
						// adapter acts differently depending on how that screen was started.
						String onclick = activity.getIntent().getStringExtra(
								"Activity");
						if (!TextUtils.isEmpty(onclick)) {
							if ("EconConversationActivity".equals(onclick)) {
								Intent intent = new Intent();
								intent.putExtra("title", bean.getQuestionTitle());
								intent.putExtra("content", bean.getContent());
								intent.putExtra("url", bean.getUrl() + "&type=1");
								intent.putExtra("id", bean.getId());
								// Result code 1, with the title, content, URL and id in the data
								// intent, hands the question back to the screen that started the
								// host. The host then closes.
								activity.setResult(1, intent);
								activity.finish();
							}
						} else {
							// On this path the host stays open, and QuestionSendActivity is
							// started on top of it with the title, the id and question_type "1".
							Intent intent = new Intent(activity,
									QuestionSendActivity.class);
							intent.putExtra("question_title",
									bean.getQuestionTitle());
							intent.putExtra("question_id", bean.getId());
							intent.putExtra("question_type", "1");
							activity.startActivity(intent);
						}
					}
				}

			}
		});

		return convertView;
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

	class ViewHolder {
		public TextView questionTitle;
		public TextView questioninfo;
		public ImageView questionMarkImg;
		public TextView questionDate;
		public ImageView questionAdd;
	}

}
