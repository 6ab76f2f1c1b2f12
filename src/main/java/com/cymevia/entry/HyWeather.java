/*
 * Holds nine String values: date, city, weekday, day and night picture URLs, weather, wind,
 * temperature and FengLi. Each is stored and returned unchanged by its getter and setter.
 */
package com.cymevia.entry;

public class HyWeather {
	
	/**
	 * Field names start with a capital letter, so each setter takes a lowercase parameter and
	 * assigns the field without this.
	 */
	String Date;
	String CurrentCity;
	String DateWeek;
	String DayPictureUrl;
	String NightPictureUrl;
	String Weather;
	String Wind;
	/**
	 * Stored as text, so no unit or numeric range is enforced.
	 */
	String Temperature;
	String FengLi;
	
	
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getCurrentCity() {
		return CurrentCity;
	}
	public void setCurrentCity(String currentCity) {
		CurrentCity = currentCity;
	}
	public String getDateWeek() {
		return DateWeek;
	}
	public void setDateWeek(String dateWeek) {
		DateWeek = dateWeek;
	}
	public String getDayPictureUrl() {
		return DayPictureUrl;
	}
	public void setDayPictureUrl(String dayPictureUrl) {
		DayPictureUrl = dayPictureUrl;
	}
	public String getNightPictureUrl() {
		return NightPictureUrl;
	}
	public void setNightPictureUrl(String nightPictureUrl) {
		NightPictureUrl = nightPictureUrl;
	}
	public String getWeather() {
		return Weather;
	}
	public void setWeather(String weather) {
		Weather = weather;
	}
	public String getWind() {
		return Wind;
	}
	public void setWind(String wind) {
		Wind = wind;
	}
	public String getTemperature() {
		return Temperature;
	}
	public void setTemperature(String temperature) {
		Temperature = temperature;
	}
	public String getFengLi() {
		return FengLi;
	}
	public void setFengLi(String fengLi) {
		FengLi = fengLi;
	}
	
	
}
