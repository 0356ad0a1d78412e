/*
 * Pairs a Patient with a Demographic, both created empty with the object so the getters return
 * non-null values until a setter stores null.
 */
package com.fenvorio.doctor.bean;

public class SingerDoctorPatient  extends BaseBean{

	private static final long serialVersionUID = 2612971744883693421L;
	Patient patient=new Patient();
	Demographic demographic=new Demographic();
	public Patient getPatient() {
		return patient;
	}
	public void setPatient(Patient patient) {
		this.patient = patient;
	}
	public Demographic getDemographic() {
		return demographic;
	}
	public void setDemographic(Demographic demographic) {
		this.demographic = demographic;
	}

}
