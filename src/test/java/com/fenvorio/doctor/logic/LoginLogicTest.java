/*
 * Covers sign-in through the server rule's login helper, one success and one wrong password. It
 * also covers the parsers' error branches. In LoginLogic, empty text or a missing success gives
 * null, and an empty content is replaced by a fixed message. BaseLogic requires both success and
 * content.
 */
package com.fenvorio.doctor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginLogicTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Test
	public void experienceAccountSignsIn() {
		// The cast holds because a successful login parses into a DoctorBean carrying a user id.
		DoctorBean doctor = (DoctorBean) SERVER.login("test_account", "PASSWORD_PLACEHOLDER");
		assertEquals("true", doctor.getSuccess());
		assertFalse(doctor.getUserId().isEmpty());
	}

	@Test
	public void wrongPasswordGivesTheServersMessage() {
		// A refused login still parses, with success "false" and the server's non-empty content.
		BaseBean bean = SERVER.login("test_account", "wrong");
		assertEquals("false", bean.getSuccess());
		assertFalse(bean.getContent().isEmpty());
	}

	@Test
	public void errorBranches() {
		LoginLogic logic = LoginLogic.getInstance();
		assertNull(logic.parserResponseData(""));
		assertNull(logic.parserResponseData("{\"content\":\"x\"}"));
		// When success is false and content is empty, LoginLogic puts its own fixed message in the
		// content instead.
		assertEquals("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01",
				logic.parserResponseData("{\"success\":false,\"content\":\"\"}").getContent());
		// BaseLogic gives null when either success or content is missing, and otherwise passes
		// content through.
		BaseLogic base = new BaseLogic();
		assertNull(base.parserResponseData("{\"content\":\"x\"}"));
		assertNull(base.parserResponseData("{\"success\":\"true\"}"));
		assertEquals("ok", base.parserResponseData("{\"success\":\"true\",\"content\":\"ok\"}").getContent());
	}
}
