/*
 * Plain holder for one record with an int id and exchange id plus string user id, title, money
 * value, time and type, each with a getter and setter. The money value is kept as text, so any
 * arithmetic needs parsing by the caller.
 */
package com.garvaza.bao.model;

public class YouHuiModel {
	private int ID;
	private int ExchangeID;
	private String UserID;
	private String Title;
	private String MoenyValue;
	private String Time;
	private String Type;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getExchangeID() {
		return ExchangeID;
	}
	public void setExchangeID(int exchangeID) {
		ExchangeID = exchangeID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getMoenyValue() {
		return MoenyValue;
	}
	public void setMoenyValue(String moenyValue) {
		MoenyValue = moenyValue;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
}
