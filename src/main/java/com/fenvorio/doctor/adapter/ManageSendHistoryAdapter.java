/*
 * Binds a list of sent-message history records to rows that show the sender's name, the content,
 * the date and an avatar. getView inflates a row only when no recycled view is given, and caches
 * the row's child views in a ViewHolder stored as the view's tag. It then fills those views from
 * the record at that position. The avatar is either a network picture loaded through
 * ImageLoaderUtil or, when the record has no picture or the load fails, a text badge with the
 * first character of the user name. Count and items are read straight from the list passed in, so
 * the caller owns that list and must call notifyDataSetChanged after changing it.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.MessageHistoryBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.view.PulldownListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ManageSendHistoryAdapter extends BaseAdapter{
    private Activity activity;
    private List<MessageHistoryBean> messagehistorys;
    private PulldownListView listView;

    /**
     * Only the caller's list reference is kept, so later edits to that list appear after
     * notifyDataSetChanged.
     */
    public ManageSendHistoryAdapter(Activity activity, List<MessageHistoryBean> messagehistorys,PulldownListView listView) {
        this.activity = activity;
        this.messagehistorys = messagehistorys;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return messagehistorys.size();
    }

    @Override
    public Object getItem(int position) {
        return messagehistorys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the findViewById lookups happen only for a new row; a recycled row already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity,
                    R.layout.list_item_manage_send_history, null);
            holder.tv_manage_icon = (TextView) convertView
                    .findViewById(R.id.tv_manage_icon);
            holder.iv_send_icon = (ImageView) convertView
                    .findViewById(R.id.iv_send_icon);
            holder.tv_send_nick = (TextView) convertView
                    .findViewById(R.id.tv_send_nick);
            holder.tv_send_content = (TextView) convertView
                    .findViewById(R.id.tv_send_content);
            holder.iv_send_day = (TextView) convertView
                    .findViewById(R.id.tv_send_day);
            holder.iv_send_time = (TextView) convertView
                    .findViewById(R.id.tv_send_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageHistoryBean messagehistory = messagehistorys.get(position);

        String name = messagehistory.getUserName();
        // The first character becomes the fallback badge text. The name must be non-null and
        // non-empty, because substring(0, 1) throws on an empty string.
        final String subname=name.substring(0, 1);;

        final String imgUrl = messagehistory.getLocalPic();

        String sendContent = messagehistory.getSendContent();

        String modifyDate = messagehistory.getModifyDate();
        String tagname = messagehistory.getTagName();
        if (TextUtils.isEmpty(tagname)){
        	
        }
        holder.tv_send_nick.setText(name);
            //副标题
        holder.tv_send_content.setText(sendContent);
        holder.iv_send_day.setText(modifyDate);

            // Both the picture view and the badge get their visibility set on every bind, because
            // a recycled row may still show the other one from its previous item.
            if (!TextUtils.isEmpty(imgUrl)) {
                holder.iv_send_icon.setVisibility(View.VISIBLE);
                holder.tv_manage_icon.setVisibility(View.GONE);
                String header_url = imgUrl;
                // relative picture paths are served from the image host
                if (!imgUrl.startsWith("http")) {
                    // A relative path such as "/a/b.png" gets the image host prefixed. A value
                    // that already starts with "http" (including "https") is used unchanged.
                    header_url = "http://img.example" + imgUrl;
                }
                // These final locals let the anonymous listener reach this row's views.
                final ImageView sendIcon = holder.iv_send_icon;
                final TextView manageIcon = holder.tv_manage_icon;
                ImageLoadingListener loadingListener = new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // On failure the row falls back to the letter badge, the same look as a
                        // record with no picture.
                        sendIcon.setVisibility(View.GONE);
                        manageIcon.setVisibility(View.VISIBLE);
                        manageIcon.setText(subname);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                };
                ImageLoaderUtil.diaplayImageFromNet(header_url,
                        holder.iv_send_icon, loadingListener);
            } else {
                holder.iv_send_icon.setVisibility(View.GONE);
                holder.tv_manage_icon.setVisibility(View.VISIBLE);
                holder.tv_manage_icon.setText(subname);
            }
        return convertView;
    }

    /**
     * Holds a row's child views so the lookups run once per inflated row instead of on every bind.
     */
    class ViewHolder {
        public TextView tv_manage_icon;
        public ImageView iv_send_icon;
        public TextView tv_send_nick;
        public TextView tv_send_content;
        public TextView iv_send_day;
        public TextView iv_send_time;
    }

}
