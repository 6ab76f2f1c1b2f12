/*
 * Holds one item with String ids, names, a description, several URL strings, a hit count as text,
 * a latitude and longitude pair, and pay and name-enable flags. Each value has a plain getter and
 * setter that stores or returns it unchanged.
 */
package com.cymevia.entry;

public class HyTreeLive {
	
	String mVideoId;
	String mVideoName;
	String mVideoDesc;
	boolean pay;
	String iconLinkURL;
	String iconURL;
	String url;
	/**
	 * Kept as a String, so counts are neither validated nor summed here.
	 */
	String hits;
	/**
	 * Latitude and Longitude are doubles defaulting to 0.0, so an item whose position was never
	 * set reads as 0,0.
	 */
	double Latitude;
	double Longitude;
	String VideoURL;
	String TreeLiveId;
	/**
	 * Read through getNameEnable and written through setNameEnable, not through an is-prefixed
	 * getter.
	 */
	boolean isNameEnable;
	String liveTitle;
	String audioFileURL;
	
	public String getLiveTitle() {
		return liveTitle;
	}
	public String getTreeLiveId() {
		return TreeLiveId;
	}
	public void setTreeLiveId(String treeLiveId) {
		TreeLiveId = treeLiveId;
	}
	public void setLiveTitle(String liveTitle) {
		this.liveTitle = liveTitle;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * The m-prefixed fields keep that prefix in their accessor names, as in getmVideoId and
	 * setmVideoName.
	 */
	public String getmVideoId() {
		return mVideoId;
	}
	public void setmVideoId(String mVideoId) {
		this.mVideoId = mVideoId;
	}
	public String getmVideoName() {
		return mVideoName;
	}
	public void setmVideoName(String mVideoName) {
		this.mVideoName = mVideoName;
	}
	public String getmVideoDesc() {
		return mVideoDesc;
	}
	public void setmVideoDesc(String mVideoDesc) {
		this.mVideoDesc = mVideoDesc;
	}
	public boolean getNameEnable() {
		return isNameEnable;
	}
	public void setNameEnable(boolean isNameEnable) {
		this.isNameEnable = isNameEnable;
	}
	public boolean isPay() {
		return pay;
	}
	public void setPay(boolean pay) {
		this.pay = pay;
	}
	public String getIconLinkURL() {
		return iconLinkURL;
	}
	public void setIconLinkURL(String iconLinkURL) {
		this.iconLinkURL = iconLinkURL;
	}
	public String getAudioFileURL() {
		return audioFileURL;
	}
	public void setAudioFileURL(String audioFileURL) {
		this.audioFileURL = audioFileURL;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getHits() {
		return hits;
	}
	public void setHits(String hits) {
		this.hits = hits;
	}
	public double getLatitude() {
		return Latitude;
	}
	public void setLatitude(double latitude) {
		Latitude = latitude;
	}
	public double getLongitude() {
		return Longitude;
	}
	public void setLongitude(double longitude) {
		Longitude = longitude;
	}
	public String getVideoURL() {
		return VideoURL;
	}
	public void setVideoURL(String videoURL) {
		VideoURL = videoURL;
	}


	
}
