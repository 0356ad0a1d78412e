package com.fenvorio.doctor.bean;

/**
 * One bank card of the doctor, as listed by the bank card list (id in BaseBean).
 */
public class BankBean extends BaseBean {

	private static final long serialVersionUID = 890122772658441280L;
	private String bankName;
	private String accountName;
	private String accountNum;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountNum() {
		return accountNum;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

}
