/*
 * Downloads a file over HTTP or HTTPS through a Retrofit client built for each call, saves it
 * under the app's external files directory, and can open the system installer for a saved APK. A
 * single shared instance keeps the Context given to init, and both download and installApk use
 * that Context, so init must run before either. Results reach the caller only through
 * UpdateListener callbacks, which run on an IO scheduler thread rather than the main thread.
 */
package com.galderel.kkw.sdk.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.galderel.kkw.sdk.api.CommonApi;
import com.galderel.kkw.sdk.download.interceptor.DownloadInterceptor;
import com.sx.http.logging.HttpLoggingInterceptor;
import com.sx.http.okhttp3.HttpUrl;
import com.sx.http.okhttp3.OkHttpClient;
import com.sx.http.okhttp3.ResponseBody;
import com.sx.http.okio.BufferedSink;
import com.sx.http.okio.BufferedSource;
import com.sx.http.okio.Okio;
import com.sx.http.retrofit2.Retrofit;
import com.sx.http.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sx.rxjava.Observer;
import com.sx.rxjava.disposables.Disposable;
import com.sx.rxjava.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SaasDownloadUtils {
    public static SaasDownloadUtils instance;
    public Context context;

    /**
     * Callbacks for one download. The listener is handed to DownloadInterceptor, and onFinish and
     * onFail are called from the subscriber in download, on a background thread.
     */
    public interface UpdateListener {
        /**
         * 下载进度
         */
        void onProgress(int progress);

        /**
         * 下载完成
         */
        void onFinish(String path);

        /**
         * 下载失败
         */
        void onFail(String errorInfo);
    }


    public void init(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards. The instance
     * has no Context until init is called on it.
     */
    public static SaasDownloadUtils getInstance() {
        if (instance == null) {
            synchronized (SaasDownloadUtils.class) {
                instance = new SaasDownloadUtils();
            }
        }
        return instance;
    }

    /**
     * 下载
     *
     * @param url:下载地址
     */
    public void download(String url, final UpdateListener updateListener) {
        final String fileName=Uri.parse(url).getLastPathSegment();
        HttpUrl httpUrl=HttpUrl.parse(url);
        String baseUrl = "";
        if(httpUrl.isHttps()){
            if(httpUrl.port()==0){
                baseUrl = "https://" + httpUrl.host() + "/";
            }else{
                baseUrl = "https://" + httpUrl.host() +":"+ httpUrl.port() + "/";
            }
        }else{
            if(httpUrl.port()==0){
                baseUrl = "http://" + httpUrl.host() + "/";
            }else{
                baseUrl = "http://" + httpUrl.host() +":"+ httpUrl.port() + "/";
            }

        }
        Log.e("======", "download:baseUrl  "+baseUrl);
        // A new client is built on every call, and its DownloadInterceptor holds this call's
        // listener, so downloads running at the same time each report to their own listener.
        // Connect, read and write each have a 30-second timeout.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new DownloadInterceptor(updateListener))
                .addInterceptor(new HttpLoggingInterceptor())
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        final Retrofit mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // The relative path keeps the encoded path and query, for example "/d/game.apk?v=2", and
        // it resolves against the base URL to the original address.
        mRetrofit.create(CommonApi.class)
                .download(httpUrl.encodedPath() + (httpUrl.encodedQuery() == null ? "" : "?" + httpUrl.encodedQuery()))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e("======", "onSubscribe: ");
                    }

                    // Because of observeOn, this runs on an IO thread. It streams the whole body
                    // into update/<fileName> under the external files directory, replacing any
                    // file already there, then reports the absolute path. Any write failure goes
                    // to onFail instead, and the finally block closes the body on every path.
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.e("======", "onNext: ");
                        File file = new File(context.getExternalFilesDir("update").getAbsolutePath() + File.separator+ fileName);
                        BufferedSource source = responseBody.source();
                        try (BufferedSink bufferedSink = Okio.buffer(Okio.sink(file))) {
                            bufferedSink.writeAll(source);
                            bufferedSink.flush();
                            Log.e("======", "btye2File: 完成");
                            updateListener.onFinish(file.getAbsolutePath());
                        } catch (FileNotFoundException e){
                            e.printStackTrace();
                            updateListener.onFail(e.getMessage());
                        } catch (IOException e) {
                            e.printStackTrace();
                            updateListener.onFail(e.getMessage());
                        } finally {
                            responseBody.close();
                        }

                    }

                    // Failures that happen before a body is delivered arrive here, and their
                    // message gets a fixed prefix before it reaches onFail. Errors from writing
                    // the file in onNext are reported there and never reach this method.
                    @Override
                    public void onError(Throwable e) {
                        Log.e("======", "onError: "+e.getMessage());
                        updateListener.onFail("下载失败:"+e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.e("======", "onComplete: ");
                    }
                });
    }

    /**
     * Opens the system package installer for filePath using the Context from init. From API 24 a
     * plain file Uri may not be passed to another app, so the file is wrapped in a content Uri
     * from the FileProvider and the installer is granted read permission on it. Earlier versions
     * pass the file Uri directly. FLAG_ACTIVITY_NEW_TASK is set in both branches so startActivity
     * works from a non-Activity Context.
     */
    public void installApk(String filePath) {
        Log.e("======", "installApk: "+filePath);
        //自动安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File apkFile = new File(filePath);
        if(Build.VERSION.SDK_INT>=24){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // getUriForFile throws IllegalArgumentException if no provider with this authority is
            // set up to cover the file's directory.
            Uri fileUri=FileProvider.getUriForFile(context, context.getPackageName()
                    + ".fileprovider",apkFile) ;//通过FileProvider创建一个content类型的Uri进行封装
            intent.setDataAndType(fileUri,"application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 在服务中开启activity必须设置flag
        }

        context.startActivity(intent);
        Log.e("======", "installApk: finish");
    }

}
