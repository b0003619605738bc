/*
 * Holds one large flat record of ints, doubles, booleans and strings, beside a success flag and
 * error text, with one plain reader and setter per field. The class has no logic: no amount is
 * summed from others, no status text follows its code, and no setter checks a range, so every
 * field is exactly what was last set, or 0, 0.0, false or null if never set. Callers that need
 * related fields to agree must set each one.
 */
package com.garvaza.cruise.model;

public class OrderDetailModel {
    private boolean TradeProcess;
    /**
     * QrcodeCount is kept apart from QrcodeDetails; neither is checked against the other, so a
     * count of 3 may sit beside null details.
     */
    private int QrcodeCount;
    private String TradeOutNumber;
    /**
     * Loc1, Loc2, Loc3 and Locate are separate from Trade_Loc1, Trade_Loc2, Trade_Loc3 and
     * Trade_Locate declared below; no setter copies one group into the other, so each must be
     * filled on its own.
     */
    private String Loc1;
    private String Loc2;
    private String Loc3;
    private String TradeRemarkTimes;
    private String TradeRemark;
    private int TradeRemarkPeople;
    private String StoreFace;
    /**
     * TradeRatingStar, Score and Score1 to Score3 are independent doubles; none is averaged or
     * bounded here, so a value such as 7.5 or -1.0 is kept as set.
     */
    private double TradeRatingStar;
    /**
     * TradeAmount is not derived from the goods, freight, discount, exchange or cash amounts:
     * after setTradeGoodsAmount(20.0) and setTradeFreightAmount(5.0) on a fresh object,
     * getTradeAmount still returns 0.0 until setTradeAmount is called.
     */
    private double TradeAmount;
    /**
     * TradeRefundStatusInfo is not produced from TradeRefundStatus; setting the int code leaves
     * this text as it was, null on a fresh object.
     */
    private String TradeRefundStatusInfo;
    private boolean success;
    private String error;
    private String Locate;
    private String Trade_Locate;
    private String TradeExpressName;
    private String Trade_Loc1;
    private String StorePhone;
    private String TradeRefundRemark;
    private int StoreID;
    private double Score3;
    /**
     * TradeExpress is a flag held apart from TradeExpressName and TradeExpressCode; setting it to
     * false does not clear them.
     */
    private boolean TradeExpress;
    private int GoodsID;
    /**
     * Lat and Lng are stored with no range check; on a fresh object both read 0.0, which a caller
     * cannot tell from a real 0.0.
     */
    private double Lat;
    private double Score2;
    private String Trade_Loc2;
    /**
     * TradeGoodsCount and TradeGoodsDetails, like QrcodeCount and QrcodeDetails, are set
     * separately and never compared here.
     */
    private int TradeGoodsCount;
    /**
     * TradeRefundStatus and TradeStatus are bare ints; this class defines no allowed codes, so any
     * int, including 0 for never set, is returned as stored.
     */
    private int TradeRefundStatus;
    private String Trade_Loc3;
    private String Range;
    private boolean TradeDeliver;
    /**
     * TradeDate, TradeTimes and TradeRemarkTimes are plain strings; no date parsing or format
     * check happens here.
     */
    private String TradeDate;
    private String QrcodeDetails;
    private String StorePhoto;
    private double Score1;
    private String Merchant;
    private double Lng;
    private int Kind;
    private String TradeLinkphone;
    private int TradeStatus;
    private double TradeCashAmount;
    private String TradeLinkrank;
    private double Score;
    private String TradeExpressCode;
    private String TradeLinkman;
    /**
     * TradeExchange and TradeDiscount are doubles held as given; nothing here applies them to
     * TradeAmount or TradeGoodsAmount.
     */
    private double TradeExchange;
    private String RefundDisagree;
    private String TradeTimes;
    private String TradeRemarkTips;
    private double TradeGoodsAmount;
    private double TradeFreightAmount;
    private double TradeDiscount;
    private boolean TradeRating;
    private double TradeRefundAmount;
    private int ID;
    private String TradeStatusInfo;
    private String TradeGoodsDetails;
    private String TradeProcessInfo;

    /**
     * Lacks a get or is prefix, unlike the other readers in this class, so bean-style tools that
     * pair readers with setters by prefix will not match it to setSuccess; Error is the same.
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
        // this. is required because the parameter shares the field's name ID; a bare ID = ID would
        // leave the field at 0.
        this.ID = ID;
    }

    public int getStoreID() {
        return this.StoreID;
    }

    public void setStoreID(int storeID) {
        // Bare StoreID assigns the field because Java names are case-sensitive and the parameter
        // is storeID; giving the parameter the field's exact name would make this a
        // self-assignment.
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

    public String getTradeRefundStatusInfo() {
        return this.TradeRefundStatusInfo;
    }

    public void setTradeRefundStatusInfo(String tradeRefundStatusInfo) {
        TradeRefundStatusInfo = tradeRefundStatusInfo;
    }

    public String getTradeRefundRemark() {
        return this.TradeRefundRemark;
    }

    public void setTradeRefundRemark(String tradeRefundRemark) {
        TradeRefundRemark = tradeRefundRemark;
    }

    public String getStorePhone() {
        return this.StorePhone;
    }

    public void setStorePhone(String storePhone) {
        StorePhone = storePhone;
    }

    public String getTradeRemark() {
        return this.TradeRemark;
    }

    public void setTradeRemark(String tradeRemark) {
        TradeRemark = tradeRemark;
    }

    public String getRange() {
        return this.Range;
    }

    public void setRange(String range) {
        Range = range;
    }

    public double getLat() {
        return this.Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return this.Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public String getTradeRemarkTimes() {
        return this.TradeRemarkTimes;
    }

    public void setTradeRemarkTimes(String tradeRemarkTimes) {
        TradeRemarkTimes = tradeRemarkTimes;
    }

    public String getStoreFace() {
        return this.StoreFace;
    }

    public void setStoreFace(String storeFace) {
        StoreFace = storeFace;
    }

    /**
     * Returns 0 on a fresh object, the same value a caller gets after setTradeRefundStatus(0); the
     * two cases cannot be told apart here.
     */
    public int getTradeRefundStatus() {
        return this.TradeRefundStatus;
    }

    public void setTradeRefundStatus(int tradeRefundStatus) {
        TradeRefundStatus = tradeRefundStatus;
    }

    public String getLocate() {
        return this.Locate;
    }

    public void setLocate(String locate) {
        Locate = locate;
    }

    public String getStorePhoto() {
        return this.StorePhoto;
    }

    public void setStorePhoto(String storePhoto) {
        StorePhoto = storePhoto;
    }

    public double getTradeCashAmount() {
        return this.TradeCashAmount;
    }

    public void setTradeCashAmount(double tradeCashAmount) {
        TradeCashAmount = tradeCashAmount;
    }

    public String getTradeRemarkTips() {
        return this.TradeRemarkTips;
    }

    public void setTradeRemarkTips(String tradeRemarkTips) {
        TradeRemarkTips = tradeRemarkTips;
    }

    public String getTradeLinkrank() {
        return this.TradeLinkrank;
    }

    public void setTradeLinkrank(String tradeLinkrank) {
        TradeLinkrank = tradeLinkrank;
    }

    public int getTradeStatus() {
        return this.TradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        TradeStatus = tradeStatus;
    }

    public double getTradeAmount() {
        return this.TradeAmount;
    }

    public void setTradeAmount(double tradeAmount) {
        TradeAmount = tradeAmount;
    }

    public String getTradeLinkphone() {
        return this.TradeLinkphone;
    }

    public void setTradeLinkphone(String tradeLinkphone) {
        TradeLinkphone = tradeLinkphone;
    }

    public double getScore() {
        return this.Score;
    }

    public void setScore(double score) {
        Score = score;
    }

    public double getScore1() {
        return this.Score1;
    }

    public void setScore1(double score1) {
        Score1 = score1;
    }

    public double getScore2() {
        return this.Score2;
    }

    public void setScore2(double score2) {
        Score2 = score2;
    }

    public double getScore3() {
        return this.Score3;
    }

    public void setScore3(double score3) {
        Score3 = score3;
    }

    public double getTradeRatingStar() {
        return this.TradeRatingStar;
    }

    public void setTradeRatingStar(double tradeRatingStar) {
        TradeRatingStar = tradeRatingStar;
    }

    public String getLoc1() {
        return this.Loc1;
    }

    public void setLoc1(String loc1) {
        Loc1 = loc1;
    }

    public String getLoc2() {
        return this.Loc2;
    }

    public void setLoc2(String loc2) {
        Loc2 = loc2;
    }

    public String getLoc3() {
        return this.Loc3;
    }

    public void setLoc3(String loc3) {
        Loc3 = loc3;
    }

    public String getMerchant() {
        return this.Merchant;
    }

    public void setMerchant(String merchant) {
        Merchant = merchant;
    }

    /**
     * The boolean readers here use a get prefix, which bean-style tools accept for booleans as
     * well as is; each of these flags defaults to false.
     */
    public boolean getTradeRating() {
        return this.TradeRating;
    }

    public void setTradeRating(boolean tradeRating) {
        TradeRating = tradeRating;
    }

    public boolean getTradeDeliver() {
        return this.TradeDeliver;
    }

    public void setTradeDeliver(boolean tradeDeliver) {
        TradeDeliver = tradeDeliver;
    }

    public boolean getTradeExpress() {
        return this.TradeExpress;
    }

    public void setTradeExpress(boolean tradeExpress) {
        TradeExpress = tradeExpress;
    }

    public String getTradeStatusInfo() {
        return this.TradeStatusInfo;
    }

    public void setTradeStatusInfo(String tradeStatusInfo) {
        TradeStatusInfo = tradeStatusInfo;
    }

    public String getTradeDate() {
        return this.TradeDate;
    }

    public void setTradeDate(String tradeDate) {
        TradeDate = tradeDate;
    }

    public int getTradeRemarkPeople() {
        return this.TradeRemarkPeople;
    }

    public void setTradeRemarkPeople(int tradeRemarkPeople) {
        TradeRemarkPeople = tradeRemarkPeople;
    }

    public int getTradeGoodsCount() {
        return this.TradeGoodsCount;
    }

    public void setTradeGoodsCount(int tradeGoodsCount) {
        TradeGoodsCount = tradeGoodsCount;
    }

    public int getQrcodeCount() {
        return this.QrcodeCount;
    }

    public void setQrcodeCount(int qrcodeCount) {
        QrcodeCount = qrcodeCount;
    }

    public String getTradeLinkman() {
        return this.TradeLinkman;
    }

    public void setTradeLinkman(String tradeLinkman) {
        TradeLinkman = tradeLinkman;
    }

    public String getTrade_Loc1() {
        return this.Trade_Loc1;
    }

    /**
     * The underscore is part of the field and accessor names, so getTrade_Loc1 and getLoc1 are
     * different readers over different fields.
     */
    public void setTrade_Loc1(String trade_Loc1) {
        Trade_Loc1 = trade_Loc1;
    }

    public String getTrade_Loc2() {
        return this.Trade_Loc2;
    }

    public void setTrade_Loc2(String trade_Loc2) {
        Trade_Loc2 = trade_Loc2;
    }

    public String getTrade_Loc3() {
        return this.Trade_Loc3;
    }

    public void setTrade_Loc3(String trade_Loc3) {
        Trade_Loc3 = trade_Loc3;
    }

    public String getTrade_Locate() {
        return this.Trade_Locate;
    }

    public void setTrade_Locate(String trade_Locate) {
        Trade_Locate = trade_Locate;
    }

    public String getTradeGoodsDetails() {
        return this.TradeGoodsDetails;
    }

    public void setTradeGoodsDetails(String tradeGoodsDetails) {
        TradeGoodsDetails = tradeGoodsDetails;
    }

    public String getTradeExpressName() {
        return this.TradeExpressName;
    }

    public void setTradeExpressName(String tradeExpressName) {
        TradeExpressName = tradeExpressName;
    }

    public String getTradeExpressCode() {
        return this.TradeExpressCode;
    }

    public void setTradeExpressCode(String tradeExpressCode) {
        TradeExpressCode = tradeExpressCode;
    }

    /**
     * TradeOutNumber is a String, so leading zeros or letters are kept exactly as set, and no
     * numeric conversion happens.
     */
    public String getTradeOutNumber() {
        return this.TradeOutNumber;
    }

    public void setTradeOutNumber(String tradeOutNumber) {
        TradeOutNumber = tradeOutNumber;
    }

    public String getTradeTimes() {
        return this.TradeTimes;
    }

    public void setTradeTimes(String tradeTimes) {
        TradeTimes = tradeTimes;
    }

    public String getQrcodeDetails() {
        return this.QrcodeDetails;
    }

    public void setQrcodeDetails(String qrcodeDetails) {
        QrcodeDetails = qrcodeDetails;
    }

    public double getTradeGoodsAmount() {
        return this.TradeGoodsAmount;
    }

    public void setTradeGoodsAmount(double tradeGoodsAmount) {
        TradeGoodsAmount = tradeGoodsAmount;
    }

    public double getTradeFreightAmount() {
        return this.TradeFreightAmount;
    }

    public void setTradeFreightAmount(double tradeFreightAmount) {
        TradeFreightAmount = tradeFreightAmount;
    }

    public double getTradeRefundAmount() {
        return this.TradeRefundAmount;
    }

    /**
     * Stores the refund amount without comparing it to TradeAmount or TradeCashAmount; a refund of
     * 50.0 on a trade of 30.0 is kept unchanged.
     */
    public void setTradeRefundAmount(double tradeRefundAmount) {
        TradeRefundAmount = tradeRefundAmount;
    }

    public double getTradeExchange() {
        return this.TradeExchange;
    }

    public void setTradeExchange(double tradeExchange) {
        TradeExchange = tradeExchange;
    }

    public double getTradeDiscount() {
        return this.TradeDiscount;
    }

    public void setTradeDiscount(double tradeDiscount) {
        TradeDiscount = tradeDiscount;
    }

    public String getRefundDisagree() {
        return this.RefundDisagree;
    }

    /**
     * RefundDisagree is a text field separate from TradeRefundStatus; setting it does not change
     * the refund code or its info text.
     */
    public void setRefundDisagree(String refundDisagree) {
        RefundDisagree = refundDisagree;
    }

    public boolean getTradeProcess() {
        return this.TradeProcess;
    }

    /**
     * Setting TradeProcess leaves TradeProcessInfo untouched, and the reverse, so the flag and its
     * text only match when both setters are called.
     */
    public void setTradeProcess(boolean tradeProcess) {
        TradeProcess = tradeProcess;
    }

    public String getTradeProcessInfo() {
        return this.TradeProcessInfo;
    }

    public void setTradeProcessInfo(String tradeProcessInfo) {
        TradeProcessInfo = tradeProcessInfo;
    }
}
