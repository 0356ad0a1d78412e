/*
 * Replaces the case history screen's rows with those of a loaded HealthCaseHistoryListBean and
 * redraws its list. A null result leaves the screen as it was, and a null rows list leaves it
 * empty.
 */
package com.fenvorio.doctor.activity;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthCaseHistoryListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

/**
 * Puts the records that CaseHistoryTask loaded into the case history screen's list.
 */
public class CaseHistoryResponseListener extends AsyncTaskCompleteListener {

	private ManagePatientDoctorSeeeCaseHistory activity;

	public CaseHistoryResponseListener(ManagePatientDoctorSeeeCaseHistory activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(BaseBean baseBean) {
		if (baseBean != null) {
			HealthCaseHistoryListBean listBean = (HealthCaseHistoryListBean) baseBean;
			// Cleared first so each load replaces the rows instead of appending duplicates.
			activity.caseHistoryList.clear();
			if (listBean.getRows() != null) {
				activity.caseHistoryList.addAll(listBean.getRows());
			}
			activity.caseAdapter.notifyDataSetChanged();
		}
	}
}
