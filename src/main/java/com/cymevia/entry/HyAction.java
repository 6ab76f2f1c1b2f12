/*
 * Holds only public static final String constants, each equal to its field name in lower case.
 */
package com.cymevia.entry;

public class HyAction {
	public final static String TREE = "tree";
	public final static String JQTC = "jqtc";
	public final static String TRAF = "traf";
	public final static String RULES = "rules";
	public final static String PARK = "park";
	public final static String BROAD = "broad";
	
	public final static String LABEL = "label";
	public final static String LIST = "list";
	public final static String VIEW = "view";

}
