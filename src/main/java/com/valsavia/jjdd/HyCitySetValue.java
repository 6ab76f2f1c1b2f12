/*
 * Lists the city names from the app's shared cityList and, when a row is tapped, saves that city's
 * name under key "city" in the private "CityValue" preferences. getData turns each HyCity into a
 * one-entry map, which SimpleAdapter binds to the row's text view. List positions therefore match
 * cityList indices, and onListItemClick relies on this when it looks a city up by position. The
 * return button and the back key both close the screen.
 */
package com.valsavia.jjdd;

import android.app.Activity;
import android.app.ListActivity;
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

import com.cymevia.entry.HyCity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HyCitySetValue extends ListActivity {
	List<HyCity> cityList;

	public String listTitle;
	private ZxApp mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (ZxApp) getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fullscreen flags and the no-title request are applied before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.old_activity_cityset);
		// The adapter is built once from a snapshot of cityList, so later changes to mApp.cityList
		// do not appear until the screen is recreated.
		SimpleAdapter groupadapter = new SimpleAdapter(this, getData(),
				R.layout.listcontent,
				new String[] { "listcontent" },
				new int[] { R.id.txtimgname });
		this.setListAdapter(groupadapter);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.old_activity_cityset);
		Drawable drawable = this.getResources().getDrawable(R.drawable.jjbackimage);
		getWindow().setBackgroundDrawable(drawable);
		
		Button listbackbtn = (Button)this.findViewById(R.id.cityfanhui);
		
		listbackbtn.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				HyCitySetValue.this.finish();
			}
		});
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		// Looks up the tapped city in the current cityList by row position, which stays correct
		// only while that list matches the snapshot shown. A null list saves nothing, though super
		// is still called.
		if (mApp.cityList != null) {
			List<HyCity> cityList = mApp.cityList;
			HyCity city = cityList.get(position);
			String cityName = city.getCityName();
			SharedPreferences settings = getSharedPreferences("CityValue",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putString("city", cityName);
			// commit writes the value synchronously before the click handling continues.
			localEditor.commit();
			
			final boolean isTiYan = mApp.isTiYan;

		}

		super.onListItemClick(list, view, position, id);
	}

	private List<Map<String, Object>> getData()

	{
		List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
		// A null cityList yields an empty list, so the screen shows no rows.
		if (mApp.cityList != null) {
			Iterator<HyCity> iter = mApp.cityList.iterator();
			while (iter.hasNext()) {
				HyCity city = iter.next();
				String name = city.getCityName();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("listcontent", name);
				mylist.add(map);
			}

		}
		return mylist;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// 监听返回键
		case KeyEvent.KEYCODE_BACK: {
			// Back finishes the screen and returns false. Every other key falls through to the
			// default handling.
			finish();
			result = false;
		}
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}
}
