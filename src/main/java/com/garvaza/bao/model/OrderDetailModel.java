/*
 * Holds the details of one order as a mutable bean. Each private field is paired with a getter and
 * a setter that store and return the value unchanged, with no validation, conversion or defaulting
 * beyond Java's own field defaults. Nothing here links one field to another. Totals, status codes
 * with their text labels, and the separate store and trade address groups stay consistent only if
 * the code filling the object sets them together. The success and error pair records whether the
 * object was filled as intended, and callers read them through Success() and Error() rather than
 * get-prefixed methods.
 */
package com.garvaza.bao.model;

public class OrderDetailModel {
    /**
     * Starts false, so a freshly built instance reads as unsuccessful until setSuccess(true) is
     * called.
     */
    private boolean success;
    /**
     * Null until set, and setting success does not touch it, so the flag and the message are
     * independent values.
     */
    private String  error;
    private int ID;
    private int StoreID;
    private int Kind;
    private String TradeGoodsDetails;
    private String TradeOutNumber;
	private String StorePhone;
	private String TradeRemarkTimes;
	private String StoreFace;
	private String TradeStatusInfo;
	private String TradeExpressCode;
	private String TradeExpressName;
	private String TradeRemark;
	private String Locate;
	private String StorePhoto;
	private String TradeLinkrank;
	private String TradeRemarkTips;
    private int TradeRemarkPeople;
    /**
     * TradeStatus holds a bare int code while TradeStatusInfo holds text; neither setter updates
     * the other, and 0 is both the default and a possible code.
     */
    private int TradeStatus;
    private int TradeGoodsCount;
    private String TradeDate;
    private String TradeLinkphone;
    /**
     * Score and Score1 to Score3 are independent values; Score is not computed from the other
     * three here.
     */
    private double Score;
    private double Score1;
    private double Score2;
    private double Score3;
    private double TradeRatingStar;
    /**
     * Lat and Lng default to 0.0, so this class alone cannot tell an unset position from a real
     * coordinate of 0,0.
     */
    private double Lat;
    private double Lng;
    /**
     * Range is kept as a String, not a number, so any distance arithmetic needs the caller to
     * parse it.
     */
    private String Range;
    /**
     * TradeAmount is stored as given and is not derived from TradeGoodsAmount plus
     * TradeFreightAmount. For example, 90.0 goods and 10.0 freight leave TradeAmount at 0.0 until
     * a caller sets it.
     */
    private double TradeAmount;
    private double TradeCashAmount;
    private double TradeGoodsAmount;
    private double TradeFreightAmount;
    private double TradeRefundAmount;
    /**
     * Loc1 to Loc3, Locate and Merchant are set separately from the Trade_ prefixed location
     * fields below, so filling one group leaves the other untouched.
     */
    private String Loc1;          
    private String Loc2;          
    private String Loc3;          
    private String Merchant;        
    /**
     * These three flags default to false, and their getters use the get prefix, which JavaBeans
     * accepts for boolean properties as well as is.
     */
    private boolean TradeRating;    
    private boolean TradeDeliver;   
    private boolean TradeExpress;

    /**
     * This second address group has its own accessors and is stored apart from Loc1 to Loc3 and
     * Locate.
     */
    private String Trade_Loc1;    
    private String Trade_Loc2;    
    private String Trade_Loc3;    
    private String Trade_Locate;
    private String TradeTimes;
    private String TradeLinkman;
    private String QrcodeDetails;
    /**
     * QrcodeCount is an int kept apart from QrcodeDetails; nothing checks that the count matches
     * the content of the details string.
     */
    private int QrcodeCount;

	/**
	 * The refund status code, its text and the refund remark are set independently of
	 * TradeRefundAmount and of TradeStatus.
	 */
	private int TradeRefundStatus;
	private String TradeRefundStatusInfo;
	private String TradeRefundRemark;
	
    /**
	 * @return the qrcodeCount
	 */
	public int getQrcodeCount() {
		return QrcodeCount;
	}
	/**
	 * @param qrcodeCount the qrcodeCount to set
	 */
	public void setQrcodeCount(int qrcodeCount) {
		QrcodeCount = qrcodeCount;
	}
    /**
	 * @return the tradeLinkman
	 */
	public String getTradeLinkman() {
		return TradeLinkman;
	}
	/**
	 * @param tradeLinkman the tradeLinkman to set
	 */
	public void setTradeLinkman(String tradeLinkman) {
		TradeLinkman = tradeLinkman;
	}
	/**
	 * Has no get or is prefix, so JavaBeans introspection finds only setSuccess and treats success
	 * as a write-only property; callers must call this method directly.
	 */
	public boolean Success(){
        return this.success;
    }
    public void setSuccess(boolean bool){
    	this.success=bool;
    }
    /**
     * Like Success(), this accessor lacks the get prefix, so bean-based tools see error only
     * through setError.
     */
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
	
	/**
	 * StoreID is separate from ID; setting one leaves the other unchanged.
	 */
	public int getStoreID(){return StoreID;}
	public void setStoreID(int id) {this.StoreID=id;}
	
	public int getKind(){return Kind; }
	public void setKind(int kind) {
		this.Kind=kind;
	}
	public String getTradeRefundStatusInfo(){
		return TradeRefundStatusInfo;
	}
	public void setTradeRefundStatusInfo(String s){
		TradeRefundStatusInfo=s;
	}
	
	public String getTradeRefundRemark(){return TradeRefundRemark;}
	public void setTradeRefundRemark(String s){
		this.TradeRefundRemark=s;
	}
    public String getStorePhone(){
    	return this.StorePhone;
    }
    public void setStorePhone(String s){
    	this.StorePhone=s;
    }
	public String getTradeRemark() {
		return TradeRemark;
	}
	public void setTradeRemark(String remark) {
		this.TradeRemark = remark;
	}
	
	public String getRange(){
		return Range;
	}
	public void setRange(String range){
		this.Range=range;
	}	
	
	/**
	 * @return the lat
	 */
	public double getLat() {
		return Lat;
	}
	/**
	 * @param lat the lat to set
	 */
	public void setLat(double lat) {
		Lat = lat;
	}
	/**
	 * @return the lng
	 */
	public double getLng() {
		return Lng;
	}
	/**
	 * @param lng the lng to set
	 */
	public void setLng(double lng) {
		Lng = lng;
	}	
	
	public String getTradeRemarkTimes(){
		return this.TradeRemarkTimes;
	}
	public void setTradeRemarkTimes(String s){
		this.TradeRemarkTimes=s;
	}
	
	public String getStoreFace(){
		return this.StoreFace;
	}
	
	public void setStoreFace(String s){
		this.StoreFace=s;
	}
	/**
	 * @return the tradeRefundStatus
	 */
	public int getTradeRefundStatus() {
		return TradeRefundStatus;
	}
	/**
	 * @param tradeRefundStatus the tradeRefundStatus to set
	 */
	public void setTradeRefundStatus(int tradeRefundStatus) {
		TradeRefundStatus = tradeRefundStatus;
	}
	public String getLocate(){
		return Locate;
	}
	
	public void setLocate(String s){
		Locate=s;
	}
	
	public String getStorePhoto(){
		return StorePhoto;
	}
	
	public void setStorePhoto(String s){
		StorePhoto=s;
	}
	
	/**
	 * @return the tradeCashAmount
	 */
	public double getTradeCashAmount() {
		return TradeCashAmount;
	}
	/**
	 * @param tradeCashAmount the tradeCashAmount to set
	 */
	public void setTradeCashAmount(double tradeCashAmount) {
		TradeCashAmount = tradeCashAmount;
	}
	public String getTradeRemarkTips() {
		return TradeRemarkTips;
	}
	public void setTradeRemarkTips(String s) {
		this.TradeRemarkTips = s;
	}
	
	public String getTradeLinkrank() {
		return TradeLinkrank;
	}
	public void setTradeLinkrank(String s) {
		this.TradeLinkrank= s;
	}
	/**
	 * @return the status
	 */
	public int getTradeStatus() {
		return TradeStatus;
	}
	/**
	 * @param status the status to set
	 */
	public void setTradeStatus(int status) {
		TradeStatus = status;
	}
	/**
	 * @return the tradeAmount
	 */
	public double getTradeAmount() {
		return TradeAmount;
	}
	/**
	 * @param tradeamount the tradeAmount to set
	 */
	public void setTradeAmount(double tradeamount) {
		TradeAmount = tradeamount;
	}
	 
	 
    public String getTradeLinkphone(){
    	return this.TradeLinkphone;
    }
    public void setTradeLinkphone(String s){
    	this.TradeLinkphone=s;
    }
    /**
	 * @return the score
	 */
	public double getScore() {
		return Score;
	}
	/**
	 * @param score the score to set
	 */
	public void setScore(double score) {
		Score = score;
	}
	/**
	 * @return the score1
	 */
	public double getScore1() {
		return Score1;
	}
	/**
	 * @param score1 the score1 to set
	 */
	public void setScore1(double score1) {
		Score1 = score1;
	}
	/**
	 * @return the score2
	 */
	public double getScore2() {
		return Score2;
	}
	/**
	 * @param score2 the score2 to set
	 */
	public void setScore2(double score2) {
		Score2 = score2;
	}
	/**
	 * @return the score3
	 */
	public double getScore3() {
		return Score3;
	}
	/**
	 * @param score3 the score3 to set
	 */
	public void setScore3(double score3) {
		Score3 = score3;
	}
	/**
	 * @return the tradeRatingStar
	 */
	public double getTradeRatingStar() {
		return TradeRatingStar;
	}
	/**
	 * @param tradeRatingStar the tradeRatingStar to set
	 */
	public void setTradeRatingStar(double tradeRatingStar) {
		TradeRatingStar = tradeRatingStar;
	}
    public String getLoc1(){
    	return Loc1;
    }
    public void setLoc1(String s){
    	this.Loc1=s;
    }
    public String getLoc2(){
    	return Loc2;
    }
    public void setLoc2(String s){
    	this.Loc2=s;
    }
    public String getLoc3(){
    	return Loc3;
    }
    public void setLoc3(String s){
    	this.Loc3=s;
    }
    public String getMerchant(){
    	return Merchant;
    }
    public void setMerchant(String s){
    	this.Merchant=s;
    }
    /**
     * Returns the stored flag as is, so false means either explicitly set false or never set.
     */
    public boolean getTradeRating(){
    	return this.TradeRating;
    }
    public void setTradeRating(boolean b){
    	this.TradeRating=b;
    }
    public boolean getTradeDeliver(){
    	return this.TradeDeliver;
    }
    public void setTradeDeliver(boolean b){
    	this.TradeDeliver=b;
    }
    public boolean getTradeExpress(){
		return this.TradeExpress;
	}
	public void setTradeExpress(boolean b){
		this.TradeExpress=b;
	}    
	public String getTradeStatusInfo(){
		return this.TradeStatusInfo;
	}
	public void setTradeStatusInfo(String s){
		this.TradeStatusInfo=s;
	}
	
	/**
	 * TradeDate is a plain String, so no date parsing or format check happens on set, and the same
	 * holds for TradeTimes and TradeRemarkTimes.
	 */
	public String getTradeDate(){
		return this.TradeDate;
	}
	public void setTradeDate(String s){
		this.TradeDate=s;
	}
	public int getTradeRemarkPeople(){
		return TradeRemarkPeople;
	}
	public void setTradeRemarkPeople(int tradeRemarkPeople){
		this.TradeRemarkPeople=tradeRemarkPeople;
	}
	
	public int getTradeGoodsCount(){
		return TradeGoodsCount;
	}
	public void setTradeGoodsCount(int c){
		this.TradeGoodsCount=c;
	}
	public String getTrade_Loc1(){
    	return Trade_Loc1;
    }
    public void setTrade_Loc1(String s){
    	this.Trade_Loc1=s;
    }
    public String getTrade_Loc2(){
    	return Trade_Loc2;
    }
    public void setTrade_Loc2(String s){
    	this.Trade_Loc2=s;
    }
    public String getTrade_Loc3(){
    	return Trade_Loc3;
    }
    public void setTrade_Loc3(String s){
    	this.Trade_Loc3=s;
    }
    public String getTrade_Locate(){
    	return Trade_Locate;
    }
    public void setTrade_Locate(String s){
    	this.Trade_Locate=s;
    }
    
    /**
     * TradeGoodsDetails is held as one opaque String; this class does not split or interpret it,
     * and TradeGoodsCount is not derived from it.
     */
    public String getTradeGoodsDetails(){return this.TradeGoodsDetails;}
    public void setTradeGoodsDetails(String s){this.TradeGoodsDetails=s;}
    
    public String getTradeExpressName(){return this.TradeExpressName;}
    public void setTradeExpressName(String s){TradeExpressName=s;}
    
    public String getTradeExpressCode(){return this.TradeExpressCode;}
    public void setTradeExpressCode(String s){TradeExpressCode=s;}
    
    /**
     * TradeOutNumber is a String, so leading zeros or non-digit characters are kept exactly as
     * set.
     */
    public String getTradeOutNumber(){return this.TradeOutNumber;}
    public void setTradeOutNumber(String s){TradeOutNumber=s;}
    
    public String getTradeTimes(){
    	return TradeTimes;
    }
    public void setTradeTimes(String s){
    	TradeTimes=s;
    }
	/**
	 * @return the qrcodeDetails
	 */
	public String getQrcodeDetails() {
		return QrcodeDetails;
	}
	/**
	 * @param qrcodeDetails the qrcodeDetails to set
	 */
	public void setQrcodeDetails(String qrcodeDetails) {
		QrcodeDetails = qrcodeDetails;
	}
	/**
	 * @return the tradeGoodsAmount
	 */
	public double getTradeGoodsAmount() {
		return TradeGoodsAmount;
	}
	/**
	 * @param tradeGoodsAmount the tradeGoodsAmount to set
	 */
	public void setTradeGoodsAmount(double tradeGoodsAmount) {
		TradeGoodsAmount = tradeGoodsAmount;
	}
	/**
	 * @return the tradeFreightAmount
	 */
	public double getTradeFreightAmount() {
		return TradeFreightAmount;
	}
	/**
	 * @param tradeFreightAmount the tradeFreightAmount to set
	 */
	public void setTradeFreightAmount(double tradeFreightAmount) {
		TradeFreightAmount = tradeFreightAmount;
	}
	/**
	 * @return the tradeRefundAmount
	 */
	public double getTradeRefundAmount() {
		return TradeRefundAmount;
	}
	/**
	 * @param tradeRefundAmount the tradeRefundAmount to set
	 */
	public void setTradeRefundAmount(double tradeRefundAmount) {
		TradeRefundAmount = tradeRefundAmount;
	}
    
}
