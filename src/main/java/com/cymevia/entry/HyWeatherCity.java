/*
 * Holds a weather location's city, province and district strings, each stored as given by its
 * setter.
 */
package com.cymevia.entry;

public class HyWeatherCity {
	
	String City;
	String Province;
	String District;
	
	public void setCity(String city) {
		City = city;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public void setDistrict(String district) {
		District = district;
	}
	
}
