/*
 * Mutable holder for one user entry plus a success flag and error text. Each setter stores its
 * argument unchanged and each getter returns it, with no validation. Unset fields keep Java
 * defaults, so the booleans read false, Age and UserID read 0, and the Strings read null.
 */
package com.garvaza.bao.model;

public class UserListModel {
	private boolean success;
	private String error;
	
	/**
	 * Not named with get or is, so getter-based property discovery does not link it to setSuccess.
	 * Error below has the same shape.
	 */
	public boolean Success()
	{
		return success;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	public String  Error()
	{
		return error;
	}
	
	public void setError(String error)
	{
		this.error = error;
	}
	
	private String ID;
	private String SignUpName;
	private String UserFace;
	private  String Phone;
	private int Age;
	private String Gender;
	private boolean Master;
	private boolean Read;
	private boolean Itself;
	/**
	 * UserID is an int while ID and OwnerID are Strings. No conversion between them happens here.
	 */
	private int UserID;
	private String OwnerID;
	private String Remark;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getSignUpName() {
		return SignUpName;
	}
	public void setSignUpName(String signUpName) {
		SignUpName = signUpName;
	}
	public String getUserFace() {
		return UserFace;
	}
	public void setUserFace(String userFace) {
		UserFace = userFace;
	}
	public int getAge() {
		return Age;
	}
	public void setAge(int age) {
		Age = age;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public boolean getMaster() {
		return Master;
	}
	public void setMaster(boolean master) {
		Master = master;
	}
	public boolean getRead() {
		return Read;
	}
	public void setRead(boolean read) {
		Read = read;
	}
	public boolean getItself() {
		return Itself;
	}
	public void setItself(boolean itself) {
		Itself = itself;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getOwnerID() {
		return OwnerID;
	}
	public void setOwnerID(String ownerID) {
		OwnerID = ownerID;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	
	
}
