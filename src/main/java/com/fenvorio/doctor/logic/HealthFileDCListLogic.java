package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCListBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：病例列表
 */
public class HealthFileDCListLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        // The returned bean always carries a list, empty when rows is missing or empty, so callers
        // need no null check on it.
        HealthFileDCListBean beans = new HealthFileDCListBean();
        List<HealthFileDCBean> dcList = new ArrayList<HealthFileDCBean>();
        beans.setDcList(dcList);
        try {
            JSONObject object = new JSONObject(responseInfo);
            if (object != null) {
                // Paging fields use optString, so a missing key does not abort the parse.
                beans.setRecords(object.optString("records"));
                beans.setPage(object.optString("page"));
                beans.setTotal(object.optString("total"));
                JSONArray array = object.optJSONArray("rows");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // If a row is not an object, getJSONObject throws and the whole parse
                        // returns null rather than a partial list.
                        JSONObject dcObj = array.getJSONObject(i);
                        HealthFileDCBean b = new HealthFileDCBean();
                        List<HealthFileDCPicBean> dcPicList = new ArrayList<HealthFileDCPicBean>();
                        // The picture list is attached before it is filled, so each case carries a
                        // list even without picMap.
                        b.setDcPicList(dcPicList);
                        if (dcObj != null) {
                            b.setId(dcObj.optString("id"));
                            b.setCourseDiseaseTime(dcObj.optString("courseDiseaseTime"));
                            b.setCourseDiseaseType(dcObj.optString("courseDiseaseType"));
                            b.setRelationId(dcObj.optString("relationId"));
                            b.setRemark(dcObj.optString("remark"));
                            JSONArray array2 = dcObj.optJSONArray("picMap");
                            if (array2 != null && array2.length() > 0) {
                                for (int j = 0; j < array2.length(); j++) {
                                    JSONObject dcPicObj = array2.getJSONObject(j);
                                    HealthFileDCPicBean bean = new HealthFileDCPicBean();
                                    // The server names the picture key picId; it is stored as the
                                    // bean's id.
                                    bean.setId(dcPicObj.optString("picId"));
                                    bean.setBigImage(dcPicObj.optString("bigImage"));
                                    bean.setSmallImage(dcPicObj.optString("smallImage"));
                                    dcPicList.add(bean);
                                }
                            }
                            dcList.add(b);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            EconLogUtil.e(TAG, e.getMessage());
            return null;
        }
        return beans;
    }

    @Override
    public void onHandleAction(Intent intent) {

    }

}
