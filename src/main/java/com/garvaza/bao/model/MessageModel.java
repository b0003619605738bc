package com.garvaza.bao.model;

/**
 * Data holder for one message or conversation entry. Success() and Error() lack the get prefix.
 */
public class MessageModel {
    private String error;
    private int ID;//帖子ID
    private boolean BeItself;//是否本人
    private String Sender;//发送者ID
    /**
     * Timeout is kept as text and is not parsed or compared here.
     */
    private String Timeout;//超期时间
    private String SenderName;//发送者名称
    private String UserFace;//用户头像
    private int Age;//用户年龄
    private String Gender;//用户性别
    private String Sendee;//接收者
    private String OwnerID;//所在单位号
    private String Theme;//主题
    private String Remark;//备注
    private String Classes;//分类
    private String GroupImg;//群头像
    /**
     * Unread count defaults to 0 when never set, and nothing here keeps it from going negative.
     */
    private int UnreadMessage;//未读消息数目
    private boolean success;

    public boolean Success() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String Error() {
        return error;
    }

    public void setError(String Error) {
        error = Error;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String Sender) {
        this.Sender = Sender;
    }

    public String getTimeout() {
        return Timeout;
    }

    public void setTimeout(String Timeout) {
        this.Timeout = Timeout;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getUserFace() {
        return UserFace;
    }

    public void setUserFace(String UserFace) {
        this.UserFace = UserFace;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int Age) {
        this.Age = Age;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public String getSendee() {
        return Sendee;
    }

    public void setSendee(String Sendee) {
        this.Sendee = Sendee;
    }

    public String getOwnerID() {
        return OwnerID;
    }

    public void setOwnerID(String OwnerID) {
        this.OwnerID = OwnerID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String Theme) {
        this.Theme = Theme;
    }

    public String getClasses() {
        return Classes;
    }

    public void setClasses(String Classes) {
        this.Classes = Classes;
    }

    public String getGroupImg() {
        return GroupImg;
    }

    public void setGroupImg(String GroupImg) {
        this.GroupImg = GroupImg;
    }

    public int getUnreadMessage() {
        return UnreadMessage;
    }

    public void setUnreadMessage(int UnreadMessage) {
        this.UnreadMessage = UnreadMessage;
    }

    /**
     * BeItself defaults to false, and its getter uses the get prefix, not is.
     */
    public boolean getBeItself() {
        return BeItself;
    }

    public void setBeItself(boolean BeItself) {
        this.BeItself = BeItself;
    }
}
