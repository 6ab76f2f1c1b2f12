/*
 * Wraps a single String, contentInfo, with one getter and setter.
 */
package com.cymevia.entry;

public class RecodeContent {

	String contentInfo;

	public String getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(String contentInfo) {
		this.contentInfo = contentInfo;
	}
	
}
