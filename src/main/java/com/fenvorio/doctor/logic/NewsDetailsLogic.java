package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.NewsBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新闻详情
 */
public class NewsDetailsLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        NewsBean bean = new NewsBean();
        try {
            JSONObject object = new JSONObject(responseInfo);
            if (object != null) {
                // Every field is required; one missing key makes the whole parse return null.
                bean.setId(object.getString("id"));
                bean.setNewsTitle(object.getString("title"));
                bean.setAuthor(object.getString("author"));
                // Server keys differ from bean names: listurl is the image, instruction the
                // content, bigPic the video image, and url the video.
                bean.setImgUrl(object.getString("listurl"));
                bean.setCreateDate(object.getString("createDate"));
                bean.setSingleUrl(object.getString("singleUrl"));
                bean.setContent(object.getString("instruction"));
                bean.setPdfUrl(object.getString("pdfUrl"));
                bean.setVideoImgUrl(object.getString("bigPic"));
                bean.setVideoUrl(object.getString("url"));
                bean.setViewNum(object.getString("viewNum"));
            }
        } catch (JSONException e) {
            EconLogUtil.e(TAG, e.toString());
            return null;
        }
        return bean;
    }

    @Override
    public void onHandleAction(Intent intent) {

    }

}
