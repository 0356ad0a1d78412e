/*
 * Checks that tapping a picture bubble in the consultation opens the gallery holding only the
 * chat's pictures, positioned at the tapped picture, and that the gallery's title follows paging.
 * It uses the conversation test's server rule and seeding helpers, so both classes work against
 * one server.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.bean.GalleryBean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EconConversationGalleryActivityTest {
	/**
	 * The same instance as the conversation test's, not a new rule.
	 */
	@ClassRule
	public static final StubServerRule SERVER = EconConversationActivityTest.SERVER;

	/** Job 21: a picture of the chat opens the gallery at its index; the gallery pages through them. */
	@Test
	public void aPictureOpensTheGalleryAtItsIndexAndPages() {
		DoctorBean doctor = SERVER.signIn();
		EconConversationActivityTest.chat("c-21", doctor.getId(), "p-21", "王小明");
		// Minutes 1, 3 and 4 are pictures and minute 2 is text. Bubble 2 (minute 3) is therefore
		// the second picture: the gallery holds three images and starts at index 1.
		EconConversationActivityTest.message("c-21", "p-21", false, 1, "1", "");
		EconConversationActivityTest.message("c-21", "p-21", false, 2, "2", "这是化验单");
		EconConversationActivityTest.message("c-21", "p-21", false, 3, "1", "");
		EconConversationActivityTest.message("c-21", "p-21", false, 4, "1", "");
		EconConversationActivity chat = EconConversationActivityTest.open("c-21", "p-21", "王小明");
		StubServerRule.waitFor(() -> EconConversationActivityTest.adapter(chat).getCount() == 4);

		EconConversationActivityTest.bubbleView(chat, 2).findViewById(R.id.left_iv_msgImg).performClick();
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(EconConversationGalleryActivity.class.getName(), open.getComponent().getClassName());
		GalleryBean gallery = (GalleryBean) open.getSerializableExtra("galleryBean");
		assertEquals(3, gallery.getImgList().size());
		assertEquals(1, gallery.getCurrentItemIndex());
		// Minute 3's path comes from the message helper's image naming.
		assertEquals("/upload/chat/3.jpg", gallery.getImgList().get(1).getContent());

		EconConversationGalleryActivity pictures = Robolectric.buildActivity(EconConversationGalleryActivity.class, open)
				.setup().get();
		TextView title = pictures.findViewById(R.id.tv_cernn_text);
		ViewPager pager = pictures.findViewById(R.id.vp_gallery);
		assertEquals(1, pager.getCurrentItem());
		// The title is position + 1 over the count, so index 1 of three reads "2/3".
		assertEquals("2/3", title.getText().toString());
		pager.setCurrentItem(2);
		// The title only changes after the looper runs the page-change work.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/3", title.getText().toString());
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/3", title.getText().toString());

		pictures.findViewById(R.id.iv_title_back).performClick();
		assertEquals(true, pictures.isFinishing());
	}
}
