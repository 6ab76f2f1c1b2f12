package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's WalkingRouteResult: only the type is used.
 */
public class WalkingRouteResult extends SearchResult {
}
