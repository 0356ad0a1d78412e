/*
 * Callback base whose hooks are all empty defaults for subclasses to override.
 */
package com.fenvorio.doctor.listener;

public abstract class ChangLinstioner {
	public void changUp(boolean isShow){
	} 
	public void changDalg(boolean bdalg){}
	/**重新加载*/
	public void requestright(){}
	public void goBack(){}
}
