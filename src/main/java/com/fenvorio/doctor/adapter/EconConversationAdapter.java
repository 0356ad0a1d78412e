/*
 * Turns a list of conversation beans into chat rows for a list view, picking one of six row
 * layouts from whether each message was sent or received and from its message type. getView
 * inflates a layout and fills a holder only when no recycled view is given, then binds the bean on
 * every call: a time label, sender name and avatar, text or thumbnail, and click handlers.
 * Received rows share one pair of find-and-bind helpers and sent rows share another; the sent-row
 * helper also shows send status as a progress bar or a retry icon that calls back into the owning
 * activity. Tapping an image opens a gallery of all image messages in the list, and tapping a
 * received avatar loads that patient before opening their record. The message list is held by
 * reference and read again on every call.
 */
package com.fenvorio.doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.activity.BrowserQuestonActivity;
import com.fenvorio.doctor.activity.EconConversationActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.activity.ManageItemPatientActivity;
import com.fenvorio.doctor.asynctask.ManagePantientAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.EconConversationBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconConversationMessageContent;
import com.fenvorio.doctor.util.EconLogUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.view.ImageCanvasText;
import com.fenvorio.doctor.view.PulldownListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * NAME：EconConversationAdapter
 * INFO：会话的adapter
 *
 */
public class EconConversationAdapter extends BaseAdapter {
	// 左侧文本、右侧文本、左侧图片、右侧图片、右侧问题、右侧教育
	private final int MSG_LEFT_TEXT = 0;
	private final int MSG_RIGHT_TEXT = 1;
	private final int MSG_LEFT_IMAGE = 2;
	private final int MSG_RIGHT_IMAGE = 3;
	private final int MSG_RIGHT_QUESTION = 4;
	private final int MSG_RIGHT_PT = 5;
	private final int MSG_TYPE_COUNT = 6;
	private final String TAG = "EconConversationAdapter";
	/**
	 * The caller's list is stored as is, not copied, so getCount, getView and the gallery builders
	 * all see whatever it holds at the time they run.
	 */
	private List<EconConversationBean> econConversationList;
	private EconConversationActivity context;

	public EconConversationAdapter(EconConversationActivity context,
			List<EconConversationBean> econConversationList,
			PulldownListView pullListView) {
		this.context = context;
		this.econConversationList = econConversationList;
	}

	// 获取消息的类型
	@Override
	public int getItemViewType(int position) {
		// The row type comes from two fields: the sender flag picks the right-hand or left-hand
		// family, and the message type picks the layout within it. For example, a sent image maps
		// to 3 and a received text maps to 0.
		EconConversationBean econConversation = econConversationList
				.get(position);
		boolean isSender = econConversation.isSender();
		int msgType = econConversation.getMsgType();
		if (isSender) {
			switch (msgType) {
			case EconConversationMessageContent.MSG_TEXT:
				return MSG_RIGHT_TEXT;
			case EconConversationMessageContent.MSG_IMG:
				return MSG_RIGHT_IMAGE;
			case EconConversationMessageContent.MSG_QUES:
				return MSG_RIGHT_QUESTION;
			case EconConversationMessageContent.MSG_PT:
				return MSG_RIGHT_PT;
			default:
				break;
			}
		} else {
			switch (msgType) {
			case EconConversationMessageContent.MSG_TEXT:
				return MSG_LEFT_TEXT;
			case EconConversationMessageContent.MSG_IMG:
				return MSG_LEFT_IMAGE;
			default:
				break;
			}
		}
		// -1 is returned for sent messages whose type is none of the four handled ones, and for
		// received messages that are neither text nor image, since received questions and teaching
		// items have no layout.
		return -1;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// The holder is built only when no recycled view is passed in. Otherwise it is read back
		// from the view's tag, which is safe because the list view hands back only views of the
		// same type.
		EconConversationItemHolder holder = null;
		if (convertView == null) {
			holder = new EconConversationItemHolder();
			int itemType = getItemViewType(index);
			if (itemType < 0)
				return null;
			switch (itemType) {
			case MSG_LEFT_TEXT:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.conversation_msg_text_left, null);
				// 初始化左侧的控件
				initPublicLeftView(convertView, holder);
				// findViewById 左侧文本
				holder.msgTextLeft = (TextView) convertView
						.findViewById(R.id.msg_left_Text);
				break;
			case MSG_RIGHT_TEXT:
				// 会话消息右侧文本布局
				convertView = LayoutInflater.from(context).inflate(
						R.layout.conversation_msg_text_right, null);
				// 初始化右侧公共控件
				initPublicRightView(convertView, holder);
				holder.msgTextRight = (TextView) convertView
						.findViewById(R.id.msg_right_Text);
				break;
			case MSG_LEFT_IMAGE:
				// 会话消息左侧图片布局
				convertView = LayoutInflater.from(context).inflate(
						R.layout.conversation_msg_img_left, null);
				initPublicLeftView(convertView, holder);
				holder.msgImg = (ImageView) convertView
						.findViewById(R.id.left_iv_msgImg);
				// The image size from the inflated layout is saved here, because binding a row
				// without an image overwrites the LayoutParams with the placeholder's size, and a
				// recycled row must get its original size back.
				holder.msgImgWidth = holder.msgImg.getLayoutParams().width;
				holder.msgImgHeight = holder.msgImg.getLayoutParams().height;
				break;
			case MSG_RIGHT_IMAGE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.conversation_msg_img_right, null);
				initPublicRightView(convertView, holder);
				holder.msgImgRight = (ImageView) convertView
						.findViewById(R.id.msgImg);
				holder.msgImgRightWidth = holder.msgImgRight.getLayoutParams().width;
				holder.msgImgRightHeight = holder.msgImgRight.getLayoutParams().height;
				break;
			case MSG_RIGHT_QUESTION:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.conversation_msg_ques_right, null);
				initPublicRightView(convertView, holder);
				holder.msg_rl_ques = (RelativeLayout) convertView
						.findViewById(R.id.msg_rl_ques);
				holder.questionname = (TextView) convertView
						.findViewById(R.id.conversatin_tv_questinname);
				holder.questionread = (TextView) convertView
						.findViewById(R.id.conversatin_tv_read);
				break;
			case MSG_RIGHT_PT:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.conversation_msg_pt_right, null);
				initPublicRightView(convertView, holder);
				// Question and teaching rows use the same three view ids, so they fill the same
				// holder fields even though their layout files differ.
				holder.msg_rl_ques = (RelativeLayout) convertView
						.findViewById(R.id.msg_rl_ques);
				holder.questionname = (TextView) convertView
						.findViewById(R.id.conversatin_tv_questinname);
				holder.questionread = (TextView) convertView
						.findViewById(R.id.conversatin_tv_read);
				break;
			default:
				break;
			}
			if (convertView != null) {
				convertView.setTag(holder);
			}
		} else {
			holder = (EconConversationItemHolder) convertView.getTag();
		}
		final EconConversationBean bean = econConversationList.get(index);
		// The empty first argument makes getShowTime compare the message time with the current
		// time, not with the previous message.
		String timeStr = getShowTime("", bean.getConsultTime());
		int itemType = getItemViewType(index);
		switch (itemType) {
		case MSG_LEFT_TEXT:
			// 初始化左侧会话的说有数据--发送者。
			initPublicLeftData(bean, holder);
			holder.middleShowTime.setText(timeStr);
			holder.msgSenderName.setText(bean.getPatientName());
			holder.msgTextLeft.setText(bean.getMsgText());
			break;
		case MSG_RIGHT_TEXT:
			// 右侧文本,设置右侧会话的所有数据
			setPublicRightViewData(holder, bean);
			holder.middleShowTime.setText(timeStr);
			String name = bean.getMsgSenderName();
			// A sent message with no sender name falls back to the doctor's family name held by
			// the application singleton.
			if (TextUtils.isEmpty(name)) {
				holder.msgSenderName.setText(EconApplication.getInstance()
						.getDoctorbean().getFamilyname());
			} else {
				holder.msgSenderName.setText(name);
			}
			// 设置文本信息
			holder.msgTextRight.setText(bean.getMsgText());
			// The retry listener is attached only while the fail icon is visible. A recycled row
			// may keep an older listener, but the icon is then GONE and cannot be tapped.
			if(holder.sendFailImg.getVisibility()==View.VISIBLE){
				holder.sendFailImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.reSendTextMsg(bean);
						
					}
				});
			}
			break;
		case MSG_LEFT_IMAGE:
			// 初始化图片左侧View 左侧的发送者和用户本人信息
			initPublicLeftData(bean, holder);
			holder.middleShowTime.setText(timeStr);
			holder.msgSenderName.setText(bean.getPatientName());
			// 设置左侧显示的图片Data
			setPublicLeftImgViewData(holder, bean);
			break;
		case MSG_RIGHT_IMAGE:
			// 发送图片 设置右侧所有的会话信息
			setPublicRightViewData(holder, bean);
			holder.middleShowTime.setText(timeStr);
			String sendname = bean.getMsgSenderName();
			if (TextUtils.isEmpty(sendname)) {
				holder.msgSenderName.setText(EconApplication.getInstance()
						.getDoctorbean().getFamilyname());
			} else {
				holder.msgSenderName.setText(sendname);
			}
			// 检查发送失败的图标是可见的
			if(holder.sendFailImg.getVisibility()==View.VISIBLE){
				holder.sendFailImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.reSendImageMsg(bean);
						
					}
				});
			}
			// 设置图片发送的消息内容
			String picUrl = bean.getSmallImage();
			if (!TextUtils.isEmpty(picUrl)) {
				// Thumbnail paths are relative, so the image host is always put in front of them;
				// the saved layout size is restored before loading so the placeholder size does
				// not stay.
				picUrl = "http://img.clinic.example" + picUrl;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.msgImgRight
						.getLayoutParams();
				params.height = holder.msgImgRightHeight;
				params.width = holder.msgImgRightWidth;
				holder.msgImgRight.setLayoutParams(params);
				ImageLoaderUtil.displayImageFromNet(picUrl, holder.msgImgRight,
						R.drawable.thumb_default);
			} else {
				float density = context.getResources().getDisplayMetrics().density;
				Drawable defaultImg = new BitmapDrawable(
						BitmapFactory.decodeResource(context.getResources(),
								R.drawable.thumb_default));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.msgImgRight
						.getLayoutParams();
				// The placeholder size is its minimum size times the screen density. For example,
				// a drawable 100 pixels wide on a screen with density 2.0 gives a 200-pixel width.
				params.height = (int) (defaultImg.getMinimumHeight() * density);
				params.width = (int) (defaultImg.getMinimumWidth() * density);
				holder.msgImgRight.setLayoutParams(params);
				holder.msgImgRight.setImageDrawable(defaultImg);
			}
			// 设置监听事件
			holder.msgImgRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 获取图集浏览的bean,
					GalleryBean gallery = new GalleryBean();
					//对大小图集的数据进行设置
					List<BaseBean> list = new ArrayList<BaseBean>();
					int currentImgIndex = 0;
					// The gallery opens only when this message has a large-image URL; with none,
					// the tap does nothing.
					String currentImgUrl = bean.getBigImage();
					if (!TextUtils.isEmpty(currentImgUrl)) {
						//对内容进行填充，填入数据URL
						if (econConversationList != null
								&& econConversationList.size() > 0) {
							//只存放图片内容
							for (EconConversationBean conver : econConversationList) {
								// Image messages from both sides are collected in list order,
								// since the sender flag is not checked, so the gallery pages
								// through the whole conversation's images.
								if (conver.getMsgType() == EconConversationMessageContent.MSG_IMG) {
									BaseBean imgBean = new BaseBean();
									imgBean.setId(conver.getId());
									imgBean.setContent(conver.getBigImage());
									list.add(imgBean);
								}
							}
							// 查找点击的图片是第几张
							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									BaseBean img = list.get(i);
									// The tapped image's position is the first entry whose URL
									// matches. If none matches, the index stays 0 and the gallery
									// starts at the first image.
									if (currentImgUrl.equals(img.getContent())) {
										currentImgIndex = i;
										break;
									}
								}
							}
						}
						gallery.setImgList(list);
						gallery.setCurrentItemIndex(currentImgIndex);
						// 跳转到图集浏览的页面
						Intent intent = new Intent(context, EconConversationGalleryActivity.class);
						intent.putExtra("galleryBean", gallery);
						context.startActivity(intent);
					}
				}
			});
			break;
		case MSG_RIGHT_QUESTION:
			//右侧问题解答，设置消息的 是否发送成功
			setPublicRightViewData(holder, bean);
			holder.msgSenderName.setText(bean.getMsgSenderName());
			holder.middleShowTime.setText(timeStr);
			//问题与解答的内容名称--只要点击：进入H5的解答页面
			holder.questionname.setText(bean.getQuesstionName());
			//根据标记显示是否已答复
			boolean newflag = bean.isNewFlag();
			// The new-flag decides the label: true shows "已答复" and false shows "未答复".
			if (newflag) {
				holder.questionread.setText("已答复");
			} else {
				holder.questionread.setText("未答复");
			}
			holder.msg_rl_ques.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
					// "&type=1" is added as a further query parameter, so the stored URL is
					// expected to already contain a query string.
					intent.putExtra("KEY_URL", bean.getUrl()+ "&type=1");
					context.startActivity(intent);
				}
			});
			
			//重发图标的点击事件
			if(holder.sendFailImg.getVisibility()==View.VISIBLE){
				holder.sendFailImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.reSendQuestionMsg(bean);
						
					}
				});
			}
			break;
		case MSG_RIGHT_PT:
			//患者教育--跳转到浏览器页面
			setPublicRightViewData(holder, bean);
			// Unlike text and image rows, question and teaching rows show the sender name as
			// stored, with no fallback to the doctor's name.
			holder.msgSenderName.setText(bean.getMsgSenderName());
			holder.middleShowTime.setText(timeStr);
			holder.questionname.setText(bean.getQuesstionName());
			holder.msg_rl_ques.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,BrowserActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "PATIENT_TEACH");
					intent.putExtra("KEY_URL", bean.getUrl());
					intent.putExtra("key_title", bean.getQuesstionName());
					context.startActivity(intent);
				}
			});
			if(holder.sendFailImg.getVisibility()==View.VISIBLE){
				holder.sendFailImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.resendPatientTeachMsg(bean);
						
					}
				});
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	// 初始化左侧公共控件findViewById
	private void initPublicLeftView(View convertView,
			EconConversationItemHolder holder) {
		// The left and right helpers fill the same holder fields from different view ids, so
		// getView can bind time, avatar and name the same way for either side.
		holder.middleShowTime = (TextView) convertView
				.findViewById(R.id.left_tv_middleShowTime);
		holder.msgSenderImg = (ImageView) convertView
				.findViewById(R.id.msgSenderImg);
		holder.msgSenderName = (TextView) convertView
				.findViewById(R.id.msg_left_SenderName);
	}

	/**
	 * 
	 * initPublicLeftData:(初始化左侧公共控件针对发送消息的用户数据)
	 * @param bean  EconConversationBean 数据源
	 * @param holder  ViewHolder
	 */
	private void initPublicLeftData(final EconConversationBean bean,
			final EconConversationItemHolder holder) {
		//1.获取发送者头像地址和姓名首字
		String imgUrl = bean.getMsgSenderImg();
		// An empty patient name is replaced by "患" so that the single-character initial drawn on
		// the avatar is never taken from an empty string.
		String patientname=bean.getPatientName();
		if(TextUtils.isEmpty(patientname)){
			patientname="患";
		}
		// Only the first character is kept. For example, a three-character name gives its first
		// character as the avatar initial.
		final String subname = patientname.substring(0,1);
		//2.加载发送用户头像
		if(!TextUtils.isEmpty(imgUrl)){
			// Received avatar URLs get the image host only when they are not already absolute,
			// unlike the sent side, which always adds it.
			if (!imgUrl.startsWith("http")) {
				imgUrl = "http://img.clinic.example" + imgUrl;
			}
			//3.图片加载配置
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// 异步加载图片
			ImageLoader.getInstance().displayImage(imgUrl, holder.msgSenderImg,
					options, new ImageLoadingListener() {
						// 链接开始
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
						// 加载失败时在头像上绘制姓名首字
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Drawing the initial on failure means a broken avatar link still
							// shows the same fallback as a missing one.
							ImageCanvasText.makeMessageOnImage(context, holder.msgSenderImg,
									subname);
						}
						//加载完成对象
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
						//完成取消  Canceled
						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}else{
			//没有头像时在头像上绘制姓名首字
			ImageCanvasText.makeMessageOnImage(context, holder.msgSenderImg,
					subname);
		}
		//设置了头像的点击事件
		holder.msgSenderImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inner listener's parameter named bean hides the outer message bean; inside
				// onComplete, bean is the loaded patient result.
				ManagePantientAsyncTask asyncTask=new ManagePantientAsyncTask(context, "", "", bean.getPatientId());
				// No progress dialog is shown, so the tap gives no visible feedback until the
				// patient record screen opens.
				asyncTask.setShowProgressDialog(false);
				asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						super.onComplete(bean);
						Patient patien=(Patient) bean;
						// The activity opens only when the task returns a non-null result. The
						// Umeng event is logged just before, with the patient's name and the
						// doctor's family name.
						if(patien!=null){
							//会传递到ManageItemPatientActivity...
							Map<String,String> map=new HashMap<String,String>();
							map.put("huanzhexingming", patien.getPatientName());
							map.put("yisheng", EconApplication.getInstance().getDoctorbean().getFamilyname());
							MobclickAgent.onEvent(context, "huanzheguanli", map);
							Intent intent=new Intent(context, ManageItemPatientActivity.class);
							intent.putExtra("patient", patien);
							intent.putExtra("isAuthority", false);
							// Request code 1 is used, so the owning activity's onActivityResult is
							// the one that receives the result of this screen.
							context.startActivityForResult(intent, 1);
						}
					}
				});
				asyncTask.execute();
			}
		});
	}

	// 初始化右侧公共部分控件
	private void initPublicRightView(View convertView,
			EconConversationItemHolder holder) {
		// 初始化时间、消息发送者头像和姓名
		holder.middleShowTime = (TextView) convertView
				.findViewById(R.id.right_tv_middleShowTime);
		holder.msgSenderImg = (ImageView) convertView
				.findViewById(R.id.msgSenderImg);
		holder.msgSenderName = (TextView) convertView
				.findViewById(R.id.msg_right_SenderName);
		// 初始化消息是否发送出错相关的控件
		holder.sendFailImg = (ImageView) convertView
				.findViewById(R.id.sendFailImg);
		// Only right-hand rows find the fail icon and progress bar, so setPublicRightViewData must
		// run only on holders built by this method.
		holder.progressView = (ProgressBar) convertView
				.findViewById(R.id.progressView);
	}

	/**
	 * 下载显示左侧图片
	 * @param holder
	 * @param bean
	 */
	private void setPublicLeftImgViewData(EconConversationItemHolder holder,final EconConversationBean bean) {
		// The received image, or the placeholder when no small-image path is present, is shown and made clickable.
		String imgUrl = bean.getSmallImage();
		// 有值就开始下载
		if(!TextUtils.isEmpty(imgUrl)){
			// The host is always put in front of the small-image path here. The saved layout size
			// is restored first, because a recycled row may still carry a placeholder size.
			imgUrl = "http://img.clinic.example" + imgUrl;
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (holder).msgImg.getLayoutParams();
			params.height = holder.msgImgHeight;
			params.width = holder.msgImgWidth;
			(holder).msgImg.setLayoutParams(params);
			ImageLoaderUtil.displayImageFromNet(imgUrl, (holder).msgImg, R.drawable.thumb_default);
		}else{
			//为空就显示默认图片
			float density = context.getResources().getDisplayMetrics().density;
			Drawable defaultImg = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.thumb_default));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (holder).msgImg.getLayoutParams();
			params.height = (int) (defaultImg.getMinimumHeight() * density);
			params.width = (int) (defaultImg.getMinimumWidth() * density);
			(holder).msgImg.setLayoutParams(params);
			(holder).msgImg.setImageDrawable(defaultImg);
		}
		//设置  图片 的点击功能
		holder.msgImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 获取图集浏览的bean
				GalleryBean gallery = new GalleryBean();
				
				List<BaseBean> list = new ArrayList<BaseBean>();
				int currentImgIndex = 0;
				String currentImgUrl = bean.getBigImage();
				// Unlike the sent-image handler, this one always opens the gallery, even when the
				// clicked message has no large-image URL.
				if (econConversationList != null
						&& econConversationList.size() > 0) {
					// 只存放图片内容
					for (EconConversationBean conver : econConversationList) {
						if (conver.getMsgType() == EconConversationMessageContent.MSG_IMG) {
							BaseBean imgBean = new BaseBean();
							imgBean.setId(conver.getId());
							imgBean.setContent(conver.getBigImage());
							list.add(imgBean);
						}
					}
					// 查找点击角标
					if (list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							BaseBean img = list.get(i);
							// The match starts from the clicked URL, so this relies on the clicked
							// message having a large-image URL set.
							if (currentImgUrl.equals(img.getContent())) {
								currentImgIndex = i;
								break;
							}
						}
					}
				}
				gallery.setImgList(list);
				gallery.setCurrentItemIndex(currentImgIndex);
				// 跳转到图集浏览
				Intent intent = new Intent(context,EconConversationGalleryActivity.class);
				intent.putExtra("galleryBean", gallery);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * setPublicRightViewData:(设置右侧公共部分的数据--发送状态和发送者头像)
	 * @param holder
	 * @param bean
	 */
	private void setPublicRightViewData(EconConversationItemHolder holder,EconConversationBean bean) {
		//显示 发送失败按钮，进度条
		if(bean.getSendStatus()==0){
			holder.sendFailImg.setVisibility(View.GONE);
			holder.progressView.setVisibility(View.GONE);
		}else if(bean.getSendStatus()==1){
			holder.sendFailImg.setVisibility(View.GONE);
			holder.progressView.setVisibility(View.VISIBLE);
		}else if(bean.getSendStatus()==-1){
			holder.sendFailImg.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.GONE);
		}else{
			holder.sendFailImg.setVisibility(View.GONE);
			holder.progressView.setVisibility(View.GONE);
		}
		//设置发送者的头像
		String imgUrl = bean.getMsgSenderImg();
		if(!TextUtils.isEmpty(imgUrl)){
			// Sent-row avatars always get the image host in front, and they show the default
			// doctor picture while loading or when no path is stored.
			imgUrl = "http://img.clinic.example" + imgUrl;
			ImageLoaderUtil.displayImageFromNet(imgUrl, holder.msgSenderImg, R.drawable.default_doctor);
		}else{
			holder.msgSenderImg.setImageResource(R.drawable.default_doctor);
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct type ids, or recycled views of one layout could be
		// handed to another type.
		return MSG_TYPE_COUNT;
	}

	@Override
	public int getCount() {
		// The count is read from the shared list on each call, so it follows any change the caller
		// makes to that list.
		return econConversationList.size();
	}

	@Override
	public Object getItem(int index) {
		return econConversationList.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when messages are added or
		// removed.
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	private String getShowTime(String date, String lastDate) {
		String dateDesc = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			if (TextUtils.isEmpty(lastDate)) {
				lastDate = format.format(new Date());
			}
			// The gap between the two times is measured in minutes of the "yyyy-MM-dd HH:mm"
			// pattern. An empty date means now, and an empty lastDate was replaced by now above,
			// giving a gap of zero and so no label.
			long msss = format.parse(
					TextUtils.isEmpty(date) ? format.format(new Date()) : date)
					.getTime()
					- format.parse(lastDate).getTime();
			// 间隔不足10分钟不显示时间
			long interval = Math.abs(msss / (1000 * 60 * 10));
			if (interval < 1) {
				return dateDesc;
			}
			Date activeTime = sdf.parse(lastDate);
			long now = sdf.parse(sdf.format(new Date())).getTime();
			long active = activeTime.getTime();
			// Both sides are parsed with the date-only pattern, so this counts calendar days
			// between midnights and not 24-hour spans. A message from late yesterday is 1 day old
			// even a few minutes after midnight.
			long diff = (now - active) / (1000 * 60 * 60 * 24);// 天数差值
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(lastDate));
			// 是否今天,间隔0天
			if (diff <= 0) {
				dateDesc = "今天";
				dateDesc += " " + formatInt(calendar.get(Calendar.HOUR_OF_DAY))
						+ ":" + formatInt(calendar.get(Calendar.MINUTE));
			}
			// 是否昨天，间隔1天
			if (diff == 1) {
				dateDesc = "昨天";
				dateDesc += " " + formatInt(calendar.get(Calendar.HOUR_OF_DAY))
						+ ":" + formatInt(calendar.get(Calendar.MINUTE));
			}
			// 是否在其他时期
			if (diff > 1) {
				Calendar calendarNow = Calendar.getInstance();
				calendarNow.setTime(new Date());
				int year = calendar.get(Calendar.YEAR);
				int yearNow = calendarNow.get(Calendar.YEAR);
				// 是否在今年
				if (year == yearNow) {
					dateDesc = (calendar.get(Calendar.MONTH) + 1) + "月"
							+ calendar.get(Calendar.DATE) + "日" + " "
							+ formatInt(calendar.get(Calendar.HOUR_OF_DAY))
							+ ":"
							+ formatInt(calendar.get(Calendar.MINUTE));
				} else {
					dateDesc = year + "年" + (calendar.get(Calendar.MONTH) + 1)
							+ "月" + calendar.get(Calendar.DATE) + "日" + " "
							+ formatInt(calendar.get(Calendar.HOUR_OF_DAY))
							+ ":"
							+ formatInt(calendar.get(Calendar.MINUTE));
				}
			}
		} catch (ParseException e) {
			// A parse failure is logged and the method returns an empty string. Every label
			// assignment comes after the parse calls, so no partial label is returned.
			EconLogUtil.e(TAG, "ParseException:" + e);
		}
		return dateDesc;
	}

	/**
	 * Pads to two digits for the clock display: 7 becomes "07", while 12 stays "12".
	 */
	private String formatInt(int size) {
		if (size >= 10)
			return "" + size;
		return "0" + size;
	}

	/**
	 * One holder is shared by all six layouts, and each layout fills only the fields it uses. For
	 * example, msgTextLeft is set only on received text rows, so the other fields stay null on
	 * that row.
	 */
	class EconConversationItemHolder {
		public TextView middleShowTime;// 聊天时间
		public ImageView msgSenderImg;// 发送者头像
		public TextView msgSenderName;// 发送者名称
		public TextView msgTextLeft;// 左侧文本
		public TextView msgTextRight;// 右侧文本
		public ImageView msgImg;// 左侧图片
		public ImageView msgImgRight;// 右侧图片
		/**
		 * The image sizes from the inflated layout are kept so a recycled image row can be
		 * restored after showing a placeholder of a different size.
		 */
		public int msgImgWidth;
		public int msgImgHeight;
		public int msgImgRightWidth;
		public int msgImgRightHeight;
		public RelativeLayout msg_rl_ques;// 右侧问题和教育的背景
		public TextView questionname;// 右侧问题和教育的name
		public TextView questionread;// 右侧问题的答复状态
		public ImageView sendFailImg;// 右侧发送失败图标
		public ProgressBar progressView;// 右侧发送中
	}
}
