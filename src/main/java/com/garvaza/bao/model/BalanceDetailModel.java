/*
 * Plain holder of five string values (source, amount, balance, bill time and overage), each with a
 * getter and setter and no checks, so amounts and times are kept as text and any parsing is left
 * to the code that reads them.
 */
package com.garvaza.bao.model;

public class BalanceDetailModel {
	private String Source;
	private String Amount;
	private String Balance;
	private String BillTime;
	private String Overage;

	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getAmount() {
		return Amount;
	}
	public void setAmount(String amount) {
		Amount = amount;
	}
	public String getBalance() {
		return Balance;
	}
	public void setBalance(String balance) {
		Balance = balance;
	}
	public String getBillTime() {
		return BillTime;
	}
	public void setBillTime(String billTime) {
		BillTime = billTime;
	}
	public String getOverage() {
		return Overage;
	}
	public void setOverage(String overage) {
		Overage = overage;
	}
}
