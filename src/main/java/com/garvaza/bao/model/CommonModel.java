/*
 * Generic request result: a success flag, error text and two free-form string return values, each
 * set and read without checks.
 */
package com.garvaza.bao.model;

public class CommonModel {
    private String error;
    private String ret;
    private String ret2;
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

    public String getRet() {
        return ret;
    }

    public void setRet(String Ret) {
        ret = Ret;
    }

    public String getRet2() {
        return ret2;
    }

    /**
     * Writes ret2 despite the parameter name Ret.
     */
    public void setRet2(String Ret) {
        ret2 = Ret;
    }

}
