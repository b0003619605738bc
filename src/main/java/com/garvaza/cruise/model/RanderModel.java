/*
 * Holds one record of ids, prices, photos and text fields, beside a success flag and error text,
 * each with a plain reader and setter and no other logic. Values are kept exactly as set; a field
 * never set reads as 0, 0.0, false or null, and no field is derived from another.
 */
package com.garvaza.cruise.model;

public class RanderModel {
    /**
     * ExchangeAmount, ExchangePrice and Freight are independent doubles: after
     * setExchangePrice(10.0) and setFreight(2.0) on a fresh object, getExchangeAmount still
     * returns 0.0.
     */
    private double ExchangeAmount;
    private String Theme;
    private String StorePhoto;
    private String Remark;
    private String Range;
    private int StoreID;
    private boolean success;
    /**
     * ValidDay and ValidUntil are separate strings; setting one does not fill or check the other,
     * and neither is parsed as a date here.
     */
    private String ValidDay;
    private String ValidUntil;
    private String error;
    private String Feature;
    private int GoodsID;
    private double Freight;
    private String GoodsPhoto;
    private String Merchant;
    private double ExchangePrice;
    private int ID;
    /**
     * Kind and Classes are bare ints with no list of allowed values in this class, so any int, 0
     * when never set, is returned as stored.
     */
    private int Kind;
    private int Classes;

    /**
     * Lacks a get or is prefix, so bean-style tools that pair readers with setters by prefix will
     * not treat it as the reader for setSuccess.
     */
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

    public void setID(int ID) {
        // this. is required since the parameter is also named ID; a bare ID = ID would leave the
        // field at 0.
        this.ID = ID;
    }

    public int getStoreID() {
        return this.StoreID;
    }

    public void setStoreID(int storeID) {
        StoreID = storeID;
    }

    public int getGoodsID() {
        return this.GoodsID;
    }

    public void setGoodsID(int goodsID) {
        GoodsID = goodsID;
    }

    public int getKind() {
        return this.Kind;
    }

    public void setKind(int kind) {
        Kind = kind;
    }

    public int getClasses() {
        return this.Classes;
    }

    public void setClasses(int classes) {
        Classes = classes;
    }

    public String getTheme() {
        return this.Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    public String getFeature() {
        return this.Feature;
    }

    public void setFeature(String feature) {
        Feature = feature;
    }

    public String getRemark() {
        return this.Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getValidDay() {
        return this.ValidDay;
    }

    public void setValidDay(String validDay) {
        ValidDay = validDay;
    }

    public String getValidUntil() {
        return this.ValidUntil;
    }

    public void setValidUntil(String validUntil) {
        ValidUntil = validUntil;
    }

    public String getRange() {
        return this.Range;
    }

    public void setRange(String range) {
        Range = range;
    }

    public String getStorePhoto() {
        return this.StorePhoto;
    }

    /**
     * StorePhoto and GoodsPhoto are distinct strings; neither falls back to the other when unset.
     */
    public void setStorePhoto(String storePhoto) {
        StorePhoto = storePhoto;
    }

    public String getGoodsPhoto() {
        return this.GoodsPhoto;
    }

    public void setGoodsPhoto(String goodsPhoto) {
        GoodsPhoto = goodsPhoto;
    }

    public double getExchangeAmount() {
        return this.ExchangeAmount;
    }

    public void setExchangeAmount(double exchangeAmount) {
        ExchangeAmount = exchangeAmount;
    }

    public double getExchangePrice() {
        return this.ExchangePrice;
    }

    public void setExchangePrice(double exchangePrice) {
        ExchangePrice = exchangePrice;
    }

    public double getFreight() {
        return this.Freight;
    }

    public void setFreight(double freight) {
        Freight = freight;
    }

    public String getMerchant() {
        return this.Merchant;
    }

    public void setMerchant(String merchant) {
        Merchant = merchant;
    }
}
