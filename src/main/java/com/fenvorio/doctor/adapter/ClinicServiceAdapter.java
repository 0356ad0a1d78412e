/*
 * Shows the clinic's service entries in a list, one row per ClinicServiceBean, styled by the
 * bean's type string. "phone" rows show consultations and "plus" rows show extra-appointment
 * bookings, each with its real time. "question" rows show follow-ups, marked all day and carrying
 * project and plan names. Each type gets its own dot icon, badge drawable and badge label. Row
 * views are recycled through a ViewHolder stored in the view's tag. A bean whose type matches none
 * of the three sets nothing, so its row shows whatever its views already hold.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.ClinicServiceBean;

import java.util.List;

/**
 * 诊所服务
 */
public class ClinicServiceAdapter extends BaseAdapter {
    private Activity activity;
    private List<ClinicServiceBean> list;

    /**
     * Caches the six row views so rebinding a recycled row avoids repeated findViewById calls.
     */
    class ViewHolder {
        private TextView tv_time;// 时间
        private ImageView iv_point;// 圆点
        private TextView tv_itemname;// 项目名称
        private TextView tv_content;// 内容
        private ImageView iv_starts;// 动态展示图片
        private TextView iv_starts_text;// 动态展示文字
    }

    public ClinicServiceAdapter(Activity activity, List<ClinicServiceBean> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new view is inflated only when there is none to recycle; otherwise the holder stored
        // in its tag is reused.
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(activity, R.layout.list_item_clinicservice, null);
            holder.tv_time = (TextView) view.findViewById(R.id.clinicservice_tv_time);
            holder.iv_point = (ImageView) view
                    .findViewById(R.id.clinicservice_iv_point);
            holder.tv_itemname = (TextView) view
                    .findViewById(R.id.clinicservice_tv_itemname);
            holder.tv_content = (TextView) view
                    .findViewById(R.id.clinicservice_tv_content);
            holder.iv_starts_text = (TextView) view
                    .findViewById(R.id.clinicservice_iv_starts_text);
            holder.iv_starts = (ImageView) view
                    .findViewById(R.id.clinicservice_iv_starts);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ClinicServiceBean bean = list.get(position);
        String type = bean.getType();
        // The constant goes first in each equals call, so a null type falls through every branch
        // without throwing.
        if ("phone".equals(type)) {
            holder.tv_time.setText(bean.getRealTime());
            holder.iv_point.setImageResource(R.drawable.point_plan);
            holder.tv_itemname.setText(bean.getPatientName());
            holder.tv_content.setText("电话咨询");
            holder.iv_starts.setBackgroundResource(R.drawable.clinic_plan);
            holder.iv_starts_text.setText("咨询");
        } else if ("plus".equals(type)) {
            holder.tv_time.setText(bean.getRealTime());
            holder.iv_point.setImageResource(R.drawable.point_number);
            holder.tv_itemname.setText(bean.getPatientName());
            holder.tv_content.setText("预约加号");
            holder.iv_starts.setBackgroundResource(R.drawable.clinic_addnumber);
            holder.iv_starts_text.setText("预约");
        } else if ("question".equals(type)) {
            // Follow-up entries show the fixed text "全天" instead of a real time.
            holder.tv_time.setText("全天");
            holder.iv_point.setImageResource(R.drawable.point_ment);
            // The patient and project names are joined with two spaces into one title line.
            holder.tv_itemname.setText(bean.getPatientName() + "  "
                    + bean.getProjectName());
            // The plan main name is appended after a "丨" separator only when present. For example,
            // plan "A" with main name "B" shows "A 丨  B", and with no main name shows "A".
            if (TextUtils.isEmpty(bean.getPlanMainName())) {
                holder.tv_content.setText(bean.getPlanName());
            } else {
                holder.tv_content.setText(bean.getPlanName() + " 丨  "
                        + bean.getPlanMainName());
            }
            holder.iv_starts.setBackgroundResource(R.drawable.clinic_ment);
            holder.iv_starts_text.setText("随访");
        }
        return view;
    }

}
