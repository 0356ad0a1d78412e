/*
 * Parses a response that is a bare JSON array of bank cards into a BankListBean via fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BankBean;
import com.fenvorio.doctor.bean.BankListBean;
import com.fenvorio.doctor.bean.BaseBean;

import java.util.List;

/**
 * 获取银行卡列表数据业务处理类
 * 
 */
public class SetBankListLogic extends BaseLogic {

    @Override
    public void onHandleAction(Intent intent) {

    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        BankListBean listBean=new BankListBean();
        try {
            List<BankBean> list=JSON.parseArray(responseInfo, BankBean.class);
            // The list is set only when it has entries, so an empty array leaves the bean's list
            // as BankListBean initializes it. Any exception during parsing returns null.
            if(list!=null&&list.size()>0){
                listBean.setList(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listBean=null;
        }
        return listBean;
    }

}
