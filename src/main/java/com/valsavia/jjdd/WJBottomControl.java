/*
 * Compound bottom bar that inflates its layout into this LinearLayout. It turns the layout's two
 * image buttons into hooks, and the hosting screen supplies their handlers later through the
 * setters.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class WJBottomControl extends LinearLayout {
	
	ImageButton mainBtn;
	ImageButton personalBtn;
	
	OnClickListener mainClick;
	OnClickListener personalClick;

	public WJBottomControl(Context context) {
		super(context);

		// All three constructors go through init, so the bar is built the same way whether it is
		// created in code or from XML.
		init(context, null, 0);
	}

	public WJBottomControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public WJBottomControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// With attachToRoot set to true, the inflated views become children of this bar, which
		// lets findViewById on this bar find the buttons.
		LayoutInflater.from(context).inflate(R.layout.sub_bottomcontrol, this, true);

		mainBtn = (ImageButton) findViewById(R.id.wjmainBtn);
		personalBtn = (ImageButton) findViewById(R.id.wjpersonalbtn);
		
		mainBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click that comes before a handler is set is ignored.
				if(mainClick != null){
					mainClick.onClick(v);
				}
			}
		});
		
		personalBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(personalClick != null){
					personalClick.onClick(v);
				}
			}
		});
		
	}
	
	public void setmainClick(OnClickListener onClickListener){
		this.mainClick = onClickListener;
	}
	
	public void setPersonalClick(OnClickListener onClickListener){
		this.personalClick = onClickListener;
	}
	
}
