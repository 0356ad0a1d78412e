/*
 * Renders a patient's case-history timeline, one row per history bean. Each row shows a date and a
 * visit-type badge, a grid of attached pictures and a swipeable nested list of questions. Tapping
 * a picture either clears its delete flag or opens a gallery positioned on that picture. Tapping a
 * question opens an editor or a browser for a result, and swiping a question offers send and/or
 * delete actions. These actions run async tasks and refresh the nested list only when the server
 * reports success. A single swipe-menu creator is built in the constructor and shared by every
 * row.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BrowserQuestonActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.activity.InputEditActivity;
import com.fenvorio.doctor.activity.ManagePatientCaseHistory;
import com.fenvorio.doctor.asynctask.QuestionDeleteAsyckTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthCaseHistoryBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenu;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuCreator;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuItem;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ManagePatientCaseHistoryAdapter extends BaseAdapter {

	private Activity activity;
	private SwipeMenuCreator creator;
	/**
	 * Sent with each question by QuestionSendAsyckTask when the send action is chosen.
	 */
	private String patientid;
	private List<HealthCaseHistoryBean> Beans;

	public ManagePatientCaseHistoryAdapter(Activity activity,
			List<HealthCaseHistoryBean> Beans, String patientid) {
		this.activity = activity;
		this.patientid = patientid;
		this.Beans = Beans;
		// Built here so the creator exists before the first getView hands it to a nested list.
		createSwipeMenu();
	}

	@Override
	public int getCount() {
		return Beans.size();
	}

	@Override
	public Object getItem(int position) {
		return Beans.get(position);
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
			convertView = View.inflate(activity, R.layout.list_item_cast_file,
					null);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_case_time);
			holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
			holder.gv_history_image = (GridView) convertView
					.findViewById(R.id.gv_history_image);
			holder.lvc_history_table = (SwipeMenuListView) convertView
					.findViewById(R.id.lvc_history_table);
			// The nested question list is static inside a row, so its pull-to-load and
			// pull-to-refresh are switched off once, when the cell is created.
			holder.lvc_history_table.setPullLoadEnable(false);
			holder.lvc_history_table.setPullRefreshEnable(false);
			holder.iv_case_history = (ImageView) convertView
					.findViewById(R.id.iv_case_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HealthCaseHistoryBean bean = Beans.get(position);
		String time = bean.getCourseDiseaseTime();
		String Hospitaltime = bean.getHospitalStartDateStr();
		String content = bean.getCourseDiseaseType();
		List<HealthFileDCPicBean> ImageMapList = bean.getImageMapList();
		List<QuestionBean> QuessionMapList = bean.getMasterQuessionMapList();
		// The picture grid is hidden when the bean has no pictures, and shown again when a
		// recycled row is rebound to a bean that has some.
		if (ImageMapList != null && ImageMapList.size() > 0) {
			holder.gv_history_image.setVisibility(View.VISIBLE);
		} else {
			holder.gv_history_image.setVisibility(View.GONE);
		}

		// The picture and question lists are copied into per-bind lists. The click handlers and
		// async callbacks below close over these copies, so a removal changes the row on screen
		// and not the bean's own list.
		final ArrayList<HealthFileDCPicBean> dcBeans = new ArrayList<HealthFileDCPicBean>();
		dcBeans.addAll(ImageMapList);
		final CaseHistoryAdapter casehistoryadapter = new CaseHistoryAdapter(
				activity, dcBeans);
		holder.gv_history_image.setAdapter(casehistoryadapter);
		casehistoryadapter.notifyDataSetChanged();
		// ListViewUtil sizes the grid from the picture count. This runs after the adapter is set,
		// so the size matches the pictures now bound.
		ListViewUtil.setGridViewHorizontalWH(holder.gv_history_image,
				dcBeans.size(), activity);

		final ArrayList<QuestionBean> plans = new ArrayList<QuestionBean>();
		plans.addAll(QuessionMapList);
		final WriterTableQuestionAdapter questionadapter = new WriterTableQuestionAdapter(
				activity, plans);
		holder.lvc_history_table.setAdapter(questionadapter);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// LayoutParams margins are raw pixels, not dp, so the visible gap changes with screen
		// density.
		lp.setMargins(15, 0, 10, 20);
		holder.lvc_history_table.setLayoutParams(lp);
		questionadapter.notifyDataSetChanged();
		// The height is computed after the question adapter is set and notified, so it is measured
		// against the current question rows.
		ListViewUtil.setListViewHeight(holder.lvc_history_table);

		// The badge drawable is picked by the course-type label. The three visit types show the
		// course time, while the two hospital labels show the hospital start date instead.
		if ("首诊".equals(content)) {

			holder.tv_time.setText(time);
			holder.iv_case_history
					.setBackgroundResource(R.drawable.case_shouzhen);
		} else if ("复诊".equals(content)) {
			holder.tv_time.setText(time);
			holder.iv_case_history
					.setBackgroundResource(R.drawable.case_fuzhen);
		} else if ("随访".equals(content)) {
			holder.tv_time.setText(time);
			holder.iv_case_history
					.setBackgroundResource(R.drawable.case_suifang);
		} else if ("住院/出院".equals(content) || "住院".equals(content)) {
			holder.tv_time.setText(Hospitaltime);
			holder.iv_case_history
					.setBackgroundResource(R.drawable.case_zhuyuan);
		}
		
		holder.gv_history_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						HealthFileDCPicBean picbean = dcBeans.get(position);

						// A flagged picture only has its flag cleared and the grid refreshed on
						// the first tap. Only a tap on an unflagged picture opens the full-size
						// gallery.
						if (picbean.isShowDelete()) {
							picbean.setShowDelete(false);
							casehistoryadapter.notifyDataSetChanged();
						} else {
							showDCBigImg(picbean, dcBeans);
						}
					}
				});

		holder.lvc_history_table.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is skipped and every other position is shifted down by one to
						// index plans. For example, a tap on position 3 opens plans.get(2).
						if (position >= 1) {
							QuestionBean questionBean = plans.get(position - 1);
							String type = questionBean.getType();
							if ("1".equals(type)) {
								Intent intent = new Intent(activity,
										InputEditActivity.class);
								intent.putExtra("KEY_STRING",
										questionBean.getQuesstionName());
								// Type "1" questions open a text editor with request code 150, and
								// type "2" questions open a browser page with request code 101.
								activity.startActivityForResult(intent, 150);
								Class<? extends Activity> class1 = activity
										.getClass();
								String packname = class1.getName();
								// Only when the host activity is ManagePatientCaseHistory are the
								// question id and this row's case-history id written into its
								// fields. They are written right after the editor is launched and
								// before any result can come back.
								if ("com.fenvorio.doctor.activity.ManagePatientCaseHistory"
										.equals(packname)) {
									ManagePatientCaseHistory context = (ManagePatientCaseHistory) activity;
									context.quesstionId = questionBean
											.getQuesstionId();
									context.casehistoryID = bean.getId();
								}

							} else if ("2".equals(type)) {
								Intent intent = new Intent(activity,
										BrowserQuestonActivity.class);
								intent.putExtra("KEY_FROM_SOURCE",
										"QUESTION_LIST_ITEM");
								// The fixed query parameter is appended directly to the question's
								// URL string.
								intent.putExtra("KEY_URL",
										questionBean.getUrl() + "&type=1");
								activity.startActivityForResult(intent, 101);
							}
						}
					}
				});

		// INVISIBLE, unlike GONE, keeps the top image's space in the first row, so every row has
		// the same layout.
		if (position == 0) {
			holder.iv_top.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_top.setVisibility(View.VISIBLE);
		}
		// Every row's nested list shares the one creator built in createSwipeMenu.
		holder.lvc_history_table.setMenuCreator(creator);
		holder.lvc_history_table
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int pos, SwipeMenu menu,
							int index) {
						// pos is the swiped row's index in plans.
						final int position = pos;
						final QuestionBean questionBean = plans.get(position);
						final String questionid = questionBean.getQuesstionId();
						final String type = questionBean.getType();
						// The menu size tells the two layouts apart: a two-item menu means 0 =
						// send and 1 = delete, while a one-item menu means 0 = delete.
						int items = menu.getMenuItems().size();
						switch (index) {
						// 发送（菜单只有一项时为删除）
						case 0:
							if (items == 1) {
								QuestionDeleteAsyckTask asyckTask = null;
								// Delete is built with a different constructor depending on the
								// question type: type "1" passes an empty first argument before
								// the id.
								if ("1".equals(type)) {
									asyckTask = new QuestionDeleteAsyckTask("",
											questionid);
								} else if ("2".equals(type)) {
									asyckTask = new QuestionDeleteAsyckTask(
											questionid);
								}
								asyckTask.setShowProgressDialog(true);
								asyckTask
										.setCompleteListener(new AsyncTaskCompleteListener() {
											public void onComplete(
													BaseBean basebean) {
												PromptManager.showToast(
														activity,
														basebean.getContent());
												if ("true".equals(basebean
														.getSuccess())) {
													// The captured position removes the swiped question
													// from the row's copy of the list, and only after
													// the server reports success.
													plans.remove(position);
													questionadapter.notifyDataSetChanged();
												}
												super.onComplete(basebean);
											};
										});
								asyckTask.execute();
							} else {
								QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(
										patientid, questionid);
								SendasyckTask.setShowProgressDialog(true);
								SendasyckTask
										.setCompleteListener(new AsyncTaskCompleteListener() {
											public void onComplete(
													BaseBean basebean) {
												PromptManager.showToast(
														activity,
														basebean.getContent());
												if ("true".equals(basebean
														.getSuccess())) {
													// A successful send only flips the question's
													// visible flag and redraws, so the question stays in
													// the list.
													questionBean
															.setVisibleAble(true);
													questionadapter.notifyDataSetChanged();
												}
												super.onComplete(basebean);
											};
										});
								SendasyckTask.execute();
							}

							break;
						case 1:
							// On a two-item menu, delete always uses the single-argument
							// constructor, whatever the question type.
							QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(
									questionid);
							asyckTask.setShowProgressDialog(true);
							asyckTask
									.setCompleteListener(new AsyncTaskCompleteListener() {
										public void onComplete(
												BaseBean basebean) {
											PromptManager.showToast(activity,
													basebean.getContent());
											if ("true".equals(basebean
													.getSuccess())) {
												plans.remove(position);
												questionadapter
														.notifyDataSetChanged();
											}
											super.onComplete(basebean);
										};
									});
							asyckTask.execute();
							break;
						}

						return false;
					}
				});
		return convertView;
	}

	/**
	 * Menu view type 0 gets a send item and then a delete item, and type 1 gets only delete. Both
	 * items are 70 dp wide, converted to pixels through DataTools, with 13-size white titles.
	 */
	private void createSwipeMenu() {
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item//新建发送菜单
				SwipeMenuItem sendopenItem = null;
				// create "delete" item//新建删除菜单
				SwipeMenuItem deleteItem = null;
				switch (menu.getViewType()) {
				case 0:
					// set item background //设置背景
					sendopenItem = new SwipeMenuItem(
							activity.getApplicationContext());
					sendopenItem.setBackground(new ColorDrawable(activity
							.getResources().getColor(R.color.title_color)));
					// set item width //设置宽度
					sendopenItem.setWidth(DataTools.dip2px(activity, 70));
					// set item title //设置标题
					sendopenItem.setTitle("发送");
					// set item title fontsize //设置标题字体大小
					sendopenItem.setTitleSize(13);
					// set item title font color //设置标题字体颜色
					sendopenItem.setTitleColor(Color.WHITE);
					// add to menu //将子条目添加到父目录
					menu.addMenuItem(sendopenItem);
					// create "delete" item

					deleteItem = new SwipeMenuItem(
							activity.getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(activity
							.getResources().getColor(R.color.red)));
					deleteItem.setTitle("删除");
					deleteItem.setWidth(DataTools.dip2px(activity, 70));
					deleteItem.setTitleSize(13);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					break;
				case 1:
					
					// create "delete" item
					deleteItem = new SwipeMenuItem(
							activity.getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(activity
							.getResources().getColor(R.color.red)));
					deleteItem.setTitle("删除");
					deleteItem.setWidth(DataTools.dip2px(activity, 70));
					deleteItem.setTitleSize(13);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					break;
				}
			}
		};
	}

	/**
	 * 显示大图
	 * 
	 * @param bean
	 * @param dcBeans
	 */
	private void showDCBigImg(HealthFileDCPicBean bean,
			ArrayList<HealthFileDCPicBean> dcBeans) {
		// Builds the gallery's image list from every picture, using its id and big-image URL, then
		// finds where the tapped picture sits by comparing big-image URLs. The first match wins,
		// and if nothing matches the gallery opens at 0. For example, with three pictures whose
		// URLs are all different, tapping the third gives index 2.
		GalleryBean gallery = new GalleryBean();
		List<BaseBean> list = new ArrayList<BaseBean>();
		int currentImgIndex = 0;
		String currentImgUrl = bean.getBigImage();
		if (dcBeans != null && dcBeans.size() > 0) {
			for (HealthFileDCPicBean picBean : dcBeans) {
				BaseBean imgBean = new BaseBean();
				imgBean.setId(picBean.getId());
				imgBean.setContent(picBean.getBigImage());
				list.add(imgBean);
			}
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					BaseBean img = list.get(i);
					if (currentImgUrl.equals(img.getContent())) {
						currentImgIndex = i;
						break;
					}
				}
			}
		}
		gallery.setImgList(list);
		gallery.setCurrentItemIndex(currentImgIndex);
		Intent intent = new Intent(activity,
				EconConversationGalleryActivity.class);
		intent.putExtra("galleryBean", gallery);
		activity.startActivity(intent);
	}

	class ViewHolder {
		public TextView tv_time;
		public ImageView iv_case_history;
		public GridView gv_history_image;
		public SwipeMenuListView lvc_history_table;
		public ImageView iv_top ;
	}
}
