/*
 * Holds a province id and name as strings; setters store the values as given, without checks.
 */
package com.cymevia.entry;

public class HyProvince {
	
	String ProvinceId;
	String ProvinceName;
	
	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}
	public String getProvinceName() {
		return ProvinceName;
	}
	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}
	
}
