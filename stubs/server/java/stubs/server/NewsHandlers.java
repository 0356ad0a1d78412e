// Stand-in for the app's backend: news articles, video lectures and news search.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

/**
 * News: the articles and lectures that the seed holds ("articles": id, typeId, title, author,
 * listurl, createDate, singleUrl, instruction, pdfUrl, bigPic, url, viewNum, tags) and the
 * search tags ("articleTags": name, type).
 */
public final class NewsHandlers {
	private static final String[] ARTICLE_KEYS = {"id", "title", "author", "listurl", "createDate", "singleUrl",
			"instruction", "pdfUrl", "bigPic", "url", "viewNum"};
	private static final int PAGE_SIZE = 10;

	private NewsHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/articleTag/list.do", NewsHandlers::tagList);
		server.handle("/client/videoLectures/list.do", NewsHandlers::list);
		server.handle("/client/videoLectures/listBySearch.do", NewsHandlers::listBySearch);
		server.handle("/client/videoLectures/getById.do", NewsHandlers::getById);
	}

	/** The search tags of that type, a bare array of {name}. */
	static Object tagList(Request r) {
		List<JSONObject> tags = new ArrayList<JSONObject>();
		for (JSONObject tag : r.store().findAll("articleTags", "type", r.param("type"))) {
			tags.add(Answers.pick(tag, "name"));
		}
		return tags;
	}

	/** The article as the app reads it, its PDF (pdfUrl) and video (url) as full addresses on this server. */
	private static JSONObject article(Request r, JSONObject article) {
		JSONObject answer = Answers.pick(article, ARTICLE_KEYS);
		for (String key : new String[] {"pdfUrl", "url"}) {
			if (!answer.getString(key).isEmpty()) {
				answer.put(key, r.serverUrl() + answer.getString(key));
			}
		}
		return answer;
	}

	/** The articles of the list, newest first, page pageNumber (0-based). */
	private static List<JSONObject> page(Request r, List<JSONObject> found, int pageNumber) {
		Answers.newestFirst(found, "createDate");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int from = Math.max(0, pageNumber) * PAGE_SIZE;
		for (int i = from; i < found.size() && i < from + PAGE_SIZE; i++) {
			rows.add(article(r, found.get(i)));
		}
		return rows;
	}

	/** The articles of typeId: {typeId, articleDate (the newest createDate), articles[]}. */
	static Object list(Request r) {
		List<JSONObject> found = r.store().findAll("articles", "typeId", r.param("typeId"));
		List<JSONObject> rows = page(r, found, r.intParam("pageNumber", 0));
		JSONObject answer = new JSONObject(true);
		answer.put("typeId", r.param("typeId"));
		answer.put("articleDate", found.isEmpty() ? "" : found.get(0).getString("createDate"));
		answer.put("articles", rows);
		return answer;
	}

	/** The articles whose title, text or tags hold searchValue, a bare array, page pageNumber. */
	static Object listBySearch(Request r) {
		String value = r.param("searchValue").trim();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject article : r.store().table("articles")) {
			for (String key : new String[] {"title", "instruction", "tags"}) {
				String text = article.getString(key);
				if (!value.isEmpty() && text != null && text.contains(value)) {
					found.add(article);
					break;
				}
			}
		}
		return page(r, found, r.intParam("pageNumber", 0));
	}

	/** One article by id; each reading counts a view. */
	static Object getById(Request r) {
		JSONObject article = r.store().find("articles", "id", r.param("id"));
		if (article == null) {
			return Answers.fail("资讯不存在");
		}
		article.put("viewNum", String.valueOf(article.getIntValue("viewNum") + 1));
		return article(r, article);
	}
}
