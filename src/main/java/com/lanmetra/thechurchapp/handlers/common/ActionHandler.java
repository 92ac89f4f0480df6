package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.util.HttpUtil;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.TextFormatUtil;
import com.lanmetra.util.share.ShareTypeAdapter;
import com.lanmetra.util.http.HttpRequestOptions;

import java.util.HashMap;
import java.util.List;

/**
 * Base for loadable handlers: it tracks a DataState, loads a feed from a URL or a cache key, and
 * parses the result as XML or json into itself.
 */
public class ActionHandler implements FeedListener
{
    public enum DataState {
        NOT_LOADED,
        DOWNLOADING,
        DOWNLOAD_COMPLETE,
        DOWNLOAD_FAILED
    }
    
    public static final String TAG = "ActionHandler";
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_VALUE_CONTENT = "content";

    public static final String JSON_KEY_HANDLER = "handler";
    public static final String JSON_KEY_URL = "url";
    public static final String JSON_KEY_SETTINGS_URL = "settingsUrl";
    
    /**
     * Creates an ActionHandler instance based on a handler or content json object.
     * Objects of type "content" become content handlers, all others navigation handlers.
     * @param jsonObj The json object to create a handler out of
     * @return The new handler
     */
    public static ActionHandler CreateHandler(JsonObject jsonObj) {
        return (jsonObj == null) ? null :
            JSON_VALUE_CONTENT.equals(StringUtils.getString(jsonObj, JSON_KEY_TYPE)) ? ContentHandler.CreateHandler(jsonObj) :
                NavigationHandler.CreateHandler(jsonObj);
    }

    /**
     * Creates a handler from the first object of a json array that yields one, then loads
     * the object's data into it.
     * @param jsonArray The json array string to create a handler out of
     * @return The new handler
     */
    public static ActionHandler CreateHandler(String jsonArray) {
        // Stays null when the string is not a json array, no element yields a handler, or any step
        // throws.
        ActionHandler handler = null;
        
        try
        {
            // take the first array element that yields a handler
            JsonArray array = new JsonParser().parse(jsonArray).getAsJsonArray();
            JsonObject jsonObj = null;
            
            // Stops at the first element that gives a handler, so jsonObj still holds the element
            // that made it.
            for (int i = 0; i < array.size() && handler == null; ++i)
            {
                jsonObj = array.get(i).getAsJsonObject();
                handler = CreateHandler(jsonObj);
            }
            
            // load the item's body data
            if (handler != null)
            {
				// The instance creator in createGsonBuilder returns this handler, so fromJson
				// fills the existing object rather than a new one.
				handler.createGsonBuilder()
				    .registerTypeAdapterFactory(HandlerTypeAdapter.FACTORY)
				    .create().fromJson(jsonObj, handler.getClass());
			}
		}
		catch (Exception ex)
        {
            // swallow exceptions, this is best-effort.
		}
		
		return handler;
    }
    
	/**
	 * Decodes the first path segment of an app or Lanmetra URI as URL-safe Base64 json and builds
	 * a handler from it; returns null for other URIs, bad Base64, or a handler that is not a
	 * NavigationHandler.
	 */
	public static ActionHandler createSapActionItem(Uri actionUri) {
        ActionHandler actionItem = null;
        
        if (HttpUtil.isSapAppUri(actionUri) || HttpUtil.isLanmetraUri(actionUri)) {
            List<String> segments = actionUri.getPathSegments();
            String pathString = null;
            if ((segments != null) && (segments.size() > 0)) {
                // b64 decoded should be json string
                final String b64PathSegment = segments.get(0);
                try {
                    pathString = new String(Base64.decode(b64PathSegment, Base64.URL_SAFE));;
                } catch (Exception e) {
                    // Swallow to allow return null
                }
            }
            
            if (StringUtils.isNotEmpty(pathString)) {
                // wrap the single handler object in an array
                final String jsonString = String.format("[%s]", pathString);
        		try {
       				actionItem = ActionHandler.CreateHandler(jsonString);
                } catch (Exception e1) {
                   // Swallow to allow return null
                }

                if ((actionItem != null) && (actionItem instanceof NavigationHandler)) {
                    return actionItem;  
                }
            }
        }
        
        return null;
    }
	    
    
    /**
     * Only a non-null feedUri or feedCacheKey lets loadData start a request.
     */
    protected Uri feedUri = null;
    protected String handlerName = null;
    
    /*
     * Used to support local cache access.
     */ 
    @Expose
    @SerializedName("assetKey")
    public String feedCacheKey = null;
    
	@Expose
	public HashMap<String, String> headers = null;
	
    /**
     * Only DOWNLOAD_COMPLETE counts as having data; loadData does nothing while DOWNLOADING or
     * once COMPLETE.
     */
    public DataState dataState = DataState.NOT_LOADED;

    public ActionHandler () {
        super();
    }
    
    public GsonBuilder createGsonBuilder()
    {
    	return new GsonBuilder()
        	.excludeFieldsWithoutExposeAnnotation()
        	.registerTypeAdapterFactory(BooleanTypeAdapter.FACTORY)
		    .registerTypeAdapterFactory(DateTypeAdapter.FACTORY)
		    .registerTypeAdapterFactory(UriTypeAdapter.FACTORY)
		    .registerTypeAdapterFactory(UrlTypeAdapter.FACTORY)
		  	.registerTypeAdapterFactory(ShareTypeAdapter.FACTORY)            
            .registerTypeAdapter(getClass(), new ActionHandlerInstanceCreator(this, this));            
    }

    /**
     * Returns true whenever fromJson does not throw; parse exceptions go to the caller.
     */
    public boolean parseJson(String jsonData)
    {
    	boolean isParsed = true;
		Gson gson = createGsonBuilder()
				.registerTypeAdapterFactory(HandlerTypeAdapter.FACTORY)
				.create();		
		gson.fromJson(jsonData, getClass());
		
		return(isParsed);
    }
    
    public String toJson() {;
    	return createGsonBuilder()
    			.create()
				.toJson(this);		
    }
    
    /**
     * An overload rather than an override of Object.equals, so collections and hashing ignore it;
     * it compares the class, the handler name, the feed source and the cache key.
     */
    public boolean equals(ActionHandler handler) {
        return (handler != null) 
                && getClass().equals(handler.getClass())
    			&& TextFormatUtil.equalsNullSafe(getHandlerName(), handler.getHandlerName())
                && TextFormatUtil.equalsNullSafe(getFeedSource(), handler.getFeedSource())
                && TextFormatUtil.equalsNullSafe(this.feedCacheKey, handler.feedCacheKey);
    }

    public String getFeedSource() {
        // Returns an empty string when there is no URI, so two handlers without one compare equal.
        return (getFeedUri() != null) ? getFeedUri().toString() : "";
    }
    
    public Uri getFeedUri() {
        return feedUri;
    }

    /**
     * Gets the handler name of this ActionHandler.  May be null.
     * @return The handler name
     */
    public String getHandlerName() {
        return handlerName;
    }
    
    public HttpRequestOptions getHttpURLConnectionOptions() {
        return null;
    }
    

    /**
     * Gets whether this ActionHandler currently has data ready for display.
     */
    public boolean hasData() {
        return (dataState == DataState.DOWNLOAD_COMPLETE);
    }
    
    public boolean loadData() {
    	boolean success = true;
    	
    	// With neither a URI nor a cache key there is nothing to fetch, and the state becomes
    	// DOWNLOAD_FAILED.
    	if ((feedUri != null) || (feedCacheKey != null)) {
            String feedUrlString = (feedUri != null) ? feedUri.toString() : null;
            success = loadData(feedUrlString);       
    	} else {
            dataState = DataState.DOWNLOAD_FAILED;
            success = false;
    	}
		
		return success;
    }
    
    public boolean loadData(String baseUrl) {
        boolean success = true;
        
        if ((baseUrl == null) && (feedCacheKey == null)) {
            dataState = DataState.DOWNLOAD_FAILED;
            success = false;
        }
        else if ((dataState != DataState.DOWNLOADING) && (dataState != DataState.DOWNLOAD_COMPLETE)) {
            dataState = DataState.DOWNLOADING;
            ApiClient client = ApiClient.getInstance();
            // The cache key takes precedence over the URL when both are set.
            if (feedCacheKey != null) {
                client.loadCachedFeed(feedCacheKey, getHandlerName(), this);                
            } else {
            	client.fetchFeedWithOptions(baseUrl, getHandlerName(), this, getHttpURLConnectionOptions());
            }
        }
        return success;
    }


    /**
     * Cleanup overridable after parsing the data
     */
    protected void onParseCompleted() {
        // Subclasses that override this should call super, or hasData() never becomes true.
        this.dataState = DataState.DOWNLOAD_COMPLETE;        
    }
    
    /**
     * Gets the XML feed parser for this ActionHandler
     */
	public FeedParser getParser() {
		return null;
	}	
	
    /**
     * Callback of an error during feed load
     */
	@Override
	public void FeedLoadError(Exception e) {
		e.printStackTrace();
		Log.e(TAG, "Feed Load Error: " + e.toString());
		dataState = DataState.DOWNLOAD_FAILED;	
	}
	
    /**
     * Callback of data successfully loaded
     * @param feedData string data of the feed
     */
	@Override
	public void FeedLoaded(String feedData) {
		// Handle case where feedData is XML or json
		boolean isParsed = false;
		Exception ex = null;
		try {
			// For XML without a parser, isParsed stays false and the load is reported as failed.
			if (StringUtils.isFeedXml(feedData)) {			
				FeedParser fp = getParser();
				if (fp != null) {
					fp.parse(feedData, this);
					isParsed = true;
				}
			} else {
				isParsed = parseJson(feedData);
			}
		} 
		catch (Exception e) {
			ex = e;
		}
		
		if (isParsed) {
			onParseCompleted();
		} else {
			// FeedLoadError needs a non-null exception, so an empty one is made when no exception
			// was thrown.
			ex = (ex == null) ? new Exception() : ex; 
			FeedLoadError(ex);
		}
	}
}
