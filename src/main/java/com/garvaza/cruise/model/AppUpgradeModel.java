/*
 * Holds a success flag and error text beside the HasNew flag and five strings, each read and
 * written through one plain accessor pair. Nothing is checked or derived: a setter stores its
 * argument as given, and a field never set reads as false or null.
 */
package com.garvaza.cruise.model;

public class AppUpgradeModel {
    private boolean success;
    private String error;
    private boolean HasNew;
    private String PublishNotice;
    private String AddressUri;
    private String PublisTimes;
    private String AppSize;
    private String NewVer;

    /**
     * Named Success rather than getSuccess or isSuccess, so tools that find bean properties by a
     * get or is prefix will not pair it with setSuccess; Error below has the same shape.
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

    public boolean getHasNew() {
        return this.HasNew;
    }

    public void setHasNew(boolean hasNew) {
        HasNew = hasNew;
    }

    public String getPublishNotice() {
        return this.PublishNotice;
    }

    public void setPublishNotice(String publishNotice) {
        PublishNotice = publishNotice;
    }

    public String getAddressUri() {
        return this.AddressUri;
    }

    public void setAddressUri(String addressUri) {
        AddressUri = addressUri;
    }

    public String getPublisTimes() {
        return this.PublisTimes;
    }

    public void setPublisTimes(String publisTimes) {
        PublisTimes = publisTimes;
    }

    public String getAppSize() {
        return this.AppSize;
    }

    public void setAppSize(String appSize) {
        AppSize = appSize;
    }

    public String getNewVer() {
        return this.NewVer;
    }

    public void setNewVer(String newVer) {
        NewVer = newVer;
    }
}
