/*
 * Carries one released info item (image, title, content, creation time, author), each a plain
 * string stored and returned as given, with no parsing or checks.
 */
package com.cymevia.entry;

public class HyInfoRelease {
	
	String InfoImage;
	String InfoTitle;
	String InfoContent;
	/**
	 * Kept as a string exactly as set; no date format is applied or checked.
	 */
	String CreateTime;
	String Author;
	
	public String getInfoImage() {
		return InfoImage;
	}
	public void setInfoImage(String infoImage) {
		InfoImage = infoImage;
	}
	public String getInfoTitle() {
		return InfoTitle;
	}
	public void setInfoTitle(String infoTitle) {
		InfoTitle = infoTitle;
	}
	public String getInfoContent() {
		return InfoContent;
	}
	public void setInfoContent(String infoContent) {
		InfoContent = infoContent;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public void setAuthor(String author) {
		Author = author;
	}
	
}
