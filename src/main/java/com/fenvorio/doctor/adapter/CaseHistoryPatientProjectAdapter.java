/*
 * Feeds an expandable list where each group is a patient's project and its children are that
 * project's plans. A group row shows the project name, the optional cohort name, and the join and
 * last-update dates cut to their first ten characters. Its arrow icon follows the expanded state.
 * A child row shows either the cyclic fields (start, duration, cycle) or a single execution date,
 * chosen by the plan's cycle mark. getGroup and getChild return null, so click handlers must index
 * patientPlanList themselves.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;

import java.util.List;

/**
 * 显示患者项目及其计划的列表的适配器
 */
public class CaseHistoryPatientProjectAdapter extends BaseExpandableListAdapter {
    private List<PatientPlan> patientPlanList;
    private Activity activity;

    public CaseHistoryPatientProjectAdapter(Activity activity, List<PatientPlan> patientPlanList) {
        super();
        this.activity = activity;
        this.patientPlanList = patientPlanList;
    }

    @Override
    public int getGroupCount() {
        return patientPlanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads getPlans().size(), so every PatientPlan must carry a non-null plan list.
        return patientPlanList.get(groupPosition).getPlans().size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Every child id is 0; because hasStableIds returns false, the list does not depend on ids
        // to track rows.
        return 0;
    }

    @Override
    public boolean hasStableIds() {

        return false;
    }

    // 获得每组条目上的视图及信息
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The passed-in view is not reused, so every group row is inflated fresh.
        View view = View.inflate(activity, R.layout.elv_item_groupview, null);
        TextView tv_plan_name = (TextView) view.findViewById(R.id.tv_plan_name);
        TextView tv_plan_starttiem = (TextView) view
                .findViewById(R.id.tv_plan_starttiem);
        TextView tv_plan_ontiem = (TextView) view.findViewById(R.id.tv_plan_ontiem);
        ImageView iv_plan_orientation = (ImageView) view.findViewById(R.id.iv_plan_orientation);
        TextView projectPlanName = (TextView) view.findViewById(R.id.projectPlanName);
        // The expanded state picks the down arrow; a collapsed group shows the details arrow.
        if (isExpanded) {
            iv_plan_orientation.setImageResource(R.drawable.project_down);
        } else {
            iv_plan_orientation.setImageResource(R.drawable.project_details);
        }
        PatientPlan patientPlan = patientPlanList.get(groupPosition);
        String planname = patientPlan.getProjectName();
        String planJoinTime = patientPlan.getJoinProjectDate();
        String planmodifyTime = patientPlan.getModifyDate();
        tv_plan_name.setText(planname);
        // The cohort line gets its label only when a cohort name exists; otherwise it is set
        // blank.
        if (!TextUtils.isEmpty(patientPlan.getPlanMainName())) {
            projectPlanName.setText("队列名称:" + patientPlan.getPlanMainName());
        } else {
            projectPlanName.setText("");
        }
        // substring(0, 10) keeps the leading date part, so a "yyyy-MM-dd HH:mm:ss" value shows as
        // "yyyy-MM-dd". Both dates must be non-null and at least ten characters long.
        tv_plan_starttiem.setText("入组时间:" + planJoinTime.substring(0, 10));
        tv_plan_ontiem.setText("最后更新时间:" + planmodifyTime.substring(0, 10));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = View.inflate(activity, R.layout.elv_item_childview, null);
        TextView tv_childplan_name = (TextView) view.findViewById(R.id.tv_childplan_name);
        TextView tv_childplan_time = (TextView) view.findViewById(R.id.tv_childplan_time);
        LinearLayout ll_plan_forproject = (LinearLayout) view.findViewById(R.id.ll_plan_forproject);
        TextView tv_plan_forbigintiem = (TextView) view.findViewById(R.id.tv_plan_forbigintiem);
        TextView tv_plan_forendtiem = (TextView) view.findViewById(R.id.tv_plan_forendtiem);
        TextView tv_plan_foralltime = (TextView) view.findViewById(R.id.tv_plan_foralltime);
        Plan plan = patientPlanList.get(groupPosition).getPlans().get(childPosition);
        String planname = plan.getProjectName();
        String planTime = plan.getExecuteDate();
        tv_childplan_name.setText(planname);
        // This planned-date text is only provisional: the cyclic branch hides the view, and the
        // non-cyclic branch rewrites it with the execution-date label.
        if (!TextUtils.isEmpty(planTime)) {
            tv_childplan_time.setText("计划日期：" + planTime.substring(0, 10));
        }
        String cyclemark = plan.getCycleMark();
        String startDateNum = plan.getStartDateNum();
        String continueDateNum = plan.getContinueDateNum();
        String cycleDateNum = plan.getCycleDateNum();
        // Only the cycle mark "1" selects the cyclic block; any other value, including null, shows
        // the single-date line.
        if ("1".equals(cyclemark)) {
            ll_plan_forproject.setVisibility(View.VISIBLE);
            tv_childplan_time.setVisibility(View.GONE);
            tv_plan_forbigintiem.setText("开始日期：" + startDateNum);
            tv_plan_forendtiem.setText("持续时间：" + continueDateNum);
            tv_plan_foralltime.setText("执行周期：" + cycleDateNum);
        } else {
            ll_plan_forproject.setVisibility(View.GONE);
            tv_childplan_time.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(planTime)) {
                tv_childplan_time.setText("执行日期：" + planTime.substring(0, 10));
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Returning true lets child-click callbacks fire for every plan row.
        return true;
    }

}
