/*
 * Plain data holder for one collected or applied-for listing. It carries the theme, schedule,
 * hotel, location down to province, city and area, cost, standup state and contact details, plus a
 * success flag and error text. Each accessor only stores or returns its field.
 */
package com.garvaza.bao.model;

public class CollectedModel {
    /**
     * Returned by Error() rather than a get-prefixed getter; null until set.
     */
    private String error;
    private int ID;//帖子ID
    private String Theme;//主题
    private String Feature;//特色
    private String StartTime;//开始时间
    private String EndTime;//结束时间
    private String Hotel;//酒店
    private String Place;//地点
    private String ImgUri;//图片Uri
    private String Classes;//分类
    private double Cost;//费用
    private String Province;//省
    private String City;//城市
    private String Area;//地区
    /**
     * A String, not a boolean, so checks compare text, and any value other than the two named ones
     * passes through unchanged.
     */
    private String Standup;//是否站立（false 或true）
    /**
     * Free text; nothing here limits it to the two states named in the comment.
     */
    private String Status;//状态(接受、申请)
    /**
     * ContactName and ContactCnt are set separately and neither setter updates the other, so the
     * count can disagree with the name.
     */
    private String ContactName;//联系人
    /**
     * Spelled StantupTime in the field and in both accessors; renaming one without the others
     * breaks callers.
     */
    private String StantupTime;//上座时间
    private int ContactCnt;//联系人数量
    /**
     * Kept apart from ID: ID identifies this record, while SourceID refers back to the tagged item
     * it came from.
     */
    private int SourceID;//来自旅游标签的ID号
    /**
     * False by default, so an instance that never had setSuccess called reads as failed.
     */
    private boolean success;


    /**
     * Uses the bare name Success() instead of a get or is prefix, matching Error().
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

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String Theme) {
        this.Theme = Theme;
    }

    public String getFeature() {
        return Feature;
    }

    public void setFeature(String Feature) {
        this.Feature = Feature;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getHotel() {
        return Hotel;
    }

    public void setHotel(String Hotel) {
        this.Hotel = Hotel;
    }

    public String getImgUri() {
        return ImgUri;
    }

    public void setImgUri(String ImgUri) {
        this.ImgUri = ImgUri;
    }

    public String getClasses() {
        return Classes;
    }

    public void setClasses(String Classes) {
        this.Classes = Classes;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String Province) {
        this.Province = Province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String Area) {
        this.Area = Area;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String Place) {
        this.Place = Place;
    }

    public String getStandup() {
        return Standup;
    }

    public void setStandup(String Standup) {
        this.Standup = Standup;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String ContactName) {
        this.ContactName = ContactName;
    }

    public int getContactCnt() {
        return ContactCnt;
    }

    public void setContactCnt(int ContactCnt) {
        this.ContactCnt = ContactCnt;
    }

    public String getStantupTime() {
        return StantupTime;
    }

    public void setStantupTime(String StantupTime) {
        this.StantupTime = StantupTime;
    }

    public int getSourceID() {
        return SourceID;
    }

    public void setSourceID(int SourceID) {
        this.SourceID = SourceID;
    }

    public double getCost() {
        return Cost;
    }

    public void setCost(double Cost) {
        this.Cost = Cost;
    }
}
