/*
 * Tests CharUtil's validators on one accepted phone number and email and on rejects: too short, a
 * leading 2, twelve digits, a letter, no @, and a domain without a dot.
 */
package com.fenvorio.doctor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharUtilTest {
	@Test
	public void phoneRule() {
		assertTrue(CharUtil.isMobileNO("13800138000"));
		assertFalse(CharUtil.isMobileNO("12345"));
		assertFalse(CharUtil.isMobileNO("23800138000"));
		assertFalse(CharUtil.isMobileNO("138001380001"));
		assertFalse(CharUtil.isMobileNO("1380013800a"));
	}

	@Test
	public void emailRule() {
		assertTrue(CharUtil.checkEmail("doctor@example.com"));
		assertFalse(CharUtil.checkEmail("abc"));
		assertFalse(CharUtil.checkEmail("a@b"));
	}
}
