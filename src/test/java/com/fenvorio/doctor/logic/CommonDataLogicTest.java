/*
 * Checks how CommonDataLogic stores the shared dictionaries from its answer. Article types go to
 * news_type and entity tags to entity_table, and each list's date is recorded in common_version. A
 * later answer replaces a list and its version. An empty list leaves the stored rows and version
 * as they were. An answer lacking the date keys parses to null and changes nothing. Both helpers
 * read the application's SQLite helper directly.
 */
package com.fenvorio.doctor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.bean.CommonDataBean;
import com.fenvorio.doctor.db.EconSQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDataLogicTest {
	/**
	 * Returns the stored version of one dictionary, or null when no row names it; the cursor is
	 * closed in finally on both paths.
	 */
	private static String version(String typeName) {
		EconSQLiteOpenHelper db = EconApplication.getInstance().getEconSQLiteOpenHelper();
		Cursor c = db.query("common_version", new String[] { "type_version" }, "type_name=?",
				new String[] { typeName }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Counts every row of a table, with no selection.
	 */
	private static int rows(String table) {
		Cursor c = EconApplication.getInstance().getEconSQLiteOpenHelper().query(table, null, null, null, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	@Test
	public void refreshReplacesStoredDictionariesAndKeepsThemOnAnEmptyAnswer() {
		CommonDataLogic logic = new CommonDataLogic();
		// The first answer stores two article types and one entity tag, together with versions d1
		// and e1.
		CommonDataBean bean = (CommonDataBean) logic.parserResponseData("{\"articletypeDate\":\"d1\","
				+ "\"articleType\":[{\"id\":\"1\",\"name\":\"a\"},{\"id\":\"2\",\"name\":\"b\"}],"
				+ "\"entitytagsDate\":\"e1\",\"entityTags\":[{\"id\":\"3\",\"name\":\"c\",\"paramName\":\"p\"}]}");
		assertEquals(2, bean.getTypeList().size());
		assertEquals(2, rows("news_type"));
		assertEquals(1, rows("entity_table"));
		assertEquals("d1", version("articleType"));
		assertEquals("e1", version("entityTags"));

		// The second answer replaces the article types, so there is one row at version d2. Its
		// empty tag list leaves the one stored tag and version e1 untouched.
		logic.parserResponseData("{\"articletypeDate\":\"d2\",\"articleType\":[{\"id\":\"9\",\"name\":\"z\"}],"
				+ "\"entitytagsDate\":\"e2\",\"entityTags\":[]}");
		assertEquals(1, rows("news_type"));
		assertEquals("d2", version("articleType"));
		assertEquals(1, rows("entity_table"));
		assertEquals("e1", version("entityTags"));

		// The stored article types stay at one row after the null answer, so a refused answer
		// writes nothing.
		assertNull(logic.parserResponseData("{\"articleType\":[{\"id\":\"1\"}]}"));
		assertEquals(1, rows("news_type"));
	}
}
