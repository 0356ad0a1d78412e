/*
 * Tests the account screen's income and expense tabs. Income loads ten rows per page and loads
 * more when the list footer is tapped. The expense list stays empty until its tab is first opened.
 * Both lists carry a header or footer, so rows and row read through the wrapped adapter. A second
 * account with no records checks the shared empty view on both tabs.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetDocterMoneyActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * The cast assumes each list has a header or footer added; the wrapped adapter counts data
	 * rows only.
	 */
	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Reads the row's single summary text, which joins date, kind, name and amount.
	 */
	private static String row(ListView list, int position) {
		View view = rows(list).getView(position, null, list);
		return ((TextView) view.findViewById(R.id.money_tv_content)).getText().toString();
	}

	/** Income pages by ten from the drawer's account row; the expense tab loads when first opened. */
	@Test
	public void incomeAndExpensePageByPage() {
		SERVER.signIn();
		SetDocterMoneyActivity account = Robolectric.buildActivity(SetDocterMoneyActivity.class).setup().get();
		ListView income = account.findViewById(R.id.lv_comin_money);
		ListView expense = account.findViewById(R.id.lv_out_money);
		// The first page holds ten income rows.
		StubServerRule.waitFor(() -> rows(income).getCount() == 10);
		assertEquals("2024-03-12 图文咨询 褚十四 +30.00元", row(income, 0));
		// Tapping the footer loads the next page, which holds two more rows, so the total becomes
		// 12.
		income.findViewById(R.id.pulldown_footer_content).performClick();
		StubServerRule.waitFor(() -> rows(income).getCount() == 12);
		// Row 11 is the last income record.
		assertEquals("2024-03-01 图文咨询 张三 +30.00元", row(income, 11));
		// No expense request has been made before the tab is opened.
		assertEquals(0, rows(expense).getCount());

		// Switching tabs loads the three expense rows, shows the expense list and hides the income
		// list.
		account.findViewById(R.id.tv_out_money).performClick();
		StubServerRule.waitFor(() -> rows(expense).getCount() == 3);
		assertEquals(View.VISIBLE, expense.getVisibility());
		assertEquals(View.GONE, income.getVisibility());
		assertEquals("2024-03-25 提现至银行卡 -300.00元", row(expense, 0));
		// The empty view stays hidden while the open tab has rows.
		assertEquals(View.GONE, account.findViewById(R.id.no_fragment_resultId).getVisibility());
	}

	/** A doctor without records sees the empty view on both tabs. */
	@Test
	public void emptyAccountShowsTheEmptyView() {
		// This account has no income or expense records.
		SERVER.signIn("13900000101", "pass101");
		SetDocterMoneyActivity account = Robolectric.buildActivity(SetDocterMoneyActivity.class).setup().get();
		View empty = account.findViewById(R.id.no_fragment_resultId);
		StubServerRule.waitFor(() -> empty.getVisibility() == View.VISIBLE);
		account.findViewById(R.id.tv_out_money).performClick();
		// The empty view stays visible after switching to the expense tab as well.
		assertEquals(View.VISIBLE, empty.getVisibility());
	}
}
