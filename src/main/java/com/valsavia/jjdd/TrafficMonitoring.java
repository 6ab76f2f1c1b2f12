/*
 * Reads Android TrafficStats counters and per-UID /proc/uid_stat files, and keeps running byte
 * totals in SharedPreferences. Each ...User method reads the current counter through its
 * ...Monitor getter. It adds the growth since a baseline held in the application object (g3Start
 * or wifiStart) to the stored total, commits it, and then moves the baseline. InitTrafficMonitor
 * and getTrafficMonitor copy the stored uidreceive and uidsend values onto the application object
 * and log a snapshot of the counters.
 */
package com.valsavia.jjdd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@SuppressLint("CommitPrefEdits")
public class TrafficMonitoring {

	/**
	 * Preferences file that holds uidreceive and uidsend; the running totals use their own files,
	 * gTraffic and wTraffic.
	 */
	private static String TM = "TrafficMonitoring";
	/**
	 * Application object, cached again on each call that takes a Context; it holds the baselines
	 * and the uid values.
	 */
	private static ZxApp mApp = null;

	/**
	 * Copies the persisted uidreceive and uidsend values (0 when never stored) into the
	 * application object; the counters read after that are only logged, not stored.
	 */
	public static void InitTrafficMonitor(Context con) {
		mApp = (ZxApp) con.getApplicationContext();
		SharedPreferences settings = con.getSharedPreferences(TM,
				Context.MODE_PRIVATE);
		long uidReceive = settings.getLong("uidreceive", 0);
		long uidSend = settings.getLong("uidsend", 0);
		mApp.uidRec = uidReceive;
		mApp.uidSen = uidSend;

		int uid = android.os.Process.myUid();
		Log.e("TM-uid", "uid:" + uid);
		long g3ByteAllJieHSou = TrafficStats.getMobileRxBytes();
		Log.e("TM-2G/3G 接收的字节流量总数", "g3ByteAllJieHSou:" + g3ByteAllJieHSou);
		long g3PackAllJieShou = TrafficStats.getMobileRxPackets();
		Log.e("TM-2G/3G 接收的数据包总数", "g3PackAllJieShou:" + g3PackAllJieShou);
		long g3ByteAllFaSong = TrafficStats.getMobileTxBytes();
		Log.e("TM-2G/3G 发出的字节流量总数", "g3ByteAllFaSong:" + g3ByteAllFaSong);
		long g3PackAllFaSong = TrafficStats.getMobileTxPackets();
		Log.e("TM-2G/3G 发出的数据包总数", "g3PackAllFaSong:" + g3PackAllFaSong);
		long byteAllJieShou = TrafficStats.getTotalRxBytes();
		Log.e("TM-所有网络方式接收的字节流量总数(包括 wifi)", "byteAllJieShou:"
				+ byteAllJieShou);
		long packAllJieShou = TrafficStats.getTotalRxPackets();
		Log.e("TM-所有网络方式接收的数据包总数(包括 wifi)", "packAllJieShou:"
				+ packAllJieShou);
		long byteAllFaSong = TrafficStats.getTotalTxBytes();
		Log.e("TM-所有网络方式发送的字节流量总数(包括 wifi)", "byteAllFaSong:" + byteAllFaSong);
		long packAllFaSong = TrafficStats.getTotalTxPackets();
		Log.e("TM-所有网络方式发送的数据包总数(包括 wifi)", "packAllFaSong:" + packAllFaSong);
		
		long uidByteAllJieShou = TrafficStats.getUidRxBytes(uid);
		Log.e("TM-UID 所有网络方式接收的字节流量总数(包括 wifi)", "uidByteAllJieShou:"
				+ uidByteAllJieShou);
		long uidByteAllFaSong = TrafficStats.getUidTxBytes(uid);
		Log.e("TM-UID 所有网络方式发送的字节流量总数(包括 wifi)", "uidByteAllFaSong:"
				+ uidByteAllFaSong);
	}

	/**
	 * Adds the mobile bytes received since the last call to a total persisted in gTraffic and
	 * returns that total. The baseline lives only in memory, while the total survives restarts.
	 */
	public static long get3gTrafficUser(Context con) {
		mApp = (ZxApp) con.getApplicationContext();
		SharedPreferences traffic = con.getSharedPreferences("gTraffic",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor trafficeditor = traffic.edit();
		long g3Now = get3gTrafficMonitor();
		// Example: a stored total of 1000, g3Start 4000 and a counter of 5000 give 1000 + 5000 -
		// 4000 = 2000, which is saved and returned, and g3Start becomes 5000. A g3Start of 0 would
		// add the whole counter since boot.
		long g3ByteAllJieHSou = traffic.getLong("gtra", 0)
				+ g3Now - mApp.g3Start;
		trafficeditor.putLong("gtra", g3ByteAllJieHSou);
		trafficeditor.commit();
		// The baseline must move after each save, or the next call would count the same bytes
		// again.
		mApp.g3Start = g3Now;
		return g3ByteAllJieHSou;
	}

	/**
	 * Uses the same scheme over getTotalRxBytes, with all interfaces combined, stored as wifi in
	 * wTraffic with wifiStart as the baseline.
	 */
	public static long getUidWiFiTrafficUser(Context con) {
		mApp = (ZxApp) con.getApplicationContext();
		SharedPreferences traffic = con.getSharedPreferences("wTraffic",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor trafficeditor = traffic.edit();
		long wifiNow = getUidWiFiTrafficMonitor();
		long wifiByteAllJieShou = traffic.getLong("wifi", 0)
				+ wifiNow - mApp.wifiStart;
		trafficeditor.putLong("wifi", wifiByteAllJieShou);
		trafficeditor.commit();
		mApp.wifiStart = wifiNow;
		return wifiByteAllJieShou;
	}
	
	/**
	 * The counter is cumulative since boot; callers turn it into a delta.
	 */
	public static long get3gTrafficMonitor() {
		long g3ByteAllJieHSou = TrafficStats.getMobileRxBytes();
		return g3ByteAllJieHSou;
	}
	public static long getUidWiFiTrafficMonitor() {
		long byteAllJieShou =  TrafficStats.getTotalRxBytes();
		return byteAllJieShou;
	}

	/**
	 * Takes the same steps as InitTrafficMonitor.
	 */
	public static void getTrafficMonitor(Context con) {
		mApp = (ZxApp) con.getApplicationContext();
		SharedPreferences settings = con.getSharedPreferences(TM,
				Context.MODE_PRIVATE);
		long uidReceive = settings.getLong("uidreceive", 0);
		long uidSend = settings.getLong("uidsend", 0);
		mApp.uidRec = uidReceive;
		mApp.uidSen = uidSend;

		int uid = android.os.Process.myUid();
		Log.e("TM-uid", "uid:" + uid);
		long g3ByteAllJieHSou = TrafficStats.getMobileRxBytes();
		Log.e("TM-2G/3G 接收的字节流量总数", "g3ByteAllJieHSou:" + g3ByteAllJieHSou);
		long g3PackAllJieShou = TrafficStats.getMobileRxPackets();
		Log.e("TM-2G/3G 接收的数据包总数", "g3PackAllJieShou:" + g3PackAllJieShou);
		long g3ByteAllFaSong = TrafficStats.getMobileTxBytes();
		Log.e("TM-2G/3G 发出的字节流量总数", "g3ByteAllFaSong:" + g3ByteAllFaSong);
		long g3PackAllFaSong = TrafficStats.getMobileTxPackets();
		Log.e("TM-2G/3G 发出的数据包总数", "g3PackAllFaSong:" + g3PackAllFaSong);
		long byteAllJieShou = TrafficStats.getTotalRxBytes();
		Log.e("TM-所有网络方式接收的字节流量总数(包括 wifi)", "byteAllJieShou:"
				+ byteAllJieShou);
		long packAllJieShou = TrafficStats.getTotalRxPackets();
		Log.e("TM-所有网络方式接收的数据包总数(包括 wifi)", "packAllJieShou:"
				+ packAllJieShou);
		long byteAllFaSong = TrafficStats.getTotalTxBytes();
		Log.e("TM-所有网络方式发送的字节流量总数(包括 wifi)", "byteAllFaSong:" + byteAllFaSong);
		long packAllFaSong = TrafficStats.getTotalTxPackets();
		Log.e("TM-所有网络方式发送的数据包总数(包括 wifi)", "packAllFaSong:" + packAllFaSong);
		
		
		long uidByteAllJieShou = TrafficStats.getUidRxBytes(uid);
		Log.e("TM-UID 所有网络方式接收的字节流量总数(包括 wifi)", "uidByteAllJieShou:"
				+ uidByteAllJieShou);
		long uidByteAllFaSong = TrafficStats.getUidTxBytes(uid);
		Log.e("TM-UID 所有网络方式发送的字节流量总数(包括 wifi)", "uidByteAllFaSong:"
				+ uidByteAllFaSong);
	}

	
	/**
	 * 判断当前手机卡的运营商
	 * 
	 * @param context
	 * @return ProvidersName 运营商名称
	 */
	public static String getProvidersName(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The default label stays when no prefix matches or the subscriber ID is unavailable.
		String ProvidersName = "该手机无卡";
		String IMSI = telephonyManager.getSubscriberId();
		// getSubscriberId can return null; startsWith then throws NullPointerException, and the
		// empty catch keeps the default label.
		try {
			// Four fixed prefixes map to three names, and the first two share one name.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				ProvidersName = "中国移动";
			} else if (IMSI.startsWith("46001")) {
				ProvidersName = "中国联通";
			} else if (IMSI.startsWith("46003")) {
				ProvidersName = "中国电信";
			}
		} catch (NullPointerException ne) {
		}
		Log.e("手机运营商", "ProvidersName:" + ProvidersName);
		return ProvidersName;
	}
	
	/**
	 * Returns the file's text parsed as a number, or 0 when the file is absent or reading fails.
	 */
	public static long getTCP_RCV(int uid) {
		long result = 0;
		File file = new File("/proc/uid_stat/" + uid + "/tcp_rcv");
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				StringBuffer sb = new StringBuffer();
				byte[] buffer = new byte[1024 * 4];
				// Appends 4 KB chunks until read returns -1, so longer content is still read
				// whole.
				do {
					int len = in.read(buffer);
					if (len == -1) {
						break;
					} 
					sb.append(new String(buffer, 0, len));
				} while (true);
				// trim strips surrounding whitespace, such as a trailing newline, which parseLong
				// would reject.
				result = Long.parseLong(sb.toString().trim());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}

	/**
	 * Send-side twin of getTCP_RCV that reads tcp_snd with the same loop and the same 0 fallback.
	 */
	public static long getTCP_SND(int uid) {
		long result = 0;
		File file = new File("/proc/uid_stat/" + uid + "/tcp_snd");
		if (file.exists()) {
			try (FileInputStream in = new FileInputStream(file)) {
				StringBuffer sb = new StringBuffer();
				byte[] buffer = new byte[1024 * 4];
				do {
					int len = in.read(buffer);
					if (len == -1) {
						break;
					} 
					sb.append(new String(buffer, 0, len));
				} while (true);
				result = Long.parseLong(sb.toString().trim());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}
}
