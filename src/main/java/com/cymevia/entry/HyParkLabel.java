/*
 * Holds an int id and two int counts, unum and tnum, each read and written through its own getter
 * and setter.
 */
package com.cymevia.entry;

public class HyParkLabel {
	
	int parkLabelId;
	int unum;
	int tnum;
	public int getParkLabelId() {
		return parkLabelId;
	}
	public void setParkLabelId(int parkLabelId) {
		this.parkLabelId = parkLabelId;
	}
	public int getTnum() {
		return tnum;
	}
	public void setTnum(int tnum) {
		this.tnum = tnum;
	}
	public int getUnum() {
		return unum;
	}
	public void setUnum(int unum) {
		this.unum = unum;
	}

}
