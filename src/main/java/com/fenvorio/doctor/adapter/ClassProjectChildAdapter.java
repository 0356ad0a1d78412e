/*
 * Lists plans in rows that use the same child layout as the expandable project list. havePlanFlag
 * decides what each row shows. With "1", a row shows either the cyclic fields or a labelled plan
 * date, chosen by the plan's cycle mark. With "0", the cyclic block is hidden and a bare date is
 * shown. A final step always writes the label prefix plus the first ten characters of the
 * execution date into the date view whenever that date is present.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.Plan;

import java.util.List;

/**
 * 显示项目计划列表的子条目的适配器
 */
public class ClassProjectChildAdapter extends BaseAdapter {
    private Activity activity;
    private List<Plan> list;
    private String havePlanFlag;

    public ClassProjectChildAdapter(Activity activity, List<Plan> list, String havePlanFlag) {
        super();
        this.activity = activity;
        this.list = list;
        this.havePlanFlag = havePlanFlag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the adapters that return a position, this returns the Plan itself.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = View.inflate(activity, R.layout.elv_item_childview, null);
        TextView tv_childplan_name = (TextView) v.findViewById(R.id.tv_childplan_name);
        TextView tv_childplan_time = (TextView) v.findViewById(R.id.tv_childplan_time);
        LinearLayout ll_plan_forproject = (LinearLayout) v.findViewById(R.id.ll_plan_forproject);
        TextView tv_plan_forbigintiem = (TextView) v.findViewById(R.id.tv_plan_forbigintiem);
        TextView tv_plan_forendtiem = (TextView) v.findViewById(R.id.tv_plan_forendtiem);
        TextView tv_plan_foralltime = (TextView) v.findViewById(R.id.tv_plan_foralltime);
        Plan plan = list.get(position);
        String planname = plan.getProjectName();
        String planTime = plan.getExecuteDate();
        String childplan_time = "";
        // Trace for flag "1", non-cyclic, date "yyyy-MM-dd HH:mm": this branch writes
        // "计划日期:yyyy-MM-dd", and the final step writes the same text again because the prefix
        // matches. For a cyclic plan the date view is hidden but still written.
        if ("1".equals(havePlanFlag)) {
            childplan_time = "计划日期:";
            String cyclemark = plan.getCycleMark();
            String startDateNum = plan.getStartDateNum();
            String continueDateNum = plan.getContinueDateNum();
            String cycleDateNum = plan.getCycleDateNum();
            if ("1".equals(cyclemark)) {
                ll_plan_forproject.setVisibility(View.VISIBLE);
                tv_childplan_time.setVisibility(View.GONE);
                tv_plan_forbigintiem.setText("开始日期:" + startDateNum);
                tv_plan_forendtiem.setText("持续时间:" + continueDateNum);
                tv_plan_foralltime.setText("执行周期:" + cycleDateNum);
            } else {
                ll_plan_forproject.setVisibility(View.GONE);
                tv_childplan_time.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(planTime)) {
                    tv_childplan_time.setText("计划日期:" + planTime.substring(0, 10));
                }
            }
        } else if ("0".equals(havePlanFlag)) {
            childplan_time = "";
            ll_plan_forproject.setVisibility(View.GONE);
        }
        tv_childplan_name.setText(planname);
        // Runs for every flag value and overwrites the date text set in the branches above.
        if (!TextUtils.isEmpty(planTime)) {
            tv_childplan_time.setText(childplan_time + planTime.substring(0, 10));
        }
        return v;
    }
}
