package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker or location icon, which this
 * stand-in does not draw.
 */
public class BitmapDescriptor {
}
