package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's TransitRouteResult: only the type is used.
 */
public class TransitRouteResult extends SearchResult {
}
