/*
 * Holds one location result: a flag for whether the location is set, latitude and longitude as
 * doubles, province and city names with their index positions, and a text address, each set with
 * no checks.
 */
package com.garvaza.bao.model;

public class LocationModel {
	private boolean IsLoc;
	/**
	 * Coordinates default to 0.0 until set, so a zero pair cannot be told apart from an unset one
	 * by value alone.
	 */
	private double Latitude;
	private double Longitude;
	private String ProviceName;
	private String CityName;
	private String Address;
	private int ProviceIndex;
	private int CityIndex;

	public boolean getIsLoc() {
		return IsLoc;
	}
	public void setIsLoc(boolean isLoc) {
		IsLoc = isLoc;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public String getProviceName() {
		return ProviceName;
	}
	public void setProviceName(String proviceName) {
		ProviceName = proviceName;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public void setProviceIndex(int proviceIndex) {
		ProviceIndex = proviceIndex;
	}
	public void setCityIndex(int cityIndex) {
		CityIndex = cityIndex;
	}
}
