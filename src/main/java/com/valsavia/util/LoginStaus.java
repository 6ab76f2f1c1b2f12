package com.valsavia.util;

/**登录状态枚举类
 */
public enum LoginStaus {

	LOGIN,//登录
	LOGOUT,//注销
	OTHER//其他情况
}
