/*
 * Plain data holder for one product spec. Id, theme, color, style, info, quantity, remark, photo
 * and times are stored as strings, and price and Mark_prices as doubles.
 */
package com.garvaza.cruise.model;

public class SpecModel {
    private String Id;
    private String Theme;
    private String Color;
    private String Style;
    private String Info;
    private String Qty;
    /**
     * Price and Mark_prices are primitive doubles, so an unset value reads as 0.0 rather than
     * null.
     */
    private double Price;
    private double Mark_prices;
    private String Remark;
    private String Photo;
    private String Times;

    public String getId() {
        return this.Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTheme() {
        return this.Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    /**
     * Color, Style, Qty, Remark, Photo and Times have setters only, and nothing in this class
     * reads them back.
     */
    public void setColor(String color) {
        Color = color;
    }

    public void setStyle(String style) {
        Style = style;
    }

    public String getInfo() {
        return this.Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public double getPrice() {
        return this.Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getMark_prices() {
        return this.Mark_prices;
    }

    public void setMark_prices(double mark_prices) {
        Mark_prices = mark_prices;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public void setTimes(String times) {
        Times = times;
    }
}
