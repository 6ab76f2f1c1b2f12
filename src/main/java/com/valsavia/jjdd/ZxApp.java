/*
 * Holds application-wide state shared by the activities: server URLs, session and login fields,
 * cached lists and persisted settings. onCreate swaps the built-in URLs for string resources,
 * initialises the Baidu map SDK and CaptureException, and loads the font. It then builds a
 * city-name-to-code table from a GBK-encoded raw JSON resource and uses the default city's code to
 * request weather; handlerWeather stores the parsed reply in weather and weatherValue. Each
 * ZxParam wraps one typed SharedPreferences entry in the "param" file. DataSettingLoad reads all
 * of them at startup, and each set of the matching type writes through at once.
 */
package com.valsavia.jjdd;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;

import com.baidu.mapapi.SDKInitializer;
import com.valsavia.httputil.CaptureException;
import com.valsavia.httputil.HttpConnectionUtils;
import com.valsavia.httputil.HttpHandler;
import com.valsavia.util.HyGetDateList;
import com.valsavia.util.LoginStaus;
import com.cymevia.entry.HyCity;
import com.cymevia.entry.HyInfoRelease;
import com.cymevia.entry.HyParkGroup;
import com.cymevia.entry.HyParkLabel;
import com.cymevia.entry.HyProvince;
import com.cymevia.entry.HyRulesLable;
import com.cymevia.entry.HyTrafLable;
import com.cymevia.entry.HyTreeGroup;
import com.cymevia.entry.HyTreeLive;
import com.cymevia.entry.HyWeather;
import com.cymevia.entry.HyWeatherCity;
import com.cymevia.entry.LiWeiRecord;
import com.cymevia.entry.RecodeAreaInfo;
import com.cymevia.entry.RecodeContent;
import com.cymevia.entry.Record;
import com.mining.util.MLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZxApp extends Application {
	Typeface face;
	/**
	 * Passed with statistics requests, as the player does.
	 */
	public String session = "";
	boolean isTiYan = false;

	// 省份，城市，区县
	String provinceValue = "";
	String cityValue = "", districtValue = "";

	public String userphone = "";
	
	public LoginStaus loginstaus=LoginStaus.LOGOUT;

	String weatherValue = "";
	String weatherValueMovie;
	
	long uidSen;
	long uidRec;
	
	public String regUserName; // 注册用户名
	public String regPassword; // 注册密码
	public String loingName; // 登录用户名
	
	String loingPass;

	String sessionRegis;

	String sessionChange;
	
	String tips;
	
	long g3Start=0; //3g省流量状态
	long wifiStart=0;//wifi省流量状态
	
	int codeTimter=120;
	
	String lableId = "";
	String lableName = "";
	
	String videoId = "";
	String hits = "0";
	
	String queryCarNumber = "";
	int queryCarType = 2;
	String queryCarJia = "";
	
	//正式服务器
	public String serverUrl="http://www.traffic-app.example:8888/"; 
	/**
	 * These defaults, like serverUrl above, last only until onCreate reloads them from string
	 * resources; yyggimgURL is then rebuilt from serverUrl.
	 */
	String liweiURL = "http://www.traffic-app.example:8081/";
	String recodeURL = "http://203.0.113.10:8082/";
	String jjURL="http://www.traffic-app.example";
	String yyggimgURL="http://www.traffic-app.example:8888";
	String chinaWeatherurl = "http://m.weather.com.cn/data/";

	/**
	 * Computed during field initialisation from the default serverUrl, so it keeps that value
	 * after onCreate replaces serverUrl.
	 */
	String linkwapurl = serverUrl + "CreateUser.aspx";
	
	String MainImageURL = "";
	/**
	 * Each LingURL default copies jjURL as it stands at construction, before onCreate trims and
	 * replaces it.
	 */
	String MainLingURL = jjURL;
	
	String CarInfoImageURL = "";
	String CarInfoLingURL = jjURL;
	
	String CarLawImageURL = "";
	String CarLawLingURL = jjURL;
	
	String GaoQingImageURL = "";
	String GaoQingLingURL = jjURL;
	
	/**
	 * The player copies this pair into the GaoQing pair before handing off to ZxActivityPlayVideo.
	 */
	String DefaultGaoQingImageURL = "";
	String DefaultGaoQingLingURL = jjURL;
	
	String MovieImageURL = "";
	String MovieLingURL = jjURL;
	
	String AreaImageURL = "";
	String AreaLingURL = jjURL;
	
	String VideoImageURL = "";
	String VideoLingURL = jjURL;
	
	String JingDianImageURL = "";
	String JingDianLingURL = jjURL;
	
	String WebCarImageURL = "";
	String WebCarLingURL = jjURL;
	
	String BusImageURL = "";
	String BusLingURL = jjURL;
	
	String PoliceImageURL = "";
	String PoliceLingURL = jjURL;
	
	String MoreImageURL = "";
	String MoreLingURL = jjURL;
	
	
	//线上环境
	 String cityurl = "http://api.map.baidu.com/geocoder?output=json&key=YOUR_BAIDU_MAP_KEY";

	// 天气
	HyWeather weather = null;
	HyWeatherCity weatherCity = null;
	HyWeather weatherMovie = null;

	// 摄像时间
	HashMap<String, String> videoTime = null;

	// 观看数量
	HashMap<String, String> videoCount = null;

	// 车险跳转存的menuid
	HashMap<String, String> menuidList = null;
	// 锁定模块一次才弹出提示
	HashMap<String, String> modelLock = null;
	// 城市代码
	HashMap<String, String> cityCode = null;

	/**
	 * Stored under the keys "username", "password" and "oldusername", empty by default.
	 */
	public ZxParam mParamUser = new ZxParam("username", "");
	public ZxParam mParamPwd = new ZxParam("password", "");
	public ZxParam mOldParamUser = new ZxParam("oldusername", "");
	
	// xml文件命名
	String mDateTypeParam = "param";


	// 爱车
	// 注册车牌号
	ZxParam mCarNumberFirst = new ZxParam("carnumberfirst", ""), mCarNumberSecond = new ZxParam("carnumbersecond", "");
	
	// 注册车架号
	ZxParam mCarJiaFirst = new ZxParam("carjiafirst", ""), mCarJiaSecond = new ZxParam("carjiasecond", "");
	
	// 车类型
	ZxParam mCarTypeFirst = new ZxParam("cartypefirst", -1), mCarTypeSecond = new ZxParam("cartypesecond", 1);
	
	// 违章次数
	ZxParam mCarFreqFirst = new ZxParam("carfreqfirst", ""), mCarFreqSecond = new ZxParam("carfreqsecond", "");
	
	// 违章罚款
	ZxParam mCarMoneyFirst = new ZxParam("carmoneyfirst", ""), mCarMoneySecond = new ZxParam("carmoneysecond", "");
	
	// 违章记分
	ZxParam mCarScoreFirst = new ZxParam("carscorefirst", ""), mCarScoreSecond = new ZxParam("carscoresecond", "");

	/**
	 * Guide flags are kept as strings and default to empty.
	 */
	ZxParam gCarCodeGuide = new ZxParam("carcodeguide", ""),
			gCarCollectGuide = new ZxParam("carcollectguide", ""),
			gUserLoginGuide = new ZxParam("userloginguide", ""),
			gMapScaleGuide = new ZxParam("mapscaleguide", ""),
			gNewsTitleGuide = new ZxParam("newstitleguide", "");

	// 文件
	String mSaveDirPath = null;
	File mSaveDirInternal = null;
	File mSaveDirExternal = null;

	// 保存的列表
	List<HyTreeGroup> treeGroupList = null;
	List<HyTreeLive> listLiveList = null;
	
	List<HyProvince> provinceList = null;
	List<HyCity> cityList = null;
	List<HyInfoRelease> infoReleMainList = null;
	List<HyInfoRelease> infoPoliceMainList = null;
	List<HyInfoRelease> infoReleTipsList = null;
	List<HyParkGroup> parkGroupList = null;
	List<HyParkLabel> parkLabelList = null;
	List<HyRulesLable> rulesLableList = null;
	List<HyTrafLable> trafLableList = null;
	List<LiWeiRecord> publicWeblist = null;
	List<Record> messageList = null;
	/**
	 * Only collectionlist and contentInfoList start as empty lists; the other lists start null
	 * until something fills them.
	 */
	List<HyTreeLive> collectionlist = new ArrayList<HyTreeLive>();

	List<RecodeAreaInfo> areaInfoList=null;
	List<RecodeContent> contentInfoList=new ArrayList<RecodeContent>();
	
	@Override
	public void onCreate() {
		super.onCreate();

		// 服务器地址取自字符串资源
		serverUrl = getString(R.string.serverurl);
		liweiURL = getString(R.string.lwpoliceurl);
		recodeURL = getString(R.string.recoderurl);
		// replaceAll("/$", "") drops a single trailing slash, so "a/b/" becomes "a/b" while "a/b"
		// is left as it is.
		jjURL = getString(R.string.jjurl).replaceAll("/$", "");
		yyggimgURL = serverUrl.replaceAll("/$", "");
		chinaWeatherurl = getString(R.string.chinaweatherurl);
		// The map SDK is initialised with the application context before any activity can show a
		// map.
		SDKInitializer.initialize(getApplicationContext());
		CaptureException capture = CaptureException.getInstance();

		capture.init(this);

		// createFromAsset throws if the font file is missing from assets, which would stop
		// onCreate here.
		face = Typeface.createFromAsset(getAssets(), "fonts/fzzzhjt.TTF");

		// cityValue doubles as the key for the weather lookup below.
		provinceValue = "新疆维吾尔自治区";
		cityValue = "乌鲁木齐市";
		districtValue = "乌鲁木齐县";

		videoTime = new HashMap<String, String>();
		videoCount = new HashMap<String, String>();

		HyTreeLive treelive = new HyTreeLive();
		treelive.setLiveTitle("asdfasdfasdf");
		treelive.setTreeLiveId("1");

		String res = "";
		// The whole resource is sized with available(), read into one buffer and decoded as GBK.
		// On any exception res stays empty, setCityCode then fails to parse, and cityCode is left
		// empty.
		try (InputStream in = getResources().openRawResource(R.raw.citycode)) {
			int length = in.available();

			byte[] buffer = new byte[length];
			in.read(buffer);

			res = EncodingUtils.getString(buffer, "GBK");

		} catch (Exception e) {
		}

		// This must run before the weather request, which looks up cityValue in cityCode and posts
		// to chinaWeatherurl + code + ".html"; for a code X the URL ends in "X.html". The reply
		// arrives later on handlerWeather.
		setCityCode(res);
		// 按城市代码取天气
		new HttpConnectionUtils(handlerWeather).post(chinaWeatherurl + cityCode.get(cityValue) + ".html", null);
		
		// Reads every ZxParam into memory so the getters return stored values instead of nulls.
		DataSettingLoad();
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
		} 
		
		// The internal files directory also supplies mSaveDirPath when no path was set before.
		mSaveDirInternal = getFilesDir();
		
		if (mSaveDirPath == null)
		{
			mSaveDirPath = mSaveDirInternal.getPath();
		}
	}

	/**
	 * succeed receives the response body; until a request succeeds, weather stays null and
	 * weatherValue stays empty.
	 */
	private Handler handlerWeather = new HttpHandler(this) {
		@Override
		protected void succeed(String result) {
			super.succeed(result);
			weather = HyGetDateList.getWeatherDate(result);
			weatherValue = HyGetDateList.getStringByWeather(weather);
		}
	};

	/**
	 * Order does not matter because each load touches only its own key.
	 */
	void DataSettingLoad() {
		mParamUser.load();
		mParamPwd.load();
		mOldParamUser.load();


		mCarNumberFirst.load();
		mCarJiaFirst.load();
		mCarTypeFirst.load();
		mCarFreqFirst.load();
		mCarMoneyFirst.load();
		mCarScoreFirst.load();

		mCarNumberSecond.load();
		mCarJiaSecond.load();
		mCarTypeSecond.load();
		mCarFreqSecond.load();
		mCarMoneySecond.load();
		mCarScoreSecond.load();

		gCarCollectGuide.load();
		gUserLoginGuide.load();
		gMapScaleGuide.load();
		gNewsTitleGuide.load();
		gCarCodeGuide.load();
	}

	/**
	 * Expects a JSON array of objects with "key" (city name) and "value" (code); for example
	 * [{"key":"A","value":"1"}] gives {A=1}. A duplicate key keeps the later value, and a parse
	 * error stops filling, keeping the entries added before it.
	 */
	private void setCityCode(String cityStrign) {
		cityCode = new HashMap<String, String>();
		try {
			JSONArray jsonArray = new JSONArray(cityStrign);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject resCity = jsonArray.getJSONObject(i);

				cityCode.put(resCity.getString("key"),
						resCity.getString("value"));
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Index 1 moves slot two into slot one; every index then clears slot two. For example, with
	 * index 1 and slot two holding plate P, slot one becomes P and slot two becomes "". The second
	 * car type is reset to -1, not its constructor default of 1. Each set commits separately, so
	 * this makes six or twelve writes.
	 */
	public void ClearFirstCarInfo(int index) {
        if (1 == index) {
		mCarNumberFirst.set(mCarNumberSecond.getString());
		mCarJiaFirst.set(mCarJiaSecond.getString());
		mCarTypeFirst.set(mCarTypeSecond.getInt());
		mCarFreqFirst.set(mCarFreqSecond.getString());
		mCarMoneyFirst.set(mCarMoneySecond.getString());
		mCarScoreFirst.set(mCarScoreSecond.getString());
        }
		mCarNumberSecond.set("");
		mCarJiaSecond.set("");
		mCarTypeSecond.set(-1);
		mCarFreqSecond.set("");
		mCarMoneySecond.set("");
		mCarScoreSecond.set("");
	}

	/**
	 * As an inner class it uses the enclosing Application's getSharedPreferences and
	 * mDateTypeParam; the constructor chosen fixes the value type for good.
	 */
	public class ZxParam {
		static final int TYPE_STRING = 1;
		static final int TYPE_INT = 2;
		static final int TYPE_BOOLEAN = 3;

		private String mKey;

		/**
		 * Stays null until load or set, so getString before DataSettingLoad returns null rather
		 * than the default.
		 */
		private String mValueString = null;
		private String mValueStringDefault;

		private int mValueInt = 0;
		private int mValueIntDefault;

		private boolean mValueBoolean = false;
		private boolean mValueBooleanDefault;

		private int mType = 0;

		ZxParam(String key, int valueDefault) {
			mKey = key;
			mValueIntDefault = valueDefault;
			mType = TYPE_INT;
		}

		ZxParam(String key, String valueDefault) {
			mKey = key;
			mValueStringDefault = valueDefault;
			mType = TYPE_STRING;
		}

		ZxParam(String key, boolean valueDefault) {
			mKey = key;
			mValueBooleanDefault = valueDefault;
			mType = TYPE_BOOLEAN;
		}

		/**
		 * When the key is absent, the constructor default is used.
		 */
		void load() {
			SharedPreferences settings = getSharedPreferences(mDateTypeParam,
					MODE_PRIVATE);
			switch (mType) {
			case TYPE_STRING:
				mValueString = settings.getString(mKey, mValueStringDefault);
				break;

			case TYPE_INT:
				mValueInt = settings.getInt(mKey, mValueIntDefault);
				break;

			case TYPE_BOOLEAN:

				mValueBoolean = settings.getBoolean(mKey, mValueBooleanDefault);
				break;
			}
		}

		/**
		 * A value is stored only when the type matches; otherwise the call logs and leaves both
		 * memory and preferences untouched.
		 */
		public void set(String value) {
			switch (mType) {
			case TYPE_STRING:
				mValueString = value;
				save();
				break;
			default:
				MLog.i("invalue value");
			}
		}

		void set(int value) {
			switch (mType) {
			case TYPE_INT:
				mValueInt = value;
				save();
				break;
			default:
				MLog.i("invalue value");
			}
		}

		void set(Boolean value) {
			switch (mType) {
			case TYPE_BOOLEAN:
				mValueBoolean = value;
				save();
				break;
			default:
				MLog.i("invalue value");
			}
		}

		/**
		 * On a type mismatch the getters return null, 0 or false, which cannot be told apart from
		 * stored values.
		 */
		String getString() {
			if (mType != TYPE_STRING) {
				MLog.i("invalue value");
				return null;
			}

			return mValueString;
		}

		int getInt() {
			if (mType != TYPE_INT) {
				MLog.i("invalue value");
				return 0;
			}

			return mValueInt;
		}

		boolean getBoolean() {
			if (mType != TYPE_BOOLEAN) {
				MLog.i("invalue value");
				return false;
			}

			return mValueBoolean;
		}

		/**
		 * Writes only this key, and commit() blocks until the file is written.
		 */
		void save() {
			SharedPreferences settings = getSharedPreferences(mDateTypeParam,
					MODE_PRIVATE);

			SharedPreferences.Editor editor = settings.edit();

			switch (mType) {
			case TYPE_STRING:
				editor.putString(mKey, mValueString);
				break;

			case TYPE_INT:
				editor.putInt(mKey, mValueInt);
				break;

			case TYPE_BOOLEAN:

				editor.putBoolean(mKey, mValueBoolean);
				break;
			}

			editor.commit();
		}
	}
}
