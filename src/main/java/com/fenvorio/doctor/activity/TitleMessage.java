/*
 * Holds the shared title bar of whichever activity last called init. A single, lazily created
 * instance keeps references to that layout's views, switches their visibility and text, and routes
 * clicks to one static ChangLinstioner. The listener must be set before the back button, right
 * text or middle area is tapped, since onClick calls it directly. showdalg is the only toggle
 * state and flips on each middle tap.
 */
package com.fenvorio.doctor.activity;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.listener.ChangLinstioner;

import java.util.LinkedList;

public class TitleMessage implements View.OnClickListener {
	/**
	 * Static, so one listener serves every activity that uses the title bar until it is replaced.
	 */
	private static ChangLinstioner listioner;
	protected boolean showdalg = false;
	public TextView cernn_text;
	private ImageView iv_title_back;
	private TextView title_text_right;
	private ImageView title_upordown;
	private RelativeLayout title_message;
	/**
	 * Created on the first getInstens call and kept for the life of the process.
	 */
	private static TitleMessage instens = null;
	private RelativeLayout mellder_rl_text;
	private Activity activity;

	private TitleMessage() {

	}

	public void setListioner(ChangLinstioner listioner) {
		TitleMessage.listioner = listioner;
	}

	public static TitleMessage getInstens() {
		if (instens == null) {
			instens = new TitleMessage();
		}
		return instens;
	}

	/**
	 * Views are looked up in the given activity's layout, and a later call rebinds all fields to
	 * the new activity's views.
	 */
	public void init(FragmentActivity fragmentActivity) {
		this.activity = fragmentActivity;
		title_message = (RelativeLayout) fragmentActivity
				.findViewById(R.id.rl_title_message);
		mellder_rl_text = (RelativeLayout) fragmentActivity
				.findViewById(R.id.mellder_rl_text);
		iv_title_back = (ImageView) fragmentActivity
				.findViewById(R.id.iv_title_back);
		cernn_text = (TextView) fragmentActivity
				.findViewById(R.id.tv_cernn_text);
		title_upordown = (ImageView) fragmentActivity
				.findViewById(R.id.iv_title_upordown);
		title_text_right = (TextView) fragmentActivity
				.findViewById(R.id.tv_title_right);
		iv_title_back.setOnClickListener(this);
		title_text_right.setOnClickListener(this);
		mellder_rl_text.setOnClickListener(this);
		setlinsener();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mellder_rl_text:
			CheckShow(showdalg);
			break;
		case R.id.iv_title_back:
			iv_title_back.setBackgroundResource(R.drawable.back_pressed);
			listioner.goBack();
			break;
		case R.id.tv_title_right:
			listioner.requestright();
			break;
		}

	}

	/**
	 * 选择显示提示对话框或者显示选择器列表
	 */
	public void CheckShow(boolean showd) {
		// The icon follows the argument, while the field is flipped regardless. Example: with
		// showdalg false, a tap sets the up icon, calls changDalg(false), then sets showdalg to
		// true; the next tap sets the down icon and sends true.
		if (!showd) {
			title_upordown.setBackgroundResource(R.drawable.up);
		} else {
			title_upordown.setBackgroundResource(R.drawable.down);
		}
		listioner.changDalg(showd);
		showdalg = !showdalg;
	}

	public void gocack(Activity fragmentActivity) {
		// Finishes the activity and also drops it from the application's activity list so the list
		// no longer holds it.
		fragmentActivity.finish();
		EconApplication.getInstance().getActivityList()
				.remove(fragmentActivity);

	}

	private boolean goBack() {
		LinkedList<Activity> list = EconApplication.getInstance()
				.getActivityList();
		if (list.size() <= 0 || list.size() == 1) {
			return false;
		} else {
			list.removeFirst();
			return false;
		}
	}

	private void setlinsener() {

	}

	public String getCernnText() {
		String cern = cernn_text.getText().toString();
		// An empty title is reported as null, so callers test only one case for a missing title.
		if (TextUtils.isEmpty(cern)) {
			cern = null;
		}
		return cern;

	}

	public void inititle() {
		// Hides the container, arrow and right text as a base state; the back icon is left as it
		// was.
		title_message.setVisibility(View.GONE);
		title_upordown.setVisibility(View.GONE);
		title_text_right.setVisibility(View.GONE);
	}

	public void ShowHomeTatle() {
		inititle();
		title_message.setVisibility(View.VISIBLE);

	}

	public void Gonemediil() {
		title_upordown.setVisibility(View.VISIBLE);
	}

	public void ShowBack() {
		iv_title_back.setVisibility(View.VISIBLE);
	}

	/**
	 * title is a string resource id, not literal text.
	 */
	public void changTatleText(int title) {
		cernn_text.setText(title);
	}

	public void VisibleRight() {
		title_text_right.setVisibility(View.VISIBLE);
	}

	public void GoneRight() {
		title_text_right.setVisibility(View.GONE);
	}

	public void changrightTatleText(int title) {
		// Makes the right text visible before setting its label, so callers need not call
		// VisibleRight first.
		VisibleRight();
		title_text_right.setText(title);
	}

}
