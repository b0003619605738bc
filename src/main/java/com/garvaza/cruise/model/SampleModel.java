/*
 * Holds an ID, four strings Parm1 to Parm4 and one int ParmInt1, beside a success flag and error
 * text, each with a plain reader and setter and no checks; unset strings read null and unset ints
 * 0.
 */
package com.garvaza.cruise.model;

public class SampleModel {
    private String Parm3;
    private boolean success;
    private String Parm4;
    private String error;
    private String Parm1;
    private int ID;
    private String Parm2;
    private int ParmInt1;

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

    public int getID() {
        return this.ID;
    }

    public void setID(int ID) {
        // this. is needed because the parameter ID shadows the field; without it getID would keep
        // returning 0.
        this.ID = ID;
    }

    public String getParm1() {
        return this.Parm1;
    }

    public void setParm1(String parm1) {
        // Parm1 to Parm4 are independent; setting one never touches another.
        Parm1 = parm1;
    }

    public String getParm2() {
        return this.Parm2;
    }

    public void setParm2(String parm2) {
        Parm2 = parm2;
    }

    public String getParm3() {
        return this.Parm3;
    }

    public void setParm3(String parm3) {
        Parm3 = parm3;
    }

    public String getParm4() {
        return this.Parm4;
    }

    public void setParm4(String parm4) {
        Parm4 = parm4;
    }

    public int getParmInt1() {
        return this.ParmInt1;
    }

    public void setParmInt1(int parmInt1) {
        ParmInt1 = parmInt1;
    }
}
