/*
 * Builds a paged OpenClassListBean from an object that holds records, page, total and a rows
 * array, with fastjson converting each row into an OpenClassBean.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.OpenClassBean;
import com.fenvorio.doctor.bean.OpenClassListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassListLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		OpenClassListBean openClassResult = new OpenClassListBean();
		List<OpenClassBean> openClassList = new ArrayList<OpenClassBean>();
		openClassResult.setList(openClassList);

		try {
			JSONObject datas = new JSONObject(responseInfo);

			if (datas != null) {
				// optString yields an empty string for a missing key, so the paging fields never
				// cause a failure here.
				openClassResult.setRecords(datas.optString("records"));
				openClassResult.setPage(datas.optString("page"));
				openClassResult.setTotal(datas.optString("total"));
				JSONArray dataArray = datas.optJSONArray("rows");
				// A missing or empty rows array leaves the attached list empty, so callers get an
				// empty page; null comes only from a body that is not a JSON object.
				if(dataArray != null && dataArray.length() > 0){
					openClassList.addAll(JSON.parseArray(dataArray.toString(), OpenClassBean.class));
				}
			}
		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.getMessage());
			openClassResult = null;
		}
		return openClassResult;
	}

}
