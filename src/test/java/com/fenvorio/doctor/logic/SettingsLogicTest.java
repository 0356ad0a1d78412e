/*
 * Feeds literal answers to the settings screens' parsers. A toast answer needs success and
 * content, and its id is optional. The doctor icon's path is read into the id. A registration
 * answer needs its map only on success. A list answer that is empty gives an empty list, and a
 * malformed one gives null. An application's pictures take the big image when no small one is
 * given. The clinic week always has seven rows.
 */
package com.fenvorio.doctor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvorio.doctor.bean.ApplyForBean;
import com.fenvorio.doctor.bean.BankListBean;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ClinicTimeAddressBean;
import com.fenvorio.doctor.bean.ClinicTimeAddressListBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.LableListBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error branches and rules of the settings screens' parsers. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLogicTest {
	/** success and content are required; map.id and map.user.localPic are optional. */
	@Test
	public void answersWithAndWithoutTheirOptionalParts() {
		// A JSON boolean true and a numeric id 7 come back as the strings "true" and "7".
		BaseBean toast = new ShowToastLogic().parserResponseData("{\"success\":true,\"content\":\"c\",\"map\":{\"id\":7}}");
		assertEquals("true", toast.getSuccess());
		assertEquals("7", toast.getId());
		assertNull(new ShowToastLogic().parserResponseData("{\"success\":\"true\"}"));

		// SetDoctorIconLogic reads map.user.localPic into the id; an empty map leaves the id null,
		// and a missing success gives null.
		BaseBean icon = new SetDoctorIconLogic().parserResponseData("{\"success\":\"true\",\"content\":\"c\",\"map\":{}}");
		assertNull(icon.getId());
		assertEquals("/p.jpg", new SetDoctorIconLogic()
				.parserResponseData("{\"success\":\"true\",\"content\":\"c\",\"map\":{\"user\":{\"localPic\":\"/p.jpg\"}}}")
				.getId());
		assertNull(new SetDoctorIconLogic().parserResponseData("{\"content\":\"c\"}"));

		// A refused registration answer parses without any map. A successful one without map gives
		// null, and with map its smallImage lands in the picture bean.
		HealthFileDCPicUploadBean upload = (HealthFileDCPicUploadBean) new RegaterLogic()
				.parserResponseData("{\"success\":false,\"content\":\"c\"}");
		assertEquals("false", upload.getSuccess());
		assertNull(new RegaterLogic().parserResponseData("{\"success\":true,\"content\":\"c\"}"));
		assertEquals("s", ((HealthFileDCPicUploadBean) new RegaterLogic()
				.parserResponseData("{\"success\":true,\"content\":\"c\",\"map\":{\"id\":\"1\",\"smallImage\":\"s\"}}"))
				.getPicBean().getSmallImage());
	}

	/** Lists: an empty answer is an empty list, a malformed one null. */
	@Test
	public void listsEmptyAndMalformed() {
		// An empty array gives an empty bank list, while an object gives null.
		assertTrue(((BankListBean) new SetBankListLogic().parserResponseData("[]")).getList().isEmpty());
		assertNull(new SetBankListLogic().parserResponseData("{\"id\":\"1\"}"));
		// LableLogic takes an empty object as an empty list; text that is not JSON gives null.
		assertTrue(((LableListBean) new LableLogic().parserResponseData("{}")).getLableBeans().isEmpty());
		assertNull(new LableLogic().parserResponseData("<html>"));
		assertNull(new SetDocterMoneyLogic().parserResponseData("<html>"));

		ApplyForBean application = (ApplyForBean) new ApplyForInfoLogic()
				.parserResponseData("{\"certificateCode\":\"9\",\"picMap\":[{\"id\":\"1\",\"picId\":\"1\",\"bigImage\":\"/b.jpg\"}]}");
		// The picture gives only bigImage, yet getSmallImage returns "/b.jpg", so the small image
		// falls back to the big one.
		assertEquals("/b.jpg", application.getPicMap().get(0).getSmallImage());
		assertEquals("1", application.getPicMap().get(0).getPicId());
		assertNull(new ApplyForInfoLogic().parserResponseData("x"));
	}

	/** The week has seven rows, Sunday first; a day outside 0-6 is ignored; the last entry of a day wins; a malformed answer has no rows. */
	@Test
	public void clinicWeekRows() {
		// Day 0 appears twice, and the second entry (id b, place q) replaces the first. Day 9 is
		// outside 0-6 and is dropped, so no row gets an afternoon.
		ClinicTimeAddressListBean week = (ClinicTimeAddressListBean) new ClinicTimeAddressLogic().parserResponseData(
				"{\"visitSettingFlag\":true,\"visitList\":["
						+ "{\"visitDay\":\"0\",\"am\":{\"id\":\"a\",\"visitTime\":\"08:00 - 12:00\",\"visitPlace\":\"p\"}},"
						+ "{\"visitDay\":\"0\",\"am\":{\"id\":\"b\",\"visitTime\":\"09:00 - 11:00\",\"visitPlace\":\"q\"}},"
						+ "{\"visitDay\":\"9\",\"pm\":{\"id\":\"c\",\"visitTime\":\"13:00 - 17:00\",\"visitPlace\":\"r\"}}]}");
		List<ClinicTimeAddressBean> rows = week.getList();
		assertTrue(week.isVisitSettingFlag());
		assertEquals(7, rows.size());
		assertEquals("0", rows.get(0).getWeek());
		assertEquals("b", rows.get(0).getAmid());
		assertEquals("q", rows.get(0).getMorning_address());
		// With the day-9 entry dropped, every row's afternoon id is the empty string, not null.
		for (ClinicTimeAddressBean row : rows) {
			assertEquals("", row.getPmid());
		}
		// Text that is not JSON still gives a week bean, but with no rows.
		assertTrue(((ClinicTimeAddressListBean) new ClinicTimeAddressLogic().parserResponseData("x")).getList().isEmpty());
	}
}
