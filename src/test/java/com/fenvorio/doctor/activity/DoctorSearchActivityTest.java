/*
 * Tests the doctor search screen that consultations and referrals open for a result. tapDoctor
 * types a name, searches, waits for the server's list and taps the match. pickDoctor and
 * confirmDoctor then close the dialog the way each caller does and return the result intent, whose
 * "doctors" extra holds the chosen list; being public and static, they can be called from other
 * test classes. The other tests cover refusals, the round trip through the advanced search and the
 * invitation of an unregistered doctor.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.econindex.DoctorSearchConditionActivity;
import com.fenvorio.doctor.bean.DoctorForZZ;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorSearchActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The names of the doctors the search lists. */
	static List<String> names(ListView list) {
		// The list's adapter wraps the real one with header and footer views; unwrapping it gives
		// one item per doctor, so names index 0 is the first row.
		ListAdapter doctors = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < doctors.getCount(); i++) {
			names.add(((DoctorForZZ) doctors.getItem(i)).getFamilyname());
		}
		return names;
	}

	/** Opens the search as the caller starts it, finds the doctor by name and taps him; returns the screen. */
	public static DoctorSearchActivity tapDoctor(Intent open, String name) {
		DoctorSearchActivity search = Robolectric.buildActivity(DoctorSearchActivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.doctor_et_search)).setText(name);
		search.findViewById(R.id.doctor_iv_search).performClick();
		ListView list = search.findViewById(R.id.doctor_lv_doctors);
		StubServerRule.waitFor(() -> names(list).contains(name));
		// Positions on the ListView count the header, so names index 0 is tapped at position 1.
		list.performItemClick(null, names(list).indexOf(name) + 1, 0);
		return search;
	}

	/** Picks the doctor with his price and remark, as a consultation's caller does; returns what comes back. */
	public static Intent pickDoctor(Intent open, String name, String price, String remark) {
		DoctorSearchActivity search = tapDoctor(open, name);
		// The tap opens a dialog; pickDoctor fills in its price and remark fields.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialogPic)).setText(price);
		((EditText) dialog.findViewById(R.id.dialoginfo)).setText(remark);
		dialog.findViewById(R.id.dialogOk).performClick();
		// After OK the screen finishes only on a later main-looper turn, so the test waits instead
		// of asserting at once.
		StubServerRule.waitFor(search::isFinishing);
		return shadowOf(search).getResultIntent();
	}

	/** Picks the doctor and confirms, as a referral's caller does; returns what comes back. */
	public static Intent confirmDoctor(Intent open, String name) {
		DoctorSearchActivity search = tapDoctor(open, name);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		// For a referral, OK finishes the screen at once, so no wait is needed.
		assertTrue(search.isFinishing());
		return shadowOf(search).getResultIntent();
	}

	@SuppressWarnings("unchecked")
	private static List<DoctorForZZ> doctors(Intent result) {
		// The extra is stored as a Serializable, so the cast to a list of DoctorForZZ is
		// unchecked.
		return (List<DoctorForZZ>) result.getSerializableExtra("doctors");
	}

	/** A consultation's expert comes back with his price, a referral's doctor after a confirm. */
	@Test
	public void pickDoctorByNameForConsultationAndReferral() {
		SERVER.signIn();
		// The "isTask" extra "NO" opens the search the way a consultation does; the price and
		// remark typed in the dialog come back on the chosen doctor.
		Intent result = pickDoctor(new Intent().putExtra("isTask", "NO"), "韩振华", "300", "周末");
		DoctorForZZ expert = doctors(result).get(0);
		assertEquals("d-0002", expert.getDoctorId());
		assertEquals("300", expert.getPrice());
		assertEquals("周末", expert.getRemark());
		assertEquals("上海市示范医院", expert.getHospitalName());

		// The "dialog_show" extra "util" opens it the way a referral does: the doctor comes back
		// with a name and a phone but no price.
		List<DoctorForZZ> referred = doctors(confirmDoctor(new Intent().putExtra("dialog_show", "util"), "韩振华"));
		assertEquals(1, referred.size());
		assertEquals("韩振华", referred.get(0).getDoctorName());
		assertEquals("13900000002", referred.get(0).getCellphone());
	}

	/** No name, myself, a doctor already picked and a missing price are refused. */
	@Test
	public void refusesNoNameMyselfTwiceAndNoPrice() {
		SERVER.signIn();
		DoctorSearchActivity search = Robolectric.buildActivity(DoctorSearchActivity.class,
				new Intent().putExtra("isTask", "NO")).setup().get();
		// An empty name is refused with a toast before any request is made.
		search.findViewById(R.id.doctor_iv_search).performClick();
		assertEquals("请填写医生名字", ShadowToast.getTextOfLatestToast());

		// Tapping the signed-in doctor's own name is refused.
		tapDoctor(new Intent().putExtra("isTask", "NO"), "体验医生");
		assertEquals("请选择其他医生", ShadowToast.getTextOfLatestToast());

		// The chosen list is copied into an ArrayList so that putExtra takes the Serializable
		// overload; passing it back in "doctors" makes picking the same doctor again refused.
		ArrayList<DoctorForZZ> picked = new ArrayList<DoctorForZZ>(doctors(pickDoctor(new Intent().putExtra("isTask", "NO"),
				"韩振华", "100", "")));
		tapDoctor(new Intent().putExtra("isTask", "NO").putExtra("doctors", picked), "韩振华");
		assertEquals("已经选择该医生", ShadowToast.getTextOfLatestToast());

		DoctorSearchActivity noPrice = tapDoctor(new Intent().putExtra("isTask", "NO"), "韩振华");
		// Pressing OK with an empty price shows a toast and leaves the screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		assertFalse(noPrice.isFinishing());
	}

	/** The advanced search hands back its name, hospital and rank, and the list keeps to all of them. */
	@Test
	public void advancedSearchKeepsTheName() {
		SERVER.signIn();
		DoctorSearchActivity search = Robolectric.buildActivity(DoctorSearchActivity.class,
				new Intent().putExtra("isTask", "NO")).setup().get();
		search.findViewById(R.id.tv_title_right).performClick();
		// The title button starts the condition screen for a result; its intent is used to build
		// that screen.
		Intent open = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(DoctorSearchConditionActivity.class.getName(), open.getComponent().getClassName());
		DoctorSearchConditionActivity condition = Robolectric.buildActivity(DoctorSearchConditionActivity.class, open)
				.setup().get();
		((EditText) condition.findViewById(R.id.et_nick)).setText("韩振华");
		((EditText) condition.findViewById(R.id.et_hospital)).setText("示范医院");
		TextView rank = condition.findViewById(R.id.tv_ZC);
		// The rank field gets its click listener only after the screen has set up, so the test
		// waits for it before tapping.
		StubServerRule.waitFor(rank::hasOnClickListeners);
		rank.performClick();
		ListView ranks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Item 1 of the popup list sets the rank text to the expected title.
		ranks.performItemClick(null, 1, 0);
		assertEquals("副主任医师", rank.getText().toString());
		condition.findViewById(R.id.bt_search).performClick();
		assertTrue(condition.isFinishing());

		// The condition screen's result is handed back to the search, which then searches with the
		// name, the hospital and the rank.
		shadowOf(search).receiveResult(open, Activity.RESULT_OK, shadowOf(condition).getResultIntent());
		ListView list = search.findViewById(R.id.doctor_lv_doctors);
		StubServerRule.waitFor(() -> !names(list).isEmpty());
		assertEquals(1, names(list).size());
		assertEquals("韩振华", names(list).get(0));
	}

	/** A name nobody holds offers the invitation; a wrong phone is refused, a right one invited. */
	@Test
	public void inviteAnUnregisteredDoctor() {
		SERVER.signIn();
		DoctorSearchActivity search = Robolectric.buildActivity(DoctorSearchActivity.class,
				new Intent().putExtra("isTask", "NO")).setup().get();
		((EditText) search.findViewById(R.id.doctor_et_search)).setText("王大夫");
		search.findViewById(R.id.doctor_iv_search).performClick();
		View invite = search.findViewById(R.id.ll_doc_otherdoctor);
		// A name with no match makes the invitation area visible once the answer arrives.
		StubServerRule.waitFor(() -> invite.getVisibility() == View.VISIBLE);
		assertEquals("王大夫医生尚未在系统中注册,现在去邀请 ?",
				((TextView) search.findViewById(R.id.tv_doc_otherdoctor)).getText().toString());

		TextView phone = search.findViewById(R.id.et_doc_phone);
		search.findViewById(R.id.tv_doc_YQ).performClick();
		// The phone is checked in order: empty, then malformed ("123"), then already registered
		// (the second doctor's number); each one shows its own toast.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("123");
		search.findViewById(R.id.tv_doc_YQ).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		phone.setText("13900000002");
		search.findViewById(R.id.tv_doc_YQ).performClick();
		StubServerRule.waitFor(() -> "该医生已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(search.isFinishing());

		phone.setText("13912345678");
		search.findViewById(R.id.tv_doc_YQ).performClick();
		// An unknown phone is invited, and the screen finishes once the server answers.
		StubServerRule.waitFor(search::isFinishing);
		assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
		assertNotNull(SERVER.server().store().find("invitations", "cellphone", "13912345678"));
		// The stored invitation carries the name of the signed-in doctor.
		assertEquals("体验医生", SERVER.server().store().find("invitations", "cellphone", "13912345678").getString("doctorName"));
	}
}
