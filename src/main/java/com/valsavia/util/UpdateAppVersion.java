/*
 * Checks a server for a newer app version, then downloads the APK and hands it to an installer,
 * using only static methods and static state. checkToUpdate reads the installed version name, and
 * GetUpdateURL posts it on a background thread. A JSON reply fills updateURL and newVersion and
 * shows a prompt whose accept button opens a progress dialog and starts downAppFile. The download
 * thread writes the file to external storage, updating the shared pBar, then posts through a
 * static Handler to close pBar and show either a failure toast or an install prompt.
 */
package com.valsavia.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valsavia.jjdd.HyMain;
import com.valsavia.jjdd.HySetting;
import com.valsavia.jjdd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAppVersion {
	private static final String TAG = "UpdateAppVersion";
	//应用包名
	public static final String appPackName = "com.valsavia.jjdd"; 
	/**
	 * Holds the latest dialog built by dialog(String, Context) so that its button listener can
	 * dismiss it; each new call replaces it.
	 */
	static AlertDialog diabuilder;
	/**
	 * When true, a reply that is not valid JSON shows an up-to-date notice, and the install button
	 * calls HySetting.installNewApk instead of HyMain.installNewApk.
	 */
	public static boolean isCheck = false;
	/**
	 * Filled by GetUpdateURL and read by showProgressBar, so a download only has a target after a
	 * successful check.
	 */
	public static String updateURL = ""; //apk 的下载更新地址
	/**
	 * Set by checkToUpdate before the request, then sent to the server and shown in the update
	 * prompt.
	 */
	public static String currentVersion = "";//当前版本名字
	public static String newVersion = ""; //服务器返回的新版本
	public static boolean isShowBar = false;// 是否显示bar
	public static String appName = "wlmqjj.apk";//更新的apk名字
	public static boolean isinstall;// 是否安装

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getVerCode(Context context) throws NameNotFoundException {
		// Returned as -1 when the package lookup throws.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(appPackName, 0).versionCode;
		} catch (Exception e) {
			Log.e("UpdateAppVersion", e.getMessage());
		}
		return verCode;
	}

	/**
	 * 获取版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getVerName(Context context) {
		// Returned empty when the lookup throws, in which case checkToUpdate sends an empty
		// Version to the server.
		String verName = "";
		try {
			verName = context.getPackageManager()
					.getPackageInfo(appPackName, 0).versionName;
		} catch (Exception e) {
			Log.e("UpdateAppVersion", "getVerName:"+e.getMessage());
		}

		return verName;
	}

	/**
	 * 获取应用名称
	 * 
	 * @param context
	 * @return
	 */
	public String getAppName(Context context) {
		// This local shadows the static appName field, which the method leaves unchanged.
		String appName = context.getResources().getText(R.string.app_name)
				.toString();

		return appName;
	}

	/**
	 * @return 网络连接的状态
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Stays false unless the connectivity service exists and an active network is reported as
		// available; any exception also yields false.
		boolean result = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
				if (netWorkInfo != null && netWorkInfo.isAvailable()) {
					result = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * 检查是否要更新
	 * 
	 * @throws NameNotFoundException
	 */
	public static void checkToUpdate(Context context) throws NameNotFoundException {
		// Must run before GetUpdateURL, which builds its request body from currentVersion and
		// later shows it in the prompt.
		currentVersion = getVerName(context);
		GetUpdateURL(context);
	}

	/**
	 * 获取网请求获得更新Url
	 */
	public static void GetUpdateURL(final Context context) {

		// For version 1.2 the body is {"Version":"1.2","Platform":"android"}, sent URL-encoded as
		// the single form field Notify.
		String valueStr = "{\"Version\":\"" + currentVersion
				+ "\",\"Platform\":\"android\"}";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Notify", valueStr));

		new Thread() {
			@Override
			public void run() {
				// Gives this worker thread a message queue so the dialogs built on it can be
				// created; Looper.loop below then keeps the thread serving them.
				Looper.prepare();
				HttpPost httpPost = new HttpPost(
						context.getString(R.string.serverurl) + "GetVersion.aspx");

				HttpClient httpclient = new DefaultHttpClient();
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params,
								"UTF-8"));
					HttpResponse httpResponse = httpclient.execute(httpPost);
					// Only a 200 reply is parsed; any other status code is logged and no dialog
					// appears.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(httpResponse
								.getEntity());

						try {
							JSONObject resultUrl = new JSONObject(result);
							// getString throws JSONException when url or version is missing, which
							// leads to the same catch as unparsable text.
							updateURL = resultUrl.getString("url");
							newVersion = resultUrl.getString("version");// 获取版本
							// Any parsable reply is treated as an update; no comparison with
							// currentVersion is made here.
							HyMain.isNewVersion = false;
							try {
								showUpdateDialog(context);
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}

						} catch (JSONException e) { //返回内容无法解析时视为已是最新版本
							HyMain.isNewVersion = true;
							if(isCheck != false){
								dialog("当前为最新版本        ", context);
							}
							e.printStackTrace();
						}

					} else {
						Log.e("", "222----------result"
								+ httpResponse.getStatusLine().getStatusCode());
					}

				} catch (ClientProtocolException ex) {

					ex.printStackTrace();
				} catch (IOException ex) {

					ex.printStackTrace();
				}
				// Blocks to process this thread's queue, so the thread keeps running after the
				// request instead of ending.
				Looper.loop();
				super.run();
			}
		}.start();

	}

	/**
	 * Shows a plain notice; with a null listener, pressing the button still closes the dialog.
	 */
	public static void dialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("当前为最新版本");
		builder.setPositiveButton("确定", null);
		builder.show();
	}

	public static void dialog(String tishi, Context context) {
		View dialogalert = LayoutInflater.from(context).inflate(
				R.layout.dialog_alltext, null);
		TextView content = (TextView) dialogalert.findViewById(R.id.txtdialog);
		// 提示文字的显示
		content.setText(tishi);
		Button btn = (Button) dialogalert.findViewById(R.id.btndialog);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diabuilder.dismiss();
			}
		});
		// Not cancelable, so only the layout's own button, acting through diabuilder, closes it.
		diabuilder = new AlertDialog.Builder(context)
				.setView(dialogalert).setCancelable(false).show();
	}

	/**
	 * 显示版本更新通知对话框
	 */
	private static void showUpdateDialog(final Context context) throws NameNotFoundException {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本");
		sb.append(currentVersion);
		sb.append("\n");
		sb.append("发现新版本");
		sb.append(newVersion);
		sb.append("\n");
		sb.append("是否更新?");
		sb.append("\n");
		sb.append("如不更新，有可能影响您的正常使用。");

		Dialog dialog = new AlertDialog.Builder(context).setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Starts the download; the negative button below has an empty listener, so
						// declining only closes the prompt.
						showProgressBar(context);
					}
				})
				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();// 创建
		// 显示对话框
		dialog.show();
	}

	static ProgressDialog pBar;

	/**
	 * Created when the class is initialized and bound to that thread's Looper. downFailed and
	 * haveDownLoad post through it, so pBar and the dialogs are handled on that thread rather than
	 * the download thread.
	 */
	private static Handler handler = new Handler();

	protected static void showProgressBar(final Context context) {

		pBar = new ProgressDialog(context);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setIndeterminate(false);
		pBar.setMax(100);
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setCanceledOnTouchOutside(false);
		// Downloads from the URL stored by the last successful GetUpdateURL.
		downAppFile(updateURL, context);
	}

	protected static void downAppFile(final String url, final Context context) {
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					// an error page (e.g. 404) is no APK: report it as a failed download
					if (response.getStatusLine().getStatusCode() != 200)
						throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
					HttpEntity entity = response.getEntity();
					// Used as the divisor for progress; it is -1 when the size is unknown.
					long length = entity.getContentLength();
					Log.isLoggable("DownTag", (int) length);
					InputStream is = entity.getContent();
					if(is != null) {
						// Saved under the fixed name appName at the root of external storage,
						// replacing any earlier file of that name.
						File file = new File(
						Environment.getExternalStorageDirectory(),
						appName);
						FileOutputStream fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						long count = 0;
						// read returns -1 at the end of the stream, which ends the loop; each pass
						// writes exactly the ch bytes just read.
						while((ch = is.read(buf)) > 0){
							count += ch;
							// The division is done on longs before conversion to double. For
							// example, with length 2048, the first 1024-byte read makes count 1024
							// and persent 50.0.
							double persent = count * 100 / length;
							// length is -1 when the server sends no content length
							if (length > 0)
								pBar.setProgress((int)(persent));
							fileOutputStream.write(buf, 0, ch);
						}
						is.close();
						fileOutputStream.close();
						// Reached only after both streams are closed, so the install prompt refers
						// to a complete file.
						haveDownLoad(context);	
					}else{
						throw new RuntimeException("isStream is null");
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed(context);
				} catch (IOException e) {
					e.printStackTrace();
					downFailed(context);
				}
		}
	} .start();
}

/**
 * Posts through handler so the progress dialog is cancelled and the retry toast is shown on the
 * handler's thread.
 */
protected static void downFailed(final Context context) {
	handler.post(new Runnable() {
		public void run() {
			pBar.cancel();
			Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
		}
	});
	}

protected static void haveDownLoad(final Context context) {
	handler.post(new Runnable() {
		public void run() {
			pBar.cancel();
			Dialog installDialog = new AlertDialog.Builder(
					context).setTitle("下载完成")
					.setMessage("是否安装新的应用")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick( DialogInterface dialog, int which) {
							// isCheck picks which class's installNewApk runs; the cancel button
							// below leaves the downloaded file in place.
							if(isCheck){
								HySetting.installNewApk();
							}else{
								HyMain.installNewApk();
							}

						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).create();
			installDialog.show();
		}
	});
	}
	}
