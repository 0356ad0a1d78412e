/*
 * Parses a paged list of research doctors. The paging values "records", "page" and "total" are
 * copied as strings, and each element of "rows" is mapped by fastjson into a ResearchDoctor. A
 * missing or empty "rows" yields an empty list, and malformed JSON yields null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchDoctor;
import com.fenvorio.doctor.bean.ResearchDoctorListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResearDoctorListLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		ResearchDoctorListBean bean = new ResearchDoctorListBean();
		List<ResearchDoctor> dcList = new ArrayList<ResearchDoctor>();
		bean.setDcList(dcList);
		try {
			JSONObject data = new JSONObject(responseInfo);
			if (data != null) {
				bean.setRecords(data.optString("records"));
				bean.setPage(data.optString("page"));
				bean.setTotal(data.optString("total"));
				// optJSONArray returns null for a missing or non-array "rows", so such a response
				// gives an empty list with the paging values still set.
				JSONArray array = data.optJSONArray("rows");
				if (array != null && array.length() > 0) {
					List<ResearchDoctor> list = JSON.parseArray(array.toString(), ResearchDoctor.class);
					dcList.addAll(list);
				}
			}
		} catch (JSONException e) {
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}

		return bean;
	}

}
