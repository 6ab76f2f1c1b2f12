/*
 * Holds a String id, a title, a pay flag and a list of HyTreeLive items, all with plain accessors.
 */
package com.cymevia.entry;

import java.util.List;

public class HyTreeGroup {
	
	String TreeGroupInfoId;
	String GroupTitle;
	/**
	 * Public as well as reachable through getLive and setLive, so callers can replace the list
	 * directly; it starts null.
	 */
	public List<HyTreeLive> live = null;
	boolean pay;
	
	
	public String getTreeGroupInfoId() {
		return TreeGroupInfoId;
	}
	public void setTreeGroupInfoId(String treeGroupInfoId) {
		TreeGroupInfoId = treeGroupInfoId;
	}
	public String getGroupTitle() {
		return GroupTitle;
	}
	public void setGroupTitle(String groupTitle) {
		GroupTitle = groupTitle;
	}
	public List<HyTreeLive> getLive() {
		return live;
	}
	public void setLive(List<HyTreeLive> live) {
		this.live = live;
	}
	public boolean isPay() {
		return pay;
	}
	public void setPay(boolean pay) {
		this.pay = pay;
	}

	
	
}
