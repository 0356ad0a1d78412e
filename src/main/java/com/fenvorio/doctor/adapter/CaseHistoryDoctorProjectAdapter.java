package com.fenvorio.doctor.adapter;

import android.app.Activity;

import com.fenvorio.doctor.bean.ResearchProject;

import java.util.List;

/**
 * The doctor's projects to pick one for a patient: the same project rows as
 * ResearchProjectAdapter.
 */
public class CaseHistoryDoctorProjectAdapter extends ResearchProjectAdapter {

	public CaseHistoryDoctorProjectAdapter(Activity activity, List<ResearchProject> beans) {
		super(activity, beans);
	}
}
