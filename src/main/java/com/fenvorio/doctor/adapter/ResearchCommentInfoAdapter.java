/*
 * Shows a research project's comments as list rows, each with an avatar, the author, the time, an
 * optional sign mark and the text. getView reuses rows through ViewHolder and picks one of two
 * layouts per comment: a plain comment when no doctor id is set, or a reply block that names the
 * doctor. Tapping either layout opens CommentInputEditActivity to write a reply, started for a
 * result with request code 1 through the hosting ResearchInfoActivity. Tapping the avatar opens
 * CommentDoctorInfoActivity for the comment's user.
 */
package com.fenvorio.doctor.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.research.CommentDoctorInfoActivity;
import com.fenvorio.doctor.activity.research.CommentInputEditActivity;
import com.fenvorio.doctor.activity.research.ResearchInfoActivity;
import com.fenvorio.doctor.bean.ResearchCommentBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.List;

public class ResearchCommentInfoAdapter extends BaseAdapter {
	private ResearchInfoActivity activity;
	private List<ResearchCommentBean> comments;
	@SuppressWarnings("unused")
	private PulldownListView listView;

	public ResearchCommentInfoAdapter(ResearchInfoActivity activity,
			List<ResearchCommentBean> comments, PulldownListView listView) {
		this.activity = activity;
		this.comments = comments;
		this.listView = listView;
	}

	@Override
	public int getCount() {

		return comments.size();
	}

	@Override
	public Object getItem(int position) {

		return comments.get(position);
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
			convertView = View.inflate(activity,
					R.layout.list_item_research_comment, null);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.comment_iv_icon);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.commnet_tv_name);
			// 时间
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.comment_tv_time);
			holder.iv_tongtong = (ImageView) convertView
					.findViewById(R.id.comment_iv_tongtong);
			// 主内容
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.comment_tv_content);

			holder.ll_reply = (LinearLayout) convertView
					.findViewById(R.id.comment_ll_reply);
			holder.tv_replyname = (TextView) convertView
					.findViewById(R.id.comment_tv_replyname);
			holder.tv_replyinfo = (TextView) convertView
					.findViewById(R.id.comment_tv_replyinfo);

			// These are the defaults for a fresh row; the bind below sets both again for every
			// comment, so a reused row never stays in the other layout.
			holder.ll_reply.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These values are final because the click listeners below capture them.
		final ResearchCommentBean commentBean = comments.get(position);
		final String researchid = commentBean.getResearchId();
		final String comment = commentBean.getComment();
		final String commentdate = commentBean.getCommentDate();
		final String username = commentBean.getCommentUserName();
		final String userid = commentBean.getCommentUserId();
		final String doctorid = commentBean.getCommentDoctorId();
		final String doctorname = commentBean.getCommentDoctorName();
		String picUrl = commentBean.getDoctorPic();
		boolean issign = commentBean.isSign();

		holder.tv_name.setText(username);

		holder.tv_time.setText(commentdate);
		// Visibility is set in both branches because a reused row may still show the previous
		// comment's mark.
		if (issign) {
			holder.iv_tongtong.setVisibility(View.VISIBLE);
		} else {
			holder.iv_tongtong.setVisibility(View.GONE);
		}

		// Relative paths get the image host prefix, and any value starting with "http", https
		// included, is used as it is. An empty value shows the default doctor picture, which also
		// replaces a reused row's old image.
		if (!TextUtils.isEmpty(picUrl)) {
			if (!picUrl.startsWith("http")) {
				picUrl = "http://img.doctor-app.example" + picUrl;
			}
			ImageLoaderUtil.displayImageFromNet(picUrl, holder.iv_icon,
					R.drawable.default_doctor);
		} else {
			holder.iv_icon.setImageResource(R.drawable.default_doctor);
		}

		// A comment with no doctor id shows as plain text; one with a doctor id shows in the reply
		// block under that doctor's name.
		if (TextUtils.isEmpty(doctorid)) {
			holder.ll_reply.setVisibility(View.GONE);
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(comment);
			holder.tv_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The reply screen receives the research id and the commenter's id and name,
					// and its title reads as 回复 plus the name plus 医生.
					Intent intent = new Intent(activity,
							CommentInputEditActivity.class);
					intent.putExtra("KEY_TITLE", "回复" + username
							+ "医生");
					intent.putExtra("researchid", researchid);
					intent.putExtra("id", userid);
					intent.putExtra("name", username);
					// Starting through the activity sends the result back to ResearchInfoActivity
					// under request code 1.
					activity.startActivityForResult(intent, 1);
				}
			});
		} else {
			holder.ll_reply.setVisibility(View.VISIBLE);
			holder.tv_content.setVisibility(View.GONE);
			holder.tv_replyname.setText(doctorname);
			holder.tv_replyinfo.setText(comment);

			// Carries the same extras as the plain branch, so a reply made from a doctor's reply
			// still addresses the original commenter.
			holder.ll_reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							CommentInputEditActivity.class);
					intent.putExtra("KEY_TITLE", "回复" + username
							+ "医生");
					intent.putExtra("researchid", researchid);
					intent.putExtra("id", userid);
					intent.putExtra("name", username);
					activity.startActivityForResult(intent, 1);
				}
			});
		}

		// Opens the profile of the comment's user id, whichever layout the row shows.
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						CommentDoctorInfoActivity.class);
				intent.putExtra("userId", userid);
				activity.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
		private ImageView iv_tongtong;
		private TextView tv_time;
		private TextView tv_content;
		private LinearLayout ll_reply;
		private TextView tv_replyname;
		private TextView tv_replyinfo;
	}

}
