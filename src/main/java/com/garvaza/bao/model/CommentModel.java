/*
 * Plain holder for one comment record: int ids for the comment, its author and the addressed user,
 * plus text for names, image URI, comment text, time, age and gender, each with a getter and
 * setter and no validation.
 */
package com.garvaza.bao.model;

public class CommentModel {
	private int ID;
	private int UserID;
	private String Name;
	/**
	 * ToUserID and ToUserName default to 0 and null when never set, and the class adds no rule
	 * tying them together.
	 */
	private int ToUserID;
	private String ToUserName;
	private String ImgUri;
	private String Comment;
	private String CommentTime;
	/**
	 * Age is held as a String here, unlike the int Age in Together.
	 */
	private String Age;
	private String Gender;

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
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getToUserID() {
		return ToUserID;
	}
	public void setToUserID(int toUserID) {
		ToUserID = toUserID;
	}
	public String getToUserName() {
		return ToUserName;
	}
	public void setToUserName(String toUserName) {
		ToUserName = toUserName;
	}
	public String getImgUri() {
		return ImgUri;
	}
	public void setImgUri(String imgUri) {
		ImgUri = imgUri;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getCommentTime() {
		return CommentTime;
	}
	public void setCommentTime(String commentTime) {
		CommentTime = commentTime;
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
}
