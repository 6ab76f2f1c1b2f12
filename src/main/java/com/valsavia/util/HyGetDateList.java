/*
 * Static helpers that turn JSON text from services into the app's entry objects: tree groups and
 * lives, provinces, cities, vehicle law records, weather, location, info posts and message
 * records. Each parser reads every named field with the strict getters, so any missing or mistyped
 * key raises JSONException. The parsers that read a top-level array create their list only after
 * the text parses as an array, so they return null when it does not and keep the entries built
 * before a failing element otherwise. The parsers that read the array under a "list" key return
 * null on any failure. Two formatters flatten weather and info objects into display strings.
 */
package com.valsavia.util;

import android.util.Log;

import com.cymevia.entry.HyCity;
import com.cymevia.entry.HyInfoRelease;
import com.cymevia.entry.HyProvince;
import com.cymevia.entry.HyRulesLable;
import com.cymevia.entry.HyTreeGroup;
import com.cymevia.entry.HyTreeLive;
import com.cymevia.entry.HyWeather;
import com.cymevia.entry.HyWeatherCity;
import com.cymevia.entry.LiWeiRecord;
import com.cymevia.entry.RecodeAreaInfo;
import com.cymevia.entry.RecodeContent;
import com.cymevia.entry.Record;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HyGetDateList {
	private static String TAG="HyGetDateList";
	/**
	 * Keeps only the elements whose Label equals label and groups them by Area. Each kept element
	 * becomes a live. It joins the group whose title equals its Area, or when none exists it
	 * starts a new group titled by that Area and keyed by the element's Id.
	 */
	public static List<HyTreeGroup> analyzeJson(String label,String strjson){
		List<HyTreeGroup> list = null;
		
		try {
			JSONArray jsonArray = new JSONArray(strjson);
			list = new ArrayList<HyTreeGroup>();
			for(int i=0;i<jsonArray.length();i++){
				HyTreeGroup hytreegroup = new HyTreeGroup();
				HyTreeLive hytreelive = new HyTreeLive();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// The comparison is exact and case-sensitive, and a null label matches nothing.
				if(jsonObject.getString("Label").equals(label)){
					hytreelive.setTreeLiveId(jsonObject.getString("Id"));
					hytreelive.setLiveTitle(jsonObject.getString("Name"));
					// The Area value is stored as the live's video id, and that copy is what the
					// grouping loop below compares against group titles.
					hytreelive.setmVideoId(jsonObject.getString("Area"));
					hytreelive.setmVideoName(jsonObject.getString("Label"));
					hytreelive.setNameEnable(jsonObject.getBoolean("Enabled"));
					hytreelive.setmVideoDesc(jsonObject.getString("Describe"));
					hytreelive.setPay(jsonObject.getBoolean("MustPay"));
					hytreelive.setHits(jsonObject.getString("Hits"));
					hytreegroup.setTreeGroupInfoId(jsonObject.getString("Id"));
					hytreegroup.setGroupTitle(jsonObject.getString("Area"));
					hytreegroup.setLive(new ArrayList<HyTreeLive>());
					// Example: Areas A, B, A give group A with two lives and group B with one. The
					// first kept element always starts a group because the list is still empty.
					if(list.size()>=1){
						boolean isCon = false;
						// The scan does not stop at the first hit. A new group is only added when
						// no title matched, so titles stay unique and a live lands in at most one
						// group.
						for(int j=0;j<list.size();j++){
							HyTreeGroup gp = list.get(j);
							if(gp.getGroupTitle().equals(jsonObject.getString("Area"))){
								isCon = true;
							}
							if(gp.getGroupTitle().equals(hytreelive.getmVideoId())){
								gp.live.add(hytreelive);
							}
						}
						// The prepared group, with this live as its first entry, is appended only
						// when no existing title matched.
						if(!isCon){
							hytreegroup.live.add(hytreelive);
							list.add(hytreegroup);
						}					
					}else{
						hytreegroup.live.add(hytreelive);
						list.add(hytreegroup);
					}
				}	
			}	
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
		
	}
	 /**
	  * Maps every element, with no filtering, to a live that carries its advert image and link,
	  * hit count, video link and coordinates. Remark fills the description.
	  */
	 public static List<HyTreeLive> analyzeJqTc(String strJson){
			List<HyTreeLive> list = null;
			try {
				JSONArray jsonArray = new JSONArray(strJson);
				list = new ArrayList<HyTreeLive>();
				for(int i=0;i<jsonArray.length();i++){
					HyTreeLive hytreelive = new HyTreeLive();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					hytreelive.setTreeLiveId(jsonObject.getString("Id"));
					hytreelive.setLiveTitle(jsonObject.getString("Name"));
					hytreelive.setNameEnable(jsonObject.getBoolean("Enabled"));
					hytreelive.setmVideoDesc(jsonObject.getString("Remark"));
					hytreelive.setPay(jsonObject.getBoolean("MustPay"));
					hytreelive.setIconURL(jsonObject.getString("AdvertFileURL"));//广告
					hytreelive.setIconLinkURL(jsonObject.getString("AdvertLinkURL"));
					hytreelive.setHits(jsonObject.getString("Hits"));//浏览次数
					hytreelive.setVideoURL(jsonObject.getString("VideoLink"));//视频链接
					hytreelive.setLatitude(jsonObject.getDouble("Latitude"));//纬度
					hytreelive.setLongitude(jsonObject.getDouble("Longitude"));//经度
					list.add(hytreelive);
				}	
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
	 }
	 
	 /**
	  * Builds plain groups from Id and Name only. Unlike analyzeJson, it sets no live list on
	  * them.
	  */
	 public static List<HyTreeGroup> analyzegroup(String strjson){
		
			List<HyTreeGroup> list = null;
			
			try {
				JSONArray jsonArray = new JSONArray(strjson);
				list = new ArrayList<HyTreeGroup>();
				for(int i=0;i<jsonArray.length();i++){
					HyTreeGroup hytreegroup = new HyTreeGroup();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					hytreegroup .setTreeGroupInfoId(jsonObject.getString("Id"));
					hytreegroup .setGroupTitle(jsonObject.getString("Name"));
					list.add(hytreegroup);	
				}	
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return list;
			
		}
	 
	/**
	 * Same mapping as analyzeJqTc, plus IconURL stored through setUrl and AudioFileURL. A failure
	 * is also logged with its message before the partial list is returned.
	 */
	public static List<HyTreeLive> analyzeList(String strjson){
		List<HyTreeLive> list = null;
		try {
			JSONArray jsonArray = new JSONArray(strjson);
			list = new ArrayList<HyTreeLive>();
			for(int i=0;i<jsonArray.length();i++){
				HyTreeLive hytreelive = new HyTreeLive();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				hytreelive.setTreeLiveId(jsonObject.getString("Id"));
				hytreelive.setLiveTitle(jsonObject.getString("Name"));
				hytreelive.setUrl(jsonObject.getString("IconURL"));
				hytreelive.setNameEnable(jsonObject.getBoolean("Enabled"));
				hytreelive.setmVideoDesc(jsonObject.getString("Remark"));
				hytreelive.setPay(jsonObject.getBoolean("MustPay"));
				hytreelive.setIconURL(jsonObject.getString("AdvertFileURL"));
				hytreelive.setIconLinkURL(jsonObject.getString("AdvertLinkURL"));
				hytreelive.setAudioFileURL(jsonObject.getString("AudioFileURL"));
				hytreelive.setHits(jsonObject.getString("Hits"));
				hytreelive.setVideoURL(jsonObject.getString("VideoLink"));
				hytreelive.setLatitude(jsonObject.getDouble("Latitude"));
				hytreelive.setLongitude(jsonObject.getDouble("Longitude"));
				list.add(hytreelive);
			}	
		
		} catch (JSONException e) {
			Log.e("length", "--------------"+e.getMessage());
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Reads the Id and Name of each element into a province. analyzeCityList below does the same
	 * for cities.
	 */
	public static List<HyProvince> analyzeProvinceList(String strjson){
		List<HyProvince> list = null;
		try {
			JSONArray jsonArray = new JSONArray(strjson);
			list = new ArrayList<HyProvince>();
			for(int i=0;i<jsonArray.length();i++){
				HyProvince hyProvince = new HyProvince();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				hyProvince.setProvinceId(jsonObject.getString("Id"));
				hyProvince.setProvinceName(jsonObject.getString("Name"));
				list.add(hyProvince);
			}		
		
		} catch (JSONException e) {
			Log.e("length", "--------------"+e.getMessage());
			e.printStackTrace();
		}
		return list;
	}
	
	public static List<HyCity> analyzeCityList(String strjson){
		List<HyCity> list = null;
		try {
			JSONArray jsonArray = new JSONArray(strjson);
			list = new ArrayList<HyCity>();
			for(int i=0;i<jsonArray.length();i++){
				HyCity hyCity = new HyCity();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				hyCity.setCityId(jsonObject.getString("Id"));
				hyCity.setCityName(jsonObject.getString("Name"));
				list.add(hyCity);
			}	
		
		} catch (JSONException e) {
			Log.e("length", "--------------"+e.getMessage());
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Maps each element to a rule record. lawTime fills both date fields, and lawHandle is turned
	 * into a flag.
	 */
	public static List<HyRulesLable> analyzeCarInfo(String strjson){
		List<HyRulesLable> list = null;
		try {
			JSONArray jsonArray = new JSONArray(strjson);
			list = new ArrayList<HyRulesLable>();
			for(int i=0;i<jsonArray.length();i++){
				HyRulesLable hy = new HyRulesLable();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				hy.setJgName(jsonObject.getString("jgName"));//机构名称
				hy.setPntype(jsonObject.getString("carType"));//号牌种类
				hy.setPnumber(jsonObject.getString("carNumber"));//号牌号码
				hy.setDateline(jsonObject.getString("lawTime"));
				hy.setRdateline(jsonObject.getString("lawTime"));//日期显示
				hy.setRaddress(jsonObject.getString("lawAddress"));
				hy.setRtype(jsonObject.getString("lawContent"));
				hy.setRmoney(jsonObject.getString("lawMoney"));
				hy.setRscore(jsonObject.getString("lawScore"));
				String lawHandle = jsonObject.getString("lawHandle");
				// An empty string or "0" gives false and any other text gives true, so "1" and "2"
				// are both true. A missing key throws before this test is reached.
				if(lawHandle.equals("")||lawHandle.equals("0")){
					hy.setCarlawhandle(false);  //是否查处
				}else{
					hy.setCarlawhandle(true);
				}
				hy.setCarhandle(jsonObject.getString("handleNumber"));
				list.add(hy);
			}	
		
		} catch (JSONException e) {
			Log.e(TAG, "-----"+e.getMessage());
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads the chassis field of one JSON object. The exception is swallowed, so it returns an
	 * empty string both when the text does not parse and when the key is missing.
	 */
	public static String GetCarJiaNumber(String res){
		String resultNum = "";
		try {
			JSONObject jsonObject = new JSONObject(res);
			resultNum = jsonObject.getString("chassis");
		} catch (JSONException e) {
		
		}
		
		Log.e("resultNum",resultNum);
		return resultNum;
	}
	
	
	/**
	 * Copies city, date, week and the first temperature, weather, wind and fl entries from the
	 * object under weatherinfo. The HyWeather is created before parsing, so a failure still
	 * returns an object filled only up to the failing key.
	 */
	public static HyWeather getWeatherDate(String str){
		HyWeather weather = new HyWeather();
		try {
			JSONObject jsonObject = new JSONObject(str);
			// weatherinfo is read as a string and parsed again. getString also returns a nested
			// object's JSON text, so this works whether the value is an object or an encoded
			// string.
			JSONObject jsObject = new JSONObject(jsonObject.getString("weatherinfo"));
			weather.setCurrentCity(jsObject.getString("city"));
			weather.setDate(jsObject.getString("date_y"));
			weather.setDateWeek(jsObject.getString("week"));
			weather.setTemperature(jsObject.getString("temp1"));
			weather.setWeather(jsObject.getString("weather1"));
			weather.setWind(jsObject.getString("wind1"));
			weather.setFengLi(jsObject.getString("fl1"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return weather;
	}
	
	/**
	 * Joins city, weather, temperature, wind and fl with fixed space padding for a one-line
	 * display. weather must be non-null.
	 */
	public static String getStringByWeather(HyWeather weather){
		String weaStr = "  "+weather.getCurrentCity()+"        "+weather.getWeather()+"        "
				+weather.getTemperature()+"        "
				+weather.getWind()+"        "+weather.getFengLi()+"        ";
		
		// The check runs after the string is built, so a null city replaces the whole padded text
		// with the fixed fallback message.
		if(weather.getCurrentCity()==null){
			weaStr = "没有天气信息";
		}
		return weaStr;
	}
	
	/**
	 * Concatenates the content of every item in order with no separator. An empty list gives an
	 * empty string, and infolist must be non-null.
	 */
	public static String getStringByList(List<HyInfoRelease> infolist){
		String contents="";
		for(int i=0;i<infolist.size();i++){
			contents += infolist.get(i).getInfoContent();
		}
		return contents;
	}
	
	//获取地理位置
	public static HyWeatherCity getWeatherCity(String str){
		// Walks result, then addressComponent, and reads city, province and district. Unlike the
		// weather parser, it returns null on any failure, so callers must check for null.
		HyWeatherCity weatherCity = new HyWeatherCity();
		try {
			JSONObject jsSt = new JSONObject(str);
			JSONObject jsResult = new JSONObject(jsSt.getString("result"));
			JSONObject jsComponent = new JSONObject(jsResult.getString("addressComponent"));
			
			weatherCity.setCity(jsComponent.getString("city"));
			weatherCity.setProvince(jsComponent.getString("province"));
			weatherCity.setDistrict(jsComponent.getString("district"));
		
		} catch (JSONException e) {
			weatherCity = null;
			Log.e(TAG,"JSONException:"+e.getMessage());
			e.printStackTrace();
		}
		
		return weatherCity;
	}
	
	/**
	 * Maps each element to an info post with image, title, content, creation time and author. The
	 * Content set here is what getStringByList joins.
	 */
	public static List<HyInfoRelease> getInfoRelease(String strjson){
		List<HyInfoRelease> list = null;
		try {
			JSONArray jsonArray = new JSONArray(strjson);
			list = new ArrayList<HyInfoRelease>();
			for(int i=0;i<jsonArray.length();i++){
				HyInfoRelease infoRelease = new HyInfoRelease();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				
				infoRelease.setInfoImage(jsonObject.getString("Image"));
				infoRelease.setInfoTitle(jsonObject.getString("Title"));
				infoRelease.setInfoContent(jsonObject.getString("Content"));
				infoRelease.setCreateTime(jsonObject.getString("CreateTime"));
				infoRelease.setAuthor(jsonObject.getString("Author"));
				list.add(infoRelease);
			}	
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
		}
	
	/**
	 * Joins the Content of every element with no separator. On a bad element it returns the text
	 * gathered so far, and on unparseable input it returns an empty string.
	 */
	public static String getTips(String strjson){
		String tips="";
		try {
			JSONArray jsonArray = new JSONArray(strjson);
			
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				tips += jsonObject.getString("Content");
			}	
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tips;
		}
	
	/**
	 * Reads the array stored under "list" in a wrapping object. The return inside the try means
	 * the later return is reached only after the catch has set the list to null.
	 */
	public static List<LiWeiRecord> getLWRecord(String dateStr){
		List<LiWeiRecord> listPublic=new ArrayList<LiWeiRecord>();
		try {
			JSONObject jsonObj=new JSONObject(dateStr);
			JSONArray json=new JSONArray(jsonObj.getString("list"));													
				for(int i=0;i<json.length();i++){					
					LiWeiRecord liweirecord=new LiWeiRecord();
					JSONObject jsonObject = json.getJSONObject(i);
					liweirecord.setId(jsonObject.getString("Id"));
					liweirecord.setCreateTime(jsonObject.getString("CreateTime"));
					liweirecord.setTitle(jsonObject.getString("Title"));
					liweirecord.setInformation(jsonObject.getString("Information"));
					listPublic.add(liweirecord);		
				}
			return listPublic;
		} catch (JSONException e) {
			listPublic=null;
		}
		
		return listPublic;
	}
	
	/**
	 * Flattens messages and their replies into one list. A message with no replies gives one
	 * record with no reply. A message with n replies gives n records, each repeating the message's
	 * index, time and content with one reply's id and time. Example: message 0 with no replies and
	 * message 1 with two give indexes 0, 1, 1.
	 */
	public static List<Record> getMessageRecord(String dateStr){
		List<Record> list=new ArrayList<Record>();
		try {
			JSONObject jsonObj=new JSONObject(dateStr);
			JSONArray json=new JSONArray(jsonObj.getString("list"));													
			
			for(int i=0;i<json.length();i++){					
				Record record = new Record(); 
				JSONObject jsonObject = json.getJSONObject(i);
				record.setIndex(i);
				record.setUserTime(jsonObject.getString("LWMessageCreateTime"));
				record.setContent(jsonObject.getString("LWMessageContent"));				
				// LWReplyLsit is read with exactly this spelling and parsed as an array. A missing
				// key makes the whole call return null.
				JSONArray replyArray=new JSONArray(jsonObject.getString("LWReplyLsit"));
				if(replyArray.length()<=0){
					record.setLiweirecord(null);
					list.add(record);
				}else{
					//回复
					for(int j=0;j<replyArray.length();j++){
						LiWeiRecord liweirecord=new LiWeiRecord();
						JSONObject replyJson = replyArray.getJSONObject(j);
						liweirecord.setId(replyJson.getString("LWReplyId"));
						liweirecord.setCreateTime(replyJson.getString("LWReplyCreateTime"));
						// The outer record is not added in this branch; each reply copies its
						// index, time and content instead.
						Record reply = new Record();
						reply.setIndex(i);
						reply.setUserTime(record.getUserTime());
						reply.setContent(record.getContent());
						reply.setLiweirecord(liweirecord);
						list.add(reply);	
					}
				}
			}
			return list;
			} catch (JSONException e) {
				list=null;
			}		
		return list;
	}
	
	/**
	 * Uses the lowercase id key alongside AreaName, and both are required for every element.
	 */
	public static List<RecodeAreaInfo> getRecodeAreaInfoList(String dateStr){
		List<RecodeAreaInfo> list=new ArrayList<RecodeAreaInfo>();
		try {
			JSONObject jsonObj=new JSONObject(dateStr);
			JSONArray json=new JSONArray(jsonObj.getString("list"));	
			for(int i=0;i<json.length();i++){
				RecodeAreaInfo areainfo=new RecodeAreaInfo();
				JSONObject jsonObject = json.getJSONObject(i);
				areainfo.setRecodeInfoId(jsonObject.getString("id"));
				areainfo.setRecodeContent(jsonObject.getString("AreaName"));
				list.add(areainfo);
			}
			return list;
		} catch (JSONException e) {
			list=null;
		}
		return list;
	}
	
	/**
	 * Reads only Contentcontent from each element. Any failure discards all entries and returns
	 * null.
	 */
	public static List<RecodeContent> getRecodeContentList(String dateStr){
		List<RecodeContent> list=new ArrayList<RecodeContent>();
		try {
			JSONObject jsonObj=new JSONObject(dateStr);
			JSONArray json=new JSONArray(jsonObj.getString("list"));	
			for(int i=0;i<json.length();i++){
				RecodeContent recodeContent=new RecodeContent();
				JSONObject jsonObject = json.getJSONObject(i);
				recodeContent.setContentInfo(jsonObject.getString("Contentcontent"));
				list.add(recodeContent);
			}
			return list;
		} catch (JSONException e) {
			list=null;
		}
		return list;
	}
	
	
}
