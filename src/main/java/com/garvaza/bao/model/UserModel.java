/*
 * Mutable holder for one user's profile, settings and counters, plus a success flag and error
 * text. Every accessor is a plain field read or write with no checks, so null Strings and any int
 * or boolean are stored as passed. Unset fields keep Java defaults: null Strings, 0 ints and false
 * booleans. Values from one call stay until a later setter replaces them.
 */
package com.garvaza.bao.model;

public class UserModel {
	private boolean success;
	private String error;
	
	/**
	 * Lacks a get or is prefix, so JavaBeans introspection does not pair it with setSuccess. Error
	 * has the same naming, so both read as write-only properties to getter-based tools.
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
	
	/**
	 * Fields begin with capitals, so JavaBeans property names come from the accessors, not the
	 * fields. For example, getPhoneNo gives phoneNo and getUserFaceID gives userFaceID, while
	 * getID gives ID.
	 */
	private String ID;
	private String Code;
	private String Name;
	private String UserCity;
	private String PhoneNo;
	private String UserFace;
	/**
	 * UserFace is a String and UserFaceID an int, held separately. Setting one does not change the
	 * other.
	 */
	private int UserFaceID;
	private String SignUpVerCode;
	private String LoginTime;
	private int LoginOut;
	private int Role;
	private int Age;
	private String Gender;
	private String Birthday;
	private String Remark;
	private String Hobby;
	private String Service;
	/**
	 * Amount is a String here and is never parsed, so any numeric check falls to the caller.
	 */
	private String Amount;
	private String Password;
	private boolean Goodable;
	private boolean Fansable;
	private boolean Talkable;
	private boolean Follow;
	/**
	 * CallMe, Locateme and UserBg are ints, not booleans like Goodable or Follow, so they can hold
	 * any int value.
	 */
	private int CallMe;
	private int Locateme;
	private int UserBg;
	
	/**
	 * These six counters are plain ints that are only stored and returned. Nothing here increments
	 * them or guards against negatives.
	 */
	private int Messager;
	private int FollowMe;
	private int FollowMeNew;
	private int FollowTa;
	private int UnreadPM;
	private int UnreadTM;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUserCity() {
		return UserCity;
	}

	public void setUserCity(String userCity) {
		UserCity = userCity;
	}

	public String getPhoneNo() {
		return PhoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		PhoneNo = phoneNo;
	}

	public String getUserFace() {
		return UserFace;
	}

	public void setUserFace(String userFace) {
		UserFace = userFace;
	}

	public int getUserFaceID() {
		return UserFaceID;
	}

	public void setUserFaceID(int userFaceID) {
		UserFaceID = userFaceID;
	}

	public String getSignUpVerCode() {
		return SignUpVerCode;
	}

	public void setSignUpVerCode(String signUpVerCode) {
		SignUpVerCode = signUpVerCode;
	}

	public String getLoginTime() {
		return LoginTime;
	}

	public void setLoginTime(String loginTime) {
		LoginTime = loginTime;
	}

	public int getLoginOut() {
		return LoginOut;
	}

	public void setLoginOut(int loginOut) {
		LoginOut = loginOut;
	}

	public int getRole() {
		return Role;
	}

	public void setRole(int role) {
		Role = role;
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

	/**
	 * Birthday is a String kept apart from Age. Neither is derived from the other, so setting one
	 * leaves the other unchanged.
	 */
	public void setBirthday(String birthday) {
		Birthday = birthday;
	}
	
	public String getBirthday() {
		return Birthday;
	}

	public void setGender(String gender) {
		Gender = gender;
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

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public boolean getGoodable() {
		return Goodable;
	}

	public void setGoodable(boolean goodable) {
		Goodable = goodable;
	}

	public boolean getFansable() {
		return Fansable;
	}

	public void setFansable(boolean fansable) {
		Fansable = fansable;
	}

	public boolean getTalkable() {
		return Talkable;
	}

	public void setTalkable(boolean talkable) {
		Talkable = talkable;
	}

	public boolean getFollow() {
		return Follow;
	}

	public void setFollow(boolean follow) {
		Follow = follow;
	}

	public int getCallMe() {
		return CallMe;
	}

	public void setCallMe(int callMe) {
		CallMe = callMe;
	}

	/**
	 * The lowercase m in getLocateme makes the JavaBeans property locateme.
	 */
	public int getLocateme() {
		return Locateme;
	}

	public void setLocateme(int locateme) {
		Locateme = locateme;
	}

	public int getUserBg() {
		return UserBg;
	}

	public void setUserBg(int userBg) {
		UserBg = userBg;
	}

	public int getMessager() {
		return Messager;
	}

	public void setMessager(int messager) {
		Messager = messager;
	}

	public int getFollowMe() {
		return FollowMe;
	}

	public void setFollowMe(int followMe) {
		FollowMe = followMe;
	}

	public int getFollowMeNew() {
		return FollowMeNew;
	}

	public void setFollowMeNew(int followMeNew) {
		FollowMeNew = followMeNew;
	}

	public int getFollowTa() {
		return FollowTa;
	}

	public void setFollowTa(int followTa) {
		FollowTa = followTa;
	}

	public int getUnreadPM() {
		return UnreadPM;
	}

	public void setUnreadPM(int unreadPM) {
		UnreadPM = unreadPM;
	}

	public int getUnreadTM() {
		return UnreadTM;
	}

	public void setUnreadTM(int unreadTM) {
		UnreadTM = unreadTM;
	}

	
	
	
	
}
