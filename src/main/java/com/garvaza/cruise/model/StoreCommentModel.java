/*
 * Holds one record as private fields, each with a getter and a setter that copy the value
 * unchanged, plus a success flag and an error string read through Success() and Error(). The
 * declared constructor does nothing, so every int and double starts at 0, every String at null and
 * success at false. Setters touch only their own field and may be called in any order.
 */
package com.garvaza.cruise.model;

public class StoreCommentModel {

    public StoreCommentModel(){

    }

    private boolean success;
    /**
     * Read without a get or is prefix, so JavaBeans introspection does not pair it with
     * setSuccess. The same holds for Error() and setError.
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

    private int ID;
    public int getID(){
        return this.ID;
    }
    public void setID(int ID){
        this.ID = ID;
    }

    private double Star;
    public double getStar(){
        return this.Star;
    }
    public void setStar(double Star){
        this.Star = Star;
    }

    private double Star1;
    public double getStar1(){
        return this.Star1;
    }
    /**
     * The parameter is named Star and shadows the Star field, so the right side is the argument.
     * For example, setStar1(4.5) sets Star1 to 4.5 and leaves the Star field untouched.
     */
    public void setStar1(double Star){
        this.Star1 = Star;
    }

    private double Star2;
    public double getStar2(){
        return this.Star2;
    }
    /**
     * Here too Star refers to the parameter, not the field of that name. setStar3 behaves the same
     * way.
     */
    public void setStar2(double Star){
        this.Star2 = Star;
    }

    private double Star3;
    public double getStar3(){
        return this.Star3;
    }
    public void setStar3(double Star){
        this.Star3 = Star;
    }

    private String Gender;
    public String getGender(){
        return this.Gender;
    }
    public void setGender(String Gender){
        this.Gender = Gender;
    }

    private double Distance;
    public double getDistance(){
        return this.Distance;
    }
    public void setDistance(double Distance){
        this.Distance = Distance;
    }

    private String Name;
    public String getName(){
        return this.Name;
    }
    public void setName(String Name){
        this.Name = Name;
    }

    /**
     * ImgUris is stored as a single String and is never split or parsed in this class.
     */
    private String ImgUris;
    public String getImgUris(){
        return this.ImgUris;
    }
    public void setImgUris(String ImgUris){
        this.ImgUris = ImgUris;
    }

    /**
     * Age is an int that defaults to 0, and setAge accepts any value without a range check.
     */
    private int Age;
    public int getAge(){
        return this.Age;
    }
    public void setAge(int Age){
        this.Age = Age;
    }

    /**
     * PostTime is kept as a String rather than a date type, so setting it involves no parsing or
     * format check.
     */
    private String PostTime;
    public String getPostTime(){
        return this.PostTime;
    }
    public void setPostTime(String PostTime){
        this.PostTime = PostTime;
    }

    private String Message;
    public String getMessage(){
        return this.Message;
    }
    public void setMessage(String Message){
        this.Message = Message;
    }

    private String Trade;
    public String getTrade(){
        return this.Trade;
    }
    public void setTrade(String Trade){
        this.Trade = Trade;
    }

    private String Avatar;
    public String getAvatar(){
        return this.Avatar;
    }
    public void setAvatar(String Avatar){
        this.Avatar = Avatar;
    }

    private String UserID;
    public String getUserID(){
        return this.UserID;
    }
    public void setUserID(String UserID){
        this.UserID = UserID;
    }

    private String OwnerID;
    public String getOwnerID(){
        return this.OwnerID;
    }
    public void setOwnerID(String OwnerID){
        this.OwnerID = OwnerID;
    }

    private String Process;
    public String getProcess(){
        return this.Process;
    }
    public void setProcess(String Process){
        this.Process = Process;
    }

}
