/*
 * Shows one research project's author, photo, hospital, name and content above a pageable comment
 * list, with a box for posting a comment. onCreate takes the project from the intent, binds the
 * views and fills them, then starts two background requests: one for the first page of comments
 * and one that fetches the project again and redraws the header. Every comment response, whether
 * from the first load, a pull-down, a pull-up, a post or a returned result, goes through
 * updateDCDataView. The CommentRefresh flag decides whether that call replaces or extends the
 * comments list the adapter shows.
 */
package com.fenvorio.doctor.activity.research;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.adapter.ResearchCommentInfoAdapter;
import com.fenvorio.doctor.asynctask.CommentRelpayAsyncTask;
import com.fenvorio.doctor.asynctask.ResearchCommentAsyncTask;
import com.fenvorio.doctor.asynctask.ResearchDoctorInfoAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchCommentBean;
import com.fenvorio.doctor.bean.ResearchCommentListBean;
import com.fenvorio.doctor.bean.ResearchDoctor;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医促通-科研信息
 * 
 *
 */
public class ResearchInfoActivity extends BaseActivity {

	/**
	 * 页面参数
	 */
	private ResearchDoctor doctor;
	/**
	 * The same list instance is given to the adapter in initView, so it is only cleared or
	 * appended in place, each time followed by notifyDataSetChanged.
	 */
	private List<ResearchCommentBean> comments;

	/**
	 * 页面组件
	 */
	private TextView title;
	private ImageView back; // 返回按钮
	private ImageView iv_doctoricon; // 人员头像
	private TextView tv_name;// 人员姓名
	private TextView tv_hospt;// 人员所属医院
	private TextView tv_project;// 项目名称
	private EditText ev_project_content;// 项目内容
	private TextView tv_sendBtn;// 发布按钮
	private EditText et_imput;// 评论输入
	private PulldownListView pull_comment;// 评论列表
	private ResearchCommentInfoAdapter commentadapter;// 评论列表适配器
	private ImageView iv_resultid;// 无结果显示

	/**
	 * 页面状态
	 */
	private boolean CommentRefresh = true;// 评论下拉刷新
	/**
	 * Page number as reported by the last response. A pull-up asks for offset currentPage *
	 * countOfPage, so page 2 with 10 per page starts at row 20.
	 */
	private int currentPage = 1;// 当前页（默认第一页）
	/**
	 * Total from the server, updated only in refresh mode. Pull-up is enabled only while it
	 * exceeds countOfPage.
	 */
	private int records = 0;// 记录总数
	private final int countOfPage = 10;// 一页返回的数据条数
	private String researchId;// 医促通项目ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 引入页面显示参数
		doctor = (ResearchDoctor) getIntent().getExtras().getSerializable(
				"doctor");
		// researchId is read once here and kept even if the later project reload replaces or nulls
		// the doctor field.
		researchId = doctor.getId();
		// 加载布局
		setContentView(R.layout.activity_research_doctor_info);
		// 初始化页面控件
		initView();
		// 组件赋值
		PutViewText();
		// 评论列表网络请求
		CommentAsyncTask();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.title_tv_research_doc);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		iv_doctoricon = (ImageView) findViewById(R.id.research_iv_doctoricon);
		tv_name = (TextView) findViewById(R.id.research_tv_name);
		tv_hospt = (TextView) findViewById(R.id.research_tv_hospt);
		tv_project = (TextView) findViewById(R.id.research_tv_project);
		ev_project_content = (EditText) findViewById(R.id.research_et_project_content);
		tv_sendBtn = (TextView) findViewById(R.id.coment_tv_sendBtn);
		tv_sendBtn.setOnClickListener(clickListener);
		et_imput = (EditText) findViewById(R.id.coment_et_input);
		pull_comment = (PulldownListView) findViewById(R.id.research_pull_comment);
		iv_resultid = (ImageView) findViewById(R.id.no_resultId);
		pull_comment.setEmptyView(iv_resultid);
		// Pull-up stays off until a refresh reports more records than fit on one page.
		pull_comment.setPullLoadEnable(false);

		pull_comment
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

					@SuppressWarnings("rawtypes")
					@Override
					public void onRefresh() {
						// 进行评论-下拉刷新
						CommentRefresh = true;
						// Paging is reset, and records is then passed as the offset, so a refresh
						// always starts from row 0.
						currentPage = 1;
						records = 0;
						ResearchCommentAsyncTask task = new ResearchCommentAsyncTask(
								records, researchId, ResearchInfoActivity.this);
						task.setShowProgressDialog(false);
						task.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean bean) {
								if (bean != null) {
									ResearchCommentListBean rcbean = (ResearchCommentListBean) bean;
									updateDCDataView(rcbean);
									ListViewUtil.setListViewHeight(pull_comment);
								} else {
									// On a null response updateDCDataView is never reached, so the
									// refresh indicator has to be stopped here.
									pull_comment.stopRefresh();
								}
								super.onComplete(bean);
							}
						});
						task.execute();
					}

					@SuppressWarnings("rawtypes")
					@Override
					public void onLoadMore() {
						// 进行评论-上拉加载更多
						CommentRefresh = false;
						// The offset skips rows already covered. For example, currentPage 1 gives
						// offset 10, which asks for the second block of ten.
						ResearchCommentAsyncTask task = new ResearchCommentAsyncTask(
								currentPage * countOfPage, researchId,
								ResearchInfoActivity.this);
						task.setShowProgressDialog(false);
						task.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean bean) {
								ResearchCommentListBean rcbean = (ResearchCommentListBean) bean;
								if (rcbean != null) {
									updateDCDataView(rcbean);
									ListViewUtil.setListViewHeight(pull_comment);
								} else {
									pull_comment.stopLoadMore();
								}
								super.onComplete(bean);
							}
						});
						task.execute();
					}
				});
		comments = new ArrayList<ResearchCommentBean>();
		commentadapter = new ResearchCommentInfoAdapter(
				ResearchInfoActivity.this, comments, pull_comment);
		pull_comment.setAdapter(commentadapter);

	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {

	}

	/**
	 * 控件点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressWarnings("rawtypes")
		@Override
		public void onClick(View v) {
			// 后退
			if (v == back) {
				ResearchInfoActivity.this.finish();
			}
			// 发布评论
			else if (v == tv_sendBtn) {
				String s1 = et_imput.getText().toString();
				// Empty input only shows a toast and sends no request.
				if (TextUtils.isEmpty(s1)) {
					showToast(ResearchInfoActivity.this, "请输入评论内容", 0);
				} else {
					CommentRelpayAsyncTask task = new CommentRelpayAsyncTask(
							ResearchInfoActivity.this, researchId, "", "", s1);
					task.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean bean) {
							// Success is the string "true" in the response. Any other value shows
							// the server's content text as a toast.
							if ("true".equals(bean.getSuccess())) {
								et_imput.setText("");
								// 评论列表重新请求
								ResearchCommentAsyncTask task = new ResearchCommentAsyncTask(
										0, researchId, ResearchInfoActivity.this);
								task.setCompleteListener(new AsyncTaskCompleteListener() {
									@Override
									public void onComplete(BaseBean bean) {
										if (bean != null) {
											ResearchCommentListBean leavemessage = (ResearchCommentListBean) bean;
											// The flag is set before the update so the list is
											// replaced, not appended to, even if the last action
											// was a pull-up.
											CommentRefresh = true;
											updateDCDataView(leavemessage);
											ListViewUtil
													.setListViewHeight(pull_comment);
										}
										super.onComplete(bean);
									}
								});
								task.execute();
							} else {
								showToast(ResearchInfoActivity.this,
										bean.getContent(), 0);
							}

						}
					});
					task.execute();
				}
			}
		}
	};

	/**
	 * 显示页面信息
	 */
	private void PutViewText() {
		DocterImageSet();
		String username = doctor.getCreateUserName();
		String hosptial = doctor.getHosptialName();
		String projectname = doctor.getProjectName();
		String projectcontent = doctor.getProjectContent();
		ev_project_content.setText(projectcontent);
		tv_name.setText(username);
		tv_hospt.setText(hosptial);
		tv_project.setText(projectname);
	}

	/**
	 * 加载人员头像
	 */
	private synchronized void DocterImageSet() {
		String url = doctor.getDoctorPic();
		doctor.getCreateUserId();
		if (!TextUtils.isEmpty(url)) {
			// The stored picture path is prefixed with the image host. The default drawable serves
			// as the placeholder while loading.
			url = "http://images.example" + url;
			ImageLoaderUtil.displayImageFromNet(url, iv_doctoricon,
					R.drawable.default_doctor);
		} else {
			// Without a picture path the default drawable is shown directly.
			iv_doctoricon.setImageResource(R.drawable.default_doctor);
		}
	}

	/**
	 * 评论的网络请求
	 */
	@SuppressWarnings("rawtypes")
	private void CommentAsyncTask() {
		// Offset 0 with CommentRefresh still at its initial true, so the first response fills the
		// list in replace mode.
		ResearchCommentAsyncTask task = new ResearchCommentAsyncTask(0,
				researchId, ResearchInfoActivity.this);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				if (bean != null) {
					ResearchCommentListBean leavemessage = (ResearchCommentListBean) bean;
					updateDCDataView(leavemessage);
					ListViewUtil.setListViewHeight(pull_comment);
				}
				super.onComplete(bean);
			}
		});
		task.execute();
		// This second request runs independently of the comment request, and either one may finish
		// first.
		ResearchDoctorInfoAsyncTask dtask = new ResearchDoctorInfoAsyncTask(
				researchId, this);
		dtask.setCompleteListener(new AsyncTaskCompleteListener<BaseBean>() {

			public void onComplete(BaseBean bean) {
				// The response replaces the doctor field. If it is null, the header keeps the
				// values taken from the intent.
				doctor = (ResearchDoctor) bean;
				if (doctor != null) {
					PutViewText();
				}
				super.onComplete(bean);
			}
		});
		dtask.execute();
	}

	/**
	 * 更新评论列表
	 */
	private void updateDCDataView(ResearchCommentListBean imessage) {
		// Both indicators are stopped because this method serves refresh and load-more alike.
		pull_comment.stopLoadMore();
		pull_comment.stopRefresh();
		// 如果是下拉刷新
		if (CommentRefresh) {
			comments.clear();
			comments.addAll(imessage.getRcList());
			commentadapter.notifyDataSetChanged();
			// For example, records "25" gives 25 > 10, so pull-up is enabled. Records "10" leaves
			// it disabled.
			records = Integer.valueOf(imessage.getRecords());
			currentPage = Integer.valueOf(imessage.getPage());
			if (records > countOfPage) {
				pull_comment.setPullLoadEnable(true);
			} else {
				pull_comment.setPullLoadEnable(false);
			}
		}
		// 如果是上拉加载更多
		else {
			// In load-more mode records and the pull-up setting are left unchanged, and only the
			// page number advances.
			comments.addAll(imessage.getRcList());
			commentadapter.notifyDataSetChanged();
			currentPage = Integer.valueOf(imessage.getPage());
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void onActivityResult(int RequestCode, int ResultCode, Intent data) {
		// The comments are reloaded only when result data is present and the request code is 1.
		// The super call runs in every case.
		if (data != null) {
			if (RequestCode == 1) {
				// 评论列表重新请求
				ResearchCommentAsyncTask task = new ResearchCommentAsyncTask(0,
						researchId, ResearchInfoActivity.this);
				task.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						if (bean != null) {
							ResearchCommentListBean leavemessage = (ResearchCommentListBean) bean;
							CommentRefresh = true;
							updateDCDataView(leavemessage);
							ListViewUtil.setListViewHeight(pull_comment);
						}
						super.onComplete(bean);
					}
				});
				task.execute();
			}
		}
		super.onActivityResult(RequestCode, ResultCode, data);
	}
}
