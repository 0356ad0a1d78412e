/*
 * Builds one page of a four-page introduction. setIndex must be called before the view is created,
 * because onCreateView uses the index to pick guide1 to guide4 as the background. Only the last
 * page shows an animated button, which marks the introduction as seen. It then either logs in
 * again with saved credentials and opens MainActivity, or opens LoginActivity.
 */
package com.fenvorio.doctor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.LoginActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.asynctask.LoginAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconSharedPreference;

public class GuidePageFragment extends Fragment {
	
	
	/**
	 * Expected range is 0 to 3; any other value leaves the image unset and the button hidden.
	 */
	private int index;
	private ImageView guideImg;
	private ImageView experience;

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_page_item, container, false);
		guideImg = (ImageView) view.findViewById(R.id.guideImg);
		experience = (ImageView) view.findViewById(R.id.experience);
		// Hidden by default, so only index 3 makes it visible below.
		experience.setVisibility(View.GONE);
		if (index == 0) {
			guideImg.setBackgroundResource(R.drawable.guide1);
		} else if (index == 1) {
			guideImg.setBackgroundResource(R.drawable.guide2);
		} else if (index == 2) {
			guideImg.setBackgroundResource(R.drawable.guide3);
		} else if (index == 3) {
			guideImg.setBackgroundResource(R.drawable.guide4);
			experience.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_reverse));
			experience.setVisibility(View.VISIBLE);
			experience.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkLogin();
				}
			});
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		// If the image view holds a bitmap that is still alive, its pixel memory is freed here
		// rather than left for garbage collection.
		Drawable d = guideImg.getDrawable();
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bitmapD = (BitmapDrawable) d;
			final Bitmap btmap = bitmapD.getBitmap();
			if (btmap != null && !btmap.isRecycled()) {
				btmap.recycle();
			}
		}
		super.onDestroyView();
	}
	
	
	private void checkLogin() {
		// The flag is cleared before either branch, so it stays false even if the login that
		// follows fails.
		EconSharedPreference.getInstance(getActivity()).saveBoolean("is_first", false);
		boolean login = EconSharedPreference.getInstance(getActivity()).getBoolean("login", false);
		String phoneNumber = EconSharedPreference.getInstance(getActivity()).getString("userName", "");
		String password = EconSharedPreference.getInstance(getActivity()).getString("pwd", "");
		if (login) {
			// Replays the stored user name and password with an empty second argument and no
			// progress dialog.
			LoginAsyncTask loginAsyncTask = new LoginAsyncTask(getActivity(), phoneNumber, "", password);
			loginAsyncTask.setShowProgressDialog(false);
			loginAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean bean) {
					DoctorBean doctorBean = (DoctorBean) bean;
					// The result is stored on the application object and also passed to
					// MainActivity under the "docter" extra key.
					EconApplication.getInstance().setDoctorbean(doctorBean);
					Intent intent = new Intent(getActivity(), MainActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("docter", doctorBean);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing the host activity takes the guide off the back stack, so Back from
					// the next screen does not return here.
					getActivity().finish();
				}
			});
			loginAsyncTask.execute();
		} else {
			// Without a saved session the user goes to the login screen, and the guide activity is
			// finished the same way.
			Intent intentlogin = new Intent(getActivity(), LoginActivity.class);
			startActivity(intentlogin);
			getActivity().finish();
		}
	}
}
