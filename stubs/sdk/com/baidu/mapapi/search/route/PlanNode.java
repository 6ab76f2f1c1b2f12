package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu search SDK's PlanNode: a route end named by city and place (the
 * stand-in keeps the place name).
 */
public class PlanNode {

	private final String name;

	private PlanNode(String name) {
		this.name = name;
	}

	public static PlanNode withCityNameAndPlaceName(String city, String name) {
		return new PlanNode(name);
	}

	public String getName() {
		return name;
	}
}
