package com.fenvorio.doctor.activity;

/**
 * The patient's basic information (基本信息), one of the pages of another doctor's case book
 * (ManagePatientDoctorSeeeCaseHistory), which opens it with no extras.
 */
public class MedicalRecordBasicInfo extends MedicalRecordPageActivity {

	@Override
	protected String getPageTitle() {
		return "基本信息";
	}
}
