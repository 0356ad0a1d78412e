package com.fenvorio.doctor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvorio.doctor.bean.FollowUPList;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.bean.QuestionTypeListResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error branches of the questionnaire and follow-up parsers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionLogicTest {

	@Test
	public void questionnaireParsers() {
		// one row without its sendNum fails the whole library page; a page without rows is empty
		assertNull(new QuestionLibraryListLogic().parserResponseData(
				"{\"systemQuessions\":[{\"id\":\"1\",\"url\":\"/q\",\"quesstionName\":\"a\",\"instruction\":\"\"}]}"));
		assertTrue(((QuestionListResultBean) new QuestionLibraryListLogic().parserResponseData("{}")).getQuestionList()
				.isEmpty());
		assertNull(new QuestionExtendLogic().parserResponseData("{\"myquessions\":[{\"id\":\"1\"}]}"));
		// a tag without its type list ends the catalogue after the tags read so far
		QuestionTypeListResultBean types = (QuestionTypeListResultBean) new QuestionTypeListLogic().parserResponseData(
				"{\"quessionTypes\":[{\"quessionTagId\":\"1\",\"quessionTagName\":\"a\",\"quessionTypeList\":[]},"
						+ "{\"quessionTagId\":\"2\",\"quessionTagName\":\"b\"}]}");
		assertEquals(1, types.getQuestionTypeParentList().size());
		// one sent questionnaire: the flags missing leave them unset
		QuestionBean one = (QuestionBean) new QuestionOneItemLogic().parserResponseData(
				"{\"id\":\"1\",\"instruction\":\"\",\"quesstionName\":\"a\"}");
		assertEquals("a", one.getQuestionTitle());
		assertEquals(false, one.isNewFlag());
	}

	@Test
	public void followUpParsers() {
		assertNull(new FollowUPlanLogic().parserResponseData("{\"followUpPlanStageList\":[]}"));
		assertNull(new FollowUPLogic().parserResponseData("no json"));
		assertTrue(((FollowUPList) new FollowUPTimePlanLogic().parserResponseData("{}")).getFollowUpPlanConsistList()
				.isEmpty());
		assertNull(new ShowToastLogic().parserResponseData("{\"success\":\"true\"}"));
	}
}
