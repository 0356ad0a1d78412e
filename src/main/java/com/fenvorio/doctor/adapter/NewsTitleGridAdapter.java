/*
 * Renders a grid of news category names and highlights the cell whose index equals selected, using
 * the title colour with fake bold; the other cells are plain black. setSelected only stores the
 * index, so the grid must be redrawn for the highlight to move. getItem returns the position
 * rather than the NewsTypeBean.
 */
package com.fenvorio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.NewsTypeBean;

import java.util.List;

public class NewsTitleGridAdapter extends BaseAdapter {

    private List<NewsTypeBean> newsTypeList;
    private Context context;
    /**
     * Index of the highlighted category, starting at the first entry; there is no range check, so
     * an out-of-range value highlights no cell.
     */
    private int selected = 0;
    
    public NewsTitleGridAdapter(List<NewsTypeBean> newsTypeList, Context context) {
        
        this.newsTypeList = newsTypeList;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return newsTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        SimpleListItemHolder holder;
        if (convertView == null) {
            holder = new SimpleListItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.girdview_item_news_title, null);
            TextView itemDesc = (TextView) convertView.findViewById(R.id.newsTitle);
            
            holder.itemDesc = itemDesc;
            
            convertView.setTag(holder);
        }
        else {
            holder = (SimpleListItemHolder) convertView.getTag();
        }

        NewsTypeBean item = newsTypeList.get(index);
        
        holder.itemDesc.setText(item.getName());

        // Both branches reset the colour and bold, since recycled cells may carry an old
        // highlight. For example, with selected 2, cell 2 is bold and coloured while cells 0, 1
        // and 3 stay black.
        if (index == selected) {
            holder.itemDesc.setTextColor(context.getResources().getColor(R.color.title_color));
            holder.itemDesc.getPaint().setFakeBoldText(true);
        } else {
        	holder.itemDesc.setTextColor(context.getResources().getColor(android.R.color.black));
        	holder.itemDesc.getPaint().setFakeBoldText(false);
        }
        
        return convertView;
    }

    class SimpleListItemHolder {

        public TextView itemDesc;
    }
   

}
