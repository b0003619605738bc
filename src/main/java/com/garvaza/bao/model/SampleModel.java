/*
 * Carries an ID, three string parameters and one int parameter, plus the success flag and error
 * message shared in form with the other models. The accessors store and return values unchanged.
 */
package com.garvaza.bao.model;

public class SampleModel {
    private boolean success;
    private String  error;
    private int ID;
    private String Parm1;
	private String Parm2;
	private String Parm3;
	private int ParmInt1;
	
    /**
     * Without a get or is prefix, bean introspection sees success only through its setter.
     */
    public boolean Success(){
        return this.success;
    }
    public void setSuccess(boolean bool){
    	this.success=bool;
    }
    public String Error(){return this.error;}
    public void setError(String error){
    	this.error=error;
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
	public String getParm1(){
		return Parm1;
	}
	public void setParm1(String s){
		Parm1=s;
	}
	
	public String getParm2(){
		return this.Parm2;
	}
	public void setParm2(String s){
		Parm2=s;
	}
	
	public String getParm3(){
		return this.Parm3;
	}
	public void setParm3(String s){
		Parm3=s;
	}
	
	public int getParmInt1(){
		return this.ParmInt1;
	}
	public void setParmInt1(int intValue){
		ParmInt1=intValue;
	}

}
