/*
 * Shows label names as rows whose colors mark each label's state. When isShow is true, the row
 * gets a thin_blue background with white text; when false, a witer background with black text. The
 * screen changes that flag on a LableBean and refreshes the list to restyle the row.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.LableBean;

import java.util.List;

public class MyLableAdapter extends BaseAdapter {

    private Activity activity;
    private List<LableBean> lables;

    public MyLableAdapter(Activity activity, List<LableBean> lables) {
        this.activity = activity;
        this.lables = lables;
    }

    @Override
    public int getCount() {
        // Count and items come directly from the caller's list, so changes to that list need
        // notifyDataSetChanged.
        return lables.size();
    }

    @Override
    public Object getItem(int position) {
        return lables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a new row is inflated; a recycled row reuses the ViewHolder kept in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_lable,
                    null);
            holder.lableitem_tv_number = (TextView) convertView
                    .findViewById(R.id.lableitem_tv_number);
            holder.lable_rl = (RelativeLayout) convertView
                    .findViewById(R.id.lable_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LableBean bean = lables.get(position);
        holder.lableitem_tv_number.setText(bean.getLabelName());

            // The background and text color are both set in each branch, so a recycled row never
            // keeps the previous label's highlight.
            if (!bean.isShow()) {
                holder.lable_rl.setBackgroundResource(R.color.witer);
                holder.lableitem_tv_number.setTextColor(Color.BLACK);
            } else {
                holder.lable_rl.setBackgroundResource(R.color.thin_blue);
                holder.lableitem_tv_number.setTextColor(Color.WHITE);
            }

        return convertView;
    }

    /**
     * Caches the label text and its container so each bind only restyles them.
     */
    public class ViewHolder {
        public TextView lableitem_tv_number;
        public RelativeLayout lable_rl;
    }
}
