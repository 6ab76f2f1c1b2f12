/*
 * Holds one record with an int id, an int live value, ten String fields and one boolean. Every
 * value is set and read through plain getters and setters, with no checks or conversion.
 */
package com.cymevia.entry;

public class HyRulesLable {
	
	int rulesLableId;
	/**
	 * An int that defaults to 0 when setLive is never called.
	 */
	int live;
	String pntype;
	String pnumber;
	/**
	 * Dates here and in rdateline are kept as Strings, so no date format is enforced by this
	 * class.
	 */
	String dateline;
	String rtype;
	String raddress;
	String rdateline;
	/**
	 * Score and money are held as text, so a caller must parse them before doing any arithmetic.
	 */
	String rscore;
	String rmoney;
	String jgName;
	String carhandle;
	/**
	 * Defaults to false until setCarlawhandle is called, whereas carhandle is a String and
	 * defaults to null.
	 */
	boolean carlawhandle;
	
	
	
	public int getRulesLableId() {
		return rulesLableId;
	}
	public void setRulesLableId(int rulesLableId) {
		this.rulesLableId = rulesLableId;
	}
	public int getLive() {
		return live;
	}
	public void setLive(int live) {
		this.live = live;
	}
	public String getPntype() {
		return pntype;
	}
	public void setPntype(String pntype) {
		this.pntype = pntype;
	}
	public String getPnumber() {
		return pnumber;
	}
	public void setPnumber(String pnumber) {
		this.pnumber = pnumber;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public String getRtype() {
		return rtype;
	}
	public void setRtype(String rtype) {
		this.rtype = rtype;
	}
	public String getRaddress() {
		return raddress;
	}
	public void setRaddress(String raddress) {
		this.raddress = raddress;
	}
	public String getRdateline() {
		return rdateline;
	}
	public void setRdateline(String rdateline) {
		this.rdateline = rdateline;
	}
	public String getRscore() {
		return rscore;
	}
	public void setRscore(String rscore) {
		this.rscore = rscore;
	}
	public String getRmoney() {
		return rmoney;
	}
	public void setRmoney(String rmoney) {
		this.rmoney = rmoney;
	}
	public String getJgName() {
		return jgName;
	}
	public void setJgName(String jgName) {
		this.jgName = jgName;
	}
	public String getCarhandle() {
		return carhandle;
	}
	public void setCarhandle(String carhandle) {
		this.carhandle = carhandle;
	}
	public boolean isCarlawhandle() {
		return carlawhandle;
	}
	public void setCarlawhandle(boolean carlawhandle) {
		this.carlawhandle = carlawhandle;
	}
	
}
