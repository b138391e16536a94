/*
 * Builds analytics payloads and posts them through NortaLorWebApi with a callback that ignores the
 * reply. An event is layered from preset device and app values, then super properties, then
 * distinct id, timestamps and ids, then the caller's event properties, each layer overwriting
 * equal keys of the one before. initImp must run first: the app-id gate reads the stored activity,
 * which is null until then. JSON errors while building are rethrown as RuntimeException.
 */
package com.nortalor;

import android.app.Activity;
import android.util.Log;

import com.nortalor.interfaces.NortaLorWebResult;
import com.nortalor.tools.HyAppApis;
import com.nortalor.tools.NortaLorUtils;
import com.nortalor.tools.NortaLorWebApi;
import com.nortalor.tools.HyDeviceApis;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the identity fields and super properties that are stamped onto outgoing events. Every
 * setter and sender does nothing when the manifest has no NortaLor_AppID meta-data.
 */
public class NortaLorImp
{
	public static NortaLorImp imp = null;
	private Activity activity = null;
	private String accountId = null;
	private String roleId = null;
	private String channelUserId = null;
	/**
	 * Merged into every event and copied into user payloads; reset to null when an account is set
	 * again or the role changes.
	 */
	private JSONObject superProperty = null;
	/**
	 * Last merged user payload, written only by setUserPropertyImp.
	 */
	private JSONObject userProperty = null;
	
	public String debugMode = null;
	
	public static NortaLorImp instance()
	{
		if (imp == null)
		{
			imp = new NortaLorImp();
		}
		return imp;
	}
	
	
	/**
	 * A new object on each call, so getEventProperties can add keys without affecting later
	 * events; the values that need a context use the stored activity.
	 */
	public JSONObject getPreSetProperties() throws JSONException
	{
		JSONObject properties = new JSONObject();
		properties.put("zl_os_version", HyDeviceApis.getSystemVersion());
		properties.put("zl_manufacturer", HyDeviceApis.getDeviceBrand());
		properties.put("zl_os", HyDeviceApis.getOsType());
		properties.put("zl_device_id", HyDeviceApis.getAndroidID(activity));
		properties.put("zl_screen_height", HyDeviceApis.getScreenHeight(activity));
		properties.put("zl_screen_width", HyDeviceApis.getScreenWidth(activity));
		properties.put("zl_device_model", HyDeviceApis.getDeviceModel());
		properties.put("zl_device_type", HyDeviceApis.getDeviceType(activity));
		properties.put("zl_app_version", HyAppApis.getAppVersionName(activity));
		properties.put("zl_bundle_id", HyAppApis.getBundleId(activity));
		properties.put("zl_lib", "Android");
		properties.put("zl_lib_version", "1.0.3");
		properties.put("zl_network_type", HyDeviceApis.getNetworkType(activity));
		properties.put("zl_carrier", HyDeviceApis.getCarrier(activity));
		properties.put("zl_zone_offset", HyDeviceApis.getZoneOffset());
		properties.put("zl_install_time", HyAppApis.getAppInstallTime(activity));
		properties.put("zl_simulator", HyDeviceApis.getIsEmulator(activity));
		properties.put("zl_system_language", HyDeviceApis.getSystemLanguageType(activity));
		return properties;
	}
	
	public void initImp(Activity activity, String debugMode)
	{
		this.activity = activity;
		this.debugMode = debugMode;
		
		if (HyAppApis.getAppId(activity) != null)
		{
			try
			{
				// The result is not kept; a JSONException here escapes init as a RuntimeException.
				getPreSetProperties();
			}
			catch (JSONException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * The first call only stores the id. Any later call, even with the same id, drops super
	 * properties and the role: setAccountId("a"), setRoleId("r"), setAccountId("a") leaves roleId
	 * null. The channel user id is kept.
	 */
	public void setAccountIdImp(String account_id)
	{
		if (HyAppApis.getAppId(activity) != null)
		{
			if (this.accountId == null)
			{
				this.accountId = account_id;
			}
			else
			{
				superProperty = null;
				roleId = null;
				this.accountId = account_id;
			}
		}
	}
	
	public void setChannelUserIdImp(String channel_userid)
	{
		if (HyAppApis.getAppId(activity) != null)
		{
			channelUserId = channel_userid;
		}
	}
	
	/**
	 * A first role, or the same role again, keeps super properties; a different one clears them.
	 * Passing null over a held role clears them too and sets roleId to null, so the next role
	 * counts as first.
	 */
	public void setRoleIdImp(String roleid)
	{
		if (HyAppApis.getAppId(activity) != null)
		{
			if (roleId == null)
			{
				roleId = roleid;
			}
			else if (!roleId.equals(roleid))
			{
				superProperty = null;
				roleId = roleid;
			}
			else
			{
				roleId = roleid;
			}
		}
	}
	
	/**
	 * Logging runs before the app-id check. When nothing is held, the argument is kept by
	 * reference, so later edits to the caller's object show up in events.
	 */
	public void setSuperPropertyApi(JSONObject common)
	{
		Log.d("NortaLor", "setSuperPropertyApi, , befroe set = " + superProperty);
		Log.d("NortaLor", "setSuperPropertyApi, , superProperty = " + common);
		
		if (HyAppApis.getAppId(activity) != null)
		{
			if (superProperty != null)
			{
				// Incoming keys overwrite held ones: held {"lv":1} plus {"lv":2,"vip":true} gives
				// {"lv":2,"vip":true}.
				Iterator iterator = common.keys();
				while(iterator.hasNext())
				{
					String key = (String) iterator.next();
					try
					{
						superProperty.put(key, common.get(key));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				superProperty = common;
			}
			Log.d("NortaLor", "setSuperPropertyApi, , after set = " + superProperty);
		}
	}
	
	private JSONObject getEventProperties(String event_name, JSONObject event_property) throws JSONException
	{
		JSONObject event = new JSONObject();
		event.put("type", "reportEvent");
		event.put("eventName", event_name);
		JSONObject properties = getPreSetProperties();
		
		if (superProperty != null)
		{
			Iterator iterator = superProperty.keys();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				// Super properties can replace preset values such as zl_os, but the keys put below
				// replace them in turn.
				properties.put(key, superProperty.get(key));
			}
		}
		
		properties.put("zl_distinct_id", HyDeviceApis.getDistinctId(activity));
		// One timestamp feeds both time fields, so they are always equal.
		long time = System.currentTimeMillis();
		properties.put("zl_update_time", NortaLorUtils.getTimeFormate(time, null));
		properties.put("zl_client_time", NortaLorUtils.getTimeFormate(time, null));
		if ( roleId != null )
			properties.put("role_id", roleId);
		// Android's JSONObject.put removes the key for a null value, so an unset account or
		// channel id is left out rather than sent as null.
		properties.put("account_id", accountId);
		properties.put("channel_userid", channelUserId);
		
		// event_property must be non-null; its keys are applied last, so an event property named
		// account_id replaces the stored account.
		Iterator iterator = event_property.keys();
		while (iterator.hasNext())
		{
			String key = (String) iterator.next();
			properties.put(key, event_property.get(key));
		}
		event.put("data", properties);
		Log.d("NortaLor", "EventProperties = " + event.toString());
		return event;
	}
	
	public void eventImp(String event_name, JSONObject event_property)
	{
		Log.d("NortaLor", "event_name = " + event_name + ", event_property = " + event_property);
		
		if (HyAppApis.getAppId(activity) != null)
		{
			try
			{
				// A JSONException from building the payload reaches the caller of event as a
				// RuntimeException.
				JSONObject properties = getEventProperties(event_name, event_property);
				NortaLorWebApi.instance().doPostAction(activity, properties, new NortaLorWebResult()
				{
					@Override
					public void result(String msg)
					{
					}
				});
			}
			catch (JSONException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Builds the user payload from super properties and ids, with the keys of userProps written on
	 * top. The merged object becomes what getUserPropertyApi returns.
	 */
	public void setUserPropertyImp(JSONObject userProps)
	{
		if (HyAppApis.getAppId(activity) != null)
		{
			try
			{
				JSONObject properties = new JSONObject();
				properties.put("type", "reportUser");
				properties.put("eventName", "用户属性");

				JSONObject data = new JSONObject();
				
				// Unlike events, the merged fields sit under data.properties, beside the action
				// type, distinct id and timestamps.
				data.put("#action_type", "userSet");
				data.put("zl_distinct_id", HyDeviceApis.getDistinctId(activity));
				long time = System.currentTimeMillis();
				data.put("zl_update_time", NortaLorUtils.getTimeFormate(time, null));
				data.put("zl_client_time", NortaLorUtils.getTimeFormate(time, null));
				
				JSONObject prop = null;
				// Super properties are copied through toString so adding ids here leaves the held
				// object unchanged.
				if (superProperty != null)
					prop = new JSONObject(superProperty.toString());
				else
					prop = new JSONObject();
				
				prop.put("account_id", accountId);
				prop.put("channel_userid", channelUserId);
				
				if ( roleId != null )
					prop.put("role_id", roleId);
				
				JSONObject prop_user = new JSONObject();
				Iterator it1 = prop.keys();
				Iterator it2 = userProps.keys();

				while (it1.hasNext())
				{
					String key = (String) it1.next();
					prop_user.put(key, prop.get(key));
				}
				
				// Keys from userProps are written after the super properties and ids, so they win
				// on any clash.
				while (it2.hasNext())
				{
					String key = (String) it2.next();
					prop_user.put(key, userProps.get(key));
				}
				
				userProperty = prop_user;
				data.put("properties", prop_user);
				properties.put("data", data);
				Log.d("NortaLor", "UserProperties = " + properties.toString());
				
				NortaLorWebApi.instance().doPostAction(activity, properties, new NortaLorWebResult()
				{
					
					@Override
					public void result(String msg)
					{
					}
				});
			}
			catch (JSONException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
	
	public JSONObject getSuperPropertyApi()
	{
		return superProperty;
	}
	
	public JSONObject getUserPropertyApi()
	{
		return userProperty;
	}
}
