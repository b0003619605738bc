/*
 * Holds one line of numbers and a Theme string, with a plain reader and setter per field and no
 * success or error fields. Nothing is computed: ActualAmount is not Amount minus DiscountAmount,
 * and Amount is not Prices times Count.
 */
package com.garvaza.cruise.model;

public class OrderItemList {
    private String Theme;
    private double Discount;
    private double Exchange;
    private double Prices;
    private int Count;
    private double DiscountAmount;
    /**
     * Worked case: after setPrices(12.5) and setCount(2) on a fresh object, getAmount still
     * returns 0.0, and so does getActualAmount, until their own setters are called.
     */
    private double Amount;
    /**
     * Ident is a bare int with no uniqueness check; two lines may carry the same value.
     */
    private int Ident;
    private double ActualAmount;

    public int getCount() {
        return this.Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public int getIdent() {
        return this.Ident;
    }

    public void setIdent(int ident) {
        Ident = ident;
    }

    public double getActualAmount() {
        return this.ActualAmount;
    }

    public void setActualAmount(double actualAmount) {
        ActualAmount = actualAmount;
    }

    public String getTheme() {
        return this.Theme;
    }

    public void setTheme(String theme) {
        Theme = theme;
    }

    public double getPrices() {
        return this.Prices;
    }

    public void setPrices(double prices) {
        Prices = prices;
    }

    public double getAmount() {
        return this.Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public double getExchange() {
        return this.Exchange;
    }

    public void setExchange(double exchange) {
        Exchange = exchange;
    }

    public double getDiscount() {
        return this.Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public double getDiscountAmount() {
        return this.DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }
}
