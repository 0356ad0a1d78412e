package com.fenvorio.doctor.adapter;

import android.app.Activity;

import com.fenvorio.doctor.bean.LableBean;

import java.util.List;

/**
 * Labels to send a questionnaire to: the same rows as MyLableAdapter, the chosen label (isShow)
 * highlighted.
 */
public class QuestionLableAdapter extends MyLableAdapter {

	private List<LableBean> lables;

	public QuestionLableAdapter(Activity activity, List<LableBean> lables) {
		super(activity, lables);
		this.lables = lables;
	}

	/**
	 * Shows the labels of the given list, in its order (none for null, as LableAsyncTask hands
	 * over when the doctor has no labels). The rows keep the list's own beans, so a flag set on one
	 * of them shows after notifyDataSetChanged.
	 */
	public void setList(List<LableBean> list) {
		if (list != lables) {
			lables.clear();
			if (list != null) {
				lables.addAll(list);
			}
		}
	}
}
