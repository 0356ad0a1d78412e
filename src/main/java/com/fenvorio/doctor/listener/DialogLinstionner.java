/*
 * Callback contract of two no-argument methods that every implementer must supply.
 */
package com.fenvorio.doctor.listener;

public interface DialogLinstionner {
	public void DialogOUT();
	public void DialogOk();
}
