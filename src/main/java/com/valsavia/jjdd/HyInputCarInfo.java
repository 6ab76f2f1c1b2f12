/*
 * Lets the user look up traffic violations for a vehicle by a six-character plate, a six-character
 * chassis suffix and a plate colour, and lets them re-query or delete up to two saved vehicles
 * held in the ZxApp application object. Each query path ends in getLawInfoByReqType, which records
 * currentCarNum and currentCarType and posts the form to the server asynchronously. handlerLawInfo
 * then reads those fields together with currentCarJia. Depending on the reply, the handler shows a
 * message dialog, issues a second request with query type 1, or stores the parsed list in mApp and
 * opens HyLawInfo. When a started activity returns, showCarLawInfo reloads the saved-car snapshot
 * and redraws the inputs and history rows.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.jjdd.sub.CustomToast;
import com.valsavia.util.DensityUtil;
import com.valsavia.util.HttpConnDate;
import com.valsavia.util.HyGetDateList;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/* 
 * 功能模块： 交通违法查询页面-输入车辆详细信息
 */
@SuppressLint({ "HandlerLeak", "DefaultLocale", "InflateParams" })
public class HyInputCarInfo extends ActivityFirstTip
{
    // Backing array for adapter; its order matches the plate-type values 1 (黄牌) and 2 (蓝牌) used in
    // currentCarType.
    private final String[] carType={"黄牌", "蓝牌"};
    private ArrayAdapter<String> adapter;
	EditText carNumber=null;    // 车牌号                 
	EditText txtchejia=null;    // 车加号/车架号                   
	Timer timer;
	ZxApp mApp=null;            // 用户账户信息集合辅助类                 
	AlertDialog diabuilder;

	// Set by the type picker and by showCarLawInfo, and overwritten by every getLawInfoByReqType
	// call; it is sent as "0" plus the value, so 1 becomes "01".
	int currentCarType=1;//查询车辆的类型 1,黄牌（默认） 2，蓝牌                    
	// Assigned only in getLawInfoByReqType and read later by handlerLawInfo, so the reply is
	// always matched with the most recent request.
	String currentCarNum; // 当前车牌信息                  
	// Set before each request by the query button or a history row, because handlerLawInfo
	// compares it with the chassis in the reply and copies it into mApp.
	String currentCarJia; // 当前车架/车加信息                  
    // Kept as fields so the buttons inside each dialog can dismiss it; opening a dialog again
    // replaces the reference.
    AlertDialog diamov, del;
    TextView type_car;
	int delCarIndex=1;
    AlertDialog dia;                   

    ImageView down;//指示查询车型的下拉标志                    
    
    // The visibility of ll1 and ll2 decides whether a click on the outer rows llF1 and llF2 starts
    // a query.
    LinearLayout ll1,ll2,llF1,llF2; //历史车辆行                   
    TextView tvCarNumber1, tvCarNumber2, lawResult1,lawResult2;                  
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lawinputinfo); 

        // The application object carries the font, the saved vehicles, the server URL and the
        // session that the rest of this screen reads.
        mApp=(ZxApp)getApplicationContext();
        delCarIndex=0;

   		//车架车加的文字样式
   		TextView txtlabchejia=(TextView)findViewById(R.id.txtlabchejia);
		Typeface typeface=mApp.face;//获取字体
   		txtlabchejia.setTypeface(typeface);
   		TextView txtlabnumber=(TextView)findViewById(R.id.txtlabnumber);
		txtlabnumber.setTypeface(typeface);
   		TextView txtlabtype=(TextView)findViewById(R.id.txtlabtype);
		txtlabtype.setTypeface(typeface);
         
		//车加的弹出按钮
		ImageView carjiadialog=(ImageView)findViewById(R.id.carjiadialog);
		// Opens a dialog whose confirmed text is written into txtchejia.
		carjiadialog.setOnClickListener(InputCarCode);

		// 查询按钮控件
		Button makesure=(Button)findViewById(R.id.inputcarinfo_back);
		makesure.setOnClickListener(checkCarLawQuery);

		// 车牌输入框控件
		carNumber=(EditText)findViewById(R.id.inputcarinfo_carnumber);
		txtchejia = (EditText)findViewById(R.id.txtchejia); // 车架输入框控件
		type_car=(TextView)findViewById(R.id.type_car);//当前车辆的类型 即右上角下拉按钮点击后左边的文字 

		//历史车辆行id创建
		ll1 = (LinearLayout) findViewById(R.id.llsavedson1);
		tvCarNumber1 = (TextView) findViewById(R.id.carnumber1);
		lawResult1 = (TextView) findViewById(R.id.lawresult1);
		ll2 = (LinearLayout) findViewById(R.id.llsavedson2);
		tvCarNumber2 = (TextView) findViewById(R.id.carnumber2);
		lawResult2 = (TextView) findViewById(R.id.lawresult2);

		llF1=(LinearLayout)findViewById(R.id.llsaved1); // 车辆检索行控件
		llF2=(LinearLayout)findViewById(R.id.llsaved2);

		ImageView iv1 = (ImageView) findViewById(R.id.ivdelete1);
		ImageView iv2 = (ImageView) findViewById(R.id.ivdelete2);

		//汽车类型选中显示下拉框
		down=(ImageView)findViewById(R.id.down);
		down.setOnClickListener(ShowSelectCarType);

		//历史车辆1点击函数
		llF1.setOnClickListener(new View.OnClickListener()
		{		
			@Override
			public void onClick(View arg0) {
				// 当且仅当控件ll1显示的时候才允许检索
				if (ll1.getVisibility()==View.VISIBLE) {
					if(DensityUtil.Utils.isFastDoubleClick()){
						Toast.makeText(getApplicationContext(),
								"您点击太快，请休息一会...", Toast.LENGTH_SHORT).show(); 
					} else{
						// A saved slot with an empty plate or type -1 cannot be queried, so the
						// user is asked to delete and save it again.
						if(carNumberFirst.equals("") || -1==carTypeFirst )
						{
							Toast.makeText(getApplicationContext(), "您保存的车辆信息丢失，请删除后重新保存", Toast.LENGTH_SHORT).show();
							return;
						}

						Toast.makeText(getApplicationContext(), "信息检索中，请稍候……", Toast.LENGTH_SHORT).show();
						// Loads this slot's chassis into currentCarJia before the request, because
						// the handler compares it with the reply; saved cars go straight to query
						// type 1, while the query button uses 0.
						currentCarJia=carJiaFirst;
						getLawInfoByReqType(carNumberFirst,carTypeFirst,1); // 获取交通违法信息
					}
				}
			}

		});
		//历史车辆2点击函数
		llF2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// 当且仅当控件ll2显示的时候才允许检索
				if (ll2.getVisibility()==View.VISIBLE) {
					if(DensityUtil.Utils.isFastDoubleClick()){
						Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show(); 
					} else{
						if(carNumberSecond.equals("") || -1==carTypeSecond )
						{
							Toast.makeText(getApplicationContext(), "您保存的车辆信息丢失，请删除后重新保存", Toast.LENGTH_SHORT).show();
							return;
						}

						Toast.makeText(getApplicationContext(), "信息检索中，请稍候……", Toast.LENGTH_SHORT).show();
						currentCarJia=carJiaSecond;
						getLawInfoByReqType(carNumberSecond,carTypeSecond,1); // 获取交通违法信息
					}
				}
			}
		});

		//历史车辆删除按钮
		iv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each delete icon passes its slot number, 1 or 2, to the confirmation dialog.
				deleteCarInfo(1);
			}
		});
		iv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCarInfo(2);
			}
		});

		adapter = new ArrayAdapter<String>(this, R.layout.spinner, carType);
		adapter.setDropDownViewResource(R.layout.position);

		//历史车辆显示的设置
		showCarLawInfo();

		//广告页面
		ImageButton ggButton=(ImageButton)findViewById(R.id.carinfogg);
		// The ad image is downloaded only when a URL is configured; otherwise the button keeps its
		// layout image.
		if (!mApp.CarInfoImageURL.equals(""))
		{
			HttpConnDate.DownloadImageTask dlt=new HttpConnDate.DownloadImageTask(ggButton);
			dlt.execute(mApp.CarInfoImageURL);
		}
		ggButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The statistics call is sent on every click, even when no link is configured and
				// the method returns right after it.
				String notify="{\"Behavior\":\"7\",\"Key\":\"CarInfo\",\"VideoId\":\"\"}";
				HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx",mApp.session,notify);
				if(mApp.CarInfoLingURL.equals("")){
					return;
				}
				Uri urigg=Uri.parse(mApp.CarInfoLingURL);  
				Intent it=new Intent(Intent.ACTION_VIEW,urigg);
				startActivity(it);
			}
		});
		
		//顶部控件
		WJTopControl wjTopControl=(WJTopControl)findViewById(R.id.inputtopview);
		wjTopControl.setTopBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WJBottomControl wjBottomControl=(WJBottomControl)findViewById(R.id.inputbottomview);
		wjBottomControl.setmainClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the main screen and closes this one, so back does not return here.
				startActivity(new Intent(getApplicationContext(), HyMain.class));
				finish();
			}
		});
		wjBottomControl.setPersonalClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty userphone is treated as logged out, which sends the user to Login
				// instead of the personal centre.
				if(mApp.userphone.equals(""))
					startActivity(new Intent(getApplicationContext(), Login.class));
				else
					startActivity(new Intent(getApplicationContext(), ActivityPersonalCenter.class));
			}
		});
    }

	//读取本地保存的车辆信息 其中的车牌1,2是历史车辆检索行上的信息
	String carNumberFirst;          // 车牌1
	// These slot fields are a snapshot of mApp that only getUserCarInfo refreshes, through
	// showCarLawInfo; the row click handlers read the snapshot, so it must be reloaded after mApp
	// changes.
	String carJiaFirst;             // 车架1
	int carTypeFirst;               // 车牌类型1
	
	String carFreqFirst;            // 历史车辆检索信息次数1
	String carMoneyFirst;           // 历史车辆检索信息金额1
	String carScoreFirst;           // 历史车辆检索信息记分1
	
	String carNumberSecond;         // 车牌2
	String carJiaSecond;            // 车架2
	int carTypeSecond;              // 车牌类型2
	String carFreqSecond;           // 历史车辆检索信息次数2
	String carMoneySecond;          // 历史车辆检索信息金额2
	String carScoreSecond;          // 历史车辆检索信息记分2
	
	//获取保存的车辆信息
	private void getUserCarInfo()
	{
		// Copies both slots from the ZxApp wrappers; the type is read as an int, and the row
		// handlers treat -1 as missing.
		carNumberFirst =mApp.mCarNumberFirst.getString();
		carJiaFirst =mApp.mCarJiaFirst.getString();
		carTypeFirst =mApp.mCarTypeFirst.getInt();
		carFreqFirst =mApp.mCarFreqFirst.getString();
		carMoneyFirst =mApp.mCarMoneyFirst.getString();
		carScoreFirst =mApp.mCarScoreFirst.getString();
		// 第二次车辆信息查询信息读取
		carNumberSecond =mApp.mCarNumberSecond.getString();
		carJiaSecond =mApp.mCarJiaSecond.getString();
		carTypeSecond =mApp.mCarTypeSecond.getInt();
		carFreqSecond =mApp.mCarFreqSecond.getString();
		carMoneySecond =mApp.mCarMoneySecond.getString();
		carScoreSecond =mApp.mCarScoreSecond.getString();
	}

	//点击按钮弹出车加/车架输入框
	View.OnClickListener InputCarCode=new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
		
		    // The dialog inflates a shared search layout and replaces its prompt text; the
		    // confirmed value is only trimmed here, and its length is checked when the query is
		    // submitted.
		    View textEntryView = LayoutInflater.from(HyInputCarInfo.this).inflate(R.layout.dialog_mapsearchmovie, null);
		    final EditText content=(EditText)textEntryView.findViewById(R.id.txtmoviecon);
		    TextView txtinfo=(TextView)textEntryView.findViewById(R.id.txtdialog);
		    txtinfo.setText("请输入车辆识别代号后六位");
		    Button btn=(Button)textEntryView.findViewById(R.id.searmovstart);
		    Button btnexit=(Button)textEntryView.findViewById(R.id.searmovexit); 

		    btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					diamov.dismiss();
					txtchejia.setText(content.getText().toString().trim());
				}		
			}); 
		    
		    btnexit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					diamov.dismiss();
				}
			});
			
			// The width is set after show() because the window attributes are changed on the shown
			// dialog; for example, a 1080 px wide screen gives 864 px.
			diamov = new AlertDialog.Builder(HyInputCarInfo.this).setView(textEntryView).setCancelable(true).show();
			DisplayMetrics dm=new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth=dm.widthPixels;
			android.view.WindowManager.LayoutParams params = diamov.getWindow().getAttributes();
			params.width=(int) (screenWidth*0.8);
			diamov.getWindow().setAttributes(params);
			
			// Asks for the soft keyboard on the dialog's EditText 200 ms later instead of at once.
			new Handler().postDelayed(new Runnable() {
			    public void run() {
			        InputMethodManager inputManager = (InputMethodManager) content
			            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			        inputManager.showSoftInput(content, 0);
			    }
			}, 200); 

		}
	};	
	
	//类型文本选择器
	View.OnClickListener ShowSelectCarType=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		
			// Choosing a colour updates both the label and currentCarType; cancelling the dialog
			// leaves both unchanged.
			View myView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_choosetype, null);
			ImageView type_yellow=(ImageView)myView.findViewById(R.id.type_yellow);
			ImageView type_blue=(ImageView)myView.findViewById(R.id.type_blue);
			
			type_yellow.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View arg0) {
					type_car.setText("黄牌");
					currentCarType=1;
					dia.dismiss();
				}
			});

			type_blue.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					type_car.setText("蓝牌");
					currentCarType=2;
					dia.dismiss();
				}
			});
			// Stored in dia so the two image listeners above can close it.
			dia = new AlertDialog.Builder(HyInputCarInfo.this).setView(myView).setCancelable(true).show();
			DisplayMetrics dm=new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth=dm.widthPixels;
			android.view.WindowManager.LayoutParams params = dia.getWindow().getAttributes();
			params.width=(int) (screenWidth*0.8);
			dia.getWindow().setAttributes(params);
		}
	};

	/*
	* 车辆信息检测按钮响应事件
	*/
	View.OnClickListener checkCarLawQuery = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The fast-click guard runs before validation, so a rapid second tap never reaches the
			// server.
			if (DensityUtil.Utils.isFastDoubleClick())
			{
				Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
				return;
			}

			// The plate is upper-cased and must be exactly 6 characters, so "a12345" becomes
			// "A12345"; the chassis is only trimmed and must also be 6 characters.
			String tempCarNumber = carNumber.getText().toString().trim().toUpperCase();
			String tempCarJia = txtchejia.getText().toString().trim();
			if (tempCarNumber.equals("") || tempCarNumber.length() != 6)
			{
				CustomToast.ImageToast(getApplicationContext(), R.drawable.error_carnum);
				return;
			}

			if (tempCarJia.equals("") || tempCarJia.length() != 6)
			{
				CustomToast.ImageToast(getApplicationContext(), R.drawable.error_carcode);
				return;
			}
			currentCarJia = tempCarJia;
			// Writes the normalized plate back so the field shows what was sent.
			carNumber.setText(tempCarNumber);
			Toast.makeText(getApplicationContext(), "信息检索中，请稍候……", Toast.LENGTH_SHORT).show();
			// Manual queries use query type 0; the handler may follow up with type 1.
			getLawInfoByReqType(tempCarNumber, currentCarType, 0);
		}
	};

	/*
	车辆违章信息检索返回
	*/
	private Handler handlerLawInfo = new HttpHandler(this)
	{
		@Override
		protected void succeed(String result)
		{
			super.succeed(result);

			// If parsing fails or the reply is not a JSON array, resultNum stays empty and the
			// reply goes to the final else branch.
			String resultNum = "";
			try {
				resultNum = new JSONArray(result).getJSONObject(0).getString("error");
			} catch (JSONException je) {}

			// Codes "0", "-1" and "-3" each end the lookup with a message dialog; for example,
			// [{"error":"-1"}] shows the second message.
			if (resultNum.equals("0"))
			{
				dialog("未查询到此车辆的交通违法信息");
			}
			else if (resultNum.equals("-1"))
			{
				dialog("未检测到车辆违法信息\n或车辆资料输入错误!");
			}
		 	else if (resultNum.equals("-3"))
		 	{
				dialog("未检测到车架号\n或车辆资料输入错误 !");
			}
			else
			{
				// When the reply's chassis matches the one entered, the same plate and type are
				// requested again with query type 1, and that reply returns to this same handler.
				String chassis=HyGetDateList.GetCarJiaNumber(result);  //车架号
				if(!chassis.equals("") && currentCarJia.equals(chassis))
				{
					getLawInfoByReqType(currentCarNum, currentCarType, 1);// 以请求类型 1 重新查询
				}
				else
				{
					// The parsed list goes into mApp instead of the intent, so HyLawInfo reads it
					// from there together with the query plate, chassis and type stored below.
					mApp.rulesLableList=HyGetDateList.analyzeCarInfo(result);
					if(mApp.rulesLableList != null && mApp.rulesLableList.size()>0)
					{
						mApp.queryCarNumber = currentCarNum;
						mApp.queryCarJia = currentCarJia;
						mApp.queryCarType = currentCarType;
						Intent intent = new Intent(HyInputCarInfo.this, HyLawInfo.class);
						// Request code 1; onActivityResult refreshes the history rows whatever
						// code comes back.
						startActivityForResult(intent, 1);
					}
					else
					{
						dialog("未查询到此车辆的交通违法信息");
					}
					//下面代码为信息提交服务监控器
					String notify="{\"Behavior\":\"3\",\"LPNumber\":\"新"+currentCarNum+"\",\"Color\":\""+currentCarType+"\",\"CNumber\":\""+currentCarJia+"\"}";
					HttpConnDate.setUserInfoDate(mApp.serverUrl+"SoftStatistical.aspx",mApp.session,notify);
				}
			}
		}
		
		@Override
		protected void failed(String result)
		{
			super.succeed(result);
			// A network failure only shows a toast; no dialog opens and the inputs are kept.
			Toast.makeText(getApplicationContext(), "网络异常，请重新选择网络", Toast.LENGTH_SHORT).show();
		}
	};

	// Asks for confirmation before clearing a saved slot; the dialog cannot be cancelled, so one
	// of its two buttons must be pressed.
	private void deleteCarInfo(final int carIndex)
	{
		View myView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_delcarinfo, null);
		Button userExit = (Button)myView.findViewById(R.id.deleteno);
		Button yesExit = (Button)myView.findViewById(R.id.deleteyes);
		
		userExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				del.dismiss();	
			}
		});
		
		yesExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears slot 1 or 2 in mApp, then redraws at once so that slot's row hides and
				// its click is ignored.
				mApp.ClearFirstCarInfo(carIndex);
				showCarLawInfo();

				del.dismiss();
			}
		});
		
		del = new AlertDialog.Builder(HyInputCarInfo.this).setView(myView).setCancelable(false).show();
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		android.view.WindowManager.LayoutParams params = del.getWindow().getAttributes();
		// Unlike the other dialogs, this one takes the full screen width and is drawn at 80%
		// opacity.
		params.width=screenWidth;
		params.alpha=(float) 0.8; 
		del.getWindow().setAttributes(params);
	}
	
	private void getLawInfoByReqType(String carNumber, int carType, int requestType)
	{
		// Both values must be stored before the asynchronous post, because handlerLawInfo reads
		// them when the reply arrives.
		currentCarNum = carNumber;
		currentCarType = carType;

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("carnumber",carNumber));
		// The plate type is sent zero-padded, so 2 is sent as "02"; querytype is the caller's 0 or
		// 1.
		params.add(new BasicNameValuePair("cartype","0"+carType));
		params.add(new BasicNameValuePair("querytype",""+requestType));//查询请求类型
		params.add(new BasicNameValuePair("requesttype","0"));
		params.add(new BasicNameValuePair("isbutton","0"));
		
		// The endpoint is built from the carurl string resource and the given path.
		String urlString = HttpConnectionUtils.getUrlFromResources(this, R.string.carurl, "WLMQJJLawInfo/wlmqjj");
		Log.e(HyInputCarInfo.class.getSimpleName(), "WLMQJJLawInfo:" + urlString);
		// The reply is delivered to handlerLawInfo's succeed or failed.
		HttpConnectionUtils httpUtils = new HttpConnectionUtils(handlerLawInfo);
		httpUtils.post(urlString, params, "");
	}
	
	private void showCarLawInfo()
	{
		// Reloads the slot snapshot first so the row handlers and the text below use current mApp
		// values.
		getUserCarInfo();
		// 默认显示最近一次保存的车辆信息  
		
		if(!mApp.mCarNumberFirst.getString().equals(""))
		{
			// Prefills the inputs with the first saved car, overwriting anything the user typed,
			// including after returning from HyLawInfo.
			this.carNumber.setText(mApp.mCarNumberFirst.getString());
			this.txtchejia.setText(mApp.mCarJiaFirst.getString());
		}

		// 车牌类型选择-显示当前车牌类型
		if(1==mApp.queryCarType)
		{
			// Any queryCarType other than 1 selects the blue plate.
			this.type_car.setText("黄牌");
			currentCarType = 1;
		}
		else
		{
			this.type_car.setText("蓝牌");
			currentCarType = 2;
		}

		// 历史车辆检索显示
		if(!mApp.mCarNumberFirst.getString().equals(""))
		{
			this.ll1.setVisibility(View.VISIBLE);
			// Shows the plate as "新", its first character, two spaces and the rest; for example,
			// "A12345" gives "新A  12345". The empty check above guarantees substring has a
			// character to take.
			tvCarNumber1.setText("新"+carNumberFirst.substring(0,1)+"  "+carNumberFirst.substring(1));
			lawResult1.setText("违章  "+carFreqFirst+"次  罚款  "+carMoneyFirst+" 元  扣 "+carScoreFirst+" 分");
		}
		else
		{
			// INVISIBLE keeps the row's space in the layout and also blocks the llF1 click
			// handler.
			this.ll1.setVisibility(View.INVISIBLE);
		}

		if(!mApp.mCarNumberSecond.getString().equals(""))
		{
			this.ll2.setVisibility(View.VISIBLE);
			tvCarNumber2.setText("新"+carNumberSecond.substring(0,1)+"  "+carNumberSecond.substring(1));
			lawResult2.setText("违章  "+carFreqSecond+"次  罚款  "+carMoneySecond+" 元  扣 "+carScoreSecond+" 分");
		}
		else
		{
			this.ll2.setVisibility(View.INVISIBLE);
		}
		
	}

	// Shows one message with a single close button; the dialog cannot be cancelled, and diabuilder
	// always points to the newest one.
	public void dialog(String tishi)
	{
		View dialogalert= null;
		dialogalert=LayoutInflater.from(this).inflate(R.layout.dialog_alltext, null);
	
		
		TextView content=(TextView)dialogalert.findViewById(R.id.txtdialog);
		content.setText(tishi);
		Button btn=(Button)dialogalert.findViewById(R.id.btndialog);
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				diabuilder.dismiss();
			}
		});
		diabuilder= new AlertDialog.Builder(this).setView(dialogalert).setCancelable(false).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Redraws from mApp after any started activity returns, whatever the request and result
		// codes.
		showCarLawInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}

	//返回键处理
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
    	if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The back key goes through ActivityExit, which applies the fast-click guard before
            // closing.
            return ActivityExit();
        }
        return super.onKeyDown(keyCode, event);
    }

	//返回登录状态并关闭页面
	private boolean ActivityExit()
	{
		//防止某些模块快速点击出现的错误
		if(DensityUtil.Utils.isFastDoubleClick())
		{
			Toast.makeText(getApplicationContext(), "您点击太快，请休息一会...", Toast.LENGTH_SHORT).show();
			return false;
		} else 	{

			// The caller receives the login state as the ordinal of mApp.loginstaus in the result
			// code.
			setResult(mApp.loginstaus.ordinal());
			finish();
			return true;
		}
	}

}
