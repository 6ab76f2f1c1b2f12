package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu search SDK's DrivingRoutePlanOption: the two ends of a driving search.
 */
public class DrivingRoutePlanOption {

	PlanNode from, to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
