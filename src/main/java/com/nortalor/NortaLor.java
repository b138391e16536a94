/*
 * Static facade over the single NortaLorImp: each method passes its arguments through unchanged,
 * so the app-id check, stored ids and property merging all happen there.
 */
package com.nortalor;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points; each call forwards to the one shared NortaLorImp. Call init first, because
 * every other method reads the activity stored there.
 */
public class NortaLor
{
	public static JSONObject getPreSetProperty() throws JSONException
	{
		return NortaLorImp.instance().getPreSetProperties();
	}
	
	public static void init(Activity activity, String debugMode)
	{
		NortaLorImp.instance().initImp(activity, debugMode);
	}
	
	/**
	 * Calling this again once an account is held clears super properties and the role id, even
	 * when the id is the same.
	 */
	public static void setAccountId(String accountId)
	{
		NortaLorImp.instance().setAccountIdImp(accountId);
	}
	
	public static void setChannelUserId(String channelUserId)
	{
		NortaLorImp.instance().setChannelUserIdImp(channelUserId);
	}
	
	public static void setRoleId(String roleId)
	{
		NortaLorImp.instance().setRoleIdImp(roleId);
	}
	
	public static void setSuperProperty(JSONObject commonProperty)
	{
		NortaLorImp.instance().setSuperPropertyApi(commonProperty);
	}
	
	public static void setUserProperty(JSONObject userProperty)
	{
		NortaLorImp.instance().setUserPropertyImp(userProperty);
	}
	
	public static void event(String event_name, JSONObject event_property)
	{
		NortaLorImp.instance().eventImp(event_name, event_property);
	}
	
	/**
	 * Null until setUserProperty has run with an app id configured.
	 */
	public static JSONObject getUserProperty() throws JSONException
	{
		return NortaLorImp.instance().getUserPropertyApi();
	}
	
	/**
	 * Returns the held object itself, so edits to it change what later events carry.
	 */
	public static JSONObject getSuperProperty() throws JSONException
	{
		return NortaLorImp.instance().getSuperPropertyApi();
	}
}
