package com.fenvorio.doctor.logic;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.bean.HelperDoctor;
import com.fenvorio.doctor.listener.LoginResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：登入
 */
public class LoginLogic extends BaseLogic {
    private static LoginLogic logic;
    private LoginResultListener resultListener;
    public LoginResultListener getResultListener() {
		return resultListener;
	}

	public void setResultListener(LoginResultListener resultListener) {
		this.resultListener = resultListener;
	}

    public static final String ACTION_LOGIN = "com.fenvorio.econuser.logic.LoginLogic.ACTION_LOGIN";
    // 用户名
    public static final String KEY_PHONE_NUMBER = "com.fenvorio.econuser.logic.LoginLogic.KEY_PHONE_NUMBER";
    // 密码
    public static final String KEY_VERIFICATION_CODE = "com.fenvorio.econuser.logic.LoginLogic.KEY_VERIFICATION_CODE";

    private LoginLogic() {
    }

    /**
     * Lazily creates one shared instance, so the listener set on it is shared by every caller.
     */
    public static LoginLogic getInstance() {
        if (logic == null) {
            logic = new LoginLogic();
        }
        return logic;
    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        DoctorBean doctorBean = new DoctorBean();
		HelperDoctor helperDoctorbean =new HelperDoctor();
		// An empty response returns null rather than a bean marked unsuccessful.
		if (TextUtils.isEmpty(responseInfo)) {
			doctorBean = null;
		} else {
			try {
				JSONObject object = new JSONObject(responseInfo);
				if (object != null) {
					// A missing success key throws, which also ends in null; the value is compared
					// as text.
					String success = object.get("success")
							.toString();
					doctorBean.setSuccess(success);
					if ("false".equals(success)) {
						String content = object.get("content")
								.toString();
						// An empty server message is replaced with a fixed fallback text.
						if (TextUtils.isEmpty(content)) {
							doctorBean.setContent("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01");
						} else {
							doctorBean.setContent(content);
						}
					} else {
						JSONObject map = object
								.getJSONObject("map");
						String doctor = map.getString("doctor");
						// The bean is rebuilt from the doctor JSON, so success must be set again.
						doctorBean = JSON.parseObject(doctor,
								DoctorBean.class);
						doctorBean.setSuccess(success);
                        // The helper doctor is optional and, when present, is stored on the
                        // application instead of returned.
                        if (map.has("helperDoctor")) {
							String helperDoctor = map.getString("helperDoctor");
							helperDoctorbean = JSON.parseObject(
                                    helperDoctor, HelperDoctor.class);
                            helperDoctorbean.setSuccess(success);
							EconApplication.getInstance().setHelperDoctorbean(helperDoctorbean);
                        }
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				doctorBean = null;
			}
		}
		return doctorBean;
    }

    @Override
    public void onHandleAction(Intent intent) {

    }

}
