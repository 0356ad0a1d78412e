/*
 * Tests the bank card screen reached from the service hub. A bank is chosen from the grid, a card
 * is entered and saved, and on reopening the fields are prefilled and edited. The server store
 * must then still hold a single card for the user. A second test checks that name and number are
 * required, and in which order the checks run.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.DoctorBean;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetDoctorBankActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A new card is entered from the hub; opened again it is prefilled and changed in place. */
	@Test
	public void bankCardIsEnteredAndChanged() {
		DoctorBean doctor = SERVER.signIn();
		MyServiceSetActivity hub = Robolectric.buildActivity(MyServiceSetActivity.class).setup().get();
		// The hub's bank row starts the card screen, and its intent is replayed to build it.
		hub.findViewById(R.id.set_rl_bank).performClick();
		SetDoctorBankActivity bank = Robolectric.buildActivity(SetDoctorBankActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		GridView banks = bank.findViewById(R.id.bank_gv_banking);
		// Grid item 7 sets both the bank name label and the icon, and the icon is checked by its
		// drawable resource.
		banks.performItemClick(null, 7, 7);
		assertEquals("广发银行", text(bank, R.id.bank_iv_bankingtext));
		assertEquals(R.drawable.gfyh,
				shadowOf(((ImageView) bank.findViewById(R.id.bank_iv_banking)).getDrawable()).getCreatedFromResId());
		type(bank, R.id.bank_et_nick, "体验医生");
		type(bank, R.id.bank_et_number, "6214000011112222");
		bank.findViewById(R.id.bank_bt_bank).performClick();
		// Saving is asynchronous, and the screen finishes once the server accepts it.
		StubServerRule.waitFor(bank::isFinishing);

		// Opened directly without the hub, the screen loads the saved card from the server, so
		// waiting on the number means the load is done.
		SetDoctorBankActivity again = Robolectric.buildActivity(SetDoctorBankActivity.class).setup().get();
		StubServerRule.waitFor(() -> "6214000011112222".equals(text(again, R.id.bank_et_number)));
		assertEquals("广发银行", text(again, R.id.bank_iv_bankingtext));
		assertEquals("体验医生", text(again, R.id.bank_et_nick));
		((GridView) again.findViewById(R.id.bank_gv_banking)).performItemClick(null, 0, 0);
		type(again, R.id.bank_et_number, "6216000033334444");
		again.findViewById(R.id.bank_bt_bank).performClick();
		StubServerRule.waitFor(again::isFinishing);

		// Still one card for this user, so an edit replaces the stored card rather than adding a
		// second.
		List<JSONObject> cards = SERVER.server().store().findAll("bankCards", "createUserId", doctor.getUserId());
		assertEquals(1, cards.size());
		assertEquals("中国银行", cards.get(0).getString("bankName"));
		assertEquals("6216000033334444", cards.get(0).getString("accountNum"));
	}

	/** The name and the card number are required. */
	@Test
	public void nameAndNumberAreRequired() {
		// An account with no card, so the form opens empty.
		SERVER.signIn("13900000101", "pass101");
		SetDoctorBankActivity bank = Robolectric.buildActivity(SetDoctorBankActivity.class).setup().get();
		// The name is checked before the number, and each failed check shows its own toast.
		bank.findViewById(R.id.bank_bt_bank).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(bank, R.id.bank_et_nick, "审核医生");
		bank.findViewById(R.id.bank_bt_bank).performClick();
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
		// Neither failed save closes the screen.
		assertFalse(bank.isFinishing());
	}
}
