package com.fenvorio.doctor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.fenvorio.doctor.asynctask.AsyncTaskInterface;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.logic.LoginLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.rules.ExternalResource;

import stubs.server.StubServer;

/**
 * Starts the server stand-in on a free port for one test class and points the app at it through
 * the econ.server setting; signs a doctor in; waits for the app's background tasks.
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

	/** Signs the seeded experience doctor in as LoginAsyncTask does, and returns him. */
	public DoctorBean signIn() {
		return signIn("test_account", "PASSWORD_PLACEHOLDER");
	}

	public DoctorBean signIn(String phone, String password) {
		DoctorBean doctor = (DoctorBean) login(phone, password);
		EconApplication.getInstance().setDoctorbean(doctor);
		return doctor;
	}

	/** The sign-in answer as LoginAsyncTask posts and parses it: the URL of its own host, rewritten. */
	public BaseBean login(String phone, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userName", phone));
		params.add(new BasicNameValuePair("code", ""));
		params.add(new BasicNameValuePair("password", password));
		return LoginLogic.getInstance().parserResponseData(
				EconHttpUtil.post("http://s.service.example" + AsyncTaskInterface.LOGIN, params));
	}

	/**
	 * The file provider keeps the folders of the first test that used it, and each test has folders
	 * of its own: a test that takes a photo makes it read them again first.
	 */
	public static void forgetFileProviderFolders() {
		try {
			Field cache = FileProvider.class.getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the steps with the app pointed at a port where no server answers, then points it back. */
	public static void unreachable(Runnable steps) {
		String server = System.getProperty("econ.server");
		System.setProperty("econ.server", "http://127.0.0.1:1");
		try {
			steps.run();
		} finally {
			System.setProperty("econ.server", server);
		}
	}

	/** Runs the main looper until the condition holds: the app's tasks answer on other threads. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
