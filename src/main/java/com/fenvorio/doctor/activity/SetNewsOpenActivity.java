/*
 * Shows an on/off switch for medical-news push. The switch is a track image with a white knob that
 * is repositioned inside it. The state starts from the "newopen" preference, defaulting to on.
 * Each tap flips the state, then `ChangBut` redraws the switch, saves the preference and sets the
 * JPush tag that matches the state.
 */
package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.util.EconSharedPreference;
import com.fenvorio.doctor.util.JPushUtil;

public class SetNewsOpenActivity extends BaseActivity {
	private TextView title;
	private ImageView back;
	private ImageView white;
	private ImageView right;
	/**
	 * True means push is on; it starts true when "newopen" has never been saved.
	 */
	private boolean changbut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_newopen);
		initView();
	}
	
	@Override
	public void changTatle() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.setNewOpen);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		white = (ImageView) findViewById(R.id.setnew_iv_liettle_white);
		right = (ImageView) findViewById(R.id.setnew_iv_right);
		changbut = EconSharedPreference.getInstance(this).getBoolean("newopen", true);
		// Running this at startup redraws the switch and also saves the preference and sets the
		// push tag again.
		ChangBut();
		white.setOnClickListener(clickListener);
	}
	
	@Override
	protected void initSingleLogic() {

	}
	
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}else if(v == white){
				// The flag flips before `ChangBut` so the redraw, the saved value and the toast
				// all reflect the new state.
				changbut = !changbut;
				ChangBut();// 点击什么状态都要变化
				if(changbut){
					showToast(SetNewsOpenActivity.this, "开启医学资讯推送", 0);
				}else{
					showToast(SetNewsOpenActivity.this, "关闭医学资讯推送", 0);
				}
				
			}
		}
	};

	/**
	 * Each branch builds fresh layout params, so no rule from the previous state remains. On
	 * places the knob against the track's right edge and registers the "article" tag. Off places
	 * it against the left edge and registers "android_tt_stopPush". Both keep the knob top-aligned
	 * and save the matching preference value.
	 */
	private void ChangBut() {
		if(changbut){//开启
			right.setBackgroundResource(R.drawable.switch_bg_green);
			LayoutParams ivParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivParam.addRule(RelativeLayout.ALIGN_RIGHT,R.id.setnew_iv_right);
			ivParam.addRule(RelativeLayout.ALIGN_TOP, R.id.setnew_iv_right);
			white.setLayoutParams(ivParam);
			EconSharedPreference.getInstance(this).saveBoolean("newopen", true);
			JPushUtil.setJPushTags(this, "article");
		}else{
			right.setBackgroundResource(R.drawable.switch_bg_gray);
			LayoutParams ivParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivParam.addRule(RelativeLayout.ALIGN_LEFT,R.id.setnew_iv_right);
			ivParam.addRule(RelativeLayout.ALIGN_TOP, R.id.setnew_iv_right);
			white.setLayoutParams(ivParam);
			EconSharedPreference.getInstance(this).saveBoolean("newopen", false);
			JPushUtil.setJPushTags(this, "android_tt_stopPush");
		}
	}

}
