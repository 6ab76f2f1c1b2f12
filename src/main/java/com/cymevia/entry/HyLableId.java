package com.cymevia.entry;

public class HyLableId {
	public static final int SEEWAY = 1;//看路况
	public static final int SEEGAS = 2;//看加气站
	public static final int SEESECNEC = 3;//看景点
	public static final int SEEPARK = 4;//看停车场
	public static final int BROADTRAF = 5;//广播路况
	public static final int LIVETRAF = 6; //实景路况
}
