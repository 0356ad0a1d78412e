/*
 * Renders a chat conversation list in which each EconConversationBean becomes one of five row
 * layouts, chosen by whether the current user sent it and by its message type. getItemViewType
 * maps a bean to a layout index. getView inflates a row and caches its child views in a holder on
 * first use, then binds time, sender name, avatar, send status and body on every call, using the
 * same mapping again. The activity serves as context and also receives resend requests for failed
 * outgoing text and image messages. Image taps build a gallery from the image messages in the list
 * and open the gallery activity at the tapped image.
 */
package com.fenvorio.doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.activity.research.CommentDoctorInfoActivity;
import com.fenvorio.doctor.activity.research.EconConversationProjectActivity;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.EconConversationBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.util.EconConversationMessageContent;
import com.fenvorio.doctor.util.EconLogUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EconConversationProjectAdapter extends BaseAdapter {
	
    /**
     * Row layout indices returned by getItemViewType; they must stay within 0 to MSG_TYPE_COUNT
     * minus 1, because the list view uses them to decide which recycled rows a given row may
     * reuse.
     */
    private final int MSG_LEFT_TEXT = 0;
    private final int MSG_RIGHT_TEXT = 1;
    private final int MSG_LEFT_IMAGE = 2;
    private final int MSG_RIGHT_IMAGE = 3;
    private final int MSG_RIGHT_QUESTION=4;
    private final int MSG_TYPE_COUNT = 5;
    
    private final String TAG = "EconConversationAdapter";
	private EconConversationProjectActivity context;
	private List<EconConversationBean> econConversationList;
	

	/**
	 * 生产常量以示图区分
	 * @param econConversationList
	 */
	public EconConversationProjectAdapter(
			EconConversationProjectActivity context,
			String doctorId,
			List<EconConversationBean> econConversationList,ListView listView, String userid) {
		this.context = context;
		// The list is stored by reference, so rows always read the same list object the activity
		// passed in.
		this.econConversationList = econConversationList;
	}
	/**
	 * 根据行内容判断聊天记录内容类型，加载不同布局文件
	 * 
	 * @param position
	 * @return type
	 */
	public int getItemViewType(int position) {
		EconConversationBean econConversation = econConversationList
				.get(position);
		// Outgoing messages may be image, text or question; incoming ones only image or text, so
		// an incoming question or any unknown type falls through to -1.
		boolean mb = econConversation.isSender();

		int msgType = econConversation.getMsgType();
		if (mb) {
			switch (msgType) {
			case EconConversationMessageContent.MSG_IMG:
				return MSG_RIGHT_IMAGE;
			case EconConversationMessageContent.MSG_TEXT:
				return MSG_RIGHT_TEXT;
			case EconConversationMessageContent.MSG_QUES:
				return MSG_RIGHT_QUESTION;
			default:
				break;// 类型错误
			}
		} else {
			switch (msgType) {
			case EconConversationMessageContent.MSG_IMG:
				return MSG_LEFT_IMAGE;
			case EconConversationMessageContent.MSG_TEXT:
				return MSG_LEFT_TEXT;
			default:
				break;// 类型错误
			}
		}
		// -1 marks a row with no layout; getView answers it with an empty placeholder view when
		// building a new row.
		return -1;
	}
	
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
    	final EconConversationItemHolder holder;
		// A new row is built only when the list offers no recycled view; the holder caches the
		// child views so that later binds skip the lookups.
		if (convertView == null) {
			holder = new EconConversationItemHolder();
			int type = getItemViewType(index);
			if (type < 0){
				return new View(context);
			}
			else{
				switch (type) {
				case MSG_LEFT_TEXT:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.conversation_msg_text_left, null);
					initPublicLeftView(convertView, holder);
					holder.msgTextLeft = (TextView) convertView.findViewById(R.id.msg_left_Text);
					break;
				case MSG_RIGHT_TEXT:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.conversation_msg_text_right, null);
					initPublicRightView(convertView, holder);
					holder.msgTextRight = (TextView) convertView.findViewById(R.id.msg_right_Text);
					break;
				case MSG_LEFT_IMAGE:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.conversation_msg_img_left, null);
					initPublicLeftView(convertView, holder);
					holder.msgImg = (ImageView) convertView.findViewById(R.id.left_iv_msgImg);
					break;
				case MSG_RIGHT_IMAGE:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.conversation_msg_img_right, null);
					initPublicRightView(convertView, holder);
					holder.msgImgRight = (ImageView) convertView.findViewById(R.id.msgImg);
					// The right image's designed size is recorded once at inflation, because the
					// default-image branch below overwrites the layout params and a later
					// thumbnail on this recycled row must restore this size.
					holder.msgImgRightWidth = holder.msgImgRight.getLayoutParams().width;
					holder.msgImgRightHeight = holder.msgImgRight.getLayoutParams().height;
					break;
				case MSG_RIGHT_QUESTION:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.conversation_msg_ques_right, null);
					initPublicRightView(convertView, holder);
					holder.msg_rl_ques=(RelativeLayout) convertView.findViewById(R.id.msg_rl_ques);
					holder.questionname=(TextView) convertView.findViewById(R.id.conversatin_tv_questinname);
					holder.questionread=(TextView) convertView.findViewById(R.id.conversatin_tv_read);
					break;
				default:
					break;
				}
				if (convertView != null) {
					convertView.setTag(holder);// 把一个holder 绑定到convertView上
				}
			}
		} else {
			// A recycled view comes from a row of the same view type, so its holder already has
			// the fields this type needs.
			holder = (EconConversationItemHolder) convertView.getTag();
		}

		//聊天消息数据对象
		final EconConversationBean bean = econConversationList.get(index);
		

		//设置聊天消息发送时间
		String time = bean.getConsultTime();//发送时间
		// An empty first argument makes getShowTime measure the gap from now; the result is empty
		// unless the message is at least ten minutes old.
		final String timeStr = getShowTime("",time);//时间显示设置
		
		int type = getItemViewType(index);
		switch (type) {
		case MSG_LEFT_TEXT:
			initPublicLeftData(bean, holder);
			holder.middleShowTime.setText(timeStr);//显示聊天时间
			holder.msgSenderName.setText(bean.getMsgSenderName());
			holder.msgTextLeft.setText(bean.getMsgText());
			break;
		case MSG_RIGHT_TEXT:
			// setPublicRightViewData must run before the visibility check below, since it is what
			// sets the failure icon's visibility from the send status.
			setPublicRightViewData(holder, bean);
			holder.middleShowTime.setText(timeStr);
			String name=bean.getMsgSenderName();
			// With no stored sender name, the current doctor's family name from the application
			// object is shown, since this row was sent by the user.
			if(TextUtils.isEmpty(name)){
				holder.msgSenderName.setText(EconApplication.getInstance().getDoctorbean().getFamilyname());
			}else{
				holder.msgSenderName.setText(name);
			}
			holder.msgTextRight.setText(bean.getMsgText());
			// The resend listener is attached only while the failure icon is visible, which
			// setPublicRightViewData allows only for send status -1.
			if(holder.sendFailImg.getVisibility() == View.VISIBLE){
				holder.sendFailImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.reSendTextMsg(bean);
					}
				});
			}

			break;
		case MSG_LEFT_IMAGE:
			initPublicLeftData(bean, holder);
			holder.middleShowTime.setText(timeStr);//显示聊天时间
			holder.msgSenderName.setText(bean.getMsgSenderName());
			setPublicLeftImgViewData(holder,bean);
			break;
		case MSG_RIGHT_IMAGE:
			setPublicRightViewData(holder, bean);
			holder.middleShowTime.setText(timeStr);//显示聊天时间
			String sendname=bean.getMsgSenderName();
			if(TextUtils.isEmpty(sendname)){
				holder.msgSenderName.setText(EconApplication.getInstance().getDoctorbean().getFamilyname());
			}else{
				holder.msgSenderName.setText(sendname);
			}
			if(holder.sendFailImg.getVisibility() == View.VISIBLE){
				holder.sendFailImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.reSendImageMsg(bean);
					}
				});
			}
			// A non-empty thumbnail path is appended to the fixed image host prefix and loaded
			// from the network, with thumb_default as placeholder.
			String picUrl = bean.getSmallImage();
			if(!TextUtils.isEmpty(picUrl)){
				picUrl = "http://img.example"+picUrl;
				// Restores the size saved at inflation, which an earlier default-image binding of
				// this recycled row may have changed.
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)holder.msgImgRight.getLayoutParams();
				para.height = holder.msgImgRightHeight;
				para.width = holder.msgImgRightWidth;
				holder.msgImgRight.setLayoutParams(para);
				ImageLoaderUtil.displayImageFromNet(picUrl, holder.msgImgRight, R.drawable.thumb_default);
			}else{
				//无缩略图时按屏幕密度显示默认图片
				float density = context.getResources().getDisplayMetrics().density;
				Drawable d = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.thumb_default));
				
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)holder.msgImgRight.getLayoutParams();
				// The default drawable's size is multiplied by screen density; for example a
				// drawable 60 high at density 2.0 gives a view 120 high.
				para.height = (int)(d.getMinimumHeight()*density);
				para.width = (int)(d.getMinimumWidth()*density);
				holder.msgImgRight.setLayoutParams(para);
				holder.msgImgRight.setImageDrawable(d);
			}
			holder.msgImgRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GalleryBean gallery=new GalleryBean();
					List<BaseBean> list=new ArrayList<BaseBean>();
					int currentImgIndex = 0;//当前放大图片的位置
					String currentImgUrl = bean.getBigImage();
					// The gallery opens only when this message has a big image; otherwise the tap
					// does nothing.
					if(!TextUtils.isEmpty(currentImgUrl)){
						if(econConversationList!=null&&econConversationList.size()>0){
							// Every image message in the list, sent or received, becomes a gallery
							// entry in list order, holding its id and big-image path.
							for(EconConversationBean conver: econConversationList){
								if(conver.getMsgType()==EconConversationMessageContent.MSG_IMG){
									BaseBean bean=new BaseBean();
									bean.setId(conver.getId());
									bean.setContent(conver.getBigImage());
									list.add(bean);
								}
							}
							if(list.size()>0){
								// The first entry whose path equals the tapped image sets the
								// start index: with images A, B, C and B tapped, the gallery
								// starts at 1, and a repeated path resolves to its first
								// occurrence.
								for(int i=0;i<list.size();i++){
									BaseBean img = list.get(i);
									if(currentImgUrl.equals(img.getContent())){
										currentImgIndex = i;
										break;
									}
								}
							}
						}
						gallery.setImgList(list);
						gallery.setCurrentItemIndex(currentImgIndex);
						Intent intent = new Intent(context,EconConversationGalleryActivity.class);
						intent.putExtra("galleryBean", gallery);
						context.startActivity(intent);
					}
				}
			});
			
			break;
		case MSG_RIGHT_QUESTION:
			break;

		default:
			break;
		}
		return convertView;
    }
    
    /**
     * Looks up the time bar, avatar and name views shared by both incoming layouts, so those ids
     * must exist in each of them.
     */
    private void initPublicLeftView(View convertView,EconConversationItemHolder holder){
		holder.middleShowTime = (TextView) convertView.findViewById(R.id.left_tv_middleShowTime);//时间条
		holder.msgSenderImg = (ImageView) convertView.findViewById(R.id.msgSenderImg);
		holder.msgSenderName = (TextView) convertView.findViewById(R.id.msg_left_SenderName);//发送着名字
    }
    /**
     * The doctor id is captured at bind time and the click listener is replaced on every bind, so
     * a recycled row opens the info page for the doctor it currently shows.
     */
    private void initPublicLeftData(EconConversationBean bean,EconConversationItemHolder holder){
    	final String doctorid=bean.getDoctorId();
    	String imgUrl = bean.getMsgSenderImg();//发送者头像
		//显示发送者头像
		if(!TextUtils.isEmpty(imgUrl)){
			imgUrl="http://img.example"+imgUrl;
			ImageLoaderUtil.displayImageFromNet(imgUrl, holder.msgSenderImg, R.drawable.default_doctor);
		}else{
			holder.msgSenderImg.setImageResource(R.drawable.default_doctor);
		}
		holder.msgSenderImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, CommentDoctorInfoActivity.class);
				intent.putExtra("userId", doctorid);
				context.startActivity(intent);
			}
		});
    }
    /**
     * Same lookup as the left side, plus the failure icon and progress bar that show the outgoing
     * send status.
     */
    private void initPublicRightView(View convertView,EconConversationItemHolder holder){
		holder.middleShowTime = (TextView) convertView.findViewById(R.id.right_tv_middleShowTime);//时间条
		holder.msgSenderImg = (ImageView) convertView.findViewById(R.id.msgSenderImg);
		holder.msgSenderName = (TextView) convertView.findViewById(R.id.msg_right_SenderName);//发送着名字
		holder.sendFailImg = (ImageView) convertView.findViewById(R.id.sendFailImg);
		holder.progressView = (ProgressBar) convertView.findViewById(R.id.progressView);
    }

    /**
     * The thumbnail and the click listener are set only when a thumbnail path is present; otherwise
     * the default image is shown and the listener is cleared. Unlike the
     * right side, the gallery opens even without a big image and then starts at index 0.
     */
    private void setPublicLeftImgViewData(EconConversationItemHolder holder,final EconConversationBean bean){
		if(bean.getSmallImage()!=null&&!bean.getSmallImage().equals("")){

			String imgUrl = bean.getSmallImage();
			if(!TextUtils.isEmpty(imgUrl)){
				imgUrl = "http://img.example"+imgUrl;
				ImageLoaderUtil.displayImageFromNet(imgUrl, holder.msgImg, R.drawable.thumb_default);
			}else{
				//无缩略图时显示默认图片
				holder.msgImg.setImageResource(R.drawable.thumb_default);
			}
	
			holder.msgImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GalleryBean gallery=new GalleryBean();
					List<BaseBean> list=new ArrayList<BaseBean>();
					int currentImgIndex = 0;//当前放大图片的位置
					String currentImgUrl = bean.getBigImage();
					if(econConversationList!=null&&econConversationList.size()>0){
						for(EconConversationBean conver: econConversationList){
							if(conver.getMsgType()==EconConversationMessageContent.MSG_IMG){
								BaseBean bean=new BaseBean();
								bean.setId(conver.getId());
								bean.setContent(conver.getBigImage());
								list.add(bean);
							}
						}
						if(list.size()>0){
							for(int i=0;i<list.size();i++){
								BaseBean img = list.get(i);
								if(currentImgUrl!=null&&currentImgUrl.equals(img.getContent())){
									currentImgIndex = i;
									break;
								}
							}
						}
					}
					gallery.setImgList(list);
					gallery.setCurrentItemIndex(currentImgIndex);
					Intent intent = new Intent(context,EconConversationGalleryActivity.class);
					intent.putExtra("galleryBean", gallery);
					context.startActivity(intent);
				}
			});
		}else{
			holder.msgImg.setImageResource(R.drawable.thumb_default);
			holder.msgImg.setOnClickListener(null);
		}
    }
    private void setPublicRightViewData(EconConversationItemHolder holder,EconConversationBean bean){
	    // Both indicators are set in every branch so a recycled row never keeps the send state of
	    // a previous message.
	    if(bean.getSendStatus() == 0){//发送完毕
			holder.sendFailImg.setVisibility(View.GONE);
			holder.progressView.setVisibility(View.GONE);
	    }else if(bean.getSendStatus() == 1){//发送中
			holder.sendFailImg.setVisibility(View.GONE);
			holder.progressView.setVisibility(View.VISIBLE);
	    }else if(bean.getSendStatus() == -1){//发送失败
			holder.sendFailImg.setVisibility(View.VISIBLE);
			holder.progressView.setVisibility(View.GONE);
	    }else{//不存在
			holder.sendFailImg.setVisibility(View.GONE);
			holder.progressView.setVisibility(View.GONE);
	    }
		String imgUrl = bean.getMsgSenderImg();//发送者头像
		//显示发送者头像
		if(!TextUtils.isEmpty(imgUrl)){
			imgUrl="http://img.example"+imgUrl;
			ImageLoaderUtil.displayImageFromNet(imgUrl, holder.msgSenderImg, R.drawable.default_doctor);
		}else{
			holder.msgSenderImg.setImageResource(R.drawable.default_doctor);
		}
    }
    
    /**
     * Holds one row's child views; only the fields for that row's view type are filled, the others
     * stay null.
     */
    class EconConversationItemHolder {
    	public RelativeLayout msg_rl_ques;
        public TextView middleShowTime;//为显示时间条 聊天时间片断
        public TextView msgSenderName;//为姓名
        public ImageView msgSenderImg;
        public ImageView msgImg;
        public TextView msgTextLeft;
        public TextView msgTextRight;
        public TextView questionname;
        public TextView questionread;
        public ImageView sendFailImg;//发送失败标识
        public ProgressBar progressView;//发送中进度条
        public ImageView msgImgRight;
        /**
         * Width and height from the inflated right-image layout, used to reset the image after a
         * default image resized it.
         */
        public int msgImgRightWidth;
        public int msgImgRightHeight;
    }

    @Override
    public int getViewTypeCount() {
        return MSG_TYPE_COUNT;
    }

    @Override
    public int getCount() {
        return econConversationList.size();

    }

    @Override
    public Object getItem(int index) {
        return econConversationList.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a row's id changes when messages are inserted before it.
        return position;
    }
    
	/** 时间显示数据 进行处理 分别显示 年月日 时分  及传递过来的时间*/
	@SuppressLint("SimpleDateFormat")
	private String getShowTime(String date,String lastDate){
		// Stays empty when the gap is under ten minutes or a parse fails, so the time bar shows no
		// text.
		String dateDesc = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		try {
			if(TextUtils.isEmpty(lastDate)){
				return "";
			}else{
				Date d = format.parse(lastDate);//上次时间
				//计算时间差
				long sncond = TextUtils.isEmpty(date)?(format.parse(format.format(new Date())).getTime() - d.getTime()):(format.parse(date).getTime() - d.getTime());
				if(sncond/(1000*60*10)>=1){//时间差不小于10分钟的时候，才需要显示时间条
					Date active = sdf.parse(lastDate);
					Calendar calendar = Calendar.getInstance();
					// Days are counted between calendar dates, not 24-hour spans: both sides are
					// cut to midnight, so 23:50 yesterday seen at 00:10 today gives days 1.
					long nowtime=(sdf.parse(sdf.format(new Date()))).getTime();
					long lastt=active.getTime();
					long d1=nowtime - lastt;
					long days = d1 / (1000 * 60 * 60 * 24);
					calendar.setTime(format.parse(lastDate));
					// A message dated after today gives a negative count and is also labelled as
					// today.
					if(days<=0){
						dateDesc = "今天";
						dateDesc += " "+formatInt(calendar.get(Calendar.HOUR_OF_DAY))+":"+formatInt(calendar.get(Calendar.MINUTE));
					}
					if(days==1){
						dateDesc="昨天";
						dateDesc += " "+formatInt(calendar.get(Calendar.HOUR_OF_DAY))+":"+formatInt(calendar.get(Calendar.MINUTE));
					}
					if(days>1){//超过一天时需要显示日期，如11月12日 10:20
						Calendar calendarNow = Calendar.getInstance();
						calendarNow.setTime(new Date());
						// Calendar field 1 is the year; only when it differs from the current year
						// is the year written out.
						int y = calendar.get(1);
						int y1 = calendarNow.get(1);
						if(y==y1){//如果是今年的就不用显示年了
							// Calendar months count from 0, hence the +1.
							dateDesc = calendar.get(Calendar.MONTH) +1 +"月"+calendar.get(Calendar.DAY_OF_MONTH) + "日 "+formatInt(calendar.get(Calendar.HOUR_OF_DAY)) +":"+formatInt(calendar.get(Calendar.MINUTE));
						}else{
							dateDesc= y +"年"+ (calendar.get(Calendar.MONTH)+1)+"月"	+calendar.get(Calendar.DAY_OF_MONTH) + "日 "+formatInt(calendar.get(Calendar.HOUR_OF_DAY))+":"+formatInt(calendar.get(Calendar.MINUTE));
						}
					}
				}
			}
		} catch (ParseException e) {
			EconLogUtil.e(TAG,"ParseException:"+e);
		}
		return dateDesc;
	}
	/**
	 * 用来格式化 时分数据
	 * @param size
	 * @return
	 */
	private String formatInt(int size){
		// Pads hours and minutes to two digits: 7 gives 07, while 12 stays 12.
		return size >= 10 ? ""+size:"0"+size;
	}
}
