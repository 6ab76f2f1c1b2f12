/*
 * Shows a short toast whose whole content is an inflated image layout, with the given resource set
 * as the background of its image view.
 */
package com.valsavia.jjdd.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valsavia.jjdd.R;

/**
 * 自定义消息提示框
 * 
 */
public class CustomToast {
	public enum WJErrorStatus {
		pwdunsame
	}
	
	public static void ImageToast(Context context,int resid){
		
		//获取填充器
        LayoutInflater inflater = LayoutInflater.from(context);
       //加载自定义的布局文件
       View toastview =inflater.inflate(R.layout.toast_image,null);
       
       ImageView imgtip = (ImageView)toastview.findViewById(R.id.wjerrortipimage);
       // resid must name a drawable or color resource; 0 removes the background, so the toast
       // shows no image.
       imgtip.setBackgroundResource(resid);
       
       //实例化Toast
       Toast toast=new Toast(context);
       //设置显示的时间
       toast.setDuration(Toast.LENGTH_SHORT);
       //把自定义的视图赋值给Toast
       toast.setView(toastview);
       //显示出来
       toast.show();
		
	}
	
	

}
