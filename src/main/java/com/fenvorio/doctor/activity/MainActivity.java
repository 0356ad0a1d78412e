/*
 * Hosts the four main tabs as fragments tagged by the tab constants, plus a settings fragment in
 * the left drawer. onCreate picks the doctor, builds the views, opens the start tab and registers
 * a receiver for push broadcasts. Each tab change goes through showDetails, which sets currentTag,
 * followed by changeBtnFocusBg, which colours the bar and sets the title from it. Broadcasts
 * reload the unread counts or the doctor into EconApplication, then refresh the red mark, the
 * drawer and the home tab.
 */
package com.fenvorio.doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.GetMyServiceUnReadMsgAsyncTask;
import com.fenvorio.doctor.asynctask.SetingAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.bean.MyServiceUnReadMsgBean;
import com.fenvorio.doctor.fragment.ChatFragment;
import com.fenvorio.doctor.fragment.MyEconFragment;
import com.fenvorio.doctor.fragment.MyManageFragment;
import com.fenvorio.doctor.fragment.ResearchFragment;
import com.fenvorio.doctor.fragment.SetFragment;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconBroadcastContent;

/**
 * 主界面: the tabs home (MyEconFragment), my patients (MyManageFragment), consultations
 * (ChatFragment) and research (ResearchFragment), and the left drawer (SetFragment).
 * Extras: "docter" (the signed-in DoctorBean, optional: without it the application's doctor is
 * used) and "StartPage" (the tag of the tab to open, e.g. "MyDepartments").
 */
public class MainActivity extends BaseActivity {

	/**
	 * These tags serve both as fragment tags in the content frame and as the accepted values of
	 * the "StartPage" extra.
	 */
	private static final String TAG_HOME = "MyEcon";
	private static final String TAG_MANAGE = "MyDepartments";
	private static final String TAG_CHAT = "Chat";
	private static final String TAG_RESEARCH = "research";

	/**
	 * Static so the fragments can reach the drawer and the unread mark without the activity; set
	 * in initView, cleared when this activity is destroyed.
	 */
	private static DrawerLayout drawerLayout;
	private static ImageView iv_chat_point;

	private DoctorBean doctorBean;
	/**
	 * Only showDetails changes it, and only to one of the four tags, so changeBtnFocusBg always
	 * marks one tab.
	 */
	private String currentTag = TAG_HOME;
	private ImageView iv_set;
	private TextView tv_title;
	private RelativeLayout rl_home, rl_manage, rl_chat, rl_research;
	private TextView tv_home, tv_manage, tv_chat, tv_research;
	private BroadcastReceiver receiver;
	private IntentFilter intentFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		doctorBean = (DoctorBean) getIntent().getSerializableExtra("docter");
		// A doctor passed as an extra is used by this activity. It becomes the application's
		// doctor only when none is stored, so an existing one is not replaced.
		if (doctorBean == null) {
			doctorBean = EconApplication.getInstance().getDoctorbean();
		} else if (EconApplication.getInstance().getDoctorbean() == null) {
			EconApplication.getInstance().setDoctorbean(doctorBean);
		}
		initView();
		// The receiver and filter are built first because registerReceiver needs both; onDestroy
		// unregisters the receiver.
		initBroadcastReceiver();
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {
		drawerLayout = (DrawerLayout) findViewById(R.id.mainpage_drawer);
		iv_chat_point = (ImageView) findViewById(R.id.mainpage_iv_chat_point);
		iv_set = (ImageView) findViewById(R.id.mainpage_iv_set);
		tv_title = (TextView) findViewById(R.id.mainpage_tv_title);
		rl_home = (RelativeLayout) findViewById(R.id.mainpage_rl_home);
		rl_manage = (RelativeLayout) findViewById(R.id.mainpage_rl_manage);
		rl_chat = (RelativeLayout) findViewById(R.id.mainpage_rl_chat);
		rl_research = (RelativeLayout) findViewById(R.id.mainpage_rl_research);
		tv_home = (TextView) findViewById(R.id.mainpage_tv_home);
		tv_manage = (TextView) findViewById(R.id.mainpage_tv_manage);
		tv_chat = (TextView) findViewById(R.id.mainpage_tv_chat);
		tv_research = (TextView) findViewById(R.id.mainpage_tv_research);
		iv_set.setOnClickListener(clickListener);
		rl_home.setOnClickListener(clickListener);
		rl_manage.setOnClickListener(clickListener);
		rl_chat.setOnClickListener(clickListener);
		rl_research.setOnClickListener(clickListener);

		// 左侧抽屉
		FragmentManager fm = getSupportFragmentManager();
		// After a recreation the fragment manager restores the drawer fragment itself, so a
		// SetFragment is added only when none is there.
		if (fm.findFragmentById(R.id.mainpage_fl_left) == null) {
			fm.beginTransaction().add(R.id.mainpage_fl_left, new SetFragment()).commit();
		}
		String startPage = getIntent().getStringExtra("StartPage");
		// A missing StartPage opens home. An unknown value is ignored by showDetails, so no tab is
		// added while the bar still marks home.
		showDetails(TextUtils.isEmpty(startPage) ? TAG_HOME : startPage);
		changeBtnFocusBg();
		showBottomRedPoint();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the newest extras; without StartPage the
		// current tab stays.
		setIntent(intent);
		String startPage = intent.getStringExtra("StartPage");
		if (!TextUtils.isEmpty(startPage)) {
			showDetails(startPage);
			changeBtnFocusBg();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == iv_set) {
				// The gear opens the left drawer; each tab press shows its fragment and then
				// recolours the bar.
				drawerLayout.openDrawer(GravityCompat.START);
			} else if (v == rl_home) {
				showDetails(TAG_HOME);
				changeBtnFocusBg();
			} else if (v == rl_manage) {
				showDetails(TAG_MANAGE);
				changeBtnFocusBg();
			} else if (v == rl_chat) {
				showDetails(TAG_CHAT);
				changeBtnFocusBg();
			} else if (v == rl_research) {
				showDetails(TAG_RESEARCH);
				changeBtnFocusBg();
			}
		}
	};

	/**
	 * Shows the tab with this tag ("MyEcon", "MyDepartments", "Chat" or "research") and hides the
	 * others. A tab is created the first time it is shown.
	 */
	public void showDetails(String tag) {
		// Unknown tags return before any transaction, so currentTag keeps a valid value.
		if (!TAG_HOME.equals(tag) && !TAG_MANAGE.equals(tag) && !TAG_CHAT.equals(tag)
				&& !TAG_RESEARCH.equals(tag)) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// One transaction shows the wanted tab and hides the others. Going from home to Chat, for
		// example, adds ChatFragment on first use and hides MyEconFragment, which keeps its state.
		for (String t : new String[] { TAG_HOME, TAG_MANAGE, TAG_CHAT, TAG_RESEARCH }) {
			Fragment fragment = fm.findFragmentByTag(t);
			if (t.equals(tag)) {
				if (fragment == null) {
					ft.add(R.id.mainpage_fl_content, newFragment(t), t);
				} else if (fragment.isHidden()) {
					ft.show(fragment);
				}
			} else if (fragment != null && !fragment.isHidden()) {
				ft.hide(fragment);
			}
		}
		// commitAllowingStateLoss lets this run even after the activity's state was saved, as
		// onNewIntent may; such a change can be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
		currentTag = tag;
	}

	private Fragment newFragment(String tag) {
		if (TAG_MANAGE.equals(tag)) {
			return new MyManageFragment();
		} else if (TAG_CHAT.equals(tag)) {
			return new ChatFragment();
		} else if (TAG_RESEARCH.equals(tag)) {
			return new ResearchFragment();
		}
		// Any other tag gets the home fragment; since showDetails filters first, that is only
		// "MyEcon".
		return new MyEconFragment();
	}

	/**
	 * Marks the tab shown by the last showDetails and sets the title to it.
	 */
	public void changeBtnFocusBg() {
		// The current tab's label gets title_color; the others get big_gray.
		int focus = getResources().getColor(R.color.title_color);
		int normal = getResources().getColor(R.color.big_gray);
		tv_home.setTextColor(TAG_HOME.equals(currentTag) ? focus : normal);
		tv_manage.setTextColor(TAG_MANAGE.equals(currentTag) ? focus : normal);
		tv_chat.setTextColor(TAG_CHAT.equals(currentTag) ? focus : normal);
		tv_research.setTextColor(TAG_RESEARCH.equals(currentTag) ? focus : normal);
		if (TAG_MANAGE.equals(currentTag)) {
			tv_title.setText("我的患者");
		} else if (TAG_CHAT.equals(currentTag)) {
			tv_title.setText("图文咨询");
		} else if (TAG_RESEARCH.equals(currentTag)) {
			tv_title.setText("科研");
		} else {
			tv_title.setText("首页");
		}
	}

	/**
	 * Shows the unread mark on the consultation tab while the application's unread counts hold
	 * unread consultations, and hides it otherwise.
	 */
	public static void showBottomRedPoint() {
		// Null before initView and after this activity is destroyed, so calls from fragments then
		// do nothing.
		if (iv_chat_point == null) {
			return;
		}
		MyServiceUnReadMsgBean unReadMsgBean = EconApplication.getInstance().getUnReadMsgBean();
		// Only the image-and-text consultation count decides the mark; a null bean hides it.
		if (unReadMsgBean != null && unReadMsgBean.getImgTextConsultUnReadSize() > 0) {
			iv_chat_point.setVisibility(View.VISIBLE);
		} else {
			iv_chat_point.setVisibility(View.GONE);
		}
	}

	/**
	 * 关闭左侧抽屉
	 */
	public static void closeDrawers() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

	/**
	 * A push changed the unread counts (EconJPushReceiver) or answered the doctor's certification
	 * ("registerDoctor").
	 */
	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction(EconBroadcastContent.ACTION_MYSERVICE_DOCTOR_MSG_NOTIFY);
		// Both actions share one receiver, and onReceive sends each to its own reload.
		intentFilter.addAction(EconBroadcastContent.ACTION_OPEN_CLINIC_NOTIFY);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (EconBroadcastContent.ACTION_MYSERVICE_DOCTOR_MSG_NOTIFY.equals(action)) {
					CheckUnRead();
				} else if (EconBroadcastContent.ACTION_OPEN_CLINIC_NOTIFY.equals(action)) {
					UpdateDoctor();
				}
			}
		};
	}

	/**
	 * 重新获取未读消息数
	 */
	private void CheckUnRead() {
		GetMyServiceUnReadMsgAsyncTask task = new GetMyServiceUnReadMsgAsyncTask();
		task.setShowProgressDialog(false);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				if (result != null) {
					EconApplication.getInstance().setUnReadMsgBean((MyServiceUnReadMsgBean) result);
					showBottomRedPoint();
					// The home fragment is refreshed only when it exists and has a view, because a
					// tab never opened has nothing to update.
					MyEconFragment home = (MyEconFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
					if (home != null && home.getView() != null) {
						home.EconCheckpoint();
					}
				}
			}
		});
		task.execute();
	}

	/**
	 * 重新获取医生信息(认证状态)
	 */
	private void UpdateDoctor() {
		// Uses the id of this activity's doctor. The answer replaces both this copy and the
		// application's, then the drawer and the home tab are redrawn.
		SetingAsyncTask task = new SetingAsyncTask(this, doctorBean.getId());
		task.setShowProgressDialog(false);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				if (bean != null) {
					doctorBean = (DoctorBean) bean;
					EconApplication.getInstance().setDoctorbean(doctorBean);
					SetFragment.setDocterInfo();
					MyEconFragment home = (MyEconFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
					if (home != null && home.getView() != null) {
						home.ChageOpenEcon();
					}
				}
			}
		});
		task.execute();
	}

	@Override
	public void changTatle() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Back first closes an open drawer; otherwise exitBy2Click handles it. Returning true
			// keeps the default back handling from finishing the activity.
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawers();
			} else {
				exitBy2Click(1);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			// Registered in onCreate, so it is unregistered here before the activity goes away.
			unregisterReceiver(receiver);
		}
		// Only this activity's views are cleared; a newer MainActivity may have set its own.
		if (drawerLayout == findViewById(R.id.mainpage_drawer)) {
			drawerLayout = null;
			iv_chat_point = null;
		}
		super.onDestroy();
	}
}
