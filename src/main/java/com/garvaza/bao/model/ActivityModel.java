/*
 * Plain data holder for one activity listing: merchant, place, schedule, cost, coordinates and
 * image addresses, plus a success flag and error text for the request that produced it. Each field
 * is set and read through a matching accessor with no checks or conversion.
 */
package com.garvaza.bao.model;

public class ActivityModel {
    /**
     * Read through Error() rather than a get-prefixed getter; null until set.
     */
    private String error;
    private int ID;//帖子ID
    /**
     * Merchant and Phone have no format rules here; they hold whatever text the caller passes in.
     */
    private String Merchant;
    private String Phone;
    private String Theme;//主题
    private String Feature;//特色
    private String Place;//地点
    /**
     * Stored as given; nothing here derives it from Lat and Lng, so it stays 0 unless set.
     */
    private double Distance;//距离
    private String Classes;//分类
    private String Remark;//备注
    private String Tip;//提示
    private String People;//人群
    private String City;//城市
    private String StartTime;//开始时间
    private String EndTime;//结束时间
    /**
     * Cost and Amount are independent: setting Cost does not update Amount, and neither is checked
     * for negative values.
     */
    private double Cost;//活动费用
    private String ImgUri;//图片Uri
    /**
     * Latitude and longitude are plain doubles with no range check, and both read 0.0 until set.
     */
    private double Lat;//纬度
    private double Lng;//经度
    /**
     * Held as free text rather than a number, so any discount arithmetic has to parse it first.
     */
    private String Standup;//折扣
    /**
     * Several addresses share this one string, and splitting them is left to the caller.
     */
    private String Pics;//多张图片地址
    private double Amount;//金额合计
    /**
     * Defaults to false, so a model built without setSuccess reads as failed.
     */
    private boolean success;


    /**
     * Named without the get or is prefix the other accessors use, so callers must call Success()
     * and Error() by these exact names.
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

    public String getPlace() {
        return Place;
    }

    public void setPlace(String Place) {
        this.Place = Place;
    }

    public String getImgUri() {
        return ImgUri;
    }

    public void setImgUri(String ImgUri) {
        this.ImgUri = ImgUri;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double Distance) {
        this.Distance = Distance;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getClasses() {
        return Classes;
    }

    public void setClasses(String Classes) {
        this.Classes = Classes;
    }

    public String getPeople() {
        return People;
    }

    public void setPeople(String People) {
        this.People = People;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public double getCost() {
        return Cost;
    }

    public void setCost(double Cost) {
        this.Cost = Cost;
    }

    public String getTip() {
        return Tip;
    }

    public void setTip(String Tip) {
        this.Tip = Tip;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double Lat) {
        this.Lat = Lat;
    }

    public void setLng(double Lng) {
        this.Lng = Lng;
    }

    public double getLng() {
        return Lng;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public double getAmount() {
        return Amount;
    }

    public String getStandup() {
        return Standup;
    }

    public void setStandup(String Standup) {
        this.Standup = Standup;
    }

    public String getPics() {
        return Pics;
    }

    public void setPics(String Pics) {
        this.Pics = Pics;
    }

    public String getMerchant() {
        return Merchant;
    }

    public void setMerchant(String Merchant) {
        this.Merchant = Merchant;
    }
}
