package com.fenvorio.doctor.adapter;

import android.app.Activity;

import com.fenvorio.doctor.bean.ReqPatientSelect;

import java.util.List;

/**
 * Lists provinces by name, as SelectAdapter lists any choice.
 */
public class ProvinceAdapter extends SelectAdapter {

	public ProvinceAdapter(Activity activity, List<ReqPatientSelect> list) {
		super(activity, list);
	}
}
