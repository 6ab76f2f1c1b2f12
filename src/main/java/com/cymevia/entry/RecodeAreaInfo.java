/*
 * Pairs a String id with a String content value, both stored and returned unchanged through
 * getters and setters.
 */
package com.cymevia.entry;

public class RecodeAreaInfo {
	
	String recodeInfoId;
	String recodeContent;
	
	public String getRecodeInfoId() {
		return recodeInfoId;
	}
	public void setRecodeInfoId(String recodeInfoId) {
		this.recodeInfoId = recodeInfoId;
	}
	public String getRecodeContent() {
		return recodeContent;
	}
	public void setRecodeContent(String recodeContent) {
		this.recodeContent = recodeContent;
	}
	
}
