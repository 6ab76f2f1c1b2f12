/*
 * Shows the traffic violation records in mApp.rulesLableList for the plate in mApp.queryCarNumber,
 * totals their fines and points, and lets the user save the car into one of two stored slots on
 * the app object. onCreate binds the views and runs getLawInfoList once. That method fills mylist
 * from the current lawInfoStatus filter and writes the totals into index, summoney and sumpoint.
 * The filter buttons change the status, rebuild the same list and notify the adapter. saveLawInfo
 * stores whatever totals the last rebuild left behind, so it only saves while the unhandled filter
 * is active.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.cymevia.entry.HyRulesLable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
@SuppressWarnings("deprecation")
public class HyLawInfo extends ActivityFirstTip {

	private ZxApp mApp =null;
	TextView acountMoneyView=null,acountSorceView=null,sumNote=null,saveCarInfo=null;
	// Taken directly from mApp.rulesLableList and read again on each rebuild; mylist is the row
	// data shared with adapternew.
	List<HyRulesLable> listData=null;
	List<HashMap<String, String>> mylist=null;
	SimpleAdapter adapternew; 
	// Used only as the loop counter in getLawInfoList.
	int i=0;
	int summoney=0;
	// index is the count of rows shown by the last rebuild and also the next row's zero-based
	// position; the two sums cover only those rows.
	int index=0,sumpoint=0;
	
	
	
	public enum  LawInfoStatus{handled,unhandle,totalresult};
	// Starts as unhandle so the first list, and any save, covers unhandled records.
	LawInfoStatus lawInfoStatus=LawInfoStatus.unhandle;
	LinearLayout llhandle;
	
	Button btnlawallresult,btnlawhandle,btnlawunhandle;
	
	TextView chklaw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lawresultinfo);
		mApp = (ZxApp)getApplicationContext();		
		lawInfoStatus=LawInfoStatus.unhandle; // 默认展示未处理违法信息
		// Needs a non-empty queryCarNumber: "A12345" becomes "新A  12345违法信息", with the first
		// character split from the rest.
		String strcarnum="新"+mApp.queryCarNumber.substring(0, 1) + "  "+mApp.queryCarNumber.substring(1) + "违法信息";
		ListView lv=(ListView)findViewById(R.id.lv);
		TextView txtcpwzxx=(TextView) findViewById(R.id.txtcpwzxx);
		txtcpwzxx.setTypeface(mApp.face);
		txtcpwzxx.setText(strcarnum);
		llhandle=(LinearLayout)findViewById(R.id.llhandle);
		saveCarInfo=(TextView)findViewById(R.id.savecarinfo);
		saveCarInfo.setOnClickListener(saveLawInfo);	
		acountMoneyView=(TextView)findViewById(R.id.lawinfo_acountmoney);
		acountMoneyView.setTypeface(mApp.face);
		acountSorceView=(TextView)findViewById(R.id.lawinfo_acountpoint);
		acountSorceView.setTypeface(mApp.face);
		sumNote=(TextView)findViewById(R.id.lawinfo_sumnote);
		sumNote.setTypeface(mApp.face);
		listData=mApp.rulesLableList;
		mylist=new ArrayList<HashMap<String,String>>();
	    LinearLayout judgehandleimage=(LinearLayout)findViewById(R.id.judgehandleimage);
	    LinearLayout lljudgehandle=(LinearLayout)findViewById(R.id.lljudgehandle);
	    chklaw=(TextView) findViewById(R.id.chklaw);
		llhandle.setOnClickListener(judgehandleclick);
		lljudgehandle.setOnClickListener(judgehandleclick);
		judgehandleimage.setOnClickListener(judgehandleclick);
		
		btnlawallresult=(Button)findViewById(R.id.btnlawallresult);
		btnlawhandle=(Button)findViewById(R.id.btnlawhandle);
		btnlawunhandle=(Button)findViewById(R.id.btnlawunhandle);
		btnlawallresult.setOnClickListener(judgehandleclick);
		btnlawhandle.setOnClickListener(judgehandleclick);
		btnlawunhandle.setOnClickListener(judgehandleclick);
			
		// Must run after the three summary TextViews are found, since it writes to them, and
		// before the adapter is built over mylist.
		getLawInfoList();
   		adapternew = new SimpleAdapter(this,mylist, //数据源 
       		R.layout.sub_lawinfocontent,//每一行的样式 
            new String[] { "number","time","place","content","money","score","cjdw","handle"},
            new int[] { R.id.txtwznum,R.id.txtwztime,R.id.txtwzaddress,R.id.txtwzcon,R.id.txtwzmoney,R.id.txtwzpoint,R.id.txtwzcj,R.id.txtwzhandle}); 
		lv.setAdapter(adapternew);
	
		//广告图片
		ImageButton ggButton=(ImageButton)findViewById(R.id.lawinfogg);
		// With an empty image URL no download starts and the button keeps its layout image.
		if(mApp.CarLawImageURL.equals(""))
		{
			
		}
		else{
		HttpConnDate.DownloadImageTask dlt=new HttpConnDate.DownloadImageTask(ggButton);
		dlt.execute(mApp.CarLawImageURL);
		}
		ggButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String notify="{"+
					       "\"Behavior\":\"7\","+
					       "\"Key\":\"CarLaw\","+
					       "\"VideoId\":\"\""+
					       "}";
				// The statistics report is sent on every tap, before the link is checked, so taps
				// with no link are still counted.
				HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx", mApp.session, notify); //统计
				
				// An empty link has no viewer, so nothing opens.
				if(mApp.CarLawLingURL.equals("")){
					return;
				}
				Uri urigg = Uri.parse(mApp.CarLawLingURL);
				Intent it = new Intent(Intent.ACTION_VIEW, urigg);
				startActivity(it);	
			}
		});
		
		//设置top标题栏
	    WJTopControl wjTopControl=(WJTopControl)findViewById(R.id.lawresulttopview);
	    wjTopControl.setTopBackClick(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});		
	   //设置底部按钮
		WJBottomControl wjBottomControl=(WJBottomControl)findViewById(R.id.lawresultbotview);
		wjBottomControl.setmainClick(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				startActivity(new Intent(getApplicationContext(),HyMain.class));
				finish();				
			}
			
		});
		wjBottomControl.setPersonalClick(new OnClickListener(){
			@Override
			public void onClick(View v) {	
				// An empty userphone is treated as not logged in and opens Login instead of the
				// personal center.
				if (mApp.userphone.equals("")) {
					startActivity(new Intent(getApplicationContext(),Login.class));
				}
				else{
					startActivity(new Intent(getApplicationContext(),ActivityPersonalCenter.class));
					
				}				
			}
			
		});
		// Hands two guide drawables, the logo view id and mApp.gCarCollectGuide to the setters
		// inherited from ActivityFirstTip.
		int[] gudeList={R.drawable.carcollect,R.drawable.carhandle_namal};
		setGuideResourceIds(gudeList);
		setGuideViewId(R.id.lawinfo_view);//设置logo区域	
		setmParam(mApp.gCarCollectGuide);
		
	}
	OnClickListener saveLawInfo=new OnClickListener() {		
		@Override
		public void onClick(View v) {				
			// The totals reflect only the rows of the active filter, so saving under another
			// filter would store the wrong counts and sums.
			if(LawInfoStatus.unhandle!=lawInfoStatus){
				Toast.makeText(HyLawInfo.this, "请保存未处理违章信息，方便您快速查看", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// A plate already in either slot is not stored twice.
			if((mApp.queryCarNumber.equals(mApp.mCarNumberFirst.getString())||mApp.queryCarNumber.equals(mApp.mCarNumberSecond.getString()))){
				Toast.makeText(HyLawInfo.this, "此车辆信息已保存", Toast.LENGTH_SHORT).show();
			}else{
				// Fills the first empty slot; when both are taken, the else branch below
				// overwrites the first slot and the second stays as it is.
				if(mApp.mCarNumberFirst.getString().equals("")){
					mApp.mCarNumberFirst.set(mApp.queryCarNumber);
					mApp.mCarJiaFirst.set(mApp.queryCarJia);
					mApp.mCarTypeFirst.set(mApp.queryCarType);						
					mApp.mCarFreqFirst.set(""+index);
					mApp.mCarMoneyFirst.set(""+summoney);
					mApp.mCarScoreFirst.set(""+sumpoint);
					
				}else if(mApp.mCarNumberSecond.getString().equals("")){
					mApp.mCarNumberSecond.set(mApp.queryCarNumber);
					mApp.mCarTypeSecond.set(mApp.queryCarType);
					mApp.mCarJiaSecond.set(mApp.queryCarJia);
					mApp.mCarFreqSecond.set(""+index);
					mApp.mCarMoneySecond.set(""+summoney);
					mApp.mCarScoreSecond.set(""+sumpoint);
					
				}else{
					mApp.mCarNumberFirst.set(mApp.queryCarNumber);
					mApp.mCarJiaFirst.set(mApp.queryCarJia);
					mApp.mCarTypeFirst.set(mApp.queryCarType);						
					mApp.mCarFreqFirst.set(""+index);
					mApp.mCarMoneyFirst.set(""+summoney);
					mApp.mCarScoreFirst.set(""+sumpoint);
					
				}
				Toast.makeText(HyLawInfo.this, "保存成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				// Other components listening for "action.refresh" are told that the stored cars
				// changed.
				intent.setAction("action.refresh");
				HyLawInfo.this.sendBroadcast(intent);
				
			}
		}
	};
		OnClickListener judgehandleclick=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the three buttons carry a filter tag; a tap on the layouts around them changes nothing.
				if(!(v instanceof Button)){
					return;
				}
				ClearBtnBackground();
				Button b1=(Button)v;
				b1.setBackgroundResource(R.drawable.roadareapush);
				// The tag must parse as an integer: 0 selects all, 1 handled and 2 unhandled. Any
				// other value keeps the old status but still highlights the button and rebuilds
				// the list.
				int tagBtn=Integer.parseInt(b1.getTag().toString());
				switch (tagBtn) {
				case 0:
					lawInfoStatus=LawInfoStatus.totalresult;
					break;
				case 1:
					lawInfoStatus=LawInfoStatus.handled;
					break;
				case 2:
					lawInfoStatus=LawInfoStatus.unhandle;
					break;
		
				default:
					break;
				}
				getLawInfoList();//数据刷新
				// mylist is cleared and refilled in place, so the adapter sees the new rows only
				// after this notification.
				adapternew.notifyDataSetChanged(); //此行代码不可以注销
			}
		};
		
	// Resets all three filter buttons to the unselected background before the tapped one is
	// highlighted.
	private void ClearBtnBackground(){
		
		btnlawallresult.setBackgroundResource(R.drawable.registgetcode);
		btnlawhandle.setBackgroundResource(R.drawable.registgetcode);
		btnlawunhandle.setBackgroundResource(R.drawable.registgetcode);
	}
	// Rebuilds mylist and the totals from scratch, so repeated calls with the same status give the
	// same result.
	private void getLawInfoList(){
		mylist.clear();
		index=0;
		summoney=0;
		sumpoint=0;
		for(i=0;i<listData.size();i++){
			int indexMoney=0;
			int indexScore=0;	
			HashMap<String, String> map = new HashMap<String, String>();
			HyRulesLable rules=listData.get(i);
			// Every record gets a map, but only records that match the filter are added to mylist
			// below.
			map.put("time", "时间:"+rules.getRdateline());
			map.put("place", "违法地址:"+rules.getRaddress());
			map.put("content", "违法内容:"+rules.getRtype());
			map.put("money", "罚金:"+rules.getRmoney());
			map.put("score", "违法记分:"+rules.getRscore());
			map.put("cjdw", "发现机关:"+rules.getJgName());
			if(rules.isCarlawhandle()){
				map.put("handle", "处理结果:已处理");
			}
			else{
				map.put("handle", "处理结果:未处理");
			}
			// An empty money or score string counts as zero.
			indexMoney=(rules.getRmoney().equals(""))?0:Integer.parseInt(rules.getRmoney());
			indexScore=(rules.getRscore().equals(""))?0:Integer.parseInt(rules.getRscore());
			// A record outside the filter has its amounts zeroed, so the sums match the shown
			// rows. With one handled record (200, 3) and one unhandled record (100, 2), unhandle
			// gives index 1, summoney 100 and sumpoint 2, while totalresult gives 2, 300 and 5.
			switch (lawInfoStatus) {		
			case totalresult:
				// The displayed number is the record's one-based position among the shown rows,
				// not among all records.
				map.put("number", index+1+"");
				map.put("listnum", (index+1)+"");
				mylist.add(map);
				index++;
				break;
			case handled:
				if(rules.isCarlawhandle()){
					map.put("number", index+1+"");
					map.put("listnum", (index+1)+"");
					mylist.add(map);
					index++;	
				}
				else{
					indexMoney=0;
					indexScore=0;
				}
				break;
			case unhandle:
				if(rules.isCarlawhandle()){
					indexMoney=0;
					indexScore=0;
				}
				else{
					map.put("number", index+1+"");
					map.put("listnum", (index+1)+"");
					mylist.add(map);
					index++;
				}
				break;
			default:
				break;
			}
			try{
				summoney+=indexMoney;
				sumpoint+=indexScore;
			}
			catch(Exception ex){}
		}
		// Summary texts are refreshed on every rebuild, so they always follow the active filter.
		acountMoneyView.setText("罚金:"+String.valueOf(summoney)+"元");
		acountSorceView.setText("扣分:"+String.valueOf(sumpoint)+"分");	
		sumNote.setText("总计:"+index+"次");
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		// Only delegates; no request result is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//退出当前界面，快速连击时只做提示
	private boolean ActivityExit(){
		boolean result=false;
		// A second press that counts as a fast double click only shows a toast and returns false,
		// leaving the activity open.
		if (DensityUtil.Utils.isFastDoubleClick()) {
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
		}else {
	    // The result code is the ordinal of mApp.loginstaus, passed back to whichever activity
	    // started this one.
	    setResult(mApp.loginstaus.ordinal());
		finish();
		result=true;
	    }
		return result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
		   // The back key is fully handled by ActivityExit, and its return value is passed on
		   // unchanged.
		   return ActivityExit();
		}
	    return super.onKeyDown(keyCode, event);
	}
}
