/*
 * Holds one record as private fields, each paired with a getter that returns the stored value and
 * a setter that overwrites it unchanged. No method reads or writes more than one field, so setters
 * may be called in any order and nothing is validated or computed. No constructor is declared, so
 * Java supplies a public no-argument one that leaves ints and doubles at 0, booleans at false and
 * Strings at null.
 */
package com.garvaza.cruise.model;

public class SchoolModel {
    private boolean success;
    /**
     * Named Success rather than isSuccess or getSuccess, so JavaBeans introspection does not pair
     * it with setSuccess and sees success as write-only. Callers read the flag by calling
     * Success() directly, and renaming it changes what introspecting tools see.
     */
    public boolean Success(){
        return this.success;
    }
    public void setSuccess(boolean Success){
        this.success = Success;
    }

    private String error;
    /**
     * Same naming as Success(): there is no get prefix, so only setError is recognised as a bean
     * accessor. The field stays null until setError is called.
     */
    public String Error(){
        return this.error;
    }
    public void setError(String Error){
        this.error = Error;
    }

    /**
     * Defaults to 0, so an ID of 0 reads the same as one never set.
     */
    private int ID;
    public int getID(){
        return this.ID;
    }
    public void setID(int ID){
        this.ID = ID;
    }

    /**
     * Like every String field in this class, Loc2 starts null, and the getter returns whatever
     * reference was last stored, null included.
     */
    private String Loc2;
    public String getLoc2(){
        return this.Loc2;
    }
    public void setLoc2(String Loc2){
        this.Loc2 = Loc2;
    }

    /**
     * Theory, Emulate and Outside are primitive booleans, so each reads false until set. An
     * explicit false and an unset field cannot be told apart.
     */
    private boolean Theory;
    public boolean getTheory(){
        return this.Theory;
    }
    public void setTheory(boolean Theory){
        this.Theory = Theory;
    }

    private boolean Emulate;
    public boolean getEmulate(){
        return this.Emulate;
    }
    public void setEmulate(boolean Emulate){
        this.Emulate = Emulate;
    }

    private boolean Outside;
    public boolean getOutside(){
        return this.Outside;
    }
    public void setOutside(boolean Outside){
        this.Outside = Outside;
    }

    private double Distance;
    public double getDistance(){
        return this.Distance;
    }
    public void setDistance(double Distance){
        this.Distance = Distance;
    }

    /**
     * Lat and Lng default to 0.0, so a record whose coordinates were never set reports 0.0 for
     * both instead of signalling that they are absent.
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

    private String Name;
    public String getName(){
        return this.Name;
    }
    public void setName(String Name){
        this.Name = Name;
    }

    private String Photo;
    public String getPhoto(){
        return this.Photo;
    }
    public void setPhoto(String Photo){
        this.Photo = Photo;
    }

    private String Locate;
    public String getLocate(){
        return this.Locate;
    }
    public void setLocate(String Locate){
        this.Locate = Locate;
    }

    private String Loc3;
    public String getLoc3(){
        return this.Loc3;
    }
    public void setLoc3(String Loc3){
        this.Loc3 = Loc3;
    }

    private String Code;
    public String getCode(){
        return this.Code;
    }
    public void setCode(String Code){
        this.Code = Code;
    }

    private String FullName;
    public String getFullName(){
        return this.FullName;
    }
    public void setFullName(String FullName){
        this.FullName = FullName;
    }

    private String Loc1;
    public String getLoc1(){
        return this.Loc1;
    }
    public void setLoc1(String Loc1){
        this.Loc1 = Loc1;
    }

    private String Loc4;
    public String getLoc4(){
        return this.Loc4;
    }
    public void setLoc4(String Loc4){
        this.Loc4 = Loc4;
    }

    private String Owner;
    public String getOwner(){
        return this.Owner;
    }
    public void setOwner(String Owner){
        this.Owner = Owner;
    }

    private String Manager;
    public String getManager(){
        return this.Manager;
    }
    public void setManager(String Manager){
        this.Manager = Manager;
    }

    private String Phone;
    public String getPhone(){
        return this.Phone;
    }
    public void setPhone(String Phone){
        this.Phone = Phone;
    }

    private String PhotoDetails;
    public String getPhotoDetails(){
        return this.PhotoDetails;
    }
    public void setPhotoDetails(String PhotoDetails){
        this.PhotoDetails = PhotoDetails;
    }

    private String Remark;
    public String getRemark(){
        return this.Remark;
    }
    public void setRemark(String Remark){
        this.Remark = Remark;
    }

    /**
     * PhotoCount is stored separately from Photo and PhotoDetails. Nothing here keeps it in step
     * with them, so a caller that changes one must set the others itself.
     */
    private int PhotoCount;
    public int getPhotoCount(){
        return this.PhotoCount;
    }
    public void setPhotoCount(int PhotoCount){
        this.PhotoCount = PhotoCount;
    }

}
