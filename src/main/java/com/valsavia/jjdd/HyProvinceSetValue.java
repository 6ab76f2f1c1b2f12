/*
 * Lists the province names in mApp.provinceList and saves the tapped name to shared preferences. A
 * static reference to the most recently created instance lets loadCityView act through that
 * instance. It shows a toast or opens HyCitySetValue, depending on whether mApp.cityList has
 * entries. The back key and the return button both just finish the activity.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.cymevia.entry.HyProvince;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("CommitPrefEdits")
public class HyProvinceSetValue extends ListActivity { 
	private ZxApp mApp;
	/**
	 * Set in every onCreate, so it points at the newest instance; loadCityView uses it instead of
	 * this for its context and for starting the city screen.
	 */
	private static HyProvinceSetValue hyProvince;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		hyProvince=this;
		setContentView(R.layout.old_activity_provinceset);
		mApp = (ZxApp) getApplicationContext(); 
        // Only the "listcontent" key is bound, so each row shows just the province name.
        SimpleAdapter groupadapter = new SimpleAdapter(this, getData(), R.layout.listcontent,  
        		new String[] { "listcontent" }, new int[] { R.id.txtimgname }); 
        setListAdapter(groupadapter); 
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.old_activity_provinceset);
		Drawable drawable = getResources().getDrawable(R.drawable.jjbackimage); 
		getWindow().setBackgroundDrawable(drawable);
	    Button listbackbtn = (Button) this.findViewById(R.id.provincefanhui);
	    listbackbtn.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) { 
		    	finish();
          }
        });
	}


  	@Override 
  	protected void onListItemClick(ListView l, View v, int position, long id) { 
   		// The position is used directly as an index into mApp.provinceList, matching the row order
   		// from getData; nothing is saved when that list is null.
   		if (mApp.provinceList!=null)
   		{
			List<HyProvince> provinceList = mApp.provinceList;
			HyProvince province = provinceList.get(position);
			String provinceName=province.getProvinceName();
			// The chosen name is stored under "province" in the
			// "ProvinceValue" file.
			SharedPreferences settings = getSharedPreferences("ProvinceValue", MODE_PRIVATE);
			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putString("province",provinceName);
			// commit writes the preference synchronously, and the activity stays open after
			// saving.
			localEditor.commit();
			boolean isTiYan = mApp.isTiYan;
		}
		super.onListItemClick(l, v, position, id);
	}
  	
    /**
     * Builds one row per province, in list order; a null province list gives an empty list and
     * therefore no rows.
     */
    private List<Map<String, Object>> getData() { 
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); 
        if (mApp.provinceList!=null)
        {
        	Iterator <HyProvince >iter = mApp.provinceList.iterator(); 
        	while (iter.hasNext()) { 
        		HyProvince t = iter.next(); 
        		String name= t.getProvinceName();
        		Map<String, Object> map = new HashMap<String, Object>(); 
        		map.put("listcontent", name);  
        		list.add(map); 
        	}
	        return list; 
        }
        return list;
    }

    /**
     * A null or empty city list is shown as a network failure; otherwise the city picker is
     * started.
     */
    public void loadCityView(){
    	if (mApp.cityList==null || mApp.cityList.isEmpty())
    	{
    		Toast.makeText(hyProvince, "网络失败，请检查网络连接", Toast.LENGTH_SHORT).show();
    	}
    	else{
			Intent intent = new Intent(hyProvince, HyCitySetValue.class); 
			hyProvince.startActivity(intent);
    	}
    }
    
    @Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) 
  	{ 
  		// Back finishes the activity but still returns false, so the key is reported as not
  		// handled; other keys return the default result.
  		boolean handled =false;
  		if (keyCode==KeyEvent.KEYCODE_BACK) 
  		{
  	  		finish();
  		} 
  		else
  		{ 
  			handled = super.onKeyDown(keyCode, event);
  		} 
  		return handled;
  	} 
}
