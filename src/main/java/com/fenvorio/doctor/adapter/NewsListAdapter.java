/*
 * Binds a list of NewsBean items into rows of an Android list view. Each row layout is inflated
 * once, and its child views are cached in a holder stored as the view's tag. getView formats each
 * bean's title, author, creation date, view count and video flag, then hands the image path to
 * ImageLoaderUtil for network loading with a placeholder drawable. setNewsList swaps the backing
 * list reference without notifying observers, so the caller must trigger a redraw.
 */
package com.fenvorio.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.NewsBean;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    /**
     * Backing list read by getCount, getItem and getView; a null list makes getCount throw.
     */
    private List<NewsBean> newsList;
    private Context context;
    
    // 新闻列表
    private PulldownListView listView;
    
    public NewsListAdapter(List<NewsBean> newsList, Context context, PulldownListView listView) {
        
        this.listView = listView;
        this.newsList = newsList;
        this.context = context;
    }

    /**
     * Replaces only the reference; visible rows keep their old content until the adapter is told
     * the data changed.
     */
    public void setNewsList(List<NewsBean> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int prostion) {
        return newsList.get(prostion);
    }

    @Override
    public long getItemId(int prostion) {
        return prostion;
    }

    @Override
    public View getView(int prostion, View convertView, ViewGroup parent) {

        NewsListItemHolder holder;
        // A null convertView means no recycled row exists, so the layout is inflated and
        // findViewById runs once; recycled rows fetch the holder from the tag instead.
        if (convertView == null) {
            holder = new NewsListItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_news, null);
            
            TextView newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
            TextView newsContent = (TextView) convertView.findViewById(R.id.newsContent);
            TextView newsDate = (TextView) convertView.findViewById(R.id.newsDate);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.newsIcon);
            TextView viewNum = (TextView) convertView.findViewById(R.id.viewNum);
            ImageView playImg = (ImageView) convertView.findViewById(R.id.playImg);
            
            holder.imageView = imageView;
            holder.newsTitle = newsTitle;
            holder.newsContent = newsContent;
            holder.newsDate = newsDate;
            holder.viewNum = viewNum;
            holder.playImg = playImg;

            convertView.setTag(holder);
        }
        else {
            holder = (NewsListItemHolder) convertView.getTag();
        }
        
        NewsBean bean = newsList.get(prostion);
        holder.newsTitle.setText(bean.getNewsTitle());
        // The content line shows the author, not an article body.
        holder.newsContent.setText(bean.getAuthor());
        holder.newsDate.setText(DateUtil.getDateYMD(bean.getCreateDate()));
        
        String num = bean.getViewNum();
        // A null or empty count shows as zero, so the label reads "0次", with 次 as the times
        // suffix.
        if (TextUtils.isEmpty(num)) {
        	num = "0";
        }
        holder.viewNum.setText(num + "次");
        
        String videoUrl = bean.getVideoUrl();
        // Visibility is set in both branches because a recycled row may still show the play icon
        // from an earlier video item.
        if (!TextUtils.isEmpty(videoUrl)) {
        	holder.playImg.setVisibility(View.VISIBLE);
        } else {
        	holder.playImg.setVisibility(View.GONE);
        }
        
        String imgUrl = bean.getImgUrl();
        // The bean's image path is treated as relative and appended to a fixed host prefix before
        // loading.
        imgUrl = "http://img.example"+imgUrl;
        ImageLoaderUtil.displayImageFromNet(imgUrl, holder.imageView, R.drawable.default_information);
        
        return convertView;
    }

    /**
     * Per-row cache of child views, kept in the row's tag.
     */
    class NewsListItemHolder {

        public ImageView imageView;
        public TextView newsTitle;
        public TextView newsContent;
        public TextView newsDate;
        public TextView viewNum;
        public ImageView playImg;
    }

}
