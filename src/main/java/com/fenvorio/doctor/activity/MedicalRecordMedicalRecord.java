package com.fenvorio.doctor.activity;

/**
 * The medical record (病历), one of the pages of another doctor's case book
 * (ManagePatientDoctorSeeeCaseHistory), which opens it with no extras.
 */
public class MedicalRecordMedicalRecord extends MedicalRecordPageActivity {

	@Override
	protected String getPageTitle() {
		return "病历";
	}
}
