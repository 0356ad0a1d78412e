// Stand-in for the app's backend: /client/user/* (sign-in, password reset and change).
package stubs.server;

import com.alibaba.fastjson.JSONObject;

public final class UserHandlers {
	private UserHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/user/login.do", UserHandlers::login);
		server.handle("/client/user/firstlogin.do", UserHandlers::firstLogin);
		server.handle("/client/user/alterPwd.do", UserHandlers::alterPwd);
	}

	/**
	 * userName (phone) and password checked against the stored accounts; map.doctor is the
	 * account's doctor, and map.helperDoctor the helper when a doctor's helper signs in.
	 */
	static Object login(Request r) {
		JSONObject account = r.store().find("accounts", "userName", r.param("userName"));
		if (account == null || !r.param("password").equals(account.getString("password"))) {
			return Answers.fail("手机号或密码错误");
		}
		JSONObject doctor = r.store().find("doctors", "id", account.getString("doctorId"));
		if (doctor == null) {
			return Answers.fail("医生资料不存在");
		}
		JSONObject map = new JSONObject(true);
		map.put("doctor", DoctorInfoHandlers.withQrUrl(r, doctor));
		if (account.containsKey("helperDoctor")) {
			map.put("helperDoctor", account.getJSONObject("helperDoctor"));
		}
		JSONObject answer = Answers.ok("登录成功");
		answer.put("map", map);
		return answer;
	}

	/** Sets a new password for userName once the SMS code texted to it is given. */
	static Object firstLogin(Request r) {
		String phone = r.param("userName");
		JSONObject account = r.store().find("accounts", "userName", phone);
		if (account == null) {
			return Answers.fail("该手机号尚未注册");
		}
		if (r.param("password").isEmpty()) {
			return Answers.fail("请设置密码");
		}
		if (!MessageHandlers.checkSmsCode(r.store(), phone, r.param("code"))) {
			return Answers.fail("验证码错误");
		}
		account.put("password", r.param("password"));
		return Answers.ok("密码设置成功");
	}

	/** Changes the password of the user (userId) from oldPwd to newPwd. */
	static Object alterPwd(Request r) {
		JSONObject doctor = r.store().find("doctors", "userId", r.param("userId"));
		JSONObject account = doctor == null ? null : r.store().find("accounts", "doctorId", doctor.getString("id"));
		if (account == null) {
			return Answers.fail("用户不存在");
		}
		if (!r.param("oldPwd").equals(account.getString("password"))) {
			return Answers.fail("原密码错误");
		}
		account.put("password", r.param("newPwd"));
		return Answers.ok("密码修改成功");
	}
}
