/*
 * Holds four String values, carNumber, money, all and score, each with a getter and setter and no
 * parsing or validation.
 */
package com.cymevia.entry;

public class LawCarInfo {

	String carNumber;
	/**
	 * Money and score are text, so convert them before any arithmetic.
	 */
	String money;
	String all;
	String score;
	
	
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getAll() {
		return all;
	}
	public void setAll(String all) {
		this.all = all;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	
	
	
	
}
