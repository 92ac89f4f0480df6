/*
 * Keeps a process-wide stack of app instances, each with its own key, string constants, triggers,
 * lazily created cache, launch-block flag and theme color. The static methods share the list and a
 * current index: getInstance finds or appends an instance by key, setCurrentInstance trims every
 * newer entry so the chosen one becomes last, and removeCurrentInstance pops it, so index 0 acts
 * as the root app. loadConfig fills an instance from JSON, schedules cache-manifest setup on the
 * calling thread's Handler and passes the trigger list to its TriggerManager.
 */
package com.lanmetra.util;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.lanmetra.util.cache.LocalCache;
import com.lanmetra.util.trigger.TriggerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInstance
{

	/**
	 * Ordered oldest first; index 0 is treated as the root app by isSubApp and getDefaultInstance.
	 */
	private static ArrayList<AppInstance> instances = new ArrayList<AppInstance>();
	/**
	 * -1 means no index has been chosen yet; getCurrentInstance clamps any out-of-range value to
	 * the last entry.
	 */
	private static int currentIndex = -1;
	
	private HashMap<String, String> constants;
	private TriggerManager triggers = null;
	private String appKey;
	private LocalCache cache;
	private boolean blockLaunch;
	private String themeColor;
	
	protected AppInstance(String appKey)
	{
		this.appKey = appKey;
		constants = new HashMap<String, String>();
		triggers = new TriggerManager();
	}

	/**
	 * Never returns null: an empty list gets a default instance first, and an index of -1 or past
	 * the end (e.g. 5 with three instances) is reset to the last entry, 2.
	 */
	public static AppInstance getCurrentInstance()
	{
		if(instances.size() == 0)
			instances.add(new AppInstance("YOUR_APP_KEY"));
		
		if(currentIndex < 0 || currentIndex > instances.size()-1)
			currentIndex = instances.size()-1;
		
		return instances.get(currentIndex);
	}
	
	public static AppInstance getDefaultInstance()
	{
		// With two or more instances the root at index 0 is returned; with one or none this falls
		// through to getCurrentInstance, which may create one.
		return instances.size() > 1 ? instances.get(0) : getCurrentInstance();
	}
	
	public static AppInstance getInstance(String appKey)
	{
		// Searches newest first so the most recently added match wins; a miss appends a new
		// instance without changing the current index.
		for(int i = instances.size()-1; i >= 0; i--)
		{
			AppInstance inst = instances.get(i);
			if(inst.getAppKey().equals(appKey))
				return inst;
		}
		
		AppInstance inst = new AppInstance(appKey);
		instances.add(inst);
		return inst;
	}
	
	public static void setCurrentInstance(AppInstance appInstance)
	{
		AppInstance currentInstance = null;
		// Walks back from the end, removing every instance newer than the target: for [A, B, C]
		// and target B, C is removed and the index becomes 1. If the target is absent, the loop
		// empties the whole list and leaves the index as it was.
		for(int i = instances.size()-1; i >= 0; i--)
		{
			AppInstance inst = instances.get(i);
			if(inst == appInstance)
			{
				currentIndex = i;
				currentInstance = inst;
				break;
			}
			else
			{
				instances.remove(i);
			}
		}
		
		if(currentInstance != null)
		{
			Log.d("ApplicationInstance", String.format("setCurrentInstance:: App Key: %s Is Sub App: %b", currentInstance.getAppKey(), currentInstance.isSubApp()));
			
			// Puts this instance's stored session id into the shared HTTP header, so later
			// requests carry the session of the instance that is now current.
			if(currentInstance.constants.containsKey("sessionid"))
			{
				Header sessionHeader = new BasicHeader("sap-session-id", currentInstance.constants.get("sessionid"));
				HttpUtil.replaceHeader(sessionHeader);
			}
		}
	}

	public static AppInstance removeCurrentInstance()
	{
		AppInstance instance = null;
		// Pops the current entry and moves the index to the one before it; with index -1 nothing
		// is removed and null is returned.
		if(currentIndex >= 0)
		{
			instance = instances.get(currentIndex);
			Log.d("ApplicationInstance", "Removing instance " + instance.getAppKey());
			instances.remove(currentIndex);
			currentIndex--;
		}
		return instance;
	}
	
	public void setBlockLaunch(boolean blockLaunch)
	{
		this.blockLaunch = blockLaunch;
	}

	public String getConstant(String key)
	{
		String returnValue = null;
		if(key != null)
		{
			// Stored constants take priority; only when none is stored does app_version fall back
			// to a fixed version string. A null key yields null.
			if(constants != null && constants.get(key) != null)
				returnValue = constants.get(key);
			else if(key.equals("app_version"))
				returnValue = "3.3.1";
		}
		return returnValue;
	}
	
	public void setThemeColor(String themeColor)
	{
		this.themeColor = themeColor;
	}
	
	public String getAppKey()
	{
		return appKey;
	}

	private void loadConstants(JSONObject obj) throws JSONException
	{
		// Replaces rather than merges, so keys absent from the new config disappear.
		constants.clear();
		
		for(Iterator<String> iter = obj.keys(); iter.hasNext(); )
		{
			String key = iter.next();
			String value = obj.getString(key);	
			constants.put(key, value);
		}
	}	
	
	public void loadConfig(String json) throws JSONException
	{
		// Steps run in the order constants, cache manifest, triggers; getJSONObject throws
		// JSONException when constants is absent, so such a config stops before the other two are
		// read.
		JSONObject config = new JSONObject(json);

		//load constants
		JSONObject constantObj = config.getJSONObject("constants");
		if (constantObj != null && constants != null)
		{		
			loadConstants(constantObj);			
		}
				
		if(config.has("cache_manifest"))
		{
			JSONObject manifestJson = config.getJSONObject("cache_manifest");
			if(manifestJson != null)
				scheduleManifestInit(manifestJson);
		}
		
		if(config.has("triggers"))
		{
			JSONArray arr = config.getJSONArray("triggers");
			// Triggers are handed on as serialized JSON array text.
			if(arr != null)
				triggers.loadItems(arr.toString());
		}
	}
	
	private void scheduleManifestInit(JSONObject manifestObj)
	{
		// isBlockLaunch also reads this flag; a blocking manifest is initialized with no delay,
		// any other after 20000 ms (20 s).
		blockLaunch = manifestObj.optBoolean("block_app_launch", false);
		
		int waitBase = 20000;
		int wait = !blockLaunch ? waitBase : 0;
		String url = manifestObj.optString("url", null);
		String hash = manifestObj.optString("hash", null);
		LocalCache cache = getCache();
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one; the runnable later calls initializePendingManifest on that same thread.
		new Handler().postDelayed(new ManifestInitializer(this, cache, url, hash), wait);
	}
	
	public HashMap<String, String> getConstants()
	{
		return constants;
	}
	
	public TriggerManager getTriggers()
	{
		return triggers;
	}
	
	public boolean isBlockLaunch()
	{
		return blockLaunch;
	}
	
	public boolean isSubApp() {
		// True for every instance except the one at index 0; with an empty list nothing counts as
		// a sub-app.
		if (instances.size() > 0)
			return instances.get(0) != this;
		else
			return false;
	}

	public LocalCache getCache() {
		// Built on first use from appKey and reused afterwards by this instance.
		if (cache == null)
			cache = new LocalCache(appKey);
		return cache;
	}
	
	public  int getThemeColorValue()
	{
		// A blank color gives 0; a non-blank string that Color.parseColor cannot read throws
		// IllegalArgumentException.
		if(TextUtil.isNotBlank(themeColor))
		{
			return Color.parseColor(themeColor);
		}
		else
		{
			return 0;
		}
	}
}
