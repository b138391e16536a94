/*
 * Queues each report on a single daemon thread. That thread computes the sign, posts with
 * HttpURLConnection, and relays the reply text through a main-thread Handler. doPostAction reads
 * the body, app id, app key and URL on the caller's thread before queuing, so later changes to
 * json or collectorUrl affect only later calls. Posts run strictly in the order they were queued.
 */
package com.nortalor.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nortalor.interfaces.NortaLorWebResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Sends report JSON to the collector, one post after another on a worker thread. Each post carries
 * the app id in header "appid" and header "sign" = lowerCaseMd5(body + NortaLor_AppKey); the answer
 * goes to the NortaLorWebResult on the main thread.
 */
public class NortaLorWebApi
{
	/** The collector's address (a setting: tests and the console host point it at the stand-in). */
	public static String collectorUrl = "https://collector.nortalor.invalid/report";
	
	/**
	 * Created lazily under the class lock in instance(), so concurrent first calls get the same
	 * object.
	 */
	private static NortaLorWebApi api = null;
	/**
	 * With a single thread, posts never overlap, and a slow collector delays every report queued
	 * behind it.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "NortaLorWebApi");
			// A daemon thread does not keep the process alive, so posts still queued when the VM
			// exits are not sent.
			t.setDaemon(true);
			return t;
		}
	});
	
	public static synchronized NortaLorWebApi instance()
	{
		if (api == null)
		{
			api = new NortaLorWebApi();
		}
		return api;
	}
	
	public void doPostAction(Activity activity, JSONObject json, final NortaLorWebResult result)
	{
		// Serialized now, so changes made to json after this call do not alter what is sent.
		final String body = json.toString();
		final String appId = HyAppApis.getAppId(activity);
		final String appKey = HyAppApis.getAppKey(activity);
		// Read at call time, so changing collectorUrl later leaves this post's URL as it was.
		final String url = collectorUrl;
		worker.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// A null app key signs as if it were empty. Body {"a":1} with key k hashes the
				// text {"a":1}k; with no key it hashes {"a":1}.
				final String answer = post(url, body, appId, NortaLorUtils.lowerCaseMd5(body + (appKey == null ? "" : appKey)));
				// A new main-looper Handler for each answer, so result runs on the main thread for
				// both success and "error:" replies.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						result.result(answer);
					}
				});
			}
		});
	}
	
	/**
	 * The reply body on HTTP 200, otherwise "error: " and the status or exception.
	 */
	private static String post(String url, String body, String appId, String sign)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			conn.setRequestProperty("appid", appId);
			conn.setRequestProperty("sign", sign);
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			int code = conn.getResponseCode();
			// Any status other than 200 returns before the body is read, so error bodies are never
			// read.
			if (code != HttpURLConnection.HTTP_OK)
			{
				Log.e("NortaLor", "collector answered HTTP " + code);
				return "error: HTTP " + code;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; )
				out.write(buf, 0, n);
			in.close();
			// Decodes all the collected bytes at once, so a multibyte UTF-8 character split across
			// two reads stays intact.
			return out.toString("UTF-8");
		}
		catch (Exception e)
		{
			Log.e("NortaLor", "post failed: " + e);
			// The exception's toString includes its class name, giving for example "error:
			// java.net.SocketTimeoutException" followed by its message.
			return "error: " + e;
		}
		finally
		{
			// Runs after every return, so the connection is released after success, an HTTP error
			// and an exception alike.
			if (conn != null)
				conn.disconnect();
		}
	}
}
