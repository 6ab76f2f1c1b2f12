/*
 * Holds an int id, an int live value, a contents string and a dateline string, accessed only
 * through plain getters and setters.
 */
package com.cymevia.entry;

public class HyTrafLable {
	
	int trafLableId;
	int live;
	String contents;
	String dateline;
	
	public int getTrafLableId() {
		return trafLableId;
	}
	public void setTrafLableId(int trafLableId) {
		this.trafLableId = trafLableId;
	}
	public int getLive() {
		return live;
	}
	public void setLive(int live) {
		this.live = live;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	
	
}
