package com.fenvorio.doctor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The tabs of MainActivity and its drawer. initView runs once the activity is created, so a tab
 * can look its views up through getActivity(); MainActivity shows one tab and hides the others,
 * which calls onHandleVisible or onHandleHide.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 初始化布局
	 */
	protected abstract void initView();

	/**
	 * 页面显示时调用
	 */
	public abstract void onHandleVisible();

	/**
	 * 页面隐藏时调用
	 */
	public abstract void onHandleHide();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			onHandleHide();
		} else {
			onHandleVisible();
		}
	}
}
