/*
 * Gathers static Android helpers: JSON and map conversion, key-value storage in one private
 * SharedPreferences file, a single modal dialog built in code, background HTTP GET and POST with
 * callback results, asset and app-info lookups, image download with a file cache, a one-time
 * agreement prompt, unit conversion and a share sheet. The dialog helpers share one static Dialog,
 * so showing a new one first dismisses the old one, and because it cannot be cancelled, hideDialog
 * is the only way to close it. Each HTTP helper starts a new Thread and reports through
 * OnResponseListener on that thread, with onSuccessRespond reading the body for all of them.
 * showUserAgreement ties storage and the dialog together by remembering acceptance under a stored
 * key.
 */
package com.ixdaro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtil
{
	/**
	 * Values for Message.what sent by downloadImage; the handler compares against these to tell a
	 * delivered Bitmap from a failure.
	 */
	public static final int HANDLE_DOWNLOAD_IMAGE_SUCCESS = 10003;
	public static final int HANDLE_DOWNLOAD_IMAGE_FAILED  = 10004;

	/**
	 * Result callback for the HTTP helpers. Both methods run on the worker thread that made the
	 * request, not the main thread, so a listener that touches views must post back to the UI
	 * thread itself.
	 */
	public interface OnResponseListener
	{
		void onSuccess(String json);
		void onError(String errorMsg);
	}

	/**
	 * Parses a JSON object string into a flat map of strings. Invalid input yields an empty map
	 * rather than null, and non-string values are turned into text by optString, e.g. {"n":1}
	 * gives n="1".
	 */
	public static HashMap<String, String> strToMap(String str)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject jso;
		try
		{
			jso = new JSONObject(str);
		}
		catch (JSONException e)
		{
			return map;
		}

		Iterator<String> keys = jso.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			String val = jso.optString(key);
			map.put(key, val);
		}
		return map;
	}
	/**
	 * Wraps the map in a JSONObject and returns its compact JSON text, the reverse of strToMap for
	 * string values.
	 */
	public static String mapToStr(HashMap<String, String> map)
	{
		JSONObject jso = new JSONObject(map);
		return jso.toString();
	}

	/**
	 * Name of the one private preferences file that every save and load helper below reads and
	 * writes, so all of them share a single key space.
	 */
	private final static String NATIVE_DATA = "Native_Data";

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so a
	 * following loadDataforKey sees the value immediately.
	 */
	public static void saveDataforKey(Context ctx, String key, String value)
	{
		SharedPreferences sp = ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.apply();
	}
	/**
	 * Returns the empty string for a key that was never saved, so callers cannot tell a missing
	 * key from a stored empty value.
	 */
	public static String loadDataforKey(Context ctx, String key)
	{
		SharedPreferences sp = ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	public static void deleteDataforKey(Activity ctx, String key)
	{
		SharedPreferences sp = ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * Typed accessors on the same file. Each getter's third argument is the default returned when
	 * the key is absent. Reading a key as a different type than it was saved with makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static void saveInt(Context ctx, String key, int value)
	{
		ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}
	public static int getInt(Context ctx, String key, int value)
	{
		return ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE).getInt(key, value);
	}
	public static void saveLong(Context ctx, String key, long value)
	{
		ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
	}
	public static long getLong(Context ctx, String key, long value)
	{
		return ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE).getLong(key, value);
	}
	public static void saveFloat(Context ctx, String key, float value)
	{
		ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE).edit().putFloat(key, value).apply();
	}
	public static float getFloat(Context ctx, String key, float value)
	{
		return ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE).getFloat(key, value);
	}
	public static void saveBool(Context ctx, String key, boolean value)
	{
		ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
	public static boolean getBool(Context ctx, String key, boolean value)
	{
		return ctx.getSharedPreferences(NATIVE_DATA, Context.MODE_PRIVATE).getBoolean(key, value);
	}

	/**
	 * Single-button form: an empty html string and a null cancel listener mean no link text and no
	 * cancel button are built.
	 */
	public static void showDialog(Activity ctx, String title, String msg, String okText, View.OnClickListener ok)
	{
		showDialog(ctx, title, msg, "", Gravity.CENTER, okText, ok, "", null);
	}
	/**
	 * Two-button form. The cancel button appears only because cancel is non-null, whatever
	 * cancelText holds.
	 */
	public static void showDialog(Activity ctx, String title, String msg, String okText, View.OnClickListener ok, String cancelText, View.OnClickListener cancel)
	{
		showDialog(ctx, title, msg, "", Gravity.CENTER, okText, ok, cancelText, cancel);
	}
	public static void showDialog(Activity ctx, String title, String msg, String html, String okText, View.OnClickListener ok, String cancelText, View.OnClickListener cancel)
	{
		showDialog(ctx, title, msg, html, Gravity.CENTER, okText, ok, cancelText, cancel);
	}
	/**
	 * Builds the dialog content in code: a FrameLayout whose vertical column holds the title and a
	 * scrollable message, with the button row pinned to the bottom of the same frame on top of it.
	 * The 55dp bottom margin on the scroll area keeps message text clear of the 48dp buttons.
	 * Neither button closes the dialog by itself; the listeners must call hideDialog.
	 */
	public static void showDialog(final Activity ctx, String title, String msg, String html, int msgGravity, String okText, View.OnClickListener ok, String cancelText, View.OnClickListener cancel)
	{
		int highlightColor = Color.parseColor("#0894ec");
		int darkTextColor = Color.parseColor("#3d4145");
		// The listener, not the text, decides the cancel button, so a null cancel with non-empty
		// cancelText still gives one button.
		boolean hasCancelBtn = (cancel != null);

		FrameLayout fl = new FrameLayout(ctx);

		LinearLayout info = new LinearLayout(ctx);
		fl.addView(info);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setGravity(Gravity.CENTER);

		// 提示标题
		{
			TextView tv = new TextView(ctx);
			tv.setText(title);
			tv.setTextSize(16);
			tv.setTextColor(darkTextColor);
			tv.getPaint().setFakeBoldText(true);
			tv.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.topMargin = dp2px(ctx, 10);
			info.addView(tv, lp);
		}

		// 提示文字
		{
			ScrollView sv = new ScrollView(ctx);

			LinearLayout msgLayout = new LinearLayout(ctx);
			msgLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.CENTER;
			sv.addView(msgLayout, lp1);

			TextView msgTv = new TextView(ctx);
			msgTv.setText(msg);
			msgTv.setTextColor(darkTextColor);
			msgTv.setTextSize(14);
			msgTv.setMinWidth(dp2px(ctx, 700));
			msgTv.setGravity(msgGravity);
			LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			msgLp.gravity = Gravity.CENTER;
			msgLp.leftMargin = msgLp.rightMargin = dp2px(ctx, 20);
			msgLayout.addView(msgTv, msgLp);

			// 提示文字里的html超链接
			if (html != null && !html.isEmpty())
			{
				// Html.fromHtml builds spans from the markup; the link movement method is what
				// lets taps on those spans reach their click handlers.
				TextView htmlTv = new TextView(ctx);
				htmlTv.setText(Html.fromHtml(html));
				htmlTv.setMovementMethod(LinkMovementMethod.getInstance());

				CharSequence text = htmlTv.getText();
				// Each URLSpan is replaced by a ClickableSpan over the same range that opens the
				// link in NativeWebView instead of using the default URLSpan behaviour. clearSpans
				// on the copy drops every span first, so other markup styling such as bold is lost
				// and only the link ranges stay styled.
				if (text instanceof Spannable)
				{
					int end = text.length();
					// Start and end offsets are read from the original Spannable, which still
					// holds the URLSpans after the copy's spans are cleared.
					Spannable sp = (Spannable) htmlTv.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(text);
					style.clearSpans();
					for (final URLSpan url : urls)
					{
						ClickableSpan clickableSpan = new ClickableSpan()
						{
							@Override
							public void onClick(View widget)
							{
								NativeWebView.show(ctx, url.getURL());
							}
						};
						style.setSpan(clickableSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					htmlTv.setText(style);
				}
				htmlTv.setTextColor(darkTextColor);
				htmlTv.setTextSize(14);
				htmlTv.setMinWidth(dp2px(ctx, 700));
				htmlTv.setGravity(msgGravity);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp2.gravity = Gravity.CENTER;
				lp2.topMargin = dp2px(ctx, 12);
				lp2.leftMargin = lp2.rightMargin = dp2px(ctx, 20);
				msgLayout.addView(htmlTv, lp2);
			}

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.topMargin = dp2px(ctx, 12);
			lp.bottomMargin = dp2px(ctx, 55);
			info.addView(sv, lp);
		}

		// 提示按钮
		{
			LinearLayout buttonLayout = new LinearLayout(ctx);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buttonLayout.setGravity(Gravity.CENTER);

			// Cancel is added first so it sits to the left of OK. Both buttons use width 0 with
			// weight 1, so two buttons split the row in half and a lone OK button takes all of it.
			if (hasCancelBtn)
			{
				Button tv = new Button(ctx);
				tv.setText(cancelText);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(highlightColor);
				tv.setTextSize(16);
				tv.setOnClickListener(cancel);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp2px(ctx, 48));
				lp.weight = 1.0f;
				buttonLayout.addView(tv, lp);
			}
			Button tv = new Button(ctx);
			tv.setText(okText);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(highlightColor);
			tv.setTextSize(16);
			tv.setOnClickListener(ok);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp2px(ctx, 48));
			lp.weight = 1.0f;
			buttonLayout.addView(tv, lp);

			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Bottom gravity in the FrameLayout anchors the row to the dialog's bottom edge,
			// whatever the height of the column above.
			lp1.gravity = Gravity.BOTTOM;
			fl.addView(buttonLayout, lp1);
		}

		showDialog(ctx, fl);
	}

	// 显示对话框
	private static Dialog _infoAlert;
	/**
	 * Shows v in the one shared dialog, first dismissing any dialog still held so that at most one
	 * is open at a time. The dialog cannot be cancelled by back or outside touches, so only
	 * hideDialog closes it; until then the static field keeps the dialog, and through it the
	 * Activity, referenced.
	 */
	public static void showDialog(Activity ctx, View v)
	{
		if (_infoAlert != null)
		{
			hideDialog();
		}

		_infoAlert = new Dialog(ctx);
		_infoAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_infoAlert.setCancelable(false);

		int backColor = Color.parseColor("#d4d4d4");

		Window window = _infoAlert.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		// Window alpha 0.9 makes the whole dialog window, content included, slightly see-through.
		lp.alpha = 0.9f;
		window.setAttributes(lp);

		// A rounded rectangle filled and stroked in the same colour replaces the default window
		// background.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(backColor);    // 背景色
		drawable.setCornerRadius(10);  // 角度
		drawable.setStroke(5, backColor); // 边框宽度,颜色
		window.setBackgroundDrawable(drawable);

		_infoAlert.setContentView(v);
		_infoAlert.show();
	}
	// 关闭对话框
	public static void hideDialog()
	{
		// Clearing the field after dismiss makes repeated calls harmless and lets showDialog build
		// a fresh Dialog.
		if (_infoAlert != null)
		{
			_infoAlert.dismiss();
			_infoAlert = null;
		}
	}

	// get请求
	public static void getRequest(final String url, final String encode, final OnResponseListener lis)
	{
		// Delegates with a null parameter map, so the URL is requested exactly as given. The cast
		// picks the Map overload over the JSONObject one, which a bare null would make ambiguous.
		getRequest(url, (Map<String, String>)null, encode, lis);
	}
	/**
	 * Runs the request on a new thread for each call. Parameters are appended as key=value pairs
	 * joined by & without URL encoding, so values holding &, = or spaces must be encoded by the
	 * caller; e.g. url "/q" with {a=1} gives "/q?a=1". Only status 200 counts as success; any
	 * other code, including other 2xx, goes to onError with the status message.
	 */
	public static void getRequest(final String url, final Map<String, String> params, final String encode, final OnResponseListener lis)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				StringBuffer sbUrl = new StringBuffer(url);
				if (params != null && !params.isEmpty())
				{
					sbUrl.append("?");
					for (Map.Entry<String, String> map : params.entrySet())
					{
						sbUrl.append(map.getKey());
						sbUrl.append("=");
						sbUrl.append(map.getValue());
						sbUrl.append("&");
					}
					// Drops the trailing & left by the last pair.
					sbUrl.deleteCharAt(sbUrl.length() - 1);
				}
				try
				{
					URL url1 = new URL(sbUrl.toString());
					HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
					conn.setConnectTimeout(3000);
					// 请求方式
					conn.setRequestMethod("GET");
					// 设置允许接收服务器返回值
					conn.setDoInput(true);
					// 不使用缓存
					conn.setUseCaches(false);
					// Charset is sent as an ordinary request header. Decoding of the reply is
					// governed by encode inside onSuccessRespond, not by what the server answers.
					conn.setRequestProperty("Charset", encode);
					conn.setRequestProperty("Connection", "Keep-Alive");
					// 让服务器给予客户端响应
					if (lis != null)
					{
						// getResponseCode is the call that actually sends the request, so with a
						// null listener the connection is configured but never used.
						int state = conn.getResponseCode();
						if (state == HttpURLConnection.HTTP_OK)
							onSuccessRespond(encode, lis, conn);
						else
							onError(lis, conn.getResponseMessage());
					}
				}
				catch (Exception e)
				{
					// Bad URLs, a connect timeout after 3 seconds and IO errors all land here. Any
					// exception thrown from the listener's onSuccess is caught here too and
					// reported again through onError.
					e.printStackTrace();
					if (lis != null)
						onError(lis, e.toString());
				}
			}
		}).start();
	}

	// post请求
	public static void postRequest(final String url, final Map<String, String> params, final String encode, final OnResponseListener lis)
	{
		// With no Content-Type, the body is sent as raw key=value pairs without URL encoding.
		postRequest(url, params, encode, null, lis);
	}
	/**
	 * Builds a form body such as k1=v1&k2=v2 on a new thread, URL-encoding only the values and
	 * only when contentType is non-empty, then POSTs it. With a null listener the method returns
	 * before any network work.
	 */
	public static void postRequest(final String url, final Map<String, String> params, final String encode, final String contentType, final OnResponseListener lis)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// 组拼数据
				StringBuffer sbData = new StringBuffer();
				if (params != null && !params.isEmpty())
				{
					if (!TextUtils.isEmpty(contentType))
					{
						try
						{
							// 配置了Content-Type时，对value进行URL编码
							for (Map.Entry<String, String> map : params.entrySet())
							{
								sbData.append(map.getKey());
								sbData.append("=");
								// URLEncoder turns a space into + and other reserved bytes into
								// %XX in the encode charset, e.g. "a b&c" becomes "a+b%26c".
								sbData.append(URLEncoder.encode(map.getValue(), encode));
								sbData.append("&");
							}
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						for (Map.Entry<String, String> map : params.entrySet())
						{
							sbData.append(map.getKey());
							sbData.append("=");
							sbData.append(map.getValue());
							sbData.append("&");
						}
					}
					// Strips the last &. This runs only inside the non-empty check, so an empty
					// map leaves an empty body.
					sbData.deleteCharAt(sbData.length() - 1);
				}
				if (lis == null)
				{
					return;
				}
				try
				{
					// 配置服务器地址
					URL urlHTTP = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) urlHTTP.openConnection();
					conn.setConnectTimeout(3000);
					conn.setDoOutput(true); // 设置是否允许写出去
					conn.setDoInput(true); // 设置允许接收服务器返回值

					conn.setUseCaches(false); // 不使用缓存
					conn.setRequestMethod("POST"); // 设置请求方式 默认是GET，必须大写

					conn.setRequestProperty("Charset", encode);
					conn.setRequestProperty("Connection", "Keep-Alive");
					if (!TextUtils.isEmpty(contentType))
					{
						conn.setRequestProperty("Content-Type", contentType);
					}

					// 创建写出去的流
					byte[] dataB = sbData.toString().getBytes();
					// The body bytes come from getBytes() with the platform default charset, UTF-8
					// on Android, regardless of encode. Closing the stream finishes the body
					// before the response code is read.
					OutputStream out =conn.getOutputStream();
					out.write(dataB);
					out.flush();
					out.close();

					// 让服务器给予客户端响应
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK)
						onSuccessRespond(encode, lis, conn);
					else
						onError(lis, conn.getResponseMessage());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					onError(lis, e.toString());
				}
			}
		}).start();
	}

	// get请求
	public static void getRequest(final String url, final JSONObject jso, final String encode, final OnResponseListener lis)
	{
		// Does nothing unless both jso and lis are non-null. Each value is written with toString
		// and no URL encoding, so a nested object or array appears as its JSON text. An empty jso
		// leaves only the ?, which deleteCharAt then removes, giving the bare URL.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				StringBuffer sbUrl = new StringBuffer(url);
				sbUrl.append("?");
				if (jso != null && lis != null)
				{
					try
					{
						Iterator<String> keys = jso.keys();
						while (keys.hasNext())
						{
							String key = keys.next();
							sbUrl.append(key);
							sbUrl.append("=");
							sbUrl.append(jso.get(key).toString());
							sbUrl.append("&");
						}
						// 去掉最后一个&
						sbUrl.deleteCharAt(sbUrl.length() - 1);

						URL url1 = new URL(sbUrl.toString());
						HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
						conn.setConnectTimeout(3000);
						// 请求方式
						conn.setRequestMethod("GET");
						// 设置允许接收服务器返回值
						conn.setDoInput(true);
						// 不使用缓存
						conn.setUseCaches(false);
						conn.setRequestProperty("Charset", encode);
						conn.setRequestProperty("Connection", "Keep-Alive");
						// 让服务器给予客户端响应
						int state = conn.getResponseCode();
						if (state == HttpURLConnection.HTTP_OK)
							onSuccessRespond(encode, lis, conn);
						else
							onError(lis, conn.getResponseMessage());
					}
					catch (Exception e)
					{
						e.printStackTrace();
						onError(lis, e.toString());
					}
				}
			}
		}).start();
	}

	// post请求（参数使用JSON格式传递）
	public static void postRequest(final String url, final JSONObject jso, final String encode, final OnResponseListener lis)
	{
		// Posts jso.toString() as an application/json body. The whole call is skipped without any
		// callback if jso, url or lis is null. Content-Length is the byte count of the body, e.g.
		// {"a":1} is 7 bytes.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (jso != null && url != null && lis != null)
				{
					try
					{
						// 配置服务器地址
						URL urlHTTP = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) urlHTTP.openConnection();
						conn.setConnectTimeout(3000);
						conn.setDoOutput(true); // 设置是否允许写出去
						conn.setDoInput(true); // 设置允许接收服务器返回值

						conn.setUseCaches(false); // 不使用缓存
						conn.setRequestMethod("POST"); // 设置请求方式 默认是GET，必须大写

						conn.setRequestProperty("Charset", encode);
						conn.setRequestProperty("Connection", "Keep-Alive");

						byte[] dataB = jso.toString().getBytes();
						// 添加reqeust header
						conn.setRequestProperty("Content-Length", String.valueOf(dataB.length));
						// 使用JSON格式传递数据
						conn.setRequestProperty("Content-Type", "application/json");

						// All headers are set before connect, because HttpURLConnection rejects
						// request property changes once connected. getOutputStream then writes on
						// the open connection.
						conn.connect();

						// 创建写出去的流
						OutputStream out = conn.getOutputStream();
						out.write(dataB);
						out.flush();
						out.close();

						// 让服务器给予客户端响应
						int code = conn.getResponseCode();
						if (code == HttpURLConnection.HTTP_OK)
							onSuccessRespond(encode, lis, conn);
						else
							onError(lis, conn.getResponseMessage());
					}
					catch (Exception e)
					{
						e.printStackTrace();
						onError(lis, e.toString());
					}
				}
			}
		}).start();
	}

	/**
	 * Every caller reaches this only with a non-null lis, either by checking it first or from
	 * inside a branch that already requires it.
	 */
	private static void onError(final OnResponseListener lis, final String errorMsg)
	{
		lis.onError(errorMsg);
	}
	/**
	 * Reads the whole body into memory in 1 KB chunks and decodes once at the end, so a multi-byte
	 * character split across two chunks still decodes correctly. An unknown encode name throws
	 * UnsupportedEncodingException, an IOException, which the calling thread's catch turns into
	 * onError.
	 */
	private static void onSuccessRespond(final String encode, final OnResponseListener lis, HttpURLConnection conn) throws IOException
	{
		// 获取数据
		InputStream ins = conn.getInputStream();

		// 拼成字符串
		int len;
		byte[] buff = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (ins != null)
		{
			while ((len = ins.read(buff)) != -1)
			{
				baos.write(buff, 0, len);
			}
			ins.close();
			String resp = new String(baos.toByteArray(), encode);
			lis.onSuccess(resp);
		}
	}

	/**
	 * Resolves the label through the application's labelRes. A label given as literal text rather
	 * than a resource has labelRes 0, and getString then throws; that and any other failure return
	 * null.
	 */
	public static synchronized String getAppName(Context context)
	{
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the launcher icon as a Bitmap, or null when the package lookup fails.
	 */
	public static synchronized Bitmap getAppIcon(Context context)
	{
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = null;
		try
		{
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		if (applicationInfo == null)
			return null;

		Drawable icon = packageManager.getApplicationIcon(applicationInfo);
		if (icon instanceof BitmapDrawable)
			return ((BitmapDrawable) icon).getBitmap();
		// Adaptive and vector icons are drawn into a bitmap of their own size.
		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, or the drawable paints into an empty rectangle.
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return bitmap;
	}

	/**
	 * 从assets中获取图片
	 */
	public static Bitmap getImageFromAssets(Context ctx, String fileName)
	{
		// Returns null if the asset cannot be opened or if BitmapFactory cannot decode its bytes.
		Bitmap image = null;
		AssetManager am = ctx.getResources().getAssets();
		try
		{
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 从assets中获取字符串
	 */
	public static String getStringFromAssets(Context ctx, String fileName)
	{
		try
		{
			// Reads the asset with the platform default charset and joins the lines with their
			// terminators removed, so a file holding "a\nb" returns "ab". Any failure returns
			// null, while an empty file returns the empty string.
			InputStreamReader inputReader = new InputStreamReader(ctx.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String str = "";
			while ((line = bufReader.readLine()) != null)
			{
				str += line;
			}
			bufReader.close();
			return str;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	//要删除自己之前先找到父窗口
	public static void removeSelfFromParent(View view)
	{
		// A null view, or one without a parent, is left alone. The cast expects the parent to be a
		// ViewGroup.
		if (view != null)
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
			{
				parent.removeView(view);
			}
		}
	}

	/**
	 * Returns the screen width in dp, not pixels: pixels divided by density and truncated, e.g.
	 * 1080 px at density 2.75 gives 392. If no WindowManager is returned, the metrics are never
	 * filled in.
	 */
	public static int getScreenWidth(Context ctx)
	{
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		if (wm != null)
			wm.getDefaultDisplay().getMetrics(dm);
		return (int)(dm.widthPixels / dm.density); // 屏幕宽度(dp)
	}
	/**
	 * Same as getScreenWidth but for height, e.g. 2340 px at density 2.75 gives 850.
	 */
	public static int getScreenHeight(Context ctx)
	{
		WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		if (wm != null)
			wm.getDefaultDisplay().getMetrics(dm);
		return (int)(dm.heightPixels / dm.density); // 屏幕高度(dp)
	}

	/**
	 * Reports through handler: FAILED with a null obj for an empty URL or a failed download,
	 * otherwise SUCCESS with the Bitmap in obj. The handler must be non-null.
	 */
	public static void downloadImage(final Context ctx, final String imageUrl, final Handler handler)
	{
		// The cache key is the text after the last /, e.g. a URL ending in /img/a.png is stored as
		// a.png under the app's files directory, so two URLs ending in the same name share one
		// cached file.
		String fileName = null;
		Bitmap bitmap = null;
		if (imageUrl != null && !imageUrl.isEmpty())
		{
			// 分析文件名称
			fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		}
		else
		{
			Message m = new Message();
			m.what = HANDLE_DOWNLOAD_IMAGE_FAILED;
			m.obj = null;
			handler.sendMessage(m);
			return;
		}

		// 内置目录不需要存储权限
		final String imagePath = ctx.getFilesDir() + File.separator + fileName;
		final File img = new File(imagePath);
		// The cache read runs on the calling thread, and a hit is reported synchronously through
		// sendMessage before this method returns. Only a miss or an undecodable file starts the
		// download thread.
		if (img.exists())
			bitmap = BitmapFactory.decodeFile(img.getPath());
		if (bitmap == null)
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Bitmap bm;
						URL url = new URL(imageUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(6000);
						conn.setDoInput(true);
						conn.setUseCaches(false);
						InputStream is = conn.getInputStream();
						// If the stream does not decode, bm is null, compress throws, and the
						// catch reports FAILED with a null obj, so nothing is cached.
						bm = BitmapFactory.decodeStream(is);
						is.close();

						// 将下载得到的图片保存到本地
						FileOutputStream stream = new FileOutputStream(imagePath);
						// The image is saved as PNG at quality 100 whatever the source format; PNG
						// is lossless and ignores the quality value.
						bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
						stream.close();

						Message m = new Message();
						m.what = HANDLE_DOWNLOAD_IMAGE_SUCCESS;
						m.obj = bm;
						handler.sendMessage(m);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Message m = new Message();
						m.what = HANDLE_DOWNLOAD_IMAGE_FAILED;
						handler.sendMessage(m);
					}
				}
			}).start();
		}
		else
		{
			Message m = new Message();
			m.what = HANDLE_DOWNLOAD_IMAGE_SUCCESS;
			m.obj = bitmap;
			handler.sendMessage(m);
		}
	}

	private static final String HAS_AGREE_USERAGREEMENT = "Has_Agree_UserAgreement";
	/**
	 * Calls okClick at once with a null View when acceptance was stored earlier. Otherwise it
	 * shows the two-button agreement dialog with start-aligned text, whose links open through
	 * NativeWebView. The flag is saved as the string "true" after okClick runs, and declining
	 * saves nothing, so the dialog shows again on the next call.
	 */
	public static void showUserAgreement(final Activity ctx, final View.OnClickListener okClick, final View.OnClickListener cancelClick)
	{
		// An absent key loads as "", which parseBoolean reads as false, so the first run shows the
		// dialog.
		if (Boolean.parseBoolean(loadDataforKey(ctx, HAS_AGREE_USERAGREEMENT)))
		{
			if (okClick != null)
				okClick.onClick(null);
		}
		else
		{
			showDialog(ctx,
					"隐私政策和用户协议",
					"欢迎使用星河游戏产品！我们非常重视您的个人信息和隐私保护，我们将通过《隐私政策》和《用户协议》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。",
					"点击\"同意\"，即表示您同意并仔细阅读了完整版<a href=\"https://open.gamestudio.example/ucenter/user/privacy.html\">《隐私政策》</a>和<a href=\"https://open.gamestudio.example/ucenter/user/license.html\">《用户协议》</a>中的所有条款",
					Gravity.START, "同意", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Dismissing first matters because the dialog is not cancelable, and
							// okClick may open another dialog through the shared field.
							hideDialog();
							if (okClick != null)
								okClick.onClick(v);
							saveDataforKey(ctx, HAS_AGREE_USERAGREEMENT, "true");
						}
					},
					"不同意", new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							hideDialog();
							if (cancelClick != null)
								cancelClick.onClick(v);
						}
					});
		}
	}


	/**
	 * 检测网络设备是否可用
	 */
	public static boolean isNetWorkAvailable(Context context)
	{
		// Checks only that an active network exists and reports itself available, not that a given
		// server is reachable.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}

	/**
	 * Rounds to nearest by adding 0.5 before truncation, e.g. 10 dp at density 2.75 is 27.5 + 0.5
	 * = 28 px.
	 */
	public static int dp2px(Context context, float dpValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * The reverse conversion with the same rounding, e.g. 100 px at density 2.75 is 36.36 + 0.5,
	 * truncated to 36 dp.
	 */
	public static int px2dp(Context context, float pxValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * On API 23 and above without storage write permission, it only requests the permission
	 * (request code 0) and returns, so the caller has to call share again after the grant.
	 * Otherwise the JPEG bytes, when given, are decoded and added to the media store so the share
	 * carries a content Uri; without an image the share is plain text.
	 */
	public static void share(Activity ctx, String title, byte[] jpg, String filepath)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED)
			{
				// 没有获取权限。申请权限
				ActivityCompat.requestPermissions(ctx,
						new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
						0);
				return;
			}
		}

		try
		{
			Intent share = new Intent(Intent.ACTION_SEND);

			// 把图片存入媒体库后再分享
			Bitmap qr = null;
			if (jpg != null && !jpg.equals("")){
				qr = BitmapFactory.decodeByteArray(jpg,0, jpg.length);
			}
			Uri uri = null;
			if (qr != null)
				uri = Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), qr, null, null));

			if (uri != null){
				share.setType("image/*");
				share.putExtra(Intent.EXTRA_STREAM, uri);
			}
			else{
				share.setType("text/plain");
			}

			// The subject is the app label, which is null if getAppName fails.
			share.putExtra(Intent.EXTRA_SUBJECT, NativeUtil.getAppName(ctx));
			if (filepath != null && !filepath.equals("")){
				share.putExtra(Intent.EXTRA_TEXT, title+"\n"+filepath);
			}
			else{
				share.putExtra(Intent.EXTRA_TEXT, title);
			}

			// Locale.toString gives forms such as zh_CN or zh_CN_#Hans, so simplified-Chinese
			// locales get a Chinese chooser title and every other locale gets English.
			String isoCode = Locale.getDefault().toString();
			boolean isCN = (isoCode.contains("zh_CN") || isoCode.contains("Hans"));
			ctx.startActivity(Intent.createChooser(share, isCN ? "分享到" : "Share To"));
		}
		catch (Exception e)
		{
			// Failures while building the share or launching the chooser are only logged; the
			// caller gets no signal.
			e.printStackTrace();
		}
	}
}
