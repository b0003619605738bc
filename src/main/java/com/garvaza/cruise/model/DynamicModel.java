/*
 * Holds one record of ints, strings, booleans and a double, next to a success flag and error text,
 * each with a plain reader and setter. No value is computed from another: GoodCnt is not tied to
 * Good, and CommentCnt is counted nowhere here, so callers must keep such pairs in step
 * themselves. Unset fields read as 0, 0.0, false or null.
 */
package com.garvaza.cruise.model;

public class DynamicModel {
    private int CommentCnt;
    private String Route;
    private String Message;
    private String Avatar;
    private String PostTime;
    private boolean Good;
    private int GoodCnt;
    private boolean success;
    private String error;
    private int ID;
    private String Gender;
    private String ImgUris;
    private int Age;
    private String UserID;
    private String Name;
    private String OwnerID;
    private double Distance;
    private String Address;

    public boolean Success() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String Error() {
        return this.error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getID() {
        return this.ID;
    }

    /**
     * this. is required because the parameter ID has the same name as the field; without it the
     * parameter would be assigned to itself and getID would keep returning 0.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCommentCnt() {
        return this.CommentCnt;
    }

    /**
     * The parameter differs from the field CommentCnt only by case, which Java treats as a
     * different name, so the bare field name assigns the field; the other capitalised fields rely
     * on the same rule.
     */
    public void setCommentCnt(int commentCnt) {
        CommentCnt = commentCnt;
    }

    public int getGoodCnt() {
        return this.GoodCnt;
    }

    public void setGoodCnt(int goodCnt) {
        GoodCnt = goodCnt;
    }

    public String getGender() {
        return this.Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public boolean getGood() {
        return this.Good;
    }

    public void setGood(boolean good) {
        Good = good;
    }

    public double getDistance() {
        return this.Distance;
    }

    /**
     * Distance is stored as given, with no unit conversion, rounding or sign check; one never set
     * reads as 0.0, which a caller cannot tell apart from a real 0.0.
     */
    public void setDistance(double distance) {
        Distance = distance;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImgUris() {
        return this.ImgUris;
    }

    /**
     * ImgUris is a single String; this class does not split or parse it, so any structure inside
     * it is up to the code that reads it.
     */
    public void setImgUris(String imgUris) {
        ImgUris = imgUris;
    }

    public int getAge() {
        return this.Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public String getPostTime() {
        return this.PostTime;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public String getMessage() {
        return this.Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getAvatar() {
        return this.Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getUserID() {
        return this.UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getOwnerID() {
        return this.OwnerID;
    }

    public void setOwnerID(String ownerID) {
        OwnerID = ownerID;
    }

    public String getAddress() {
        return this.Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getRoute() {
        return this.Route;
    }

    public void setRoute(String route) {
        Route = route;
    }
}
