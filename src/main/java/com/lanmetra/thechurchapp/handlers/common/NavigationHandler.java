/*
 * Maps handler names to NavigationHandler subclasses, builds them with a feed address, and starts
 * their screens. All factory methods end in newHandler, which picks the class by the first word of
 * the name. navigate and navigateOrShowError turn a handler into an intent through getIntent and
 * start it. While a load runs, loadData, onParseCompleted and FeedLoadError pass the load state to
 * the handler's fragment, if it has one. writeToParcel and readFromParcel carry the handler
 * between activities, and copy uses both to clone it.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.ErrorActivity;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.handlers.appDetail.AppDetailHandler;
import com.lanmetra.thechurchapp.handlers.audio.AudioHandler;
import com.lanmetra.thechurchapp.handlers.bible.BibleHandler;
import com.lanmetra.thechurchapp.handlers.detail.MediaDetailHandler;
import com.lanmetra.thechurchapp.handlers.eventDetail.EventDetailHandler;
import com.lanmetra.thechurchapp.handlers.location.LocationsHandler;
import com.lanmetra.thechurchapp.handlers.more.MoreHandler;
import com.lanmetra.thechurchapp.handlers.video.VideoHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.StringUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A handler that the user can navigate to: it is built from a handler name and a feed address,
 * shows its screen in a HandlerFragment (hosted by FragmentHostActivity unless a subclass names
 * another activity), and travels between activities as a Parcelable.
 */
public class NavigationHandler extends ActionHandler implements Parcelable
{
	private static final String TAG = "NavigationHandler";
	/**
	 * The intent extra under which getIntent stores the handler.
	 */
	public static final String KEY_HANDLER_PARCEL = "keyHandlerParcel";

	/**
	 * Android reads a Parcelable's static CREATOR field to unparcel it.
	 */
	public static final Parcelable.Creator CREATOR = new HandlerCreator();

	/**
	 * Handler classes by the lower-case first word of their handler names.
	 */
	private static final Map<String, Class<? extends NavigationHandler>> HANDLER_CLASSES = new HashMap<String, Class<? extends NavigationHandler>>();

	/**
	 * Several names share a class: "streamvideo" with "video", "moreinfo" with "more", "pdf" with
	 * "externalbrowser", "rsslist" with "rss", "list" with "table", and "carouseltable" with
	 * "carousel". The share names "defaultshare" and "htmlshare" are absent, because newHandler
	 * builds those itself.
	 */
	static
	{
		HANDLER_CLASSES.put("nohandler", NavigationHandler.class);
		HANDLER_CLASSES.put("home", ApplicationStructure.class);
		HANDLER_CLASSES.put("audio", AudioHandler.class);
		HANDLER_CLASSES.put("video", VideoHandler.class);
		HANDLER_CLASSES.put("streamvideo", VideoHandler.class);
		HANDLER_CLASSES.put("mediadetail", MediaDetailHandler.class);
		HANDLER_CLASSES.put("eventdetail", EventDetailHandler.class);
		HANDLER_CLASSES.put("appdetail", AppDetailHandler.class);
		HANDLER_CLASSES.put("more", MoreHandler.class);
		HANDLER_CLASSES.put("moreinfo", MoreHandler.class);
		HANDLER_CLASSES.put("locations", LocationsHandler.class);
		HANDLER_CLASSES.put("bible", BibleHandler.class);
		HANDLER_CLASSES.put("internalbrowser", com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler.class);
		HANDLER_CLASSES.put("externalbrowser", com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler.class);
		HANDLER_CLASSES.put("pdf", com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler.class);
		HANDLER_CLASSES.put("rss", com.lanmetra.thechurchapp.handlers.rss.RssHandler.class);
		HANDLER_CLASSES.put("rsslist", com.lanmetra.thechurchapp.handlers.rss.RssHandler.class);
		HANDLER_CLASSES.put("reader", com.lanmetra.thechurchapp.handlers.reader.ReaderHandler.class);
		HANDLER_CLASSES.put("inbox", com.lanmetra.thechurchapp.handlers.inbox.InboxHandler.class);
		HANDLER_CLASSES.put("inboxdetail", com.lanmetra.thechurchapp.handlers.inbox.InboxDetailHandler.class);
		HANDLER_CLASSES.put("email", com.lanmetra.thechurchapp.handlers.system.EmailHandler.class);
		HANDLER_CLASSES.put("phone", com.lanmetra.thechurchapp.handlers.system.PhoneHandler.class);
		HANDLER_CLASSES.put("settings", com.lanmetra.thechurchapp.handlers.settings.SettingsHandler.class);
		HANDLER_CLASSES.put("twitter", com.lanmetra.thechurchapp.handlers.sharing.TwitterHandler.class);
		HANDLER_CLASSES.put("table", com.lanmetra.thechurchapp.handlers.table.TableHandler.class);
		HANDLER_CLASSES.put("list", com.lanmetra.thechurchapp.handlers.table.TableHandler.class);
		HANDLER_CLASSES.put("grid", com.lanmetra.thechurchapp.handlers.grid.GridHandler.class);
		HANDLER_CLASSES.put("carousel", com.lanmetra.thechurchapp.handlers.table.CarouselTableHandler.class);
		HANDLER_CLASSES.put("carouseltable", com.lanmetra.thechurchapp.handlers.table.CarouselTableHandler.class);
		HANDLER_CLASSES.put("subtabs", com.lanmetra.thechurchapp.handlers.subtabs.SubtabsHandler.class);
	}

	/**
	 * Parcelled by its enum name, which readFromParcel turns back into the value with valueOf.
	 */
	protected HandlerType type = HandlerType.Undefined;

	@Expose
	public Header header = null;

	/**
	 * getIntent copies each entry into the intent as a string extra.
	 */
	protected Map<String, String> extras = new HashMap<String, String>();

	/**
	 * The handler to return to when this one is finished; nothing sets it yet.
	 */
	public NavigationHandler backNavigation = null;

	private String title = null;
	private String shortUrl = null;

	public NavigationHandler()
	{
		super();
	}

	// --------------------------------------------------------------------------
	// Factory
	// --------------------------------------------------------------------------

	public static NavigationHandler CreateHandler(JsonObject jsonObj)
	{
		// A null name read from the JSON gives a null handler, and a null url leaves the feed
		// null.
		return CreateHandler(StringUtils.getString(jsonObj, JSON_KEY_HANDLER), StringUtils.getString(jsonObj, JSON_KEY_URL));
	}

	public static NavigationHandler CreateHandler(String handlerName, String url)
	{
		// A null address stays null instead of being parsed.
		return CreateHandler(handlerName, (url != null) ? Uri.parse(url) : null);
	}

	public static NavigationHandler CreateHandler(String handlerName, URL url)
	{
		return CreateHandler(handlerName, (url != null) ? Uri.parse(url.toString()) : null);
	}

	/**
	 * Builds the handler that the first word of the name stands for (case is ignored); the name
	 * keeps its full text, e.g. "audio 2". Returns null for an unknown name.
	 */
	public static NavigationHandler CreateHandler(String handlerName, Uri feedUri)
	{
		NavigationHandler handler = newHandler(handlerName);
		if (handler != null)
		{
			handler.handlerName = handlerName;
			handler.feedUri = feedUri;
		}
		return handler;
	}

	private static NavigationHandler newHandler(String handlerName)
	{
		if (handlerName == null)
		{
			return null;
		}
		// For "  Audio 2 ", trim gives "Audio 2", the whitespace split gives "Audio" and the key
		// is "audio", so AudioHandler is built. An empty name gives the key "", which no entry
		// has, so the result is null.
		String key = handlerName.trim().split("\\s+")[0].toLowerCase(Locale.US);
		Class<? extends NavigationHandler> handlerClass = HANDLER_CLASSES.get(key);
		// The share handler takes a style argument in its constructor, so it is built here rather
		// than through newInstance.
		if (key.equals("defaultshare") || key.equals("htmlshare"))
		{
			return new com.lanmetra.thechurchapp.handlers.sharing.ShareHandler(key.equals("htmlshare") ? com.lanmetra.thechurchapp.handlers.sharing.ShareHandler.ShareStyle.HTML_SHARE : com.lanmetra.thechurchapp.handlers.sharing.ShareHandler.ShareStyle.DEFAULT_SHARE);
		}
		try
		{
			// newInstance needs an accessible no-argument constructor; a class without one fails
			// here, is logged and gives null.
			return (handlerClass != null) ? handlerClass.newInstance() : null;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Cannot create handler " + handlerName, e);
			return null;
		}
	}

	/**
	 * Rebuilds a handler written by writeToParcel as the subclass that wrote it.
	 */
	public static NavigationHandler createParceledHandler(Parcel source)
	{
		String className = source.readString();
		// Marks where handlerName starts, reads it, then moves back. This lets readFromParcel read
		// every field from handlerName on, in the order they were written.
		int start = source.dataPosition();
		String handlerName = source.readString();
		source.setDataPosition(start);

		NavigationHandler handler = null;
		try
		{
			// Class.forName throws for a class name it cannot find, which ends in a null result.
			Class<?> handlerClass = Class.forName(className);
			handler = newHandler(handlerName);
			// newHandler is tried first so that handlers it builds specially, such as the share
			// handler with its style, keep that setup. When its class differs from the written
			// one, the written class is built through its no-argument constructor instead.
			if (handler == null || handler.getClass() != handlerClass)
			{
				handler = (NavigationHandler) handlerClass.newInstance();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Cannot rebuild handler " + className, e);
			return null;
		}
		// Restores the name, feed, cache key, title, short address, type, headers and extras over
		// whatever the constructor set.
		handler.readFromParcel(source);
		return handler;
	}

	// --------------------------------------------------------------------------
	// Navigation
	// --------------------------------------------------------------------------

	public static void navigate(String handlerName, String url, Context context)
	{
		NavigationHandler handler = CreateHandler(handlerName, url);
		// An unknown name does nothing and shows no error.
		if (handler != null)
		{
			handler.navigate(context);
		}
	}

	public static void navigate(String handlerName, URL url, Context context)
	{
		NavigationHandler handler = CreateHandler(handlerName, url);
		if (handler != null)
		{
			handler.navigate(context);
		}
	}

	public static void navigateOrShowError(NavigationHandler handler, Context context)
	{
		// Uses the content-unavailable text and adds no intent flags.
		navigateOrShowError(handler, context, R.string.error_content_is_unavailable, 0);
	}

	/**
	 * Opens the handler's screen; without a handler, the error screen with the given text.
	 */
	public static void navigateOrShowError(NavigationHandler handler, Context context, int errorTextResId, int intentFlags)
	{
		Intent intent;
		if (handler != null)
		{
			intent = handler.getIntent(context);
		}
		else
		{
			intent = new Intent(context, ErrorActivity.class);
			intent.putExtra("errorTextId", errorTextResId);
		}
		// The base getIntent never returns null; an override that does makes this call start
		// nothing.
		if (intent != null)
		{
			intent.addFlags(intentFlags);
			start(intent, context);
		}
	}

	public static void loadHandler(String tag, NavigationHandler handler, Context context)
	{
		// Logs through toString, which gives the handler name; a null handler is logged as "null".
		Log.d(tag, "Loading handler " + handler);
		if (handler != null)
		{
			handler.navigate(context);
		}
	}

	public static boolean isPDF(Uri uri)
	{
		String path = (uri != null) ? uri.getPath() : null;
		// Only the path is checked, and case is ignored. "/files/Guide.PDF" counts as a PDF, but
		// "/view?file=a.pdf" does not, because the query is not part of the path.
		return (path != null) && path.toLowerCase(Locale.US).endsWith(".pdf");
	}

	private static void start(Intent intent, Context context)
	{
		// Starting an activity from a context that is not an Activity, such as the application
		// context, requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void navigate(Context context)
	{
		Intent intent = getIntent(context);
		if (intent != null)
		{
			start(intent, context);
		}
	}

	/**
	 * The intent that shows this handler: FragmentHostActivity with this handler and the extras.
	 */
	public Intent getIntent(Context context)
	{
		Intent intent = new Intent(context, FragmentHostActivity.class);
		intent.putExtra(KEY_HANDLER_PARCEL, this);
		for (Map.Entry<String, String> extra : extras.entrySet())
		{
			intent.putExtra(extra.getKey(), extra.getValue());
		}
		return intent;
	}

	public HandlerFragment getFragment()
	{
		// The base handler has no fragment, so the load callbacks below change no screen unless a
		// subclass returns one.
		return null;
	}

	public NavigationHandler getLastNavigationHandler()
	{
		// Follows backNavigation to the end of the chain and returns the last handler there; with
		// none set, returns this handler.
		return (backNavigation != null) ? backNavigation.getLastNavigationHandler() : this;
	}

	// --------------------------------------------------------------------------
	// Loading: the fragment follows the load
	// --------------------------------------------------------------------------

	@Override
	public boolean loadData(String baseUrl)
	{
		// dataState is read after the base call, so the fragment shows the state that call left
		// behind.
		boolean success = super.loadData(baseUrl);
		HandlerFragment fragment = getFragment();
		if (fragment != null)
		{
			// Any other state leaves the fragment unchanged.
			if (dataState == DataState.DOWNLOADING)
			{
				fragment.showLoading();
			}
			else if (dataState == DataState.DOWNLOAD_FAILED)
			{
				fragment.showError();
			}
		}
		return success;
	}

	@Override
	protected void onParseCompleted()
	{
		super.onParseCompleted();
		HandlerFragment fragment = getFragment();
		// A fragment whose view has not been created yet is skipped, so initializeContent only
		// runs against an existing view.
		if (fragment != null && fragment.getView() != null)
		{
			fragment.initializeContent();
		}
	}

	@Override
	public void FeedLoadError(Exception e)
	{
		// Unlike a completed parse, an error is shown on the fragment even before its view exists.
		super.FeedLoadError(e);
		HandlerFragment fragment = getFragment();
		if (fragment != null)
		{
			fragment.showError();
		}
	}

	// --------------------------------------------------------------------------
	// Properties
	// --------------------------------------------------------------------------

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setExtra(String key, String value)
	{
		// A repeated key replaces the earlier value.
		extras.put(key, value);
	}

	public void setShortUrl(String shortUrl)
	{
		this.shortUrl = shortUrl;
	}

	/**
	 * Makes the handler open outside the app where it has an external form; see
	 * BrowserHandler.
	 */
	public void forceExternal()
	{
	}

	public boolean supportsActionItem(int viewId)
	{
		// The base handler claims no action items, and a click on one does nothing.
		return false;
	}

	public void onActionItemClicked(int viewId)
	{
	}

	/**
	 * An equal handler (same class, name, feed and parcelled state) without its fragment.
	 */
	public NavigationHandler copy()
	{
		Parcel parcel = Parcel.obtain();
		try
		{
			// Writing and then rewinding to 0 lets createParceledHandler read from the class name
			// on and build a new handler of the same class.
			writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return createParceledHandler(parcel);
		}
		finally
		{
			// The finally block runs after the new handler has been fully read, so recycling
			// cannot disturb the copy.
			parcel.recycle();
		}
	}

	@Override
	public String toString()
	{
		return handlerName;
	}

	// --------------------------------------------------------------------------
	// Parcelable
	// --------------------------------------------------------------------------

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	/**
	 * Writes the class name first (read by createParceledHandler), then the fields that
	 * readFromParcel reads, in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(getClass().getName());
		dest.writeString(handlerName);
		// A null feed is written as a null string, which readFromParcel turns back into a null
		// Uri.
		dest.writeString((feedUri != null) ? feedUri.toString() : null);
		dest.writeString(feedCacheKey);
		dest.writeString(title);
		dest.writeString(shortUrl);
		dest.writeString(type.name());
		dest.writeSerializable(headers);
		dest.writeMap(extras);
	}

	@SuppressWarnings("unchecked")
	public void readFromParcel(Parcel in)
	{
		handlerName = in.readString();
		String uri = in.readString();
		feedUri = (uri != null) ? Uri.parse(uri) : null;
		feedCacheKey = in.readString();
		title = in.readString();
		shortUrl = in.readString();
		// valueOf needs exactly the name that writeToParcel wrote; an unknown name throws
		// IllegalArgumentException.
		type = HandlerType.valueOf(in.readString());
		// The cast expects the HashMap that writeToParcel wrote as one Serializable.
		headers = (HashMap<String, String>) in.readSerializable();
		// A fresh map is filled, so the constructor's extras are replaced rather than merged.
		extras = new HashMap<String, String>();
		// The String class loader is enough here because the map holds only strings.
		in.readMap(extras, String.class.getClassLoader());
	}
}
