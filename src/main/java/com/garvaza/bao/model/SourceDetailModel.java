/*
 * Holds the detail of one shipping order as a mutable bean. Each field has a getter and setter
 * that pass the value through unchanged, with no parsing or validation. Quantities, sizes and
 * money such as Tonnage, Cubage, Amount, Cost and Insurance are kept as Strings, while the two
 * quoted prices are ints, so any arithmetic between them needs conversion by the caller. Success()
 * and Error() report whether the object was filled as intended and, lacking a get prefix, are not
 * picked up as bean getters.
 */
package com.garvaza.bao.model;

public class SourceDetailModel {
    private boolean success;
    private String  error;
    private int ID;            
	/**
	 * DepartureID and ArrivalID are numeric keys stored apart from the Departure, Arrival,
	 * Deplocation and Arrlocation strings; setting one does not update the others.
	 */
	private int DepartureID;   
	private int ArrivalID;     
	private int BiddingID;  
	/**
	 * Status is a bare int code with no list of allowed values here, and 0 is also its default
	 * when never set.
	 */
	private int Status;
	/**
	 * The boolean flags all default to false, so an unset flag reads the same as an explicit no.
	 */
	private boolean Robbed;           //已被抢
	private boolean Merged;           //并车搭载
	private boolean Insured;          //加保保险
	/**
	 * Load and Unload are kept as two flags, so either, both or neither can be true.
	 */
	private boolean Load;             //装卸
	private boolean Unload;           //装卸
	private String Arrival;          //到达日期
	private String Name;             //委托单名称
	private String Deplocation;
	private String Arrlocation;
	private String Departure;        //出发地
	private String Tonnage;          //吨数

	private String Cubage;           //立方
	private String Amount;           //数量
	private String Unit;             //数量单位

	private String Cost;             //运费
	private String Insurance;        //保险
	private String OverLong;         //超长
	private String OverWide;         //超宽
	private String OverHigh;         //超高
	private String Feature;          //标签
	private String Remark;           //备注
	    
	/**
	 * PriceMarked and MyPrice are ints, so they hold whole amounts only, and 0 is both the default
	 * and a possible quote.
	 */
	private int PriceMarked;         //报价
	private int MyPrice;             //我的报价
	/**
	 * Endtime and LeftTime are separate Strings. LeftTime is not computed from Endtime here, so
	 * each changes only when its own setter is called.
	 */
	private String Endtime;          
	private String LeftTime;         //剩余时间
    
	private String Driver;           //司机姓名
	/**
	 * DriverID and CarNumberID are stored beside the driver name and plate text; nothing checks
	 * that an ID matches its string.
	 */
	private int    DriverID;         //司机Id
	private String CarNumber;        //车牌号码
	private int    CarNumberID;      //车牌号码Id
    
	/**
	 * Bidder defaults to false and is read through getBidder, which is declared at the end of the
	 * class.
	 */
	private boolean Bidder;
    
	private String LinkMan1;         //发货人
	private String Linkphone1;       //联系电话
	private String LinkMan2;         //收货人
	private String Linkphone2;       //联系电话
	private String SourceOwner;
    
	/**
	 * Waitimeout and FinishTimeout are Strings, so no time unit or format is enforced on them.
	 */
	private String Waitimeout;
	private String FinishTimeout;
	/**
	 * HasWaypointHis is only a flag; this object holds no list of waypoints, just the single
	 * Address, Road and WayTime strings.
	 */
	private boolean HasWaypointHis;
	private String Address;
	private String Road;
	private String WayTime;
	/**
	 * @return the success
	 */
	public boolean Success() {
		return success;
	}
	/**
	 * @param success the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}
	/**
	 * @return the error
	 */
	public String Error() {
		return error;
	}
	/**
	 * @param error the error to set
	 */
	public void setError(String error) {
		this.error = error;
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
	public int getDepartureID(){
		return DepartureID;
	}
	public void setDepartureID(int id){
		DepartureID=id;
	}
	public int getArrivalID(){
		return ArrivalID;
	}
	public void setArrivalID(int id){
		ArrivalID=id;
	}
	public int getBiddingID(){
		return BiddingID;
	}
	public void setBiddingID(int id){
		BiddingID=id;
	}
	
	public int getStatus (){return Status;}
	public void setStatus(int status){ Status=status;}
	
	public boolean getRobbed(){return Robbed;}
	public void setRobbed(boolean b){Robbed=b;}
	
	public boolean getMerged(){return Merged;}
	public void setMerged(boolean b){Merged=b;}
	
	public boolean getInsured(){return Insured;}
	public void setInsured(boolean b){Insured=b;}
	
	public boolean getLoad(){return Load;}
	public void setLoad(boolean b){Load=b;}
	
	public boolean getUnload(){return Unload;}
	public void setUnload(boolean b){Unload=b;}
	
	public String getArrival(){return Arrival;}
	public void setArrival(String s){Arrival=s;}
	
	public String getName(){return Name;}
	public void setName(String s){Name=s;}
	
	public String getDeplocation(){return Deplocation;}
	public void setDeplocation(String s){Deplocation=s;}
	
	public String getArrlocation(){return Arrlocation;}
	public void setArrlocation(String s){Arrlocation=s;}
	
	public String getDeparture(){return Departure;}
	public void setDeparture(String s){Departure=s;}
	
	public String getTonnage(){return Tonnage;}
	public void setTonnage(String s){Tonnage=s;}
	
	public String getCubage(){return Cubage;}
	public void setCubage(String s){Cubage=s;}
	
	public String getAmount(){return Amount;}
	public void setAmount(String s){Amount=s;}
	
	
	public String getUnit(){return Unit;}
	public void setUnit(String s){Unit=s;}
	
	public String getCost(){return Cost;}
	public void setCost(String s){Cost=s;}
	
	public String getInsurance(){return Insurance;}
	public void setInsurance(String s){Insurance=s;}
	
	public String getOverLong(){return OverLong;}
	public void setOverLong(String s){OverLong=s;}
	
	public String getOverWide(){return OverWide;}
	public void setOverWide(String s){OverWide=s;}
	
	public String getOverHigh(){return OverHigh;}
	public void setOverHigh(String s){OverHigh=s;}
	
	public String getFeature(){return Feature;}
	public void setFeature(String s){Feature=s;}
	
	public String getRemark(){return Remark;}
	public void setRemark(String s){Remark=s;}
			       
	public int getPriceMarked(){return PriceMarked;}
	public void setPriceMarked(int i){PriceMarked=i;}
	
	public int getMyPrice(){return MyPrice;}
	public void setMyPrice(int i){MyPrice=i;}
	         
	public String getEndtime(){return Endtime;}
	public void setEndtime(String s){Endtime=s;}
	
	public String getLeftTime(){return LeftTime;}
	public void setLeftTime(String s){LeftTime=s;}
    
	public String getDriver(){return Driver;}
	public void  setDriver(String s){Driver=s;}
	
	public int getDriverID(){return DriverID;}
	public void  setDriverID(int id){DriverID=id;}
	
	public String getCarNumber(){return CarNumber;}
	public void  setCarNumber(String s){CarNumber=s;}
	
	public int getCarNumberID(){return CarNumberID;}
	public void  setCarNumberID(int id){CarNumberID=id;}
	
	public String getLinkMan1(){return LinkMan1;}
	public void  setLinkMan1(String s){LinkMan1=s;}
	
	public String getLinkphone1(){return Linkphone1;}
	public void  setLinkphone1(String s){Linkphone1=s;}
	
	public String getLinkMan2(){return LinkMan2;}
	public void  setLinkMan2(String s){LinkMan2=s;}
	
	public String getLinkphone2(){return Linkphone2;}
	public void  setLinkphone2(String s){Linkphone2=s;}
	
	public String getSourceOwner(){return SourceOwner;}
	public void setSourceOwner(String s){SourceOwner=s;}
	
	public String getWaitimeout(){return Waitimeout;}
	public void setWaitimeout(String s){Waitimeout=s;}
	
	public String getFinishTimeout(){return FinishTimeout;}
	public void setFinishTimeout(String s){FinishTimeout=s;}
	
	public boolean getHasWaypointHis(){return HasWaypointHis;}
	public void  setHasWaypointHis(boolean status){HasWaypointHis=status;}
	
	public String getAddress(){return Address;}
	public void setAddress(String s){Address=s;}
	
	public String getRoad(){return Road;}
	public void setRoad(String s){Road=s;}
	
	public String getWayTime(){return WayTime;}
	public void setWayTime(String s){WayTime=s;}
	
	public boolean getBidder(){return Bidder;}
	public void setBidder(boolean b){Bidder=b;}
	
}
