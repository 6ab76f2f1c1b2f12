/*
 * Holds a city's id and name as plain strings set and read through accessors.
 */
package com.cymevia.entry;

public class HyCity {
	
	String CityId;
	String CityName;
	
	public void setCityId(String cityId) {
		CityId = cityId;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	
}
