/*
 * Splits a doctor relationship response into a ZhuanZenTwoList holding the orgId value and two
 * lists. The notEnableDoctor array is mapped into DoctorForZZ items in forZZs, and the
 * enableDoctor array into ZhuanZen items in blzens.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.ZhuanZen;
import com.fenvorio.doctor.bean.ZhuanZenTwoList;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  获取相关医生关系描述
 * 
 */
public class ZhuanZenLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        ZhuanZenTwoList twoList=new ZhuanZenTwoList();
        List<DoctorForZZ> forZZs=new ArrayList<DoctorForZZ>();
        List<ZhuanZen> blzens=new ArrayList<ZhuanZen>();
        twoList.setForZZs(forZZs);
        // Both lists are attached before parsing, so a missing or empty array leaves an empty list
        // rather than null. Only text that is not a JSON object logs the error and returns null.
        twoList.setBlzens(blzens);
        try {
            JSONObject object=new JSONObject(responseInfo);
            if(object!=null){
                twoList.setOrgId(object.optString("orgId"));
                JSONArray ZhuanzDoc = object.optJSONArray("notEnableDoctor");
                JSONArray EnableDoc = object.optJSONArray("enableDoctor");
                // Each array is checked on its own, so one can be empty while the other fills its
                // list.
                if(ZhuanzDoc!=null&&ZhuanzDoc.length()>0){
                    forZZs.addAll(JSON.parseArray(ZhuanzDoc.toString(), DoctorForZZ.class));
                }
                if(EnableDoc!=null&&EnableDoc.length()>0){
                    blzens.addAll(JSON.parseArray(EnableDoc.toString(), ZhuanZen.class));
                    
                }
            }
        } catch (JSONException e) {
            EconLogUtil.e(TAG, e.getMessage());
            twoList=null;
        }
        return twoList;
    }

    @Override
    public void onHandleAction(Intent intent) {
        
    }

}
