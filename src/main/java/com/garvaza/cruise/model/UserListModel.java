/*
 * Holds one record as private fields, each with a getter and a setter that copy the value
 * unchanged, plus a success flag and an error string read through Success() and Error(). The empty
 * public constructor leaves ints at 0, booleans at false and Strings at null. Setters touch only
 * their own field, so they may be called in any order.
 */
package com.garvaza.cruise.model;

public class UserListModel {
    public UserListModel(){}

    private boolean success;
    /**
     * Named without a get or is prefix, so JavaBeans introspection does not pair it with
     * setSuccess. Error() and setError are in the same position.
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

    private String UserCity;
    public String getUserCity(){
        return this.UserCity;
    }
    public void setUserCity(String UserCity){
        this.UserCity = UserCity;
    }

    private String PhoneNo;
    public String getPhoneNo(){
        return this.PhoneNo;
    }
    public void setPhoneNo(String PhoneNo){
        this.PhoneNo = PhoneNo;
    }

    private String UserFace;
    public String getUserFace(){
        return this.UserFace;
    }
    public void setUserFace(String UserFace){
        this.UserFace = UserFace;
    }

    /**
     * UserFaceID is an int kept separately from the UserFace String, and setting one does not
     * change the other.
     */
    private int UserFaceID;
    public int getUserFaceID(){
        return this.UserFaceID;
    }
    public void setUserFaceID(int UserFaceID){
        this.UserFaceID = UserFaceID;
    }

    /**
     * Age and Birthday are stored independently. setBirthday does not recompute Age, and setAge
     * does not touch Birthday.
     */
    private int Age;
    public int getAge(){
        return this.Age;
    }
    public void setAge(int Age){
        this.Age = Age;
    }

    /**
     * Gender is declared here, but its getter and setter come after Birthday's accessors.
     * Declaration order does not change behaviour.
     */
    private String Gender;

    private String Birthday;
    public void setBirthday(String Birthday){
        this.Birthday = Birthday;
    }
    public String getBirthday(){
        return this.Birthday;
    }

    public String getGender(){
        return this.Gender;
    }
    public void setGender(String Gender){
        this.Gender = Gender;
    }

    private String Remark;
    public String getRemark(){
        return this.Remark;
    }
    public void setRemark(String Remark){
        this.Remark = Remark;
    }

    private String Hobby;
    public String getHobby(){
        return this.Hobby;
    }
    public void setHobby(String Hobby){
        this.Hobby = Hobby;
    }

    private String Service;
    public String getService(){
        return this.Service;
    }
    public void setService(String Service){
        this.Service = Service;
    }

    /**
     * Goodable, Fansable, Talkable and Follow are primitive booleans, each reading false until
     * set.
     */
    private boolean Goodable;
    public boolean getGoodable(){
        return this.Goodable;
    }
    public void setGoodable(boolean Goodable){
        this.Goodable = Goodable;
    }

    private boolean Fansable;
    public boolean getFansable(){
        return this.Fansable;
    }
    public void setFansable(boolean Fansable){
        this.Fansable = Fansable;
    }

    private boolean Talkable;
    public boolean getTalkable(){
        return this.Talkable;
    }
    public void setTalkable(boolean Talkable){
        this.Talkable = Talkable;
    }

    private boolean Follow;
    public boolean getFollow(){
        return this.Follow;
    }
    public void setFollow(boolean Follow){
        this.Follow = Follow;
    }

    private int UserBg;
    public int getUserBg(){
        return this.UserBg;
    }
    public void setUserBg(int UserBg){
        this.UserBg = UserBg;
    }

    /**
     * FollowMe and FollowTa are ints that default to 0 and are not tied to the Follow flag. Each
     * is set on its own.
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
