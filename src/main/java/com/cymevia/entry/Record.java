/*
 * Holds a LiWeiRecord reference together with a user time string, an int index and a content
 * string, each with a getter and setter.
 */
package com.cymevia.entry;

public class Record {
	
	LiWeiRecord liweirecord;
	String userTime;
	/**
	 * Defaults to 0 when setIndex is never called.
	 */
	int index;
	String content;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public LiWeiRecord getLiweirecord() {
		return liweirecord;
	}

	public void setLiweirecord(LiWeiRecord liweirecord) {
		this.liweirecord = liweirecord;
	}

	public String getUserTime() {
		return userTime;
	}

	public void setUserTime(String userTime) {
		this.userTime = userTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
