// Stand-in for the app's backend: /client/doctorInfo/* (registration, a doctor's profile, the mobile number).
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public final class DoctorInfoHandlers {
	private DoctorInfoHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/doctorInfo/registerByDoctor.do", DoctorInfoHandlers::registerByDoctor);
		server.handle("/client/doctorInfo/get.do", DoctorInfoHandlers::get);
		server.handle("/client/doctorInfo/qr.png", DoctorInfoHandlers::qr);
		server.handle("/client/doctorInfo/updateCellphone.do", DoctorInfoHandlers::updateCellphone);
	}

	/**
	 * Creates an account (phone contactway, password) and its doctor, once the SMS code
	 * texted to that phone is given. A new doctor is registered but not yet certified
	 * (type 3, registerType 0) and takes the next orderIndex, the number of his invite link.
	 */
	static Object registerByDoctor(Request r) {
		Store store = r.store();
		String phone = r.param("contactway");
		if (store.find("accounts", "userName", phone) != null) {
			return Answers.fail("该手机号已注册");
		}
		if (!MessageHandlers.checkSmsCode(store, phone, r.param("code"))) {
			return Answers.fail("验证码错误");
		}
		JSONObject doctor = new JSONObject(true);
		doctor.put("id", Store.newId());
		doctor.put("userId", Store.newId());
		doctor.put("familyname", r.param("familyname"));
		doctor.put("contactway", phone);
		doctor.put("hospitalName", r.param("hospitalName"));
		doctor.put("deptId", r.param("deptId"));
		doctor.put("deptName", r.param("deptName"));
		doctor.put("professionalRanksName", r.param("professionalRanksName"));
		doctor.put("patientAreaId", r.param("patientAreaId"));
		doctor.put("patientAreaName", r.param("patientAreaName"));
		doctor.put("wechatNo", r.param("wechatNo"));
		doctor.put("email", r.param("email"));
		doctor.put("type", "3");
		doctor.put("registerType", "0");
		// a new doctor has named no diseases yet
		doctor.put("goodEntityIds", "");
		doctor.put("docEntityName", "");
		doctor.put("selfInfo", "");
		doctor.put("sign", "");
		doctor.put("createDate", Store.now());
		doctor.put("orderIndex", String.valueOf(
				store.table("doctors").stream().mapToInt(d -> d.getIntValue("orderIndex")).max().orElse(0) + 1));
		store.add("doctors", doctor);
		JSONObject account = new JSONObject(true);
		account.put("userName", phone);
		account.put("password", r.param("password"));
		account.put("doctorId", doctor.getString("id"));
		store.add("accounts", account);
		JSONObject answer = Answers.ok("注册成功");
		JSONObject map = new JSONObject(true);
		map.put("id", doctor.getString("id"));
		answer.put("map", map);
		return answer;
	}

	/** The doctor's profile (doctorId), at the top level of the answer. */
	static Object get(Request r) {
		JSONObject doctor = r.store().find("doctors", "id", r.param("doctorId"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		return withQrUrl(r, doctor);
	}

	/** The doctor with qrUrl, the full address of the code of his invite link that qr draws. */
	static JSONObject withQrUrl(Request r, JSONObject doctor) {
		doctor.put("qrUrl", r.serverUrl() + "/client/doctorInfo/qr.png?doctorId=" + doctor.getString("id"));
		return doctor;
	}

	/** A PNG of the QR code of the doctor's (doctorId) invite link, the page that his share card opens. */
	static Object qr(Request r) throws Exception {
		JSONObject doctor = r.store().find("doctors", "id", r.param("doctorId"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		BitMatrix code = new QRCodeWriter().encode("http://s.app.example/m/d.html?t=" + doctor.getString("orderIndex")
				+ "&type=1", BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < code.getWidth(); x++) {
			for (int y = 0; y < code.getHeight(); y++) {
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return Reply.png(out.toByteArray());
	}

	/**
	 * The doctor's (id) new mobile number (contactway), once the SMS code texted to it is given;
	 * the account signs in with it from then on.
	 */
	static Object updateCellphone(Request r) {
		Store store = r.store();
		String phone = r.param("contactway");
		JSONObject doctor = store.find("doctors", "id", r.param("id"));
		JSONObject account = store.find("accounts", "doctorId", r.param("id"));
		if (doctor == null || account == null) {
			return Answers.fail("医生不存在");
		}
		if (store.find("accounts", "userName", phone) != null) {
			return Answers.fail("该手机号已注册");
		}
		if (!MessageHandlers.checkSmsCode(store, phone, r.param("code"))) {
			return Answers.fail("验证码错误");
		}
		doctor.put("contactway", phone);
		account.put("userName", phone);
		return Answers.ok("手机号修改成功");
	}
}
