package com.fenvorio.doctor.task;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.logic.ZhuanZenLogic;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 转诊列表: the transfers of one patient for the signed-in doctor, parsed by ZhuanZenLogic into a
 * ZhuanZenTwoList. The response listener gets the bean only; on an error a toast is shown instead.
 */
public class ZhuanZenListTask extends ResponseTask {

	public ZhuanZenListTask(Activity activity, String patientId) {
		this.activity = activity;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("patientId", patientId));
		ValueParams.add(new BasicNameValuePair("doctorId", EconApplication
				.getInstance().getDoctorbean().getId()));
	}

	@Override
	protected String getUrl() {
		return "http://s.server.example/client/bussinessResource/transferDoctor.do";
	}

	@Override
	protected void initLogic() {
		logic = new ZhuanZenLogic();
	}
}
