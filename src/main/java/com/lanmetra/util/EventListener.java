/*
 * Callback for named events, with or without a data payload.
 */
package com.lanmetra.util;

public interface EventListener
{

	public void onEvent(String eventType);
	
	public void onEvent(String eventType, Object data);
}
