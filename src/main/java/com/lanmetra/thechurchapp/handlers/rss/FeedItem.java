/*
 * Holds one parsed feed entry and turns it into what the list and detail screens show. Parser
 * listeners fill it through the setters, most of which trim their input, and the end listeners
 * copy and clear it for each entry. Readers pick text by fallback: getDescriptionText prefers
 * description, then encoded content, then content, while getBestContent prefers encoded content
 * first. Dates are parsed by trying a fixed list of formats in order, and items sort newest first.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.lanmetra.util.FileUtil;
import com.lanmetra.util.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Raw Comparable, so compareTo takes Object and casts it; passing anything other than a FeedItem
 * throws ClassCastException.
 */
public class FeedItem implements Comparable {
	private String title;
	private Uri link;
	private String description;
	private String content;
	private String encodedContent;
	private String author;
	private java.util.Date date;
	
	/**
	 * Orders newer dates first: if this item is one day later than another,
	 * another.date.compareTo(date) is negative, so this item sorts ahead; undated items sort after
	 * dated ones, and a null argument ranks this item after it.
	 */
	public int compareByDate(FeedItem another) {
	    if (another == null) return 1;
	    if (date == null || another.date == null) return date == another.date ? 0 : (date == null ? 1 : -1);
	    return another.date.compareTo(date);
	}

	public String getTitle() {
		return title != null ? title : "";
	}

	public void setTitle(String value) {
		// The value must not be null since trim is called on it; the same holds for the other
		// trimming setters.
		this.title = value.trim();
	}

	public Uri getLink() {
		return link;
	}

	public void setLink(String value) {
		// Uri.parse does not validate, so relative or malformed text is kept as given.
		this.link = Uri.parse(value);
	}
	
	/**
	 * Gives the key used for the visited history: the link string when present, otherwise the raw
	 * title, which may be null.
	 */
	public String getLinkOrTitle() {
		return link == null ? title : link.toString();
	}

	public void setDescription(String value) {
		this.description = value.trim();
	}

	@Override
	public int compareTo(Object another) {
		return compareByDate((FeedItem) another);
	}

	/**
	 * rfc822Format uses Locale.US so English day and month names parse whatever the device locale
	 * is; the other formats use the default locale.
	 */
	static SimpleDateFormat rfc822Format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	static SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
	/**
	 * setDate tries these in array order and keeps the first success, so an earlier format that
	 * accepts the text wins over a later one that would also match.
	 */
	static SimpleDateFormat[] fallbackFormats = {
		(SimpleDateFormat) SimpleDateFormat.getDateInstance(),
		(SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(),
		(SimpleDateFormat) SimpleDateFormat.getTimeInstance(),
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"), // ATOM
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"), // ATOM
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX"), // ATOM, offset as Z or +00:00
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"), // ATOM, offset as Z or +00:00
		rfc822Format, // RSS
		displayDateFormat
	};
	
	public String getSummary() {
		int maxLength = 250;
		String summary = "";
		// Writes the fallback text back into description, so after this call equals and hashCode
		// see the substituted value.
		description = getDescriptionText();
		
		if(TextUtil.isNotBlank(description))
		{	
			Spanned spanned = Html.fromHtml(description);
			String str = spanned.toString();
			// Cuts the plain text to its first 250 characters before collapsing whitespace runs to
			// single spaces, so the result can be shorter: a 300-character text with one early
			// double space yields 249 characters.
			summary = str.substring(0, (str.length() <= maxLength ? str.length() : maxLength)).replaceAll("\\s+", " ").replaceAll("\t", "");
		}
		
		return summary;
	}

	public void setContent(String value) {
		this.content = value.trim();
	}
	
	/**
	 * Falls back from encoded content to content to description, the reverse of the summary's
	 * preference for description; it returns null when the first two are blank and description is
	 * null.
	 */
	public String getBestContent() {
		return TextUtil.isNotBlank(encodedContent) ? encodedContent : TextUtil.isNotBlank(content) ? content : description;
	}

	public void setEncodedContent(String value) {
		this.encodedContent = value.trim();
	}

	/**
	 * Compares date, description, link and title only; content, encoded content and author do not
	 * affect equality, matching hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FeedItem other = (FeedItem) obj;
		if (date == null) {
			if (other.date != null)
				return false;
		} else if (!date.equals(other.date))
			return false;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (link == null) {
			if (other.link != null)
				return false;
		} else if (!link.equals(other.link))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}
	
	/**
	 * Fills the bundled item template's placeholders with the escaped title, author and link and
	 * the unescaped best content; if the template cannot be read, the best content alone is
	 * returned, which may be null.
	 */
	public String toHtml() {
		String titleHtml = TextUtils.htmlEncode(getTitle());
		String posttitle = "<h1 class=\"tcaPostHeader\"><a class=\"tcaPostHeaderUrl\" href=\"" + TextUtils.htmlEncode(String.valueOf(getLink())) + "\">" + titleHtml + "</a></h1>\n";
		String author = "<div class=\"tcaPostAuthor\">" + TextUtils.htmlEncode(getAuthor()) + "</div>\n";
		String postdate = "<div class=\"tcaPostDate\">" + getFormattedDate() + "</div>\n";

		String html = null;	
		final String templatePath = "templates/rss_item.html";
		String template = FileUtil.readAsset(templatePath);
		
		if (template != null) {
			// The final replace escapes every percent sign in the filled page, including those
			// inside the content.
			html = template.replace("<%TITLE%>", titleHtml)
						   .replace("<%POSTTITLE%>", posttitle)
					       .replace("<%AUTHOR%>", author)
					       .replace("<%DATE%>", postdate)
						   .replace("<%CONTENT%>", getBestContent() != null ? getBestContent() : "")
						   .replace("%", "&#37;");
		} else {
			Log.e("FeedItem", "rss_item.html could not be opened.");
			html = getBestContent();
		}
		
		return html;
	}

	public void setAuthor(String value) {
		this.author = value.trim();
	}

	public String getDescriptionText() {
		return TextUtil.isNotBlank(description) ? description : TextUtil.isNotBlank(encodedContent) ? encodedContent : content;
	}

	/**
	 * Tries each format on the trimmed text and stops at the first that parses; if none match,
	 * only debug logs are written and the date keeps its previous value, which is null after
	 * clear.
	 */
	public void setDate(String strDate) {
		for (SimpleDateFormat format: fallbackFormats)
		{
			try
			{
				this.date = format.parse(strDate.trim());
				return;
			}
			catch (ParseException e)
			{
				Log.d("FeedItem", String.format("Date: %s does not match format: %s", strDate, format.toPattern()));
			}
		}
	}
	
	public String getAuthor() {
		return author != null ? author : "";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((date == null) ? 0 : date.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((link == null) ? 0 : link.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}
	
	public Date getDate() {
		return date;
	}

	/**
	 * Returns null when no date was parsed; otherwise a month-name form in the default locale.
	 */
	public String getFormattedDate() {
		return date != null ? displayDateFormat.format(date) : null;
	}
	
	/**
	 * Copies field references into a new item, so the parser can clear and reuse this one while
	 * the copy stays in the handler's list.
	 */
	public FeedItem copy() {
		FeedItem c = new FeedItem();
		c.title = title;
		c.link = link;
		c.description = description;
		c.content = content;
		c.encodedContent = encodedContent;
		c.author = author;
		c.date = date;
    	
    	return c;
    }

	/**
	 * Empties every field, so the parser's one item starts clean for the next entry.
	 */
	void clear() {
		title = null;
		link = null;
		description = null;
		content = null;
		encodedContent = null;
		author = null;
		date = null;
	}

	@Override
	public String toString() {
		return "Title: " + title + "\n"
				+ "Date: " + getDate() + "\n"
				+ "Link: " + link + "\n"
				+ "Description: " + description;
	}
}
