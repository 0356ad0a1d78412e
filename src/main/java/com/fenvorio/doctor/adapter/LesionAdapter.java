package com.fenvorio.doctor.adapter;

import android.app.Activity;

import com.fenvorio.doctor.bean.ReqPatientSelect;

import java.util.List;

/**
 * Lists the choices of the choice screen (provinces, hospitals, wards, ranks) by name, as
 * SelectAdapter lists any choice.
 */
public class LesionAdapter extends SelectAdapter {

	public LesionAdapter(Activity activity, List<ReqPatientSelect> list) {
		super(activity, list);
	}
}
