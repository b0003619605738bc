/*
 * Holds a success flag, an error text and two strings, ret and ret2, with a plain reader and
 * setter for each and no other logic; unset strings read as null.
 */
package com.garvaza.cruise.model;

public class CommonModel {
    private boolean success;
    private String error;
    private String ret;
    private String ret2;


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

    public String getRet() {
        return this.ret;
    }

    /**
     * Ret and ret are different names in Java, so the parameter does not hide the field.
     */
    public void setRet(String Ret) {
        this.ret = Ret;
    }

    public String getRet2() {
        return this.ret2;
    }

    public void setRet2(String ret2) {
        this.ret2 = ret2;
    }
}
