/*
 * Holds one record with an id, creation time, title and information text, all strings stored and
 * returned unchanged by the accessors.
 */
package com.cymevia.entry;

public class LiWeiRecord {
	
	String Id;
	/**
	 * Stored as a string; no date format is enforced here.
	 */
	String CreateTime;
	String Title;
	String Information;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getInformation() {
		return Information;
	}
	public void setInformation(String information) {
		Information = information;
	}
	
}
