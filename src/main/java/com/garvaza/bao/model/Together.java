/*
 * Plain holder for one listed person: int ids and age, a double distance, and text for image URI,
 * name, gender, remark, hobby and service, each with a getter and setter and no validation.
 */
package com.garvaza.bao.model;

public class Together {
	private int ID;
	private int UserID;
	private String ImgUri;
	private String Name;
	private int Age;
	private String Gender;
	/**
	 * Distance defaults to 0.0; this class applies or converts no unit.
	 */
	private double Distance;
	private String Remark;
	private String Hobby;
	private String Service;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
	public String getImgUri() {
		return ImgUri;
	}
	public void setImgUri(String imgUri) {
		ImgUri = imgUri;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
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
	public double getDistance() {
		return Distance;
	}
	public void setDistance(double distance) {
		Distance = distance;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getHobby() {
		return Hobby;
	}
	public void setHobby(String hobby) {
		Hobby = hobby;
	}
	public String getService() {
		return Service;
	}
	public void setService(String service) {
		Service = service;
	}
}
