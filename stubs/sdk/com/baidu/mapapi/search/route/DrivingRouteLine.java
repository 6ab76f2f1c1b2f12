package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu search SDK's DrivingRouteLine: a driving route between two named ends.
 */
public class DrivingRouteLine {

	private final PlanNode starting, terminal;

	DrivingRouteLine(PlanNode starting, PlanNode terminal) {
		this.starting = starting;
		this.terminal = terminal;
	}

	public PlanNode getStarting() {
		return starting;
	}

	public PlanNode getTerminal() {
		return terminal;
	}
}
