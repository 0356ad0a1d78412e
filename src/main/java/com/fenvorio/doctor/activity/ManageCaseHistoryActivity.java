package com.fenvorio.doctor.activity;

/**
 * The patient's case book (病历本), opened with the "patient" extra (Patient): the same screen as
 * ManagePatientCaseHistory, which reads that extra.
 */
public class ManageCaseHistoryActivity extends ManagePatientCaseHistory {

}
