/*
 * Plain data holder for one post in a feed. It carries author identity and avatar, age and gender,
 * post time, text, images, distance, comment and like counts, whether the viewer liked it, and the
 * posting address, plus a success flag and error text.
 */
package com.garvaza.bao.model;

public class DynamicModel {
    private String error;
    private int ID;//帖子ID
    /**
     * UserID and OwnerID are separate strings; nothing here compares them or keeps them equal.
     */
    private String UserID;//用户ID
    private String Avatar;//头像Uri
    private String OwnerID;//文章所有者
    private String Name;//名字
    /**
     * Gender is text and Age an int defaulting to 0, so an unset age reads as 0 rather than
     * unknown.
     */
    private String Gender;//性别
    private int Age;//年龄
    private String PostTime;//发布时间
    private String Message;//文本信息
    /**
     * One string holds all image addresses, and splitting it into separate images is left to the
     * caller.
     */
    private String ImgUris;//图片Uri
    /**
     * Stored as given and zero until set; nothing here computes it.
     */
    private double Distance;//距离
    private int CommentCnt;//评论数
    /**
     * Not linked to Good: setGood leaves GoodCnt unchanged, so a like toggle must update both
     * fields.
     */
    private int GoodCnt;//点赞数
    /**
     * Read through getGood(), a get-prefixed boolean getter.
     */
    private boolean Good;//是否点赞
    private String Address;//发贴地点
    private boolean success;

    /**
     * The bare accessor names Success() and Error() differ from the getX pattern used by the rest
     * of the class.
     */
    public boolean Success() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String Error() {
        return error;
    }

    public void setError(String Error) {
        error = Error;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getCommentCnt() {
        return CommentCnt;
    }

    public void setCommentCnt(int CommentCnt) {
        this.CommentCnt = CommentCnt;
    }

    public int getGoodCnt() {
        return GoodCnt;
    }

    public void setGoodCnt(int GoodCnt) {
        this.GoodCnt = GoodCnt;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public boolean getGood() {
        return Good;
    }

    public void setGood(boolean Good) {
        this.Good = Good;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double Distance) {
        this.Distance = Distance;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getImgUris() {
        return ImgUris;
    }

    public void setImgUris(String ImgUris) {
        this.ImgUris = ImgUris;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int Age) {
        this.Age = Age;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String PostTime) {
        this.PostTime = PostTime;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String Avatar) {
        this.Avatar = Avatar;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }

    public String getOwnerID() {
        return OwnerID;
    }

    public void setOwnerID(String OwnerID) {
        this.OwnerID = OwnerID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }
}
