/*
 * Callback interface with one no-argument method for bottom-click events.
 */
package com.valsavia.jjdd.sub;

/**
 * 底部点击监听
 * 
 */
public interface OnBottomClickListener 
{
	public void onBottomClick();
}
