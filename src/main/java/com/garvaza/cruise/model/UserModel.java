/*
 * Plain data holder for a user account: identity, login details, avatar, profile fields, balance
 * and social counts. Numeric fields are primitive ints that read as 0 when never set, while string
 * fields read as null.
 */
package com.garvaza.cruise.model;

public class UserModel {

    private int ID;
    public int getID(){
        return this.ID;
    }
    public void setID(int ID){
        this.ID = ID;
    }

    private String Code;
    public String getCode(){
        return this.Code;
    }
    public void setCode(String Code){
        this.Code = Code;
    }

    private String Name;
    public String getName(){
        return this.Name;
    }
    public void setName(String Name){
        this.Name = Name;
    }

    private String PhoneNo;
    public String getPhoneNo(){
        return this.PhoneNo;
    }
    public void setPhoneNo(String PhoneNo){
        this.PhoneNo = PhoneNo;
    }

    private String Password;
    public String getPassword(){
        return this.Password;
    }
    public void setPassword(String Password){
        this.Password = Password;
    }

    /**
     * LoginTime and Role have setters only, so values written to them cannot be read back through
     * this class.
     */
    private String LoginTime;
    public void setLoginTime(String LoginTime){
        this.LoginTime = LoginTime;
    }

    /**
     * LoginOut is stored as an int, and this class defines no named values for it.
     */
    private int LoginOut;
    public int getLoginOut(){
        return this.LoginOut;
    }
    public void setLoginOut(int LoginOut){
        this.LoginOut = LoginOut;
    }

    private int Role;
    public void setRole(int Role){
        this.Role = Role;
    }

    private String UserFace;
    public String getUserFace(){
        return this.UserFace;
    }
    public void setUserFace(String UserFace){
        this.UserFace = UserFace;
    }

    /**
     * UserFaceID is kept alongside the UserFace string. The two are set independently, and nothing
     * here keeps them in step.
     */
    private int UserFaceID;
    public int getUserFaceID(){
        return this.UserFaceID;
    }
    public void setUserFaceID(int UserFaceID){
        this.UserFaceID = UserFaceID;
    }

    private String Gender;
    public String getGender(){
        return this.Gender;
    }
    public void setGender(String Gender){
        this.Gender = Gender;
    }

    private String Birthday;
    public String getBirthday(){
        return this.Birthday;
    }
    public void setBirthday(String Birthday){
        this.Birthday = Birthday;
    }

    /**
     * Amount is held as a string, so any arithmetic on it needs parsing by the caller.
     */
    private String Amount;
    public String getAmount(){
        return this.Amount;
    }
    public void setAmount(String Amount){
        this.Amount = Amount;
    }

    private int ActiveNumber;
    public int getActiveNumber(){
        return this.ActiveNumber;
    }
    public void setActiveNumber(int ActiveNumber){
        this.ActiveNumber = ActiveNumber;
    }

    /**
     * FollowMe and FollowTa are separate counters set independently, and neither is derived from
     * the other here.
     */
    private int FollowMe;
    public int getFollowMe(){
        return this.FollowMe;
    }
    public void setFollowMe(int FollowMe){
        this.FollowMe = FollowMe;
    }

    private int FollowTa;
    public int getFollowTa(){
        return this.FollowTa;
    }
    public void setFollowTa(int FollowTa){
        this.FollowTa = FollowTa;
    }
}
