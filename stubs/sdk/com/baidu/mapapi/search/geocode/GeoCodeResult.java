package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's GeoCodeResult: only the type is used.
 */
public class GeoCodeResult extends SearchResult {
}
