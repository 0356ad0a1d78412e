/*
 * Parses a response that carries two arrays at once, projectList and researchList, into one
 * ResearchProjectListBean. Projects go into its project list and research doctors into its doctor
 * list, each mapped by fastjson. Missing or empty arrays are skipped, and text that is not a JSON
 * object makes it log the error and return null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchDoctor;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.bean.ResearchProjectListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 研究项目数据业务处理类
 * 
 */
public class ResearProjectLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        ResearchProjectListBean bean = new ResearchProjectListBean();
        try {
            JSONObject object = new JSONObject(responseInfo);
            if (object != null) {
                //返回 研究项目列表 参数 
                JSONArray projectarray = object.optJSONArray("projectList");
                if (projectarray != null && projectarray.length() > 0) {
                    // Nothing here sets the lists, so this relies on getPjList and getDcList
                    // returning non-null lists that the parsed items can be appended to.
                    bean.getPjList().addAll(JSON.parseArray(projectarray.toString(), ResearchProject.class));
                }
                //返回 研究医生列表 参数
                JSONArray doctorarray = object.optJSONArray("researchList");
                if (doctorarray != null && doctorarray.length() > 0) {
                    bean.getDcList().addAll(JSON.parseArray(doctorarray.toString(), ResearchDoctor.class));
                }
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
