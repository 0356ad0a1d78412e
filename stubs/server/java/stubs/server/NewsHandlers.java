// Stand-in for the app's backend: news articles, video lectures and news search.
package stubs.server;

/** News: the articles and lectures that the seed holds. */
public final class NewsHandlers {
	private NewsHandlers() {
	}

	static void register(StubServer server) {
	}
}
