package com.fenvorio.doctor.activity;

import android.widget.Toast;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

/**
 * Shows the answer to DeleteCaseTask and, when the case was removed, loads the list again.
 */
public class DeleteCaseResponseListener extends AsyncTaskCompleteListener {

	private ManageItemCaseActivity activity;

	public DeleteCaseResponseListener(ManageItemCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(BaseBean baseBean) {
		if (baseBean != null) {
			activity.showToast(activity, baseBean.getContent(), Toast.LENGTH_SHORT);
			if ("true".equals(baseBean.getSuccess())) {
				activity.loadZhuanZen();
			}
		}
	}
}
