/*
 * Mutable holder for one record with numeric ids, an amount and a finished flag, plus a success
 * flag and error text. Every setter stores its argument unchanged and every getter returns it.
 * Unset fields default to 0, 0.0, false or null.
 */
package com.garvaza.bao.model;

public class WinModel {
	private boolean success;
	private String error;
	
	public boolean Success()
	{
		return success;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	/**
	 * Not prefixed with get, so JavaBeans introspection does not match it to setError.
	 */
	public String Error()
	{
		return error;
	}
	
	public void setError(String error)
	{
		this.error = error;
	}
	
	private int ID;
	private int SourceID;
	/**
	 * UserID is a String while ID, SourceID and RandID are ints. No conversion between them
	 * happens here.
	 */
	private String UserID;
	private int RandID;
	private double Amount;
	/**
	 * Finished reads false until setFinished(true) is called, whatever Left or Level hold.
	 */
	private boolean Finished;
	private String Valid;
	private int Left;
	private int Level;
	private int Winer;
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getSourceID() {
		return SourceID;
	}
	public void setSourceID(int sourceID) {
		SourceID = sourceID;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public int getRandID() {
		return RandID;
	}
	public void setRandID(int randID) {
		RandID = randID;
	}
	public double getAmount() {
		return Amount;
	}
	public void setAmount(double amount) {
		Amount = amount;
	}
	public boolean getFinished() {
		return Finished;
	}
	public void setFinished(boolean finished) {
		Finished = finished;
	}
	public String getValid() {
		return Valid;
	}
	public void setValid(String valid) {
		Valid = valid;
	}
	public int getLeft() {
		return Left;
	}
	public void setLeft(int left) {
		Left = left;
	}
	public int getLevel() {
		return Level;
	}
	public void setLevel(int level) {
		Level = level;
	}
	public int getWiner() {
		return Winer;
	}
	public void setWiner(int winer) {
		Winer = winer;
	}
}
