package com.fenvorio.doctor;

import org.junit.rules.ExternalResource;

import stubs.server.StubServer;

/**
 * Starts the server stand-in on a free port for one test class and points the app at it through
 * the econ.server setting.
 */
public class StubServerRule extends ExternalResource {
	private StubServer server;

	@Override
	protected void before() {
		server = StubServer.start(0);
		System.setProperty("econ.server", server.url());
	}

	@Override
	protected void after() {
		System.clearProperty("econ.server");
		server.stop();
	}

	public StubServer server() {
		return server;
	}
}
