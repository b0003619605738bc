/*
 * Mutable holder for one store or trade record together with a success flag and an error text.
 * Nothing here computes, checks or converts a value: each setter stores its argument as given and
 * each getter returns the field unchanged. Fields that are never set keep the Java defaults of
 * false, null, 0 or 0.0, so a fresh instance reports success false and error null. Callers fill it
 * through the setters and read it through the getters in any order.
 */
package com.garvaza.bao.model;

public class StoreListModel {
	private boolean success;
	private String error;
	
	/**
	 * Named Success rather than isSuccess or getSuccess, so JavaBeans introspection does not pair
	 * it with setSuccess. Tools that find properties through getters therefore see success as
	 * write-only.
	 */
	public boolean Success()
	{
		return success;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	/**
	 * Same shape as Success: with no getError, getter-based property discovery treats error as
	 * write-only. It returns null until setError is called.
	 */
	public String  Error()
	{
		return error;
	}
	
	public void setError(String error)
	{
		this.error = error;
	}	
	
	/**
	 * Fields start with a capital letter while the accessors use get/set names. By JavaBeans
	 * decapitalization getStoreID yields the property storeID and getLat yields lat, but getID
	 * keeps ID because its first two letters are capitals. So from here down, property names
	 * differ from field names for every field except ID.
	 */
	private int ID;
	private int StoreID;
	private String Theme;
	private String Feature;
	/**
	 * Discount, Cost, MarkPrice, Sales and Collects are Strings, while Distance, Score and
	 * RefundAmount are doubles. No setter parses or formats, so any numeric meaning of the String
	 * fields is left to the caller.
	 */
	private String Discount;
	private String Icon;
	private int Classes;
	private String Locate;
	private String ImgUri;	
	private double Distance;
	private String Cost;
	private String MarkPrice;
	private String Sales;
	private String Collects;
	private int Kind;	
	/**
	 * Score and Score1 to Score3 are four independent doubles. None is derived from the others
	 * here, so keeping any relation between them is up to whoever sets them.
	 */
	private double Score;
	private double Score1;
	private double Score2;
	private double Score3;
	private String Loc1;
	private String Loc2;
	private String Loc3;
	private String Merchant;
	private String Remark;
	private String CallPhone;
	private String ShareUri;
	private String Range;
	/**
	 * Lat and Lng read 0.0 when never set, which these accessors cannot tell apart from a real
	 * value of zero.
	 */
	private double Lat;
	private double Lng;
	private boolean IsCollect;	
	/**
	 * TradeStatus and TradeStatusInfo are stored independently, as are TradeRefundStatus and
	 * TradeRefundStatusInfo. No setter updates its pair, so both must be set to keep them
	 * consistent.
	 */
	private int TradeStatus;
	private String TradeStatusInfo;
	private String TradeDate;
	private int TradeRefundStatus;
	private String TradeRefundStatusInfo;
	private boolean TradeRating;
	private double RefundAmount;
	private int Count;
		
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getStoreID() {
		return StoreID;
	}
	public void setStoreID(int storeID) {
		StoreID = storeID;
	}
	public String getTheme() {
		return Theme;
	}
	public void setTheme(String theme) {
		Theme = theme;
	}
	public String getFeature() {
		return Feature;
	}
	public void setFeature(String feature) {
		Feature = feature;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public String getCallPhone() {
		return CallPhone;
	}
	public void setCallPhone(String callPhone) {
		CallPhone = callPhone;
	}
	public String getShareUri() {
		return ShareUri;
	}
	public void setShareUri(String shareUri) {
		ShareUri = shareUri;
	}
	public String getRange() {
		return Range;
	}
	public void setRange(String range) {
		Range = range;
	}
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	public double getLng() {
		return Lng;
	}
	public void setLng(double lng) {
		Lng = lng;
	}
	public String getDiscount() {
		return Discount;
	}
	public void setDiscount(String discount) {
		Discount = discount;
	}
	public String getIcon() {
		return Icon;
	}
	public void setIcon(String icon) {
		Icon = icon;
	}
	public int getClasses() {
		return Classes;
	}
	public void setClasses(int classes) {
		Classes = classes;
	}
	public String getLocate() {
		return Locate;
	}
	public void setLocate(String locate) {
		Locate = locate;
	}
	public String getImgUri() {
		return ImgUri;
	}
	public void setImgUri(String imgUri) {
		ImgUri = imgUri;
	}
	public double getDistance() {
		return Distance;
	}
	public void setDistance(double distance) {
		Distance = distance;
	}	
	public String getSales() {
		return Sales;
	}
	public void setSales(String sales) {
		Sales = sales;
	}
	public String getCollects() {
		return Collects;
	}
	public void setCollects(String collects) {
		Collects = collects;
	}
	public int getKind() {
		return Kind;
	}
	public void setKind(int kind) {
		Kind = kind;
	}
	public String getCost() {
		return Cost;
	}
	public void setCost(String cost) {
		Cost = cost;
	}
	public String getMarkPrice() {
		return MarkPrice;
	}
	public void setMarkPrice(String markPrice) {
		MarkPrice = markPrice;
	}
	public double getScore() {
		return Score;
	}
	public void setScore(double score) {
		Score = score;
	}
	public double getScore1() {
		return Score1;
	}
	public void setScore1(double score1) {
		Score1 = score1;
	}
	public double getScore2() {
		return Score2;
	}
	public void setScore2(double score2) {
		Score2 = score2;
	}
	public double getScore3() {
		return Score3;
	}
	public void setScore3(double score3) {
		Score3 = score3;
	}
	public String getLoc1() {
		return Loc1;
	}
	public void setLoc1(String loc1) {
		Loc1 = loc1;
	}
	public String getLoc2() {
		return Loc2;
	}
	public void setLoc2(String loc2) {
		Loc2 = loc2;
	}
	public String getLoc3() {
		return Loc3;
	}
	public void setLoc3(String loc3) {
		Loc3 = loc3;
	}
	public String getMerchant() {
		return Merchant;
	}
	public void setMerchant(String merchant) {
		Merchant = merchant;
	}
	/**
	 * Boolean accessors here use the get prefix, which JavaBeans also accepts for booleans. Under
	 * that rule getIsCollect exposes a property named isCollect.
	 */
	public boolean getIsCollect() {
		return IsCollect;
	}
	public void setIsCollect(boolean isCollect) {
		IsCollect = isCollect;
	}
	public int getTradeStatus() {
		return TradeStatus;
	}
	public void setTradeStatus(int tradeStatus) {
		TradeStatus = tradeStatus;
	}
	public String getTradeStatusInfo() {
		return TradeStatusInfo;
	}
	public void setTradeStatusInfo(String tradeStatusInfo) {
		TradeStatusInfo = tradeStatusInfo;
	}
	public String getTradeDate() {
		return TradeDate;
	}
	public void setTradeDate(String tradeDate) {
		TradeDate = tradeDate;
	}
	public int getTradeRefundStatus() {
		return TradeRefundStatus;
	}
	public void setTradeRefundStatus(int tradeRefundStatus) {
		TradeRefundStatus = tradeRefundStatus;
	}
	public String getTradeRefundStatusInfo() {
		return TradeRefundStatusInfo;
	}
	public void setTradeRefundStatusInfo(String tradeRefundStatusInfo) {
		TradeRefundStatusInfo = tradeRefundStatusInfo;
	}
	public double getRefundAmount() {
		return RefundAmount;
	}
	public void setRefundAmount(double refundAmount) {
		RefundAmount = refundAmount;
	}
	public boolean getTradeRating() {
		return TradeRating;
	}
	public void setTradeRating(boolean tradeRating) {
		TradeRating = tradeRating;
	}
	public int getCount() {
		return Count;
	}
	/**
	 * Any int is accepted, including negatives, because no bounds are checked.
	 */
	public void setCount(int count) {
		Count = count;
	}	
	
}
