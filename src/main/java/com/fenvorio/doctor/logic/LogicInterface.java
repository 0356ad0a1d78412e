package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;

/**
 * 描述：逻辑处理接口类
 * 
 */
public interface LogicInterface{
    public void onHandleAction(Intent intent);
    /**
     * Turns the raw response text into a bean; implementations may return null.
     */
    public BaseBean parserResponseData(String responseInfo);
}
