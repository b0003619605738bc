/*
 * Holds one comment record as a mutable bean: an author profile (name, avatar, gender, age,
 * distance), the message with its image list and post time, and star ratings. The accessors store
 * and return each value unchanged. UserID and OwnerID are Strings even though ID is an int.
 */
package com.garvaza.bao.model;

public class StoreCommentModel {
    private boolean success;
    private String  error;
    private int ID;
    private String UserID;
    private String OwnerID;
    private String Avatar;
    private String Trade;
    private String Message;
    private String PostTime;
    private int Age;
    /**
     * ImgUris is one String; this class does not split it into separate URIs.
     */
    private String ImgUris;
    private String Name;
    /**
     * Distance defaults to 0.0, so an unset distance looks the same as zero distance.
     */
    private double Distance;  
    private String Gender;
    /**
     * Star is kept apart from Star1 to Star3; nothing here averages or otherwise derives it from
     * them.
     */
    private double Star;
    private double Star1;
    private double Star2;
    private double Star3;
    private String Process;

    
    /**
     * No get or is prefix, so bean introspection reaches success only through setSuccess.
     */
    public boolean Success(){
        return this.success;
    }
    public void setSuccess(boolean bool){
    	this.success=bool;
    }
    public String Error(){return this.error;}
    public void setError(String error){
    	this.error=error;
    }
	/**
	 * @return the iD
	 */
	public int getID() {
		return ID;
	}
	/**
	 * @param iD the iD to set
	 */
	public void setID(int iD) {
		ID = iD;
	}
		
	public double getStar(){
		return this.Star;
	}
	public void setStar(double s){
		this.Star=s;
	}
	
	public double getStar1(){
		return this.Star1;
	}
	public void setStar1(double s){
		this.Star1=s;
	}
	
	public double getStar2(){
		return this.Star2;
	}
	public void setStar2(double s){
		this.Star2=s;
	}
	
	public double getStar3(){
		return this.Star3;
	}
	public void setStar3(double s){
		this.Star3=s;
	}
	
	public String getGender(){return Gender;}
	public void setGender(String g){this.Gender=g;}
	
	public double getDistance(){return Distance;}
	public void setDistance(double d){this.Distance=d;}
	
	
	public String getName(){
		return this.Name;
	}
	public void setName(String s){
		this.Name=s;
	}
	
	public String getImgUris(){
		return this.ImgUris;
	}
	public void setImgUris(String s){
		this.ImgUris=s;
	}
	
	public int getAge(){
		return this.Age;
	}
	public void setAge(int s){
		this.Age=s;
	}
	
	public String getPostTime(){
		return this.PostTime;
	}
	public void setPostTime(String s){
		this.PostTime=s;
	}
	public String getMessage(){
		return Message;
	}
	public void setMessage(String s){
		this.Message=s;
	}
	public String getTrade(){
		return Trade;
	}
	public void setTrade(String s){
		this.Trade=s;
	}
	
	public String getAvatar(){
		return Avatar;
	}
	public void setAvatar(String s){
		this.Avatar=s;
	}
	
	public String getUserID(){
		return UserID;
	}
	public void setUserID(String s){
		this.UserID=s;
	}
	
	public String getOwnerID(){
		return OwnerID;
	}
	public void setOwnerID(String s){
		this.OwnerID=s;
	}
	public String getProcess(){return Process;}
	public void setProcess(String p){this.Process=p;}
}
