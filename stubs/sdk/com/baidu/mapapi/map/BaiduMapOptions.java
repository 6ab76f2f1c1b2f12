package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BaiduMapOptions: only the type is used.
 */
public class BaiduMapOptions {
}
