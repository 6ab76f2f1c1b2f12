/*
 * Parses JSON array strings into maps. getLableId and getModelLock each flatten an array of
 * objects into one map (Name to Id, key to value). getPushInfo keeps one two-entry map per
 * element, in array order. Each method returns null for a null or empty string or when parsing
 * fails, so callers must check for null rather than expect an empty collection.
 */
package com.valsavia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据处理类
 *
 */
public class DateHandle {
	
	/**
	 * 解析分类数据
	 * @param idlist
	 * @return
	 */
	public static HashMap<String, String> getLableId(String idlist){
		HashMap<String, String> menuMap = new HashMap<String, String>();
		// A missing Name or Id makes getString throw JSONException, which discards entries already
		// read. A repeated Name keeps the last Id: [{"Name":"A","Id":"1"},{"Name":"A","Id":"2"}]
		// gives {A=2}.
		if (idlist == null || idlist.equals("")) {
			  menuMap=null;
			  return menuMap;
		  }
		  else {
			  try {
				JSONArray result = new JSONArray(
						  idlist);
				  for (int i = 0; i < result.length(); i++) {
					JSONObject json = result.getJSONObject(i);
					menuMap.put(json.getString("Name"), json.getString("Id"));
				}
			} catch (JSONException e) {
				menuMap=null;
			}
		  
		  return menuMap;
	  }
	}
	
	/**
	 * 解析key/value数据
	 * @param strlist
	 * @return
	 */
	public static  HashMap<String, String> getModelLock(String strlist){
		
		HashMap<String, String>  modelLockMap=new HashMap<String, String>();
		
		// Works the same way as getLableId but reads lowercase key and value fields; "[]" yields
		// an empty map, not null.
		if (strlist == null || strlist.equals("")) {
			  modelLockMap=null;
			  return modelLockMap;
		  }
		  else {
			  try {
				JSONArray result = new JSONArray(
						  strlist);
				  for (int i = 0; i < result.length(); i++) {
					JSONObject json = result.getJSONObject(i);
					modelLockMap.put(json.getString("key"), json.getString("value"));
				}
			} catch (JSONException e) {
				modelLockMap=null;
			}
		  	
		  return modelLockMap;
	  }		  
		
	}
	
	/**
	 * 获取推送信息
	 * @param jsonTui
	 * @return
	 */
	//解析推送开关信息
		public static List<HashMap<String, String>> getPushInfo(String jsonTui){
			
			
			
			List<HashMap<String, String>> listPushInfo = new ArrayList<HashMap<String, String>>();
			
			if (jsonTui == null || jsonTui.equals("")) {
				 listPushInfo=null;
				 return listPushInfo;
			  }
			  else{	
			
				// Catches any Exception, so one element that is not an object, or that lacks
				// carNumber or isTuiSong, turns the whole result into null.
				try {
					JSONArray jsonArray = new JSONArray(jsonTui);	
					 //第一层循环
					 for (int i = 0; i < jsonArray.length(); i++) 
					 {
						 HashMap<String, String> pushInfo=new HashMap<String, String>();  
						// 获取每一个结果
						 JSONObject jsonObjects = jsonArray.getJSONObject(i);
					 
						 String carNumber = jsonObjects.getString("carNumber");
						 String isTuiSong = jsonObjects.getString("isTuiSong");
						 
						 
						 //map与key相关联
						 pushInfo.put("carNumber", carNumber);
						 pushInfo.put("isTuiSong", isTuiSong);
						 
						 listPushInfo.add(pushInfo);
					 }

				} catch (Exception e) {
					listPushInfo=null;
				}
			
			
			}
			
			return listPushInfo;
		}
	
}
