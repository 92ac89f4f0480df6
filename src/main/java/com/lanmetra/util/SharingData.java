package com.lanmetra.util;

import android.content.Intent;
import android.text.Html;

import com.google.gson.Gson;
import com.lanmetra.thechurchapp.handlers.sharing.ShareHandler;

/**
 * What a screen offers to share: a plain body, a URL and an HTML body, each possibly null. Filled
 * from the feed's action sheet (ShareParser, ShareTypeAdapter) or from share handlers.
 */
public class SharingData
{
	/**
	 * Gson writes these field names, so renaming one loses that value from strings serialized
	 * earlier.
	 */
	private String body = null;
	private String url = null;
	private String htmlBody = null;

	public SharingData()
	{
	}

	/**
	 * Written with a plain Gson: ShareTypeAdapter.FACTORY reads the feed's action sheet shape and
	 * writes nothing, so it must not take part here.
	 */
	public static String serialize(SharingData data)
	{
		return new Gson().toJson(data);
	}

	/**
	 * Reads what serialize wrote; a null string gives null.
	 */
	public static SharingData deserialize(String json)
	{
		if (json == null)
		{
			return null;
		}
		// Fields missing from the JSON stay null, and malformed JSON throws from Gson.
		return new Gson().fromJson(json, SharingData.class);
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setHtmlBody(String htmlBody)
	{
		this.htmlBody = htmlBody;
	}

	public String getUrl()
	{
		return url;
	}

	public boolean hasContent()
	{
		// Text made only of whitespace counts as content here.
		return StringUtils.isNotEmpty(body) || StringUtils.isNotEmpty(url) || StringUtils.isNotEmpty(htmlBody);
	}

	/**
	 * Takes the fields that the handler's style shares, as ShareParser does for the feed's actions:
	 * a default share gives the body and the URL, an HTML share gives the HTML body (the feed puts
	 * it in "body" when "htmlBody" is absent). Fields of the other style are left as they are.
	 */
	public void updateFrom(ShareHandler handler)
	{
		if (handler.getStyle() == ShareHandler.ShareStyle.HTML_SHARE)
		{
			setHtmlBody(StringUtils.isNotEmpty(handler.htmlBody) ? handler.htmlBody : handler.body);
		}
		else
		{
			setBody(handler.body);
			setUrl(handler.url);
		}
	}

	/**
	 * The ACTION_SEND intent that callers wrap in a chooser. The text is the body followed by the
	 * URL; the HTML body goes along as EXTRA_HTML_TEXT, and stands in as plain text when there is
	 * neither body nor URL.
	 */
	public Intent buildShareIntent()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The type is plain text even when the HTML extra goes along.
		intent.setType("text/plain");

		String text = body;
		if (StringUtils.isNotEmpty(url))
		{
			// Example: a body of "Notes" and a URL give "Notes", a space, then the URL.
			text = StringUtils.isNotEmpty(text) ? text + " " + url : url;
		}

		if (StringUtils.isNotEmpty(text))
		{
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}

		if (StringUtils.isNotEmpty(htmlBody))
		{
			intent.putExtra(Intent.EXTRA_HTML_TEXT, htmlBody);
			if (StringUtils.isEmpty(text))
			{
				// fromHtml drops the tags and leaves the text content.
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody).toString());
			}
		}

		return intent;
	}
}
