/*
 * Names the kinds of handler; code using ordinal values depends on this order, from Undefined to
 * NoHandler.
 */
package com.lanmetra.thechurchapp.handlers.common;

public enum HandlerType
{
 Undefined,
	Structure,
	SubTabs,
	Table,
	Grid,
	Reader,
	CarouselTable,
	MediaDetail,
	EventDetail,
	PlayAudio,
	PlayVideo,
	StreamVideo,
	MoreInfo,
	InternalBrowser,
	ExternalBrowser,
	RSSList,
	PDF,
	Share,
 Bible,
	AppDetail,
	Locations,
	Authentication,
	sPub,
	Email,
	Phone,
	Home,
	Inbox,
	InboxDetail,
 Settings,
	NoHandler
}
