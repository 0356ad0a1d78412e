package com.fenvorio.doctor.activity;

/**
 * Remote advice (远程医嘱), one of the pages of another doctor's case book
 * (ManagePatientDoctorSeeeCaseHistory), which opens it with no extras.
 */
public class MedicalRecordRemoteAdvice extends MedicalRecordPageActivity {

	@Override
	protected String getPageTitle() {
		return "远程医嘱";
	}
}
