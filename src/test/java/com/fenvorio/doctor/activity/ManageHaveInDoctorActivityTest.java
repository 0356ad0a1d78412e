package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.DoctorForZZ;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageHaveInDoctorActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static JSONObject doctor(String name, String hospital) {
		JSONObject doctor = new JSONObject(true);
		doctor.put("doctorId", "d-" + name);
		doctor.put("familyname", name);
		doctor.put("hospitalName", hospital);
		doctor.put("deptName", "心内科");
		doctor.put("goodEntityName", "高血压");
		doctor.put("picUrl", "");
		return doctor;
	}

	/** A referred patient's menu lists the doctors it was referred to. */
	@Test
	public void listsTheDoctorsAPatientWasReferredTo() {
		SERVER.signIn();
		String patientId = ManageItemPatientActivityTest.addPatient(SERVER, "冯宝", "13800000901");
		JSONObject transfer = new JSONObject(true);
		transfer.put("bussinessId",
				SERVER.server().store().find("doctorPatients", "patientId", patientId).getString("id"));
		transfer.put("orgId", "org-901");
		transfer.put("enableDoctor", new JSONArray().fluentAdd(doctor("陈医生", "北京市示范医院")));
		transfer.put("notEnableDoctor", new JSONArray().fluentAdd(doctor("林医生", "上海市示范医院")));
		SERVER.server().store().add("transfers", transfer);
		ManageItemPatientActivity item = ManageItemPatientActivityTest.open(patientId, "冯宝");

		ManageItemPatientActivityTest.menuRow(item, R.id.rl_managepatient_two, "已转诊医生");
		Intent intent = shadowOf(item).getNextStartedActivity();
		assertEquals("org-901", intent.getStringExtra("orgId"));
		ManageHaveInDoctorActivity doctors = Robolectric.buildActivity(ManageHaveInDoctorActivity.class, intent).setup()
				.get();
		ListView list = doctors.findViewById(R.id.doc_lv_join);
		StubServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("陈医生", ((DoctorForZZ) list.getAdapter().getItem(0)).getFamilyname());
		assertEquals("林医生", ((DoctorForZZ) list.getAdapter().getItem(1)).getFamilyname());
	}
}
