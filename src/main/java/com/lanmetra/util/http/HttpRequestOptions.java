package com.lanmetra.util.http;

/**
 * Options of an HttpRequest: a body makes it a POST of that body with the content type.
 */
public class HttpRequestOptions
{
	public String contentType;
	/**
	 * A null body means a GET; an empty array still makes a POST.
	 */
	public byte[] body;
}
