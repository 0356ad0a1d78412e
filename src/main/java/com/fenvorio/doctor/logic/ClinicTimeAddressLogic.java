/*
 * Builds a fixed seven-row weekly schedule from the response's visitList, with one
 * ClinicTimeAddressBean for each day index 0 to 6. Each row holds the morning and afternoon id,
 * time, place and address. visitSettingFlag is copied to the list bean as it is.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ClinicAmPmTimeAddressBean;
import com.fenvorio.doctor.bean.ClinicTimeAddressBean;
import com.fenvorio.doctor.bean.ClinicTimeAddressListBean;
import com.fenvorio.doctor.bean.am;
import com.fenvorio.doctor.bean.pm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：查询医生出诊时间地点
 */
public class ClinicTimeAddressLogic extends BaseLogic {


	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfos) {
		ClinicTimeAddressListBean addressListBean = new ClinicTimeAddressListBean();
		List<ClinicTimeAddressBean> addressBeans = new ArrayList<ClinicTimeAddressBean>();
		JSONObject jo;
		try {
			jo = new JSONObject(responseInfos);
			boolean visitSettingFlag = jo.getBoolean("visitSettingFlag");
			addressListBean.setVisitSettingFlag(visitSettingFlag);

			// visitList is read as a string and handed to fastjson, so it must be present; a
			// missing key or flag throws, and the method returns the bean without its row list.
			String dataList = jo.getString("visitList");
			// 存在一星期多天预约项
			List<ClinicAmPmTimeAddressBean> addressList = JSON.parseArray(dataList, ClinicAmPmTimeAddressBean.class);
			// 构造 listview显示的数据类型
			for (int i = 0; i < 7; i++) {
				ClinicTimeAddressBean listBean = new ClinicTimeAddressBean();
				// Defaults are empty strings, so a day with no matching entry, or with a missing
				// half-day, still produces a row with blank fields.
				String amid = "";
				String pmid = "";
				String morning_time = "";
				String morning_address = "";
				String morning_detail_address = "";
				String afternoon_time = "";
				String afternoon_address = "";
				String afternoon_detail_address = "";
			if (addressList != null && addressList.size() > 0) {
					for (ClinicAmPmTimeAddressBean addressBean : addressList) {
						// visitDay is compared with the row index, so only entries holding a
						// number from 0 to 6 fill a row; other numbers match no row.
						int week = Integer.parseInt(addressBean.getVisitDay());
						// All entries are scanned for every day, and if two share a day the later
						// one's values overwrite the earlier. Example: visitDay "3" with only am
						// set gives row 3 morning data and blank afternoon fields.
						if (i == week) {
							am am = addressBean.getAm();
							pm pm = addressBean.getPm();
							if (am != null) {
								amid = am.getId();
								morning_time = am.getVisitTime();
								morning_address = am.getVisitPlace();
								morning_detail_address = am.getVisitAddress();
							}
							if (pm != null) {
								pmid = pm.getId();
								afternoon_time = pm.getVisitTime();
								afternoon_address = pm.getVisitPlace();
								afternoon_detail_address = pm.getVisitAddress();
							}
						}
					}
				}
				// 设置需要的显示数据
				listBean.setWeek(i + "");
				listBean.setMorning("am");
				listBean.setAmid(amid);
				listBean.setMorning_time(morning_time);
				listBean.setMorning_address(morning_address);
				listBean.setMorning_detail_address(morning_detail_address);
				listBean.setPmid(pmid);
				listBean.setAfternoon("pm");
				listBean.setAfternoon_time(afternoon_time);
				listBean.setAfternoon_address(afternoon_address);
				listBean.setAfternoon_detail_address(afternoon_detail_address);
				addressBeans.add(listBean);
				addressListBean.setList(addressBeans);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressListBean;
	}

}
