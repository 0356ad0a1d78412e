/*
 * Parses a paged list of doctor prices into a MoneyManagerList. records, page and total are copied
 * from the top-level object, and the rows array is mapped into MoneyManager items by fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.MoneyManager;
import com.fenvorio.doctor.bean.MoneyManagerList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改报价数据业务处理类
 * 
 */
public class SetDocterMoneyLogic extends BaseLogic {

    @Override
    public void onHandleAction(Intent intent) {

    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        MoneyManagerList bean =new MoneyManagerList();
        try {
            JSONObject object=new JSONObject(responseInfo);
            if(object!=null){
                // optInt returns 0 for a missing records or page, so absent paging fields give
                // zeros rather than an error. Text that is not a JSON object still leads to a null
                // result.
                bean.setRecords(object.optInt("records"));
                bean.setPage(object.optInt("page"));
                bean.setTotal(object.optString("total"));
                JSONArray array = object.optJSONArray("rows");
                List<MoneyManager> maoneys = JSON.parseArray(array.toString(), MoneyManager.class);
                bean.setManagers(maoneys);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean=null;
        }
        return bean;
    }

}
