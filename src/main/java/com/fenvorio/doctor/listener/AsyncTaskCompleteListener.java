package com.fenvorio.doctor.listener;

import com.fenvorio.doctor.bean.BaseBean;

import java.util.List;

/**
 * 监听器，用于异步加载回调
 */
public abstract class AsyncTaskCompleteListener<B extends BaseBean> {
    /**
     * 单条数据执行的方法
     * @param baseBean
     */
    public void onComplete(BaseBean baseBean) {}

    /**
     * 多条数据执行的方法
     * @param listbean
     * @param <T>
     */
    public <T> void onComplete(List<T> listbean) {}
}
