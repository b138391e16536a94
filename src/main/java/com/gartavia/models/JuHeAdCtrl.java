/*
 * Reports game events (first-launch activation, registration, role login and level-up) to an
 * ad-attribution server, and asks that server whether a newer app build exists. Every request
 * builds a query string, Base64-encodes it, appends a SHA-256 signature over the encoded text
 * joined to a constant secret, and hands the result to JuHeWebAction. Register and role login
 * first run the JuHeSDKTouFang step and send its filter result as deduction_code, while install
 * receives that code as an argument. The ids come from getAdGid and getAdId, which setAdParams can
 * override, and the first-open flag is stored in SharedPreferences named after the gid.
 */
package com.gartavia.models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.oaid.JuHeSdkOaidImp;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.tools.JuHeDeviceInfo;
import com.gartavia.toufang.FilterCallBack;
import com.gartavia.toufang.JuHeHuaWeiChannelTool;
import com.gartavia.toufang.JuHeSDKTouFang;
import com.gartavia.toufang.JuHeTencentChannelTool;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeSHA256;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;
import com.gartavia.vasdolly.helper.ChannelReaderUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class JuHeAdCtrl {
	/**
	 * Lazily created shared instance returned by instance(). It is public and static, so other
	 * code can also replace it.
	 */
	public static JuHeAdCtrl model = null;
	/**
	 * Override set by setAdParams. Because it is static, it applies to every instance, and
	 * getAdGid falls back to the XML config only while it is null.
	 */
	private static String gid = null;
	/**
	 * Per-instance override for getAdId. While it is null, every getAdId call walks the full
	 * channel lookup chain again, because the looked-up value is never stored here.
	 */
	private String adid = null;

	public JuHeAdCtrl() {
	}

	public static JuHeAdCtrl instance( ) {
		if ( model == null ) model = new JuHeAdCtrl( );
		return model;
	}

	/**
	 * The report is sent only from inside the filter callback, so nothing goes out until
	 * JuHeSDKTouFang invokes filterResult.
	 */
	public void doNewAdRegister( final Activity activity , final String userid ) {

		JuHeSDKTouFang.instance( ).register( activity , userid , new FilterCallBack( ) {
			public void filterResult( int result ) {
				String adInfo = "do=reg" + "&is_crack=0" + "&gid=" + getAdGid( activity ) + "&user_name=" + userid + "&server_id=0" + "&net_isp=" + JuHeDeviceInfo.instance( )
						.getNetIsp( activity ) + "&os_ver=" + Build.VERSION.RELEASE + "&netconn_type=" + JuHeDeviceInfo.instance( )
								.getNetworkStatus( activity ) + "&machine_version=" + Build.MODEL + "&mac=" + JuHeDeviceInfo.instance( )
										.getMacAddr( activity ) + "&idfa=" + JuHeDeviceInfo.instance( ).getImei( activity ) + "&idfv=" + JuHeDeviceInfo
												.instance( ).getImei( activity ) + "&os=android" + "&adid=" + getAdId( activity ) + "&platform=juhe" + "&oaid=" + JuHeSdkOaidImp
														.getInstance( activity ).getOaid( ) + "&deduction_code=" + result;
				Log.d( "kxd" , "doNewAdRegister, data = " + adInfo );
				// Base64.DEFAULT inserts line breaks into long output. The signature on the next
				// line is computed over this exact encoded text, newlines included, so both sides
				// must hash the same string.
				String data = Base64.encodeToString( adInfo.getBytes( ) , Base64.DEFAULT );
				String sign = "data=" + data + "&sign=" + JuHeSHA256.shaEncrypt(
						data + JuHeConstants.SJJH_NEW_AD_API_SECRET );
				JuHeWebAction.getInstance( ).doJuHeSendAdInfo( sign , new JuHeWebResult( ) {

					@Override
					public void result( String values ) {
					}

				} );
			}

		} );
	}

	/**
	 * Unlike register and login, this sends at once, with no filter step and no deduction_code.
	 */
	public void doNewAdLevelUp( Activity activity , String userid , String roleid , String serverid , String lv ) {
		String adInfo = "do=update_level" + "&is_crack=0" + "&gid=" + getAdGid( activity ) + "&server_id=" + serverid + "&user_name=" + userid + "&level=" + lv + "&role_id=" + roleid + "&mac=" + JuHeDeviceInfo.instance( )
				.getMacAddr( activity ) + "&idfa=" + JuHeDeviceInfo.instance( ).getImei( activity ) + "&platform=juhe" + "&os=android" + "&oaid=" + JuHeSdkOaidImp
						.getInstance( activity ).getOaid( );
		Log.d( "kxd" , "doNewAdLevelUp, data = " + adInfo );
		String data = Base64.encodeToString( adInfo.getBytes( ) , Base64.DEFAULT );
		String sign = "data=" + data + "&sign=" + JuHeSHA256.shaEncrypt(
				data + JuHeConstants.SJJH_NEW_AD_API_SECRET );
		JuHeWebAction.getInstance( ).doJuHeSendAdInfo( sign , new JuHeWebResult( ) {

			@Override
			public void result( String values ) {
			}

		} );
	}

	public void doNewAdRoleLogin( final Activity activity , final String username , final String server_id , final String server_name , final String role_id ,
			final String role_name , final String role_sex ) {


		JuHeSDKTouFang.instance( ).roleLogin( activity , username , role_id , role_name , server_id , server_name , role_sex , new FilterCallBack( ) {
			public void filterResult( int result ) {
				String adInfo = "do=login" + "&is_crack=0" + "&gid=" + getAdGid( activity ) + "&user_name=" + username + "&server_id=" + server_id + "&role_id=" + role_id + "&net_isp=" + JuHeDeviceInfo
						.instance( ).getNetIsp( activity ) + "&os_ver=" + Build.VERSION.RELEASE + "&netconn_type=" + JuHeDeviceInfo.instance( ).getNetworkStatus( activity ) + "&machine_version=" + Build.MODEL + "&mac=" + JuHeDeviceInfo
										.instance( ).getMacAddr( activity ) + "&idfa=" + JuHeDeviceInfo.instance( ).getImei( activity ) + "&idfv=" + JuHeDeviceInfo.instance( ).getImei( activity ) + "&os=android" + "&adid=" + getAdId( activity ) + "&platform=juhe" + "&oaid=" + JuHeSdkOaidImp
								.getInstance( activity ).getOaid( ) + "&deduction_code=" + result;
				Log.d( "kxd" , "doNewAdRoleLogin, data = " + adInfo );
				String data = Base64.encodeToString( adInfo.getBytes( ) , Base64.DEFAULT );
				String sign = "data=" + data + "&sign=" + JuHeSHA256.shaEncrypt(
						data + JuHeConstants.SJJH_NEW_AD_API_SECRET );
				JuHeWebAction.getInstance( ).doJuHeSendAdInfo( sign , new JuHeWebResult( ) {

					@Override
					public void result( String values ) {
					}

				} );
			}

		} );
	}

	public void doNewAdCheckUpdate( final Activity activity ) {
		// Stays 0 if the package lookup throws, so the server then sees code_var=0.
		int versionCode = 0;
		try {
			versionCode = activity.getPackageManager( ).getPackageInfo( activity.getPackageName( ), 0 ).versionCode;
		}
		catch ( Exception e ) {
			Log.e( "kxd" , "VersionInfo Exception" , e );
		}
		String adInfo = "adid=" + getAdId( activity ) + "&code_var=" + versionCode;
		Log.d( "kxd" , "doNewAdCheckUpdate, data = " + adInfo );
		String data = Base64.encodeToString( adInfo.getBytes( ) , Base64.DEFAULT );
		String sign = "data=" + data + "&sign=" + JuHeSHA256.shaEncrypt(
				data + JuHeConstants.SJJH_NEW_AD_API_SECRET );
		// Asks for an update rather than reporting an event. The reply decides whether a blocking
		// dialog appears.
		JuHeWebAction.getInstance( ).doJuHeCheckAdUpdata( sign , new JuHeWebResult( ) {

			@Override
			public void result( String values ) {
				// A null reply is ignored. A reply that is not JSON, or that lacks "success",
				// "data" or "download_url", ends in the JSONException catch and no dialog is
				// shown.
				if ( values != null ) {
					try {
						JSONObject jObj = new JSONObject( values );
						String isUpdate = jObj.getString( "success" );
						// Only the exact string "true" triggers the prompt. A false or missing
						// flag leaves the app running as is.
						if ( isUpdate.equals( "true" ) ) {
							String datavalues = jObj.getString( "data" );
							JSONObject jData = new JSONObject( datavalues );
							final String url = jData.getString( "download_url" );
							AlertDialog.Builder builder = new AlertDialog.Builder( activity );
							builder.setTitle( "版本更新!" );
							builder.setMessage( "检查到有新的版本，请先更新版本！" );
							// The button opens download_url with a VIEW intent, leaving it to
							// whatever app handles that URL.
							builder.setPositiveButton( "确定" , new DialogInterface.OnClickListener( ) {
								public void onClick( DialogInterface dialog , int which ) {
									Intent intent = new Intent( );
									intent.setAction( "android.intent.action.VIEW" );
									Uri content_url = Uri.parse( url );
									intent.setData( content_url );
									activity.startActivity( intent );
								}
							} );
							// The dialog cannot be dismissed with back or an outside tap, so the
							// only way out is the download button.
							builder.setCancelable( false );
							builder.create( );
							builder.show( );
						}
					}
					catch ( JSONException e ) {
						e.printStackTrace( );
					}
				}
			}

		} );
	}

	/**
	 * Runs only while the stored first-open flag is still true. filterResult becomes
	 * deduction_code exactly as given.
	 */
	public void doNewAdInstall( final Activity activity , final int filterResult ) {

		if ( IsFirstOpen( activity ) ) {
			String adInfo = "do=active" + "&is_crack=0" + "&gid=" + getAdGid( activity ) + "&net_isp=" + JuHeDeviceInfo.instance( ).getNetIsp( activity ) + "&os_ver=" + Build.VERSION.RELEASE + "&netconn_type=" + JuHeDeviceInfo
					.instance( ).getNetworkStatus( activity ) + "&machine_version=" + Build.MODEL + "&mac=" + JuHeDeviceInfo.instance( ).getMacAddr( activity ) + "&idfa=" + JuHeDeviceInfo.instance( ).getImei( activity ) + "&idfv=" + JuHeDeviceInfo
							.instance( ).getImei( activity ) + "&os=android" + "&adid=" + getAdId( activity ) + "&oaid=" + JuHeSdkOaidImp.getInstance( activity ).getOaid( ) + "&deduction_code=" + filterResult;
			Log.d( "kxd" , "doNewAdInstall, data = " + adInfo );
			String data = Base64.encodeToString( adInfo.getBytes( ) , Base64.DEFAULT );
			String sign = "data=" + data + "&sign=" + JuHeSHA256.shaEncrypt(
					data + JuHeConstants.SJJH_NEW_AD_API_SECRET );
			JuHeWebAction.getInstance( ).doJuHeSendAdInfo( sign , new JuHeWebResult( ) {

				@Override
				public void result( String values ) {
					// The flag is cleared when the result callback runs, whatever the reply holds.
					// If that callback never fires, the next launch sends the activation again.
					setIsFirstOpen( activity , false );
				}

			} );
		}
	}

	/**
	 * Returns the last line of the first zip entry whose name starts with META-INF/channel, or ""
	 * if there is no such entry, the entry is empty or reading fails.
	 */
	private static String getChannelFromApk( Context context , String channelPrefix ) {
		// 从apk包中获取
		String sourceDir = context.getApplicationInfo( ).sourceDir;
		String key = "META-INF/" + channelPrefix;
		String ret = null;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile( sourceDir );
			Enumeration<? extends ZipEntry> entries = zipfile.entries( );
			while ( entries.hasMoreElements( ) ) {
				ZipEntry entry = entries.nextElement( );
				if ( !entry.getName( ).startsWith( "META-INF/channel" ) ) continue;
				// the last line of the first matching entry is the channel
				if ( entry.getSize( ) > 0L ) {
					BufferedReader br = new BufferedReader( new InputStreamReader( zipfile.getInputStream( entry ) ) );
					String line = null;
					while ( ( line = br.readLine( ) ) != null ) {
						ret = line;
					}
					br.close( );
				}
				// Stops at the first matching entry, even when its size is 0 or unknown, so later
				// channel entries are never read.
				break;
			}
		}
		catch ( IOException e ) {
			Log.d( "kxd" , "" + e );
		}
		finally {
			try {
				if ( zipfile != null ) zipfile.close( );
			}
			catch ( IOException e ) {
				Log.d( "kxd" , "" + e );
			}
		}
		// Callers get "" rather than null.
		if ( ret == null ) return "";
		return ret;
	}

	/**
	 * Also treats the literal strings "null" and "0" as empty, since the id lookups below use "0"
	 * to mean unset.
	 */
	public boolean checkEmpty( String src ) {
		if ( src == null || src.equals( "" ) || src.equals( "null" ) || src.equals( "0" ) || src.length( ) == 0 ) return true;
		return false;
	}

	/**
	 * Tries sources in a fixed order and uses the first non-empty result: override, HumeSDK,
	 * Tencent, TurboHelper, Huawei, ChannelReaderUtil, then the JuHe_AD_ADID config value, and
	 * finally "0".
	 */
	public String getAdId( Activity activity ) {
		String adId = null;
		if ( this.adid != null ) {
			adId = this.adid;
		} else {

			adId = HumeSDK.getChannel( activity );
			Log.d( "kxd" , "HumeSDK.getChannel = " + adId );
			if ( adId == null || adId.isEmpty( ) ) {
				adId = JuHeTencentChannelTool.getChannel( activity );
				Log.d( "kxd" , "Tencent.getChannel = " + adId );
				if ( adId == null || adId.isEmpty( ) ) {
					adId = TurboHelper.getChannel( activity );
					Log.d( "kxd" , "ks TurboHelper.getChannel = " + adId );
					if ( adId == null || adId.isEmpty( ) ) {
						adId = JuHeHuaWeiChannelTool.getChannelId( activity, JuHeAppInfo.instance( ).getBundleId( activity  ) );
						Log.d( "kxd" , "huawei channel = " + adId );
						if ( adId == null || adId.isEmpty( ) ) {
							adId = ChannelReaderUtil.getChannel( activity , -2012129795 );
							Log.d( "kxd" , "adId1 = " + adId );
							// From here checkEmpty is used, so a "0" or "null" from
							// ChannelReaderUtil or the XML also moves on to the next source.
							if ( checkEmpty( adId ) ) {
								adId = JuHeXmlTools.readXmlMsg( activity , "juhe_config.xml" , "JuHe_AD_ADID" );
								Log.d( "kxd" , "adId2 = " + adId );
								if ( checkEmpty( adId ) ) {
									// Final default, so this method returns "0" rather than null
									// once the override is unset.
									adId = "0";
									Log.d( "kxd" , "adId3 = " + adId );
								}
							}
							Log.d( "kxd" , "adId4 = " + adId );
						}
					}
				}
			}
		}
		return adId;
	}

	/**
	 * Without an override, reads JuHe_AD_GID and, when it is null, "0", "null" or "", derives the
	 * gid as JuHe_Package_Id plus 2000. For example, a package id of 105 gives "2105".
	 */
	public String getAdGid( Activity activity ) {
		String appId = null;
		if ( JuHeAdCtrl.gid != null ) {
			appId = JuHeAdCtrl.gid;
		} else {
			appId = JuHeXmlTools.readXmlMsg( activity , "juhe_config.xml" , "JuHe_AD_GID" );
			String packageID = JuHeXmlTools.readXmlMsg( activity , "juhe_config.xml" , "JuHe_Package_Id" );
			if ( appId == null ) {
				// Integer.parseInt throws NumberFormatException when the package id is null or not
				// an integer, and that exception propagates to the caller.
				appId = String.valueOf( Integer.parseInt( packageID ) + 2000 );
			} else if ( appId.equals( "0" ) || appId.equals( "null" ) || appId.equals( "" ) ) {
				appId = String.valueOf( Integer.parseInt( packageID ) + 2000 );
			}
		}
		return appId;
	}

	/**
	 * The activity is unused. Passing null for either value brings back the default lookup for
	 * that id.
	 */
	public void setAdParams( Activity activity , String gid , String adid ) {
		JuHeAdCtrl.gid = gid;
		this.adid = adid;
	}

	/**
	 * Defaults to true when nothing has been stored yet. The preferences file name includes the
	 * gid, so changing the gid makes a fresh install look like a first open.
	 */
	public boolean IsFirstOpen( Activity activity ) {
		SharedPreferences mSharedPreferences = activity.getSharedPreferences( "SJJH_AD_IS_INSTALLED_" + getAdGid( activity ) , Activity.MODE_PRIVATE );
		Log.e( "kxd" , "installData, FIRST_OPEN : " + mSharedPreferences.getBoolean( "FIRST_OPEN" , true ) );
		return mSharedPreferences.getBoolean( "FIRST_OPEN" , true );
	}

	public void setIsFirstOpen( Activity activity , boolean value ) {
		SharedPreferences mSharedPreferences = activity.getSharedPreferences( "SJJH_AD_IS_INSTALLED_" + getAdGid( activity ) , Activity.MODE_PRIVATE );
		// commit writes synchronously, so the flag is on disk before the callback returns.
		mSharedPreferences.edit( ).putBoolean( "FIRST_OPEN" , value ).commit( );
	}
}
