/*
 * Compound title bar with a back button and a title shown in a custom font from assets. The
 * hosting screen supplies the back action through setTopBackClick.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class WJTopControl extends LinearLayout {
	
	Button topBackBtn;
	TextView topTitleTxt;
	
	OnClickListener topBackClick;

	public WJTopControl(Context context) {
		super(context);

		init(context);
	}

	public WJTopControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	@SuppressLint("NewApi")
	public WJTopControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.sub_topcontrol, this, true);

		topBackBtn = (Button) findViewById(R.id.wjtopbackbtn);
		topTitleTxt = (TextView) findViewById(R.id.wjtoptitletxt);
		
		// 应用字体文件
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/fzzzhjt.TTF");
		topTitleTxt.setTypeface(typeFace);
		
		topBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no null check here, so setTopBackClick must be called before the button
				// can be pressed.
				topBackClick.onClick(v);
			}
		});
		
	}
	
	/**
	 * INVISIBLE hides the button but keeps its space, so the title does not shift.
	 */
	public void setBackBtnInVisible(){
		topBackBtn.setVisibility(View.INVISIBLE);
	}
	
	public void setTopBackClick(OnClickListener onClickListener){
		this.topBackClick = onClickListener;
	}
	
}
