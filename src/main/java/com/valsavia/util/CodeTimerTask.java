/*
 * Counts down a verification-code timer: each run decrements allTime and sends message 2 to the
 * handler, carrying the new value as a string. Callers set the start value and handler with Create
 * or SetTimer, then schedule the task on a Timer. If that Timer is also passed to the
 * three-argument Create, the task cancels it once the count drops below zero. cancel drops the
 * shared getInstance object so the next call builds a new task.
 */
package com.valsavia.util;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取验证码计时
 *
 */
public class CodeTimerTask extends TimerTask {
	
	private static CodeTimerTask instance;

	// 时间
	private int allTime = 0;

	// 消息处理器
	private Handler handler;

	// 计时器
	private Timer timer;

	//--------参数------------//
	private String phoneNum;
	private String pwd;
	private String repwd;
	
	public static CodeTimerTask getInstance(){
		
		if (instance == null) {
			
			instance = new CodeTimerTask();
		}
		
		return instance;
	}
	
	public CodeTimerTask(){
		// new Handler() binds to the Looper of the thread that constructs the task.
		this(new Handler());
	}
	
	public CodeTimerTask(Handler _handler) {
		handler = _handler;
	}

	/**
	 * 创建参数
	 * 
	 * @param _allTime
	 *            : 时间
	 * 
	 * @param _handler
	 *            : Handler事件处理器
	 */
	public void Create(int _allTime, Handler _handler) {

		allTime = _allTime;

		handler = _handler;
	}
	
	/**
	 * 创建参数
	 * 
	 * @param _allTime
	 *            : 时间
	 * 
	 * @param _handler
	 *            : Handler事件处理器
	 * 
	 * @param _timer
	 *            : 计时器
	 */
	public void Create(int _allTime, Handler _handler,Timer _timer) {

		allTime = _allTime;

		handler = _handler;
		
		timer = _timer;
	}

	/**
	 * 初始化时间
	 * 
	 * @param time
	 *            : 设定的时间
	 */
	public void SetTimer(int time) {
		allTime = time;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return 返回当前时间
	 */
	public int GetCurrentTimer() {
		return allTime;
	}

	@Override
	public void run() {

		//计时
		allTime--;
		
		// 消息类型2: 获取短信验证码计时
		handler.sendMessage(Message.obtain(
				handler,
				2,
				allTime+""));
		
		// The check comes after the send, so a start of 3 posts "2", "1", "0" and "-1" before
		// cancelling. Without a Timer from Create, the count keeps going negative.
		if (allTime < 0) {
			if (timer != null) {
				timer.cancel();
			}

		}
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
	
	@Override
	public boolean cancel() {
		
		if (instance != null) {
			instance = null;
		}
		
		return super.cancel();
	}

	
	

}
