/*
 * Holds a group with an int id, a title, an int level and a list of HyParkLabel entries, read and
 * written only through plain getters and setters.
 */
package com.cymevia.entry;

import java.util.List;

public class HyParkGroup {
	
	int parkGroupId;
	String parkTitle;
	int parkLevel;
	/**
	 * Stored and returned as given, with no copying; it stays null until setParkLabelList is
	 * called.
	 */
	List<HyParkLabel> parkLabelList;
	
	public int getParkGroupId() {
		return parkGroupId;
	}
	public void setParkGroupId(int parkGroupId) {
		this.parkGroupId = parkGroupId;
	}
	public String getParkTitle() {
		return parkTitle;
	}
	public void setParkTitle(String parkTitle) {
		this.parkTitle = parkTitle;
	}
	public int getParkLevel() {
		return parkLevel;
	}
	public void setParkLevel(int parkLevel) {
		this.parkLevel = parkLevel;
	}
	public List<HyParkLabel> getParkLabelList() {
		return parkLabelList;
	}
	public void setParkLabelList(List<HyParkLabel> parkLabelList) {
		this.parkLabelList = parkLabelList;
	}
	
}
