/*
 * Buffer for one share action read from XML. ShareParser hands it to the body, handler and raw_url
 * listeners, and ShareEndListener copies and clears it.
 */
package com.lanmetra.util.share;

import com.lanmetra.util.StringUtils;

public class ShareData {
	private String body = null;
	private String handler = null;
	private String rawUrl = null;
	
	public ShareData() {
	}
	
	/**
	 * Copies all three fields, giving a snapshot that survives a later clear.
	 */
	public ShareData(ShareData map) {
		this.body = map.getBody();
		this.handler = map.getHandler();
		this.rawUrl = map.getRawUrl();
	}
	
	public void clear() {
		this.body = null;
		this.handler = null;
		this.rawUrl = null;
	}
	
	public void setBody(String body) {
		this.body = body;
	}
	
	public void setHandler(String handler) {
		this.handler = handler;
	}
	
	/**
	 * Complete when a handler is set and there is a body or a raw URL; for example, a handler with
	 * only a raw URL is enough.
	 */
	public boolean isComplete() {
		return StringUtils.isNotEmpty(handler) && (StringUtils.isNotEmpty(body) || StringUtils.isNotEmpty(rawUrl));
	}
	
	public String getBody() {
		return body;
	}

	public void setRawUrl(String rawUrl) {
		this.rawUrl = rawUrl;
	}
	
	public String getHandler() {
		return handler;
	}
	
	public String getRawUrl() {
		return rawUrl;
	}
}
