/*
 * Turns a paged JSON response of research projects into a ResearchProjectListBean.
 * parserResponseData reads the paging fields records, page and total from the top-level object,
 * then maps the rows array into ResearchProject items with fastjson. Malformed text makes it log
 * the error and return null instead of a bean.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.bean.ResearchProjectListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 研究项目列表数据业务处理类
 * 
 */
public class ResearProjectListLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        ResearchProjectListBean bean = new ResearchProjectListBean();
        List<ResearchProject> pjList = new ArrayList<ResearchProject>();
        // The list is attached before parsing, so a response with no rows still gives a bean with
        // an empty, non-null project list.
        bean.setPjList(pjList);

        try {
            JSONObject object = new JSONObject(responseInfo);
            if (object != null) {
                //返回 研究项目列表 参数 
                bean.setRecords(object.optInt("records"));
                bean.setPage(object.optString("page"));
                bean.setTotal(object.optString("total"));
                JSONArray array = object.optJSONArray("rows");
                if (array != null && array.length() > 0) {
                    pjList.addAll(JSON.parseArray(array.toString(), ResearchProject.class));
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
