/*
 * Fills ListView rows with shared difficult-case posts: a title, the goodEntityNames text, a
 * formatted share date and a comment count. An optional tag marks posts visible only to a
 * department or a ward. The tag appears only after setShow(true), and public or unknown ranges
 * never show it. Rows reuse their views through a holder kept in the view tag, so each bind sets
 * every field again.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.DifficultCasesBean;
import com.fenvorio.doctor.util.DateUtil;

import java.util.List;

/**
 * 疑难杂症适配器
 *
 */
public class DifficultCasesAdapter extends BaseAdapter {
    private Activity activity;
    private List<DifficultCasesBean> difficultCasesList;
    /**
     * False by default, so the range tag stays hidden until setShow(true) is called.
     */
    private boolean checkdifficult;//是否显示标签状态

    public DifficultCasesAdapter(Activity activity, List<DifficultCasesBean> difficultCasesList) {
        this.activity = activity;
        this.difficultCasesList = difficultCasesList;
    }

    @Override
    public int getCount() {
        return difficultCasesList.size();
    }

    @Override
    public Object getItem(int position) {
        return difficultCasesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DifficultCasesHolder holder = null;
        if (convertView == null) {
            holder = new DifficultCasesHolder();
            convertView = View.inflate(activity, R.layout.list_item_difficultcase, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.goodEntityNames = (TextView) convertView.findViewById(R.id.goodEntityNames);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.reviewSize = (TextView) convertView.findViewById(R.id.reviewSize);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (DifficultCasesHolder) convertView.getTag();
        }
        DifficultCasesBean bean = difficultCasesList.get(position);
        String visibleRange = bean.getVisibleRange();//1: 公开   2: 科室可见    3：病区可见
        // Every branch sets the visibility, so a recycled row never keeps the tag of its previous
        // post. Range 1, null or any unlisted code hides it with GONE.
        if (!checkdifficult) {//不显示标签状态
            holder.tv_status.setVisibility(View.GONE);
        } else if ("1".equals(visibleRange)) {
            holder.tv_status.setVisibility(View.GONE);
        } else if ("2".equals(visibleRange)) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText("科室");
            holder.tv_status.setBackgroundResource(R.drawable.button_thin_green_shape);
        } else if ("3".equals(visibleRange)) {
            holder.tv_status.setVisibility(View.VISIBLE);
            holder.tv_status.setText("病区");
            holder.tv_status.setBackgroundResource(R.drawable.button_green_shape);
        } else {
            holder.tv_status.setVisibility(View.GONE);
        }
        // Applied even while the tag is hidden, so the tag has the same fixed width whenever it
        // does show.
        holder.tv_status.setEms(3);
        holder.title.setText(bean.getTitle());
        // INVISIBLE rather than GONE keeps the row height the same when a post has no names. The
        // old text stays in the view but is not drawn.
        if (TextUtils.isEmpty(bean.getGoodEntityNames())) {
            holder.goodEntityNames.setVisibility(View.INVISIBLE);
        } else {
            holder.goodEntityNames.setText(bean.getGoodEntityNames());
            holder.goodEntityNames.setVisibility(View.VISIBLE);
        }
        holder.date.setText(DateUtil.getDataymd(bean.getShareTime()));
        // The count is appended as is, e.g. 5 gives "评论：5".
        holder.reviewSize.setText("评论：" + bean.getCommentsNum());
        return convertView;
    }

    //设置选择显示样式
    public void setShow(boolean checkdifficult) {
        this.checkdifficult = checkdifficult;
    }

    class DifficultCasesHolder {
        private TextView title;
        private TextView goodEntityNames;
        private TextView date;
        private TextView reviewSize;
        private TextView tv_status;
    }
}
