package com.fenvorio.doctor.activity;

/**
 * Blood sugar readings (血糖记录), one of the pages of another doctor's case book
 * (ManagePatientDoctorSeeeCaseHistory), which opens it with no extras.
 */
public class MedicalRecordBloodSugar extends MedicalRecordPageActivity {

	@Override
	protected String getPageTitle() {
		return "血糖记录";
	}
}
