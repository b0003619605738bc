/*
 * Combines a result status (a success flag and an error string) with the fields of one record: an
 * int id and people count plus string user id, theme, classes, image, remark, time, place, name,
 * age, gender, user URI, fees, timeout, people and photo details. Apart from the two status
 * getters, every field has a conventional getter and setter with no checks.
 */
package com.garvaza.bao.model;

public class TogetherModel {
	private boolean success;
	private String error;

	/**
	 * The status getters are named Success() and Error() rather than isSuccess/getError, so
	 * lookups that follow the bean get/is naming do not match them; callers must use these names.
	 */
	public boolean Success()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public String Error()
	{
		return error;
	}

	public void setError(String error)
	{
		this.error = error;
	}

	private int ID;
	/**
	 * UserID here is a String, while the same-named field in Together is an int, so values cannot
	 * be copied between the two without conversion.
	 */
	private String UserID;
	private String Theme;
	private String Classes;
	private String ImgUri;
	private String Remark;
	/**
	 * PeopleCnt is an int count, while People is a separate string field; nothing here keeps the
	 * two consistent.
	 */
	private int PeopleCnt;
	private String Time;
	private String Place;
	private String Name;
	/**
	 * Age is also text here, unlike the int Age in Together.
	 */
	private String Age;
	private String Gender;
	private String UserUri;
	private String Fees;
	private String Timeout;
	private String People;
	private String PhotoDetails;

	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getTheme() {
		return Theme;
	}
	public void setTheme(String theme) {
		Theme = theme;
	}
	public String getClasses() {
		return Classes;
	}
	public void setClasses(String classes) {
		Classes = classes;
	}
	public String getImgUri() {
		return ImgUri;
	}
	public void setImgUri(String imgUri) {
		ImgUri = imgUri;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public int getPeopleCnt() {
		return PeopleCnt;
	}
	public void setPeopleCnt(int peopleCnt) {
		PeopleCnt = peopleCnt;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public String getPlace() {
		return Place;
	}
	public void setPlace(String place) {
		Place = place;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAge() {
		return Age;
	}
	public void setAge(String age) {
		Age = age;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getUserUri() {
		return UserUri;
	}
	public void setUserUri(String userUri) {
		UserUri = userUri;
	}
	public String getFees() {
		return Fees;
	}
	public void setFees(String fees) {
		Fees = fees;
	}
	public String getTimeout() {
		return Timeout;
	}
	public void setTimeout(String timeout) {
		Timeout = timeout;
	}
	public String getPeople() {
		return People;
	}
	public void setPeople(String people) {
		People = people;
	}
	public String getPhotoDetails() {
		return PhotoDetails;
	}
	public void setPhotoDetails(String photoDetails) {
		PhotoDetails = photoDetails;
	}
}
