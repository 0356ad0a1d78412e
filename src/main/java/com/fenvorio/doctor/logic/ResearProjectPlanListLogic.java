/*
 * Parses a response whose top level is a bare JSON array into a PatientPlan whose plans list holds
 * the Plan items mapped by fastjson. An empty array gives an empty list, and text that is not a
 * JSON array makes it log the error and return null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 研究项目计划列表数据业务类
 * 
 */
public class ResearProjectPlanListLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        PatientPlan bean = new PatientPlan();
        List<Plan> plans = new ArrayList<Plan>();
        bean.setPlans(plans);
        try {
            // org.json parses the text first to check that it is an array and to count it;
            // fastjson then maps the re-serialized array.
            JSONArray array = new JSONArray(responseInfo);
            if (array != null && array.length() > 0) {
                plans.addAll(JSON.parseArray(array.toString(), Plan.class));
            }
        } catch (JSONException e) {
            EconLogUtil.e(TAG, e.getMessage());
            bean = null;
        }
        return bean;
    }

    @Override
    public void onHandleAction(Intent intent) {

    }
}
