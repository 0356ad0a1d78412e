package com.fenvorio.doctor.activity;

/**
 * A medical record's details (病历详情), one of the pages of another doctor's case book
 * (ManagePatientDoctorSeeeCaseHistory), which opens it with no extras.
 */
public class MedicalRecordMedicalRecordDetail extends MedicalRecordPageActivity {

	@Override
	protected String getPageTitle() {
		return "病历详情";
	}
}
