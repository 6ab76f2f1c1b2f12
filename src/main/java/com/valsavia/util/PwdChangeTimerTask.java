/*
 * Countdown task, shared through getInstance, that lowers allTime by one on each timer tick and
 * posts the new value as text to a Handler with what code 2. Create sets the start value and
 * handler, and optionally the Timer to cancel once the count drops below zero. cancel clears the
 * shared instance so a fresh task can be scheduled. The task also holds phone number and password
 * fields.
 */
package com.valsavia.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class PwdChangeTimerTask extends TimerTask {
	private  Timer timer;
	private  Handler handler;
	private int allTime = 0;
	private String phoneNum;
	private String pwd;
	private String repwd;
	
	private static PwdChangeTimerTask instance;
	
    public static PwdChangeTimerTask getInstance(){
    	if(instance==null){
    		instance=	new PwdChangeTimerTask();
    	}
    	return instance;
    }
	public PwdChangeTimerTask() {
		// new Handler() binds to the calling thread's Looper, so this constructor and getInstance
		// need a thread that has one.
		this(new Handler());
	}

	public PwdChangeTimerTask(Handler _handler) {
		handler = _handler;
	}

	public void Create(int allTime, Handler _handler) {
		this.allTime = allTime;
		this.handler = _handler;
	}

	public void Create(int allTime, Handler _handler, Timer timer) {
		this.allTime = allTime;
		this.handler = _handler;
		this.timer = timer;
	}

	public void SetTimer(int time) {
		this.allTime = time;
	}

	public int GetCurrentTimer() {
		return this.allTime;
	}

	@Override
	public void run() {
		// Example: starting at 3, the ticks post "2", "1", "0" and "-1", and the Timer is
		// cancelled after the last one.
		allTime--;
		handler.sendMessage(Message.obtain(handler, 2, "" + allTime));
		if(allTime < 0){
			if(timer != null){
				timer.cancel();
			}
		}
	}

	@Override
	public boolean cancel() {
		if(instance!=null){
			instance=null;
		}
		return super.cancel();
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getRepwd() {
		return repwd;
	}
	public void setRepwd(String repwd) {
		this.repwd = repwd;
	}
	

}
