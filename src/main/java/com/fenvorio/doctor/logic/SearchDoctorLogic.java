/*
 * Parses a paged doctor search result into a DoctorListBean, copying total, page and records and
 * appending the rows as DoctorForZZ items. All four keys are read with the strict get methods, so
 * a missing or mistyped one throws. Like any other exception, that makes the method print the
 * trace and return null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.DoctorListBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索医生
 * 
 */
public class SearchDoctorLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        DoctorListBean listBean = new DoctorListBean();
        try {
            JSONObject objectinfo = new JSONObject(responseInfo);
            if (objectinfo!=null) {
                listBean.setTotal(objectinfo.getString("total"));
                listBean.setPage(objectinfo.getInt("page"));
                listBean.setRecords(objectinfo.getInt("records"));
                JSONArray array = objectinfo.getJSONArray("rows");
                if(array!=null&&array.length()>0){
                    // The rows are read a second time as a string and handed to fastjson. They are
                    // appended only when listIsEmpty reports the parsed list as not empty.
                    List<DoctorForZZ> list=JSON.parseArray(objectinfo.getString("rows"),DoctorForZZ.class);
                    boolean islist=listIsEmpty(list);
                    if(!islist)
                    listBean.getList().addAll(list);
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            listBean=null;
        }
        return listBean;
    }

    @Override
    public void onHandleAction(Intent intent) {
        
    }

}
