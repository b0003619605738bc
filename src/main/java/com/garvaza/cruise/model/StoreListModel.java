/*
 * Holds one wide record as private fields, each with a getter that returns the value and a setter
 * that overwrites it, with no validation, no derived values and no links between fields. Numbers
 * come in three shapes: primitive ints and doubles that default to 0, Float wrapper scores that
 * default to null, and amounts such as cost, MarkPrice and Sales that are kept as Strings. No
 * constructor is declared, so Java supplies a public no-argument one. Setters may be called in any
 * order.
 */
package com.garvaza.cruise.model;

public class StoreListModel {
    private boolean success;
    /**
     * Named without a get or is prefix, so JavaBeans introspection treats success as write-only
     * through setSuccess. The same holds for Error() and setError.
     */
    public boolean Success(){
        return this.success;
    }
    public void setSuccess(boolean Success){
        this.success = Success;
    }

    private String error;
    public String Error(){
        return this.error;
    }
    public void setError(String Error){
        this.error = Error;
    }

    private String SpecsDetails;

    public String getSpecsDetails() {
        return SpecsDetails;
    }

    /**
     * specsDetails and SpecsDetails are different identifiers because Java is case-sensitive, so
     * the bare assignment reaches the field. If the parameter were renamed to SpecsDetails, the
     * assignment would set the parameter to itself and leave the field null.
     */
    public void setSpecsDetails(String specsDetails) {
        SpecsDetails = specsDetails;
    }

    private double DScore;

    public double getDScore() {
        return DScore;
    }

    /**
     * Same pattern: dScore is the parameter and DScore is the field, so no this. is needed.
     */
    public void setDScore(double dScore) {
        DScore = dScore;
    }

    private int ID;
    public int getID(){
        return this.ID;
    }
    /**
     * Here the parameter and the field share a name, so this. is what directs the assignment to
     * the field. Without it, the parameter would be assigned to itself and ID would stay 0.
     */
    public void setID(int ID){
        this.ID = ID;
    }

    /**
     * StoreID, GoodsID, ServiceCode and the other int fields all default to 0, so the class cannot
     * report whether any of them was set.
     */
    private int StoreID;
    public int getStoreID(){
        return this.StoreID;
    }
    public void setStoreID(int StoreID){
        this.StoreID = StoreID;
    }

    private int GoodsID;
    public int getGoodsID(){
        return this.GoodsID;
    }
    public void setGoodsID(int GoodsID){
        this.GoodsID = GoodsID;
    }

    private int ServiceCode;
    public int getServiceCode(){
        return this.ServiceCode;
    }
    public void setServiceCode(int ServiceCode){
        this.ServiceCode = ServiceCode;
    }

    /**
     * TradeCode is a String while ServiceCode is an int. The two are never converted or checked
     * against each other.
     */
    private String TradeCode;
    public String getTradeCode(){
        return this.TradeCode;
    }
    public void setTradeCode(String TradeCode){
        this.TradeCode = TradeCode;
    }

    private String Theme;
    public String getTheme(){
        return this.Theme;
    }
    public void setTheme(String Theme){
        this.Theme = Theme;
    }

    private String Feature;
    public String getFeature(){
        return this.Feature;
    }
    public void setFeature(String Feature){
        this.Feature = Feature;
    }

    private String Remark;
    public String getRemark(){
        return this.Remark;
    }
    public void setRemark(String Remark){
        this.Remark = Remark;
    }

    private String CallPhone;
    public String getCallPhone(){
        return this.CallPhone;
    }
    public void setCallPhone(String CallPhone){
        this.CallPhone = CallPhone;
    }

    private String ShareUri;
    public String getShareUri(){
        return this.ShareUri;
    }
    public void setShareUri(String ShareUri){
        this.ShareUri = ShareUri;
    }

    /**
     * cost is the only field here with a lower-case name. Its getter and setter still follow
     * get/set naming, so introspection sees a property called cost.
     */
    private String cost;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    private String Range;
    public String getRange(){
        return this.Range;
    }
    public void setRange(String Range){
        this.Range = Range;
    }

    /**
     * Lat and Lng default to 0.0, so unset coordinates read as 0.0 rather than as missing.
     */
    private double Lat;
    public double getLat(){
        return this.Lat;
    }
    public void setLat(double Lat){
        this.Lat = Lat;
    }

    private double Lng;
    public double getLng(){
        return this.Lng;
    }
    public void setLng(double Lng){
        this.Lng = Lng;
    }

    /**
     * Discount and Price are doubles and MarkPrice is a String. Nothing here computes one from
     * another, so each must be set on its own.
     */
    private double Discount;
    public double getDiscount(){
        return this.Discount;
    }
    public void setDiscount(double Discount){
        this.Discount = Discount;
    }

    private String Icon;
    public String getIcon(){
        return this.Icon;
    }
    public void setIcon(String Icon){
        this.Icon = Icon;
    }

    private int Classes;
    public int getClasses(){
        return this.Classes;
    }
    public void setClasses(int Classes){
        this.Classes = Classes;
    }

    private String Locate;
    public String getLocate(){
        return this.Locate;
    }
    public void setLocate(String Locate){
        this.Locate = Locate;
    }

    private String ImgUri;
    public String getImgUri(){
        return this.ImgUri;
    }
    public void setImgUri(String ImgUri){
        this.ImgUri = ImgUri;
    }

    private double Distance;
    public double getDistance(){
        return this.Distance;
    }
    public void setDistance(double Distance){
        this.Distance = Distance;
    }

    private String Sales;
    public String getSales(){
        return this.Sales;
    }
    public void setSales(String Sales){
        this.Sales = Sales;
    }

    private String Collects;
    public String getCollects(){
        return this.Collects;
    }
    public void setCollects(String Collects){
        this.Collects = Collects;
    }

    private int Kind;
    public int getKind(){
        return this.Kind;
    }
    public void setKind(int Kind){
        this.Kind = Kind;
    }

    /**
     * Average is an int, so any fractional value has to be rounded or truncated by the caller
     * before it is passed to setAverage.
     */
    private int Average;
    public int getAverage(){
        return this.Average;
    }
    public void setAverage(int Average){
        this.Average = Average;
    }

    private double Price;
    public double getPrice(){
        return this.Price;
    }
    public void setPrice(double Price){
        this.Price = Price;
    }

    private double RefundAmount;
    public double getRefundAmount(){
        return this.RefundAmount;
    }
    public void setRefundAmount(double RefundAmount){
        this.RefundAmount = RefundAmount;
    }

    private double Freight;
    public double getFreight(){
        return this.Freight;
    }
    public void setFreight(double Freight){
        this.Freight = Freight;
    }

    private String MarkPrice;
    public String getMarkPrice(){
        return this.MarkPrice;
    }
    public void setMarkPrice(String MarkPrice){
        this.MarkPrice = MarkPrice;
    }

    /**
     * Score through Score3 are Float wrappers, so each getter returns null until it is set.
     * Assigning getScore() to a float before then throws a NullPointerException during unboxing,
     * and passing null to a setter stores null again.
     */
    private Float Score;
    public Float getScore(){
        return this.Score;
    }
    public void setScore(Float Score){
        this.Score = Score;
    }

    private Float Score1;
    public Float getScore1(){
        return this.Score1;
    }
    public void setScore1(Float Score1){
        this.Score1 = Score1;
    }

    private Float Score2;
    public Float getScore2(){
        return this.Score2;
    }
    public void setScore2(Float Score2){
        this.Score2 = Score2;
    }

    private Float Score3;
    public Float getScore3(){
        return this.Score3;
    }
    public void setScore3(Float Score3){
        this.Score3 = Score3;
    }

    private String Loc1;
    public String getLoc1(){
        return this.Loc1;
    }
    public void setLoc1(String Loc1){
        this.Loc1 = Loc1;
    }

    private String Loc2;
    public String getLoc2(){
        return this.Loc2;
    }
    public void setLoc2(String Loc2){
        this.Loc2 = Loc2;
    }

    private String Loc3;
    public String getLoc3(){
        return this.Loc3;
    }
    public void setLoc3(String Loc3){
        this.Loc3 = Loc3;
    }

    private String Loc4;
    public String getLoc4(){
        return this.Loc4;
    }
    public void setLoc4(String Loc4){
        this.Loc4 = Loc4;
    }

    private String Merchant;
    public String getMerchant(){
        return this.Merchant;
    }
    public void setMerchant(String Merchant){
        this.Merchant = Merchant;
    }

    /**
     * Because the getter is getIsCollect, bean introspection names this property isCollect, not
     * collect.
     */
    private boolean IsCollect;
    public boolean getIsCollect(){
        return this.IsCollect;
    }
    public void setIsCollect(boolean IsCollect){
        this.IsCollect = IsCollect;
    }

    private int Count;
    public int getCount(){
        return this.Count;
    }
    public void setCount(int Count){
        this.Count = Count;
    }

    /**
     * Both accessors follow the field's spelling, Postion, so callers and any name-based mapping
     * must use that same spelling.
     */
    private int Postion;
    public int getPostion(){
        return this.Postion;
    }
    public void setPostion(int Postion){
        this.Postion = Postion;
    }

    /**
     * TradeStatus and TradeStatusInfo are stored separately, as are TradeRefundStatus and
     * TradeRefundStatusInfo. Setting a status code does not update its text, so both must be set.
     */
    private int TradeStatus;
    public int getTradeStatus(){
        return this.TradeStatus;
    }
    public void setTradeStatus(int TradeStatus){
        this.TradeStatus = TradeStatus;
    }

    private String TradeStatusInfo;
    public String getTradeStatusInfo(){
        return this.TradeStatusInfo;
    }
    public void setTradeStatusInfo(String TradeStatusInfo){
        this.TradeStatusInfo = TradeStatusInfo;
    }

    private int TradeRefundStatus;
    public int getTradeRefundStatus(){
        return this.TradeRefundStatus;
    }
    public void setTradeRefundStatus(int TradeRefundStatus){
        this.TradeRefundStatus = TradeRefundStatus;
    }

    private String TradeRefundStatusInfo;
    public String getTradeRefundStatusInfo(){
        return this.TradeRefundStatusInfo;
    }
    public void setTradeRefundStatusInfo(String TradeRefundStatusInfo){
        this.TradeRefundStatusInfo = TradeRefundStatusInfo;
    }

    /**
     * TradeRating and TradeProcess are primitive booleans that default to false. TradeProcessInfo
     * is set independently of TradeProcess.
     */
    private boolean TradeRating;
    public boolean getTradeRating(){
        return this.TradeRating;
    }
    public void setTradeRating(boolean TradeRating){
        this.TradeRating = TradeRating;
    }

    private boolean TradeProcess;
    public boolean getTradeProcess(){
        return this.TradeProcess;
    }
    public void setTradeProcess(boolean TradeProcess){
        this.TradeProcess = TradeProcess;
    }

    private String TradeProcessInfo;
    public String getTradeProcessInfo(){
        return this.TradeProcessInfo;
    }
    public void setTradeProcessInfo(String TradeProcessInfo){
        this.TradeProcessInfo = TradeProcessInfo;
    }

    /**
     * TradeDate, WorkBegin and WorkEnd are plain Strings. No date or time parsing happens here,
     * and nothing checks that WorkBegin comes before WorkEnd.
     */
    private String TradeDate;
    public String getTradeDate(){
        return this.TradeDate;
    }
    public void setTradeDate(String TradeDate){
        this.TradeDate = TradeDate;
    }

    private String WorkBegin;
    public String getWorkBegin(){
        return this.WorkBegin;
    }
    public void setWorkBegin(String WorkBegin){
        this.WorkBegin = WorkBegin;
    }

    private String WorkEnd;
    public String getWorkEnd(){
        return this.WorkEnd;
    }
    public void setWorkEnd(String WorkEnd){
        this.WorkEnd = WorkEnd;
    }

    private String RefundDisagree;
    public String getRefundDisagree(){
        return this.RefundDisagree;
    }
    public void setRefundDisagree(String RefundDisagree){
        this.RefundDisagree = RefundDisagree;
    }

    /**
     * SchoolID and TrainerID default to 0, like every other int field in the class.
     */
    private int SchoolID;
    public int getSchoolID(){
        return this.SchoolID;
    }
    public void setSchoolID(int SchoolID){
        this.SchoolID = SchoolID;
    }

    private int TrainerID;
    public int getTrainerID(){
        return this.TrainerID;
    }
    public void setTrainerID(int TrainerID){
        this.TrainerID = TrainerID;
    }
}
