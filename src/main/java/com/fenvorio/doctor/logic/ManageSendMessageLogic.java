package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.MessageHistoryBean;
import com.fenvorio.doctor.bean.MessageHistoryListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageSendMessageLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		// On a parse error this bean is still returned, keeping whatever paging fields were set
		// before the failure.
		MessageHistoryListBean listBean = new MessageHistoryListBean();
        try {
            JSONObject object = new JSONObject(responseInfo);
            if(object != null){
            	listBean.setTotal(object.getString("total"));
            	listBean.setPage(object.getString("page"));
            	listBean.setRecords(object.getInt("records"));
            	List<MessageHistoryBean> list=JSON.parseArray(object.getString("rows"),MessageHistoryBean.class);
            	// Rows are added only when the parsed list is non-empty, so an empty rows array
            	// leaves the list untouched.
            	boolean islist=listIsEmpty(list);
            	if(!islist)
            	listBean.getBeans().addAll(list);
            }
        } catch (JSONException e) {
            EconLogUtil.e(TAG, e.toString());
            return listBean;
        }
        return listBean;
	}
	
}
